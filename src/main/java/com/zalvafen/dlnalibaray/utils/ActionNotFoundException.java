package com.zalvafen.dlnalibaray.utils;

/**
 * The renderer's service has no action of the name asked for.
 */
public class ActionNotFoundException extends Exception {

    public ActionNotFoundException(String message) {
        super(message);
    }
}
