package com.ralritix.dongleWifi;

import java.util.List;

/**
 * One network from the phone's last Wi-Fi scan; the shared instance holds the whole list (null
 * until a scan has finished).
 */
public class WifiDevices {
    private static final WifiDevices instance = new WifiDevices(null, null);

    private final String ssid;
    private final String signalLevel;
    private List<WifiDevices> devicesList;

    public WifiDevices(String ssid, String signalLevel) {
        this.ssid = ssid;
        this.signalLevel = signalLevel;
    }

    public static WifiDevices getInstance() {
        return instance;
    }

    public synchronized List<WifiDevices> getDevicesList() {
        return devicesList;
    }

    public synchronized void setDevicesList(List<WifiDevices> devicesList) {
        this.devicesList = devicesList;
    }

    public String getSsid() {
        return ssid;
    }

    public String getSignalLevel() {
        return signalLevel;
    }
}
