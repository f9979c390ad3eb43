package com.zalvafen.video.fragment.view;

/**
 * A list item that plays a preview: its page tells it whether the page is shown to the user, and
 * the item plays only while it is.
 */
public interface PlaybackHost {

    void setVisibleHint(boolean isVisibleToUser);

    /** Marks the item as the one allowed to play (or not), without starting anything. */
    void setActivate(boolean isActivate);

    boolean isActive();

    /** The page reloads: the next setItem takes the new data. */
    void onRefresh();
}
