/*
 * A RelativeLayout that infers keyboard visibility from its own bottom edge on each layout pass.
 * It remembers the largest bottom seen and treats any smaller bottom as the keyboard taking space.
 * The listener gets STATE_INIT on the first layout, STATE_SHOWN while the bottom is below that
 * maximum, and STATE_HIDDEN when a shrunk layout returns to it.
 */
package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 添加键盘显示/隐藏的监听的RelativeLayout
 * 
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
	
	/**
	 * 没有回调过键盘状态
	 */
	public static final byte STATE_INIT = -1;
	/**
	 * 键盘显示出来
	 */
	public static final byte STATE_SHOWN = -3;
	/**
	 * 键盘隐藏了
	 */
	public static final byte STATE_HIDDEN = -2;

	private static final String TAG = "KeyboardListenRelativeLayout";
	private boolean initialized = false;
	/**
	 * Largest bottom coordinate seen so far, taken as the full height with no keyboard.
	 */
	private int maxBottom;
	private boolean keyboardShown = false;
	private KeyboardStateListener stateListener;

	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置键盘隐藏/显示的回调方法
	 * 
	 * @param listener
	 */
	public void setOnKeyboardStateChangedListener(KeyboardStateListener listener) {
		// A listener set after the first layout pass never receives STATE_INIT.
		stateListener = listener;
	}

	public interface KeyboardStateListener {
		/**
		 * 键盘显示/隐藏的回调方法
		 * 
		 * @param state
		 <ul>
		 * <li>{@link KeyboardListenRelativeLayout#STATE_INIT}</li>
		 * <li>{@link KeyboardListenRelativeLayout#STATE_SHOWN}</li>
		 * <li>{@link KeyboardListenRelativeLayout#STATE_HIDDEN}</li>
		 * </ul>
		 */
		void onKeyboardStateChanged(int state);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!initialized) {
			initialized = true;
			maxBottom = b;
			if (stateListener != null) {
				stateListener.onKeyboardStateChanged(STATE_INIT);
			}
		} else {
			maxBottom = maxBottom < b ? b : maxBottom;
		}
		// Fires on every layout pass while the bottom is below the maximum, not only on the
		// change. For example, a maximum of 1800 and a bottom of 1100 reports shown.
		if (initialized && maxBottom > b) {
			keyboardShown = true;
			if (stateListener != null) {
				stateListener.onKeyboardStateChanged(STATE_SHOWN);
			}
		}
		// keyboardShown makes hidden follow only a shown. With a maximum of 1800, returning to
		// bottom 1800 reports hidden once.
		if (initialized && keyboardShown && maxBottom == b) {
			keyboardShown = false;
			if (stateListener != null) {
				stateListener.onKeyboardStateChanged(STATE_HIDDEN);
			}
		}
	}

}
