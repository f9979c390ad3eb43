package com.zalvafen.sdk_auth_ui.utils;

/**
 * An SDK request that failed: the server's code and message, or one of the SDK's own codes
 * (59xx) for an empty answer, a parse error, a cipher or network failure.
 */
public class ApiException extends Exception {

    private final int code;

    public ApiException(int code) {
        super("error " + code);
        this.code = code;
    }

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
