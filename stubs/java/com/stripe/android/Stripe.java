// Stands in for the Stripe SDK's com.stripe.android.Stripe (tokens come from Stripe's servers): makes
// the card token here from the card it is given, answering on the main looper as the SDK does; a
// card that fails the checks in Token.create reaches onError.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The publishable key is not used: no Stripe account is reached. */
    public Stripe(Context context, String publishableKey) {
    }

    public void createToken(final Card card, final TokenCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Token token;
                try {
                    // The SDK asks Stripe's servers off the main thread; here the checks run on
                    // the main looper.
                    token = Token.create(card);
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(token);
            }
        });
    }
}
