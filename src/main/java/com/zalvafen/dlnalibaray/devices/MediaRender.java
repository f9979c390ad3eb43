package com.zalvafen.dlnalibaray.devices;

import org.cybergarage.upnp.Device;

/**
 * A UPnP MediaRenderer (a TV or a dongle) found on the local network.
 */
public class MediaRender {

    public static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";

    private final Device device;

    public MediaRender(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public String getFriendlyName() {
        return device.getFriendlyName();
    }
}
