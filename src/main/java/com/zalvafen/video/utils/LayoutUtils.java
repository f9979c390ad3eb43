package com.zalvafen.video.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Layout sizes set from code: a width with the height of a ratio, a single width or height, and
 * a top padding (e.g. under the status bar).
 */
public class LayoutUtils {

    /** Width as given, height keeping ratioWidth:ratioHeight. */
    public static void resize(View view, int ratioWidth, int ratioHeight, int width) {
        ViewUtil.setViewSizeByWidth(view, ratioWidth, ratioHeight, width);
    }

    public static void setScaledSize(View view, int ratioWidth, int ratioHeight, int width) {
        ViewUtil.setViewSizeByWidth(view, ratioWidth, ratioHeight, width);
    }

    public static void setHeight(View view, int height) {
        ViewUtil.setViewHeight(view, height);
    }

    public static void setWidth(View view, int width) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        view.setLayoutParams(params);
    }

    public static void setTopPadding(View view, int top) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
