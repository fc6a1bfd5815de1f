// Stands in for com.cooltechworks.creditcarddesign.CardEditActivity (library not served on Maven
// Central): a form (stubs/res/layout/ccd_activity_card_edit.xml) for card number, expiry (MM/YY),
// CVV and holder name, prefilled from the extras it is started with. Done returns RESULT_OK with
// the extras card_number (digits only), card_expiry, card_cvv and card_holder_name; a field left
// empty is left out, so the caller's checks see it as missing.
package com.cooltechworks.creditcarddesign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.garledor.customer.R;

public class CardEditActivity extends AppCompatActivity {

    private static final String EXTRA_CARD_NUMBER = "card_number";
    private static final String EXTRA_CARD_EXPIRY = "card_expiry";
    private static final String EXTRA_CARD_CVV = "card_cvv";
    private static final String EXTRA_CARD_HOLDER_NAME = "card_holder_name";

    private EditText etCardNumber, etCardExpiry, etCardCvv, etCardHolderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ccd_activity_card_edit);
        etCardNumber = findViewById(R.id.ccd_etCardNumber);
        etCardExpiry = findViewById(R.id.ccd_etCardExpiry);
        etCardCvv = findViewById(R.id.ccd_etCardCvv);
        etCardHolderName = findViewById(R.id.ccd_etCardHolderName);

        Intent intent = getIntent();
        etCardNumber.setText(intent.getStringExtra(EXTRA_CARD_NUMBER));
        etCardExpiry.setText(intent.getStringExtra(EXTRA_CARD_EXPIRY));
        etCardCvv.setText(intent.getStringExtra(EXTRA_CARD_CVV));
        etCardHolderName.setText(intent.getStringExtra(EXTRA_CARD_HOLDER_NAME));

        findViewById(R.id.ccd_btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                putIfFilled(result, EXTRA_CARD_NUMBER, etCardNumber.getText().toString().replaceAll("[\\s-]", ""));
                putIfFilled(result, EXTRA_CARD_EXPIRY, etCardExpiry.getText().toString().trim());
                putIfFilled(result, EXTRA_CARD_CVV, etCardCvv.getText().toString().trim());
                putIfFilled(result, EXTRA_CARD_HOLDER_NAME, etCardHolderName.getText().toString().trim());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    private static void putIfFilled(Intent intent, String key, String value) {
        if (!value.isEmpty()) {
            intent.putExtra(key, value);
        }
    }
}
