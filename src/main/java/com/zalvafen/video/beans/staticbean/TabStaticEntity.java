package com.zalvafen.video.beans.staticbean;

import com.zalvafen.video.beans.BasicLiveInteractTab;
import java.util.List;

public class TabStaticEntity<T> {
    private int areaCode;
    private T tabs;
    public int getAreaCode() {
        return areaCode;
    }

    public T getTabs() {
        return tabs;
    }
}

