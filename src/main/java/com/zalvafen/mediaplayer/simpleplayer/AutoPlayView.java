package com.zalvafen.mediaplayer.simpleplayer;

/**
 * A list item that plays a preview by itself while it is shown, through the shared
 * {@link VideoManager}.
 */
public interface AutoPlayView {

    void setVideoManager(VideoManager videoManager);

    /** The item is on screen: it may start or go on playing. */
    void setActive();

    /** The item left the screen: its preview stops. */
    void onPlayerDeactivated();

    /** The manager stopped the item's preview to play another one. */
    void onPlayerStopped();

    /** The page came back: the preview goes on. */
    void resumePlayback();
}
