/*
 * Shows a small guide popup near the top right of the activity window while the video is full
 * screen, sized from the full-screen dimensions in PlayerSettings. The constructor inflates the
 * layout and wires the text's right-hand icon to close the popup and switch it off. After that,
 * show and showAt return without displaying anything. Otherwise showAt first checks that the
 * owning activity is the top activity of the running task and is not finishing, then sizes and
 * places the window.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.R;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.view.DrawableTextView;

import java.util.List;

/**
 * 点播，直播RTMP全屏清晰度切换引导界面
 *
 */
public class DefinitionPopup extends PopupWindow implements View.OnClickListener {
	public static final String TAG = "com.zalvafen.mediaplayer.e.e";
	private Context context;
	private LayoutInflater inflater;
	private DrawableTextView dialogText;
	private final float heightRatio = 0.15f;
	private final float widthRatio = 0.5f;
	/**
	 * Shared playback state, read only to decide whether episodes exist, which widens the
	 * right-hand offset.
	 */
	private PlayData settings = PlayData.getInstance();
	/**
	 * Cleared only by the right-icon click and never set back here, so one tap hides the guide for
	 * the rest of this instance's life.
	 */
	private boolean enabled = true;

	public DefinitionPopup(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popupwin_definition_dialog, null);
		setupViews(view);
		setContentView(view);
	}

	private void setupViews(View view) {
		setTouchable(true);
		view.setFocusableInTouchMode(true);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {

			}

		});
		dialogText = (DrawableTextView) view.findViewById(R.id.txt_dialog);
		// 点击右侧图标后关闭，且不再显示
		dialogText.setDrawableRightListener(new DrawableTextView.DrawableRightListener() {
			@Override
			public void onDrawableRightClick(View view) {
				dismissPopup();
				// Set after dismissing so that later show or showAt calls return at their first
				// check.
				enabled = false;
			}

		});
	}

	private void dismissPopup() {
		dismiss();
	}

	public void show() {
		if (!enabled) {
			return;
		}
		showAt(0, 0);
	}

	public void showAt(int paddingLeft, int paddingTop) {
		if (!enabled) {
			return;
		}
		// The constructor accepts any Context, but this cast needs an Activity; another Context
		// type throws ClassCastException here.
		ActivityManager manager = (ActivityManager) ((Activity)context).getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is fetched. If the list is null or empty, the top-activity check is
		// skipped and showing continues.
		List<ActivityManager.RunningTaskInfo> appTasks = manager.getRunningTasks(1);
		if (appTasks != null && appTasks.size() > 0) {
			if (!appTasks.get(0).topActivity.equals(((Activity) context).getComponentName())) {
				return;
			}
		}

		if (((Activity)context).isFinishing()) {
			return;
		}

		// Size is half of fullScreenWidth by 15% of fullScreenHeight. For example, 1920 and 1080 give
		// 960x162.
		setWidth((int) (PlayerSettings.fullScreenWidth * widthRatio));
		setHeight((int) (PlayerSettings.fullScreenHeight * heightRatio));
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// With Gravity.RIGHT this x offset counts inward from the right edge. The 56 taken off
		// next is in raw pixels, not dips, so the result depends on density.
		int leftMargin = (settings.hasEpisodes()) ? DensityUtils.dip2px(174) : DensityUtils.dip2px(114);
		leftMargin -= 56;
		// The y offset equals the popup's own height, so the popup's top edge sits one
		// popup-height below the window top, for example 162 when fullScreenHeight is 1080.
		showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.RIGHT | Gravity.TOP, leftMargin, (int) (PlayerSettings.fullScreenHeight * heightRatio));
		update();
	}

	@Override
	public void onClick(View v) {

	}
}
