package com.zalvafen.mediaplayer.config;

/**
 * Sizes of the VR player's video, from the screen sizes kept in {@link PlayerSettings} when the
 * application starts: full screen in landscape, and the 16:9 box across the width in portrait.
 */
public class Constants {

    public static int FULL_SCREEN_WIDTH = PlayerSettings.fullScreenWidth;
    public static int FULL_SCREEN_HEIGHT = PlayerSettings.fullScreenHeight;
    public static int PORTRAIT_WIDTH = PlayerSettings.screenWidth;
    public static int PORTRAIT_HEIGHT = PlayerSettings.screenWidth * 9 / 16;
    /** Height of the status bar, measured by the player page. */
    public static int STATUSBARHEIGHT = 0;
}
