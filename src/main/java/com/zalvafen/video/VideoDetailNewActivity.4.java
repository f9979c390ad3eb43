/*
 * Handles starting playback on the video detail screen, from a mobile-network notice check through
 * authorization to an ad, a login hint or the player itself. check4GNoticeAndPlay reads the bundle
 * into fields and queries the notice switch. Each of its outcomes except an unshown dialog leads
 * to startPlayback, which runs authorization and then startPlayerWithAd. loadHistoryAndPlay
 * instead feeds a resume position from watch history into startPlayerWithAd. Side paths fetch
 * timing ads and interaction popups, toggle favorites, and show VIP offers through a countdown
 * float view or the product popup. Fields such as contentId, productId, siteFolderId, authType,
 * argsBundle and currentTrack are the shared state these steps read and overwrite.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.popup.LoginHintPopup;
import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.mediaplayer.popup.TryLookPopup;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.net.category.VideoApiImpl;
import com.zalvafen.net.collect.FavoriteStateListener;
import com.zalvafen.net.notice.NoticeApiImpl;
import com.zalvafen.video.adapter.VideoDetailPagerTabAdapter;
import com.zalvafen.video.beans.AdInfo;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.HistoryTimeEntity;
import com.zalvafen.video.beans.Notice4GInfoBean;
import com.zalvafen.video.beans.PopupWindowInteractionBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.TimingAdInfo;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.ReadyStateCheck;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.callback.TrackNavigationListener;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.fragment.BackHandledFragment;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.fragment.update.DialogFragment;
import com.zalvafen.video.media.bean.Track;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.video.view.dialog.Notice4GViewFactory;
import com.zalvafen.view.AdView;
import com.zalvafen.view.AlwaysMarqueeTextView;
import com.zalvafen.view.DanmakuPresenter;
import com.zalvafen.view.FreeWatchTipView;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.OrderChoicePopup;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 用来展示详情的activity
 */
public class VideoDetailNewActivity extends VideoBaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, FavoriteStateListener, MediaPlayerListener,
		VideoDetailPagerTabAdapter.TabClickListener, VideoDetailPagerTabAdapter.TabChangeListener,
		ProxyBridge.BridgeCallback, StateRestoreListener, TitleListener, TrackNavigationListener,
		BackHandledFragment.BackHandlerInterface, DanmakuPresenter.ItemClickListener,
		DanmakuPresenter.StateListener, FreeWatchTipView.TipClickListener {

	private static final int REQUEST_CODE_LOGIN = 200;

	public static boolean fullScreen;

	public static final float SCALE_FACTOR = 0.35F;

	protected static final int DEFAULT_TAB_INDEX = 52;

	public static final int BOTTOM_BAR_HEIGHT = 104;

	/**
	 * Static, so one container is shared by every instance of this activity; resetPlayer and
	 * startPlayerWithAd both clear its children.
	 */
	public static RelativeLayout videoContainer;

	/**
	 * Set by loadTimingAd to the first timing-ad entry whose content id equals contentId; a later
	 * search with no match leaves the earlier value in place.
	 */
	public TimingAdInfo.AdPicInfoBean adPicInfo;
	private List<AuthBean.Product> products;
	private AlwaysMarqueeTextView titleView;
	private TextView arrowView;

	ImageButton closeButton;

	private LinearLayout bottomBar;

	public TextView countdownText;

	Context appContext;

	private int landscapeOrientation;
	private VideoPlayerFragment playerFragment;
	protected RadioButton defaultRadio;
	private RelativeLayout floatView;
	private TextView floatTitle;
	private Button floatButton;
	private TextView floatDesc;
	/**
	 * Replaced with a new timer on each showFloatView call; the click listeners cancel the
	 * instance they were built with.
	 */
	private AuthCountDownTimer countDownTimer;
	String siteFolderId;
	private LoginHintPopup loginHintPopup;
	TryLookPopup tryLookPopup;
	boolean isPlayingFree;
	private TextView vipTipText;
	private TextView buyCiText;
	Track currentTrack;
	public boolean isFullScreen;
	public List<VideoDetailItem> detailItems;
	public boolean isActive = false;
	/**
	 * Holds the last bundle given to startPlayerWithAd; startPlayback copies it when called with
	 * null, and putAuthParam writes into it.
	 */
	private Bundle argsBundle = new Bundle();
	private int authType = -1;
	private boolean isSpecialArea = false;
	VideoDetailItem currentDetail = new VideoDetailItem();
	/**
	 * Passed to startAuth as the play mode.
	 */
	public int playMode = 1;
	/**
	 * The popup that is dismissed when a product is picked in the product popup.
	 */
	private PopupWindow lastPopup = null;
	private PopupWindow productPopupWindow = null;
	/**
	 * Fallback resume position in milliseconds, used once by the history lookup when the server
	 * returns no record, then reset to 0.
	 */
	private int lastPlayPosition = 0;
	AdView adDialog2 = null;

	/**
	 * Returns false, so the long press is not reported as consumed.
	 */
	View.OnLongClickListener playerLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			CommonUtils.handleLongClick(playerFragment, VideoDetailNewActivity.this);
			return false;
		}
	};

	PlaybackApi detailRepository = new VideoDataRequester();

	private NoticeApiImpl notice4GRequest = new NoticeApiImpl();

	AuthBean authBean = null;
	private OrderChoicePopup productDialog = null;
	MessageToast toast = null;
	private String productId = null;
	String contentId = null;// 当前播放的contentid
	String contentType = "1";
	private String recommendId = null;
	/**
	 * Starts at -2, different from authType's initial -1, so a first resetPlayer outside audio
	 * mode clears isPlayingFree.
	 */
	private int lastAuthType = -2;

	/**
	 * 收藏切换：已收藏则取消收藏，否则添加收藏
	 */
	private class FavoriteToggle implements ReadyStateCheck {
		/**
		 * When the content is collected, removes it and refreshes the status only after the server
		 * confirms; a failed removal shows nothing. Otherwise adds it and requests the status
		 * right away.
		 */
		@Override
		public void prepare() {
			if (isReady()) {
				collectService.removeFavorite(contentId,
						new RequestCallback() {
							@Override
							public void onRequestSuccess(int requestAction,
									Object result) {
								onCancelFavorite(requestAction,
										(Response) result);
							}

							public void onCancelFavorite(int requestAction,
									Response result) {
								ToastUtils.showText(
										VideoDetailNewActivity.this, "取消收藏");
								requestFavoriteStatus();
							}

							@Override
							public void onRequestFail(int requestAction,
									Response result) {

							}
						});
			} else {
				collectContent();
				requestFavoriteStatus();
			}
		}

		/**
		 * Reports isCollected, which picks the remove or add branch in prepare.
		 */
		@Override
		public boolean isReady() {
			return isCollected;
		}
	}

	/**
	 * Counts down the float view delay. Each tick shows the whole seconds left before the
	 * float_option text, and the finish path hides the float view and opens the order dialog, as a
	 * click does.
	 */
	class AuthCountDownTimer extends CountDownTimer {
		private AuthBean authBean;
		private PayAuthManager mPayAuthCallback;
		private TextView floatDesc;

		public AuthCountDownTimer(long millisInFuture, long countDownInterval, AuthBean authBean, PayAuthManager mPayAuthCallback, TextView floatDesc) {
			super(millisInFuture, countDownInterval);
			this.authBean = authBean;
			this.mPayAuthCallback = mPayAuthCallback;
			this.floatDesc = floatDesc;
		}

		@Override
		public void onFinish() {
			floatView.setVisibility(View.GONE);
			mPayAuthCallback.showOrderDialog(authBean, 1, null);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 4321 ms left shows 4 followed by the float_option
			// string.
			floatDesc.setText(millisUntilFinished / 1000L + getResources().getString(R.string.float_option));
		}
	}

	private class AuthClickListener implements View.OnClickListener {
		private AuthBean authBean;
		private PayAuthManager mPayAuthCallback;
		private AuthCountDownTimer countDownTimer;

		public AuthClickListener(AuthBean authBean, PayAuthManager mPayAuthCallback, AuthCountDownTimer countDownTimer) {
			this.authBean = authBean;
			this.mPayAuthCallback = mPayAuthCallback;
			this.countDownTimer = countDownTimer;
		}

		@Override
		public void onClick(View v) {
			// The timer is cancelled first so its onFinish cannot open the order dialog a second
			// time after the click.
			countDownTimer.cancel();
			floatView.setVisibility(View.GONE);
			mPayAuthCallback.showOrderDialog(authBean, 1, null);
		}
	}

	/**
	 * Two-step callback for a detail load: a start signal, then the response carrying a
	 * VideoDetailItem.
	 */
	public interface VideoDetailLoadListener {
		void onLoadStart();

		void onDetailLoaded(ResponseInfo<VideoDetailItem> info);
	}

	/**
	 * Reads the bundle into fields first, because the notice query needs contentId and productId.
	 * Requests queued under tag 78 are cancelled before the new query is sent.
	 */
	public void check4GNoticeAndPlay(final Bundle bundle) {
		LogUtil.debug("VideoDetailNewActivity", "do4GNoticeAuthPlay");
		readBundleArgs(bundle);
		AppState.getInstance().getRequestQueue().cancelAll(78);
		notice4GRequest.queryNotice4G(contentId, productId,
				new RequestCallback() {
					@Override
					public void onRequestSuccess(int requestAction,
							Object result) {
						handleNotice4GInfo(requestAction,
								(ResponseInfo<Notice4GInfoBean>) result);

					}

					public void handleNotice4GInfo(int requestAction,
							ResponseInfo<Notice4GInfoBean> info) {
						// 4G提醒检测，如果开关打开，则弹窗，否则分发
						if (info.getInfo() != null
								&& info.getInfo().getIsOpen() == 1) {
							Notice4GInfoBean infoBean = info.getInfo();
							View contentView = new Notice4GViewFactory()
									.createView(infoBean);
							DialogFragment dialog4GNotice = new DialogFragment();
							dialog4GNotice
									.setTitle(
											getResources().getString(
													R.string.warning))
									.setContentView(contentView)
									.setButton(
											1,
											getResources().getString(
													R.string.ok),
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// The OK button and the title listener both continue
													// to playback with the same bundle.
													startPlayback(bundle);
												}
											})
									.setTitleListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											startPlayback(bundle);
										}
									});

							if (isResumed()) {
								dialog4GNotice.show(getSupportFragmentManager(), "get4GNoticeInfo");
							}
						} else {
							startPlayback(bundle);
						}

					}

					@Override
					public void onRequestFail(int requestAction,
							Response response) {
						// A failed notice query does not block playback.
						startPlayback(bundle);
					}
				}, new BasicNameValuePair("siteFolderId", siteFolderId));
	}

	/**
	 * 重置播放器
	 */
	public void resetPlayer() {
		// The try-look popup is dismissed and its listener detached before playback is released,
		// so no popup callback fires on a released player.
		if (playerFragment != null) {
			if (tryLookPopup != null) {
				if (tryLookPopup.isShowing()) {
					tryLookPopup.dismiss();
				}
				tryLookPopup = null;
				playerFragment.setPopupListener((VideoPlayerFragment.PopupVisibilityListener) null);
			}
			// startPlayerWithAd checks isPrepared when deciding on the login hint. After this
			// reset, a later start without an ad shows the hint unless the user is remembered.
			AppState.PlayerState.getInstance().setPrepared(false);
			playerFragment.dismissPopupWindows(false);
			playerFragment.releasePlayback();
		}
		// 判断当前广告是否播放，如果播放则关闭广告资源
		if (adDialog2 != null) {
			adDialog2.cancelTimer();
			videoContainer.removeAllViews();
			videoContainer.setVisibility(View.GONE);
		}
		// In audio mode the track is dropped and authType is recorded. A later reset outside audio
		// mode keeps isPlayingFree only while authType still equals that recorded value.
		if (isTVPlaying()) {
			// 停止当前Track
			currentTrack = null;
			exitAudioMode();
			lastAuthType = authType;
		} else {
			if (lastAuthType != authType) {
				isPlayingFree = false;
			}
		}

	}

	/**
	 * Forces authType 0 in the caller's bundle and stores it in AppState. The player is then
	 * started from b, a copy of that bundle, or of argsBundle when the bundle is null.
	 */
	public void startPlayback(Bundle bundle) {
		if (bundle != null) {
			bundle.putInt("authType", 0);
			AppState.getInstance().setBundle(bundle);
		}
		Bundle b = new Bundle();
		if (bundle != null) {
			b.putAll(bundle);
		} else {
			b.putAll(argsBundle);
		}
		// Fields are refreshed only when the bundle carries a contentId; otherwise the current
		// values are used.
		if (bundle != null && bundle.containsKey("contentId")) {
			readBundleArgs(bundle);
		}
		// For push actions, currentTrack is kept when the content id has 6 characters and
		// push_type is 1, or when isPushMobileUrl is absent. It is cleared when isPushMobileUrl is
		// present and for all other actions.
		if ("push".equals(b.getString("auth_action"))) {
			if (contentId.length() == 6 && 1 == b.getInt("push_type")) {

			} else if (b.containsKey("isPushMobileUrl")) {
				currentTrack = null;
			}
		} else {
			currentTrack = null;
		}
		// The handler state is reset and given the current authType before startAuth, which
		// receives a callback that starts the player with b.
		activityResultHandler.initiativeAuthState = false;
		activityResultHandler.setAuthType(authType);
		activityResultHandler.startAuth(playMode, this, contentId, recommendId, productId, new InitiativeAuthResultHandler.BeforeStartPlay() {
					@Override
					public void call() {
						startPlayerWithAd(b);
					}
				}, siteFolderId);
	}

	/**
	 * 查询定时广告
	 */
	public void loadTimingAd() {
		// The JSON is parsed with Gson into TimingAdInfo and its picture list is scanned in order.
		// The first entry whose content id equals contentId wins and ends the search. An empty
		// response is ignored, and a failure is only logged.
		String url = "/clt4/xtysxkhd/bfq/dsgg/index.json";
		new VideoApiImpl().loadRecommendText(url, recommendId,
				new RequestCallback() {
					@Override
					public void onRequestSuccess(int requestAction,
							Object result) {
						handleTimingAdJson(requestAction, (String) result);
					}

					public void handleTimingAdJson(int requestAction,
							String result) {
						if (!TextUtils.isEmpty(result)) {
							LogUtil.debug("VideoDetailNewActivity", result.toString());
							Gson gson = new Gson();
							TimingAdInfo info = gson.fromJson(result,
									new TypeToken<TimingAdInfo>() {
									}.getType());
							if (info != null) {
								for (int i = 0; i < info.getAdPicInfo().size(); i++) {
									String contentId2 = info.getAdPicInfo()
											.get(i).getContentId();
									LogUtil.debug(
											"VideoDetailNewActivity",
											"定时广告匹配中：" + contentId + "===="
													+ "》》" + contentId2);
									if (contentId != null
											&& contentId.equals(contentId2)) {
										adPicInfo = info.getAdPicInfo().get(i);
										return;
									}
								}
								LogUtil.debug("VideoDetailNewActivity",
										"定时广告没有匹配到对应的contentid");
							}
						}
					}

					@Override
					public void onRequestFail(int requestAction,
							Response response) {
						LogUtil.debug(
								"VideoDetailNewActivity",
								"定时广告获取失败：".concat(response.getMsg()));
					}
				});
	}

	public void loadInteractionPopup() {
		// The old bean is cleared and any open interaction popup dismissed before the query, so a
		// popup from earlier content is not shown. A bean is stored only when the response and its
		// info are both non-null; a failure clears it.
		PlayerController.getInstance().setInteractionBean((PopupWindowInteractionBean) null);
		if (PlayerController.getInstance().interactionPopup != null) {
			PlayerController.getInstance().interactionPopup.dismiss();
		}
		detailRepository.queryPopupInteraction(contentType, contentId,
				new RequestCallback() {
					@Override
					public void onRequestSuccess(int requestAction,
							Object result) {
						handleInteractionBean(requestAction,
								(PopupWindowInteractionBean) result);
					}

					public void handleInteractionBean(int requestAction,
							PopupWindowInteractionBean result) {
						if (result != null && result.getInfo() != null) {
							PlayerController.getInstance().setInteractionBean(result);
						} else {
							PlayerController.getInstance().setInteractionBean((PopupWindowInteractionBean) null);
						}
					}

					@Override
					public void onRequestFail(int requestAction,
							Response response) {
						PlayerController.getInstance().setInteractionBean((PopupWindowInteractionBean) null);
					}

					@Override
					public void onPreRequest(int requestAction) {

					}
				}, new BasicNameValuePair("siteFolderId", siteFolderId));
	}

	/**
	 * 显示鉴权浮层，倒计时结束或点击后弹出订购
	 */
	public void showFloatView(AuthBean authBean, PayAuthManager mPayAuthCallback) {
		// The delay comes from the float config in milliseconds and drives both the timer and the
		// first text. A delay of 5000 shows 5 followed by float_option. All four views get
		// listeners that cancel that same timer and open the order dialog.
		floatView.setVisibility(View.VISIBLE);
		floatView = (RelativeLayout) findViewById(R.id.float_view);
		floatTitle = (TextView) findViewById(R.id.flv_title);
		floatButton = (Button) findViewById(R.id.flv_btn);
		floatDesc = (TextView) findViewById(R.id.flv_dec);
		countDownTimer = new AuthCountDownTimer(authBean.getFloatConfig().getDelayTime(), 1000L, authBean, mPayAuthCallback, floatDesc);
		floatView.setOnClickListener(new AuthClickListener(authBean, mPayAuthCallback, countDownTimer));
		floatTitle.setOnClickListener(new AuthClickListener(authBean, mPayAuthCallback, countDownTimer));
		floatButton.setOnClickListener(new AuthClickListener(authBean, mPayAuthCallback, countDownTimer));
		floatDesc.setOnClickListener(new AuthClickListener(authBean, mPayAuthCallback, countDownTimer));
		// The title shows the monthly price only when the bean lists at least one product.
		if (authBean != null && authBean.getProducts() != null && authBean.getProducts().size() > 0) {
			floatTitle.setText("星河影音VIP会员  " + new StringBuilder(authBean.getMonthPrice()) + "/月");
		}
		floatDesc.setText(authBean.getFloatConfig().getDelayTime() / 1000 + getResources().getString(R.string.float_option));
		countDownTimer.start();
	}

	/**
	 * 更新鉴权后的会员按钮界面
	 * 
	 * @param authBean
	 */
	public void updateVipButtons(AuthBean authBean) {

		// Returns without touching the UI for a null bean, a missing or empty product list, or a
		// null first product. Otherwise the first product drives the buttons.
		if (authBean == null) {
			return;
		}
		products = authBean.getProducts();
		if (products == null || products.isEmpty()) {
			return;
		}
		AuthBean.Product p = products.get(0);
		if (p == null) {
			return;
		}
		// The arrow shows only when there is more than one product to choose from.
		if (1 == products.size()) {
			arrowView.setVisibility(View.GONE);
		} else {
			arrowView.setVisibility(View.VISIBLE);
		}
		closeButton.setVisibility(View.GONE);
		// The fee is divided by 100 to give the amount shown per month.
		countdownText.setText("成为VIP会员" + p.getFee() / 100 + "元/月");
		countdownText.setVisibility(View.VISIBLE);
		vipTipText.setVisibility(View.VISIBLE);
		countdownText
				.setBackgroundResource(R.drawable.shape_vip_btn_bg);
		countdownText.setCompoundDrawables(null, null, null, null);
		StateViewManager.getInstance().getContext()
				.getString(R.string.per_month);
		// 按次付费
		if (p.getPurchaseType() == 1 || p.getPurchaseType() == 3) {
			StateViewManager.getInstance().getContext().getString(
					R.string.per_time);
			buyCiText.setVisibility(View.VISIBLE);
			buyCiText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		} else {
			buyCiText.setVisibility(View.GONE);
		}
		// Reached only after the buttons were filled from a valid first product.
		clearPendingState();
	}

	private void initProductDialog() {
		// The popup is built once with the bean present at that time; later calls reuse it and
		// only replace the listener.
		if (productDialog == null) {
			productDialog = new OrderChoicePopup(appContext, authBean);
		}
		productDialog
				.setListener(new OrderChoicePopup.OnProductSelectedListener() {
					@Override
					public void onProductSelected(
							AuthBean.Product product) {
						dismissPopup(lastPopup);
						// Products that need a second confirmation go through orderWithConfirm
						// with the bean; others are ordered directly.
						if (product.isSecondConfirm()) {
							activityResultHandler.orderWithConfirm(authBean, product);
						} else {
							activityResultHandler.orderProduct(product);
						}
					}
				});
		// The shown window is also stored as lastPopup, so picking a product dismisses it.
		productPopupWindow = productDialog.show();
		lastPopup = productPopupWindow;
	}

	public void loadHistoryAndPlay(String contentType2, String contentId2,
			String parentId, int episodeNum, final Bundle bundle) {
		// Only content type "1" queries history and so starts playback from this method; for other
		// types only the two views below are hidden.
		if (("1").equals(contentType2)) {
			try {
				detailRepository.queryHistoryTime(contentType2, contentId2,
						parentId, episodeNum, new RequestCallback() {

							@Override
							public void onRequestSuccess(int requestAction,
									Object r) {
								handleHistoryTime(requestAction, (ResponseInfo<ArrayList<HistoryTimeEntity.HistoryTimeInfo>>) r);
							}

							public void handleHistoryTime(int requestAction, ResponseInfo<ArrayList<HistoryTimeEntity.HistoryTimeInfo>> result) {
									// A null result returns without starting playback.
									if (result == null) {
										return;
									}
									ArrayList<HistoryTimeEntity.HistoryTimeInfo> list = result.getInfo();
									int playTime = 0;
									if (list != null && list.size() > 0) {
										// The played time is in seconds and becomes milliseconds,
										// so 90 turns into 90000. With no record, a pending
										// lastPlayPosition is used once instead.
										playTime = (list.get(0).getPlayedtime()) * 1000;
									} else {
										if (lastPlayPosition > 0) {
											playTime = lastPlayPosition;
											lastPlayPosition = 0;
										}
									}
									bundle.putInt("playTime", playTime);
									startPlayerWithAd(bundle);
							}

							@Override
							public void onRequestFail(int requestAction, Response result) {
								// Code 917 shows the message, opens login and releases the
								// playback lock without playing. Any other failure still starts
								// the player, with no playTime in the bundle.
								if (917 == result.getCode()) {
									toast.show(result.getMsg().toString(), 0);
									Intent intent = new Intent(VideoDetailNewActivity.this, LoginAndRegisterActivity.class);
									startActivity(intent);
									resetPlaybackLock();
								} else {
									if (isResumed()) {
												LogUtil.debug(VideoDetailNewActivity.class.getSimpleName(), "response = "
							                         + result);
									}
									startPlayerWithAd(bundle);
								}
							}

							@Override
							public void onPreRequest(int requestAction) {

							}
						});
			} catch (Exception e) {
			}
		}
		// Runs right after the query is sent, not after its callback.
		countdownText.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
	}

	/*
	 * 参数不存在、为空或要求替换时写入
	 */
	public void putAuthParam(String key, String value, boolean replace) {
		if (argsBundle != null) {
			if (!argsBundle.containsKey(key) || TextUtils.isEmpty(argsBundle
					.getString(key))) {
				argsBundle.putString(key, value);
			} else {
				if (replace) {
					argsBundle.putString(key, value);
				}
			}
		}
	}

	/**
	 * Stops current playback and dismisses popups before switching. The bundle becomes argsBundle,
	 * which later startPlayback calls fall back to.
	 */
	public void startPlayerWithAd(Bundle bundle) {
		final VideoPlayerFragment player = playerFragment;
		player.dismissPopupWindows(false);
		playerFragment.dispatchPlayAction(VideoPlayerFragment.PlayAction.STOP);
		this.argsBundle = bundle;
		videoContainer.removeAllViews();
		// The ad path needs a non-push action, isOpenAd equal to 1 and an adInfo, and shows the ad
		// only when it has pictures. In every other case the login hint is dismissed for
		// remembered or prepared users and shown with auto-dismiss otherwise.
		if (!"push".equals(bundle.getString("auth_action")) && bundle.getInt("isOpenAd") == 1 && bundle.getParcelable("adInfo") != null) {
			AdInfo mAdFromServer = (AdInfo) bundle.getParcelable("adInfo");
			if (mAdFromServer.getAdPicInfo() != null && mAdFromServer.getAdPicInfo().size() > 0) {
				showAdView(mAdFromServer, bundle.getInt("length"));
			}
		} else {
			if (AppState.getInstance().isRemembered() || AppState.PlayerState.getInstance().isPrepared()) {
				if (loginHintPopup != null) {
					loginHintPopup.dismiss();
					loginHintPopup = null;
				}
			} else {
				if (loginHintPopup == null) {
					loginHintPopup = new LoginHintPopup(this);
				}
				loginHintPopup.updateText();
				loginHintPopup.showAutoDismiss();
			}
		}
		// Push actions stop global playback and hand the bundle and ids to
		// PushAndRecomendActivity. The ids are also copied into AppConfig, and the method returns
		// before the local player opens.
		if ("push".equals(bundle.getString("auth_action"))) {
			PlayerController.getInstance().stopPlayback();
			Intent mIntent = new Intent(this, PushAndRecomendActivity.class);
			mIntent.putExtra("video_infos", bundle);
			AppConfig.skinVersionA = contentId;
			AppConfig.skinVersionB = productId;
			mIntent.putExtra("contentId", contentId);
			mIntent.putExtra("productId", productId);
			startActivity(mIntent);
			return;
		}
		if (this.argsBundle.getParcelableArray("VideoPlayArray") != null) {
			int length = this.argsBundle.getParcelableArray("VideoPlayArray").length;
			VideoPlayInfo.VideoPlay[] mVODVideos = new VideoPlayInfo.VideoPlay[length];
			LogUtil.info("VideoDetailNewActivity", "VODVideos.lenth = " + length);
			for (int i = 0; i < length; i++) {
				mVODVideos[i] = (VideoPlayInfo.VideoPlay) this.argsBundle.getParcelableArray("VideoPlayArray")[i];
			}
		}
		// Opens the player with the same bundle that was stored as argsBundle.
		openPlayerWithArgs(bundle);
	}

}
