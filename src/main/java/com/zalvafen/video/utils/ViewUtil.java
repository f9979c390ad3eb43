package com.zalvafen.video.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.util.Locale;

/**
 * Sizes views from a width:height ratio, measures views before layout and shows the buffering
 * spinner.
 */
public class ViewUtil {

    /** Sets the view to the given width and the height that keeps ratioWidth:ratioHeight. */
    public static void setViewSizeByWidth(View view, int ratioWidth, int ratioHeight, int width) {
        if (view == null || ratioWidth == 0) {
            return;
        }
        setViewSize(view, width, (int) ((long) width * ratioHeight / ratioWidth));
    }

    /** Sets the view to the given height and the width that keeps ratioWidth:ratioHeight. */
    public static void setViewSizeByHeight(View view, int ratioWidth, int ratioHeight, int height) {
        if (view == null || ratioHeight == 0) {
            return;
        }
        setViewSize(view, (int) ((long) height * ratioWidth / ratioHeight), height);
    }

    private static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void setViewHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /** The height the view wants when nothing limits it. */
    public static int measureViewHeight(View view) {
        measure(view);
        return view.getMeasuredHeight();
    }

    /** The width the view wants when nothing limits it. */
    public static int getViewWidth(View view) {
        measure(view);
        return view.getMeasuredWidth();
    }

    private static void measure(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }

    /** Shows the buffering image spinning, or stops and hides it. */
    public static void setBuffering(ImageView image, boolean buffering) {
        if (image == null) {
            return;
        }
        if (buffering) {
            image.setVisibility(View.VISIBLE);
            RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            image.startAnimation(rotate);
        } else {
            image.clearAnimation();
            image.setVisibility(View.GONE);
        }
    }

    /** Milliseconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String formatTime(int millis) {
        int totalSeconds = Math.max(millis, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
