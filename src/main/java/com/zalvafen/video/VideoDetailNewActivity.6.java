/*
 * Drives a video detail screen that combines a player fragment, an optional web page talking to
 * JavaScript through a bridge, a tab pager of detail content, and pay or authorization popups.
 * Lifecycle callbacks keep shared singletons such as AppState and PlayerController in step with
 * this screen: onResume re-enables the orientation listener, restarts the ad view and may reload a
 * freshly signed web URL, while onPause and onDestroy stop ads and disable orientation tracking,
 * and onDestroy also cancels tagged requests and resets shared fields. Every click goes through
 * onClick, which first dismisses the last popup. isJsBridgeEnabled decides whether the native tab
 * pager and bottom bar are used or the click parameter path runs instead.
 */
package com.zalvafen.video;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.popup.LoginHintPopup;
import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.mediaplayer.popup.TryLookPopup;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.video.adapter.VarietyAdapter;
import com.zalvafen.video.adapter.VideoDetailPagerTabAdapter;
import com.zalvafen.video.adapter.VideoEpisodeAdapter2;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.NewLiveInteractNavigation;
import com.zalvafen.video.beans.PopupWindowInteractionBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.staticbean.StaticClick;
import com.zalvafen.video.bridge.DefaultJsBridge;
import com.zalvafen.video.bridge.JsBridge;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.ReadyStateCheck;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.callback.TrackNavigationListener;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.fragment.BackHandledFragment;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.media.PlayerControl;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.view.AdView;
import com.zalvafen.view.DanmakuPresenter;
import com.zalvafen.view.DurationScroller;
import com.zalvafen.view.FreeWatchTipView;
import com.zalvafen.view.MyWebView;
import com.zalvafen.view.ResolutionPopupWindow;
import com.zalvafen.view.TabPageIndicator;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;

public class VideoDetailNewActivity extends VideoBaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		FavoriteCallback, MediaPlayerListener,
		VideoDetailPagerTabAdapter.OnDetailLoadedListener, VideoDetailPagerTabAdapter.OnListLoadedListener,ProxyBridge.TVStateListener,TitleListener,
		StateRestoreListener,TrackNavigationListener,BackHandledFragment.BackPressListener, AdView.OnAdCloseListener,AdView.OnAdFinishListener, DanmakuPresenter.DanmakuListener{
	private static final String PAGE_CODE = "A";
	public static final float DIM_ALPHA = 0.35F;
	public static final boolean DEBUG = false;
	public boolean isActive = false;
	/**
	 * Static, so it is shared by every instance of this screen; onDestroy sets it back to true.
	 */
	private static boolean initialized = true;
	private boolean autoPlay = true;

	private boolean isAuthDone = false;

	private Bundle argsBundle = new Bundle();
	/**
	 * -1 means nothing is selected; onDestroy restores -1, and the close-definition click
	 * reselects an episode only when episodeIndex is not -1.
	 */
	private int currentTabIndex = -1;
	private int episodeIndex = -1;
	/**
	 * Static and shared across instances. onResume treats a true value as a one-shot signal to
	 * send a login result callback into the web page, then clears it; onDestroy also clears it.
	 */
	public static boolean fullScreen;
	/**
	 * Reset to 1 by the close-definition click and passed to the pager adapter together with
	 * clickParam.
	 */
	public int playMode = 1;

	private PopupWindow popupWindow = null;
	/**
	 * Holds the popup most recently shown from onClick so the next click, or onDestroy, can
	 * dismiss it first.
	 */
	private PopupWindow lastPopup = null;
	private ResolutionPopupWindow definitionMenu;
	private ShareHelper shareHelper = null;

	private int lastPlayPosition = 0;
	/**
	 * Static, so the container outlives any single instance; onResume and onDestroy read its
	 * visibility, and restartPlayback clears its children.
	 */
	public static RelativeLayout videoContainer;
	private boolean isJsBridgeEnabled = false;
	public PopupWindow floatingPopup;
	private int lastOrientation;

	FreeWatchTipView adDialog2 = null;
	private boolean isPaused2 = false;
	private LinearLayout bottomBar;
	ImageView backImage;
	private TextView titleView2;
	public LinearLayout adView;
	public EditText commentInput;
	public Button submitButton2;
	AuthBean authBean = null;
	String parentContentId = null, contentId = null;
	ImageButton closeButton;
	private RelativeLayout floatView;

	private AuthCountDownTimer countDownTimer;
	Timer bindPhoneTimer;
	/**
	 * Defaults to 6, which handleClickParam treats like 0 and answers with a related-video
	 * request; a bundle value overwrites it.
	 */
	private int clickParam = 6;
	private int lastSensorOrientation;
	private OrientationListener orientationListener;
	private RelativeLayout adContainer;
	private int landscapeOrientation;
	private RelativeLayout liveShowLayout;
	private ImageView definitionIcon;
	private RelativeLayout authPlayLayout;
	private AdView playerView;
	private DefaultJsBridge jsBridge;
	private LoginHintPopup adDialog;
	TryLookPopup infoDialog;
	/**
	 * When set, the next onResume with a remembered login clears it and retries
	 * check4GNoticeAndPlay with argsBundle.
	 */
	private boolean pendingAuthClick;

	public MyWebView webView;
	private VideoDetailPagerTabAdapter pagerAdapter;
	private VideoPlayerFragment playerFragment;
	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private Button actionButton;
	private ProgressBar liveLoadingBar;
	private StateRestoreListener navigationCallback;
	private PlayerControl mediaController;
	public boolean prepared;

	/**
	 * Cancelling before nulling keeps onFinish from later hiding floatView and opening the order
	 * dialog; a null timer is skipped, but floatView must already be bound.
	 */
	public void hideCountDown() {
		if (null != countDownTimer) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		floatView.setVisibility(View.GONE);

	}

	/**
	 * Cancels every queued request tagged 1, 8 or 9 in the shared request queue.
	 */
	public void sendResetEvents() {
		AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(1));
		AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(8));
		AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(9));
	}

	@Override
	protected void onDestroy() {
		LogUtil.debug("VideoDetailNewActivity", "onDestroy");
		if (null != floatingPopup && floatingPopup.isShowing()) {
			floatingPopup.dismiss();
		}
		// The shared controller's popup is dismissed and dropped so the singleton keeps no window
		// from this screen after it is destroyed.
		if(PlayerController.getInstance().popupWindow!=null){
			if(PlayerController.getInstance().popupWindow.isShowing()){
				PlayerController.getInstance().popupWindow.dismiss();
			}
			PlayerController.getInstance().popupWindow = null;
		}
		PlayerController.getInstance().setInteractionBean((PopupWindowInteractionBean) null);
		super.onDestroy();
		fullScreen = false;
		// Requests are cancelled and the shared prepared flag cleared only when the stack is empty
		// or its top is neither another detail screen nor a live interact screen, so such a screen
		// still on top keeps that state.
		if (ActivityStack.getInstance().getTopActivity() == null
				|| (!(ActivityStack.getInstance().getTopActivity() instanceof VideoDetailNewActivity) && !(ActivityStack
				.getInstance().getTopActivity() instanceof LiveInteractActivity))) {
			sendResetEvents();
			AppState.PlayerState.getInstance().setPrepared(false);
		}
		uiHandler.sendEmptyMessage(11);
		AppState.getInstance().setPlayUrlOverride(null);
		AppState.getInstance().setPlaybackRate(1.0F);
		if (playerFragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.remove(playerFragment);
			// The fragment removal is committed only while the manager is alive;
			// commitAllowingStateLoss avoids an exception if state has already been saved during
			// teardown.
			if (getSupportFragmentManager().isDestroyed() == false) {
				transaction.commitAllowingStateLoss();
			}
			playerFragment.active = false;
		}
		super.unregisterPhoneStateReceiver();
		// orientationListener must have been created before the activity is destroyed, since it is
		// used without a null check here and in onPause and onResume.
		orientationListener.disable();
		// These adapter fields are static, so resetting them makes the next detail screen start at
		// the first episode and variety item.
		VideoEpisodeAdapter2.currentPosition = 0;
		VarietyAdapter.selectedIndex = 0;
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
		}
		lastPlayPosition = 0;
		if (pagerAdapter != null)
			pagerAdapter.setCachedPosition(0);
		if (adDialog2 != null) {
			adDialog2.cancelTimer();
		}
		if (null != bindPhoneTimer)
			bindPhoneTimer.purge();

		dismissPopup(lastPopup);
		resetState();
		activityResultHandler.setNormalState(isResumed());
		if (shareHelper != null)
			shareHelper.dismissIfShowing(shareHelper);
		// Resets the shared flag and both selection indexes to their defaults so a reused instance
		// starts from a clean state.
		initialized = true;
		currentTabIndex = -1;
		episodeIndex = -1;
		dismissLoadingDialog();
		hideCountDown();
		PlayerController.getInstance().reset();

		if (infoDialog != null && infoDialog.isShowing()) {
			infoDialog.dismiss();
		}
		if(adDialog != null && adDialog.isShowing()){
			adDialog.dismiss();
		}
		AppState.getInstance().setAutoPlayNext(true);
		if (null != webView) {
			webView.removeAllViews();
			webView.setVisibility(View.GONE);
			webView.destroy();
		}
		if (playerView != null) {
			playerView.stopAd();
		}
		// The TV state is synced only when the player area is showing and an ad view exists.
		if (videoContainer.getVisibility() == View.VISIBLE
				&& playerView != null) {
			syncTvState();
		}

		// Clears the detail category, type and description that AppState holds for the currently
		// shown item.
		AppState.getInstance().setDetailCategoryId(0);
		AppState.getInstance().setDetailContentType(0);
		AppState.getInstance().setDetailDescription("");
		if(adDialog != null && adDialog.isShowing()){
			adDialog.dismiss();
		}
		if(getMediaPlayer()!=null){
			getMediaPlayer().pause();
		}
	}

	/**
	 * Rebuilds the player only when a player fragment exists; any exception, such as a missing
	 * layout, is printed and swallowed so the refresh cannot crash the screen.
	 */
	@Override
	public void onDataRefresh() {
		try {
			if (playerFragment != null) {
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.remove(playerFragment);
				// The height is read before removeAllViews and then set as the minimum height, so
				// the emptied player layout keeps its size instead of collapsing until a new
				// player is added.
				int height = ((RelativeLayout) findViewById(R.id.video_detail_player_layout))
						.getHeight();
				((RelativeLayout) findViewById(R.id.video_detail_player_layout))
						.removeAllViews();
				((RelativeLayout) findViewById(R.id.video_detail_player_layout))
						.setMinimumHeight(height);
				if (getSupportFragmentManager().isDestroyed() == false) {
					transaction.commitAllowingStateLoss();
				}
				super.onDataRefresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The native bottom bar is hidden whenever the JavaScript bridge mode is on and shown
	 * otherwise.
	 */
	public void updateBottomVisibility() {
		if (isJsBridgeEnabled) {
			bottomBar.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
		}
	}

	protected RadioButton defaultRadio;
	private String currentUrl;
	private String urlParams;
	private ProxyBridge proxyBridge;



	/**
	 * Dismissing lastPopup first means at most one popup from this handler is showing when a new
	 * click is handled.
	 */
	@Override
	public void onClick(View v) {
		dismissPopup(lastPopup);
		switch (v.getId()) {
		// Closing the definition panel returns to play mode 1, hides the authorized-play layout
		// and, when an episode was chosen, reselects it and tells the adapter the tab changed.
		case R.id.btn_close_definiton:
			playMode = 1;
			authPlayLayout.setVisibility(View.GONE);
			updateBottomVisibility();
			if (episodeIndex != -1 && pagerAdapter != null) {
				pagerAdapter.setSelectedPosition(episodeIndex);
				pagerAdapter.notifyTabChanged(playMode, clickParam);
			}
			break;
		case R.id.btn_try_to_see_order:
			activityResultHandler.retryLastOrder();
			break;
		case R.id.linearLayout_selectdefinition:
			// The resolution popup is built lazily on the first click, which also registers its
			// selector listener and a dismiss listener that swaps the icon back; later clicks
			// toggle the same window.
			if (definitionMenu == null) {
				definitionMenu = new ResolutionPopupWindow
						(this, getWindow().getDecorView());
				setupSelectorListener();

				popupWindow = definitionMenu.show();
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						if (definitionIcon != null) {
							definitionIcon.setBackgroundResource(R.drawable.icon22);
						}
					}
				});
				definitionIcon.setBackgroundResource(R.drawable.icon33);
			} else if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					definitionIcon.setBackgroundResource(R.drawable.icon22);
				} else {
					// gravity 85 = bottom | right
					popupWindow.showAtLocation(
							getWindow().getDecorView(),
							85,
							20, DensityUtils.dp2px(this, 40.0F));
					definitionIcon.setBackgroundResource(R.drawable.icon33);
				}
			}
			// Stored even when it is still null, so the next onClick dismisses whatever this
			// branch left showing.
			lastPopup = popupWindow;
			break;
		case R.id.tv_more_choose:
			initProductDialog();
			break;
		case R.id.tv_buy_video_ci:
		// Both buttons share one purchase path: an in-flight request is retried, then the first
		// product of authBean is ordered, through a confirm dialog when it needs a second
		// confirmation. Each path hides the countdown first so its timer cannot open another order
		// dialog meanwhile.
		case R.id.video_detail_player_btn_reAuth:
			if (activityResultHandler.requestInFlight == true) {
				activityResultHandler.retryLastOrder();
			}
			if (null != authBean && authBean.getProducts() != null) {
				// Only the first product is used, so a non-null product list must hold at least
				// one item.
				AuthBean.Product product = (AuthBean.Product) authBean.getProducts().get(0);
				if (product.isSecondConfirm()) {
					this.hideCountDown();
					activityResultHandler.showOrderDialogForProduct(authBean, product);
					return;
				}
				this.hideCountDown();
				activityResultHandler.requestProductOrder(product);
			} else {
				// Without an auth bean or product list the click falls back to the network check
				// and playback with the saved arguments.
				this.hideCountDown();
				check4GNoticeAndPlay(argsBundle);
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the favorite state according to isCollected: a collected item is deleted and, on
	 * success only, a toast is shown and the status re-requested; an uncollected item is
	 * collected.
	 */
	private class FavoriteToggle implements ReadyStateCheck {
		@Override
		public void prepare() {
			if (isReady()) {
				collectService.deleteFavorite(contentId, new RequestCallback() {
					@Override
					public void onRequestSuccess(int requestCode, Object data) {
						handleSuccess(requestCode, (Response) data);
					}

					@Override
					public void onRequestFail(int requestCode, Response response) {
					}

					public void handleSuccess(int requestCode, Response response) {
						ToastUtils.showText(VideoDetailNewActivity.this, "\u53d6\u6d88\u6536\u85cf");
						requestFavoriteStatus();
					}
				}, new NameValuePair[0]);
			} else {
				collectContent();
				// The status is re-requested right after collectContent is called, without waiting
				// on any result from it.
				requestFavoriteStatus();
			}
		}

		@Override
		public boolean isReady() {
			return isCollected;
		}
	}

	public List<VideoDetailItem> detailItems;

	private ActionReceiver actionReceiver;

	@Override
	protected void onRestart() {
		super.onRestart();
		activityResultHandler.setNormalState(isResumed());
	}
	/**
	 * Set elsewhere; onResume clears it after resuming mediaController once the network is back
	 * during TV playback.
	 */
	private boolean pendingNetworkResume;
	@Override
	protected void onPause() {
		super.onPause();
		isPaused2=true;
		// Cancels requests tagged 129 so they do not complete while the screen is paused.
		AppState.getInstance().cancelRequests(129);
		activityResultHandler.setNormalState(isResumed());
		orientationListener.disable();
		// Tells the popup listener that popups are no longer active while this screen is in the
		// background.
		this.popupListener.onPopupStateChanged(false);
		if (null!=playerView) {
			playerView.stopAd();
		}
		ToastUtils.cancelToast();
	}

	@Override
	protected void onStop() {
		LogUtil.debug("VideoDetailNewActivity", "onStop");
		super.onStop();
		activityResultHandler.setNormalState(isResumed());
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused2 = false;
		if(null != jsBridge) {
			jsBridge.setTvStateListener(this);
		}
		// Only when the flag is set and a proxy bridge exists: a remembered login calls the page's
		// success callback with a success JSON, otherwise its error callback with result code -1,
		// and the flag is cleared so it fires once.
		if (VideoDetailNewActivity.fullScreen&&null!=proxyBridge) {
			String arguments ="";
			if(AppState.getInstance().isRemembered()){
				arguments = "javascript:"+proxyBridge.callBackMethodSuccess+"('"+JsBridge.buildSuccessJson("\u767b\u9646\u6210\u529f")+"')";
			}else if(!AppState.getInstance().isRemembered()){
				arguments = "javascript:"+proxyBridge.callBackMethodError+"('"+JsBridge.buildResultJson(-1,"\u767b\u9646\u5931\u8d25")+"')";
			}
			webView.loadUrl(arguments);
			VideoDetailNewActivity.fullScreen = false;
		}

		if(null!=commentInput){
			CommonUtils.hideKeyboard(commentInput);
		}
		orientationListener.enable();
		AppState.getInstance().setStaticClick((StaticClick) null);
		activityResultHandler.setNormalState(isResumed());
		// When the player area is visible the ad view is restarted, and the TV state is synced
		// unless getNetworkType reports 0.
		if (videoContainer.getVisibility() == View.VISIBLE
				&& null != playerView) {
			playerView.startAd();
			AppState.getInstance().getUser();
			if (AppState.getInstance().getNetworkType() != 0) {
				syncTvState();
			}
		}
		// The page is rebuilt and re-signed when the loaded URL carries a token but not the
		// current getToken value. This keeps the web page in step with the account that is now
		// logged in.
		if (AppState.getInstance().getToken()!=null && currentUrl.contains("token")
				&& !currentUrl.contains(AppState.getInstance().getToken())) {
			// The page URL is H5 host + video path prefix + contentId + ".html"; for example host
			// "h/", prefix "v/", contentId "42" and urlParams "a=b" give
			// "h/v/42.html?urlParams=a%3Db" before signing. currentUrl must be non-null, since
			// contains is called on it above.
			currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
					+ ServerConfig.getInstance().getVideoPathPrefix()
					+ argsBundle.getString("contentId") + ".html";
			if (!TextUtils.isEmpty(urlParams)) {
				try {
					// The fresh path ends in ".html", so "&" is chosen only when the host or
					// prefix already carries a query.
					if (currentUrl.contains("?")) {
						currentUrl += "&urlParams="
								+ URLEncoder.encode(urlParams, "UTF-8");
					} else {
						currentUrl += "?urlParams="
								+ URLEncoder.encode(urlParams, "UTF-8");
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			// Signing runs after urlParams is appended, so the URL that is signed and loaded
			// includes it.
			currentUrl = CommonUtils.buildSignedUrl(this, currentUrl);
			webView.loadUrl(currentUrl);
			// A prepared player is rebuilt so playback matches the reloaded page.
			if(AppState.PlayerState.getInstance().isPrepared()){
				restartPlayback();
			}
		}

		if(pendingAuthClick&& AppState.getInstance().isRemembered()&&null!=argsBundle){
			pendingAuthClick = false;
			check4GNoticeAndPlay(argsBundle);
		}
		// While TV playback is active, a pending resume is carried out only with a live network;
		// with no network a toast is shown and the pending flag stays set for a later resume.
		if(isTVPlaying()){
			if(NetworkUtil.isNetworkAvailable(this)){
				if(pendingNetworkResume&&null!=mediaController){
				mediaController.play();
				pendingNetworkResume = false;
				}
			}else {
				ToastUtils.showText(this, "\u7f51\u7edc\u4f3c\u4e4e\u65ad\u5f00\u4e86\uff0c\u8bf7\u5148\u8bbe\u7f6e\u7f51\u7edc");
			}
		}
		if(AppState.PlayerState.getInstance().isPrepared()){
			// The ad-shown flag is consumed here so only the first resume after an ad rebuilds the
			// player.
			if(AppState.getInstance().isAdShown()){
				AppState.getInstance().setAdShown(false);
				restartPlayback();
			}
		}
	}

	/**
	 * Clears the shared container and starts playback with a null bundle; lastPlayPosition is only
	 * logged here, not passed on.
	 */
	private void restartPlayback() {
		videoContainer.removeAllViews();
		LogUtil.debug("VideoDetailNewActivity", "tryPlayLength-->" + lastPlayPosition);
		startPlayback((Bundle) null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// In JavaScript bridge mode the favorite status is not requested natively.
		if (!isJsBridgeEnabled)
			requestFavoriteStatus();
		activityResultHandler.setNormalState(isResumed());
	}

	/**
	 * Null-safe and only dismisses a window that is currently showing.
	 */
	private void dismissPopup(PopupWindow popup) {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}

	}

	/**
	 * Shows the whole seconds left followed by the float_option text, then on finish hides
	 * floatView and opens the order dialog through the pay manager with type 1. For example, 5400
	 * ms left shows 5 because of integer division by 1000.
	 */
	class AuthCountDownTimer extends CountDownTimer {
		private PayAuthManager authCallback = null;
		private TextView countdownText = null;
		/**
		 * Shadows the activity's authBean, so onFinish always uses the bean given to the
		 * constructor even if the outer field changes later.
		 */
		private AuthBean authBean = null;

		public AuthCountDownTimer(long millisInFuture,
				long countDownInterval, AuthBean authBean,
				PayAuthManager authCallback, TextView countdownText) {
			super(millisInFuture, countDownInterval);
			this.authBean = authBean;
			this.authCallback = authCallback;
			this.countdownText = countdownText;
		}

		@Override
		public void onFinish() {
			floatView.setVisibility(View.GONE);
			authCallback.showOrderDialog(authBean, 1, null);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			countdownText.setText(millisUntilFinished
					/ 1000L
					+ getResources().getString(R.string.float_option));
		}
	}

	/**
	 * Callback pair for a detail load: one call when loading starts and one carrying the loaded
	 * detail response.
	 */
	public interface VideoDetailLoadListener {
		public void onLoadStart();

		public void onDetailLoaded(ResponseInfo<VideoDetailItem> info);
	}

	/**
	 * viewWidth and loadState size the pager when positive; zero or less falls back to the screen
	 * width and height from StateViewManager.
	 */
	private int viewWidth;
	private int loadState;
	public TextView titleView;

	private void initTabs(final List<NewLiveInteractNavigation.LiveInteractNewTab> tabs, Bundle bundle) {
		liveLoadingBar.setVisibility(View.GONE);
		adContainer.setVisibility(View.GONE);
		if(!isJsBridgeEnabled){
			liveShowLayout.setVisibility(View.VISIBLE);
			// replace the ViewPager's scroller to set the page scroll duration
			try {
				// Replaces ViewPager's private scroller through reflection to get a 200 ms
				// decelerating page scroll; on failure the exception is only printed and the
				// default scroller stays.
				Field mScroller = ViewPager.class.getDeclaredField("mScroller");
				mScroller.setAccessible(true);
				DurationScroller scroller = new DurationScroller(this,
						new DecelerateInterpolator());
				scroller.setScrollDuration(200);
				mScroller.set(viewPager, scroller);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The adapter is built once; later calls reuse it, mark detail as not loaded, reapply
			// the bundle and set every tab to NONEEDREFRESHING before refreshing.
			if (!tabs.isEmpty()&&null!=bundle ) {
				if (pagerAdapter == null) {
					contentId = bundle.getString("contentId");
					// Note the lowercase "id" in the parent key; when it is absent the parent id
					// falls back to contentId.
					parentContentId  = bundle.getString("parentContentid") ==null? contentId
							: bundle.getString("parentContentid");
					pagerAdapter = new VideoDetailPagerTabAdapter(tabs, this,
							navigationCallback);
							pagerAdapter.setDetailCallback(detailLoadListener);
					pagerAdapter.applyBundle(bundle);
					pagerAdapter.setDetailListener((VideoDetailPagerTabAdapter.OnDetailLoadedListener) this);
					pagerAdapter.setListListener((VideoDetailPagerTabAdapter.OnListLoadedListener) this);
					viewPager.setAdapter(pagerAdapter);
					// Keeping as many offscreen pages as there are tabs keeps every tab page alive
					// instead of recreating it on swipe.
					viewPager.setOffscreenPageLimit(tabs.size());
				} else {
					pagerAdapter.setDetailLoaded(false);
					pagerAdapter.applyBundle(bundle);
					for (NewLiveInteractNavigation.LiveInteractNewTab tab:tabs) {
						tab.setStatus(LiveInteractTab.Status.NONEEDREFRESHING);
					}
					viewPager.setOffscreenPageLimit(tabs.size());
					pagerAdapter.notifyDataSetChanged();
				}
			}
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager
					.getLayoutParams();
			layoutParams.width = viewWidth > 0 ? viewWidth : StateViewManager
					.getInstance().getScreenWidth();
			layoutParams.height = loadState > 0 ? loadState : StateViewManager
					.getInstance().getScreenHeight();
			viewPager.setLayoutParams(layoutParams);
			tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
			tabIndicator.setViewPager(viewPager);
			tabIndicator.setCurrentItem(0);
			tabIndicator.notifyDataSetChanged();
			pagerAdapter.notifyDataSetChanged();
			tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					LogUtil.debug(VideoDetailNewActivity.class.getSimpleName(),
							"onPageSelected  called");
					// Selecting any page except the last detaches the pager view.
					if (position != tabs.size() - 1) {
						detachPagerView();
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					LogUtil.debug(VideoDetailNewActivity.class.getSimpleName(),
							"onPageScrolled  called");
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					// Every scroll state change, including start, settle and idle, resets the
					// player state.
					resetPlayerState();
					LogUtil.debug(VideoDetailNewActivity.class.getSimpleName(),
							"onPageScrollStateChanged  called");
				}

			});

		}else{
			// In JavaScript bridge mode no pager is built; the click parameter picks the action
			// and the live show layout stays hidden.
			handleClickParam(tabs,bundle);
			liveShowLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * clickParam may arrive as an Integer or a numeric String; a non-numeric string makes parseInt
	 * throw, and any other type keeps the previous value. Values 0 and 6 request related videos, 3
	 * and 4 apply the bundle to the tabs, and all others do nothing.
	 */
	private void handleClickParam(List<NewLiveInteractNavigation.LiveInteractNewTab> tabs, Bundle args) {
		if (args.get("clickParam") instanceof Integer) {
			clickParam = args.getInt("clickParam");
		} else {
			if (args.get("clickParam") instanceof String) {
				clickParam = Integer.parseInt(args.getString("clickParam"));
			}
		}
		switch (clickParam) {
			case 0:
			case 6:
				requestRelatedVideo();
			break;
			case 3: case 4 :
				applyBundleArgs(tabs, args);
			break;
		}
	}



}
