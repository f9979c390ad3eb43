/*
 * A relative layout that inflates one activity item layout and exposes setters for its cover
 * image, title, play state and join count. Callers reach the inner views only through these
 * methods or getImageView, so each setter writes straight into one child view.
 */
package com.zalvafen.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.utils.URLUtil2;

public class ActiveImageView extends RelativeLayout {

	public static final String TAG = "ActiveImageView";
	private MyImageView imageView;
	private TextView activeTitleView;
	private TextView playStateView;
	private TextView joinNumberView;

	public ActiveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ActiveImageView(Context context) {
		super(context);
		initView(context);
	}

	public void initView(Context context) {
		// The item is inflated without a parent, then added at full width and wrap-content height,
		// centred by the gravity set below.
		View view = LayoutInflater.from(context).inflate(R.layout.active_item, null);
		imageView = (MyImageView) view.findViewById(R.id.active_item_cover);
		activeTitleView = (TextView) view.findViewById(R.id.active_item_title);
		playStateView = (TextView) view.findViewById(R.id.active_item_playing);
		joinNumberView = (TextView) view.findViewById(R.id.active_item_join_number);
		setGravity(Gravity.CENTER);
		addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public MyImageView getImageView() {
		return imageView;
	}

	public void setImage(String url) {
		// Empty strings and URLs that URLUtil2 does not accept as images are ignored, so the
		// previous image stays.
		if (!TextUtils.isEmpty(url) && URLUtil2.isImageUrl(url)) {
			imageView.setImage(url);
		}
	}

	@Override
	public void setBackgroundResource(int resId) {
		imageView.setBackgroundResource(resId);
	}

	public void setActiveTitle(String title) {
		activeTitleView.setText(title);
	}

	public void setActivePlayStateBackground(int resId) {
		playStateView.setBackgroundResource(resId);
	}

	/**
	 * Takes a string resource id rather than text.
	 */
	public void setActivePlayState(int plauStateId) {
		playStateView.setText(plauStateId);
	}

	public void setActiveJoinNum(String joinNum) {
		joinNumberView.setText(joinNum);
	}
}
