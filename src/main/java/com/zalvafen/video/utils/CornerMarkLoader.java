package com.zalvafen.video.utils;

// SKELETON
public class CornerMarkLoader {
    private static CornerMarkLoader instance;

    public static synchronized CornerMarkLoader getInstance() {
        if (instance == null) {
            instance = new CornerMarkLoader();
        }
        return instance;
    }
}
