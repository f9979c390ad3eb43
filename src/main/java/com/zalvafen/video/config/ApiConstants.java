package com.zalvafen.video.config;

/**
 * CMS paths of the live selection screens.
 */
public class ApiConstants {

    /** The categories of the multi-live selection. */
    public static final String MULTI_LIVE_CATEGORY = "/clt4/xtysxkhd/dzb/index.json";
}
