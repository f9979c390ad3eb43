package com.zalvafen.video.state;

// SKELETON
public class FavoriteStatus {
    private static FavoriteStatus instance;

    public static synchronized FavoriteStatus getInstance() {
        if (instance == null) {
            instance = new FavoriteStatus();
        }
        return instance;
    }
}
