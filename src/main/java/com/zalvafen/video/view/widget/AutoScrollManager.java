package com.zalvafen.video.view.widget;

// SKELETON
public class AutoScrollManager {
    private static AutoScrollManager instance;

    public static synchronized AutoScrollManager getInstance() {
        if (instance == null) {
            instance = new AutoScrollManager();
        }
        return instance;
    }
}
