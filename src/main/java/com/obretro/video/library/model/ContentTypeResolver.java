package com.obretro.video.library.model;

/**
 * What the ad overlay asks of the player it lies over: the size it plays at and its position.
 */
public interface ContentTypeResolver {

    int getScreenWidth();

    int getScreenHeight();

    /** Play position in ms. */
    long getCurrentPosition();
}
