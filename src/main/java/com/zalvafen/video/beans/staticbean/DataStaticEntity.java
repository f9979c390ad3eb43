package com.zalvafen.video.beans.staticbean;

/**
 * A static page (or a tab of one) with its data, its name, how many items it has in all and the
 * background shown while pulling it to refresh.
 */
public class DataStaticEntity<T> {
    private String name;
    private T data;
    private int total;
    private String refresh_background_img;

    public String getName() {
        return name;
    }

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
