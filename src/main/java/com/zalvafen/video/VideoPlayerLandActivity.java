/*
 * Hosts the landscape video player: it loads a VideoPlayerFragment under tag "A" with the intent
 * extras, or with the bundle saved when the system destroyed the activity, and passes volume, menu
 * and focus events to that fragment. It also turns the screen by hand, using the readings from an
 * OrientationEventListener. playParams is the shared state: it is read when the fragment is built,
 * replaced by onNewIntent, stamped with the play offset in onSaveInstanceState and read again in
 * onDestroy. On a restore, building the fragment waits for window focus, so onWindowFocusChanged
 * finishes what onCreate deferred. The listener is enabled in onResume and disabled in onPause and
 * onDestroy.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.OrientationEventListener;

import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.floatingplayer.FloatingWindowService;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.FileUtils;
import com.zalvafen.video.utils.LogUtil;

public class VideoPlayerLandActivity extends BaseActivity {

	
	private static final String TAG = "VideoPlayerLandActivity";
	
	private VideoPlayerFragment playerFragment;
	
	private boolean windowFocused;
	/**
	 * pendingRestore marks a restored instance whose fragment has not been rebuilt yet; whichever
	 * of onCreate or onWindowFocusChanged builds the fragment clears it.
	 */
	private boolean pendingRestore = false;
	
	private Bundle playParams;
	
	private ScreenRotationListener orientationListener;

	/**
	 * orientationType is set to 2 in landscape and 1 in portrait by initOrientation, and
	 * activityOrientation holds the value last used for setRequestedOrientation (0 or 8 for the
	 * two landscape directions, 1 for portrait); lastOrientation keeps the previous sensor reading
	 * so the reading after a -1 can be skipped.
	 */
	private int orientationType;
	private int activityOrientation;
	private int lastOrientation;
	public boolean landscape;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_play);
		LogUtil.debug(TAG, "onCreate");

		// 悬浮窗正在播放时，关闭悬浮窗服务
		if (CommonUtils.isFloatingWindowRunning(this.getBaseContext())) {
			this.stopService(new Intent(this.getBaseContext(),
					FloatingWindowService.class));
		}
		
		AppState.getInstance().setAutoLogin(false);
		AppState.PlayerState.getInstance().reset();
		// A fresh start takes its parameters from the intent; a restore looks up the old fragment
		// by tag "A", queues its removal and reads the bundle saved under "destroyBySys" instead.
		if (savedInstanceState == null) {
			LogUtil.debug(TAG, "savedInstanceState is null");
			playParams = getIntent().getExtras();
			initOrientation();
			createVideoFragment(playParams);
		} else {
			LogUtil.debug(TAG, "savedInstanceState is not null");
			pendingRestore = true;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction trans = fm.beginTransaction();
			playerFragment = (VideoPlayerFragment) getSupportFragmentManager()
					.findFragmentByTag("A");
			trans.remove(playerFragment);
			playerFragment = null;

			playParams = savedInstanceState.getBundle("destroyBySys");
			LogUtil.debug(TAG, "savedInstanceState is not null bundle = "
					+ playParams.toString());

			// Without window focus yet, building the fragment is left to onWindowFocusChanged,
			// which checks pendingRestore.
			if (pendingRestore && !windowFocused) {
				super.registerPhoneStateReceiver();
				return;
			}
			if (pendingRestore && windowFocused) {
				initOrientation();
				createVideoFragment(playParams);
				pendingRestore = false;
			}
		}

		super.registerPhoneStateReceiver();
	}

	@Override
	protected void onDestroy() {
		LogUtil.debug(TAG, "onDestroy");
		String localPath = playParams.getString("localVideoPath");
		long current = System.currentTimeMillis();
		// For non-local playback, a file still present at localVideoPath is passed to
		// FileUtils.renameMediaFile as a video download.
		if (!playParams.getBoolean("local_video", false)) {
			if(FileUtils.isValidPath(localPath) && FileUtils.exists(localPath))
				FileUtils.renameMediaFile(localPath, true, Download.DownloadType.VIDEO);
		}

		super.onDestroy();
		super.unregisterPhoneStateReceiver();
		
		if(null != orientationListener){
			orientationListener.disable();
		}
	}


	/**
	 * Removes any previous fragment and places a new landscape fragment in player_view under tag
	 * "A", the tag onCreate searches for after a restore; the transaction also goes on the back
	 * stack.
	 */
	private void createVideoFragment(Bundle bundle) {
		LogUtil.debug(TAG, "creatVideoFragment");
		/* 生成新的视频Fragment */
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		if (playerFragment != null) {
			trans.remove(playerFragment);
		}

		playerFragment = VideoPlayerFragment.newInstance();
		playerFragment.setArguments(bundle);
		playerFragment.setLandscape(true);
		trans.replace(R.id.player_view, playerFragment, "A");
		trans.addToBackStack(null);
		trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		trans.commit();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Volume keys are taken on every event except ACTION_UP, so key repeats count too, and go
		// to the fragment as MSG_VOLUME_KEY with 101 for down and 102 for up; returning true keeps
		// them from the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
				&& event.getAction() != KeyEvent.ACTION_UP) {
			playerFragment.sendPlayerMessage(VideoPlayerFragment.MSG_VOLUME_KEY, 101);
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
				&& event.getAction() != KeyEvent.ACTION_UP) {
			playerFragment.sendPlayerMessage(VideoPlayerFragment.MSG_VOLUME_KEY, 102);
			return true;
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			// A back press within 1200 ms of the previous one is swallowed; while an ad plays,
			// back shows the lock hint instead of finishing.
			if(CommonUtils.isRepeatedClick(1200)){
				return true;
			}
			if (PlayData.getInstance().hasAd()) {
				PlayerController.showLockHint(this);
			} else {
				finish();
			}
			return true;
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() != KeyEvent.ACTION_UP) {
			playerFragment.togglePopups();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.info(TAG, "--> onWindowFocusChanged hasFocus = " + hasFocus);
		windowFocused = hasFocus;
		// The first focus gain completes a restore deferred by onCreate; otherwise the focus
		// change and the in-call state go to the fragment.
		if (hasFocus && pendingRestore) {
			createVideoFragment(playParams);
			pendingRestore = false;
		} else {
			playerFragment.handleWindowFocus(hasFocus, super.isInCall());
		}
	}

	@Override
	protected void onCallStateChanged(boolean inCall) {
		if (playerFragment != null) {
			// Being in a call is passed to the fragment as loss of window focus, and leaving it as
			// regained focus.
			playerFragment.handleWindowFocus(!inCall);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.info(TAG, "onConfigurationChanged");
		if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {

			int orientation = newConfig.orientation;

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The current play offset is stored in playParams as "playTime" before saving, so a
		// rebuilt fragment receives it in its arguments.
		playParams.putInt("playTime", PlayData.getInstance().getPlayOffset());
		LogUtil.debug(TAG, "onSaveInstanceState bundle 11 = "
				+ playParams.toString());
		outState.putBundle("destroyBySys", playParams);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.debug(TAG, "onNewIntent");
		// The new extras replace playParams and a fresh fragment is built in this same instance.
		playParams = intent.getExtras();
		createVideoFragment(playParams);
	}

	// 根据当前屏幕方向记录状态，并启用方向监听
	private void initOrientation() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscape = true;
			orientationType = 2;
			activityOrientation = 0;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			landscape = false;
			orientationType = 1;
			activityOrientation = 1;
		}
		// 3 is passed as the sensor rate; the listener is enabled only if the device can report
		// orientation.
		orientationListener = new ScreenRotationListener(this, 3);
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}
	}

	/**
	 * Maps sensor angles to a requested orientation: readings in (255, 285] choose landscape 0,
	 * readings in (75, 105] choose reverse landscape 8, and any other angle keeps the current
	 * state. For example, 270 while activityOrientation is 8 requests 0, while 180 changes
	 * nothing. No reading is handled while the activity is not resumed or while try-look playback
	 * is played or finished, and the first reading after an unknown (-1) reading is skipped.
	 */
	class ScreenRotationListener extends OrientationEventListener {

		public ScreenRotationListener(Context context, int rate) {
			super(context, rate);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (false == isResumed()) {
				return;
			}
			if (playerFragment.tryLookFinished == true) {
				return;
			}
			
			if (playerFragment.tryLookPlayed == true) {
				return;
			}

			int ao = activityOrientation;

			if (orientation == -1) {
				lastOrientation = orientation;
				return;
			}
			if (lastOrientation == -1) {
				lastOrientation = orientation;
				return;
			}
			lastOrientation = orientation;

			// 接近270度时横屏(0)，接近90度时反向横屏(8)
			int orientationNew = 2;
			if (orientation >255 && orientation <= 285) {
				orientationNew = 2;
				ao = 0;
			} else if (orientation <= 105 && orientation > 75) {
				orientationNew = 2;
				ao = 8;
			} else {
				orientationNew = orientationType;
			}

			// A change is made when the type changes or when the landscape direction flips between
			// 0 and 8; popups are hidden first, and while an ad plays only the lock hint is shown,
			// though the new state is still recorded.
			if (orientationNew != orientationType
					|| (activityOrientation == 0 && ao == 8)
					|| (activityOrientation == 8 && ao == 0)) {
				orientationType = orientationNew;
				activityOrientation = ao;
				if(PlayerController.getInstance().isShowing()) {
					PlayerController.getInstance().hideAll();
				}
				if (PlayData.getInstance().hasAd()) {
					PlayerController.showLockHint(VideoPlayerLandActivity.this);
				} else {
					setRequestedOrientation(ao);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (orientationListener != null) {
			if (orientationListener.canDetectOrientation()) {
				orientationListener.enable();
			}
		}
	}

	@Override
	protected void onPause() {
		// The listener is disabled before super.onPause so no readings are handled while paused;
		// onResume enables it again.
		if (orientationListener != null) {
			orientationListener.disable();
		}
		super.onPause();
	}
}
