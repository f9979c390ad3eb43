/*
 * Sizes grid cells so that two or three fit across the screen width, or sizes a single cell from a
 * fixed width. In each case it hands design dimensions and a target width to
 * ViewUtil.setViewSizeByWidth.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.View;

import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.ViewUtil;

public class ItemLayoutHelper {

    public static final int SPAN_TWO = 2;
    public static final int SPAN_THREE = 3;

    private static final int DEFAULT_PADDING = 8;
    private static final int DEFAULT_SPACING = 8;
    private static int defaultColumns = 6;

    private static final int SPAN_TWO_WIDTH= 328;
    private static final int SPAN_TWO_HEIGHT= 188;
    private static final int SPAN_THREE_WIDTH= 210;
    private static final int SPAN_THREE_HEIGHT= 278;
    private static final int SINGLE_WIDTH = 217;
    private static final int SINGLE_HEIGHT = 291;



    /**
     * Uses defaultColumns, 6, as the gap argument in dp between cells.
     */
    public static void applySpan(Context context, View view, int count) {
        applySpanWithGap(context, view, count, defaultColumns);
    }

    public static void applySingle(Context context, View view) {
        ViewUtil.setViewSizeByWidth(view, SINGLE_WIDTH, SINGLE_HEIGHT, DensityUtils.dip2px(context, 110.0F));
    }

    /**
     * count must be at least 1; only 2 and 3 resize the view, and other counts compute a width but
     * change nothing. Example: if the padding converts to 48 px and the gap to 18 px, a 1080 px
     * screen with count 3 gives space 36 and controlWidth (1080 - 48 - 36) / 3 = 332.
     */
    public static void applySpanWithGap(Context context, View view, int count, int gap) {
        int padding = DensityUtils.dip2px(context, DEFAULT_PADDING * 2);
        int space = (count - 1) * DensityUtils.dip2px(context, gap);
        int controlWidth = (StateViewManager.getInstance().getScreenWidth() - padding - space)/count;
        switch(count) {
            case SPAN_TWO:
                ViewUtil.setViewSizeByWidth(view, SPAN_TWO_WIDTH, SPAN_TWO_HEIGHT, controlWidth);
                break;
            case SPAN_THREE:
                ViewUtil.setViewSizeByWidth(view, SPAN_THREE_WIDTH, SPAN_THREE_HEIGHT, controlWidth);
                break;

        }


    }

}
