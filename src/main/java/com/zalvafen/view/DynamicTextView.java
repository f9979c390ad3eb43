package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text whose size shrinks so that the whole text fits its lines.
 */
public class DynamicTextView extends TextView {

    private static final float MIN_TEXT_SP = 10f;

    public DynamicTextView(Context context) {
        super(context);
    }

    public DynamicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float minPx = MIN_TEXT_SP * getResources().getDisplayMetrics().scaledDensity;
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        if (getLayout() != null && available > 0 && getLayout().getHeight() > available && getTextSize() > minPx) {
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, Math.max(minPx, getTextSize() - 1));
        }
    }
}
