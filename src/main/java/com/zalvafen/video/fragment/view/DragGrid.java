/*
 * Lets the user reorder the cells of a grid whose adapter must be a DragTabAdapter. An ACTION_DOWN
 * seen in onInterceptTouchEvent installs a long-click listener that captures that event. A long
 * press then copies the cell into a bitmap and shows it in a floating window added through
 * WindowManager, hides the original cell and marks the adapter as not dropped. While that window
 * exists, each move drags the copy and runs updateDragPosition. That method slides the cells
 * between the drag and drop positions with translate animations. When the animation on the drop
 * cell ends, it tells the adapter to move the item and makes the drop cell the new starting point.
 * Lifting or cancelling removes the window and marks the adapter as dropped. dispatchDraw draws
 * divider lines, and onMeasure makes the grid as tall as all its rows.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.fragment.view.grid.DragTabAdapter;

import java.util.List;

/**
 * <p>Title: DragGrid</p>
 * <p>FileName: DragGrid.java</p>
 * <p>Description: 频道栏目拖动表格控件</p>
 */
public class DragGrid extends GridView {
	

	/**
	 * The floating copy of the dragged cell. It is non-null only during a drag, and onTouchEvent
	 * treats it as the sign that a drag is active.
	 */
	private View dragView = null;
	private ViewGroup dragParent = null;
	/**
	 * Size factor for the floating copy; 1.0 keeps the bitmap's own size.
	 */
	private double dragScale = 1.0;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams dragLayoutParams = null;
	private int touchOffsetX;
	private int touchOffsetY;
	/**
	 * Taken from the adapter at each drag start and used to stop cells from being moved onto top
	 * items.
	 */
	private List<RecommendData> dataList;
	private boolean editMode;
	private int numColumns = 4;
	/**
	 * init converts xSpacing from dp to px once; for example, 15 at density 2 becomes 30. ySpacing
	 * is not converted and is used as pixels.
	 */
	private int xSpacing = 15;
	private int ySpacing = 15; 
	public int downX;  
    public int downY;  
    public int lastX; 
    public int lastY;  
	/** 当前正在拖动的项的position */
	public int dragPosition;
	/**
	 * The position where the current move step starts. It is updated only when the last animation
	 * of a step ends.
	 */
	private int originalPosition;
	/** Item的高 */
	private int itemHeight;
	/** Item的宽 */
	private int itemWidth;
	/** GridView的Item总数 */
	private int itemCount;
	/** GridView的行数 */
	private int rowCount;
	/** GridView的最后一行Item数 */
	private int lastRowItems;
	int offsetRawX;
	int offsetRawY;
	/**
	 * True from the start of a shift animation until the tagged one ends; while it is true, moves
	 * do not compute new positions.
	 */
	private boolean isAnimating = false;
	private Vibrator vibrator;
	private int animTargetPosition;
	private int dropPosition;
	/**
	 * The toString of the animation on the drop cell. Only that animation's end commits the
	 * reorder.
	 */
	private String lastAnimationTag;
	private DragListener dragListener;

	public DragGrid(Context context) {
		super(context);
		init(context);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void init(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Calling init again would convert the already-converted value a second time.
		xSpacing = dp2px(context, xSpacing);
	}
	
	public void setEdit(boolean flag) {
		editMode = flag;
		// editMode decides which divider lines dispatchDraw draws.
		deferNotifyDataSetChanged();
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#dispatchDraw(android.graphics.Canvas)
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		int columnNum = getNumColumns();
		int viewCount = getChildCount();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(getResources().getColor(R.color.user_block_divider));

		for (int i = 0; i < viewCount; i++) {
			int row = i/columnNum;
			View cellView = getChildAt(i);
			// (i+1) % columnNum is always less than columnNum, so in edit mode every cell gets a
			// vertical line on its right edge, inset by ySpacing at the top and bottom.
			if ((i+1) % columnNum < columnNum && editMode) 
			{
				paint.setStrokeWidth(1);
				canvas.drawLine(cellView.getRight(), cellView.getTop() + ySpacing, cellView.getRight(), cellView.getBottom() - ySpacing, paint);
			}
			// Rows with an odd index get a 15 px bottom line, except row viewCount / columnNum.
			// For example, with 8 children in 4 columns, row 1 gets the thick line; with 6
			// children, 6/4 = 1, so row 1 does not. Other rows get a thin line only in edit mode.
			if (row % 2 != 0 && row != viewCount / columnNum) {
				paint.setStrokeWidth(15.0F);
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), paint);
			} else if (editMode) {
				paint.setStrokeWidth(1);
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), paint);
			}
		}
	}
	
	/**
	 * dp 转 px
	 */
	public static int dp2px(Context context, float dipValue) { 
		// Rounds to the nearest pixel: 15dp at density 1.5 is 22.5 + 0.5, which gives 23.
		final float scale = context.getResources().getDisplayMetrics().density; 
		return (int) (dipValue * scale + 0.5f); 
	} 
    
    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Each press records its position and installs a new long-click listener that holds this
		// event, so the long-click handler uses the coordinates of the press that led to it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();  
	        downY = (int) ev.getY();  
			lastX = (int) ev.getX();
			lastY = (int) ev.getY();
			setOnItemClickListener(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a floating view, the grid handles touches as a plain GridView.
		if (dragView == null || dragPosition == AdapterView.INVALID_POSITION)
			return super.onTouchEvent(ev);
		super.onTouchEvent(ev);
		int tmpX = (int) ev.getX();
		int tmpY = (int) ev.getY();

		switch (ev.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				downX = (int) ev.getX();  
				lastX = (int) ev.getX();  
		        downY = (int) ev.getY();  
				lastY = (int) ev.getY();  
				break;
			case MotionEvent.ACTION_CANCEL:
			// The floating view is removed first. Then the drop position goes to the adapter, and
			// parents may intercept touches again.
			case MotionEvent.ACTION_UP:
				removeDragView();
				onDrop(tmpX, tmpY);
				requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_MOVE:
				// The copy follows the raw screen coordinates, but no new positions are computed
				// while a shift animation runs.
				onDrag(tmpX, tmpY, (int) ev.getRawX(), (int) ev.getRawY());
				if (!isAnimating)
					updateDragPosition(tmpX, tmpY);
				pointToPosition(tmpX, tmpY);
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void onDrag(int x, int y, int rawX, int rawY) {
		if (dragView != null) 
		{
			dragLayoutParams.alpha = 0.6f;
			// Keeps the finger at the same offset inside the copy that it had inside the cell when
			// pressed.
			dragLayoutParams.x = rawX - touchOffsetX;
			dragLayoutParams.y = rawY - touchOffsetY;
			windowManager.updateViewLayout(dragView, dragLayoutParams);
		}
	}
	
	private void onDrop(int x, int y)
	{
		// Releasing outside any cell gives INVALID_POSITION, but the adapter is still marked as
		// dropped and refreshed.
		dropPosition = pointToPosition(x, y);
		DragTabAdapter tabAdapter = (DragTabAdapter) getAdapter();
		tabAdapter.setDropped(true);
		tabAdapter.notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(final MotionEvent ev) {
		OnItemLongClickListener onItemLongClickListener = new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				originalPosition = position; // 标记初始位置
				dragPosition = position;

				if (parent.getAdapter() instanceof DragTabAdapter) {
					DragTabAdapter adapter = (DragTabAdapter) parent.getAdapter();
					RecommendData dragTab = (RecommendData) adapter.getItems().get(originalPosition);
					// Items with isTop equal to 1 cannot be dragged; returning false leaves the
					// long press unconsumed.
					if (dragTab.getIsTop() == 1)
						return false;
				}

				dataList = ((DragTabAdapter) parent.getAdapter()).getItems();
				// getChildAt counts only visible children, so the first visible position is
				// subtracted.
				ViewGroup dragTabLayout = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
				itemHeight = dragTabLayout.getHeight();
				itemWidth = dragTabLayout.getWidth();
				// 获取GridView中总的Item数
				itemCount = getCount();
				// 计算总的行数
				int numRows = itemCount / numColumns;
				// 计算GridView的最后一行Item数
				lastRowItems = itemCount % numColumns;
				// 1.GridView的最后一行还填充满Item
				// 2.GridView的最后一行没有填充满Item
				if (lastRowItems != 0) {
					// For example, 10 items in 4 columns gives numRows 2 with 2 left over, so
					// rowCount is 3. The numColumns field is fixed at 4 and may differ from
					// getNumColumns.
					rowCount = numRows + 1;
				} else {
					rowCount = numRows;
				}

				if (dragPosition != AdapterView.INVALID_POSITION) {
					// The offset of the press from the cell's top-left corner, using the
					// ACTION_DOWN point kept in lastX and lastY.
					touchOffsetX = lastX - dragTabLayout.getLeft();
					touchOffsetY = lastY - dragTabLayout.getTop();
					offsetRawX = (int) (ev.getRawX() - x);
					offsetRawY = (int) (ev.getRawY() - y);
					dragParent = dragTabLayout;
					// Rebuilding the drawing cache makes the snapshot show the cell's current
					// content. createBitmap makes a copy, so the snapshot outlives the cache.
					dragTabLayout.destroyDrawingCache();
					dragTabLayout.setDrawingCacheEnabled(true);
					Bitmap dragImage = Bitmap.createBitmap(dragTabLayout.getDrawingCache());
					vibrator.vibrate(50);// 设置震动时间
					if (dragListener != null)
						dragListener.onDragStart();
					createDragView(dragImage, (int) ev.getRawX(), (int) ev.getRawY());
					setAdapterDragState();
					// The real cell is hidden so that only the floating copy is seen moving.
					dragTabLayout.setVisibility(View.INVISIBLE);
					isAnimating = false;
					// Stops parent views from taking the gesture while the drag lasts.
					requestDisallowInterceptTouchEvent(true);
					return true;
				} else {
					return false;
				}
			}
		};
		setOnItemLongClickListener(onItemLongClickListener);
	}

	public void createDragView(Bitmap bm, int x, int y) {
		// Removing any earlier copy first means at most one floating view exists.
		removeDragView();
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		dragLayoutParams.x = x - touchOffsetX;
		dragLayoutParams.y = y - touchOffsetY;
		dragLayoutParams.width = (int) (dragScale * bm.getWidth());
		dragLayoutParams.height = (int) (dragScale * bm.getHeight());
		// Not focusable and not touchable, so touches keep reaching the grid. Laid out in screen
		// coordinates so that raw touch positions place it.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		dragLayoutParams.windowAnimations = 0;
		
		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Kept in a field so removeDragView can remove the view from the same WindowManager.
		windowManager.addView(iv, dragLayoutParams);
		dragView = iv;
	}

	private void removeDragView() {
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the floating window when the grid leaves the window, so the copy does not stay
		// on screen.
		removeDragView();
		super.onDetachedFromWindow();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large size makes the grid measure all its rows and report
		// their full height instead of scrolling inside itself.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	private void setAdapterDragState() {
		((DragTabAdapter) getAdapter()).setDropped(false);
	}

	public Animation createTranslateAnimation(float xOffset, float yOffset) {
		// The offsets are in multiples of the cell's own size; 1.0 moves it by one cell width or
		// height.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, xOffset,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, yOffset);
		// fillAfter keeps each shifted cell in place until the adapter reorders the items.
		animation.setFillAfter(true);
		animation.setDuration(300);
		return animation;
	}

	/**
	 * 更新拖动
	 * @param x
	 * @param y
	 */
	public void updateDragPosition(int x, int y) {
		// Nothing happens while the finger is outside any cell or still over the dragged cell.
		int tempPosition = pointToPosition(x, y);
		if (tempPosition == AdapterView.INVALID_POSITION || tempPosition == dragPosition)
			return;
		// A cell cannot be moved onto a top item unless that item is marked as not in the tab.
		if (dataList != null && dataList.get(tempPosition).getIsTop() == 1 && !dataList.get(tempPosition).isNotInTab())
			return;
		dropPosition = tempPosition;
		
		// Every step is measured from originalPosition, so after this the delta below is always
		// dropPosition - dragPosition. For example, dragging from 2 to 5 gives 3, and cells 3, 4
		// and 5 shift.
		if(dragPosition != originalPosition)
		{
			dragPosition = originalPosition;
		}
		
		int lastDragPosition = (dragPosition != originalPosition && dragPosition == dropPosition) ? 0 : dropPosition - dragPosition;

		if (lastDragPosition == 0)
			return;
		// 絕對 Math.abs(-1)=1  Math.abs(-3)=3  Math.abs(3)=3
		int moveCount = Math.abs(lastDragPosition);
		float xOffset = 0.0F;
		float yOffset = 0.0F;
		if (tempPosition != dragPosition) 
		{
			// 设置不可见,变透明
			((ViewGroup) getChildAt(dragPosition)).setVisibility(View.INVISIBLE);
			// A shift of one cell plus its gap, in cell widths. For example, a 30 px gap and 150
			// px cells give 1.2.
			float xSpacingValue = (float) xSpacing / itemWidth + 1;
			float ySpacingValue = (float) ySpacing / itemHeight + 1;
			Log.d("x_vlaue", "x_vlaue = " + xSpacingValue);
			// 更新每一个item位置
			for (int i = 0; i < moveCount; i++) {
				if(lastDragPosition > 0) // 后面移动
				{
					animTargetPosition = dragPosition + i + 1;
					// Moving forward, a cell in the dragged cell's row moves one cell left. A cell
					// at column 0 of a later row moves to column 3 of the row above: right three
					// cells and up one. In the 2-to-5 example, cell 3 moves left, cell 4 moves
					// right and up, and cell 5 moves left.
					if((dragPosition / numColumns == animTargetPosition / numColumns))
					{
						xOffset = -xSpacingValue;
						yOffset = 0.0F;
					}
					else
					{
						if((animTargetPosition%4)==0)
						{
							xOffset = xSpacingValue*3;
							yOffset = -ySpacingValue;
						}
						else
						{
							xOffset = -xSpacingValue;
							yOffset = 0.0F;
						}
					}
				}
				else
				{
					// Moving backward mirrors this: a cell at column 3 of an earlier row moves to
					// column 0 of the next row, so left three cells and down one.
					animTargetPosition = dragPosition - i - 1;
					if ((dragPosition / numColumns == (animTargetPosition) / numColumns))
					{
						xOffset = xSpacingValue;
						yOffset = 0.0F;
					}
					else
					{
						if(((animTargetPosition + 1)%4) == 0)
						{
							xOffset = -xSpacingValue*3;
							yOffset = ySpacingValue;
						}
						else
						{
							xOffset = xSpacingValue;
							yOffset = 0.0F;
						}
					}
				}
				
				// Adapter positions are used directly as child indexes here.
				ViewGroup moveView = (ViewGroup) getChildAt(animTargetPosition);
				Animation animation = createTranslateAnimation(xOffset, yOffset);
				moveView.startAnimation(animation);
				// Only the animation on the drop cell is tagged, so the reorder runs once per
				// step.
				if(animTargetPosition == dropPosition)
				{
					lastAnimationTag = animation.toString();
				}
				// Captured for this step, because the dropPosition field can change before the
				// animation ends.
				final int targetPosition = dropPosition;
				animation.setAnimationListener(new TranslateAnimation.AnimationListener() 
				{
					@Override
					public void onAnimationStart(Animation animation) 
					{
						isAnimating = true;
					}
	
					@Override
					public void onAnimationRepeat(Animation animation) 
					{
					
					}
	
					@Override
					public void onAnimationEnd(Animation animation) 
					{
						// Only the tagged animation's end commits the step. The adapter moves the
						// item from originalPosition to targetPosition, both positions then point
						// to the new spot, and moves are processed again.
						if (animation.toString().equalsIgnoreCase(lastAnimationTag))
						{
							
							((DragTabAdapter) getAdapter()).setDragPostion(originalPosition, targetPosition);
							originalPosition = targetPosition;
							dragPosition = targetPosition;
							isAnimating = false;
						}
					}
				});
			}
		}
	}
	
	public List<RecommendData> getDataList()
	{
		return dataList;
	}

	/**
	 * Replaced at each drag start by the adapter's item list.
	 */
	public void setDataList(List<RecommendData> dataList)
	{
		this.dataList = dataList;
	}
	
	public DragListener getDragListener() 
	{
		return dragListener;
	}

	public void setDragListener(DragListener dragListener) 
	{
		this.dragListener = dragListener;
	}
	
	/**
	 * 长按开始拖动时的回调
	 */
	public interface DragListener 
	{
		/**
		 * Called once per drag, after the vibration and before the floating copy is created.
		 */
		public void onDragStart();
	}

}
