package com.ralritix.dongleWifi;

/** Tells whether the phone joined the wanted network. */
public interface PhoneConnectCallback {
    void phoneConnectCallback(boolean connected);
}
