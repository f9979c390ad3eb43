package com.ralritix.dongleWifi;

import java.util.List;

/** Receives the access points the dongle sees. */
public interface WifiListCallback {
    void wifiListCallback(List<Result> resultList);
}
