// Stands in for com.cooltechworks.creditcarddesign.CreditCardView (library not served on Maven
// Central): a card picture (layout stubs/res/layout/ccd_credit_card_view.xml) showing the number in
// groups of four. Its front and back hold the child ids that CreditCardAdapter.paintCard restyles;
// the back is kept hidden.
package com.cooltechworks.creditcarddesign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garledor.customer.R;

public class CreditCardView extends FrameLayout {

    public CreditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ccd_credit_card_view, this, true);
    }

    public void setCardNumber(String cardNumber) {
        StringBuilder grouped = new StringBuilder();
        String digits = cardNumber.replace(" ", "");
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        ((TextView) findViewById(R.id.ccd_card_number)).setText(grouped.toString());
    }
}
