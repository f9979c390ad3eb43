package com.zalvafen.dlnalibaray;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.zalvafen.dlnalibaray.devices.MediaRender;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Looks for UPnP media renderers on the Wi-Fi network. The renderers found, and the one the user
 * picked, are kept process-wide, so every screen sees the same list.
 */
public class ServerFinder implements DeviceChangeListener {

    private static final List<MediaRender> mediaRenderList = new CopyOnWriteArrayList<MediaRender>();
    private static final List<String> mediaRenderUuidList = new CopyOnWriteArrayList<String>();
    private static int mediaRenderSelectedIndex = -1;

    private final ControlPoint controlPoint = new ControlPoint();
    private final WifiManager.MulticastLock multicastLock;
    private boolean searching;

    public ServerFinder(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        multicastLock = wifi == null ? null : wifi.createMulticastLock("dlna-search");
        controlPoint.addDeviceChangeListener(this);
    }

    public static List<MediaRender> getMediaRenderList() {
        return mediaRenderList;
    }

    public static List<String> getMediaRenderUuidList() {
        return mediaRenderUuidList;
    }

    public static int getMediaRenderSelectedIndex() {
        return mediaRenderSelectedIndex;
    }

    public static void setMediaRenderSelectedIndex(int index) {
        mediaRenderSelectedIndex = index;
    }

    /** The renderer at {@code index}, or null when there is none there (-1: none picked). */
    public static MediaRender getMediaRender(int index) {
        return index >= 0 && index < mediaRenderList.size() ? mediaRenderList.get(index) : null;
    }

    /** Starts the control point and sends an SSDP search for media renderers. */
    public void startSearchDevice() {
        if (multicastLock != null && !multicastLock.isHeld()) {
            multicastLock.acquire();
        }
        if (!searching) {
            searching = controlPoint.start();
        }
        controlPoint.search(MediaRender.DEVICE_TYPE);
    }

    /** Stops searching; true when the control point was running. */
    public boolean stopSearch() {
        boolean wasSearching = searching;
        if (searching) {
            controlPoint.stop();
            searching = false;
        }
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
        return wasSearching;
    }

    @Override
    public void deviceAdded(Device device) {
        if (device.getDeviceType() == null || !device.getDeviceType().contains("MediaRenderer")) {
            return;
        }
        String uuid = device.getUDN();
        if (!mediaRenderUuidList.contains(uuid)) {
            mediaRenderUuidList.add(uuid);
            mediaRenderList.add(new MediaRender(device));
        }
    }

    @Override
    public void deviceRemoved(Device device) {
        int index = mediaRenderUuidList.indexOf(device.getUDN());
        if (index < 0) {
            return;
        }
        mediaRenderUuidList.remove(index);
        mediaRenderList.remove(index);
        // The pick follows its renderer; a removed pick means none is picked.
        if (mediaRenderSelectedIndex == index) {
            mediaRenderSelectedIndex = -1;
        } else if (mediaRenderSelectedIndex > index) {
            mediaRenderSelectedIndex--;
        }
    }
}
