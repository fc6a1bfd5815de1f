// Stands in for Fast Android Networking's com.androidnetworking.interfaces.StringRequestListener:
// receives a request's outcome on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {

    void onResponse(String response);

    void onError(ANError anError);
}
