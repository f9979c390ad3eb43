// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: an OAuth 2
// access token as Weibo hands it back (access_token).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String token;

    private Oauth2AccessToken(String token) {
        this.token = token;
    }

    /** null when the bundle holds no token. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null || TextUtils.isEmpty(values.getString("access_token"))) {
            return null;
        }
        return new Oauth2AccessToken(values.getString("access_token"));
    }

    public String getToken() {
        return token;
    }
}
