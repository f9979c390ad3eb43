package com.zalvafen.video.beans;

import java.util.List;

public class AdResponse<T> {
    private T zoneList;
    public T getZoneList() {
        return zoneList;
    }
}

