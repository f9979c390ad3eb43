package com.zalvafen.video.account;

import cn.com.chinatelecom.account.lib.model.AuthResult;

/**
 * Holds the AuthResult of the current telecom-account login: its access token (getToken,
 * getOauthToken, getTokenInfo with the bound number) and its user ids (getAccountInfo). It stays
 * null until it is set; setToken keeps a bare access token in it.
 */
public class LoginSession{
    private AuthResult authResult;

    public AuthResult getToken() {
        return authResult;
    }

    public void setToken(String token) {
        if (authResult == null) {
            authResult = new AuthResult();
        }
        authResult.accessToken = token;
    }

    public AuthResult getOauthToken() {
        return authResult;
    }

    public AuthResult getTokenInfo() {
        return authResult;
    }

    public AuthResult getAccountInfo() {
        return authResult;
    }

    public AuthResult getAuthResult() {
        return authResult;
    }

    public void setAuthResult(AuthResult authResult) {
        this.authResult = authResult;
    }
}
