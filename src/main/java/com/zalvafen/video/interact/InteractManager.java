package com.zalvafen.video.interact;

// SKELETON
public class InteractManager {
    private static InteractManager instance;

    public static synchronized InteractManager getInstance() {
        if (instance == null) {
            instance = new InteractManager();
        }
        return instance;
    }
}
