package com.zalvafen.video.callback;

/**
 * A web page screen whose share and browser controls the page's script can switch.
 */
public interface ControlsVisibilityListener {
    void setControlsVisible(boolean visible);

    void setLocked(boolean locked);

    /** The page turns its share control off (true) or on. */
    default void setShareDisabled(boolean disabled) {
        setLocked(disabled);
    }

    /** The page turns its open-in-browser control off (true) or on. */
    default void setBrowserDisabled(boolean disabled) {
        setControlsVisible(!disabled);
    }
}
