package com.zalvafen.video.utils;

/**
 * A failed request or an unreadable reply. The code is the server's error code, or one of the
 * app's own 59xx codes (5901: empty reply; a parse failure keeps the cause and code 5901).
 */
public class ApiException extends Exception {

    /** The code of an empty or unreadable reply. */
    public static final int CODE_BAD_RESPONSE = 5901;

    private final int code;

    public ApiException(int code) {
        super("error code " + code);
        this.code = code;
    }

    public ApiException(String message) {
        this(message, CODE_BAD_RESPONSE);
    }

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public ApiException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = CODE_BAD_RESPONSE;
    }

    public int getCode() {
        return code;
    }
}
