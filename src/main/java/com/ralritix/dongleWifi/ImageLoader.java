package com.ralritix.dongleWifi;

/** The dongle's factory information. */
public class ImageLoader {
    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
