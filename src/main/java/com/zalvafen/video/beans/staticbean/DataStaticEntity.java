package com.zalvafen.video.beans.staticbean;

import com.zalvafen.video.beans.VideoBeans;
import java.util.List;

public class DataStaticEntity<T> {
    private T data;
    private int total;
    private String refresh_background_img;

    public T getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public String getRefresh_background_img() {
        return refresh_background_img;
    }
}

