// Stands in for the Facebook SDK's com.facebook.GraphRequest (the Graph API is a remote service): a
// "me" request answered on the main looper from the profile kept in the access token, with only the
// fields asked for in the "fields" parameter that the profile has (id and name when none are asked).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = answerMe();
                if (callback != null) {
                    callback.onCompleted(answer, new GraphResponse(GraphRequest.this, answer));
                }
            }
        });
    }

    private JSONObject answerMe() {
        String fields = parameters.getString("fields");
        if (fields == null || fields.trim().isEmpty()) {
            fields = "id,name";
        }
        JSONObject answer = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                if (accessToken.profile.has(field)) {
                    answer.put(field, accessToken.profile.get(field));
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return answer;
    }
}
