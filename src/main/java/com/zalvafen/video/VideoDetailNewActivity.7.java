/*
 * Runs the video detail screen: a row of menu radio buttons (favorite, score, share, download), a
 * resolution picker, and the player and ad callbacks. Favorite and score requests go out through
 * service objects; their RequestCallback results become toasts and, when the JS bridge is on,
 * calls into the embedded web page. Favorite and score need a remembered login; without one, the
 * buttons open the login screen instead. When playback pauses with an ad view present, a pause ad
 * is placed in the static videoContainer; play and ad-finish hide it again. Launch arguments in
 * argsBundle, along with playMode, contentId and lastPopup, are shared by these paths.
 */
package com.zalvafen.video;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvafen.mediaplayer.CachingPlayer;
import com.zalvafen.mediaplayer.IjkVideoPlayer;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.mediaplayer.popup.LoginHintPopup;
import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.favorite.FavoriteService;
import com.zalvafen.favorite.FavoriteServiceImpl;
import com.zalvafen.request.interactive.InteractiveApi;
import com.zalvafen.request.interactive.InteractiveApiImpl;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.video.adapter.VideoDetailPagerTabAdapter;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.VideoUrlInfo;
import com.zalvafen.video.bridge.JsBridge;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.ReadyStateCheck;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.callback.TrackNavigationListener;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.fragment.BackHandledFragment;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.fragment.update.ErrorDialogHelper;
import com.zalvafen.video.config.ImageSizes;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.service.SmsRegistrar;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.AdView;
import com.zalvafen.view.DanmakuView;
import com.zalvafen.view.MyWebView;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.ResolutionPopupWindow;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("deprecation")
public class VideoDetailNewActivity extends VideoBaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, FavoriteCallback,
		MediaPlayerListener, VideoDetailPagerTabAdapter.OnDetailLoadedListener,
		VideoDetailPagerTabAdapter.OnListLoadedListener, ProxyBridge.TVStateListener, TitleListener,
		StateRestoreListener, TrackNavigationListener,
		BackHandledFragment.BackPressListener, AdView.OnAdCloseListener, AdView.OnAdFinishListener,
		DanmakuView.DanmakuListener {

	private static final int REQUEST_CODE_LOGIN = 200;

	public static boolean fullScreen = false;

	public static final float DIM_ALPHA = .35f;

	protected static final int DEFAULT_TAB_INDEX = 52;
	/**
	 * Static, so every instance of this activity shares one container. onMediaPause fills it with
	 * the ad pause view; onMediaPlay and onAdFinished hide it.
	 */
	public static RelativeLayout videoContainer;

	public MyWebView webView;

	private LinearLayout bottomBar;
	public TextView countdownText;
	Context appContext;
	private Button submitButton;
	private VideoDetailPagerTabAdapter pagerAdapter;

	private ResolutionPopupWindow definitionMenu;

	private VideoPlayerFragment playerFragment;
	private ViewPager viewPager;

	protected RadioButton defaultRadio;

	private String currentUrl;
	private TextView definitionText;
	private RelativeLayout authPlayLayout;
	private BackHandledFragment backHandledFragment;

	private AdView playerView;
	private View adRootView;
	private View normalView;
	private String parentSiteFolderId;
	private LoginHintPopup adDialog;
	private ActionReceiver actionReceiver;

	public boolean isFullScreen;

	public List<VideoDetailItem> detailItems;

	public LinearLayout adView;

	public boolean isActive = false;

	private boolean isAuthDone = false;

	/**
	 * Launch arguments read by the resolution picker, the share menu and the download path, under
	 * the keys clickParam, title, description and cover. It starts empty, so lookups of absent
	 * keys return defaults rather than failing on a null bundle.
	 */
	private Bundle argsBundle = new Bundle();

	/**当前tab页面的坐标*/
	private int currentTabIndex = -1;

	private int lastTabIndex = -1;

	/**
	 * Score as submitted: the star rating times two, so 3.5 stars gives 7.
	 */
	private int score = 0;

	private boolean scoreInitialized = false;

	/**
	 * Starts at 1. Picking a resolution or pressing the download button sets it to 2, and it is
	 * passed with clickParam to notifyTabChanged.
	 */
	public int playMode = 1;

	private PopupWindow popupWindow = null;
	/**
	 * The popup that the back key dismisses before finishing. The score and share buttons point it
	 * at their own popup.
	 */
	private PopupWindow lastPopup = null;
	private PopupWindow scorePopup = null;

	private ShareHelper shareHelper = null;

	private ErrorDialogHelper updateHelper = null;

	/**
	 * Gate for the download button: showAuthPlayLayout returns at once while this is false.
	 */
	boolean hasAuthPlayed = false;

	/**
	 * When true, favorite results are pushed to the web page by loading javascript: URLs that call
	 * the functions named in the two fields below, passing the response as JSON.
	 */
	private boolean isJsBridgeEnabled = false;

	private String jsCollectCallback = JsBridge.SUCCESS_CALLBACK_KEY;
	private String errorCallback = JsBridge.ERROR_CALLBACK_KEY;

	private FavoriteService collectService = new FavoriteServiceImpl();
	private InteractiveApi scoreApi = new InteractiveApiImpl();

	MessageToast toast = null;

	String parentContentId = null;

	String contentId = null;

	String contentType = "1";

	/**
	 * Passed with playMode to notifyTabChanged. It is separate from the clickParam entry in
	 * argsBundle, which only the resolution picker reads.
	 */
	int clickParam = 6;

	/**
	 * ReadyStateCheck whose readiness is the isCollected flag. prepare() takes one of two branches
	 * on that flag, and each branch ends by asking for the favorite status again.
	 */
	private class FavoriteToggle implements ReadyStateCheck {

		@Override
		public void prepare() {
			if (isReady()) {
				// Already-collected branch: sends favoriteApi.addFavorite with an empty
				// extra-parameter array. On success it shows the toast text and re-queries the
				// status; a failure is ignored.
				favoriteApi.addFavorite(contentId, new RequestCallback() {

					@Override
					public void onRequestSuccess(int code, Object result) {
						handleSuccess(code, (Response) result);
					}

					public void handleSuccess(int code, Response response) {
						ToastUtils.show(VideoDetailNewActivity.this, "取消收藏");
						requestFavoriteStatus();

					}

					@Override
					public void onRequestFail(int code, Response response) {
					}
				}, new NameValuePair[0]);
			} else {
				// Not-collected branch: runs the full collect request, which shows its own toasts
				// and JS callbacks. requestFavoriteStatus then runs right after the request is
				// issued.
				collectContent();
				requestFavoriteStatus();
			}
		}

		@Override
		public boolean isReady() {
			return isCollected;
		}

	}

	/**
	 * Counts down the authorization float. Each tick shows the whole seconds left; at the end the
	 * float view is hidden and the order dialog opens for the given AuthBean with argument 1.
	 */
	class AuthCountDownTimer extends CountDownTimer {

		private AuthBean authBean;
		private PayAuthManager authCallback;
		private TextView countdownText;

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
			// Integer division drops the fraction, so 4500 ms left shows "4" followed by the
			// float_option string.
			countdownText.setText(millisUntilFinished / 1000 + getResources().getString(R.string.float_option));
		}
	}

	public interface VideoDetailLoadListener {
		void onDetailLoaded(ResponseInfo<VideoDetailItem> response);
		void onLoadStart();
	}

	/**
	 * Runs only when the resolution menu exists. A pick switches playMode to 2, shows the chosen
	 * label, closes popupWindow and then decides from the launch clickParam whether to restart
	 * playback.
	 */
	private void setupSelectorListener() {
		if (definitionMenu != null) {
			definitionMenu
					.setListener(new ResolutionPopupWindow.OnResolutionSelectedListener() {
						@Override
						public void onResolutionSelected(
								String definition) {
							playMode = 2;
							definitionText.setText(definition);
							dismissPopup(popupWindow);
							int clickType = argsBundle.getInt(
									"clickParam", -1);
							LogUtil.debug("VideoDetailNewActivity",
									"clickParm 1:" + clickType);
							// Bundle.getInt returns the -1 default when clickParam was stored as a
							// String, so it is parsed from the string instead. For example, "6"
							// yields 6 and leads to the play branch. A non-numeric string makes
							// parseInt throw.
							if (clickType == -1
									&& argsBundle
											.getString("clickParam") != null) {
								clickType = Integer
										.parseInt(argsBundle
												.getString("clickParam"));
								LogUtil.debug("VideoDetailNewActivity",
										"clickParm 2:" + clickType);
							}
							// Values 3 and 4 only mark the activity result as handled. Values 0
							// and 6 also run check4GNoticeAndPlay with the launch arguments. Any
							// other value, including -1, does nothing more.
							switch (clickType) {
							case 3:
							case 4:
								activityResultHandler
										.setHandled(true);
								break;
							case 0:
							case 6:
								activityResultHandler
										.setHandled(true);
								check4GNoticeAndPlay(argsBundle);
								break;
							default:
								break;
							}
						}
					});
		}
	}


	/**
	 * 处理menu下载、收藏、评分以及分享的按钮
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case handles one menu button and records an ActionReport. The unchecking after the
		// switch makes the radio buttons act as push buttons, so the same button fires again on
		// the next tap.
		switch (checkedId) {
		case R.id.rbtn_menu_favour:
			dismissPopup(lastPopup);
			if (AppState.getInstance().isRemembered()) {
				collectContent();
			} else {
				startActivity(new Intent(this,
						LoginAndRegisterActivity.class));
				resetPlaybackLock();
			}

			// The report is queued whether or not the user is logged in, so it counts taps rather
			// than successful favorites.
			ActionReport report = new ActionReport(
					56, null);
			ActionReportManager.getInstance().getActionReports()
					.add(report);
			break;
		case R.id.rbtn_menu_score:
			dismissPopup(lastPopup);
			if (AppState.getInstance().isRemembered()) {
				showScorePopup();
			} else {
				startActivity(new Intent(this,
						LoginAndRegisterActivity.class));
				resetPlaybackLock();
			}
			report = new ActionReport(65, null);
			ActionReportManager.getInstance().getActionReports()
					.add(report);
			// Without a login, no new score popup is built, so lastPopup takes whatever scorePopup
			// held before, possibly null.
			lastPopup = scorePopup;
			break;

		case R.id.rbtn_menu_share:
			// Toggle: opens the share menu when there is no helper, no popup or no visible popup,
			// and otherwise closes it.
			if (shareHelper == null
					|| shareHelper.popup == null
					|| !shareHelper.isPopupShowing()) {
				showShareDialog();
			} else {
				shareHelper.dismissPopup();
			}

			report = new ActionReport(57, null);
			ActionReportManager.getInstance().getActionReports()
					.add(report);
			// Safe to dereference here, because showShareDialog creates shareHelper whenever it
			// was null.
			lastPopup = shareHelper.popup;
			break;
		case R.id.rbtn_menu_download:
			showAuthPlayLayout();
			report = new ActionReport(58, null);
			ActionReportManager.getInstance().getActionReports()
					.add(report);
			break;
		default:
			break;
		}
		((RadioButton) findViewById(checkedId)).setChecked(false);

	}

	private void showAuthPlayLayout() {
		LogUtil.debug("VideoDetailNewActivity", "hasDoAuthPlay:" + hasAuthPlayed);
		// Download is offered only after an authorized play; otherwise the tap is ignored, though
		// its report is still queued.
		if(!hasAuthPlayed){
			//如果当前鉴权失败，不进行播放
			return;
		}

		// INVISIBLE rather than GONE keeps the bottom bar's space, so the layout below does not
		// shift when the auth panel appears.
		bottomBar.setVisibility(View.INVISIBLE);
		authPlayLayout.setVisibility(View.VISIBLE);
		this.playMode = 2;
		pagerAdapter.notifyTabChanged(playMode, clickParam);

	}

	/**
	 * Switches the favorite button to its selected look and refreshes the web page. Any exception,
	 * such as a null view or context, is printed and swallowed, so the UI may be left half
	 * updated.
	 */
	public void markFavourited() {
		try {
			isActive = true;
			Drawable selectedFavor = appContext
					.getResources()
					.getDrawable(
							R.drawable.live_favour_tab_selected);
			// setCompoundDrawables draws nothing unless bounds are set, so they come from the
			// drawable's minimum size.
			selectedFavor.setBounds(0, 0,
					selectedFavor.getMinimumWidth(),
					selectedFavor.getMinimumHeight());
			defaultRadio.setCompoundDrawables(null,
					selectedFavor, null, null);
			defaultRadio.setTextColor(appContext.getResources()
					.getColor(R.color.lightblue_xtysx));
			// 刷新播放页url
			if (webView != null && webView.getUrl() != null) {
				// Same URL ignoring case: a plain reload. Otherwise currentUrl is rebuilt through
				// buildSignedUrl and loaded. Nothing happens when the web view or its URL is null.
				if (webView.getUrl().equalsIgnoreCase(
						currentUrl)) {
					webView.reload();
					LogUtil.info("VideoDetailNewActivity",
							"mWebView.reload(),current url unchanged");
				} else {
					currentUrl = CommonUtils
							.buildSignedUrl(this, currentUrl);
					loadPage(currentUrl);
					LogUtil.info(
							"VideoDetailNewActivity",
							"mWebView.reload(),current url change, new url is %s",
							currentUrl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收藏
	 */
	private void collectContent() {
		LogUtil.debug("VideoDetailNewActivity", "doCollect-->mContentId:" + contentId
				+ "mParentContentId" + parentContentId);
		// Sends the content type, id and current episode index (as a string), plus siteFolderId as
		// an extra pair. Success needs a non-null response: it then toasts, notifies the page and
		// calls refreshFavorite.
		collectService.updateFavorite(contentType, contentId, null,
				String.valueOf(PlayData.getInstance().getEpisodeIndex()),new RequestCallback() {

					@Override
					public void onRequestSuccess(int code, Object result) {
						handleSuccess(code, (Response) result);
					}

					public void handleSuccess(int code, Response response) {
						if(response != null){
							toast.show(
									appContext.getString(R.string.success_add_2_favorite), Toast.LENGTH_SHORT);
							if (isJsBridgeEnabled) {
								Gson gson = new Gson();
								String result = gson
										.toJson(response);
								String callback = "javascript:"
										+ jsCollectCallback
										+ "('" + result + "')";
								webView.loadUrl(callback);
							}
							refreshFavorite();
						}
					}

					@Override
					public void onRequestFail(int code, Response response) {
						if(response != null){
							// Failure code 141 still switches the button to its favourited look
							// before the server message is shown.
							if (response.getCode() == 141){
								markFavourited();
							}
							toast.show(response.getMsg(), Toast.LENGTH_SHORT);
							
							if(isJsBridgeEnabled){
								Gson gson = new Gson();
								String result = gson.toJson(response);
								String callback = "javascript:"
										+ errorCallback + "('"
										+ result + "')";
								webView.loadUrl(callback);
							}
						}else{
							toast.show(
									appContext.getString(R.string.failure_add_2_favorite), Toast.LENGTH_SHORT);
						}
					}
				},new BasicNameValuePair("siteFolderId", parentSiteFolderId));
	}

	/**
	 * 显示评分弹窗
	 */
	private void showScorePopup() {
		// Builds a screen-sized, non-focusable popup that ignores outside touches, wires the
		// rating bar, and submits through scoreApi for parentContentId.
		View scoreMenu = LayoutInflater.from(this).inflate(
				R.layout.video_score, null);

		scorePopup = new PopupWindow(scoreMenu,
				StateViewManager.getInstance().getScreenWidth(),
				StateViewManager.getInstance().getScreenHeight(), false);
		scorePopup.setOutsideTouchable(false);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			scorePopup.setFocusable(false);
			// In landscape the offset centres the menu using the screen width. For example, a
			// width of 1920 and a menu height of 600 give (1920 - 600) / 2 = 660. In portrait the
			// menu sits 50 dp above the bottom.
			int yOff = (StateViewManager.getInstance().getScreenWidth() - ViewUtil
					.measureViewHeight(scoreMenu)) / 2;
			scorePopup.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, yOff);
		} else {
			scorePopup.setFocusable(false);
			scorePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,
					DensityUtils.dipToPx(this, 50.0f));

		}
		scorePopup.update();

		final RatingBar bar = (RatingBar) scoreMenu
				.findViewById(R.id.rtb_score);
		final TextView scoreValueText = (TextView) scoreMenu
				.findViewById(R.id.tv_score_value);
		final TextView commentText = (TextView) scoreMenu
				.findViewById(R.id.tv_comment);
		submitButton = (Button) scoreMenu
				.findViewById(R.id.btn_score_submit);
		Button closeButton = (Button) scoreMenu
				.findViewById(R.id.btn_score_close);

		bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Bands on the doubled rating: below 3 is level one, below 5 two, below 7 three,
				// below 9 four, else five. For example, 3.5 stars gives 7, which is level four.
				score = (int) (ratingBar.getRating() * 2);
				scoreValueText.setText(String.valueOf(score));
				if (score < 3) {
					commentText
							.setText(getResources()
									.getString(
											R.string.score_comment_level_one));
				} else if (score < 5) {
					commentText
							.setText(getResources()
									.getString(
											R.string.score_comment_level_two));
				} else if (score < 7) {
					commentText
							.setText(getResources()
									.getString(
											R.string.score_comment_level_three));
				} else if (score < 9) {
					commentText
							.setText(getResources()
									.getString(
											R.string.score_comment_level_four));
				} else {
					commentText
							.setText(getResources()
									.getString(
											R.string.score_comment_level_five));
				}
			}
		});
		bar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A tap on the bar raises the rating by one step, which also runs the change
				// listener above.
				bar.setRating(bar.getRating() + bar.getStepSize());
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Unless scoreInitialized is set, the score is re-read from the displayed text.
				// Integer.valueOf throws if that text is not a whole number.
				if (!scoreInitialized) {
					score = Integer.valueOf(scoreValueText.getText()
							.toString());
				}
				// Disabled while the request is pending so it cannot be sent twice. Only the
				// failure path enables it again.
				submitButton.setEnabled(false);
				scoreApi.updateStatus(parentContentId, score + "",
						new RequestCallback() {

					@Override
					public void onRequestSuccess(int code, Object result) {
						handleSuccess(code, (Response) result);
					}

					public void handleSuccess(int code, Response response) {
						toast.show(
								StateViewManager
										.getInstance()
										.getContext()
										.getString(
												R.string.score_submit_success),
								Toast.LENGTH_SHORT);
						// Queues message 3 on uiHandler three seconds later. The close button
						// removes that message if the user closes the popup first.
						uiHandler
								.sendEmptyMessageDelayed(
										3,
										3000L);
					}

					@Override
					public void onRequestFail(int code, Response response) {
						// Code 917 shows the server message and sends the user to the login
						// screen. Any other non-null response opens the error dialog; a null
						// response is only re-enabled.
						if (response != null && 917 == response.getCode()) {
							toast.show(response
									.getMsg().toString(),
									Toast.LENGTH_SHORT);
							startActivity(new Intent(
									VideoDetailNewActivity.this,
									LoginAndRegisterActivity.class));
							resetPlaybackLock();
						} else if (response != null) {
							showUpdateDialog2(response);
						}
						submitButton.setEnabled(true);
					}

				});
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismissPopup(scorePopup);
				uiHandler.removeMessages(3);
			}
		});
	}

	private void showShareDialog() {
		// 处理分享按钮
		shareHelper = shareHelper == null ? ShareHelper
				.getInstance(this) : shareHelper;

		// Order matters to showShareMenu: title, then description, then cover, then contentId,
		// then "1". An empty description or cover falls back to the pager adapter's page title or
		// cover.
		String[] params = {
				argsBundle.getString("title"),
				TextUtils.isEmpty(argsBundle
						.getString("description")) ? pagerAdapter
						.getPageTitle() : argsBundle
						.getString("description"),
				TextUtils.isEmpty(argsBundle.getString("cover"))
						? pagerAdapter.getCover()
						: argsBundle.getString("cover"), contentId, "1" };
		shareHelper.showShareMenu(params);
	}

	public void setShareInfo2(String title, String description, String shareUrl, String coverUrl){
		if(shareHelper ==null){
			shareHelper = ShareHelper.getInstance(this);
		}

		// Same slot order as showShareDialog, with the cover third and the share URL in the slot
		// that holds contentId there.
		String[] params = {title,description,coverUrl,shareUrl,"1"};

		shareHelper.showDefaultShareMenu(params);
	}

	private void registerActionReceiver() {
		// Hands uiHandler to SmsRegistrar before registering for the ACTION_SUCCESS broadcast. A
		// registration failure is printed and swallowed, leaving actionReceiver set but
		// unregistered.
		SmsRegistrar.getInstance(getApplicationContext())
				.setHandler(uiHandler);
		actionReceiver = new ActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalvafen.video.ACTION_SUCCESS");
		try {
			registerReceiver(actionReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startDownload(VideoUrlInfo mVideoUrlInfo) {
		Download download = new Download();
		Map<String, VideoUrlInfo.Quality> qualityMap = mVideoUrlInfo
				.getResolutions();
		VideoUrlInfo.Quality quality = null;
		// The quality is looked up by the exact label shown in definitionText. An empty label or
		// no matching entry shows the no_resolution toast and starts nothing.
		if (!TextUtils.isEmpty(definitionText.getText())) {
			quality = qualityMap.get(definitionText.getText()
					.toString());
		}
		if (quality == null) {
			new MessageToast(this).show(getResources().getString(
					R.string.no_resolution), Toast.LENGTH_LONG);
			return;
		}
		download.setQuality(quality);
		download.setContentId(contentId);
		download.setTitle(mVideoUrlInfo.getTitle());
		download.setThumbnail(argsBundle.getString("cover"));
		download.setType(Download.DownloadType.VIDEO);
		// After the download is queued, the pager is reselected to currentTabIndex and refreshed
		// with the current playMode, so the tab view matches any mode change.
		DownloadManager.getInstance().startDownload(
				getSupportFragmentManager(), download, false,
				isResumed(), true);
		if (pagerAdapter != null) {
			pagerAdapter.setSelectedPosition(currentTabIndex);
			pagerAdapter.notifyTabChanged(playMode, clickParam);
		}
	}

	@Override
	public void onRelatedItemSelected(VideoDetailItem item) {
		Bundle data = new Bundle();
		data.putParcelable("related", item);
		if (playerFragment != null)
			playerFragment.setRelatedItem(data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the registered fragment first. If it does not consume the event, a
			// showing lastPopup is dismissed, or else BaseApplication.enabled is set; either way
			// the activity finishes.
			if(backHandledFragment == null || !backHandledFragment.handleBackPressed()){
				if(lastPopup != null && lastPopup.isShowing()){
					lastPopup.dismiss();
				}
				else{
					BaseApplication.enabled = true;
				}
				finish();
			}
			// 清空互动弹窗的静态实例
			PlayerController.getInstance().interactionPopup.instance = null;
			// Returning true consumes back in every case, including when the fragment handled it.
			// The static interaction popup is cleared on each back press.
			return true;
		}
		// Other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	private void showUpdateDialog2(Response response) {
		if (updateHelper == null) {
			updateHelper = new ErrorDialogHelper(
					appContext);
		}
		// The error dialog goes through the fragment manager, so it is shown only while resumed;
		// otherwise the response is dropped.
		if (isResumed()) {
			updateHelper.showErrorDialog(
					getSupportFragmentManager(), response);
		}
	}

	@Override
	public void onMediaPause() {
		LogUtil.debug("VideoDetailNewActivity", "onMediaPause");
		playerFragment.dismissPopupWindows(false);
		// Open popups are closed first. With an ad view present, a pause view is built, sized for
		// the current mode, and swapped into videoContainer.
		if (playerView != null) {//如果出现广告，则显示指定的CloseView
			normalView = playerView.createPauseView();
			//设置指定View的大小
			if (isFullScreen) {
				// Full screen: the height is the screen width scaled by the height-to-width ratio
				// of the 480X275 size entry, and the width is that height scaled by the 390X275
				// entry's width-to-height ratio.
				float hei = StateViewManager
						.getInstance().getScreenWidth()
						* ImageSizes.getImageSize(
						"480X275")
						.getHeight() / ImageSizes
						.getImageSize(
								"480X275")
						.getWidth();
				int wid = (int) (ImageSizes.getImageSize(
								"390X275")
								.getWidth() * hei / ImageSizes
								.getImageSize("390X275")
								.getHeight());
				playerView.setPauseImageSize(wid, (int) hei);
			} else {
				// Windowed: height is 35% of the screen height and width keeps the 800X480
				// aspect, e.g. height 210 gives width 350.
				int hei = (int) (0.35F * StateViewManager
						.getInstance().getScreenHeight());
				int wid = ImageSizes
						.getImageSize("800X480")
						.getWidth()
						* hei
						/ ImageSizes
						.getImageSize(
								"800X480")
						.getHeight();
				playerView.setPauseImageSize(wid, hei);
			}
			// The container is cleared even if createPauseView returned null; in that case it is
			// left unchanged in visibility.
			videoContainer.removeAllViews();
			if (normalView != null) {
				videoContainer.addView(normalView);
				videoContainer.setVisibility(View.VISIBLE);
			}
			// An ActionReport 80 with contentId is queued only when an ad view exists.
			ActionReport report = new ActionReport(
					80, contentId);
			ActionReportManager.getInstance().getActionReports()
					.add(report);
		}
		// The fragment is told about the pause on every path, with or without an ad view.
		playerFragment.onVideoPause();
	}

	@Override
	public void onMediaPlay() {
		LogUtil.debug("VideoDetailNewActivity", "onMediaPlay");
		// Hides any pause ad placed in the shared container during onMediaPause.
		videoContainer.setVisibility(View.GONE);
		playerFragment.onVideoPlay();
	}

	@Override
	public void onAdFinished() {
		// A user who is not remembered gets a lazily built login hint, shown only while resumed.
		// For a remembered user, any leftover hint is dismissed and dropped so the next ad builds
		// a fresh one.
		if (!AppState.getInstance().isRemembered()) {
			if (adDialog == null)
				adDialog = new LoginHintPopup(this);
			adDialog.updateText();
			if (isResumed())
				adDialog.showAutoDismiss();
		} else {
			if (adDialog != null) {
				adDialog.dismiss();
				adDialog = null;
			}
		}
		videoContainer.removeAllViews();
		videoContainer.setVisibility(View.GONE);
		adRootView = null;
		// Ad mode is turned off on whichever player type is in use. Unless TV is playing, the play
		// start time is reset to now so the ad time is not counted.
		if (playerFragment.getPlayer() instanceof CachingPlayer) {
			((CachingPlayer) playerFragment.getPlayer())
					.setAdMode(false);
			if (!isTVPlaying()) {
				playerFragment.getPlayInfo().setStartMillis(System.currentTimeMillis());
			}
			LogUtil.debug("VideoDetailNewActivity", "set MediaplayerSys isAdMode is false");
		} else if (playerFragment.getPlayer() instanceof IjkVideoPlayer) {
			((IjkVideoPlayer) playerFragment.getPlayer())
					.setAdMode(false);
			if (!isTVPlaying()) {
				playerFragment.getPlayInfo().setStartMillis(System.currentTimeMillis());
			}
			LogUtil.debug("VideoDetailNewActivity", "set MediaplayerVLC isAdMode is false");
		}
		// Playback is started here only when TV is not playing and the user is not logged in.
		if (!isTVPlaying() && !AppState.getInstance().isLoggedIn()) {
			playerFragment.dispatchPlayAction(VideoPlayerFragment.PlayAction.PLAY);
		}
		// The ad view, if any, is stopped last, after the player has left ad mode.
		if (playerView != null) {
			playerView.stopAd();
		}
	}

}
