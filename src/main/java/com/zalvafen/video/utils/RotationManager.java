package com.zalvafen.video.utils;

// SKELETON
public class RotationManager {
    private static RotationManager instance;

    public static synchronized RotationManager getInstance() {
        if (instance == null) {
            instance = new RotationManager();
        }
        return instance;
    }
}
