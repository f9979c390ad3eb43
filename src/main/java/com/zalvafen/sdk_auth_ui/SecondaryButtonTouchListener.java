/*
 * Gives the same press feedback as ActionButtonTouchListener, but restores the resting value
 * 0xff04b486, the same one CountdownRunnable sets when it re-enables its button.
 */
package com.zalvafen.sdk_auth_ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下与抬起时切换按钮背景色
 */
class SecondaryButtonTouchListener implements View.OnTouchListener {

	final AuthDialog host;


	SecondaryButtonTouchListener(AuthDialog authDialog) {
		this.host = authDialog;
	}


	/**
	 * Returns false so the view still handles the click; actions other than down, up and outside
	 * leave the colour unchanged.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		int i;
		switch (motionEvent.getAction()) {
			default:
				return false;

			case MotionEvent.ACTION_DOWN:
				i = 0xffd8d8d8;
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				i = 0xff04b486;
				break;
		}
		view.setBackgroundColor(i);
		return false;
	}

}
