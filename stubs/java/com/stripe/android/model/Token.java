// Stands in for the Stripe SDK's com.stripe.android.model.Token: a card token made by the stand-in
// Stripe.createToken, with a new random id each time and the card it was made from.
package com.stripe.android.model;

import java.util.Calendar;
import java.util.UUID;

public class Token {

    private final String id;
    private final Card card;

    private Token(String id, Card card) {
        this.id = id;
        this.card = card;
    }

    public String getId() {
        return id;
    }

    public Card getCard() {
        return card;
    }

    /**
     * Used by the stand-in Stripe: the token for a card, or the reason the card is refused
     * (a number failing the Luhn check, an expiry before the current month).
     */
    public static Token create(Card card) throws Exception {
        if (!card.validateNumber()) {
            throw new Exception("Your card's number is invalid.");
        }
        Calendar now = Calendar.getInstance();
        if (!card.validateExpiry(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1)) {
            throw new Exception("Your card's expiration date is invalid.");
        }
        // This id is made locally, so Stripe's servers never issued it.
        return new Token("tok_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24), card);
    }
}
