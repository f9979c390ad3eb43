package com.ralritix.dongleWifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi: scanning (results go to {@link WifiDevices}), joining a network and its
 * connect state, and the phone's own access point.
 */
public class MrvlWifi {
    /** Connect states: joined, still trying, refused for a wrong password. */
    public static final int STATE_CONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_AUTH_ERROR = 2;

    private final Context context;
    private final WifiManager wifiManager;
    private volatile boolean scanFinished;
    private volatile boolean authError;
    private BroadcastReceiver receiver;

    public MrvlWifi(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    /** Starts a scan; when it ends the networks found are put in {@link WifiDevices}. */
    public void startScan() {
        scanFinished = false;
        register();
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        wifiManager.startScan();
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    public boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /** The joined network's SSID as the system gives it (quoted), or "". */
    public String getSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public int getNetworkId() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? -1 : info.getNetworkId();
    }

    public void disableNetwork(int networkId) {
        wifiManager.disableNetwork(networkId);
        wifiManager.disconnect();
    }

    /** Joins ssid (an open network when password is empty); false when it could not be added. */
    public boolean connectWifi(String ssid, String password) {
        register();
        authError = false;
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (password == null || password.length() == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int networkId = wifiManager.addNetwork(config);
        return networkId != -1 && wifiManager.enableNetwork(networkId, true) && wifiManager.reconnect();
    }

    /** {@link #STATE_CONNECTED}, {@link #STATE_AUTH_ERROR} or {@link #STATE_CONNECTING}. */
    public int getConnectState() {
        if (authError) {
            return STATE_AUTH_ERROR;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null && info.getSupplicantState() == SupplicantState.COMPLETED && isWifiConnected()) {
            return STATE_CONNECTED;
        }
        return STATE_CONNECTING;
    }

    /** Opens the phone's own access point; false where the system does not let apps do it. */
    public boolean startSoftAp(String ssid, String password) {
        try {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = ssid;
            config.preSharedKey = password;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiManager.setWifiEnabled(false);
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            return (Boolean) method.invoke(wifiManager, config, true);
        } catch (Exception e) {
            return false;
        }
    }

    /** Stops listening for scan and connect events. */
    public void cleanup() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignore) {
            }
            receiver = null;
        }
    }

    private void register() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                    List<WifiDevices> devices = new ArrayList<WifiDevices>();
                    for (ScanResult result : wifiManager.getScanResults()) {
                        devices.add(new WifiDevices(result.SSID,
                                String.valueOf(WifiManager.calculateSignalLevel(result.level, 5))));
                    }
                    WifiDevices.getInstance().setDevicesList(devices);
                    scanFinished = true;
                } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0)
                            == WifiManager.ERROR_AUTHENTICATING) {
                        authError = true;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
    }
}
