package com.zalvafen.video.utils;

// SKELETON
public class CornerImageLoader {
    private static CornerImageLoader instance;

    public static synchronized CornerImageLoader getInstance() {
        if (instance == null) {
            instance = new CornerImageLoader();
        }
        return instance;
    }
}
