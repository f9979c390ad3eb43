package com.zalvafen.video.config;

/**
 * CMS paths of the movie booking screens.
 */
public class AppPaths {

    /** The phone-binding offer shown before booking. */
    public static final String bindPath = "/clt4/xtysxkhd/bind/index.json";
}
