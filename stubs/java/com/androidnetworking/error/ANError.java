// Stands in for Fast Android Networking's com.androidnetworking.error.ANError: the failure handed to
// StringRequestListener.onError. getErrorBody() is the body of an HTTP error response, null when
// the request failed before a response (connection, timeout, bad request).
package com.androidnetworking.error;

/**
 * No getErrorCode, unlike the library.
 */
public class ANError extends Exception {

    private final String errorBody;

    public ANError(String message, String errorBody) {
        super(message);
        this.errorBody = errorBody;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
