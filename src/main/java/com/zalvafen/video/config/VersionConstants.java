package com.zalvafen.video.config;

import com.zalvafen.video.BuildConfig;

/**
 * The app version sent with requests ("bzv") and the default player version.
 */
public class VersionConstants {

    public static final String appVersionCode = String.valueOf(BuildConfig.VERSION_CODE);
    public static final String appVersionName = BuildConfig.VERSION_NAME;
}
