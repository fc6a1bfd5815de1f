/*
 * Holds app-wide state in static fields with plain getters and setters: the current Context, the
 * signed-in session and the custom cleaning price table. Nothing is set here, so each value is
 * null until some caller stores it. CommonMethods.showToast builds its Toast from getContext, so
 * setContext must be called first. Values stay until replaced, because the fields live as long as
 * the process.
 */
package com.garledor.customer.utility;

import android.content.Context;

import com.garledor.customer.business.models.CustomCleaningChargesData;
import com.garledor.customer.business.models.SignInResponse;

/**
 * State shared by all screens: the running activity, the signed-in session and the custom cleaning
 * price table loaded from the server.
 */
public class CommonObjects {

    /**
     * Static, so the stored Context stays referenced until setContext replaces it. Storing an
     * activity here keeps that activity alive for the same span.
     */
    private static Context context;
    /**
     * Null until a session is stored; callers reading the user or token from it must handle that
     * case.
     */
    private static SignInResponse signInResponse;
    private static CustomCleaningChargesData customCleaningChargesData;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        CommonObjects.context = context;
    }

    public static SignInResponse getSignInResponse() {
        return signInResponse;
    }

    public static void setSignInResponse(SignInResponse signInResponse) {
        CommonObjects.signInResponse = signInResponse;
    }

    public static CustomCleaningChargesData getCustomCleaningChargesData() {
        return customCleaningChargesData;
    }

    public static void setCustomCleaningChargesData(CustomCleaningChargesData customCleaningChargesData) {
        CommonObjects.customCleaningChargesData = customCleaningChargesData;
    }
}
