package com.zalvafen.dlnalibaray.utils;

/**
 * The renderer does not offer the UPnP service a controller was made for.
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
