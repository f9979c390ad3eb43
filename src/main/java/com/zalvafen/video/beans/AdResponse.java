package com.zalvafen.video.beans;

public class AdResponse<T> {
    private T zoneList;

    public T getZoneList() {
        return zoneList;
    }
}

