package com.zalvafen.video.config;

/**
 * The player version reported while the player library names none.
 */
public class MediaPlayerConfig {

    public static final String defaultVersion = "0.0.0";
}
