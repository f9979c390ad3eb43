/*
 * Progress bar that draws its current progress, followed by a fixed suffix character, centered
 * over the bar. setProgress rebuilds the text before the superclass stores the value, and onDraw
 * measures that text with one shared paint to center it.
 */
package com.zalvafen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zalvafen.video.R;

public class TextProgressBar extends ProgressBar {
	private String text;
	private Paint paint;
	private Context context;

	public TextProgressBar(Context context) {
		super(context);
		this.context = context;
		initPaint();
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaint();
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
	}

	@Override
	public void setProgress(int progress) {
		// The text is built before the superclass call, so any redraw that call triggers already
		// shows the new value.
		setText(progress);
		super.setProgress(progress);
	}

	@SuppressLint("DrawAllocation") 
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		this.paint.getTextBounds(this.text, 0, this.text.length(), rect);
		// Bounds are relative to the baseline, so centerY is negative. For example, width 200,
		// height 40, centerX 30 and centerY -8 give x 70 and a baseline at 28.
		int x = (getWidth() / 2) - rect.centerX();
		int y = (getHeight() / 2) - rect.centerY();
		canvas.drawText(this.text, x, y, this.paint);
	}
	private void initPaint() {
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setColor(Color.BLACK);
		// The dimension resource is returned in pixels.
		this.paint.setTextSize(this.context.getResources().getDimension(R.dimen.music_vote_count_size));
	}
	private void setText(int progress) {
		this.text = progress + "票";

	}
}
