package com.obretro.video.library.util;

import android.content.Context;

public class DimensionHelper {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
