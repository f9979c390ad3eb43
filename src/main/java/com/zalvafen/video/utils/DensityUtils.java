package com.zalvafen.video.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Converts between dp, sp and pixels, and builds state lists for checked tabs. The forms without
 * a context use the system display metrics.
 */
public class DensityUtils {

    private static final int[] STATE_CHECKED = {android.R.attr.state_checked};
    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_DEFAULT = {};

    private static DisplayMetrics metrics(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dip2px(null, dp);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int px2dip(float px) {
        return px2dip(null, px);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)) + 0.5f);
    }

    /** Text colours: the second for a checked, selected or pressed view, the first otherwise. */
    public static ColorStateList createColorStateList(int normal, int checked) {
        return new ColorStateList(new int[][]{STATE_CHECKED, STATE_SELECTED, STATE_PRESSED, STATE_DEFAULT},
                new int[]{checked, checked, checked, normal});
    }

    /** A drawable that shows the selected bitmap while checked, selected or pressed. */
    public static StateListDrawable createSelector(Context context, Bitmap selected, Bitmap normal) {
        Resources res = context.getResources();
        Drawable on = new BitmapDrawable(res, selected);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATE_CHECKED, on);
        drawable.addState(STATE_SELECTED, on);
        drawable.addState(STATE_PRESSED, on);
        drawable.addState(STATE_DEFAULT, new BitmapDrawable(res, normal));
        return drawable;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null || scale <= 0 || scale == 1.0f) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
