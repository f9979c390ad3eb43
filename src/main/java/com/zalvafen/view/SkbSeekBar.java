package com.zalvafen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The player's seek bar: it writes a text (the time at the thumb) above its thumb and knows the
 * length of the play in seconds.
 */
public class SkbSeekBar extends SeekBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String textLocation = "";
    private int totalSeconds;

    public SkbSeekBar(Context context) {
        super(context);
        init();
    }

    public SkbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkbSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The text shown over the thumb. */
    public void setTextLocation(String text) {
        this.textLocation = text == null ? "" : text;
        invalidate();
    }

    public void setTotalSeconds(int seconds) {
        this.totalSeconds = seconds;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textLocation.length() > 0 && getMax() > 0) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            float x = getPaddingLeft() + width * (float) getProgress() / getMax();
            canvas.drawText(textLocation, x, textPaint.getTextSize(), textPaint);
        }
    }
}
