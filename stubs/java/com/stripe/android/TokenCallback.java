// Stands in for the Stripe SDK's com.stripe.android.TokenCallback: the outcome of Stripe.createToken.
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {

    void onError(Exception error);

    void onSuccess(Token token);
}
