// Stands in for the Facebook SDK's com.facebook.FacebookException: a failed Facebook login or request.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
