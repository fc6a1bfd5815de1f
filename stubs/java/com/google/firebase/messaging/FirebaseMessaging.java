// Stands in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging (push
// messaging needs Google Play services and a Firebase project): getToken() gives a task completed
// with this installation's token, a random UUID made on first use and kept in SharedPreferences.
// The real library takes its context from an init provider in its own manifest, which is not merged
// here, so the stand-in asks for the running application each time.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final String PREFERENCES = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        SharedPreferences preferences = currentApplication().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_TOKEN, token).apply();
        }
        // The task is already complete, unlike Firebase, whose token task finishes only after the
        // token is fetched.
        return Tasks.forResult(token);
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application for FirebaseMessaging", e);
        }
    }
}
