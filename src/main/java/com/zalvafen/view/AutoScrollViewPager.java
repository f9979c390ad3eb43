package com.zalvafen.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * 可自动滚动的ViewPager，调用startAutoScroll()启用自动滚动
 */
public class AutoScrollViewPager extends ViewPager {

	/**
	 * 默认显示间隔时间
	 */
	public static final int DEFAULT_INTERVAL = 1500;

	/**
	 * 滚动方向 （反向滚动）
	 */
	public static final int DIRECTION_LEFT = 0;

	/**
	 * 滚动方向 (正向滚动)
	 */
	public static final int DIRECTION_RIGHT = 1;

	/**
	 * no special handling when sliding at the first or last item
	 */
	public static final int SLIDE_BORDER_MODE_CYCLE = 0;

	/**
	 * when at the first or last item, resets the current item and keeps the touch
	 */
	public static final int SLIDE_BORDER_MODE_TO_PARENT = 1;

	/**
	 * when at the first or last item, lets the outer container intercept the touch
	 */
	public static final int SLIDE_BORDER_MODE_SLIDE = 2;

	/**
	 * what of the auto scroll message
	 */
	public static final int SCROLL_WHAT = 0;

	/**
	 * 循环滚动条数
	 */
	private int cycleCount = -1;

	/**
	 * auto scroll time in milliseconds, default is
	 * {@link #DEFAULT_INTERVAL}
	 */
	private long interval = DEFAULT_INTERVAL;

	/**
	 * auto scroll direction, default is {@link #DIRECTION_RIGHT}
	 */
	private int direction = DIRECTION_RIGHT;

	/**
	 * whether automatic cycle when auto scroll reaching the last or first item,
	 * default is true
	 */
	private boolean cycle = true;

	/**
	 * whether stop auto scroll when touching, default is true
	 */
	private boolean stopScrollWhenTouch = true;

	/**
	 * how to process when sliding at the last or first item, default is
	 * {@link #SLIDE_BORDER_MODE_CYCLE}
	 */
	private int slideBorderMode = SLIDE_BORDER_MODE_CYCLE;

	/**
	 * whether animating when auto scroll reaching the last or first item,
	 * default is true
	 */
	private boolean borderAnimation = true;

	private Handler handler;

	private boolean isAutoScrolling = false;

	private boolean isStoppedByTouch = false;

	private float lastTouchX = 0;

	private float downTouchX = 0;

	private ScaledScroller scroller = null;

	public AutoScrollViewPager(final Context context) {
		super(context);
		init();
	}

	public AutoScrollViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The handler is created before the scroller is swapped, so auto scroll can be started right
	 * after construction.
	 */
	private void init() {
		handler = new ScrollHandler();
		initScroller();
	}

	/**
	 * start auto scroll, first scroll delay time is {@link #getInterval()}
	 */
	public void startAutoScroll() {
		isAutoScrolling = true;
		// The first step waits one full interval, not zero.
		sendScrollMessage(interval);
	}

	/**
	 * start auto scroll
	 * 
	 * @param delayTimeInMills
	 *            first scroll delay time
	 */
	public void startAutoScrollDelayed(final int delayTimeInMills) {
		isAutoScrolling = true;
		sendScrollMessage(delayTimeInMills);
	}

	/**
	 * stop auto scroll
	 */
	public void stopAutoScroll() {
		isAutoScrolling = false;
		// Only pending steps are cancelled; a scroll animation already running completes.
		handler.removeMessages(SCROLL_WHAT);
	}
	
	/**
	 * 设置滚动速度
	 * @param f
	 */
	public void setScrollDurationFactor(double f) { 
		scroller.setDurationScale(f);
	} 

	/**
	 * set auto scroll time in milliseconds, default is
	 * {@link #DEFAULT_INTERVAL}
	 * 
	 * @param interval
	 */
	public void setInterval(final long interval) {
		this.interval = interval;
	}

	/**
	 * get auto scroll time in milliseconds, default is
	 * {@link #DEFAULT_INTERVAL}
	 * 
	 * @return the interval
	 */
	public long getInterval() {
		return interval;
	}

	/**
	 * get auto scroll direction
	 * 
	 * @return {@link #DIRECTION_LEFT} or {@link #DIRECTION_RIGHT}, default is
	 *         {@link #DIRECTION_RIGHT}
	 */
	public int getDirection() {
		// Any value other than DIRECTION_LEFT counts as right.
		return (direction == DIRECTION_LEFT ? DIRECTION_LEFT : DIRECTION_RIGHT);
	}

	/**
	 * set auto scroll direction
	 * 
	 * @param direction
	 *            {@link #DIRECTION_LEFT} or {@link #DIRECTION_RIGHT}, default
	 *            is {@link #DIRECTION_RIGHT}
	 */
	public void setDirection(final int direction) {
		this.direction = direction;
	}

	/**
	 * whether automatic cycle when auto scroll reaching the last or first item,
	 * default is true
	 * 
	 * @return the cycle
	 */
	public boolean isCycle() {
		return cycle;
	}

	/**
	 * set whether automatic cycle when auto scroll reaching the last or first
	 * item, default is true
	 * 
	 * @param cycle
	 */
	public void setCycle(final boolean cycle) {
		this.cycle = cycle;
	}

	/**
	 * Default -1; onTouchEvent uses it as a modulus in the border modes, so it must be set to a
	 * non-zero page count before those modes are used.
	 */
	public int getCycleCount() {
		return cycleCount;
	}

	public void setCycleCount(final int cycleCount) {
		this.cycleCount = cycleCount;
	}

	/**
	 * set whether stop auto scroll when touching, default is true
	 * 
	 * @param stopScrollWhenTouch
	 */
	public void setStopScrollWhenTouch(final boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	/**
	 * get how to process when sliding at the last or first item
	 * 
	 * @return the slideBorderMode {@link #SLIDE_BORDER_MODE_CYCLE},
	 *         {@link #SLIDE_BORDER_MODE_TO_PARENT},
	 *         {@link #SLIDE_BORDER_MODE_SLIDE}, default is
	 *         {@link #SLIDE_BORDER_MODE_CYCLE}
	 */
	public int getSlideBorderMode() {
		return slideBorderMode;
	}

	/**
	 * set how to process when sliding at the last or first item
	 * 
	 * @param slideBorderMode
	 *            {@link #SLIDE_BORDER_MODE_CYCLE},
	 *            {@link #SLIDE_BORDER_MODE_TO_PARENT},
	 *            {@link #SLIDE_BORDER_MODE_SLIDE}, default is
	 *            {@link #SLIDE_BORDER_MODE_CYCLE}
	 */
	public void setSlideBorderMode(final int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	/**
	 * whether animating when auto scroll at the last or first item, default is
	 * true
	 * 
	 * @return the borderAnimation
	 */
	public boolean isBorderAnimation() {
		return borderAnimation;
	}

	/**
	 * set whether animating when auto scroll at the last or first item, default
	 * is true
	 * 
	 * @param borderAnimation
	 */
	public void setBorderAnimation(final boolean borderAnimation) {
		this.borderAnimation = borderAnimation;
	}

	private void sendScrollMessage(final long delayTimeInMills) {
		/** remove messages before, keeps one message is running at most **/
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
	}

	/**
	 * Replaces ViewPager's private mScroller through reflection, using its own interpolator so the
	 * curve is unchanged; on failure the stock scroller stays and scroller remains null.
	 */
	private void initScroller() {
		try {
			Field mScroller = null;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);

			Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
			sInterpolator.setAccessible(true);

			scroller = new ScaledScroller(getContext(), (Interpolator) sInterpolator.get(null));
			mScroller.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();

		}

	}
	
	/**
	 * scroll only once
	 */
	public void scrollToNextItem() {
		PagerAdapter adapter = getAdapter();
		int currentItem;
		int totalCount;
		// Empty or single-page adapters never scroll.
		if (adapter == null || (totalCount = adapter.getCount()) <= 1) {
			return;
		}

		currentItem = getCurrentItem();
		if (direction == DIRECTION_LEFT) {
			currentItem--;
		} else {
			currentItem++;
		}

		// Past either end it wraps only when cycle is set; otherwise it stays put.
		if (currentItem < 0) {
			if (cycle) {
				// A wrap uses borderAnimation instead of always animating, so the jump across all
				// pages can be instant.
				setCurrentItem(totalCount - 1, borderAnimation);
			}
		} else if (currentItem == totalCount) {
			
			if (cycle) {
				setCurrentItem(0, borderAnimation);
			}

		} else {
			setCurrentItem(currentItem, true);
		}

	}
	

	private class ScrollHandler extends Handler {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCROLL_WHAT:
				scrollToNextItem();
				// Rescheduling after every step keeps the loop running until stopAutoScroll
				// removes the message.
				sendScrollMessage(interval);
				break;

			default:
				break;
			}
		}

	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		if (stopScrollWhenTouch) {
			// A touch pauses auto scroll and the release resumes it, but only when the touch
			// itself did the pausing.
			if ((ev.getAction() == MotionEvent.ACTION_DOWN) && isAutoScrolling) {
				isStoppedByTouch = true;
				stopAutoScroll();
			} else if (ev.getAction() == MotionEvent.ACTION_UP && isStoppedByTouch) {
				isStoppedByTouch = false;
				startAutoScroll();
			}
		}

		if (slideBorderMode == SLIDE_BORDER_MODE_SLIDE || slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
			lastTouchX = ev.getX();
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downTouchX = lastTouchX;
			}
			final int currentItem = getCurrentItem();
			PagerAdapter adapter = getAdapter();

			int pageCount = (adapter == null ? 0 : adapter.getCount());
			/**
			 * if not scroll to border (first or last), requestDisallowIntercept
			 * at first
			 */
			if ((!((currentItem % getCycleCount() == 0 && downTouchX <= lastTouchX) || (currentItem % getCycleCount() == getCycleCount() - 1 && downTouchX >= lastTouchX)))) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {

				if (slideBorderMode == SLIDE_BORDER_MODE_SLIDE) {
					getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					if (pageCount > 1) {
						setCurrentItem(currentItem, borderAnimation);
					}
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
		} else {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(ev);
	}

	public boolean isStopScrollWhenTouch() {
		return stopScrollWhenTouch;
	}
}
