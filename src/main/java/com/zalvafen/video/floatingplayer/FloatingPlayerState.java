package com.zalvafen.video.floatingplayer;

/**
 * What the floating window plays, kept process-wide so a list can take the video back where the
 * window left it.
 */
public class FloatingPlayerState {

    /** Content id of the video in the floating window; "" when none. */
    public static String playingContentId = "";
    /** Address the floating window plays; "" when none. */
    public static String sourceTag = "";
    /** Last position of the floating window, in ms. */
    public static int playPosition = 0;
    /** How the window draws the video: 1 through a TextureView, 0 through a SurfaceView for the
     * devices whose texture views stay black. */
    public static int mode = 1;
    /** Distance in pixels the window keeps from the top of the screen. */
    public static int deviceOffset = 60;
}
