package com.zalvafen.video.state;

/**
 * Whether the title playing now is in the user's favourites, as last confirmed by the server.
 */
public class FavoriteStatus {
    private static FavoriteStatus instance;

    private boolean favorited;

    public static synchronized FavoriteStatus getInstance() {
        if (instance == null) {
            instance = new FavoriteStatus();
        }
        return instance;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public boolean isFavorited() {
        return favorited;
    }
}
