/*
 * Shows a popup at the bottom of the screen that lists the products of an AuthBean, using
 * OrderChoiceAdapter. A product choice reaches the listener through the adapter. The listener is
 * passed to the adapter inside show(), so it must be set before show() is called. Each show() or
 * getPopup() call inflates a new layout and a new PopupWindow, which replaces the field. Placement
 * depends on the screen orientation.
 */
package com.zalvafen.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zalvafen.video.order.adapter.OrderChoiceAdapter;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.ViewUtil;

public class OrderChoicePopup {

	private OnProductSelectedListener listener;

	public interface OnProductSelectedListener {
		void onProductSelected(AuthBean.Product product);
	}

	private Context context;
	private AuthBean authBean;
	/**
	 * Replaced on every show(); the cancel button dismisses whichever window is current.
	 */
	private PopupWindow popupWindow;

	public OrderChoicePopup(Context context, AuthBean authBean) {
		this.context = context;
		this.authBean = authBean;
	}

	public PopupWindow show() {
		View v = LayoutInflater.from(context).inflate(R.layout.popwin_more_order_choice, null);
		// The width comes from the StateViewManager screen width.
		popupWindow = new PopupWindow(v, StateViewManager.getInstance().getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,
				false);
		// 设置popupwindow外部点击无效
		popupWindow.setOutsideTouchable(false);
		// In landscape, showAtLocation is called only when the context is one of the two activity
		// types checked below.
		int screenOrientation = context.getResources().getConfiguration().orientation;
		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			popupWindow.setFocusable(false);
			int screenWidth = StateViewManager.getInstance().getScreenWidth();
			// Vertical offset from the bottom. For example, a screen width of 1080 and a content
			// height of 400 give (1080-400)/2 = 340.
			int if_location = (screenWidth - ViewUtil.measureViewHeight(v)) / 2;
			if (context instanceof VideoDetailNewActivity) {
				popupWindow.showAtLocation(((VideoDetailNewActivity) context).getWindow().getDecorView(),
						Gravity.BOTTOM, 0, if_location);
			} else if (context instanceof LiveInteractActivity) {
				popupWindow.showAtLocation(((LiveInteractActivity) context).getWindow().getDecorView(),
						Gravity.BOTTOM, 0, if_location);
			}
		} else {
			popupWindow.setFocusable(false);
			// In portrait the window is anchored on its own inflated view with a zero bottom
			// offset.
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, DensityUtils.dip2px(context, 0));
		}
		popupWindow.update();
		MyListView mListView = (MyListView) v.findViewById(R.id.lv_order_content);
		Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		// The listener is captured here, so calling setListener after show() does not reach this
		// adapter.
		OrderChoiceAdapter orderChoiceAdapter = new OrderChoiceAdapter(context, authBean, listener);
		mListView.setAdapter(orderChoiceAdapter);
		return popupWindow;
	}

	public void setListener(OnProductSelectedListener listener) {
		this.listener = listener;
	}

	/** OnProductSelectedListener under its other name. */
	public interface OnProductSelectListener extends OnProductSelectedListener {
	}

	/**
	 * Returns this, so the call can be chained before getPopup().
	 */
	public OrderChoicePopup setOnProductSelectListener(OnProductSelectListener listener) {
		setListener(listener);
		return this;
	}

	/** Shows the popup and returns it. */
	public PopupWindow getPopup() {
		// Each call builds and shows a new popup.
		return show();
	}
}
