/*
 * Runs the video detail screen: it takes play requests, clears per-content state, rebuilds episode
 * tabs, and goes through payment authorisation and a play-info query before playback starts. The
 * argsBundle field collects arguments from each stage (the request bundle, the parent ids set on
 * focus, and the play-info results) and passes them to the player fragment and the playback calls.
 * Orientation changes switch the layout between portrait and fullscreen, moving either the ad view
 * or the normal view into the shared static videoContainer. Key events, activity results, the
 * favorite toggle and an order countdown timer all feed the same player fragment and auth manager.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalvafen.mediaplayer.CachingPlayer;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.mediaplayer.popup.LoginHintPopup;
import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.favorite.FavoriteServiceImpl;
import com.zalvafen.video.adapter.VideoDetailPagerTabAdapter;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.Comment_v2;
import com.zalvafen.video.beans.NewLiveInteractNavigation;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.TimingAdInfo;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.dlna.DlnaPushController;
import com.zalvafen.video.fragment.BackHandledFragment;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.fragment.adapter.CommentAdapter;
import com.zalvafen.video.fragment.update.ErrorDialogHelper;
import com.zalvafen.video.callback.ReadyStateCheck;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.callback.TrackNavigationListener;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.view.AdView;
import com.zalvafen.view.AlwaysMarqueeTextView;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.DanmakuListener;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 视频详情页主界面
public class VideoDetailNewActivity extends VideoBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, FavoriteCallback, MediaPlayerListener,
        VideoDetailPagerTabAdapter.OnDetailLoadedListener, VideoDetailPagerTabAdapter.OnListLoadedListener,
        ProxyBridge.TVStateListener, StateRestoreListener, TrackNavigationListener,
        TitleListener, BackHandledFragment.BackPressListener, AdView.OnAdCloseListener, AdView.OnAdFinishListener,
        DanmakuListener {

    private static final String SOURCE_TAG = "A";

    /**
     * Static, so it is shared by every instance; the instance field isFullScreen is the one that
     * enterFullScreen and exitFullScreen update.
     */
    public static boolean fullScreen = false;
    /**
     * Despite its name, exitFullScreen uses this as the ratio of screen height given to the
     * portrait player and ad image.
     */
    public static final float DIM_ALPHA = 0.35f;
    private static final int REQUEST_CODE_LOGIN = 200;
    protected static final int DEFAULT_TAB_INDEX = 52;

    public PopupWindow floatingPopup;
    private RelativeLayout adContainer;
    private RelativeLayout authPlayLayout;
    Context appContext;
    private boolean isActive = false;
    private View adRootView;
    private View normalView;
    protected RadioButton defaultRadio;
    private RadioButton downloadRadio;
    /**
     * Static container that both layouts reuse; removeAdViews, enterFullScreen and exitFullScreen
     * empty it before adding a view, so it holds at most one of normalView or adRootView at a
     * time.
     */
    public static RelativeLayout videoContainer;
    private AdView playerView;
    private AlwaysMarqueeTextView titleView;
    private TextView arrowView;
    private TextView titleView2;
    /**
     * Set by enterFullScreen and cleared by exitFullScreen; dispatchKeyEvent reads it to decide
     * whether Back only rotates back to portrait.
     */
    public boolean isFullScreen;
    public boolean handled = false;
    public TimingAdInfo.AdPicInfoBean adPicInfo;

    private String currentUrl;
    private Button actionButton;
    private RelativeLayout playerContainer;

    private ProgressBar bufferBar;
    private ProgressBar liveLoadingBar;
    private RadioGroup tabGroup;
    private VideoDetailPagerTabAdapter pagerAdapter;
    private VideoPlayerFragment playerFragment;
    private LinearLayout bottomBar;
    private LinearLayout bottomBar2;
    private FavoriteServiceImpl collectService;
    private ShareHelper shareHelper = null;//分享工具类

    /**
     * -1 means no tab is selected; onPlayRequest resets it to -1 when a refresh request keeps the
     * existing tabs.
     */
    private int currentTabIndex = -1;

    private boolean episodeVisible = false;

    /**
     * Holds the arguments for the current play. resetState clears it, onPlayRequest refills it
     * from the request, and handlePlayInfo adds the resolved video arrays before playback.
     */
    private Bundle argsBundle = new Bundle();

    private LoginHintPopup adDialog;
    private int episodeIndex = -1;

    private boolean autoPlayEnabled = true;
    private boolean autoPlay = true;
    /**
     * Set by code outside this view; handleFocusChange uses it once to build the player fragment
     * on the next focus gain and then resets it.
     */
    private boolean isAuthDone = false;

    boolean resultReloadFlag = false;
    /**
     * 1 is the mode in which onPlayRequest takes the episode index from "indexid";
     * resetPlayerState puts it back to 1.
     */
    public int playMode = 1;
    boolean orderChecked = false;

    /**
     * Timestamp of the last Back press that was handled; dispatchKeyEvent compares against it to
     * swallow repeats.
     */
    private long lastBackPressMillis = 0;
    public TextView countdownText;

    private int viewWidth;
    String siteFolderId;

    private List<NewLiveInteractNavigation.LiveInteractNewTab> navigationTabs = null;

    private boolean isJsBridgeEnabled = false;

    VideoDetailItem currentDetail = new VideoDetailItem();
    private PopupWindow lastPopup = null;
    private PopupWindow scorePopup = null;

    /**
     * PlaybackApi instance that runs play-info queries; requestPlayInfo creates a new one if this
     * is null.
     */
    PlaybackApi detailRepository = new VideoDataRequester();
    AuthBean authBean = null;
    private String productId = null;

    public LinearLayout adView;
    public EditText commentInput;
    /**
     * When non-empty, requestAuth uses it instead of the bundle's "contentId".
     */
    private String contentIdOverride;
    String contentId = null;
    private String indexId = null;

    /**
     * Static, so its value carries over between instances; onPlayRequest sets it and passes it to
     * initEpisodeTabs as "isRefreshExp".
     */
    private static boolean isRefreshing = true;

    @Override
    public void removeAdViews() {
        // Removes whatever ad or player view was attached and hides the container until a layout
        // change adds a view again.
        videoContainer.removeAllViews();

        videoContainer.setVisibility(View.GONE);
    }

    @Override
    public void onPlayRequest(final Bundle bundle) {
        // Per-content state is cleared before the new bundle is merged, so keys from the previous
        // content cannot leak into this play.
        resetState();

        argsBundle.putAll(bundle);

        int clickParam = bundle.getInt("clickParam");
        // Values 0 and 6 fall through to the same branch, as do 3 and 4. Any other value skips the
        // switch entirely and goes straight to check4GNoticeAndPlay.
        switch (clickParam) {
            case 0:

            case 6:
                isActive = false;
                autoPlayEnabled = false;
                clearNavigationTabs();
                resetPlayerState();
                initEpisodeTabs(bundle);
                break;
            case 3:

            case 4:

                // A request that asks for refreshData keeps the current navigation tabs and only
                // resets the selected tab. Otherwise the tabs and player state are rebuilt and
                // auto-play is turned back on.
                if (bundle.containsKey("refreshData") && bundle.getBoolean("refreshData")) {
                    isRefreshing = false;
                    currentTabIndex = -1;
                    activityResultHandler.setNeedRefresh(false);
                } else {
                    activityResultHandler.setNeedRefresh(true);
                    isRefreshing = true;
                    clearNavigationTabs();
                    resetPlayerState();
                    autoPlayEnabled = true;

                }

                bundle.putBoolean("isRefreshExp", isRefreshing);
                initEpisodeTabs(bundle);
                isActive = true;
                if (isJsBridgeEnabled) {
                    // Page URL is the H5 host, then the video path prefix, then the content id,
                    // then ".html".
                    currentUrl = ServerConfig.getInstance().getH5HostOrDefault() + ServerConfig.getInstance().getVideoPathPrefix() + bundle.getString("contentId") + ".html";
                    loadDetailPage();
                }

                if (playMode == 1) {

                    episodeIndex = bundle.getInt("indexid");
                }
                break;
        }

        // Every branch ends here, so playback is always attempted after the tabs and state are set
        // up.
        check4GNoticeAndPlay(bundle);
    }

    private void clearNavigationTabs() {
        // clear() is called only when navigationTabs is not null, before the list is dropped; the
        // pager adapter is dropped along with it.
        if (navigationTabs != null) {
            navigationTabs.clear();
        }
        navigationTabs = null;
        pagerAdapter = null;
    }

    private void resetPlayerState() {
        // Returns to the default play mode and closes the last popup. When the JS bridge is off,
        // it also sets the bottom bar for the current orientation.
        playMode = 1;
        activityResultHandler.setNeedRefresh(false);
        dismissPopup(lastPopup);
        if (!isJsBridgeEnabled) {
            adjustBottomForOrientation();
        }
        authPlayLayout.setVisibility(View.GONE);
    }

    private void adjustBottomForOrientation() {
        // Landscape hides the bottom bar and portrait recomputes its visibility; any other
        // orientation value leaves the bar as it is.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bottomBar.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateBottomVisibility();
        }
    }

    private void resetState() {
        // The popup reference is dropped after dismissal, so later dismissPopup(lastPopup) calls
        // receive null until a new popup is stored.
        dismissPopup(lastPopup);
        lastPopup = null;

        try {
            // Removes the previous content's entry from the shared AppState string map. Any
            // exception here is swallowed so the remaining fields are still reset.
            if (!TextUtils.isEmpty(contentId) && AppState.getInstance().getStringMap().containsKey(contentId)) {
                AppState.getInstance().getStringMap().remove(contentId);
            }
        } catch (Exception e) {
        }

        contentId = null;
        AppState.getInstance().setAppChannel("");
        productId = null;
        indexId = null;
        shareHelper = null;
        // Empties the shared argument bundle; onPlayRequest refills it with putAll right after
        // this call.
        argsBundle.clear();
        siteFolderId = null;
    }

    /**
     * 获得焦点时，判断是否需要播放
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Non-short-circuit AND on two booleans; the result is the same as &&, so focus counts as
        // "play" only when auto-play is on.
        if (autoPlay & hasFocus) {
            handleFocusChange(true);
        } else {
            handleFocusChange(false);
        }
    }

    private void handleFocusChange(boolean focused) {
        // After authorisation completes, the first focus gain builds the player with the parent
        // content and folder ids. Clearing isAuthDone stops later focus changes from building it
        // again; those are forwarded to the existing fragment along with the in-call state.
        if (focused && isAuthDone) {
            argsBundle.putString("parentContentid", contentId);
            argsBundle.putString("parentSiteFolderId", siteFolderId);
            initPlayerFragment(argsBundle);
            isAuthDone = false;
        } else if (playerFragment != null) {
            playerFragment.handleWindowFocus(focused, super.isInCall());
        }
    }

    @Override
    protected void onCallStateChanged(boolean inCall) {
        // The player is marked unplayable for as long as a call is active and playable again when
        // it ends.
        if (playerFragment != null) {
            playerFragment.setPlayable(!inCall);
        }
    }

    /**
     * 进入全屏模式
     */
    private void enterFullScreen() {
        // Static adapter flags are shared with the pager adapter; exitFullScreen sets them back to
        // 1 and 2.
        VideoDetailPagerTabAdapter.commentLoadState = 2;
        VideoDetailPagerTabAdapter.stateIdle = 1;
        // The keyboard is closed from the adapter's comment editor when one exists, which also
        // hides adView; otherwise it is closed from the activity's own commentInput.
        if (pagerAdapter != null && pagerAdapter.getCommentEditText() != null) {
            CommonUtils.hideKeyboard(pagerAdapter.getCommentEditText());
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        } else if (commentInput != null) {
            CommonUtils.hideKeyboard(commentInput);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);

        // The player container is shown before the detail content is hidden, so the screen keeps a
        // visible view during the switch.
        if (!playerContainer.isShown()) {
            playerContainer.setVisibility(View.VISIBLE);// 先显示视频内容
        }
        bottomBar.setVisibility(View.GONE);
        authPlayLayout.setVisibility(View.GONE);
        findViewById(R.id.video_detail_content).setVisibility(View.GONE);// 隐藏页面详情

        isFullScreen = true;
        // The fragment learns the landscape state before it builds the landscape player, so that
        // setup sees the new value.
        if (playerFragment != null) {
            playerFragment.setLandscape(isFullScreen);
            playerFragment.initLandscapePlayer();
        }
        onFullscreenChanged();
        setFullscreenFlags(true);

        // If the countdown text is showing the VIP membership prompt, the pending state is cleared
        // when the layout changes.
        if (countdownText.getText().toString() != null && countdownText.getText().toString().contains("成为VIP会员")) {
            clearPendingState();
        }
        titleView.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);

        if (playerView != null) {
            // Without an ad root, the normal view is re-added at full-screen size; with one, the
            // ad view is re-added instead. Both sizes come from PlayerSettings.
            if (adRootView == null) {
                playerView.setPauseImageSize(PlayerSettings.fullScreenWidth, PlayerSettings.fullScreenHeight);
                videoContainer.removeAllViews();
                if (normalView != null)
                    videoContainer.addView(normalView, PlayerSettings.fullScreenWidth, PlayerSettings.fullScreenHeight);
            } else {
                playerView.setAdImageSize(PlayerSettings.fullScreenWidth, PlayerSettings.fullScreenHeight);
                videoContainer.removeAllViews();
                if (adRootView != null) videoContainer.addView(adRootView);
            }
            if (adPicInfo != null) PlayerController.getInstance().setAdPicInfo(adPicInfo);
        }
    }

    /**
     * 退出全屏模式
     */
    private void exitFullScreen() {
        VideoDetailPagerTabAdapter.commentLoadState = 1;
        VideoDetailPagerTabAdapter.stateIdle = 2;
        isFullScreen = false;
        if (playerFragment != null) {
            playerFragment.setLandscape(isFullScreen);
            playerFragment.initPortraitPopups();
        }
        onFullscreenChanged();
        if (countdownText.getText().toString() != null && countdownText.getText().toString().contains("成为VIP会员")) {
            clearPendingState();
        }
        findViewById(R.id.video_detail_content).setVisibility(View.VISIBLE);// 退出全屏的时候，又恢复原来的设置
        setFullscreenFlags(false);

        // VIP buttons are shown again on return to portrait only when the auth result has
        // products, the order has not been checked, and the player is not yet prepared.
        if (authBean != null
                && authBean.getProducts() != null && !orderChecked && !AppState.PlayerState.getInstance().isPrepared()) {
            updateVipButtons(authBean);
        }
        updateBottomVisibility();
        // Passing 0 clears the immersive flag that enterFullScreen set.
        getWindow().getDecorView().setSystemUiVisibility(0);// 恢复系统界面的正常状态
        DlnaPushController.getInstance().dismissPopup();
        if (playerView != null) {
            if (adRootView == null) {
                // Portrait height is derived from the screen height: for example, a screenHeight of
                // 1000 gives (int)(1000 * 0.35) = 350.
                playerView.setPauseImageSize(PlayerSettings.screenWidth, (int) (PlayerSettings.screenHeight * DIM_ALPHA));
                videoContainer.removeAllViews();
                if (normalView != null) videoContainer.addView(normalView);
            } else {
                playerView.setAdImageSize(PlayerSettings.screenWidth, (int) (PlayerSettings.screenHeight * DIM_ALPHA));
                videoContainer.removeAllViews();
                if (adRootView != null) videoContainer.addView(adRootView);
            }
        }

        // The controller is told about the exit first and then asked to refresh its views.
        PlayerController.getInstance().onExitFullScreen();
        PlayerController.getInstance().refreshAfterExitFullScreen();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Open popups are closed on every configuration change, before the early return when there
        // is no player fragment.
        dismissPopup(lastPopup);
        shareHelper = ShareHelper.getInstance(this);
        if (shareHelper != null) {
            shareHelper.dismissPopup();
        }

        // With no player fragment, rotation changes neither the layout nor the ad dialog.
        if (playerFragment == null) {
            return;
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏

            // A CachingPlayer is resized to full-screen dimensions before the fullscreen layout is
            // applied.
            if (playerFragment.getPlayer() != null && playerFragment.getPlayer() instanceof CachingPlayer) {
                ((CachingPlayer) playerFragment.getPlayer()).setVideoSize(PlayerSettings.fullScreenWidth, PlayerSettings.fullScreenHeight, true);
            }
            enterFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            exitFullScreen();
        }
        if (playerView != null) {
            playerView.setFullScreenState(newConfig.orientation);
        }
        // A showing ad dialog is closed and shown again in its auto-dismiss form after the
        // rotation.
        if (adDialog != null && adDialog.isShowing()) {

            adDialog.dismiss();

            adDialog.showAutoDismiss();
        }
        if (floatingPopup != null && floatingPopup.isShowing()) {
            floatingPopup.dismiss();
        }
    }

    private void setFullscreenFlags(boolean fullscreen) {
        // The two window flags are set as a pair so that only one is ever active; requestLayout
        // then makes the decor view apply the change.
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow()
                    .clearFlags(
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().getDecorView().requestLayout();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 两秒内重复的返回键不处理

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The timestamp is updated only when a Back press gets through. For example, presses
            // at 0 ms and 1500 ms leave it at 0, so a press at 2500 ms is handled again.
            if (System.currentTimeMillis() - lastBackPressMillis <= 2 * 1000) {
                return true;
            } else {
                lastBackPressMillis = System.currentTimeMillis();
            }
        }
        // Volume keys are always consumed. A key-down sends message 100 with 101 (down) or 102
        // (up) to the player fragment only while auto-play is on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && autoPlay) {
                playerFragment.sendPlayerMessage(100, 101);
            }
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && autoPlay) {
                playerFragment.sendPlayerMessage(100, 102);
            }
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {

            // With no ad playing, Back in fullscreen closes the menu and the fullscreen popup and
            // rotates to portrait; outside fullscreen the key goes to the default handling. While
            // an ad is playing, the try-watch state decides what happens instead.
            if (!PlayData.getInstance().hasAd()) {
                if (isFullScreen) {
                    if (PlayerController.getInstance().isMenuShowing()) PlayerController.getInstance().hideMenu();
                    PlayerController.getInstance().fullScreenPopup.dismiss();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return super.dispatchKeyEvent(event);
                    }
                    finish();
                }
            } else {
                // Once the try-watch clip has played, Back first closes a showing score popup and
                // otherwise finishes the activity; before that, it opens the try-watch exit
                // dialog.
                if (playerFragment.tryLookPlayed) {//试看
                    if (scorePopup != null && scorePopup.isShowing()) {
                        scorePopup.dismiss();
                    } else {
                        finish();
                    }
                } else {
                    PlayerController.showTryLookExitDialog(this);
                }
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() != KeyEvent.ACTION_UP) {
            // Menu key toggles the player's popups and is consumed.
            playerFragment.togglePopups();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onEpisodesLoaded(List<VideoBeans> videos, int index, boolean append) {
        // Forwards the adapter callback unchanged to loadEpisodes.
        loadEpisodes(videos, index, append);
    }

    /**
     * Callback pair for detail loading: onLoadStart when a load begins and onDetailLoaded with the
     * parsed detail response.
     */
    public interface VideoDetailLoadListener {

        void onDetailLoaded(ResponseInfo<VideoDetailItem> responseInfo);

        void onLoadStart();

    }

    public void addComment(Comment_v2 comment, int position) {
        // List.add requires position to be between 0 and the current size. The list is then
        // filtered and replaced before both the pager adapter and the comment adapter are
        // notified.
        pagerAdapter.comments.add(position, comment);
        pagerAdapter.comments = CommentAdapter.filterComments(pagerAdapter.comments);
        pagerAdapter.showLoadCompleteIfNeeded();
        pagerAdapter.notifyDataSetChanged();
        pagerAdapter.getCommentAdapter().notifyDataSetChanged();
    }

    /**
     * Shows the tab group when hidden is false and removes it from the layout when true.
     */
    public void setTabGroupHidden(boolean hidden) {
        if (!hidden) {
            tabGroup.setVisibility(View.VISIBLE);
        } else {
            tabGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the download radio button is null.
     */
    private void setDownloadHidden(boolean hidden) {
        if (downloadRadio != null) {
            if (hidden) {
                downloadRadio.setVisibility(View.GONE);
            } else {
                downloadRadio.setVisibility(View.VISIBLE);
            }
        }
    }

    private void detachPagerView() {
        // Same keyboard and adView hiding as at the start of enterFullScreen, but without the
        // fallback to commentInput.
        if (pagerAdapter != null && pagerAdapter.getCommentEditText() != null) {
            CommonUtils.hideKeyboard(pagerAdapter.getCommentEditText());
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        }
    }

    public void showMessage(String message) {
        activityResultHandler.showMessage(message);
    }

    /**
     * Shows the first product's fee divided by 100 with a per-month suffix; with no products, the
     * bar is shown but its text is left unchanged.
     */
    public void showMonthlyFee(AuthBean authBean) {
        if (bottomBar2 != null) {
            bottomBar2.setVisibility(View.VISIBLE);
            if (authBean.getProducts() != null && authBean.getProducts().size() > 0) {
                titleView2.setText(authBean.getProducts().get(0).getFee() / 100 + "/月");
            }
        }
    }

    public void hideMonthlyFee() {
        if (bottomBar2 != null) {
            bottomBar2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Response codes are checked first. requestCode 10103 is passed to the Tencent auth
        // handler only when the response code matches none of 101, 103, 1001 or 104. Both 103 and
        // 1001 restart playback with the current arguments; 1001 also sets resultReloadFlag.
        if (responseCode == 101) {
            activityResultHandler.setAuthState(0);
        } else if (responseCode == 103) {
            startPlayback(argsBundle);
        } else if (responseCode == 1001) {
            resultReloadFlag = true;
            startPlayback(argsBundle);
        } else if (responseCode == 104) {
            restartPlayback();
        } else if (requestCode == 10103) {
            MediaBaseApplication.getTencentAuth().onActivityResult(requestCode, responseCode, data);
        }
    }

    public void handleResponseError(Response response) {
        // Codes 917 and 998 open the login screen after a toast and reset the playback lock. Any
        // other error shows a dialog only while the activity is resumed.
        if (response.getCode() == 917 || response.getCode() == 998) {
            MessageToast messageToast = new MessageToast(appContext);
            messageToast.show(response.getMsg(), 1);
            startActivity(new Intent(getBaseContext(),
                    LoginAndRegisterActivity.class));
            resetPlaybackLock();
        } else {
            if (isResumed()) {
                new ErrorDialogHelper(appContext)
                        .showErrorDialog(
                                getSupportFragmentManager(),
                                response);
            }

        }
    }

    public void requestAuth(final Bundle bundle) {
        // The bundle is marked with auth type 1 and saved in AppState before the auth call starts.
        bundle.putInt("authType", 1);
        AppState.getInstance().setBundle(bundle);// 保存鉴权数据

        if (activityResultHandler == null) {
            activityResultHandler = new PayAuthManager();
        }


        String cid;
        // A non-empty contentIdOverride takes precedence over the bundle's content id.
        if (TextUtils.isEmpty(contentIdOverride)) {
            cid = bundle.getString("contentId");
        } else {
            cid = contentIdOverride;
        }
        String recommendId = bundle.getString("recommendid");
        String freelive = bundle.getString("freeliveId");
        activityResultHandler.startAuthWithListener(
                1, this,
                cid,
                freelive,
                recommendId,
                bundle.getString("productId"),
                new PayAuthManager.OrderAuthListener() {
                    @Override
                    public void onOrderAuthPass(final int orderType, final String playUrl) {
                        // The play-info query starts only when a play URL is returned. The refresh
                        // flag is true only when the bundle's auth_action is "push".
                        if (playUrl != null) {
                            requestPlayInfo(playUrl, "push".equals(bundle.getString("auth_action")), new NameValuePair[]{new BasicNameValuePair("siteFolderId", siteFolderId)});
                        }
                        // Order type 1003 shows the SMS order success toast; it can follow the
                        // play-info request made above.
                        if (orderType == 1003) {
                            MessageToast messageToast = new MessageToast(appContext);
                            messageToast.show(getResources().getString(R.string.dialog_order_sms_success),
                                    1);
                        }
                    }

                    @Override
                    public void onOrderAuthFail(Response response) {
                        if (response != null) handleResponseError(response);
                    }

                    @Override
                    public void onOrderSecondConfirm(AuthBean authBean) {
                        if (authBean != null)
                            updateVipButtons(authBean);

                    }

                    @Override
                    public void onOrderFloatView(AuthBean authbean, PayAuthManager authManager) {
                        // BaseApplication.enabled is a one-shot switch. The first float-view
                        // request shows the float view and clears it, and later requests go
                        // straight to the order dialog.
                        if (BaseApplication.enabled) {
                            BaseApplication.enabled = false;
                            showFloatView(authbean, authManager);
                        } else {
                            authManager.showOrderDialog(authbean, 1, null);
                        }
                    }


                }, siteFolderId);
    }

    /**
     * With refresh true, any failure path (no videos, a play limit, or a request error) retries
     * once with refresh false and a siteFolderId parameter, so there are at most two requests.
     * With refresh false, the failure is reported to the user instead.
     */
    public void requestPlayInfo(String playUrl, final boolean refresh, NameValuePair... params) {
        final String newPlayUrl = playUrl;
        if (detailRepository == null) {
            detailRepository = new VideoDataRequester();
        }
        detailRepository.queryPlayInfoWithFlag(playUrl, refresh, new RequestCallback() {
            @Override
            public void onPreRequest(final int requestId) {
                // no-op
            }

            @Override
            public void onRequestSuccess(final int requestId, final Object result) {
                handlePlayInfo(requestId, (ResponseInfo<VideoPlayInfo>) result);
            }

            public void handlePlayInfo(final int requestId,
                                       final ResponseInfo<VideoPlayInfo> response) {
                // The result is used only when it is not play-limited and contains at least one
                // video. The videos, plot aspects, ad info, title, tags and the first video's
                // length (under the key "lenght") are added to argsBundle before playback starts
                // from an intent.
                if (!response.getInfo().isPlayLimit()) {
                    if (response.getInfo().getVideos() != null && response.getInfo().getVideos().length > 0) {
                        argsBundle.putParcelableArray("VideoPlayArray", response.getInfo().getVideos());
                        argsBundle.putParcelableArray("VideoPlotAspectArray", response.getInfo().getPlotAspects());
                        argsBundle.putParcelable("adInfo", response.getInfo().getNewAdInfo());
                        argsBundle.putInt("isOpenAd", response.getInfo().getIsOpenAd());
                        argsBundle.putString("title", response.getInfo().getTitle());
                        if (response.getInfo().getVideos()[0] != null) {
                            argsBundle.putInt("lenght", response.getInfo().getVideos()[0].getLength());
                        }
                        argsBundle.putString("tags", response.getInfo().getTags());
                        argsBundle.putString("ptype", "3");
                        Intent intent = new Intent();
                        intent.putExtras(argsBundle);
                        playFromIntent(intent);
                    } else if (!refresh) {
                        MessageToast messageToast = new MessageToast(appContext);
                        messageToast.show(getResources().getString(R.string.miss_video_play_info), 1);
                        // With no videos and no retry left, a toast is shown and routeIntent is
                        // called with null.
                        routeIntent(null);
                    } else {
                        // play info not found, try fallback
                        requestPlayInfo(newPlayUrl, false, new NameValuePair[]{new BasicNameValuePair("siteFolderId", siteFolderId)});
                    }
                } else {
                    if (!refresh) {
                        // blocked
                        MessageToast messageToast = new MessageToast(appContext);
                        messageToast.show(response.getInfo().getPlayLimitDesc(), 1);
                    } else {
                        // play limit present, attempt fallback
                        requestPlayInfo(newPlayUrl, false, new NameValuePair[]{new BasicNameValuePair("siteFolderId", siteFolderId)});
                    }
                }
            }

            @Override
            public void onRequestFail(final int requestId, final Response error) {
                // A failure on the final attempt goes to handleResponseError, but only when an
                // error object is present.
                if (!refresh) {
                    if (error != null)
                        handleResponseError(error);
                } else {
                    requestPlayInfo(newPlayUrl, false, new NameValuePair[]{new BasicNameValuePair("siteFolderId", siteFolderId)});
                }

            }

        }, params);
    }

    /**
     * Toggles the favorite state of the current contentId, using isCollected as the readiness
     * check.
     */
    private class FavoriteToggle implements ReadyStateCheck {

        @Override
        public void prepare() {
            // When the content is already collected, it is removed and the favorite status is
            // queried again only after that succeeds; a failed removal does nothing. Otherwise
            // collectContent runs and the status is queried straight away, without waiting for the
            // collect result.
            if (isReady()) {
                collectService.removeFavorite(contentId,
                        new RequestCallback() {
                            @Override
                            public void onRequestSuccess(int requestId, Object result) {
                                handleCancelSuccess(requestId, (Response) result);
                            }

                            public void handleCancelSuccess(int requestId, Response result) {
                                ToastUtils.showText(VideoDetailNewActivity.this, "取消收藏");
                                requestFavoriteStatus();
                            }

                            @Override
                            public void onRequestFail(int requestId, Response e) {
                            }
                        }, new NameValuePair[0]);
            } else {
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
     * Counts down while the float view is shown. When it finishes, it hides the float view and
     * opens the order dialog with the stored auth bean.
     */
    class AuthCountDownTimer extends CountDownTimer {
        private PayAuthManager authCallback;
        /**
         * Shadows the activity's countdownText; this timer writes only to the view it was given.
         */
        private TextView countdownText;
        private AuthBean authBean;

        public AuthCountDownTimer(long millisInFuture, long countDownInterval, AuthBean authBean, PayAuthManager authCallback, TextView countdownText) {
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
            // Shows the whole seconds left followed by the float_option string; for example, 4500
            // ms remaining gives 4500 / 1000 = 4.
            countdownText.setText(millisUntilFinished / 1000 + getResources().getString(R.string.float_option));
        }
    }
}
