package com.obretro.video.library.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    /** The device's Android id, which identifies it to the ad server. */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
