package com.zalvafen.video.utils;

// SKELETON
public class CountDownManager {
    private static CountDownManager instance;

    public static synchronized CountDownManager getInstance() {
        if (instance == null) {
            instance = new CountDownManager();
        }
        return instance;
    }
}
