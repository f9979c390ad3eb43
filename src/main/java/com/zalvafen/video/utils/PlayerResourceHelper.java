package com.zalvafen.video.utils;

// SKELETON
public class PlayerResourceHelper {
    private static PlayerResourceHelper instance;

    public static synchronized PlayerResourceHelper getInstance() {
        if (instance == null) {
            instance = new PlayerResourceHelper();
        }
        return instance;
    }
}
