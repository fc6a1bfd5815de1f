// Stands in for the Facebook SDK's com.facebook.AccessToken: the token of a stand-in login. It keeps
// the profile the user entered in the stand-in FacebookActivity, which GraphRequest's "me" request
// answers from (in place of Facebook's servers).
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {

    private final String token;
    final JSONObject profile;

    public AccessToken(String token, JSONObject profile) {
        this.token = token;
        this.profile = profile;
    }
}
