/*
 * Switches a video detail screen between video and audio-only playback, picks a stream, builds the
 * audio track, and handles favorites, sensor rotation, share results and a paid-content countdown.
 * A page script or a resumed track calls toggleAudioMode, which posts a message to
 * jsCallbackHandler. That handler then runs enterAudioMode or exitAudioMode and answers the named
 * JavaScript callback through jsBridge. The visibility of audioAnimView acts as the audio-mode
 * flag that isAudioMode and the orientation listener both read. resumeAudioMode, pendingCallback
 * and the authType/lastAuthType pair decide whether a rebuilt track re-enters audio mode and
 * whether the web view reloads.
 */
package com.zalvafen.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.popup.LoginHintPopup;
import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.favorite.FavoriteServiceImpl;
import com.zalvafen.video.adapter.VideoDetailPagerTabAdapter;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AppLifeStateClz;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.DanmakuBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.bridge.DefaultJsBridge;
import com.zalvafen.video.bridge.JsBridge;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.ReadyStateCheck;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.callback.TrackNavigationListener;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.fragment.BackHandledFragment;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.media.MediaPlayerControl;
import com.zalvafen.video.media.bean.MediaUtil;
import com.zalvafen.video.media.bean.Playlist;
import com.zalvafen.video.media.bean.Track;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.view.AdView;
import com.zalvafen.view.DanmakuPresenter;
import com.zalvafen.view.MyWebView;
import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import pl.droidsonroids.gif.GifImageView;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class VideoDetailNewActivity extends VideoBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, FavoriteCallback, MediaPlayerListener,
        VideoDetailPagerTabAdapter.OnDetailLoadedListener, VideoDetailPagerTabAdapter.OnListLoadedListener,
        ProxyBridge.TVStateListener, TitleListener, StateRestoreListener, TrackNavigationListener,
        BackHandledFragment.BackPressListener, AdView.OnAdCloseListener, AdView.OnAdFinishListener,
        DanmakuPresenter.DanmakuListener {

    private static final int REQUEST_CODE_LOGIN = 200;
    /**
     * Matches a bare or dotted script identifier such as "player.onAudio" or "$cb". A name with
     * parentheses, quotes, spaces or a leading digit fails, and the handler then runs no callback.
     */
    private static final Pattern JS_CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    public static final float DIM_ALPHA = 0.35f;
    protected static final int DEFAULT_TAB_INDEX = 52;
    public static final int REQUEST_CODE_ORDER = 101;
    /**
     * Static, so every instance of this activity shares one container; enterAudioMode reads its
     * visibility.
     */
    public static RelativeLayout videoContainer;
    public MyWebView webView;
    private List<AuthBean.Product> products;
    ImageButton imageButton;
    private FavoriteServiceImpl collectService;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private TextView textEpisode;
    public TextView titleText;
    Context context;
    /**
     * Screen mode as the orientation listener uses it: 1 for portrait, 2 for landscape.
     */
    private int screenMode;
    /**
     * Last raw sensor angle; -1 means no usable reading yet, so the next reading only primes it.
     */
    private int lastOrientation;
    /**
     * Last orientation value passed to setRequestedOrientation by the sensor listener.
     */
    private int currentOrientation;
    private VideoPlayerFragment playerFragment;
    private ViewPager viewPager;
    protected RadioButton defaultRadio;
    private ProxyBridge proxyBridge;
    private RelativeLayout floatView;
    private BackHandledFragment backHandledFragment;
    private AdView playerView;
    private boolean pausedByUser;
    private JsBridge jsBridge;
    private LoginHintPopup adDialog;
    private boolean pendingAuthClick;
    GifImageView audioAnimView;
    ImageView audioIcon;
    private AudioControlPanel playerControls;
    /**
     * When true, the next prepareAudioTrack re-enters audio mode once and then clears this flag. A
     * change of authType clears it before that can happen.
     */
    boolean resumeAudioMode;
    /**
     * Read by FavoriteToggle.isReady to choose between cancelling and adding a favorite.
     */
    private boolean isCollected;  //标记文章是否被收藏
    private MediaPlayerControl mediaController;
    Track currentTrack;
    private VideoDetailNewActivity.FavoriteToggle favoriteToggle;
    /**
     * Callback name kept from the last enter request, so a resumed audio session answers the same
     * script function.
     */
    private String pendingCallback;
    public boolean isFullScreen;
    public List<VideoDetailItem> detailItems;
    public boolean isActive = false;
    private boolean orientationEnabled = true;
    private int currentTabIndex = -1;
    /**
     * authType starts at -1 and lastAuthType at -2, so they differ at first. The first
     * prepareAudioTrack therefore clears resumeAudioMode, and the handler skips its reload until
     * the two values are equal.
     */
    private int authType = -1;
    private boolean isDetailRequested = false;
    private boolean isAuthRequested = false;
    VideoDetailItem currentDetail = new VideoDetailItem();
    String contentId = null;
    private int lastAuthType = -2;
    private VideoDetailNewActivity.JsCallbackHandler jsCallbackHandler;

    /**
     * Returns false when the dialog has never been created.
     */
    public boolean isLoginHintShowing() {
        return adDialog != null && adDialog.isShowing();
    }

    /**
     * Marks a pending auth click and clears the shared auth-passed flag in AppState.
     */
    final void resetPlaybackLock() {
        pendingAuthClick = true;
        AppState.getInstance().setAuthPassed(false);
    }

    /**
     * 进入音频模式
     */
    private void enterAudioMode() {
        // When the video container is visible and an ad/player view exists, audio mode is not
        // entered and no view changes happen.
        if (videoContainer.getVisibility() == View.VISIBLE && playerView != null) {
            return;
        }
        resetPlayerState();

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The animation view is sized to the player frame height plus 5dp; exitAudioMode uses the
        // frame height minus 5dp.
        int height = ((FrameLayout) findViewById(R.id.fl_player_layout)).getHeight() + DensityUtils.dipToPx(5);

        if (audioAnimView == null) {
            audioAnimView = (GifImageView) findViewById(R.id.iv_playAudio);
        }
        audioIcon.setVisibility(View.VISIBLE);
        // The fragment's video is paused before the shared media player starts, so the video and
        // the audio stream do not play at the same time.
        playerFragment.pauseVideo();
        getMediaPlayer().play();
        audioAnimView.setVisibility(View.VISIBLE);
        playerControls.showAudioControls();
        if (playerFragment.getControllerView() != null) {
            playerFragment.getControllerView().hide();
        }
        // Marks playback as paused by the user while audio takes over.
        pausedByUser = true;
        requestFavoriteStatus();

        rlp.height = height;
        audioAnimView.setLayoutParams(rlp);
        audioAnimView.setMinimumHeight(height);

        // Pins the bottom bar to the bottom with a 5dp bottom padding and shows it.
        LinearLayout bottomBar = (LinearLayout) findViewById(R.id.lay_bottom);
        bottomBar.setGravity(Gravity.BOTTOM);
        bottomBar.setPadding(0, 0, 0, DensityUtils.dip2px(this, 5.0F));
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * 退出音频模式
     */
    final void exitAudioMode() {
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout flPlayer = (FrameLayout) findViewById(R.id.fl_player_layout);
        // Hiding the animation view is what makes isAudioMode return false from here on.
        audioAnimView.setVisibility(View.GONE);
        int height = flPlayer.getHeight() - DensityUtils.dipToPx(5);

        audioIcon.setVisibility(View.GONE);
        // The audio position is read before stop() is called. PlayData then holds that position
        // and a fresh start time for the video side.
        PlayData.getInstance().setPlayPosition((int) getMediaPlayer().getCurrentPosition());
        playerFragment.getControllerView().show();
        PlayData.getInstance().setStartTime(new Date().getTime());
        getMediaPlayer().stop();
        rlp.height = height;
        audioAnimView.setLayoutParams(rlp);
        audioAnimView.setMinimumHeight(height);

        if (playerControls != null) {
            playerControls.setControlsVisibility(View.GONE);
        }
    }

    /**
     * Fetches the application-wide player once and caches it in mediaController for later calls.
     */
    public MediaPlayerControl getMediaPlayer() {
        if (mediaController == null) {
            mediaController = MediaBaseApplication.getInstance().getMediaPlayer();
        }
        return mediaController;
    }

    /**
     * Picks the stream to play: smooth first, then standard, HD and SD.
     */
    public int getPreferredQualityIndex(VideoPlayInfo.VideoPlay[] plays) {
        if (plays != null) {
            int smooth = -1;
            int standard = -1;
            int hd = -1;
            int sd = -1;
            for (int i = 0; i < plays.length; i++) {
                if (plays[i].getQualityId() == null) {
                    Toast.makeText(context, R.string.toast_wrong_video_address, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!plays[i].getQualityId().equals("1") && !plays[i].getQualityId().equals("2")) {
                    if (!plays[i].getQualityId().equals("4") && !plays[i].getQualityId().equals("8")) {
                        if (plays[i].getQualityId().equals("1024")) {
                            hd = i;
                        } else if (plays[i].getQualityId().equals("2048")) {
                            sd = i;
                        }
                    } else {
                        standard = i;
                    }
                } else {
                    smooth = i;
                }
            }
            LogUtil.debug("VideoDetailNewActivity",
                    "smooth:" + smooth + ";standard:" + standard + ";hd:" + hd + ";sd:" + sd + ";length:" + plays.length);
            if (smooth != -1) {
                return smooth;
            }
            if (standard != -1) {
                return standard;
            }
            if (hd != -1) {
                return hd;
            }
            if (sd != -1) {
                return sd;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Builds currentTrack from the play info and, for an http(s) URL, installs a playlist on the
     * shared player. A null info leaves everything unchanged.
     */
    private void prepareAudioTrack(VideoPlayInfo info) {
        if (info == null) {
            return;
        }
        currentTrack = new Track();
        if (lastAuthType != authType) {
            resumeAudioMode = false;
        }
        // A null or empty title becomes "", so later title reads see a string.
        currentTrack.setTitle(TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle());
        VideoPlayInfo.VideoPlay[] videos = info.getVideos();
        if (videos != null && videos.length > 0) {
            // The caller has checked length > 0, so the fallback index 0 from
            // getPreferredQualityIndex is in range.
            VideoPlayInfo.VideoPlay play = videos[getPreferredQualityIndex(videos)];
            String playUrl;
            if (TextUtils.isEmpty(play.getPlayUrl())) {
                playUrl = "";
            } else {
                playUrl = play.getPlayUrl();
            }
            // The same URL is used for the main URL and both bitrate variants.
            currentTrack.setUrl(playUrl);
            currentTrack.setPlay_url_32(playUrl);
            currentTrack.setPlay_url_64(playUrl);
            // startsWith("http") also accepts "https" URLs. Any other scheme, or an empty URL,
            // leaves the player's playlist untouched.
            if (!TextUtils.isEmpty(currentTrack.getUrl()) && currentTrack.getUrl().startsWith("http")) {
                Playlist playlist = MediaUtil.AutoCreatPlaylist(currentTrack);
                if (playlist == null) {
                    return;
                }
                // Compared by reference, so the player is only given a playlist object it does not
                // already hold.
                if (playlist != getMediaPlayer().getPlaylist()) {
                    getMediaPlayer().setPlaylist(playlist);
                }
                playerControls.setUp();
                // The favorite handler is created and registered with the player only once per
                // activity.
                if (favoriteToggle == null) {
                    favoriteToggle = new VideoDetailNewActivity.FavoriteToggle();
                    getMediaPlayer().setFavoriteHandler(favoriteToggle);
                }
                // Because resumeAudioMode is still true during this call, toggleAudioMode takes
                // its resume branch and posts an enter message. The flag is cleared only
                // afterwards.
                if (resumeAudioMode) {
                    toggleAudioMode(pendingCallback);
                    // If the lock screen is in front, its title is updated to the new track's
                    // title.
                    if (AppLifeStateClz.getAppLifeClz().getCurrentActivity() instanceof LockScreenActivity) {
                        Activity currentActivity = AppLifeStateClz.getAppLifeClz().getCurrentActivity();
                        if (currentTrack != null && currentTrack.getTitle() != null) {
                            ((LockScreenActivity) currentActivity).updateTitle(currentTrack.getTitle());
                        }
                    }
                    resumeAudioMode = false;
                }
            }
        }
    }

    /**
     * Does nothing when there is no network or the user is not logged in, and shows no message in
     * that case. Requests are posted to jsCallbackHandler rather than run here: what=1 enters
     * audio mode and what=2 exits it. The callback name travels in msg.obj.
     */
    @Override
    public void toggleAudioMode(String callbackName) {
        if (NetworkUtil.isNetworkAvailable(this) && AppState.getInstance().isLoggedIn()) {
            if (!resumeAudioMode) {
                if (!isAudioMode()) {
                    // Entering needs a track whose URL starts with "http"; otherwise a text toast
                    // is shown and nothing is posted.
                    if (currentTrack != null && !TextUtils.isEmpty(currentTrack.getUrl())
                            && currentTrack.getUrl().startsWith("http")) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = callbackName;
                        jsCallbackHandler.sendMessage(message);
                    } else {
                        ToastUtils.showText(this, "\u8be5\u529f\u80fd\u53ea\u652f\u6301VIP\u7528\u6237");
                    }
                } else if (isAudioMode()) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = callbackName;
                    jsCallbackHandler.sendMessage(message);
                }
            } else if (currentTrack != null && !TextUtils.isEmpty(currentTrack.getUrl())
                    && currentTrack.getUrl().startsWith("http")) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = callbackName;
                jsCallbackHandler.sendMessage(message);
            } else {
                ToastUtils.showText(this, "\u8be5\u529f\u80fd\u53ea\u652f\u6301VIP\u7528\u6237");
            }
        }
    }

    @Override
    public boolean isAudioMode() {
        // Audio mode is defined purely by this view being VISIBLE, which enterAudioMode sets and
        // exitAudioMode clears.
        return audioAnimView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setSelectedFragment(BackHandledFragment backHandledFragment) {
        this.backHandledFragment = backHandledFragment;
    }

    /**
     * Plays at once only when the play state is not 1 and auto-play is on; otherwise the fragment
     * shows its play prompt.
     */
    final void checkAutoPlay() {
        if (AppState.getInstance().getPlayState() != 1 && AppState.getInstance().isAutoPlay()) {
            playerFragment.playDirectly();
        } else {
            playerFragment.showPlayPrompt();
        }
    }

    @Override
    public void onDanmakuReceived(DanmakuBean danmakuBean) {
        // Example: the bean becomes JSON and the page runs the dispatch function as
        // DISPATCH_FUNCTION('barrage',{...}), with the object passed as a literal. loadUrl is
        // posted to the UI thread because WebView calls must run there.
        String danmuStr = new Gson().toJson(danmakuBean);
        String url = "javascript:" + DefaultJsBridge.DISPATCH_FUNCTION + "('barrage'," + danmuStr + ")";
        final String finalUrl = url;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoDetailNewActivity.this.webView.loadUrl(finalUrl);
            }
        });
    }

    private void clearPendingState() {
    }

    private void resetViewState() {
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onDanmakuListLoaded(List<DanmakuBean> danmakuBeans) {
    }

    /**
     * Runs the mode switch requested by toggleAudioMode, then reports success to the page's
     * callback.
     */
    private class JsCallbackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String callBackName = msg.obj.toString();
            switch (msg.what) {
                case 1:
                    // The name is stored before entering, so a later resume in prepareAudioTrack
                    // can reuse it.
                    pendingCallback = callBackName;
                    enterAudioMode();
                    break;
                case 2:
                    exitAudioMode();
                    break;
                default:
                    break;
            }
            // An empty name, or one failing JS_CALLBACK_NAME, skips both the callback and the
            // reload. Example: "app.onAudio" gives javascript:app.onAudio('{"code":0,"msg":...}'),
            // with the JSON wrapped in single quotes as a string argument.
            if (!"".equals(callBackName) && JS_CALLBACK_NAME.matcher(callBackName).matches()) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("code", 0);
                    obj.put("msg", "成功");
                    String url = "javascript:" + callBackName + "('" + obj.toString() + "')";
                    if (jsBridge != null)
                        jsBridge.evaluate(url);
                    // The page is reloaded only when authType equals lastAuthType; both start
                    // unequal.
                    if (authType == lastAuthType) {
                        webView.reload();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registered with the media player as its favorite handler. prepare() toggles: when
     * isCollected is true it cancels the favorite, otherwise it adds one. Both paths end in
     * requestFavoriteStatus to refresh the state.
     */
    private class FavoriteToggle implements ReadyStateCheck {

        @Override
        public void prepare() {
            if (isReady()) {
                // On success a toast is shown and the status is refreshed. On failure nothing
                // happens, so isCollected keeps its old value.
                collectService.cancelFavorite(contentId, new RequestCallback() {

                    @Override
                    public void onRequestSuccess(int requestCode, Object data) {
                        handleCancelResult(requestCode, (Response) data);
                    }

                    public void handleCancelResult(int requestCode, Response data) {
                        ToastUtils.showText(VideoDetailNewActivity.this, "取消收藏");
                        requestFavoriteStatus();
                    }

                    @Override
                    public void onRequestFail(int requestCode, Response data) {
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
     * Turns raw sensor angles into orientation requests. The activity must have orientationEnabled
     * set, the system auto-rotate value from CommonUtils must be nonzero, and the fragment must
     * allow rotation and not be showing its ad overlay.
     */
    class ScreenOrientationListener extends OrientationEventListener {

        public ScreenOrientationListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (VideoDetailNewActivity.this.orientationEnabled
                    && CommonUtils.getAccelerometerRotation(VideoDetailNewActivity.this.context) != 0) {
                if (VideoDetailNewActivity.this.playerFragment != null
                        && !VideoDetailNewActivity.this.playerFragment.rotationDisabled) {
                    if (VideoDetailNewActivity.this.playerFragment.isAdlayShowing) {
                        return;
                    }
                    int previousMode = VideoDetailNewActivity.this.screenMode;
                    int requestedOrientation = VideoDetailNewActivity.this.currentOrientation;
                    // -1 is the listener's unknown-orientation value. It resets lastOrientation,
                    // so the next real angle only primes it and a change is acted on from the
                    // second reading onward.
                    if (orientation == -1) {
                        VideoDetailNewActivity.this.lastOrientation = orientation;
                        return;
                    }
                    if (VideoDetailNewActivity.this.lastOrientation == -1) {
                        VideoDetailNewActivity.this.lastOrientation = orientation;
                        return;
                    }
                    VideoDetailNewActivity.this.lastOrientation = orientation;
                    // 1 = portrait, 2 = landscape
                    int newMode = 2;
                    // Angle bands: above 345 or up to 15 gives portrait (1); 166–195 gives reverse
                    // portrait (9); 256–285 gives landscape (0); 76–105 gives reverse landscape
                    // (8). Example: 270 requests 0 with mode 2. Angles between bands keep the
                    // previous mode and orientation, so readings near a diagonal change nothing.
                    if (orientation <= 345 && orientation > 15) {
                        if (orientation <= 195 && orientation > 165) {
                            requestedOrientation = 9;
                            newMode = 1;
                        } else if (orientation > 255 && orientation <= 285) {
                            requestedOrientation = 0;
                        } else if (orientation <= 105 && orientation > 75) {
                            requestedOrientation = 8;
                        } else {
                            newMode = previousMode;
                        }
                    } else {
                        requestedOrientation = 1;
                        newMode = 1;
                    }
                    // Outside audio mode the sensor drives rotation; in audio mode the screen is
                    // forced to portrait (1).
                    if (VideoDetailNewActivity.this.audioAnimView.getVisibility() == View.GONE) {
                        // A request is made only when the mode changes, or when the device flips
                        // between the two landscapes (0 and 8), since both keep mode 2.
                        if (newMode != VideoDetailNewActivity.this.screenMode
                                || VideoDetailNewActivity.this.currentOrientation == 0 && requestedOrientation == 8
                                || VideoDetailNewActivity.this.currentOrientation == 8 && requestedOrientation == 0) {
                            VideoDetailNewActivity.this.screenMode = newMode;
                            VideoDetailNewActivity.this.currentOrientation = requestedOrientation;
                            if (PlayerController.getInstance().isShowing()) {
                                PlayerController.getInstance().dismiss();
                            }
                            // While the screen is locked, the new mode and orientation are still
                            // recorded, but only the lock hint is shown and the screen does not
                            // rotate.
                            if (!PlayData.getInstance().isScreenLocked()) {
                                VideoDetailNewActivity.this.setRequestedOrientation(requestedOrientation);
                            } else {
                                PlayerController.showLockHint(VideoDetailNewActivity.this);
                            }
                        }
                    } else {
                        VideoDetailNewActivity.this.setRequestedOrientation(1);
                    }
                }
            }
        }
    }

    /**
     * Handles a share result broadcast. It first passes the platform and result code to
     * ShareHelper and loads any returned script URL into the web view. It then shows a toast for
     * the code.
     */
    class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String sharePlatformType = intent.getStringExtra("share_way");
            // A missing result code defaults to 1.
            int shareResult = intent.getIntExtra("share_resp_code", 1);
            LogUtil.info("VideoDetailNewActivity", "分享平台：" + sharePlatformType + "-------分享结果：" + shareResult);
            String url = ShareHelper.buildShareCallbackUrl(sharePlatformType, shareResult, proxyBridge);
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
            // -2 shows the cancel text for every platform. 0 shows success and queues a report. 1
            // and 2 show cancel or fail text only for "share_way_wb". Any other code shows the
            // fail text.
            if (shareResult != -2) {
                switch (shareResult) {
                case 0:
                    Toast.makeText(
                            VideoDetailNewActivity.this,
                            getResources().getString(
                                    R.string.shareplay_success), Toast.LENGTH_SHORT)
                            .show();
                    /*------分享成功埋点-----*/
                    String channelIdShared = PlayData.getInstance().getChannelId();
                    // The reported content id joins the share channel and the content id with '^'.
                    String contentIdShared = AppConfig.shareChannel + "^" + PlayData.getInstance().getContentId();
                    // The report is only added to the manager's list here; this receiver does not
                    // send it.
                    ActionReport actionShared = new ActionReport(channelIdShared, contentIdShared, 425);
                    ActionReportManager.getInstance().getReports().add(actionShared);
                    break;
                case 1:
                    if (sharePlatformType.equals("share_way_wb")) {
                        Toast.makeText(
                                VideoDetailNewActivity.this,
                                getResources().getString(
                                        R.string.shareplay_cancle),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    if (sharePlatformType.equals("share_way_wb")) {
                        Toast.makeText(
                                VideoDetailNewActivity.this,
                                getResources().getString(
                                        R.string.shareplay_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    Toast.makeText(VideoDetailNewActivity.this,
                            getResources().getString(R.string.shareplay_fail),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
            } else {
                Toast.makeText(VideoDetailNewActivity.this, getResources().getString(R.string.shareplay_cancle),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Counts down before opening the order dialog. Each tick shows whole seconds left followed by
     * the float_option string, truncated: 4999 ms shows "4". On finish it hides floatView and
     * opens the dialog with type 1.
     */
    class AuthCountDownTimer extends CountDownTimer {

        private AuthBean authBean;
        private PayAuthManager authCallback;
        private TextView countdownText;

        public AuthCountDownTimer(long millisInFuture, long countDownInterval, AuthBean authBean,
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
            countdownText.setText(millisUntilFinished / 1000L
                    + getResources().getString(R.string.float_option));
        }
    }

    /**
     * Lets the user skip the countdown and open the same order dialog at once.
     */
    private class AuthClickListener implements View.OnClickListener {

        private AuthBean authBean;
        private PayAuthManager authCallback;
        private AuthCountDownTimer authCountDownTimer;

        public AuthClickListener(AuthBean authBean, PayAuthManager authCallback,
                AuthCountDownTimer authCountDownTimer) {
            this.authBean = authBean;
            this.authCallback = authCallback;
            this.authCountDownTimer = authCountDownTimer;
        }

        @Override
        public void onClick(View v) {
            // The timer is cancelled first so its onFinish does not open the dialog a second time.
            authCountDownTimer.cancel();
            floatView.setVisibility(View.GONE);
            authCallback.showOrderDialog(authBean, 1, null);
        }
    }

    /**
     * Receives the start of a detail load and the loaded detail response.
     */
    public interface VideoDetailLoadListener {

        void onLoadStart();

        void onDetailLoaded(ResponseInfo<VideoDetailItem> response);
    }
}
