/*
 * Shows a small resolution list near the bottom-right of an anchor view. A row click stores the
 * chosen name, passes it to the listener, marks the row as selected in the adapter and dismisses
 * the popup. The listener is also handed to ResolutionAdapter when show() runs, so it should be
 * set before showing. OnDefinitionSelectListener lets callers receive the same choice under a
 * definition callback.
 */
package com.zalvafen.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.ResolutionAdapter;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StateViewManager;

/**
 * 档次切换
 */

public class ResolutionPopupWindow implements AdapterView.OnItemClickListener {

	public interface OnResolutionSelectedListener {
		void onResolutionSelected(String resName);
	}

	private Context context;
	private View anchorView;
	private PopupWindow popupWindow;
	private OnResolutionSelectedListener listener;
	private ResolutionAdapter resolutionAdapter;

	/**
	 * Null until a row is clicked; afterwards it holds the last choice made through this object.
	 */
	private String selectedResolution;

	public String getSelectedResolution() {
		return selectedResolution;
	}

	public ResolutionPopupWindow(Context context, View anchorView) {
		this.context = context;
		this.anchorView = anchorView;
	}

	public PopupWindow show() {
		View v = LayoutInflater.from(context).inflate(R.layout.video_resolution, null);
		// The width is one fifth of the StateViewManager screen width.
		popupWindow = new PopupWindow(v, StateViewManager.getInstance().getScreenWidth() / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		ListView resolutionsLV = (ListView) v.findViewById(R.id.Video_resolution); 		 
		resolutionAdapter = new ResolutionAdapter(context, listener);
		resolutionsLV.setOnItemClickListener(this);	
		resolutionsLV.setAdapter(resolutionAdapter);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bjchangevideo));
		popupWindow.setOutsideTouchable(false);
		// Offsets are 20 px from the right and 40 dp from the bottom; at density 2.0 the bottom
		// offset is 80 px.
		popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.RIGHT, 20, DensityUtils.dip2px(context, 40));
		return popupWindow;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's item at the position is cast to String, so its items must be strings.
		selectedResolution = (String) resolutionAdapter.getItem(position);
		if (null != listener) {
			listener.onResolutionSelected(selectedResolution);
		}
		// The selection is marked after the listener runs, then the window is dismissed.
		resolutionAdapter.setSelectedIndex(position);
		resolutionAdapter.notifyDataSetChanged();
		popupWindow.dismiss();
	}

	public void setListener(OnResolutionSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * The same choice told as a definition (resolution) name.
	 */
	public interface OnDefinitionSelectListener extends OnResolutionSelectedListener {
		void onDefinitionSelected(String definition);

		@Override
		default void onResolutionSelected(String resName) {
			onDefinitionSelected(resName);
		}
	}

	/**
	 * Returns this, so the call can be chained before getPopup().
	 */
	public ResolutionPopupWindow setOnDefinitionSelectListener(OnDefinitionSelectListener listener) {
		setListener(listener);
		return this;
	}

	/** Shows the popup and returns it. */
	public PopupWindow getPopup() {
		// Each call inflates and shows a new popup and replaces the stored window.
		return show();
	}

}
