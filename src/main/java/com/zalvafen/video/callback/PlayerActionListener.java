package com.zalvafen.video.callback;

/**
 * Loads a URL that the page's script asked for.
 */
public interface PlayerActionListener {
    void loadUrlFromJs(String url);
}
