package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that shows all its rows at full height, for use inside a scrolling parent or a popup.
 */
public class PopupWindowGridView extends GridView {

    public PopupWindowGridView(Context context) {
        super(context);
    }

    public PopupWindowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupWindowGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
