/*
 * Wraps a PopupWindow tied to an anchor view. The constructor creates the window with the anchor's
 * context and a touch interceptor that dismisses it on outside touches. The caller sets content
 * with setContentView2 or setContentViewLayout and may set a background. Each show method applies
 * shared window settings through applyPopupSettings, then picks an animation and a position
 * relative to the anchor or the screen. Content must be set before any show call, or
 * applyPopupSettings throws IllegalStateException.
 */
package com.zalvafen.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zalvafen.video.R;
import com.zalvafen.video.utils.LogUtil;

/**
 * 弹出窗口帮助
 * 
 * 
 */
public class PopupHelper {
	private String TAG = PopupHelper.class.getSimpleName();
    private final WindowManager windowManager; // 窗口管理者
	private final PopupWindow popupWindow; // 弹出窗体
	private View contentView; // 展示的View
	protected final View anchorView; // 参照物
	private Drawable background = null; // 背景布

	public PopupHelper(View anchor) {
		this.anchorView = anchor;

		// The window is created before the interceptor that refers to it is attached.
		popupWindow = new PopupWindow(anchorView.getContext());

		// 点击弹出对话框外部也能隐藏弹出的对话框
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Outside touches dismiss the window and are consumed; all other touches go
				// through to the content.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		windowManager = (WindowManager) anchorView.getContext().getSystemService(
				Context.WINDOW_SERVICE);

		// Called from the constructor, so an override runs before the subclass's own field
		// initializers and constructor body.
		onShow();
	}


	/**
	 * Applies the window settings before the popup is shown.
	 */
	private void applyPopupSettings(Boolean ignoreBounds) {
	    if(contentView == null) {
	        throw new IllegalStateException("setContentView was not called with a view to display.");
        }
		// The subclass hook runs first, so it can still change content or background before they
		// are applied below.
		onPrepare();

		// Without a background set, an empty BitmapDrawable is used so the window always has one.
		if (background == null) {
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popupWindow.setBackgroundDrawable(background);
		}

		// true gives full-width windows for showDropDownFromTop and showAtBottom; the other show
		// methods wrap the content.
		if (ignoreBounds) {
			popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		} else {
			popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		}

		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Content is set again on every show, so the view last given to setContentView2 is the one
		// used.
		popupWindow.setContentView(contentView);
	}

	/**
	 * Sets the background drawable
	 * 
	 * @param background
	 *            Background drawable
	 */
	public void setBackground(Drawable background) {
		this.background = background;
	}

	/**
	 * Sets the contentView to appear.
	 * 
	 * @param contentView
	 *            the view to appear
	 */
	public void setContentView2(View contentView) {
		this.contentView = contentView;
		// Kept in the field as well, because applyPopupSettings checks it and the positioning
		// methods measure it.
		popupWindow.setContentView(contentView);
	}

	/**
	 * Sets the contentView to appear.
	 * 
	 * @param layoutResID
	 *            the resource id of the layout
	 */
	public void setContentViewLayout(int layoutResID) {
		LayoutInflater inflator = (LayoutInflater) anchorView.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent, so the layout root's own layout parameters are not applied.
		setContentView2(inflator.inflate(layoutResID, null));
	}

	/**
	 * Set a callback for all exit events.
	 * 
	 * @param listener
	 *            onDismiss listener
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	/**
	 * Shows the popup as a drop-down without offsets.
	 */
	public void showAsDropDown() {
		showDropDown(0, 0);
	}
	
	/**
	 * 
	 * @param xOffset
	 *            水平偏移量
	 * @param yOffset
	 *            纵向偏移量
	 */
	public void showDropDown(int xOffset, int yOffset) {
		// Width wraps the content, and the window opens below the anchor shifted by the offsets.
		applyPopupSettings(false);
		popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu);
		popupWindow.showAsDropDown(anchorView, xOffset, yOffset);
	}
	
	/**
	 * 
	 * @param xOffset
	 *            水平偏移量
	 * @param yOffset
	 *            纵向偏移量
	 */
	public void showDropDownFromTop(int xOffset, int yOffset) {
		applyPopupSettings(true);
		popupWindow.setAnimationStyle(R.style.Animations_GrowFromTop);
		popupWindow.showAsDropDown(anchorView, xOffset, yOffset);
	}
	
	/**
	 * 
	 * @param xOffset
	 *            水平偏移量
	 * @param yOffset
	 *            纵向偏移量
	 */
    public void showAtBottom(int xOffset,int yOffset) {
        applyPopupSettings(true);
        popupWindow.setAnimationStyle(R.style.Animations_GrowFromBottom);
        // Placed at the bottom of the anchor's window at full width, not relative to the anchor's
        // own position.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, xOffset, yOffset);
    }

	/**
	 * Shows a popup positioned above or below the view, depending on available
	 * screen space.
	 */
	public void showAtCenter() {
		// Delegates with zero offsets, so the popup is centered horizontally on the screen and
		// placed above or below the anchor.
		showAboveAnchor(0, 0);
	}
	
	
	/**
     * @param xOffset
     *            水平偏移量
     * @param yOffset
     *            纵向偏移量
	 */
	public void showAtLeft(int xOffset, int yOffset) {
	    applyPopupSettings(false);
        // 动画效果
        popupWindow.setAnimationStyle(R.style.Animations_GrowFromLeft);
        // 获取需要在其上方显示的控件的位置信息
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // 获得控件高度和宽度
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());

        // 计算contentView的高和宽
        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Measured here because the window is not laid out yet and the position depends on the
        // content size.
        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();

        // 计算 PopupWindow 的显示位置绝对值
        int xPos = anchorRect.right - contentWidth  + xOffset;
        // The popup's right edge lines up with the anchor's right edge and its bottom with the
        // anchor's top, each shifted by the offsets.
        int yPos = anchorRect.top - contentHeight + yOffset;

        LogUtil.debug(TAG, " xPos = "+ xPos);

        // When the content is taller than the anchor's top coordinate there is no room above, so
        // the popup goes below and grows from the top. Example: anchor top 100 and content height
        // 150 put it at anchor bottom plus yOffset.
        if (contentHeight > anchorRect.top) {
            yPos = anchorRect.bottom + yOffset;
            popupWindow.setAnimationStyle(R.style.Animations_GrowFromTop);
        }
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);
	}
	
	/**
	 * @param xOffset 水平偏移量
	 * @param yOffset 纵向偏移量
	 */
	public void showAtRight(int xOffset, int yOffset) {
	    // Positions exactly as showAtLeft does; only the initial animation differs.
	    applyPopupSettings(false);
        // 动画效果
        popupWindow.setAnimationStyle(R.style.Animations_GrowFromBottom);
        // 获取需要在其上方显示的控件的位置信息
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // 获得控件高度和宽度
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());
        
        // 计算contentView的高和宽
        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();
        
        // 计算 PopupWindow 的显示位置绝对值
        int xPos = anchorRect.right - contentWidth  + xOffset;
        int yPos = anchorRect.top - contentHeight + yOffset;
        
        
        if (contentHeight > anchorRect.top) {
            yPos = anchorRect.bottom + yOffset;
            popupWindow.setAnimationStyle(R.style.Animations_GrowFromTop);
        }
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * Shows a popup positioned above or below the view, depending on available
	 * screen space, horizontally centered on the screen.
	 * 
	 * @param xOffset
	 *            horizontal offset
	 * @param yOffset
	 *            vertical offset
	 */
	public void showAboveAnchor(int xOffset, int yOffset) {
	    applyPopupSettings(false);
		// 动画效果
	    popupWindow.setAnimationStyle(R.style.Animations_GrowFromBottom);
		// 获取需要在其上方显示的控件的位置信息
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		// 获得控件高度和宽度
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());
		
		// 计算contentView的高和宽
        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();
        
        //获得屏幕宽度和高度
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();

		// 计算 PopupWindow 的显示位置绝对值
		int xPos = (width - contentWidth) / 2  + xOffset;
		// xPos centers the popup on the display width, not on the anchor: a 1080-pixel display and
		// 600-pixel content give 240 plus xOffset. yPos puts it above the anchor unless the check
		// below moves it under.
		int yPos = anchorRect.top - contentHeight + yOffset;
		
		
		if (contentHeight > anchorRect.top) {
			yPos = anchorRect.bottom + yOffset;
			popupWindow.setAnimationStyle(R.style.Animations_GrowFromTop);
		}
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);
	}
	
	

	/**
	 * Hook run once from the constructor; empty by default.
	 */
	protected void onShow() {
	}

	/**
	 * Hook run at the start of every show, before the window settings are applied; empty by
	 * default.
	 */
	protected void onPrepare() {
	}

	public void logViewInfo(View v){
		/* 调试信息 */
		LogUtil.debug(TAG, "View---------------->" + v.toString());
		Rect rect = new Rect();
		int w = v.getWidth(); // get width
		int h = v.getHeight(); // get height

		LogUtil.debug(TAG, "View.Width--->" + w);
		LogUtil.debug(TAG, "View.Height--->" + h);

		// One Rect and one location array are reused for each pair of readings, each logged before
		// being overwritten.
		v.getLocalVisibleRect(rect);
		LogUtil.debug(TAG, "LocalVisibleRect--->" + rect);

		v.getGlobalVisibleRect(rect);
		LogUtil.debug(TAG, "GlobalVisibleRect--->" + rect);

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		LogUtil.debug(TAG, "ScreenX--->" + x + "  ScreenY--->" + y);
		v.getLocationInWindow(location);
		x = location[0];
		y = location[1];
		LogUtil.debug(TAG, "WindowX--->" + x + "  WindowY--->" + y);

		LogUtil.debug(TAG, "left:" + v.getLeft());
		LogUtil.debug(TAG, "right:" + v.getRight());
		LogUtil.debug(TAG, "Top:" + v.getTop());
		LogUtil.debug(TAG, "Bottom:" + v.getBottom());
	}
	
	/**
	 * 弹窗消失
	 */
	public void dismiss(){
		popupWindow.dismiss();
	}

}
