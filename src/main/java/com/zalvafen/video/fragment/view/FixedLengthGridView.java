package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.zalvafen.video.R;

/**
 * A grid that shows all its rows at full height (it scrolls with its parent, not by itself). In
 * edit mode each cell is outlined, as in the drag grid above it.
 */
public class FixedLengthGridView extends GridView {

	private boolean editMode;
	private final Paint linePaint = new Paint();

	public FixedLengthGridView(Context context) {
		super(context);
		initPaint();
	}

	public FixedLengthGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public FixedLengthGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1);
		linePaint.setColor(getResources().getColor(R.color.user_block_divider));
	}

	public void setEdit(boolean editMode) {
		this.editMode = editMode;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!editMode) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View cell = getChildAt(i);
			canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
			canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
		}
	}
}
