package com.zalvafen.video.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures packaged in the app's assets.
 */
public class LocalImageUtils {

    /** The asset picture of that name, or null when it is missing or unreadable. */
    public static Bitmap loadAssetBitmap(String name) {
        Context context = StateViewManager.getInstance().getContext();
        if (context == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Whether the assets hold a file of that name. */
    public static boolean hasAsset(String name) {
        Context context = StateViewManager.getInstance().getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getAssets().open(name).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
