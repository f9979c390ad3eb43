package com.zalvafen.video.callback;

/**
 * Told the title of the loaded page.
 */
public interface TitleListener {
    void onTitleChanged(String title);
}
