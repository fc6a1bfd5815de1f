// Stands in for com.cooltechworks.creditcarddesign.CardSelector (library not served on Maven
// Central): the look of a card chosen by the card number's leading digit, as drawable ids (plain
// solid shapes in stubs/res/drawable): 3 American Express, 4 Visa, 5 Mastercard, anything else plain.
package com.cooltechworks.creditcarddesign;

import com.garledor.customer.R;

public class CardSelector {

    private final int resCardId;
    private final int resChipOuterId;
    private final int resChipInnerId;
    private final int resLogoId;
    private final int resCenterImageId;

    private CardSelector(int resCardId, int resLogoId) {
        this.resCardId = resCardId;
        this.resChipOuterId = R.drawable.ccd_chip_outer;
        this.resChipInnerId = R.drawable.ccd_chip_inner;
        this.resLogoId = resLogoId;
        this.resCenterImageId = resLogoId;
    }

    public static CardSelector selectCard(char leadingDigit) {
        switch (leadingDigit) {
            case '3':
                return new CardSelector(R.drawable.ccd_card_amex, R.drawable.ccd_logo_amex);
            case '4':
                return new CardSelector(R.drawable.ccd_card_visa, R.drawable.ccd_logo_visa);
            case '5':
                return new CardSelector(R.drawable.ccd_card_master, R.drawable.ccd_logo_master);
            default:
                return new CardSelector(R.drawable.ccd_card_other, R.drawable.ccd_logo_other);
        }
    }

    public int getResCardId() {
        return resCardId;
    }

    public int getResChipOuterId() {
        return resChipOuterId;
    }

    public int getResChipInnerId() {
        return resChipInnerId;
    }

    public int getResLogoId() {
        return resLogoId;
    }

    public int getResCenterImageId() {
        return resCenterImageId;
    }
}
