package com.ralritix.dongleWifi;

/** The dongle's answer to a login: token, code ("0" is success) and status. */
public class LoginResult {
    private String token;
    private String code;
    private String status;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
