/*
 * Captures the player's current frame, shows it as a preview inside a full-window popup, saves it
 * as a PNG and offers share buttons for it. show checks that the owning activity is on top and not
 * finishing, then calls captureScreen before showAtLocation, so the preview and imagePath are
 * ready when the popup appears. captureScreen pauses playback if it was running and records this
 * in isNeedStartPlay. The dismiss listener, reached by the cancel button or the Back key, reads
 * that flag to resume. Each share button passes the saved file path and a numeric channel to
 * ShareHelper.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.video.R;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.FileUtils2;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.view.MyImageView;

import java.io.File;
import java.util.List;

/**
 * 截屏+分享的弹出框
 * 
 * 
 */
public class ScreenshotSharePopup extends PopupWindow implements View.OnClickListener{
	private Context context;
	private LayoutInflater inflater;
	private MyImageView iv_savescrren_show;
	private TextView tv_savescrren_concal;
	private TextView tv_weixin;
	private TextView tv_weixin_friend;
	private TextView tv_yixin;
	private TextView tv_yixin_friend;
	private TextView tv_weibo_share;
	private TextView tv_share_qq;
	private ShareHelper shareHelper;
	/**
	 * Absolute path of the most recent saved screenshot, replaced on each captureScreen and handed
	 * to every share option.
	 */
	private String imagePath = "";
	private MediaPlayer2 player;
	/**
	 * True only between a captureScreen that paused a playing player and the next dismiss. This
	 * keeps the popup from starting playback that the user had paused.
	 */
	private boolean isNeedStartPlay = false;

	public ScreenshotSharePopup(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.pop_savescreen, null);
		initViews(view);
		setContentView(view);
	}

	/**
	 * The view must already have layout params from its parent in the inflated layout;
	 * getLayoutParams would otherwise return null and the assignments would fail.
	 */
	private void setWidthAndHeight(View view) {
		ViewGroup.LayoutParams params = view
				.getLayoutParams();
		// Preview size is half of PlayerSettings.fullScreenWidth by half of fullScreenHeight. For example,
		// 1920 and 1080 give a 960x540 preview.
		params.width = PlayerSettings.fullScreenWidth / 2;
		params.height = PlayerSettings.fullScreenHeight / 2;
		view.setLayoutParams(params);
	}

	private void initViews(View view) {
		setTouchable(true);
		// Focusable, so the popup window receives key events and the Back handler below can run.
		// Outside touches do not dismiss it.
		setFocusable(true);
		setOutsideTouchable(false);
		view.setFocusableInTouchMode(true);
		// The player is fetched once here and reused for capture, pause and resume.
		player = PlayerFactory.getPlayer(context);

		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back dismisses the popup and is consumed. Dismissing runs the listener below, so
				// playback resumes exactly as it does for the cancel button.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					return true;
				}
				return false;
			}
		});

		// Playback is resumed here and VideoPlayerFragment.autoPaused is cleared, but only when
		// captureScreen paused the player itself.
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if (isNeedStartPlay) {
					player.start();
					VideoPlayerFragment.autoPaused = false;
					isNeedStartPlay = false;
				}
			}
		});

		iv_savescrren_show = (MyImageView) view.findViewById(R.id.iv_savescrren_show);
		setWidthAndHeight(iv_savescrren_show);

		tv_savescrren_concal = (TextView) view.findViewById(R.id.tv_savescreen_cancel);
		tv_savescrren_concal.setOnClickListener(this);

		tv_weixin = (TextView) view.findViewById(R.id.tv_weixin);
		tv_weixin_friend = (TextView) view.findViewById(R.id.tv_weixin_friend);
		tv_yixin = (TextView) view.findViewById(R.id.tv_yixin);
		tv_yixin_friend = (TextView) view.findViewById(R.id.tv_yixin_friend);
		tv_weibo_share = (TextView) view.findViewById(R.id.tv_weibo_share);
		tv_share_qq = (TextView) view.findViewById(R.id.tv_share_qq);

		tv_weixin.setOnClickListener(this);
		tv_weixin_friend.setOnClickListener(this);
		tv_yixin.setOnClickListener(this);
		tv_yixin_friend.setOnClickListener(this);
		tv_weibo_share.setOnClickListener(this);
		tv_share_qq.setOnClickListener(this);
	}

	public void show() {
		// Same guard as the definition popup: show nothing if another activity is on top of the
		// task or this one is finishing.
		ActivityManager manager = (ActivityManager) ((Activity)context).getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> appTasks = manager.getRunningTasks(1);
		if (appTasks != null && appTasks.size() > 0) {
			if (!appTasks.get(0).topActivity.equals(((Activity) context).getComponentName())) {
				return;
			}
		}

		if (((Activity)context).isFinishing()) {
			return;
		}

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.video_type1_bj));
		// Runs before showAtLocation, so the preview already holds the frame and playback is
		// paused when the popup becomes visible.
		captureScreen();
		// The y offset of the status bar height places the popup's top just below the status bar.
		showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP,0, CommonUtils.getStatusBarHeight());

	}

	/**
	 *  截图
	 */
	private void captureScreen() {
		Bitmap bitmap = player.getCurrentBitmap();
		iv_savescrren_show.setImageBitmap(bitmap);

//		截图时 如果正在播放 自动暂停播放
		if (player.isPlaying()) {
			// The flag is set before pausing, and only when playing was true, so dismiss resumes
			// only playback this method stopped.
			isNeedStartPlay = true;
			player.pause();
			VideoPlayerFragment.autoPaused = true;
		}

//		截图保存
		File file = new File(new File(FileUtils2.getSaveDir()), "IJK-FRAME"+System.currentTimeMillis()+".png");
		imagePath = file.getAbsolutePath();
		FileUtils2.saveBitmap(bitmap, file, false);// 保存截图
		Uri uri = Uri.fromFile(file);
		// Announces the new file to the media scanner so gallery apps can list it.
		context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
	}

	@Override
	public void onClick(View view) {
		// ShareHelper is obtained on the first click and then reused; the cast requires the
		// context to be an Activity.
		if (shareHelper == null) {
			shareHelper = ShareHelper.getInstance(((Activity) context));
		}
		switch (view.getId()) {
			case R.id.tv_savescreen_cancel:
				dismiss();
				break;

			case R.id.tv_weixin:
				// The numeric channel passed to shareViaThirdOption is the same value written to
				// AppConfig.shareChannel. Note that QQ uses 5 and Weibo uses 6.
				shareHelper.shareViaThirdOption(imagePath, 1, this);
				AppConfig.shareChannel = "1";
				break;

			case R.id.tv_weixin_friend:
				shareHelper.shareViaThirdOption(imagePath, 2, this);
				AppConfig.shareChannel = "2";
				break;

			case R.id.tv_yixin:
				shareHelper.shareViaThirdOption(imagePath, 3, this);
				AppConfig.shareChannel = "3";
				break;

			case R.id.tv_yixin_friend:
				shareHelper.shareViaThirdOption(imagePath, 4, this);
				AppConfig.shareChannel = "4";
				break;

			case R.id.tv_weibo_share:
				shareHelper.shareViaThirdOption(imagePath, 6, this);
				AppConfig.shareChannel = "6";
				break;

			case R.id.tv_share_qq:
				shareHelper.shareViaThirdOption(imagePath, 5, this);
				AppConfig.shareChannel = "5";
				break;

			case R.id.tv_sharegif_cancel:
				dismiss();
				break;
		}
	}
}
