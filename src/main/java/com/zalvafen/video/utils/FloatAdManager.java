package com.zalvafen.video.utils;

// SKELETON
public class FloatAdManager {
    private static FloatAdManager instance;

    public static synchronized FloatAdManager getInstance() {
        if (instance == null) {
            instance = new FloatAdManager();
        }
        return instance;
    }
}
