package com.zalvafen.dlnalibaray.utils;

/**
 * An action could not be sent to the renderer, or the renderer answered it with an error.
 */
public class ActionPostErrorException extends Exception {

    public ActionPostErrorException(String message) {
        super(message);
    }
}
