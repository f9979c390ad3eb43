package com.obretro.video.library.util;

import android.content.Context;

/**
 * Looks resources up by name in the host application's package, so the library's layouts and
 * pictures can be themed by the app that bundles it. Unknown names give 0.
 */
public class ResourceHelper {

    private static int find(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return find(context, name, "id");
    }

    public static int getViewId(Context context, String name) {
        return find(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return find(context, name, "drawable");
    }
}
