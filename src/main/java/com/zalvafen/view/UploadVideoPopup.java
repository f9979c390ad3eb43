/*
 * Bottom popup with record, local-video and cancel buttons that forwards each click to an optional
 * OnUploadActionListener. Button clicks don't dismiss the popup, so the listener decides when to
 * close it. The touch listener on the content view dismisses the popup when a touch is released
 * above the view's top offset.
 */
package com.zalvafen.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zalvafen.video.R;

public class UploadVideoPopup extends PopupWindow implements View.OnClickListener,View.OnTouchListener{
	private OnUploadActionListener listener;
	private Button recordButton;
	private Button localButton;
	private Button cancelButton;
	private View popupView;

	public UploadVideoPopup(Context context, OnUploadActionListener listener) {
		super(context);
		this.listener=listener;
		
		popupView = LayoutInflater.from(context).inflate(R.layout.popupwindow_uploadvedio, null);
		initViews(popupView);
		setContentView(popupView);
		
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_window_anim);
		// With a null background, dismissal from a touch outside is left to the content view's
		// touch listener.
		setBackgroundDrawable(null);

		popupView.setOnTouchListener(this);
	}

	private void initViews(View root) {
		
		  recordButton = (Button) root.findViewById(R.id.popupwindow_uploadvedio_record);
		  
		  localButton = (Button) root.findViewById(R.id.popupwindow_uploadvedio_local);
		  
		  cancelButton = (Button) root.findViewById(R.id.popupwindow_uploadvedio_cancel);
		  
		  recordButton.setOnClickListener(this);
		  localButton.setOnClickListener(this);
		  cancelButton.setOnClickListener(this);

	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popupwindow_uploadvedio_cancel:
			if (listener != null) {
				listener.onCancel();
			}
			break;
		case R.id.popupwindow_uploadvedio_local:
			if (listener != null) {
				listener.onLocalVideoClicked();
			}
			break;
		case R.id.popupwindow_uploadvedio_record:
			if (listener != null) {
				listener.onRecordClicked();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Compares the event's y, held in x, with popupView's top: with a top of 200, a release at
		// y 150 dismisses. Returning true consumes every touch on the content view, not just
		// releases.
		int height = popupView.getTop();
		int x = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (x < height) {
				dismiss();
			}
		}
		return true;
	}

	public interface OnUploadActionListener {
		void onLocalVideoClicked();
		void onRecordClicked();
		void onCancel();
	}
	
}
