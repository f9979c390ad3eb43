/*
 * Drives a video detail screen: it hosts one player fragment, switches it between episodes,
 * previews and live content, and carries actions from a web page sent through a JS bridge.
 * initPlayerFragment sets listeners on the fragment. Their callbacks build a play Bundle, pass it
 * to check4GNoticeAndPlay and rebuild the episode tabs, and when the bridge is on they point
 * currentUrl at the matching H5 page and reload it. argsBundle keeps a copy of the last played
 * arguments, while clickParam, parentContentId, detailItems and episodeVisible are shared by these
 * paths to decide whether and how an episode plays. Several play paths first check
 * memberManager.loginRequired and set the fragment's tryLookPlayed flag from it.
 */
package com.zalvafen.video;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.callback.PlayerCallback;
import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.video.adapter.VideoDetailPagerTabAdapter;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.TimingAdInfo;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.staticbean.PrevueBean;
import com.zalvafen.video.bridge.JsBridge;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.ReadyStateCheck;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.callback.TrackNavigationListener;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.fragment.BackHandledFragment;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.view.AdPopup;
import com.zalvafen.view.DanmakuView;
import com.zalvafen.view.LoadingDialog;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import pl.droidsonroids.gif.GifImageView;

/**
 * Receives callbacks from the player fragment, the episode adapter, the JS bridge, the ad popup
 * and the danmaku view, and routes each into the shared play state below.
 */
public class VideoDetailNewActivity extends VideoBaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, FavoriteCallback,
		MediaPlayerListener, VideoDetailPagerTabAdapter.OnDetailLoadedListener,
		VideoDetailPagerTabAdapter.OnListLoadedListener,
		ProxyBridge.BridgeListener, TitleListener, StateRestoreListener,
		TrackNavigationListener, BackHandledFragment.BackPressListener, AdPopup.OnAdCloseListener,
		AdPopup.OnAdFinishListener, DanmakuView.DanmakuListener {
	/**
	 * Static, so its value is shared by every instance of this activity. playEpisodeById sets it
	 * to false, and its current value is sent to the player as "isRefreshExp".
	 */
	private static boolean isRefreshing = true;
	public static boolean fullScreen = false;
	public static final float DIM_ALPHA = 0.35f;
	public static RelativeLayout rootLayout;
	public TimingAdInfo.AdPicInfoBean adPicInfo;

	Context appContext;
	private int viewWidth;
	private int viewHeight;
	private VideoPlayerFragment playerFragment;
	private String currentUrl;
	public boolean isFullScreen;
	public List<VideoDetailItem> detailItems;
	public EditText commentInput;
	public boolean isActive = false;
	private boolean autoPlayEnabled = true;
	/**
	 * Copy of the arguments most recently handed to the player. It is cleared and refilled on each
	 * new play, and the next-episode callback reads clickParam back from it.
	 */
	private Bundle argsBundle = new Bundle();
	/**
	 * -1 means no episode of detailItems is selected; playEpisodeById resets it to -1 before it
	 * searches the list.
	 */
	private int currentTabIndex = -1;
	private int episodeIndex = -1;
	private int authType = -1;
	private boolean episodeVisible = false;
	public LinearLayout adView;
	public int playMode = 1;
	private boolean isOrderAsc = true;
	private PopupWindow popupWindow = null;
	/**
	 * Used only by the first fragment created in this activity, which gets null arguments instead
	 * of the passed Bundle; after that it stays false.
	 */
	private boolean firstOpen = true;
	private boolean isJsBridgeEnabled = false;
	/**
	 * Default callback names; handleJsAction replaces them when the incoming JSON carries
	 * "successCb" or "errorCb".
	 */
	private String jsCollectCallback = JsBridge.SUCCESS_CALLBACK_KEY;
	private String errorCallback = JsBridge.ERROR_CALLBACK_KEY;
	private boolean playRequested = false;
	boolean hasClickedFree = false;

	private boolean isChildContent = false;
	
	public TextView countdownText;

	private String productId = null;
	String parentContentId = null;
	String contentId = null;
	private String indexId = null;
	private String recommendId = null;
	/**
	 * Compared against 3 and 4 below. Either value lets playEpisodeById play an episode even when
	 * PreferencesUtils does not report a program series; 3 also sets hasClickedFree on content
	 * selection.
	 */
	int clickParam = 6;
	private LoadingDialog loadingDialog = null;
	private boolean bannerShown = false;

	public interface VideoDetailLoadListener {
		void onLoadStart();

		void onDetailLoaded(ResponseInfo<VideoDetailItem> response);
	}

	/**
	 * Adds the player fragment under tag "A" once per activity. If a fragment with that tag
	 * already exists, it is reused: its listeners are set again, but it is not added again and
	 * keeps its own arguments.
	 */
	private void initPlayerFragment(Bundle args) {
		// The fragment is looked up by tag so a fragment the manager kept across recreation is
		// reused rather than duplicated.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		VideoPlayerFragment currentPlayerFragment = (VideoPlayerFragment) getSupportFragmentManager()
				.findFragmentByTag("A");
		if (currentPlayerFragment != null) {
			playerFragment = currentPlayerFragment;
		}

		// The open type is set on PlayerFactory before the fragment is created or configured, so
		// any player built afterwards sees it.
		if (args != null && args.containsKey("openType")) {
			PlayerFactory.setOpenType(args.getInt("openType"));
		}
		if (currentPlayerFragment == null) {
			playerFragment = VideoPlayerFragment.newInstance();
		}
		playerFragment.setPlayerCallback((PlayerCallback) this);
		playerFragment.setDanmakuFilter(this);
		playerFragment.setDanmakuListener(this);
		playerFragment.setTryLookListener(tryLookListener);
		if (currentPlayerFragment == null && firstOpen) {
			playerFragment.setArguments(null);
			firstOpen = false;
		} else if (currentPlayerFragment == null) {
			playerFragment.setArguments(args);
		}
		LogUtil.debug("VideoDetailNewActivity", "width=" + PlayerSettings.screenWidth
				+ ",height=" + PlayerSettings.screenHeight + ",width/height="
				+ (float) PlayerSettings.screenWidth / (float) PlayerSettings.screenHeight);
		playerFragment.setWidthScale(DIM_ALPHA);
		playerFragment.setLandscape(false);
		playerFragment.setTryLookEnabled(true);
		playerFragment.setLongClickListener(longClickListener);
		if (currentPlayerFragment == null) {
			ft.add(R.id.video_detail_player_layout, playerFragment, "A");
		}
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// If the fragment manager is already destroyed the transaction is never committed, so a
		// new fragment is not attached, although the listeners below are still set on it.
		if (!getSupportFragmentManager().isDestroyed()) {
			ft.commitAllowingStateLoss();
		}
		// The listeners set from here on close over this activity's fields, so whatever they
		// change shows up in the play state that playEpisodeById and the tab code read.
		playerFragment.setEpisodeSelectListener(new VideoPlayerFragment.EpisodeSelectListener() {

			@Override
			public boolean onPlayContentId(String contentId) {
				// The H5 URL depends on isChildContent. Child content opens the parent's page with
				// a playContentId query, for example prefix + parent + ".html?playContentId=" +
				// child. Other content uses its own id in both places.
				if (isJsBridgeEnabled) {
					if (isChildContent) {
						currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
								+ ServerConfig.getInstance().getVideoPathPrefix()
								+ parentContentId + ".html?playContentId="
								+ contentId;
					} else {
						currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
								+ ServerConfig.getInstance().getVideoPathPrefix()
								+ contentId + ".html?playContentId=" + contentId;
					}
					loadDetailPage();
				}
				// playRequested is set whether or not playEpisodeById actually starts playback;
				// the boolean it returns goes back to the fragment.
				playRequested = true;
				return playEpisodeById(contentId);
			}

			@Override
			public boolean onPlayBundle(Bundle bundle) {
				playFromBundle(bundle);
				playRequested = true;
				return false;
			}

			@Override
			public boolean onPlayBundleNext(Bundle bundle) {
				parentContentId = bundle.getString("parentContentid");
				// An int "clickParam" is used as is. Integer.parseInt throws if it is missing or
				// a String that is not numeric.
				if (bundle.get("clickParam") instanceof Integer) {
					clickParam = bundle.getInt("clickParam");
				} else {
					clickParam = Integer.parseInt(bundle.getString("clickParam"));
				}
				// The incoming Bundle replaces argsBundle entirely before the tabs are rebuilt
				// from it, so no keys from the previous episode carry over.
				argsBundle.clear();
				argsBundle.putAll(bundle);
				clearNavigationTabs();
				initEpisodeTabs(bundle);
				if (isJsBridgeEnabled) {
					currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
							+ ServerConfig.getInstance().getVideoPathPrefix()
							+ bundle.getString("contentId") + ".html";
					loadDetailPage();
				}
				LogUtil.debug("VideoDetailNewActivity", "相关界面剧集页:"+parentContentId);
				
				return false;
			}
		});
		playerFragment.setContentIdSelectListener(new VideoPlayerFragment.ContentIdSelectListener() {

			@Override
			public boolean onContentIdSelected(String contentId) {
				if (isJsBridgeEnabled) {
					if (isChildContent) {
						currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
								+ ServerConfig.getInstance().getVideoPathPrefix()
								+ parentContentId + ".html?playContentId="
								+ contentId;
					} else {
						currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
								+ ServerConfig.getInstance().getVideoPathPrefix()
								+ contentId + ".html?playContentId=" + contentId;
					}
					loadDetailPage();
				}
				playRequested = true;
				// Only a clickParam of 3 marks the free-play flag; other values leave
				// hasClickedFree as it was.
				if(clickParam == 3){
					hasClickedFree = true;
				}
				return playEpisodeById(contentId);
			}
		});

		playerFragment.setBundleInterceptor(new VideoPlayerFragment.BundleInterceptor() {

			@Override
			public boolean onBundleRequested(Bundle args) {
				// When login is required the interceptor marks try-look as played, asks for login
				// and stops, so nothing below runs until the login gate is cleared.
				if (!memberManager.loginRequired) {
					playerFragment.tryLookPlayed = false;
				} else {
					playerFragment.tryLookPlayed = true;
					memberManager.requestLogin();
					return false;
				}
				if (args != null
						&& PreferencesUtils.isProgramSeries(appContext)) {

					// Forces portrait before switching content, so the new item starts in portrait
					// when it arrived in landscape.
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					resetPlayerState();
					check4GNoticeAndPlay(args);

					clearNavigationTabs();
					initEpisodeTabs(args);
					argsBundle.clear();
					argsBundle.putAll(args);
					if (isJsBridgeEnabled) {
						currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
								+ ServerConfig.getInstance().getVideoPathPrefix()
								+ args.getString("contentId")
								+ ".html";
						loadDetailPage();
					}
				}

				return false;
			}

		});
		playerFragment.setBundleCallback(new VideoPlayerFragment.BundleCallback() {

			@Override
			public boolean handleBundle(Bundle bundle) {
				if (bundle != null) {
					 // A visible login hint is dismissed before the next episode starts, and the
					 // player's current position is stored on it as a string to record when it was
					 // closed.
					 if(PlayerController.getInstance().loginHintPopup.isShowing()){
						 PlayerController.getInstance().loginHintPopup.getPopupTimeRecord().setmUserCloseTime(
								 PlayerController.getInstance().getCurrentPosition()+"");
						 PlayerController.getInstance().loginHintPopup.dismiss();
					 }
					playMode = 1;
					// Bundle.getInt returns 0 when "nextEpisode" is absent, so a bundle without it
					// selects the first tab.
					episodeIndex = bundle.getInt("nextEpisode");
					currentTabIndex = episodeIndex;

					// clickParam is copied from argsBundle into the incoming bundle before
					// argsBundle is cleared and before playback starts. A String value is
					// converted to int, so the played bundle always carries an int. Doing this
					// after the clear would lose the value.
					if (argsBundle.containsKey("clickParam")
							&& argsBundle.get("clickParam") instanceof Integer) {
						bundle.putInt("clickParam",
								argsBundle.getInt("clickParam"));
					} else if (argsBundle.containsKey("clickParam")
							&& argsBundle.get("clickParam") instanceof String) {
						bundle.putInt("clickParam",
								Integer.parseInt(argsBundle
										.getString("clickParam")));
					}

					check4GNoticeAndPlay(bundle);
					argsBundle.clear();
					argsBundle.putAll(bundle);
					initEpisodeTabs(bundle);
				}
				if (isJsBridgeEnabled && bundle != null) {
					currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
							+ ServerConfig.getInstance().getVideoPathPrefix()
							+ bundle.getString("contentId") + ".html";
					loadDetailPage();
				}
				return false;
			}
		});
		playerFragment.setViewClickInterceptor(new VideoPlayerFragment.ViewClickInterceptor() {

			@Override
			public boolean onViewClicked(View v) {

				// While the audio-only animation is visible, a tap shows or hides the audio icon;
				// otherwise it goes to the player's popup toggle.
				if (audioAnimView.getVisibility() == View.VISIBLE) {
					if (audioIcon.getVisibility() == View.VISIBLE) {
						audioIcon.setVisibility(View.GONE);
					} else {
						audioIcon.setVisibility(View.VISIBLE);
					}
				} else {

					if (playerFragment.isPopupVisible()) {
						playerFragment.togglePopups();
					} else {
						playerFragment.togglePopups();
					}
				}
				return false;
			}
		});
	}

	/**
	 * Same login gate and program-series check as the bundle interceptor. It resets the player,
	 * rebuilds the tabs, stores the args and reloads the H5 page, but calls no
	 * check4GNoticeAndPlay itself.
	 */
	public void playFromBundle(Bundle args) {
		if (!memberManager.loginRequired) {
			playerFragment.tryLookPlayed = false;
		} else {
			playerFragment.tryLookPlayed = true;
			memberManager.requestLogin();
			return;
		}
		if (args != null && PreferencesUtils.isProgramSeries(appContext)) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			resetPlayerState();
			clearNavigationTabs();
			initEpisodeTabs(args);
			argsBundle.clear();
			argsBundle.putAll(args);
			if (isJsBridgeEnabled) {
				currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
						+ ServerConfig.getInstance().getVideoPathPrefix()
						+ args.getString("contentId") + ".html";
				loadDetailPage();
			}
		}
	}

	/**
	 * Parses a bridge message and dispatches on "action", compared case-insensitively. A missing
	 * "action" throws JSONException, which is caught and printed, so nothing happens.
	 */
	public void handleJsAction(final String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String action = jsonObject.getString("action");
			// These checks look at the raw text, so getString runs whenever the substring appears
			// anywhere in it; if the key itself is absent, getString throws and the action that
			// follows is skipped.
			if (json.contains("successCb")) {
				jsCollectCallback = jsonObject.getString("successCb");
			}
			if (json.contains("errorCb")) {
				errorCallback = jsonObject.getString("errorCb");
			}
			if (!StringUtils.isEmpty(action)) {
				if (action.equalsIgnoreCase("doEpisodePlay")) {
					String contentId = jsonObject.getString("contentId");
					// When both ids are non-null and equal to the current contentId, the request
					// is ignored, so asking for the episode already shown does not restart it.
					if (contentId != null
							&& this.contentId != null
							&& (((contentId !=null && this.contentId !=null)  && this.contentId.equals(contentId)) || (contentId == null && this.contentId == null))) {
						return;
					}
					playRequested = true;
					playEpisodeById(contentId);
				} else if (action.equalsIgnoreCase("doCollect")) {
					collectContent();
				} else if (action.equalsIgnoreCase("doLivePlay")) {
					playLiveFromJson(jsonObject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The "time" value is read as a string and parsed to int. A non-numeric value throws
	 * NumberFormatException, which the JSONException catch does not handle. The report is added to
	 * the shared ActionReportManager list together with the current page URL.
	 */
	public void reportPlayTime(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("time")) {
				ActionReport playTimeReport = new ActionReport(
						415, contentId,
						Integer.parseInt(jsonObject.getString("time")));
				playTimeReport.setUrl(currentUrl);
				ActionReportManager.getInstance().getActionReports()
						.add(playTimeReport);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the play type from the time window. If start and end are both past, it is a replay
	 * with ptype "2" through requestAuth2. If the start is past and the end is still ahead, it is
	 * live with ptype "3" through requestAuth. A start still in the future requests nothing. With
	 * no window given it defaults to live.
	 */
	public void playLiveFromJson(JSONObject json) {
		try {
			Bundle args = new Bundle();
			args.putString("contentId", json.getString("contentId"));
			args.putString("productId", json.getString("productId"));
			if (json.has("startTime") && json.has("endTime")) {
				String startTime = json.getString("startTime");
				String endTime = json.getString("endTime");
				if (TimeUtils.isBeforeNow(startTime)
						&& TimeUtils.isBeforeNow(endTime)) {
					args.putString("startTime", startTime);
					args.putString("endTime", endTime);
					args.putString("ptype", "2");
					requestAuth2(args);
				} else if (TimeUtils.isBeforeNow(startTime)
						&& TimeUtils.isAfterNow(endTime)) {
					args.putString("ptype", "3");
					requestAuth(args);
				}

			} else {
				args.putString("ptype", "3");
				requestAuth(args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves contentId against detailItems first and previewList second. It returns true only
	 * when a preview matched and was played; every other path returns false, even when an episode
	 * starts.
	 */
	public boolean playEpisodeById(String contentId) {
		// The login gate applies only when the episode list is loaded and not empty.
		if (memberManager.loginRequired && detailItems != null && !detailItems.isEmpty()) {
			memberManager.requestLogin();
			playerFragment.tryLookPlayed = true;
		} else {
			playerFragment.tryLookPlayed = false;
			isRefreshing = false;
			currentTabIndex = -1;
			resetPlayerState();
			// Episode lookup needs a loaded list, episodeVisible and a non-empty id. For example,
			// with three items and the id matching item 1, currentTabIndex and episodeIndex both
			// become 1 and authType takes that item's series id.
			if (detailItems != null && !detailItems.isEmpty() && episodeVisible
					&& !TextUtils.isEmpty(contentId)) {
				for (int i = 0; i < detailItems.size(); i++) {
					if (contentId.equalsIgnoreCase(detailItems.get(i)
							.getContentId())) {
						currentTabIndex = i;
						episodeIndex = i;
						authType = detailItems.get(i).getSeriesId();
						currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
								+ ServerConfig.getInstance().getVideoPathPrefix()
								+ contentId + ".html";
						break;
					}
				}
				// Previews are searched only when no episode matched. A matched preview plays with
				// just its id, the parent id and the episode list, and skips the program-series
				// check.
				if (currentTabIndex == -1
						&& previewList != null
						&& previewList.size() > 0)
				{
					for(int i=0;i<previewList.size();i++){
						if (contentId.equalsIgnoreCase(previewList.get(i)
								.getContentId())) {
							isRefreshing = false;
							episodeVisible = true;
							// 如果是点击的预告片，则播放预告片
							Bundle args = new Bundle();
							args.putString("contentId", contentId);
							if (!StringUtils.isEmpty(parentContentId)) {
								args.putString("parentContentid",
										parentContentId);
							}
							args.putParcelableArrayList("episodes",
									(ArrayList<VideoDetailItem>) detailItems);
							memberManager.setLoginRequired(false);
							check4GNoticeAndPlay(args);
							return true;
						}
					}
				}
				if(currentTabIndex == -1){
					return false;
				}
				// A matched episode still plays only for a program series or when clickParam is 3
				// or 4; with the default 6 outside a series, the method returns here without
				// playing.
				if (!PreferencesUtils.isProgramSeries(appContext)
						&& clickParam != 4
						&& clickParam != 3) {
					return false;
				}
				isRefreshing = false;
				episodeVisible = true;
				Bundle args = new Bundle();
				args.putString("contentId",
						detailItems.get(currentTabIndex).getContentId());
				if (!StringUtils.isEmpty(parentContentId)) {
					args.putString("parentContentid", parentContentId);
				}
				args.putString("productId",
						detailItems.get(currentTabIndex).getProductId());
				args.putString("title", detailItems.get(currentTabIndex)
						.getTitle());
				args.putString("description", detailItems.get(currentTabIndex)
						.getDescription());
				// The cover is imgM7 when it is non-empty and himgM7 otherwise.
				args.putString(
						"cover",
						TextUtils.isEmpty(detailItems.get(currentTabIndex)
								.getImgM7()) ? detailItems.get(currentTabIndex)
								.getHimgM7() : detailItems.get(currentTabIndex)
								.getImgM7()); // 封面图
				args.putInt("clickParam", clickParam);
				args.putBoolean("isRefreshExp", isRefreshing);
				args.putBoolean("episodevisiable", episodeVisible);
				args.putBoolean("orderBy", isOrderAsc);
				args.putParcelableArrayList("episodes",
						(ArrayList<VideoDetailItem>) detailItems);
				args.putString("siteFolderId",
					detailItems.get(currentTabIndex).getSitefolderid());
				// The login requirement is cleared before playback so the player does not gate
				// this episode again.
				memberManager.setLoginRequired(false);
				check4GNoticeAndPlay(args);

				// argsBundle is updated only after check4GNoticeAndPlay has received args, so it
				// reflects the bundle that was actually played.
				argsBundle.clear();
				argsBundle.putAll(args);
				return false;
			}
			// Reached when the episode list was not usable. With no list at all and the bridge on,
			// the id is played with a minimal bundle; an empty list or a hidden episode view plays
			// nothing.
			if (detailItems == null && isJsBridgeEnabled
					&& !TextUtils.isEmpty(contentId)) {

				isRefreshing = false;
				episodeVisible = true;
				Bundle args = new Bundle();
				args.putString("contentId", contentId);
				if (!StringUtils.isEmpty(parentContentId)) {
					args.putString("parentContentid", parentContentId);
				}
				memberManager.setLoginRequired(false);
				check4GNoticeAndPlay(args);

			}
		}
		return false;
	}

	public boolean isBannerShown() {
		return bannerShown;
	}

	public void setBannerShown(boolean bannerShown) {
		this.bannerShown = bannerShown;
	}

	/**
	 * Shows a loading dialog only while the activity is resumed. An existing dialog is shown again
	 * as it is, so msg is used only when a new dialog is created.
	 */
	private void showLoadingDialog(Context context, String msg) {
		if (isActivityResumed()) {
			if(loadingDialog == null){
				loadingDialog = LoadingDialog.show(context, "", msg);
			}
			loadingDialog.setCancelable(true);
			loadingDialog.show();
		}
	}

	/**
	 * The reference is cleared only if the dialog was showing; a dialog that was already hidden is
	 * kept and shown again by the next showLoadingDialog.
	 */
	final void dismissLoadingDialog() {
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	final void hideLoadingDialog() {
		dismissLoadingDialog();
	}

	/**
	 * Loads the identifying fields from launch arguments. clickParam keeps its old value when the
	 * key is absent or holds another type, and a non-numeric String makes parseInt throw.
	 */
	private void parseArguments(Bundle bundle) {
		productId = bundle.getString("productId");
		indexId = bundle.getString("indexid");
		if (bundle.get("clickParam") instanceof Integer) {
			clickParam = bundle.getInt("clickParam");
		} else if (bundle.get("clickParam") instanceof String) {
			clickParam = Integer.parseInt(bundle.getString("clickParam"));
		}
		contentId = bundle.getString("contentId");
		siteFolderId = bundle.getString("siteFolderId");
		recommendId = bundle.getString("recommendid");
		// Parent ids are overwritten only by non-empty values, so an earlier parent survives a
		// bundle that omits it.
		if (!TextUtils.isEmpty(bundle.getString("parentContentid"))) {
			parentContentId = bundle.getString("parentContentid");
		}
		if (!TextUtils.isEmpty(bundle.getString("parentSiteFolderId"))) {
			parentSiteFolderId = bundle.getString("parentSiteFolderId");
		}
	}

	private Button actionButton;
	ImageView audioIcon;
	GifImageView audioAnimView;
	protected RadioButton defaultRadio;
	private List<PrevueBean> previewList;
	String siteFolderId;
	private String parentSiteFolderId;

	/**
	 * A long press on the player shows debug information for the fragment; returning false leaves
	 * the event unconsumed.
	 */
	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			CommonUtils.showDebugInfo(playerFragment, VideoDetailNewActivity.this);
			return false;
		}
	};

	/**
	 * Chooses the favorite action from isCollected. When it is set, the favorite service is called
	 * and success shows a toast and refreshes the status, while failure is ignored. When it is not
	 * set, the content is collected and the status is re-requested straight away.
	 */
	private class FavoriteToggle implements ReadyStateCheck {

		@Override
		public boolean isReady() {
			return isCollected;
		}

		@Override
		public void prepare() {
			if (isReady()) {
				collectService.addFavorite(contentId,
						new RequestCallback() {

							@Override
							public void onRequestFail(int code, Response response) {
							}

							@Override
							public void onRequestSuccess(int code,
									Object result) {
								handleCancelSuccess(code, (Response) result);
							}

							public void handleCancelSuccess(int code,
									Response response) {
								ToastUtils.showText(VideoDetailNewActivity.this,
										"取消收藏");
								requestFavoriteStatus();
							}
						}, new NameValuePair[0]);
			} else {
				collectContent();
				requestFavoriteStatus();
			}
		}

	}

	/*
	 *获取倒计时
	 */
	
	class AuthCountDownTimer extends CountDownTimer{
		/**
		 * Counts down on screen and, when time runs out, hides floatView and opens the order
		 * dialog with type 1.
		 */
		private AuthBean authBean;
		private PayAuthManager authCallback;
		private TextView countdownText;
		
		public AuthCountDownTimer(long millisInFuture, long countDownInterval,
				AuthBean authBean,PayAuthManager authCallback,TextView countdownText) {
			super(millisInFuture, countDownInterval);
			this.authBean = authBean;
			this.authCallback = authCallback;
			this.countdownText = countdownText;
		}

		@Override
		public void onFinish() {
			floatView.setVisibility(View.GONE);
			authCallback.showOrderDialog(authBean,1,null);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, truncated. For example 5400 ms left shows 5 followed by
			// the float_option string.
			countdownText.setText(millisUntilFinished/1000+ getResources().getString(R.string.float_option));
		}
	}
	
	/**
	 * Lets the user open the order dialog before the countdown ends.
	 */
	private class AuthClickListener implements View.OnClickListener{
		private AuthBean authBean;
		private PayAuthManager authCallback;
		private AuthCountDownTimer countdownTimer;
		
		public AuthClickListener(AuthBean authBean,PayAuthManager authCallback,AuthCountDownTimer countdownTimer) {
			this.authBean = authBean;
			this.authCallback = authCallback;
			this.countdownTimer = countdownTimer;
		}

		@Override
		public void onClick(View view) {
			// The timer is cancelled first so its onFinish cannot open the order dialog a second
			// time after this click has opened it.
			countdownTimer.cancel();
			floatView.setVisibility(View.GONE);
			authCallback.showOrderDialog(authBean,1,null);
		}
	}
}
