/*
 * Hosts a live-interaction screen that pairs a VideoPlayerFragment with a MyWebView page and keeps
 * the two in step. Player state changes arrive as GO_TO_FILMS and STOP_PLAY messages on
 * MessageHandler, which toggles the loading overlay, notifies the InteractListener and then
 * answers a JavaScript callback named by the message. Danmaku, share results and favorite changes
 * are also pushed into the page or posted as handler messages. A gravity-driven orientation
 * listener picks the screen orientation. An auth countdown timer and its skip button both end by
 * hiding the auth tip and calling the same callback result.
 */
package com.zalvafen.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.utils.FloatWindowManager;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.auth.AuthCallback;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.favorite.FavoriteServiceImpl;
import com.zalvafen.video.adapter.AsyncAdapter;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.DanmakuBean;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.bridge.DefaultJsBridge;
import com.zalvafen.video.bridge.JsBridge;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.ReadyStateCheck;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.media.PlayerControl;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.view.AdView;
import com.zalvafen.view.AlwaysMarqueeTextView;
import com.zalvafen.view.DanmakuPresenter;
import com.zalvafen.view.MyWebView;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LiveInteractActivity extends VideoBaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, FavoriteCallback, MediaPlayerListener, ProxyBridge.TVStateListener,
		TitleListener, AdView.OnAdCloseListener, AdView.OnAdFinishListener, DanmakuPresenter.DanmakuListener,
		Comparator {
	/**
	 * Message what values read by MessageHandler; any other value only runs the shared
	 * JavaScript-callback step after the switch.
	 */
	private static final int GO_TO_FILMS = 1005;
	private static final int STOP_PLAY = 1006;

	public PopupWindow popupWindow;
	ImageButton closeButton;
	private ProxyBridge proxyBridge;
	private MyWebView webView;
	Context activityContext;
	/** 上次的横竖屏类型 */
	private int screenOrientation;
	/** 上次的屏幕角度 */
	private int lastOrientationDegrees;
	/** 上次请求的屏幕方向 */
	private int requestedScreenOrientation;
	VideoPlayerFragment playerFragment;
	private Bundle extrasBundle;
	private AsyncAdapter asyncAdapter;
	private String extraInfo;
	public TextView tipView;
	private AlwaysMarqueeTextView marqueeText;
	private RelativeLayout authTipLayout;
	public RelativeLayout headerLayout;
	/**
	 * Read by SubscribeAction.isReady: 1 makes the action add a favorite, 0 or any other value
	 * sends it to updateFavorite.
	 */
	private int favoriteState;
	/**
	 * Dereferenced without a null check on both player messages, so it must be set before
	 * GO_TO_FILMS or STOP_PLAY is handled.
	 */
	private InteractListener interactListener;
	/**
	 * When true, STOP_PLAY brings back the tip view and marquee text after hiding the overlay.
	 */
	private boolean hasProducts;
	private GifImageView loadingGif;
	private ImageView backButton;
	private BarrageController audioPanel;
	private GifDrawable loadingDrawable;
	/**
	 * Set by hideOverlayTemporarily; MessageHandler reloads the web view once after its next
	 * JavaScript callback and then clears it.
	 */
	private boolean hideOnResume;
	private DefaultJsBridge bridgeCallback;
	/**
	 * 音频管理
	 */
	private AudioManager audioManager;
	/**
	 * 音频焦点监听
	 */
	private AudioManager.OnAudioFocusChangeListener audioFocusListener;
	public ViewPager viewPager;
	public String liveId;
	protected String logTag = "LiveInteractActivity";
	public boolean isPlayerReady = false;
	private ArrayList<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
	/** 是否自动横竖屏 */
	private boolean autoRotate = true;
	private boolean createPlayerOnFocus = false;
	public int selectedIndex = -1;
	/** 排行页地址 */
	public String rankUrl = "http://203.0.113.10/game/sjm_rank.htm";
	/** 排行页备用地址 */
	public String rankUrlBackup = "http://203.0.113.10/game/sjm_rank.htm";
	/**
	 * GAME is the only value the shown code tests; in GAME the orientation listener records a new
	 * orientation but does not apply it.
	 */
	public DisplayMode displayMode = DisplayMode.NORMAL;
	public boolean autoPlay = true;
	public boolean playRequested = false;
	public String customTitle;
	/** 是否等待分享结果 */
	private boolean awaitingShareResult;

	/**
	 * 初始化Audio管理器，有音乐播放时获取焦点
	 */
	private void pauseMusicIfActive() {
		audioManager = (AudioManager) getApplicationContext().getSystemService(
				Context.AUDIO_SERVICE);
		// Focus is requested only when other music is already playing; otherwise nothing is
		// requested.
		boolean isAudioMusicActive = audioManager.isMusicActive();
		if (isAudioMusicActive) {
			this.requestAudioFocus();
		}
	}

	/**
	 * 获取音频焦点
	 * 
	 * @return 请求结果，8以下机型返回0
	 */
	private int requestAudioFocus() {
		// Below API 8 no focus request is made and 0 is returned.
		if (Build.VERSION.SDK_INT < 8) {
			return 0;
		}
		// Created here too, so this method also works when pauseMusicIfActive has not run first.
		if (audioManager == null) {
			audioManager = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);
		}
		// Built once and reused, so repeated requests pass the same listener object.
		if (audioFocusListener == null) {
			audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {// 焦点变化监听
						@Override
						public void onAudioFocusChange(int focusChange) {
						}
					};
		}
		// 请求声音焦点
		int audioFocus = audioManager.requestAudioFocus(audioFocusListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		return audioFocus;
	}

	/**
	 * loadingGif and backButton must already be bound; the audio panel is optional.
	 */
	public void setOverlayVisibility(int visibility) {
		loadingGif.setVisibility(visibility);
		backButton.setVisibility(visibility);
		if (audioPanel != null) {
			audioPanel.setVisibility(visibility);
		}
	}

	final void hideOverlayTemporarily() {
		// Acts only while the loading gif is shown, so the reload flag is set only when the
		// overlay really was hidden.
		if (loadingGif != null && loadingGif.getVisibility() == View.VISIBLE) {
			hideOnResume = true;
			setOverlayVisibility(View.GONE);
		}
	}

	@Override
	public void onDanmakuReceived(DanmakuBean danmu) {
		// The bean is serialized with Gson and passed as the second argument of the bridge
		// dispatch function, giving a URL of the form javascript:<dispatch>('barrage',{...}).
		String danmuData = new Gson().toJson(danmu);
		final String func = "javascript:" + JsBridge.DISPATCH_FUNCTION + "('barrage',"
				+ danmuData + ")";
		// Posted to the UI thread because WebView calls must run there, whatever thread delivers
		// the danmaku.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(func);
			}
		});
	}

	private void clearPendingState() {
	}

	@Override
	public void onDanmakuListLoaded(List<DanmakuBean> danmu) {
	}

	@Override
	public void onDanmakuCleared() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * 切换播放状态时更新界面，并把结果回调给JS
	 */
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Runs the state-specific UI change first; the JavaScript callback after the switch
			// runs for every message, including unknown ones.
			switch (msg.what) {
			case GO_TO_FILMS:
				// In play mode "3" the image depends on the current info: isShield 0 uses the
				// animated loading drawable, isShield 1 uses the static img_no_bq image stretched
				// to fit, and a null info or other value leaves the image unchanged. Every other
				// mode uses the loading drawable.
				if (PlayData.getInstance().getPlayMode().equals("3")) {
					if (PlayData.getInstance().getCurrentInfo() != null
							&& PlayData.getInstance().getCurrentInfo().getIsShield() == 0) {
						loadingGif.setScaleType(ImageView.ScaleType.CENTER_CROP);
						loadingGif.setImageDrawable(loadingDrawable);
					} else if (PlayData.getInstance().getCurrentInfo() != null
							&& PlayData.getInstance().getCurrentInfo().getIsShield() == 1) {
						loadingGif.setScaleType(ImageView.ScaleType.FIT_XY);
						loadingGif.setImageDrawable(getResources().getDrawable(R.drawable.img_no_bq));
					}
				} else {
					loadingGif.setScaleType(ImageView.ScaleType.CENTER_CROP);
					loadingGif.setImageDrawable(loadingDrawable);
				}
				// The audio panel is refreshed only in play mode "2".
				if (audioPanel != null && PlayData.getInstance().getPlayMode().equals("2")) {
					audioPanel.refresh();
				}
				// The listener gets the current player before popups are dismissed and the overlay
				// is shown.
				interactListener.onMediaAttached(getMediaPlayer());
				playerFragment.dismissAllPopupWindows();
				loadingGif.setVisibility(View.VISIBLE);
				setOverlayVisibility(View.VISIBLE);
				tipView.setVisibility(View.GONE);
				closeButton.setVisibility(View.GONE);
				marqueeText.setVisibility(View.GONE);
				break;
			case STOP_PLAY:
				if (audioPanel != null && getMediaPlayer() != null
						&& PlayData.getInstance().getPlayMode().equals("2")) {
					// In play mode "2" with the audio panel set up, the player duration is stored through
					// setResumePosition, narrowed to int.
					PlayData.getInstance().setResumePosition((int) getMediaPlayer().getDuration());
				}
				interactListener.onMediaDetached(getMediaPlayer());
				setOverlayVisibility(View.GONE);
				// The close button stays hidden even when the tip and marquee come back.
				if (hasProducts) {
					tipView.setVisibility(View.VISIBLE);
					closeButton.setVisibility(View.GONE);
					marqueeText.setVisibility(View.VISIBLE);
				}
				if (getMediaPlayer() != null) {
					getMediaPlayer().pause();
				}
				// After pausing, transient audio focus is taken only if other music is active.
				pauseMusicIfActive();
				break;
			default:
				break;
			}

			// msg.obj, if present, is taken as the name of a JavaScript function; for example obj
			// "onPlay" gives javascript:onPlay('{"code":0,"msg":"成功"}'). A null or empty value
			// skips the callback.
			String callback = "";
			if (msg != null && msg.obj != null) {
				callback = msg.obj.toString();
			}
			if (!"".equals(callback)) {
				JSONObject stateData = new JSONObject();
				try {
					stateData.put("code", 0);
					stateData.put("msg", "成功");
					String js = "javascript:" + callback + "('" + stateData.toString() + "')";
					if (bridgeCallback != null) {
						bridgeCallback.loadJs(js);
					}
					// The reload happens only after a callback was sent, and clearing the flag
					// keeps it to a single reload.
					if (hideOnResume) {
						webView.reload();
						hideOnResume = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * onMediaAttached is called on GO_TO_FILMS and onMediaDetached on STOP_PLAY, each with the
	 * current player.
	 */
	public interface InteractListener {
		public void onMediaAttached(PlayerControl player);

		public void onMediaDetached(PlayerControl player);
	}

	/** 关注、取关 */
	public class SubscribeAction implements ReadyStateCheck {

		@Override
		public void prepare() {
			FavoriteServiceImpl service = new FavoriteServiceImpl();
			// isReady true (favoriteState 1) goes to addFavorite; any other state goes to
			// updateFavorite. The 10001..10004 codes tell success from failure for each branch,
			// and both successes re-check the favorite state.
			if (!isReady()) {
				// Sends type "3", the live id, two empty strings and a siteFolderId pair taken
				// from the play data's next URL, or "" when that URL is empty.
				service.updateFavorite(
						"3",
						liveId,
						"",
						"",
						new RequestCallback() {

							@Override
							public void onRequestSuccess(int reqType,
									Object responseBody) {
								handleSuccess(reqType, (Response) responseBody);
							}

							public void handleSuccess(int reqType,
									Response response) {
								// Posts 10001 with the server message, then re-queries the
								// favorite state so favoriteState can reflect the change.
								sendHandlerMessage(10001,
										response.getMsg());
								// 刷新收藏状态
								checkFavorite(liveId);
							}

							@Override
							public void onRequestFail(int reqType,
									Response error) {
								sendHandlerMessage(10002,
										error.getMsg());
							}

						},
						new BasicNameValuePair(
								"siteFolderId",
								TextUtils.isEmpty(playerFragment.getPlayData()
										.getNextUrl()) ? "" : playerFragment
										.getPlayData().getNextUrl()));
			} else {
				service.addFavorite(liveId, new RequestCallback() {

					@Override
					public void onRequestSuccess(int reqType,
							Object responseBody) {
						handleSuccess(reqType, (Response) responseBody);
					}

					public void handleSuccess(int reqType, Response response) {
						// Add path: 10003 on success with a state refresh, 10004 on failure with
						// no refresh.
						sendHandlerMessage(10003,
								response.getMsg());
						// 刷新收藏状态
						checkFavorite(liveId);
					}

					@Override
					public void onRequestFail(int reqType, Response error) {
						sendHandlerMessage(10004,
								error.getMsg());
					}

				});
			}
		}

		@Override
		public boolean isReady() {

			// Any state other than 1, including unknown values, counts as not ready.
			if (favoriteState == 1) {
				return true;
			} else if (favoriteState == 0) {
				return false;
			}
			return false;
		}
	}

	class ShareResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing response code defaults to 1, so a bare broadcast is handled as code 1.
			String shareWay = intent.getStringExtra("share_way");
			int respCode = intent.getIntExtra("share_resp_code", 1);
			if (awaitingShareResult) {
				// 当前分享页面收到分享结果
				LogUtil.info(logTag, "分享平台" + shareWay + "-------分享结果" + respCode);

				// ShareHelper builds the page callback from the share way and code; an empty
				// result loads nothing.
				String js = ShareHelper.buildJsCallback(shareWay, respCode, proxyBridge);
				if (!TextUtils.isEmpty(js)) {
					webView.loadUrl(js);
				}
			}

			// Cleared even when nothing was waiting, so later broadcasts reach the page only after
			// the flag is set again.
			awaitingShareResult = false;
			// -2 gives the cancel toast. 0 gives the success toast and queues an ActionReport of
			// type 425 whose code joins shareChannel and customTitle with "^", for example
			// "x^Live". Codes 1 and 2 show cancel or fail only for "share_way_wb", and any other
			// code shows fail.
			if (respCode != -2) {
				switch (respCode) {
				case 0: {
					Toast.makeText(activityContext,
							getResources().getString(R.string.shareplay_success),
							Toast.LENGTH_SHORT).show();
					String channel = PlayData.getInstance().getChannelId();
					String eCode = AppConfig.shareChannel + "^" + customTitle;
					ActionReport report = new ActionReport(channel, eCode, 425);
					ActionReportManager.getInstance().getActionReports()
							.add(report);
					break;
				}
				case 1:
					if (shareWay.equals("share_way_wb")) {
						Toast.makeText(LiveInteractActivity.this, getResources().getString(R.string.shareplay_cancle),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					if (shareWay.equals("share_way_wb")) {
						Toast.makeText(LiveInteractActivity.this, getResources().getString(R.string.shareplay_fail),
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					Toast.makeText(activityContext,
							getResources().getString(R.string.shareplay_fail),
							Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				Toast.makeText(activityContext,
						getResources().getString(R.string.shareplay_cancle),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public enum DisplayMode {
		NORMAL, AUCTION, GAME, GONE;
	}

	/** 根据重力感应切换横竖屏 */
	class OrientationChangeListener extends OrientationEventListener {
		/**
		 * rate is the sensor delay handed to OrientationEventListener.
		 */
		public OrientationChangeListener(Context context, int rate) {
			super(context, rate);
		}

		@Override
		public void onOrientationChanged(int degrees) {
			// Readings are handled only when autoRotate is true and
			// CommonUtils.getAccelerometerRotation returns non-zero.
			if (autoRotate && CommonUtils.getAccelerometerRotation(activityContext) != 0) {
				int lastType = screenOrientation;
				int newRequested = requestedScreenOrientation;
				LogUtil.info(logTag, "Orientation degrees =: %s", Integer.valueOf(degrees));
				// -1 is OrientationEventListener.ORIENTATION_UNKNOWN; storing it makes the next
				// valid reading only be recorded, so a device lifted from flat does not rotate at
				// once.
				if (degrees == -1) {
					lastOrientationDegrees = degrees;
					return;
				}
				if (lastOrientationDegrees == -1) {
					lastOrientationDegrees = degrees;
					return;
				}
				lastOrientationDegrees = degrees;
				// Near 0 (above 345 or at most 15) requests portrait (1) with type 1. Above 165 up
				// to 195 gives reverse portrait (9), type 1. Above 255 up to 285 gives landscape
				// (0), and above 75 up to 105 gives reverse landscape (8), both type 2. Angles
				// between these bands keep the last type and request. For example 270 gives
				// request 0, type 2.
				int newType = 2;
				if (degrees <= 345 && degrees > 15) {
					if (degrees <= 195 && degrees > 165) {
						newRequested = 9;
						newType = 1;
					} else if (degrees > 255 && degrees <= 285) {
						newRequested = 0;
					} else if (degrees <= 105 && degrees > 75) {
						newRequested = 8;
					} else {
						newType = lastType;
					}
				} else {
					newRequested = 1;
					newType = 1;
				}
				// While the loading gif is visible the screen is held in portrait (1) and the
				// stored state is left unchanged.
				if (loadingGif.getVisibility() == View.GONE) {
					// Applies when the type changes or when flipping between landscape 0 and 8,
					// which share type 2; for example 90 after 270 changes the request from 0 to 8
					// and is applied.
					if (newType != screenOrientation || requestedScreenOrientation == 0 && newRequested == 8
							|| requestedScreenOrientation == 8 && newRequested == 0) {
						screenOrientation = newType;
						requestedScreenOrientation = newRequested;
						// The new values are stored first, so after leaving GAME a rotation is
						// applied only when a later reading differs from them.
						if (displayMode == DisplayMode.GAME) {
							return;
						}
						// In a float window the manager updates the window instead of the activity
						// orientation.
						if (!PlayData.getInstance().isInFloatWindow()) {
							setRequestedOrientation(newRequested);
							LogUtil.info(logTag, "orientation changed to = %s ", Integer.valueOf(newType));
						} else {
							FloatWindowManager.updateOrientation(LiveInteractActivity.this);
						}
					}
				} else {
					setRequestedOrientation(1);
				}
			}
		}
	}

	/** 鉴权提示倒计时，结束后隐藏提示并回调 */
	class AuthCountDownTimer extends CountDownTimer {
		private AuthBean authBean;
		private AuthCallback authCallback;
		private TextView countdownText;

		/**
		 * millisInFuture and countDownInterval go to CountDownTimer; the bean, callback and text
		 * view are kept for the tick and finish steps.
		 */
		public AuthCountDownTimer(long millisInFuture, long countDownInterval, AuthBean bean, AuthCallback callback,
				TextView textView) {
			super(millisInFuture, countDownInterval);
			authBean = bean;
			authCallback = callback;
			countdownText = textView;
		}

		@Override
		public void onFinish() {
			// Ending the countdown gives the same result as the skip button: the tip is hidden and
			// result 1 is reported with a null third argument.
			authTipLayout.setVisibility(View.GONE);
			authCallback.onAuthResult(authBean, 1, null);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds by integer division, so 4999 ms left displays 4, followed by the
			// float_option string.
			countdownText.setText(millisUntilFinished / 1000L
					+ getResources().getString(R.string.float_option));
		}
	}

	/** 跳过鉴权提示倒计时 */
	private class AuthSkipListener implements View.OnClickListener {
		private AuthBean authBean;
		private AuthCallback authCallback;
		private AuthCountDownTimer timer;

		public AuthSkipListener(AuthBean bean, AuthCallback callback, AuthCountDownTimer countDownTimer) {
			authBean = bean;
			authCallback = callback;
			timer = countDownTimer;
		}

		@Override
		public void onClick(View view) {
			// Cancelling first stops onFinish from firing later and reporting the result a second
			// time.
			timer.cancel();
			authTipLayout.setVisibility(View.GONE);
			authCallback.onAuthResult(authBean, 1, null);
		}
	}
}
