package com.zalvafen.video.utils;

// SKELETON
public class FloatWindowManager {
    private static FloatWindowManager instance;

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }
}
