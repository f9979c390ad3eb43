package com.zalvafen.video.account;

import cn.com.chinatelecom.account.lib.model.AuthResult;

/**
 * Holds the token and AuthResult of the current login; both stay null until they are set.
 */
public class LoginSession{
    private String token;
    private AuthResult authResult;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public AuthResult getAuthResult() {
        return authResult;
    }

    public void setAuthResult(AuthResult authResult) {
        this.authResult = authResult;
    }
}
