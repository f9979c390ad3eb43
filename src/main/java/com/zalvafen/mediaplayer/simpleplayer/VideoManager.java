package com.zalvafen.mediaplayer.simpleplayer;

/**
 * Lets one preview play at a time: playing in a view stops the one that played before.
 */
public class VideoManager {

    private SimpleVideoPlayerView current;

    /** Plays {@code url} in {@code view}; {@code isFull} makes the picture fill the view. */
    public void play(SimpleVideoPlayerView view, String url, boolean isFull) {
        if (current != null && current != view) {
            current.stop();
        }
        current = view;
        view.setFill(isFull);
        view.play(url);
    }

    public void pause() {
        if (current != null) {
            current.pause();
        }
    }

    public void resume() {
        if (current != null) {
            current.resume();
        }
    }

    public PlayerState getState() {
        return current == null ? PlayerState.IDLE : current.getState();
    }
}
