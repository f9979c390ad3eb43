package com.zalvafen.video.fragment.view;

/**
 * A list item that plays a preview: its page tells it whether the page is shown to the user, and
 * the item plays only while it is.
 */
public interface PlaybackHost {

    void setVisibleHint(boolean isVisibleToUser);
}
