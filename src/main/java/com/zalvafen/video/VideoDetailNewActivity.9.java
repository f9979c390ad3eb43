/*
 * Runs a video detail screen: incoming intents either reach the player fragment, open an ad, or go
 * to a push-recommendation screen. It also runs a pay-auth request that resumes playback on
 * success, keeps a favourite flag in step with playback start and stop, and builds a share popup.
 * Sharing runs in a chain. requestShareInfo either calls requestSharePlayInfo at once or first
 * queries video detail to fill AppState and PlayData. requestSharePlayInfo asks for a share path,
 * and showSharePopup offers the channel buttons. Share failure and cancel are reported to the page
 * through a JavaScript callback string built from bridge.callBackMethodCancle.
 */
package com.zalvafen.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.RequestListener;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.favorite.FavoriteServiceImpl;
import com.zalvafen.video.adapter.VideoDetailPagerTabAdapter;
import com.zalvafen.video.beans.AdInfo;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SharePlayInfoBeans;
import com.zalvafen.video.beans.SharePlayInfoClickPrams;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.bridge.DefaultJsBridge;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.ReadyStateCheck;
import com.zalvafen.video.bridge.TVStateListener;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.callback.TrackNavigationListener;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.fragment.BackHandledFragment;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.fragment.update.ErrorDialogHelper;
import com.zalvafen.video.notification.AudioNotifier;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.view.AdView;
import com.zalvafen.view.DanmakuPresenter;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MyWebView;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailNewActivity extends VideoBaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, FavoriteCallback,
		MediaPlayerListener, VideoDetailPagerTabAdapter.OnDetailLoadedListener,
		VideoDetailPagerTabAdapter.OnListLoadedListener, ProxyBridge.StateCallback,
		TVStateListener, TitleListener, TrackNavigationListener,
		BackHandledFragment.BackPressListener, AdView.OnAdCloseListener,
		AdView.OnAdFinishListener, DanmakuPresenter.DanmakuListener {
	private static final String TAG = "VideoDetailNewActivity";
	private static final String SCROLLER_FIELD_NAME = "mScroller";
	private static final int REQUEST_LOGIN = 1;
	private static final int REQUEST_BIND = 4;
	public static boolean fullScreen;
	public static final float DIM_ALPHA = 0.35f;
	protected static final int DEFAULT_TAB_INDEX = 52;
	public static final boolean ENABLE_DEBUG = false;
	public static final int REQUEST_SHARE = 101;
	/**
	 * Static, so it is shared by every instance of this activity; onNewIntent clears its children
	 * before playback restarts.
	 */
	public static RelativeLayout videoView;
	public MyWebView webView;
	public PopupWindow floatingPopup;
	private List<AuthBean.Product> list;
	private FavoriteServiceImpl favService;
	private RadioGroup channelsLabel;
	private LinearLayout bottomLay;
	private TextView titleView2;
	public TextView titleView;
	Context context;
	private int lastOrientation;
	private VideoPlayerFragment playerFragment;
	private int stateC;
	protected RadioButton btnFirst;
	private String url;
	private ProxyBridge bridge;
	Timer bindPhoneTimer;
	String din;
	/**
	 * When false, onPlayStart and onPlayStop call addColle before resetting it to false, so a true
	 * value suppresses exactly one such call.
	 */
	private boolean quited;
	private DefaultJsBridge jsBridge;
	private String limitSeconds;
	private String contentId2;
	/**
	 * Set true by onPlayStart and false by onPlayStop; FavoriteToggle reads it to choose between
	 * removing the favourite and collecting the content.
	 */
	private boolean isCollections;
	public boolean isFull;
	public List<VideoDetailItem> videoItem;
	public EditText etTalk;
	public boolean isActive = false;
	private Bundle bundle = new Bundle();
	private boolean isFromOrder = false;
	private Bundle argsBundle = new Bundle();
	private ShareHelper sHelper = null;
	/**
	 * Holds the resume position captured by recordPlayPosition just before the track-navigation
	 * callbacks leave or pause playback.
	 */
	private int lastPlayPosition = 0;
	/**
	 * These share fields are filled by requestSharePlayInfo, and its asynchronous callback reads
	 * shareTitle later, so a second request started before the first answers overwrites what the
	 * first callback sees.
	 */
	private String shareType = "";
	private String shareContentId = "";
	private String shareTitle = "";
	private String shareIndex = "";
	private String shareMode = "";
	private String shareJson = "";
	String contentId = null;

	/**
	 * prepare branches on isReady: a true isCollections removes the favourite for contentId,
	 * otherwise the content is collected; both paths re-query the favourite status afterwards.
	 */
	private class FavoriteToggle implements ReadyStateCheck {
		@Override
		public void prepare() {
			if (isReady()) {
				// On success a toast is shown and the status is fetched again; a failed removal is
				// ignored without feedback.
				VideoDetailNewActivity.this.favService.removeFavorite(VideoDetailNewActivity.this.contentId,
						new RequestCallback() {
							@Override
							public void onRequestSuccess(int requestCode, Object result) {
								onCancelFavoriteResult(requestCode, (Response) result);
							}

							public void onCancelFavoriteResult(int what,
									Response output) {
								ToastUtils.showText(
										VideoDetailNewActivity.this, "取消收藏");

								VideoDetailNewActivity.this.requestFavoriteStatus();
							}

							@Override
							public void onRequestFail(int what,
									Response output) {
							}

						}, new NameValuePair[0]);
			} else {
				// The status query is issued straight after collectContent returns, with no wait
				// for its result.
				VideoDetailNewActivity.this.collectContent();
				VideoDetailNewActivity.this.requestFavoriteStatus();
			}
		}

		@Override
		public boolean isReady() {
			return VideoDetailNewActivity.this.isCollections;
		}

	}

	/**
	 * Counts down before an order dialog: each tick shows whole seconds left plus a
	 * string-resource suffix, and when time runs out floatView is hidden and the order dialog
	 * opens with the stored AuthBean.
	 */
	class AuthCountDownTimer extends CountDownTimer {

		private AuthBean authBean;
		private PayAuthManager authCallback;
		private TextView countdownText;

		public AuthCountDownTimer(long millisInFuture, long countDownInterval,
				AuthBean authBean, PayAuthManager callback, TextView textView) {
			super(millisInFuture, countDownInterval);
			this.authBean = authBean;
			this.authCallback = callback;
			this.countdownText = textView;
		}

		@Override
		public void onFinish() {
			VideoDetailNewActivity.this.floatView.setVisibility(View.GONE);
			authCallback.showOrderDialog(authBean, 1, null);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 4500 ms remaining shows 4 followed by the suffix.
			countdownText.setText(millisUntilFinished / 1000L
					+ VideoDetailNewActivity.this.getResources().getString(R.string.float_option));
		}

	}

	public interface VideoDetailCallback {
		void onLoadStart();

		void onDetailLoaded(ResponseInfo<VideoDetailItem> info);
	}

	/**
	 * Any current playback is stopped and popups closed first, so neither the ad nor the new
	 * content starts over the old stream. The intent must carry extras, since bundle is read
	 * without a null check.
	 */
	public void playFromIntent(Intent intent) {
		playerFragment.dismissPopupWindows(false);
		playerFragment.dispatchPlayAction(VideoPlayerFragment.PlayAction.STOP);

		this.bundle = intent.getExtras();
		// The ad branch needs both isOpenAd equal to 1 and a parcelled adInfo; the ad length is
		// read from the key spelled "lenght".
		if (bundle.getInt("isOpenAd") == 1
				&& bundle.getParcelable("adInfo") != null) {
			showAdView((AdInfo) bundle.getParcelable("adInfo"),
					intent.getExtras().getInt("lenght"));
		} else {
			route(intent);
		}
	}

	/**
	 * An auth_action of "push" hands the whole extras bundle to PushAndRecomendActivity under
	 * "video_infos"; any other value regains focus and reloads play data in the player fragment.
	 */
	public void route(Intent intent) {
		if (intent == null)
			return;
		bundle = intent.getExtras();

		String auth_action = bundle.getString("auth_action");
		
		if ("push".equals(auth_action)) {
			//判断推送后需调到推荐页
			
			PlayerController.getInstance().dismissAll();
			
			Intent intentPush = new Intent(this,
					PushAndRecomendActivity.class);
			intentPush.putExtra("video_infos", bundle);
			startActivity(intentPush);
		}else{

			handleFocusChange(true);

			if (playerFragment != null) {
				playerFragment.reloadPlayData(intent.getExtras());
			}
		}
	}

	/**
	 * Marks the bundle with authType 2 and stores it in AppState before the request, creating the
	 * PayAuthManager on first use. The content id comes from contentId2 when that is non-empty,
	 * else from the bundle.
	 */
	public void requestAuth2(final Bundle bundle) {
		bundle.putInt("authType", 2);
		AppState.getInstance().setBundle(bundle);
		if (activityResultHandler == null) {
			activityResultHandler = new PayAuthManager();
		}
		String authContentId = TextUtils.isEmpty(contentId2) ? bundle.getString("contentId") : contentId2;
		// Start and end times are converted from "yyyy-MM-dd HH:mm:ss" to the compact
		// "yyyyMMddHHmmss" form; success starts playback with the same bundle, failure shows the
		// error dialog.
		activityResultHandler.startAuthWithProduct(1, this,
				authContentId, bundle.getString("recommendid"),
				TimeUtils.convertFormat(bundle.getString("startTime"), "yyyy-MM-dd HH:mm:ss",
						"yyyyMMddHHmmss"),
						TimeUtils.convertFormat(bundle.getString("endTime"),
								"yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"),
								bundle.getString("productId"), new RequestCallback() {

									@Override
									public void onRequestSuccess(int code, Object output) {
										startPlayback(bundle);
									}

									@Override
									public void onRequestFail(int code, Response output) {
										showUpdateDialog(output);
									}
								}, din);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.debug(TAG, "onNewIntent");
		
		// The view container is emptied before deciding on playback, so a new intent never keeps
		// the old player views. startPlayback gets a null bundle only when TV playback is not
		// running.
		videoView.removeAllViews();
		if(!isTVPlaying())
		{
			
			startPlayback((Bundle) null);
		}
		
		super.onNewIntent(intent);
	}

	public void recordPlayPosition() {
		// Copies the resume position from PlayData so both navigation callbacks remember where
		// playback stood before they act.
		int progress = PlayData.getInstance().getResumePosition();
		LogUtil.debug("VideoDetailNewActivity", "KEY_PLAY_TIME-->"+progress);
		lastPlayPosition = progress;
	}

	@Override
	public void onPrevious() {
		recordPlayPosition();
		// The extra uses the listener interface's simple name as both key and value, marking the
		// login screen as opened from track navigation; the result returns under request code 104.
		Intent intent = new Intent(this, LoginAndRegisterActivity.class);
		intent.putExtra(TrackNavigationListener.class.getSimpleName(),
				TrackNavigationListener.class.getSimpleName());
		startActivityForResult(intent, 104);
	}

	@Override
	public void onNext() {
		recordPlayPosition();
		// Playback is paused only if it is running, and only then is the play-ad-shown flag set;
		// after that the last order is retried either way.
		boolean b1 = playerFragment.getPlayer().isPlaying();
		if (b1) {
			playerFragment.dispatchPlayAction(VideoPlayerFragment.PlayAction.PAUSE);
			
			AppState.getInstance().setPlayAdShown(true);
		}
		
		activityResultHandler.retryLastOrder();
	}

	@Override
	public void onTitleChanged(String title) {

		// The title string is passed to loadUrl as given.
		if (webView != null)
			webView.loadUrl(title);
	}

	/*
	 * 绑定手机
	 */
	private void showBindPhoneDialog() {
		// The dialog appears only when it exists, is not already showing and the activity is in
		// its normal state. Every button purges bindPhoneTimer when the timer exists, and the left
		// button also opens AKeyRegisterActivity, but only when the timer is non-null.
		LogUtil.debug("VideoDetailNewActivity", "isNormalstae" + isNormalState());
		if ((loadingDialog != null) && !loadingDialog.isShowing() && isNormalState()) {
			loadingDialog.show(new LoadingDialog.DialogButtonListener() {
				@Override
				public void btnRightClickListener(View view) {
					if (bindPhoneTimer != null) {
						bindPhoneTimer.purge();
					}
				}

				@Override
				public void btnNeutralClickListener(View view) {
					if (bindPhoneTimer != null) {
						bindPhoneTimer.purge();
					}
				}

				@Override
				public void btnLeftClickListener(View view) {
						if (bindPhoneTimer != null) {
							bindPhoneTimer.purge();
							Intent intent = new Intent(getApplication(),
									AKeyRegisterActivity.class);
							startActivity(intent);
						}
				}

				@Override
				public void btnCloseClickListener(View view) {
					if (bindPhoneTimer != null) {
						bindPhoneTimer.purge();
					}
				}
			},

			getResources().getString(R.string.remaindBindPhoneNumber1));
		}
	}

	/**
	 * 请求是否收藏
	 */
	private void requestFavoriteStatus() {
		// The service is created on first use; the network check reports back to this activity as
		// its FavoriteCallback, keyed by the contentId field.
		if (favService == null) {
			favService = new FavoriteServiceImpl();
		}
		argsBundle.getString("contentId");
		favService.checkFavoriteWithNetwork(this.contentId, this);
	}

	@Override
	public void onPlayStart() {
		if (!quited) {
			addColle();
		}
		quited = false;
		isCollections = true;
		// The audio notifier gets the new flag only while a media player exists and TV playback is
		// running.
		if (getMediaPlayer() != null && isTVPlaying()) {
			AudioNotifier.getInstance().updateSaveState(isCollections);
		}

	}

	@Override
	public void onPlayStop() {
		if (!quited) {
			addColle();
		}
		quited = false;
		isCollections = false;
		if (getMediaPlayer() != null && isTVPlaying()) {
			AudioNotifier.getInstance().updateSaveState(isCollections);
		}
	}

	/**
	 * On the bundled 404 page with no network (type below zero) the page is simply reloaded; with
	 * a network the entry two before the end of history is loaded if it exists, else url. Example:
	 * a history of size 3 loads index 1, while size 2 fails the greater-than-zero test and loads
	 * url. Any exception is printed and swallowed.
	 */
	public void reloadWebPage() {
		try {
			if (webView != null) {
				LogUtil.debug(TAG, "original url -->" + webView.getOriginalUrl());
				LogUtil.debug(TAG, "url -->" + webView.getUrl());
				if (webView.getUrl().equalsIgnoreCase("file:///android_asset/404.html")) {
					if (NetworkUtil.getNetworkType() < 0) {
						webView.reload();
					} else {
						if (webView.copyBackForwardList().getSize() - 2 > 0
								&& webView
										.copyBackForwardList()
										.getItemAtIndex(
												webView.copyBackForwardList().getSize() - 2) != null) {
							webView.loadUrl(webView.copyBackForwardList().getItemAtIndex(
									webView.copyBackForwardList().getSize() - 2).getUrl());
						} else {
							webView.loadUrl(url);
						}
					}
				} else {
					webView.loadUrl(url);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendRefreshMessage() {
		// The refresh runs later on the UI handler, so this is safe to call from a callback
		// thread.
		uiHandler.sendEmptyMessage(MSG_HANDLE_REFRESH);
	}

	public void showUpdateDialog(Response response) {
		new ErrorDialogHelper(context).show(getSupportFragmentManager(), response);
	}

	private void requestShareInfo() {
		
		// A share popup already on screen stops the request, so repeated taps don't stack loading
		// dialogs or queries.
		if (floatingPopup != null && floatingPopup.isShowing()) {
			return;
		}
		
		showLoadingDialog(this, "");
		PlaybackApi api = new VideoDataRequester();
		// Pending requests 32 and 151 are cancelled so an older detail or share answer cannot
		// arrive after this one.
		api.cancelRequest(32);
		api.cancelRequest(151);

		// A nonzero detail content type plus a usable link (non-empty, no "{" and no ".gif") means detail
		// data is already cached, so the detail query is skipped and share info is requested
		// directly.
		if (AppState.getInstance().getDetailContentType() != 0
				&& !TextUtils.isEmpty(PlayData.getInstance().getCoverUrl())
				&& !PlayData.getInstance().getCoverUrl().contains("{")
				&& !PlayData.getInstance().getCoverUrl().contains(".gif")) {
			requestSharePlayInfo();
		} else {
			// The detail query uses the PlayData channel id and falls back to contentId when that
			// is null.
			api.queryVideoDetail(
					PlayData.getInstance().getChannelId() == null ? 
							contentId : PlayData.getInstance().getChannelId(),
					(String[]) null, (String) null, (RequestListener) new RequestCallback() {

						@Override
						public void onRequestSuccess(int what, Object output) {
							onVideoDetailResult(what, (ResponseInfo) output);
						}

						public void onVideoDetailResult(int what, ResponseInfo<VideoDetailItem> output) {
							if (output != null) {
								if (output.getInfo() != null) {
		
									// Category id and content type are parsed as integers and
									// stored in AppState, so a later call can take the direct path
									// once the cover URL is usable too.
									AppState.getInstance().setDetailCategoryId(
											Integer.valueOf(output.getInfo()
													.getCategoryId()));
									AppState
											.getInstance()
											.setDetailContentType(
													Integer.valueOf(output
															.getInfo()
															.getContenttype()));
									// The description replaces the stored description unless the source is
									// live and a stored description already exists, so live sources keep an
									// earlier non-empty stored description.
									if (!PlayData.getInstance().isLiveSource()||TextUtils.isEmpty(AppState.getInstance().getDetailDescription())) {
										AppState.getInstance().setDetailDescription(output.getInfo().getDescription());
									}
									// The cover URL is replaced only by a non-empty ImgM7 image,
									// so an empty one keeps the earlier cover.
									if (!TextUtils.isEmpty(output.getInfo().getImgM7()))
									PlayData.getInstance().setCoverUrl(output.getInfo().getImgM7());
									requestSharePlayInfo();

								}
							} else {
								// A null response shows a failure toast and closes the loading
								// dialog; no share info is requested.
								Toast.makeText(
										context,
										getResources().getString(
												R.string.video_share_fail),
										Toast.LENGTH_LONG).show();
								dismissLoadingDialog();
							}
						}

						@Override
						public void onRequestFail(int what, Response output) {
							// Request failures show the error dialog and also close the loading
							// dialog.
							showUpdateDialog(output);
							dismissLoadingDialog();
						}
					}, new NameValuePair[0]);
		}
	}

	/**
	 * 请求视频分享信息
	 */
	protected void requestSharePlayInfo() {
		shareType = "0";
		// Window length is 300 when the progress value exceeds 1800 or the detail content type is anything
		// but 100 or 104; only content types 100 or 104 with progress at most 1800 get 1800.
		if (PlayData.getInstance().getDurationSeconds() > 1800
				|| (AppState.getInstance().getDetailContentType() != 100 && AppState
						.getInstance().getDetailContentType() != 104)) {

			limitSeconds = "300";
		} else {

			limitSeconds = "1800";
		}
		// 分享标题
		shareTitle = PlayData.getInstance().getCurrentTitle();
		// The argument bundle's "title" is the fallback only when PlayData has no current title.
		if (shareTitle == null && argsBundle != null
				&& argsBundle.getString("title") != null) {
			shareTitle = argsBundle.getString("title");
		}
		// 节目id
		shareContentId = PlayData.getInstance().getChannelId() == null ? contentId
				: PlayData.getInstance().getChannelId();

		// Live sources send their episode index; everything else sends "0", which also keeps the
		// "indexed" key out of the share JSON.
		if (PlayData.getInstance().isLiveSource()){
			shareIndex = String.valueOf(PlayData.getInstance().getEpisodeIndex());
		}else {
			shareIndex = "0";
		}

		shareMode = "1";
		shareJson = buildShareJson(shareMode, shareTitle, shareIndex);

		// Request 151 is cancelled again here because this method is also reached directly,
		// without passing through requestShareInfo.
		PlaybackApi api = new VideoDataRequester();
		api.cancelRequest(151);
		api.querySharePlay(shareType, limitSeconds, shareContentId,
				shareIndex, shareJson, new RequestCallback() {

					@Override
					public void onRequestSuccess(int what, Object output) {
						onSharePlayInfoResult(what, (ResponseInfo) output);
					}

					public void onSharePlayInfoResult(int what, ResponseInfo<SharePlayInfoBeans> output) {
						// The loading dialog is closed first so it does not stay under the popup.
						dismissLoadingDialog();
						SharePlayInfoClickPrams sharePlayInfo = new SharePlayInfoClickPrams();
						sharePlayInfo.setShareTitle(shareTitle);
						sharePlayInfo.setShareContent(AppState.getInstance().getDetailDescription());
						// A cover URL holding "{" or ".gif" is sent as an empty cover, the same
						// test requestShareInfo uses to decide whether to re-query detail.
						if (!TextUtils.isEmpty(PlayData.getInstance().getCoverUrl())&&(PlayData.getInstance().getCoverUrl().contains("{")||PlayData.getInstance().getCoverUrl().contains(".gif"))) {
							sharePlayInfo.setShareConver("");
						}else {
							sharePlayInfo.setShareConver(PlayData.getInstance().getCoverUrl());
						}
						sharePlayInfo.setShareUrl(output.getInfo()
								.getSharePath());
						sharePlayInfo.setSharePlayType(PlayData.getInstance().getPlayMode());
						showSharePopup(sharePlayInfo);
					}

					@Override
					public void onRequestFail(int what, Response output) {
						dismissLoadingDialog();
						// The failure is reported to the page as JSON with code 1 and the server
						// message, wrapped in a call to the bridge's cancel callback; it is posted
						// only when jsBridge is set, and the error dialog is shown in every case.
						String result = "{\"code\":1,\"msg\":\"" + output.getMsg()
								+ "\"}";
						final String callbackJS = "javascript:"
								+ bridge.callBackMethodCancle
								+ "('" + result + "')";
						if (jsBridge != null) {

							jsBridge.postJsResult(callbackJS);
						}
						showUpdateDialog(output);
					}

				});

	}

	private String buildShareJson(String type, String schedulename, String index) {
		// Example: type "1", schedulename "Ep", index "3" gives type, schedulename and indexed
		// keys, while index "0" leaves indexed out. A null schedulename adds no key, because
		// org.json removes a key put with null.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			jsonObject.put("schedulename", schedulename);
			if (!index.equals("0")) {
				jsonObject.put("indexed", index);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 显示分享视窗
	 * 
	 * @param info
	 */
	@SuppressLint("NewApi")
	protected void showSharePopup(SharePlayInfoClickPrams info) {

		// The helper is fetched once and reused for later popups.
		if (sHelper == null) {
			sHelper = ShareHelper.getInstance(this);
		}
		// 文本分享
		String shareTitle = info.getShareTitle();
		String shareContent = info.getShareContent();
		String imgUrl = info.getShareConver();// 图片分享
		String shareType = AppConfig.sharePlayInfoKey;
		final String shareUrl = info.getShareUrl();

		// Share details are packed positionally as title, content, image URL, two empty slots and
		// the share key; the channel handlers pass this array on unchanged.
		final String[] detail = new String[] { shareTitle, shareContent, imgUrl,
				null, null, shareType };

		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwin_videoshare_share, null);

		
		// The layout is inflated before this check, but no popup is created or shown once the
		// activity is finishing.
		if(isFinishing()){
			return;
		}
		// Calling this while the popup is visible only dismisses it, so the method toggles the
		// popup rather than rebuilding it.
		if (floatingPopup != null && floatingPopup.isShowing()) {
			floatingPopup.dismiss();
		} else {
			playerFragment.hidePopupsIfShowing();
			floatingPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			// The popup is created non-focusable; an empty background drawable lets outside
			// touches dismiss it on older platform versions.
			floatingPopup.setBackgroundDrawable(new BitmapDrawable());
			floatingPopup.setOutsideTouchable(true);

			TextView title = (TextView) view
					.findViewById(R.id.popupwin_preview_share_time_text);
			title.setVisibility(View.GONE);
			floatingPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);

			// The Weibo button is looked up with a null check so layouts without it still work;
			// the other buttons are assumed present.
			View weiboShare = view.findViewById(R.id.tv_sinaweibo);
			if (weiboShare != null) {
				weiboShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each channel button passes its own numeric channel code and stores the
						// same code as a string in AppConfig.shareChannel; keep both values in
						// step when adding channels.
						sHelper.shareWithWindow(shareUrl, 6, floatingPopup,
								detail);
						AppConfig.shareChannel = "6";
						if (floatingPopup.isShowing()) {
							floatingPopup.dismiss();
						}
					}
				});

			}
			// 微信
			LinearLayout weixinShare = (LinearLayout) view
					.findViewById(R.id.tv_weixin);
			// WeChat passes channel 1; the pairs below are WeChat moments 2, Yixin 3, Yixin
			// moments 4 and QQ 5, with Weibo at 6.
			weixinShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sHelper.shareWithWindow(shareUrl, 1, floatingPopup,
							detail);
					AppConfig.shareChannel = "1";
					if (floatingPopup.isShowing()) {
						floatingPopup.dismiss();
					}
				}
			});
			// 微信朋友圈
			LinearLayout weixinFriendShare = (LinearLayout) view
					.findViewById(R.id.tv_weixin_friend);
			weixinFriendShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sHelper.shareWithWindow(shareUrl, 2, floatingPopup,
							detail);
					AppConfig.shareChannel = "2";
					if (floatingPopup.isShowing()) {
						floatingPopup.dismiss();
					}
				}
			});
			// 易信
			LinearLayout yixinShare = (LinearLayout) view
					.findViewById(R.id.tv_yixin);
			yixinShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sHelper.shareWithWindow(shareUrl, 3, floatingPopup,
							detail);
					AppConfig.shareChannel = "3";
					if (floatingPopup.isShowing()) {
						floatingPopup.dismiss();
					}
				}
			});
			// 易信朋友圈
			LinearLayout yixinFriendShare = (LinearLayout) view
					.findViewById(R.id.tv_yixin_friend);
			yixinFriendShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sHelper.shareWithWindow(shareUrl, 4, floatingPopup,
							detail);
					AppConfig.shareChannel = "4";
					if (floatingPopup.isShowing()) {
						floatingPopup.dismiss();
					}
				}
			});
			
			// QQ
			LinearLayout qqShare = (LinearLayout) view
					.findViewById(R.id.lay_share_qq);
			qqShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sHelper.shareWithWindow(shareUrl, 5, floatingPopup,
							detail);
					AppConfig.shareChannel = "5";
					if (floatingPopup.isShowing()) {
						floatingPopup.dismiss();
					}
				}
			});
			
			// 取消分享
			TextView cancelShare = (TextView) view
					.findViewById(R.id.popuwin_videoshare_share_cancle);
			cancelShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancel dismisses the popup and reports code -2 through the same JavaScript
					// callback used for share-info failures, but only when jsBridge is set.
					floatingPopup.dismiss();
					String result = "{\"code\":-2,\"msg\":\"分享取消\"}";
					final String callbackJS = "javascript:"
							+ bridge.callBackMethodCancle
							+ "('" + result + "')";
					if (jsBridge != null) {

						jsBridge.postJsResult(callbackJS);
					}
				}
			});
		}
	}

}
