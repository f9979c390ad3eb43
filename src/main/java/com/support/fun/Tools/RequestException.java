package com.support.fun.Tools;

/**
 * A request that failed: no answer, or an answer with an error status (0 when there was none).
 */
public class RequestException extends Exception {
    private final int statusCode;

    public RequestException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
