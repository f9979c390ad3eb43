package com.zalvafen.dlnalibaray.utils.interfaces;

/**
 * Told why a UPnP request to a renderer failed, for the requests that report rather than throw.
 */
public interface DlnaError {

    void onError(String errorMsg);
}
