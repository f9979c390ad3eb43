/*
 * Hosts a VR video detail screen: a VrPlayer drawing on two GLSurfaceViews with its own toolbar,
 * above either a tabbed pager of detail, episode and comment pages or, when the detail switch
 * preference is "on", a web page. Intent extras become detailBundle, and loadLiveTabs picks by
 * click type whether to play at once, query the detail first or wait for an episode list. Playback
 * runs checkNoticeAndPlay, startPlayback, the authorization and play-info requests, the
 * history-time lookup, handleAuthResult, initPlayData and playByResolution. Player callbacks and a
 * one-second timer feed handler, which redraws the seek bar, and most steps share detailBundle,
 * contentId, siteFolderId and the PlayData singleton.
 */
package com.zalvafen.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.e.auth.series.SeriesApi;
import com.zalvafen.e.auth.series.SeriesApiImpl;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.favorite.FavoriteService;
import com.zalvafen.favorite.FavoriteServiceImpl;
import com.zalvafen.request.interactive.InteractiveApi;
import com.zalvafen.request.interactive.InteractiveApiImpl;
import com.zalvafen.net.notice.NoticeApiImpl;
import com.zalvafen.request.video.VideoApi;
import com.zalvafen.request.video.VideoApiImpl;
import com.zalvafen.video.adapter.VarietyAdapter;
import com.zalvafen.video.adapter.VideoDetailPagerTabAdapter;
import com.zalvafen.video.adapter.VideoEpisodeAdapter2;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.Comment_v2;
import com.zalvafen.video.beans.HistoryTimeEntity;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.NewLiveInteractNavigation;
import com.zalvafen.video.beans.Notice4GInfoBean;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SeriesBean;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.beans.VideoUrlInfo;
import com.zalvafen.video.beans.staticbean.StaticClick;
import com.zalvafen.video.bridge.DefaultJsBridge;
import com.zalvafen.video.bridge.JsBridge;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.callback.TrackNavigationListener;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.config.PreferenceKeys;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.floatingplayer.FloatingWindowService;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.fragment.adapter.CommentAdapter;
import com.zalvafen.video.fragment.update.DialogFragment;
import com.zalvafen.video.fragment.update.ErrorDialogHelper;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.service.SmsRegistrar;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.PushRecorder;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.video.view.notice.Notice4GViewBuilder;
import com.zalvafen.view.AlwaysMarqueeTextView;
import com.zalvafen.view.DurationScroller;
import com.zalvafen.view.FreeWatchTipView;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyWebView;
import com.zalvafen.view.ResolutionPopupWindow;
import com.zalvafen.view.TabPageIndicator;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.TyVrParentRelativeLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.player.PlayerCallback;
import app.player.VrPlayer;

/**
 * The activity is itself the callback for most of its collaborators: the VrPlayer built in
 * initViews reports images, warnings, errors and readiness to it, the pager adapter reports loaded
 * lists and details to it, the favorite service reports favorite state to it, and the free-watch
 * tip is given it as listener.
 */
public class TyVrVideoDetailNewActivity extends VideoBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, FavoriteCallback, MediaPlayerListener,
        VideoDetailPagerTabAdapter.OnDetailLoadedListener, VideoDetailPagerTabAdapter.OnListLoadedListener,
        TitleListener, StateRestoreListener, TrackNavigationListener, PlayerCallback {

    private static final String TAG = "TyVrVideoDetailNewActivity";
    private static final String TYPE_A = "A";
    private static final String SCROLLER_FIELD = "mScroller";
    /**
     * Base address of the VR web page used when the launch parameters bring no accepted webUrl:
     * onCreate appends the content id and ".html" to it. Its host is also one of the two hosts
     * isH5PageUrl lets through.
     */
    private static final String DEFAULT_VR_PAGE_URL = "http://h5.video.example/media/vr/";
    private static final int SCROLL_DURATION_MS = 200;
    /**
     * Static, so it is shared by every instance of the activity: onRestoreState sets it to false
     * for an in-place refresh of a series and to true for a full rebuild, passing it on as
     * "isRefreshExp", and onDestroy puts it back to true.
     */
    private static boolean sRefreshExp = true;
    /**
     * Area type of a tab whose detail is not a series area; applyTabBundle clears isSeriesArea
     * when it meets it, and loadDetailAndSeries then asks for the episode list with
     * CONTENT_LOOKUP_FIELDS instead of PLAY_FIELDS, which area type 104 uses.
     */
    private static final int AREA_TYPE_NORMAL = 100;
    /**
     * Handler message that turns the pager to the page given in arg1.
     */
    private static final int PAGE_SELECT = 1;
    private static final int MSG_UNUSED_2 = 2;
    /**
     * Posted SCORE_DELAY_MS after a score is accepted so the score popup closes by itself; the
     * popup's close button removes any pending one before dismissing.
     */
    private static final int MSG_SCORE_DONE = 3;
    /**
     * Handler message that loads the web detail page; onCreate posts it 500 ms after start when
     * the web detail switch is on.
     */
    private static final int MSG_INIT_PLAYER = 4;
    private static final int SCORE_DELAY_MS = 3000;
    private static final int CLICK_TYPE_SERIES = 3;
    private static final int CLICK_TYPE_5 = 5;
    private static final int CLICK_TYPE_7 = 7;
    private static final int CLICK_TYPE_9 = 9;
    /**
     * Handler message that shows the bind-phone dialog through showBindPhoneDialog.
     */
    private static final int MSG_SHOW_DIALOG = 10;
    /**
     * Sent from onDestroy; the handler has no case for it, so it falls to the default branch and
     * does nothing.
     */
    private static final int MSG_DESTROY = 11;
    /**
     * Sent once a second by the progress TimerTask; the handler redraws the seek bar and the time
     * text on the main thread.
     */
    private static final int MSG_PROGRESS = 12;
    private static final int PAGE_INDEX = 1;
    /**
     * The whole episode list is asked for in a single request, page PAGE_INDEX with up to
     * PAGE_SIZE entries; no later page is fetched.
     */
    private static final int PAGE_SIZE = 1000;
    private static final int CLICK_TYPE_NONE = 0;
    /**
     * Public static flag read in onResume: when set, the page's success or error callback named by
     * proxyBridge is run with the current login result, and the flag is cleared so this happens
     * once.
     */
    public static boolean needsWebReload;
    /**
     * Handler message that calls reloadWeb.
     */
    protected static final int MSG_REFRESH_DETAIL = 52;
    public static final boolean ENABLE_DEBUG = false;
    /**
     * These three codes are compared with the resultCode, not the requestCode, in
     * onActivityResult: 101 resets the play position, 103 replays the current bundle and 104
     * replays after login. onPrevious also uses REQUEST_LOGIN as its request code.
     */
    public static final int REQUEST_ORDER_REFRESH = 103;
    public static final int REQUEST_LOGIN = 104;
    public static final int REQUEST_PLAY_RESULT = 101;

    /**
     * Evaluated once when the class is loaded, from whatever screen width and screen height StateViewManager
     * holds at that moment; later changes to those values are not picked up.
     */
    private static final float ASPECT_RATIO = 1.1F * StateViewManager.getInstance().getScreenWidth()
            / StateViewManager.getInstance().getScreenHeight();

    /**
     * Field lists sent with the requests: CONTENT_LOOKUP_FIELDS and PLAY_FIELDS are chosen for the
     * episode list by area type in loadDetailAndSeries, and RELATED_FIELDS goes with the
     * related-video query.
     */
    private static String[] CONTENT_LOOKUP_FIELDS = { "contentId", "productId" };
    /**
     * DETAIL_FIELDS is sent by both loadVideoDetail and loadDetailAndSeries, so a field either of
     * them reads must stay in this list.
     */
    private static String[] DETAIL_FIELDS = { "title", "description", "orgairdate", "cast", "director",
            "categoryName", "categoryId", "productId", "ptype", "ismulti", "nowseriescount", "seriescount",
            "releasyear", "length", "subcategoryName", "originalcountry", "host", "playCount", "himgM7", "imgM7",
            "himgM6", "imgnormal", "issueNo", "cpid", "cpname", "productName", "updatetime", "averageScoreValue",
            "noticeContentId" };
    private static String[] PLAY_FIELDS = { "description", "himgM7", "categoryId", "contentId", "productId", "length" };
    private static String[] RELATED_FIELDS = { "description", "imgM7", "himgM7", "productId", "categoryId", "length",
            "contentType" };

    private List<AuthBean.Product> products;
    private AlwaysMarqueeTextView titleView;
    private TextView moreChooseView;
    private FavoriteServiceImpl contentLoader;
    private RadioGroup bottomRadioGroup;
    private LinearLayout bottomLayout;
    private VrPlayer player;
    private GLSurfaceView videoSurface;
    private GLSurfaceView bitmapSurface;
    private RelativeLayout playerParent;
    private TyVrParentRelativeLayout surfaceParent;
    private RelativeLayout playerToolbar;
    private RelativeLayout toolsProgress;
    private ImageButton playButton;
    private SeekBar progressSeekBar;
    private TextView timeText;
    public TextView reAuthView;
    private boolean pendingFlag;
    private int savedWidth;
    private int savedHeight;
    private int savedOffset;
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private Button refreshButton;
    private RelativeLayout refreshLayout;
    private RelativeLayout liveShowView;
    private ProgressBar liveLoading;
    private ProgressBar webLoading;
    private int tabLayoutWidth;
    private int tabLayoutHeight;
    /**
     * Set to this in onCreate and handed to the pager adapter, so state the adapter restores comes
     * back to onRestoreState.
     */
    private StateRestoreListener host;
    private ImageButton screenButton;
    private ImageButton gyroButton;
    private ImageButton distortionButton;
    private ImageButton fullscreenButton;
    private ImageView backButton;
    private ImageView bufferImage;
    private ImageView vrLoadingBg;
    /**
     * The progress timer and its task are created together in startProgressTimer and dropped
     * together in stopProgressTimer; the task runs on the Timer's own thread, not the main thread.
     */
    private TimerTask progressTask;
    private Timer progressTimer;
    /**
     * Set when the player reports a successful image; onPause reports a play to the gateway only
     * when it is non-zero and more than 20 seconds old.
     */
    private long playStartTime;
    /**
     * Whether the player was running when the activity paused, or when an image arrived while not
     * resumed; onResume restarts playback only when it is true.
     */
    private boolean wasPlaying;
    private int screenHeight;
    private int screenWidth;
    protected RadioButton favourButton;
    private ImageView foldIcon;
    private Button closeDefinitionButton;
    private TextView definitionText;
    private LinearLayout definitionLayout;
    private RelativeLayout settingsMenu;
    private long createTime;
    private View headerView;
    RelativeLayout adContainer;
    String siteFolderId;
    private String parentSiteFolderId;
    private RadioButton downloadButton;
    private String webUrl;
    private ProgressBar webProgressBar;
    private View webBlackLine;
    Context appContext;
    private Button scoreSubmitButton;
    private VideoDetailPagerTabAdapter pagerAdapter;
    private ResolutionPopupWindow definitionPopupHelper;
    private String fromParentSiteFolder;
    private ProxyBridge proxyBridge;
    private OrientationEventListener orientationListener;
    public List<VideoDetailItem> episodeItems;
    public LinearLayout commentInputLayout;
    public EditText commentInput;
    public Button commentSendButton;
    public Button tryToSeeButton;
    public MyWebView webView;
    public boolean isFavourite = false;
    /**
     * 1 while the portrait layout is shown, 0 in landscape full screen; exitFullscreenOrFinish
     * finishes the activity in 1 and returns to portrait in 0.
     */
    protected int screenMode = 1;
    /**
     * Set when the portrait layout forces a split-screen player back to single screen, so the next
     * landscape switch restores split screen and then clears it.
     */
    private boolean restoreStereo = false;
    /**
     * bufferingShown tracks whether the buffer indicator is on so each hide runs only once,
     * showBuffering allows showing it, and showLoadingBg turns false for good once the loading
     * background has been hidden by a rendering or buffering-end warning or by a landscape
     * reading.
     */
    private boolean bufferingShown = true;
    private boolean showBuffering = true;
    private boolean showLoadingBg = true;
    /**
     * Portrait player height in pixels, 0 until computePlayerHeight fills it; once set it is kept.
     */
    private int playerHeight = 0;
    private String durationText = null;
    /**
     * true until the first landscape layout, which switches the player to split screen with
     * gyroscope control.
     */
    private boolean firstLandscape = true;
    /**
     * isPortrait is the class of the last sensor reading acted upon and nowPortrait that of the
     * current one; the orientation listener only requests a new orientation when they differ.
     */
    private boolean isPortrait = true;
    private boolean nowPortrait = false;
    private boolean isPaused = false;
    /**
     * One-shot guard for applySeriesList: the first list received is applied and later ones are
     * ignored until onRestoreState sets it again for a rebuilt series.
     */
    private boolean needApplySeries = true;
    private Bundle playBundle = new Bundle();
    /**
     * applyParentIds copies the current content ids into detailBundle as parent ids only when both
     * flags are true, and then clears needParentIds.
     */
    private boolean checkParentIds = true;
    public boolean isFullscreen = false;
    private boolean needParentIds = false;
    private Bundle detailBundle = new Bundle();
    /**
     * Episode positions, -1 when none: selectedIndex is what the pager highlights when playback is
     * prepared, currentEpisodeIndex what it highlights after a download starts, and
     * authEpisodeIndex is passed to the authorization as the try-look id.
     */
    private int currentEpisodeIndex = -1;
    private int selectedIndex = -1;
    private int authEpisodeIndex = -1;
    private boolean hasEpisodes = false;
    private boolean isSeriesArea = false;
    private VideoDetailItem currentItem = new VideoDetailItem();
    private int score = 0;
    private boolean scoreEdited = false;
    private List<NewLiveInteractNavigation.LiveInteractNewTab> liveTabs = null;
    /**
     * 1 for the normal detail view, 2 while the definition and download menu is active; it is
     * passed to the authorization request and to the pager's notifyTabChanged.
     */
    public int screenType = 1;
    private boolean orderAscend = true;
    private PopupWindow definitionPopup = null;
    private PopupWindow activePopup = null;
    private PopupWindow scorePopup = null;
    private PopupWindow popupUnused = null;
    private PushRecorder pushRecord = null;
    /**
     * Start and end of the web page load; their difference in milliseconds is reported once when
     * the page reaches 100 percent.
     */
    private long pageStartTime = 0;
    private long pageEndTime = 0;
    /**
     * Play length brought back by the login screen with result REQUEST_LOGIN or taken from
     * playBundle on a new intent; onDestroy clears it.
     */
    int lastPlayLength = 0;

    /**
     * Created while the activity is built on the main thread, so its messages run there; the
     * progress timer and the score popup post work through it, and it is handed to ProxyBridge and
     * SmsRegistrar.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case PAGE_SELECT:
                viewPager.setCurrentItem(msg.arg1);
                break;
            case MSG_INIT_PLAYER:
                loadWebView();
                break;
            case MSG_SCORE_DONE:
                // Dismisses only a popup that exists and is still showing, since the close button
                // may have dismissed it first.
                if (scorePopup != null && scorePopup.isShowing()) {
                    scorePopup.dismiss();
                }
                break;
            case MSG_SHOW_DIALOG:
                showBindPhoneDialog();
                break;
            case MSG_REFRESH_DETAIL:
                reloadWeb();
                break;
            case MSG_PROGRESS: {
                // No redraw without a player, while paused, or while the user holds the seek bar,
                // so the thumb does not jump away from the finger.
                if (player == null || !player.isPlaying() || progressSeekBar.isPressed()) {
                    break;
                }
                // current position
                int position = player.getCurrentPosition();
                // buffered position
                long playableDuration = player.getBufferedPosition();
                // total duration
                int duration = (int) player.getDuration();
                // A position past the duration is taken as the end of the stream, and playback
                // starts again through onPlayerReady.
                if (position > duration) {
                    onPlayerReady();
                    return;
                }

                if (duration > 0) {
                    // Scaled in long arithmetic so the product cannot overflow an int: with a max
                    // of 1000, a position of 90,000 ms and a duration of 3,600,000 ms the progress
                    // is 25, while 1000 times 3,600,000 would not fit in an int.
                    int progressPosition = (int) ((long) progressSeekBar.getMax() * position / duration);
                    // The buffered position is already a long, so this product is long too; with
                    // the same numbers and 180,000 ms buffered the secondary progress is 50.
                    int secondaryPosition = (int) (progressSeekBar.getMax() * playableDuration / duration);
                    progressSeekBar.setProgress(progressPosition);
                    progressSeekBar.setSecondaryProgress(secondaryPosition);

                    String positionText = ViewUtil.formatTime(position);
                    // durationText was set by initTimeText when the player reported its image.
                    timeText.setText(positionText + "/" + durationText);
                } else {
                    // A zero duration leaves the bar at 0 and skips the division.
                    progressSeekBar.setProgress(0);
                }
            }
                break;

            default:
                break;

            }
        }
    };
    private boolean firstLoad = true;
    private List<RecommendData> recommendList = null;
    private ErrorDialogHelper updateDialog;
    boolean episodeShown = false;
    private long lastBackTime = 0;
    private boolean downloadForbidden = true;
    boolean hasDoAuthPlay = false;
    private boolean useWebDetail = false;
    private NewLiveInteractNavigation.LiveInteractNewTab seriesTab = new NewLiveInteractNavigation.LiveInteractNewTab();
    private NewLiveInteractNavigation.LiveInteractNewTab episodeTab = new NewLiveInteractNavigation.LiveInteractNewTab();
    public VideoApi videoApi = new VideoApiImpl();
    private String favourSuccessCallback = JsBridge.SUCCESS_CALLBACK_KEY;
    private String favourErrorCallback = JsBridge.ERROR_CALLBACK_KEY;
    private JsBridge bridge = JsBridge.getInstance();
    private boolean hasReportedLoad = false;
    private FreeWatchTipView freeWatchTip = null;
    private PowerManager.WakeLock wakeLock = null;

    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    };

    /**
     * Decides whether the download button shows: a loaded detail enables it unless its download
     * limit says otherwise, while a missing detail and the failure paths of loadDetailAndSeries,
     * which call onLoadStart, hide it.
     */
    private VideoDetailNewActivity.VideoDetailLoadListener detailCallback = new VideoDetailNewActivity.VideoDetailLoadListener() {

        @Override
        public void onDetailLoaded(ResponseInfo<VideoDetailItem> response) {
            LogUtil.debug(TAG, "OnGetVODDetailSuccess");
            if (response.getInfo() != null) {
                downloadForbidden = URLUtil2.isDownloadLimited(response.getInfo().getDownloadLimit());
            } else {
                downloadForbidden = true;
            }
            setDownloadHidden(downloadForbidden);
        }

        @Override
        public void onLoadStart() {
            LogUtil.debug(TAG, "OnGetVODDetailFail");
            downloadForbidden = true;
            setDownloadHidden(downloadForbidden);
        }
    };

    /**
     * Shows the free-watch tip over the ad container when the try-look ends; the tip is created
     * only once, since a non-null freeWatchTip skips the block, and onDestroy cancels its timer.
     */
    private VideoPlayerFragment.TryLookListener playerCallback = new VideoPlayerFragment.TryLookListener() {

        @Override
        public void onTryLookComplete() {
            if (freeWatchTip == null) {
                freeWatchTip = new FreeWatchTipView(TyVrVideoDetailNewActivity.this);
                freeWatchTip.show(AppState.getInstance().isRemembered(), adContainer);
                freeWatchTip.setListener(TyVrVideoDetailNewActivity.this);
            }
        }
    };

    /**
     * historyRequester serves the detail, series, play-info and history-time queries below; a
     * separate requester is made in onPause and reportPlayInflow for gateway reports.
     */
    PlaybackApi historyRequester = new VideoDataRequester();
    SeriesApi seriesRequester = new SeriesApiImpl();
    private FavoriteService favourRequester = new FavoriteServiceImpl();
    private InteractiveApi scoreRequester = new InteractiveApiImpl();
    private NoticeApiImpl noticeRequester = new NoticeApiImpl();
    private AuthBean authBean = null;
    private MessageToast tipPopup = null;
    MessageToast toaster = null;
    private String productId = null;
    String contentParentId = null;
    String contentId = null;
    private String indexId = null;
    /**
     * List type "1" is the only value for which submitPlayRecordCheck fetches a resume time and
     * goes on to playback.
     */
    String listType = "1";
    private String recommendId = null;
    /**
     * Click type of the content: 3 and 4 are handled as series with an episode list, 0 and 6
     * without one.
     */
    private int clickType = 6;
    private LoadingDialog tyloadingDialog = null;
    /**
     * Checked by showLoading, which only opens the loading dialog while this is true and the
     * activity is resumed.
     */
    private boolean requestingAuth = false;
    /**
     * The shared PlayData singleton; initPlayData resets and refills it for each title, and
     * playByResolution reads the URL to play from it.
     */
    private PlayData playData = PlayData.getInstance();

    /**
     * Handles the player's own toolbar; every click, whichever button it came from, ends by
     * calling surfaceParent.delayHide().
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.player_back:
                if (player != null) {
                    // Back from the toolbar behaves like the back key: it finishes in portrait and
                    // returns to portrait in full screen.
                    exitFullscreenOrFinish();
                }
                break;
            case R.id.tools_anti_distortion:
                if (player != null) {
                    if (!player.isAntiDistortionEnabled()) {
                        player.setAntiDistortionEnabled(true);
                        distortionButton.setBackgroundResource(R.drawable.distortion_en);
                    } else {
                        player.setAntiDistortionEnabled(false);
                        distortionButton.setBackgroundResource(R.drawable.distortion_dis);
                    }
                }
                break;
            case R.id.tools_fullscreen:
                // Only asks for landscape; screenMode is set at once, so a back press before the
                // layout changes already returns to portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                screenMode = 0;
                break;
            case R.id.tools_play:
                if (player != null) {
                    if (player.isPlaying()) {
                        isPaused = true;
                        player.pause();
                        playButton.setBackgroundResource(R.drawable.play_btn_nor);
                    } else {
                        isPaused = false;
                        // isPaused mirrors the button so updateProgress stops counting play
                        // seconds while paused.
                        player.start();
                        playButton.setBackgroundResource(R.drawable.pause_btn_nor);
                    }
                }
                break;
            case R.id.tools_touch:
                if (player != null) {
                    // interactive mode: 1 gyroscope, 2 touch
                    if (player.getInteractiveMode() == 1) {
                        player.switchInteractiveMode(2);
                        gyroButton.setBackgroundResource(R.drawable.gyroscope_btn_off);
                    } else {
                        player.switchInteractiveMode(1);
                        gyroButton.setBackgroundResource(R.drawable.gyroscope_btn_on);
                    }
                }
                break;
            case R.id.tools_vr:
                if (player != null) {
                    // display mode: 101 single screen, 102 split screen
                    if (player.getDisplayMode() == 102) {
                        player.switchDisplayMode(101);
                        screenButton.setBackgroundResource(R.drawable.screen_btn_off);
                    } else {
                        player.switchDisplayMode(102);
                        // Entering split screen also forces gyroscope control, so both icons are
                        // set to on.
                        player.switchInteractiveMode(1);
                        screenButton.setBackgroundResource(R.drawable.screen_btn_on);
                        gyroButton.setBackgroundResource(R.drawable.gyroscope_btn_on);
                    }
                }
                break;
            default:
                break;
            }
            surfaceParent.delayHide();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.debug(TAG, "onCreate");

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen and CPU on while the activity is visible; it is
        // released in onStop, taken again in onStart, and released for good in onDestroy.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "mytag");
        wakeLock.acquire();
        appContext = this;
        createTime = System.currentTimeMillis();
        // The no-title feature must be requested before setContentView, since the framework
        // rejects window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_videoview_player_tyvr);

        // stop the floating window service
        if (CommonUtils.isFloatingWindowRunning(getBaseContext())) {
            stopService(new Intent(getBaseContext(), FloatingWindowService.class));
        }
        pageStartTime = System.currentTimeMillis();

        // toaster is created before any request is sent, since the failure callbacks show their
        // messages through it.
        toaster = new MessageToast(this);
        host = this;

        // Each lifecycle step below refreshes activityResultHandler's normal state from
        // isResumed().
        activityResultHandler.setNormalState(isResumed());

        registerSmsHandler();

        // getIntent().getExtras() must be non-null. A "params" extra is a JSON text that must hold
        // contentId and clickParam; a missing one throws JSONException, which ends parsing with
        // the later keys unset. clickParam is stored as a String here, and loadLiveTabs turns it
        // into an int.
        if (getIntent().getExtras().containsKey("params")) {
            String params = getIntent().getExtras().getString("params", null);
            if (params != null) {
                try {
                    JSONObject object = new JSONObject(params);
                    detailBundle.putString("contentId", object.getString("contentId"));
                    detailBundle.putString("clickParam", object.getString("clickParam"));
                    if (params.contains("webUrl")) {
                        String requestedUrl = object.getString("webUrl");
                        // A webUrl from the parameters is used only if isH5PageUrl accepts it;
                        // otherwise the default page address is built below.
                        if (isH5PageUrl(requestedUrl)) {
                            webUrl = requestedUrl;
                        }
                    }
                    if (object.has("title")) {
                        detailBundle.putString("title", object.getString("title"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without "params" the extras themselves become detailBundle.
            detailBundle = getIntent().getExtras();
        }

        // initViews must run first, since refreshBottomLayout and the lines after it use the views
        // it looks up; useWebDetail is still false at this point, so the bottom bar is shown and
        // only hidden below when the switch is on.
        initViews();
        refreshBottomLayout();
        if (StringUtils.isEmpty(webUrl)) {
            // Default page: the base VR address, the content id and ".html".
            webUrl = DEFAULT_VR_PAGE_URL + detailBundle.getString("contentId") + ".html";
        }

        // Only the preference value "on", in any letter case, turns on the web detail page and
        // hides the bottom bar.
        if ("on".equalsIgnoreCase(PreferencesUtils.getDetailSwitch())) {
            useWebDetail = true;
            bottomLayout.setVisibility(View.GONE);
        } else {
            useWebDetail = false;
        }

        if (useWebDetail) {
            // The page is loaded 500 ms later through the handler instead of at once.
            handler.sendEmptyMessageDelayed(MSG_INIT_PLAYER, 500);
        }
        // Starts the content flow: the tabs and the first play request come from here.
        loadLiveTabs(detailBundle);
        super.registerPhoneStateReceiver();
    }

    /**
     * Accepts only http or https addresses whose host equals, ignoring case, the host of the
     * default VR page or of the configured H5 host. The configured value may be a full address,
     * whose host is compared, or a bare host name, which parses with no host and is compared as
     * written. Empty input, another scheme, a missing host, or an empty configured value with a
     * foreign host all give false.
     */
    private boolean isH5PageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        if (host.equalsIgnoreCase(Uri.parse(DEFAULT_VR_PAGE_URL).getHost())) {
            return true;
        }
        String h5Host = ServerConfig.getInstance().getH5Host();
        if (TextUtils.isEmpty(h5Host)) {
            return false;
        }
        String configuredHost = Uri.parse(h5Host).getHost();
        return host.equalsIgnoreCase(configuredHost != null ? configuredHost : h5Host);
    }

    /** Clears the failed-load state, so the error page of an earlier load does not carry over. */
    private void prepareWebView() {
        webView.setNeedLoadFailingUrl(false);
    }

    /**
     * Each call makes a new ProxyBridge bound to handler and exposes it to the page's JavaScript
     * as "mAndroid", adds the app's parameters to webUrl, hides the tab views, shows the web view
     * with its spinner and progress bar, and then loads the page.
     */
    private void loadWebView() {

        proxyBridge = new ProxyBridge<>(appContext, handler);
        // webUrl is rewritten in place, so the address logged with the load report already carries
        // these parameters.
        webUrl = CommonUtils.appendWebParams(this, webUrl);

        prepareWebView();

        liveLoading.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webLoading.setVisibility(View.VISIBLE);

        webProgressBar.setVisibility(View.VISIBLE);

        webView.addJavascriptInterface(proxyBridge, "mAndroid");

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                webLoading.setVisibility(View.GONE);
                // Below 100 percent the thin progress bar reappears and the black line under the
                // page hides; at 100 the reverse happens.
                if (100 > newProgress && webProgressBar.getVisibility() == View.GONE) {
                    webProgressBar.setVisibility(View.VISIBLE);
                    webBlackLine.setVisibility(View.GONE);
                }
                webProgressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    // The load time is reported once per activity, since hasReportedLoad stays
                    // true afterwards. It counts from pageStartTime, set in onCreate, so it
                    // includes the time before the load began: a start at 1,000 ms and an end at
                    // 3,500 ms report 2,500.
                    if (!hasReportedLoad) {
                        pageEndTime = System.currentTimeMillis();
                        ActionReport actionReport = new ActionReport(414, contentId,
                                (int) (pageEndTime - pageStartTime));
                        actionReport.setUrl(webUrl);
                        ActionReportManager.getInstance().getActionReports().add(actionReport);
                        hasReportedLoad = true;

                    }
                    webProgressBar.setVisibility(View.GONE);
                    webBlackLine.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.loadUrl(webUrl);
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        webView = (MyWebView) findViewById(R.id.webview_videodetail);
        webProgressBar = (ProgressBar) findViewById(R.id.pb_detail_webview);
        webBlackLine = findViewById(R.id.webview_black_line);

        downloadButton = (RadioButton) findViewById(R.id.rbtn_menu_download);
        // The download button starts hidden; setDownloadHidden shows it once a loaded detail
        // allows download.
        downloadButton.setVisibility(View.GONE);

        commentInputLayout = (LinearLayout) findViewById(R.id.comment_input_lin);
        commentInput = (EditText) findViewById(R.id.comment_input_et);
        commentSendButton = (Button) findViewById(R.id.comment_sender_btn);

        tryToSeeButton = (Button) findViewById(R.id.btn_try_to_see_order);

        titleView = (AlwaysMarqueeTextView) findViewById(R.id.tv_price);
        moreChooseView = (TextView) findViewById(R.id.tv_more_choose);

        bottomRadioGroup = (RadioGroup) findViewById(R.id.fragment_radioGroup_bottom);
        bottomLayout = (LinearLayout) findViewById(R.id.fragment_ll_bottom);

        reAuthView = (TextView) findViewById(R.id.video_detail_player_btn_reAuth);

        refreshButton = (Button) findViewById(R.id.refresh_bt);

        refreshLayout = (RelativeLayout) findViewById(R.id.live_interact_refresh_layout);

        viewPager = (ViewPager) findViewById(R.id.live_interact_tab_viewflow);
        liveShowView = (RelativeLayout) findViewById(R.id.live_interact_showview);

        liveLoading = (ProgressBar) findViewById(R.id.live_interact_loading);
        webLoading = (ProgressBar) findViewById(R.id.pb_webview_loading);

        favourButton = (RadioButton) findViewById(R.id.rbtn_menu_favour);

        adContainer = (RelativeLayout) findViewById(R.id.rl_ad);

        foldIcon = (ImageView) findViewById(R.id.fold);

        definitionText = (TextView) findViewById(R.id.selectdefinition);

        closeDefinitionButton = (Button) findViewById(R.id.btn_close_definiton);

        definitionLayout = (LinearLayout) findViewById(R.id.linearLayout_selectdefinition);

        settingsMenu = (RelativeLayout) findViewById(R.id.setmenu);
        // The definition and download menu starts hidden; showDownloadMenu opens it and
        // resetScreenType closes it.
        settingsMenu.setVisibility(View.GONE);

        closeDefinitionButton.setOnClickListener(this);
        definitionLayout.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        moreChooseView.setOnClickListener(this);
        reAuthView.setOnClickListener(this);
        tryToSeeButton.setOnClickListener(this);

        bottomRadioGroup.setOnCheckedChangeListener(this);

        // The height takes the screen height and the width takes the screen width from
        // StateViewManager; the reauth margins and the pager size use these values.
        screenHeight = StateViewManager.getInstance().getScreenHeight();
        screenWidth = StateViewManager.getInstance().getScreenWidth();

        // Must follow the two lines above, since the margins are fractions of screenWidth and
        // screenHeight.
        layoutReAuthButton();

        reAuthView.setVisibility(View.VISIBLE);
        playerParent = (RelativeLayout) findViewById(R.id.player_parent);
        videoSurface = (GLSurfaceView) findViewById(R.id.player_view_video);
        bitmapSurface = (GLSurfaceView) findViewById(R.id.player_view_bitmap);
        surfaceParent = (TyVrParentRelativeLayout) findViewById(R.id.rl_surfaceview);
        playerToolbar = (RelativeLayout) findViewById(R.id.player_toolbar);
        toolsProgress = (RelativeLayout) findViewById(R.id.tools_prog);
        playButton = (ImageButton) findViewById(R.id.tools_play);
        screenButton = (ImageButton) findViewById(R.id.tools_vr);
        gyroButton = (ImageButton) findViewById(R.id.tools_touch);
        fullscreenButton = (ImageButton) findViewById(R.id.tools_fullscreen);
        distortionButton = (ImageButton) findViewById(R.id.tools_anti_distortion);
        bufferImage = (ImageView) findViewById(R.id.player_buffer);
        vrLoadingBg = (ImageView) findViewById(R.id.img_vr_loading_bg);
        backButton = (ImageView) findViewById(R.id.player_back);

        progressSeekBar = (SeekBar) findViewById(R.id.tools_seekbar);
        timeText = (TextView) findViewById(R.id.tools_time);

        // Gives the surface parent the toolbar and back button it shows and hides.
        surfaceParent.setSubToolView(playerToolbar, backButton);

        distortionButton.setOnClickListener(this.toolbarClickListener);
        gyroButton.setOnClickListener(this.toolbarClickListener);
        screenButton.setOnClickListener(this.toolbarClickListener);
        playButton.setOnClickListener(this.toolbarClickListener);
        backButton.setOnClickListener(this.toolbarClickListener);
        fullscreenButton.setOnClickListener(this.toolbarClickListener);

        // A user without a subscription resets the activity stack.
        if (!AppState.getInstance().isSubscribed()) {
            ActivityStack.getInstance().reset();
        }
        // The player is created before switchScreen and layoutToolbar below, which call into it;
        // the activity is passed as its PlayerCallback.
        player = new VrPlayer(this, videoSurface, bitmapSurface, this);
        // The loading background only shows in portrait; landscape hides it from the start.
        if (showLoadingBg && vrLoadingBg != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                vrLoadingBg.setVisibility(View.GONE);
            } else {
                vrLoadingBg.setVisibility(View.VISIBLE);
            }
        }

        initOrientationListener();

        // The layout starts in portrait form, with the player height from computePlayerHeight.
        switchScreen(false);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int seekPosition;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the seek target in milliseconds in step with the bar: progress 500 of a
                // max of 1000 over a 600,000 ms duration gives 300,000.
                this.seekPosition = (int) (progress * player.getDuration() / seekBar.getMax());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A player that disables seeking ignores the drag.
                if (!player.isSeekDisabled()) {
                    // A seek to the very end is pulled back to 98 percent, so with 600,000 ms it
                    // goes to 588,000 instead of the end.
                    if (this.seekPosition == player.getDuration()) {
                        this.seekPosition = (int) (0.98 * player.getDuration());
                    }
                    player.seekTo((long) this.seekPosition);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        });
        // The parent content id is the "parentContentid" extra, or the content id when that is
        // empty; the parent site folder falls back to "siteFolderId" in the same way.
        if (TextUtils.isEmpty(getIntent().getExtras().getString("parentContentid"))) {
            contentParentId = getIntent().getExtras().getString("contentId");
        } else {
            contentParentId = getIntent().getExtras().getString("parentContentid");
        }
        if (TextUtils.isEmpty(getIntent().getExtras().getString("parentSiteFolderId"))) {
            parentSiteFolderId = getIntent().getExtras().getString("siteFolderId");
        } else {
            parentSiteFolderId = getIntent().getExtras().getString("parentSiteFolderId");
        }

        // With JSON launch parameters the content id parsed into detailBundle overrides the parent
        // id just chosen.
        if (getIntent().getExtras().containsKey("params")) {
            contentParentId = detailBundle.getString("contentId");
        }
        NetworkUtil.showMobileWarning(appContext, 2);

    }

    /**
     * Used by the toolbar back button and the back key: in the portrait layout, screenMode 1, it
     * closes the activity; in full screen it requests portrait and marks screenMode 1.
     */
    private void exitFullscreenOrFinish() {
        if (screenMode == 1) {
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            screenMode = 1;
        }
    }

    /**
     * Turns a loaded episode list into episodeItems and, for series types 3 and 4, starts playback
     * of the chosen episode. Only the first call after needApplySeries is set does anything. Types
     * 0 and 6 build the list from the intent's "series_list" when a "series_id" is given and
     * choose that entry without starting playback; any other type marks the content as having no
     * episodes.
     */
    public void applySeriesList(List<VideoBeans> list, int type, boolean ascend) {
        if (needApplySeries) {
            needApplySeries = false;
            if (type != 0 && type != 6) {
                switch (type) {
                case 3:
                case 4: {
                    this.orderAscend = ascend;
                    // Each episode item gets the list size as its series count and its series id
                    // as the number shown.
                    episodeItems = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        VideoBeans beans = list.get(i);
                        VideoDetailItem item = new VideoDetailItem();
                        item.setContentId(beans.getContentId());
                        item.setSeriescount(list.size());
                        item.setProductId(beans.getProductId());
                        item.setSeriesId(beans.getSeriesId());
                        item.setTitle(beans.getTitle());
                        item.setShowNum(String.valueOf(beans.getSeriesId()));
                        episodeItems.add(item);
                        // Coming from the live interactive screen, the episode whose content id
                        // matches the intent's is selected.
                        if (getIntent().hasExtra("from_live_interactive") && getIntent().getExtras()
                                .getString("contentId").equalsIgnoreCase(beans.getContentId())) {
                            selectedIndex = i;
                        }
                    }
                    String parentId = this.contentParentId;
                    hasEpisodes = true;
                    String currentContentId;
                    // Otherwise the current contentId is looked for in the list, and the first
                    // entry is used when it is missing: for content ids a, b, c and contentId c
                    // the index is 2, for x it is 0. contentId must be set by now, since equals is
                    // called on it.
                    if (!getIntent().hasExtra("from_live_interactive")) {
                        int index = 0;
                        while (true) {
                            if (index >= list.size()) {
                                index = 0;
                                break;
                            }
                            if (contentId.equals(list.get(index).getContentId())) {
                                break;
                            }
                            index++;
                        }
                        currentContentId = list.get(index).getContentId();
                        // An index already chosen keeps priority over the one found here.
                        selectedIndex = selectedIndex != -1 ? selectedIndex : index;
                    } else {
                        currentContentId = getIntent().getExtras().getString("contentId");
                        contentId = currentContentId;
                        siteFolderId = getIntent().getExtras().getString("siteFolderId");
                    }
                    // The bundle gets the ordering, the episode list and the ids of the chosen
                    // episode before playback is asked for.
                    detailBundle.putBoolean("orderBy", this.orderAscend);
                    detailBundle.putBoolean("episodevisiable", hasEpisodes);
                    detailBundle.putString("contentId", currentContentId);
                    detailBundle.putString("parentContentid", parentId);
                    detailBundle.putParcelableArrayList("episodes", (ArrayList<VideoDetailItem>) episodeItems);
                    detailBundle.putString("siteFolderId", siteFolderId);
                    detailBundle.putString("parentSiteFolderId", parentSiteFolderId);
                    checkNoticeAndPlay(detailBundle);
                    break;
                }
                default:
                    hasEpisodes = false;
                    detailBundle.putBoolean("episodevisiable", hasEpisodes);
                    break;
                }
            } else {
                episodeItems = new ArrayList<>();
                if (getIntent().hasExtra("series_id")) {
                    recommendList = getIntent().getParcelableArrayListExtra("series_list");
                    for (int i = 0; i < recommendList.size(); i++) {
                        VideoDetailItem item = new VideoDetailItem();
                        item.setContentId(recommendList.get(i).getContentId());
                        item.setProductId(recommendList.get(i).getProductId());
                        item.setTitle(recommendList.get(i).getTitle());
                        episodeItems.add(item);
                    }
                    // "series_id" is used directly as a list index and defaults to 1: a value of 2
                    // picks the third entry of "series_list" for contentId and siteFolderId.
                    detailBundle.putInt("indexid", getIntent().getIntExtra("series_id", 1));
                    contentId = episodeItems.get(getIntent().getIntExtra("series_id", 1)).getContentId();
                    siteFolderId = recommendList.get(getIntent().getIntExtra("series_id", 1)).getSitefolderid();
                    detailBundle.putString("contentId", contentId);
                    detailBundle.putString("siteFolderId", siteFolderId);
                }
                hasEpisodes = false;
            }
        }
    }

    /**
     * Plays the URL of playData's best resolution, one of five names, passing 500 to player.play.
     * An empty URL for that resolution is logged and ends the method before the layout and buffer
     * steps; a name matching none of the five plays nothing but still lays out. Without a best
     * resolution or a player nothing happens.
     */
    private void playByResolution() {
        if (playData.getBestResolution() != null && player != null) {
            if (playData.getBestResolution().equals("smoothDefinition")) {
                if (TextUtils.isEmpty(playData.getSmoothDefinitionUrl())) {
                    LogUtil.error(TAG, "mPlayData.getPlayUrlSmoothDefinition() == null");
                    return;
                }
                player.play(playData.getSmoothDefinitionUrl(), 500);
            } else if (playData.getBestResolution().equals("standardDefinition")) {
                if (TextUtils.isEmpty(playData.getStandardDefinitionUrl())) {
                    LogUtil.error(TAG, "mPlayData.getPlayUrlStandardDefinition() == null");
                    return;
                }
                player.play(playData.getStandardDefinitionUrl(), 500);
            } else if (playData.getBestResolution().equals("hd")) {
                if (TextUtils.isEmpty(playData.getHdUrl())) {
                    LogUtil.error(TAG, "mPlayData.getPlayUrlHD() == null");
                    return;
                }
                player.play(playData.getHdUrl(), 500);
            } else if (playData.getBestResolution().equals("superDefinition")) {
                if (TextUtils.isEmpty(playData.getSuperDefinitionUrl())) {
                    LogUtil.error(TAG, "mPlayData.getPlayUrlSuperDefinition() == null");
                    return;
                }
                player.play(playData.getSuperDefinitionUrl(), 500);
            } else if (playData.getBestResolution().equals("originalpicture")) {
                if (TextUtils.isEmpty(playData.getOriginalPictureUrl())) {
                    LogUtil.error(TAG, "mPlayData.getPlayUrlOriginalPicture() == null");
                    return;
                }
                player.play(playData.getOriginalPictureUrl(), 500);
            }

            // The layout follows the current orientation, since a replay can start in either one.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                switchScreen(true);
            } else {
                switchScreen(false);
            }

            // The buffer indicator shows until the player reports an image or a rendering start.
            if (showBuffering) {
                bufferingShown = true;
                ViewUtil.setBuffering(bufferImage, true);
            }
        }
    }

    /**
     * Turns sensor readings into requested orientations and moves the re-auth button. Readings 0
     * to 45, 315 and above, and 135 to 225 count as portrait, upside down included; 46 to 134 and
     * 226 to 314 as landscape. A new orientation is requested only when the class changes:
     * starting from portrait, readings 30 and 40 request nothing, and 100 then asks for sensor
     * landscape. The unknown reading -1, sent when the device lies flat, matches neither branch
     * and only gives the button params without margins.
     */
    private final void initOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (orientation >= 0 && orientation <= 45 || orientation >= 315
                        || orientation >= 135 && orientation <= 225) {
                    nowPortrait = true;
                    if (nowPortrait != isPortrait) {
                        isPortrait = nowPortrait;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        LogUtil.debug(TAG, "Screen orientation changed from Landscape to Portrait!");
                    }
                    // Margins match layoutReAuthButton: 40 percent of the width and 24 percent of
                    // the height in portrait, 45 percent of the height and of the width in
                    // landscape.
                    params.setMargins((int) (screenWidth * 0.4), (int) (screenHeight * 0.24), 0, 0);
                } else if (orientation > 45 && orientation < 135 || orientation > 225 && orientation < 315) {
                    nowPortrait = false;
                    if (nowPortrait != isPortrait) {
                        isPortrait = nowPortrait;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        LogUtil.debug(TAG, "Screen orientation changed from Portrait to Landscape!");
                    }
                    params.setMargins((int) (screenHeight * 0.45), (int) (screenWidth * 0.45), 0, 0);
                    // A landscape reading hides the loading background for good.
                    if (showLoadingBg && vrLoadingBg != null) {
                        vrLoadingBg.setVisibility(View.GONE);
                        showLoadingBg = false;
                    }
                }
                reAuthView.setLayoutParams(params);
            }
        };
        orientationListener.enable();
    }

    public boolean getRequestingAuth() {
        return requestingAuth;
    }

    public void setRequestingAuth(boolean requestingAuth) {
        this.requestingAuth = requestingAuth;
    }

    /**
     * Opens a cancelable loading dialog only while authorization is being requested and the
     * activity is resumed, keeping it so dismissLoading can close it.
     */
    private void showLoading(Context targetActivity, String content) {
        if (isResumed() && getRequestingAuth()) {
            tyloadingDialog = LoadingDialog.show(targetActivity, "", content);
            tyloadingDialog.setCancelable(true);
            tyloadingDialog.show();
        }
    }

    /**
     * Closes and forgets the loading dialog, so the next show builds a new one; with no dialog
     * showing it does nothing. hideLoading is the same call.
     */
    final void dismissLoading() {
        if (tyloadingDialog != null && tyloadingDialog.isShowing()) {
            tyloadingDialog.dismiss();
            tyloadingDialog = null;
        }
    }

    final void hideLoading() {
        dismissLoading();
    }

    /**
     * Copies the ids of a play bundle into the fields the requests use. clickParam is read with
     * getInt, so a String value such as the one onCreate stores from JSON reads as 0; loadLiveTabs
     * writes it back as an int first. Parent ids are only replaced when the bundle has non-empty
     * ones, so earlier values survive.
     */
    private void parseBundleParams(Bundle params) {
        productId = params.getString("productId");
        indexId = params.getString("indexid");
        clickType = params.getInt("clickParam");
        contentId = params.getString("contentId");
        siteFolderId = params.getString("siteFolderId");
        recommendId = params.getString("recommendid");
        if (!TextUtils.isEmpty(params.getString("parentContentid"))) {
            contentParentId = params.getString("parentContentid");
        }

        if (!TextUtils.isEmpty(params.getString("parentSiteFolderId"))) {
            parentSiteFolderId = params.getString("parentSiteFolderId");
        }
    }

    /**
     * Asks whether a network notice must be shown before playing. The bundle is parsed first, so
     * the query and startPlayback use its ids. An open notice, isOpen 1, shows a dialog whose OK
     * button and title both start playback; if the activity is not resumed the dialog is not shown
     * and nothing plays. A closed or missing notice, or a failed query, plays at once.
     */
    public void checkNoticeAndPlay(final Bundle params) {
        LogUtil.debug(TAG, "do4GNoticeAuthPlay");
        parseBundleParams(params);
        noticeRequester.queryNotice4G(contentId, productId, new RequestCallback() {

            @Override
            public void onRequestSuccess(int tag, Object response) {

                @SuppressWarnings("unchecked")
                ResponseInfo<Notice4GInfoBean> infoAction = (ResponseInfo<Notice4GInfoBean>) response;
                if (infoAction.getInfo() != null && infoAction.getInfo().getIsOpen() == 1) {
                    Notice4GInfoBean dataInfo = infoAction.getInfo();
                    View customView = new Notice4GViewBuilder().build(dataInfo);
                    DialogFragment dialog = new DialogFragment();
                    dialog.setTitle(getResources().getString(R.string.warning)).setContentView(customView)
                            .setButton(1, getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startPlayback(params);
                                }
                            }).setTitleListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startPlayback(params);
                                }
                            });
                    if (isResumed()) {
                        dialog.show(getSupportFragmentManager(), "get4GNoticeInfo");
                    }

                } else {
                    startPlayback(params);
                }
            }

            @Override
            public void onRequestFail(int tag, Response response) {
                startPlayback(params);
            }
        }, new BasicNameValuePair("siteFolderId", siteFolderId));
    }

    /**
     * Authorizes the content and fetches its play info before playing. A non-null bundle is
     * stamped with authType 0 and stored in AppState; playback works on a copy, of params or else
     * of detailBundle, so the play info added later does not land in the caller's bundle. Called
     * with null, after login or on a new intent, it replays detailBundle's content with the ids
     * already in the fields.
     */
    public void startPlayback(Bundle params) {

        if (params != null) {
            params.putInt("authType", 0);
            AppState.getInstance().setBundle(params);
        }

        final Bundle bundle = new Bundle();
        if (params != null) {
            bundle.putAll(params);
        } else {
            bundle.putAll(detailBundle);
        }
        if (params != null && params.containsKey("contentId")) {
            parseBundleParams(params);
        }
        // autoPlay is turned off and authEpisodeIndex passed as the try-look id before the request
        // is sent.
        activityResultHandler.autoPlay = false;
        activityResultHandler.setTryLookId(authEpisodeIndex);
        activityResultHandler.requestAuth(screenType, this, contentId, recommendId, productId, new RequestCallback() {
            /** The play addresses (and length) of what may be played come with its play info. */
            private final RequestCallback playInfoCallback = new RequestCallback() {
                @Override
                public void onRequestSuccess(int tag, Object result) {
                    VideoPlayInfo playInfo = result == null ? null : ((ResponseInfo<VideoPlayInfo>) result).getInfo();
                    // No play info, a play limit or an empty video list stops here with a toast:
                    // the limit's own text when limited, a general message otherwise.
                    if (playInfo == null || playInfo.isPlayLimit() || playInfo.getVideos() == null || playInfo.getVideos().length == 0) {
                        toaster.show(playInfo != null && playInfo.isPlayLimit() ? playInfo.getPlayLimitDesc()
                                : getString(R.string.miss_video_play_info), 0);
                        return;
                    }
                    bundle.putParcelableArray("VideoPlayArray", playInfo.getVideos());
                    bundle.putParcelableArray("VideoPlotAspectArray", playInfo.getPlotAspects());
                    bundle.putString("title", playInfo.getTitle());
                    // The length comes from the first video entry.
                    bundle.putInt("length", playInfo.getVideos()[0].getLength());
                    // Goes on to fetch the resume time, with click parameter 0.
                    submitPlayRecordCheck(listType, contentId, productId, 0, bundle);
                }

                @Override
                public void onRequestFail(int tag, Response failure) {
                    showUpdateDialog(failure);
                }
            };

            @Override
            public void onRequestSuccess(int tag, Object response) {
                // A try-look (request 160) brings the trial's play info: the trial plays, not the title.
                if (tag == 160) {
                    playInfoCallback.onRequestSuccess(tag, response);
                    return;
                }
                @SuppressWarnings("unchecked")
                ResponseInfo<AuthBean> infosAuth = (ResponseInfo<AuthBean>) response;
                // hasDoAuthPlay lets showDownloadMenu open from now on; the play-info query then
                // feeds playInfoCallback.
                authBean = infosAuth != null ? infosAuth.getInfo() : null;
                hasDoAuthPlay = true;
                historyRequester.queryPlayInfo(contentId, playInfoCallback, new BasicNameValuePair("siteFolderId", siteFolderId));
            }

            @Override
            public void onRequestFail(int tag, Response response) {
                showUpdateDialog(response);
            }
        }, siteFolderId);
    }

    /**
     * Fetches the saved play time and then hands the bundle to handleAuthResult. Only list type
     * "1" is queried; any other type plays nothing. The played time comes in seconds and is stored
     * as "playTime" in milliseconds: 95 becomes 95,000, and no history gives 0. A null response
     * stops without playing. A failure with code 917 shows its message and opens login; any other
     * failure plays with whatever "playTime" the bundle already holds. Exceptions thrown while
     * sending are swallowed.
     */
    public void submitPlayRecordCheck(String pFType, String firstId, String secondId, int clickParam,
            final Bundle params) {

        if ("1".equals(pFType)) {
            try {
                historyRequester.queryHistoryTime(pFType, firstId, secondId, clickParam, new RequestCallback() {

                    @Override
                    public void onRequestSuccess(int tag, Object response) {
                        @SuppressWarnings("unchecked")
                        ResponseInfo<ArrayList<HistoryTimeEntity.HistoryTimeInfo>> info =
                                (ResponseInfo<ArrayList<HistoryTimeEntity.HistoryTimeInfo>>) response;
                        if (null == info) {
                            return;
                        }

                        ArrayList<HistoryTimeEntity.HistoryTimeInfo> historyInfo = info.getInfo();
                        int tempTime = 0;
                        if (null != historyInfo && historyInfo.size() > 0) {
                            tempTime = historyInfo.get(0).getPlayedtime() * 1000;
                        }

                        params.putInt("playTime", tempTime);
                        handleAuthResult(params);
                    }

                    @Override
                    public void onRequestFail(int tag, Response response) {
                        if (917 == response.getCode()) {
                            toaster.show(response.getMsg().toString(), 0);
                            Intent intent = new Intent(TyVrVideoDetailNewActivity.this, LoginAndRegisterActivity.class);
                            startActivity(intent);
                        } else {
                            if (isResumed()) {
                                LogUtil.debug(TyVrVideoDetailNewActivity.class.getSimpleName(), "response = " + response);
                            }
                            handleAuthResult(params);
                        }

                    }

                    @Override
                    public void onPreRequest(int tag) {

                    }
                });
            } catch (Exception e) {

            }
        }

        // The re-auth button is hidden at once, before any answer arrives.
        reAuthView.setVisibility(View.GONE);
    }

    /**
     * The play bundle becomes detailBundle, so later replays, downloads and restores read this
     * content. With auth_action "push" playback stops here and the content goes to PushActivity,
     * with its ids also kept in AppConfig; otherwise it is prepared for playing in this activity.
     */
    public void handleAuthResult(Bundle params) {

        detailBundle = params;

        // Ad views from an earlier play are removed first.
        adContainer.removeAllViews();
        if ("push".equals(params.getString("auth_action"))) {
            PlayerController.getInstance().stopPlayback();
            Intent intent = new Intent(this, PushActivity.class);
            intent.putExtra("video_infos", params);
            AppConfig.pushContentId = this.contentId;
            AppConfig.pushProductId = this.productId;
            intent.putExtra("contentId", this.contentId);
            intent.putExtra("productId", this.productId);
            startActivity(intent);

        } else {

            if (this.detailBundle.getParcelableArray("VideoPlayArray") != null) {
                Parcelable[] playArray = this.detailBundle.getParcelableArray("VideoPlayArray");
                int length = playArray.length;
                VideoPlayInfo.VideoPlay[] VODVideos = new VideoPlayInfo.VideoPlay[length];
                LogUtil.info(TAG, "VODVideos.lenth = " + length);
                for (int i = 0; i < length; i++) {
                    VODVideos[i] = (VideoPlayInfo.VideoPlay) this.detailBundle.getParcelableArray("VideoPlayArray")[i];
                }
            }
            preparePlay(params);
        }

    }

    /**
     * Hides the re-auth, more and title views, moves the pager to selectedIndex when both exist,
     * and loads the bundle into PlayData, which starts the player. A null bundle does nothing.
     */
    public void preparePlay(Bundle params) {

        if (params == null) {
            return;
        }

        reAuthView.setVisibility(View.GONE);
        moreChooseView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        if ((selectedIndex != -1) && (pagerAdapter != null)) {
            pagerAdapter.setSelectedPosition(selectedIndex);
            pagerAdapter.notifyTabChanged(screenType, clickType);
        }
        initPlayData(params);

    }

    /**
     * Places the re-auth button by fractions of the screen size: on a 1080 by 1920 screen in
     * portrait the margins are 432 left and 460 top, since 1920 times 0.24 is 460.8 and is cut to
     * 460.
     */
    private void layoutReAuthButton() {
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            buttonLayoutParams.setMargins((int) (screenHeight * 0.45), (int) (screenWidth * 0.45), 0, 0);
        } else {
            buttonLayoutParams.setMargins((int) (screenWidth * 0.40), (int) (screenHeight * 0.24), 0, 0);
        }

        reAuthView.setLayoutParams(buttonLayoutParams);
    }

    /**
     * Builds the tab list for the click type and starts the first request.
     */
    private void loadLiveTabs(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // paramClickType stays 0 when liveTabs is already filled, so a second call only shows the
        // existing tabs and starts no playback itself.
        int paramClickType = CLICK_TYPE_NONE;
        if (ListUtils.isEmpty(liveTabs)) {
            if (bundle.containsKey("clickParam")) {
                try {

                    // A numeric text becomes the click type, text that is not a number keeps the
                    // current clickType, and a missing key gives 0.
                    paramClickType = Integer.parseInt(bundle.getString("clickParam"));

                } catch (NumberFormatException e) {
                    paramClickType = clickType;
                    e.printStackTrace();
                }
            }

            // Written back as an int to both bundles, since the later readers use getInt.
            bundle.putInt("clickParam", paramClickType);
            detailBundle.putInt("clickParam", paramClickType);

            liveTabs = new NewLiveInteractNavigation(paramClickType).getTabs();

            // Series types 3 and 4 wait for their episode list, which starts playback through
            // applySeriesList. Type 6 first loads the detail to learn whether it belongs to a
            // series; every other type plays at once.
            if (paramClickType != 4 && paramClickType != 3) {

                if (6 == paramClickType) {
                    loadVideoDetail(episodeTab, 101, bundle);
                } else {
                    checkNoticeAndPlay(bundle);
                }

            }

        }
        // Type 6 shows its tabs from loadVideoDetail's callback instead.
        if (6 != paramClickType) {
            showTabPager(liveTabs, bundle);
        }

    }

    /**
     * Loads the video detail to decide whether the content belongs to a series.
     */
    private void loadVideoDetail(NewLiveInteractNavigation.LiveInteractNewTab tab, int areaType, final Bundle bundle) {
        // Queries the parent content when one is known, else the content itself.
        String contentId4Parent = contentParentId == null ? contentId : contentParentId;
        historyRequester.queryVideoDetail(contentId4Parent, DETAIL_FIELDS, this.recommendId,
                new RequestCallback() {
                    @Override
                    public void onRequestSuccess(int tag, Object response) {
                        @SuppressWarnings("unchecked")
                        ResponseInfo<VideoDetailItem> info = (ResponseInfo<VideoDetailItem>) response;

                        if (info != null && info.getInfo() != null) {
                            // Category and content type go to AppState; the description is only
                            // replaced when the content is not a series or AppState has none.
                            AppState.getInstance().setCategoryId(Integer.valueOf(info.getInfo().getCategoryId()));
                            AppState.getInstance().setContentType(Integer.valueOf(info.getInfo().getContenttype()));

                            if (!PlayData.getInstance().isSeries()
                                    || TextUtils.isEmpty(AppState.getInstance().getDescription())) {
                                AppState.getInstance().setDescription(info.getInfo().getDescription());
                            }

                            if (!TextUtils.isEmpty(info.getInfo().getImgM7())) {
                                PlayData.getInstance().setCoverUrl(info.getInfo().getImgM7());
                            }

                            // Without a parent the content plays as it is and its tabs show. With
                            // a parent it is treated as a series episode: type 3 for one fixed
                            // category name and 4 otherwise, with the parent id stored in the
                            // field and the bundle, and the tabs shown without a play request
                            // here. A null detail neither plays nor shows tabs.
                            if (TextUtils.isEmpty(info.getInfo().getParentId())) {
                                checkNoticeAndPlay(bundle);
                                showTabPager(liveTabs, bundle);
                            } else {
                                int clickType4Search = 4;
                                if ("电视剧".equals(info.getInfo().getCategoryName())) {
                                    clickType4Search = 3;
                                }
                                clickType = clickType4Search;
                                contentParentId = info.getInfo().getParentId();
                                bundle.putInt("clickParam", clickType4Search);
                                bundle.putString("parentContentid", info.getInfo().getParentId());
                                showTabPager(liveTabs, bundle);
                            }
                        }
                    }

                    @Override
                    public void onRequestFail(int tag, Response response) {
                        // A failed query falls back to playing the content and showing its tabs.
                        checkNoticeAndPlay(bundle);
                        showTabPager(liveTabs, bundle);
                    }
                }, new BasicNameValuePair("siteFolderId", siteFolderId));
    }

    /**
     * Loads the episode list of the parent content.
     */
    private void loadSeriesList(final NewLiveInteractNavigation.LiveInteractNewTab tab, final int areaType,
            String[] fields) {
        // Uses fromParentSiteFolder, which applyTabBundle sets, as the site folder.
        historyRequester.querySeriesDetail(listType, PAGE_INDEX, PAGE_SIZE, contentParentId, fields,
                new RequestCallback() {
                    @Override
                    public void onRequestSuccess(int tag, Object response) {
                        @SuppressWarnings("unchecked")
                        ResponseInfo<SeriesBean> info = (ResponseInfo<SeriesBean>) response;
                        // A response is bound to the tab with refresh type 0 and then matched with
                        // the detail in applyEpisodes. A null response, like a failure, binds area
                        // type 105 with the old area type as refresh type; a failure wraps its
                        // code and message in a ResponseInfo so the tab still gets one.
                        if (info != null) {
                            fillTabData(tab, areaType, 0, info);
                            applyEpisodes();
                        } else {
                            fillTabData(tab, 105, areaType, info);
                        }
                    }

                    @Override
                    public void onRequestFail(int tag, Response response) {
                        ResponseInfo<SeriesBean> newResponse = new ResponseInfo<SeriesBean>();
                        newResponse.setCode(response.getCode());
                        newResponse.setMsg(response.getMsg());
                        fillTabData(tab, 105, areaType, newResponse);
                    }
                }, new BasicNameValuePair("siteFolderId", fromParentSiteFolder));
    }

    /**
     * Queries related videos for the current content and product and reads only the first entry;
     * an empty result or a failure is only logged.
     */
    private void loadRelatedVideo() {
        videoApi.getVideoInfos(contentId, productId, null, 1, 6, RELATED_FIELDS, 3, new RequestCallback() {
            @Override
            public void onRequestSuccess(int tag, Object response) {
                @SuppressWarnings("unchecked")
                ResponseInfo<VideoEntity.VidoeInfo> info = (ResponseInfo<VideoEntity.VidoeInfo>) response;
                if (info != null && info.getInfo() != null && (!ListUtils.isEmpty(info.getInfo().getData()))
                        && info.getInfo().getData().get(0) != null) {
                    VideoEntity.VidoeInfo.VideoBean tempItem = info.getInfo()
                            .getData().get(0);
                    VideoDetailItem item = new VideoDetailItem();
                    item.setContentId(tempItem.getContentId());
                    item.setProductId(tempItem.getProductId());
                    item.setTitle(tempItem.getTitle());
                    item.setDescription(tempItem.getDescription());
                    item.setHimgM7(tempItem.getHimgM7());
                    item.setClickParam(tempItem.getClickParam());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("related", item);
                } else {
                    LogUtil.error(TAG, "获取相关数据异常");
                }

            }

            @Override
            public void onRequestFail(int tag, Response response) {
                LogUtil.error(TAG, "获取相关数据异常");
            }
        });
    }

    /**
     * Loads the detail into the given tab and then the episode list into seriesTab, so
     * applyEpisodes can compare the two. A detail response first goes to detailCallback, which
     * decides the download button.
     */
    private void loadDetailAndSeries(final NewLiveInteractNavigation.LiveInteractNewTab tab, final int areaType) {
        String contentId4Parent = contentParentId == null ? contentId : contentParentId;
        historyRequester.queryVideoDetail(contentId4Parent, DETAIL_FIELDS, this.recommendId,
                new RequestCallback() {
                    @Override
                    public void onRequestSuccess(int tag, Object response) {
                        @SuppressWarnings("unchecked")
                        ResponseInfo<VideoDetailItem> info = (ResponseInfo<VideoDetailItem>) response;
                        if (info != null) {

                            if (detailCallback != null) {
                                detailCallback.onDetailLoaded(info);
                            }
                            if (info.getInfo() != null) {
                                AppState.getInstance().setCategoryId(Integer.valueOf(info.getInfo().getCategoryId()));
                                AppState.getInstance().setContentType(
                                        Integer.valueOf(info.getInfo().getContenttype()));

                                if (!PlayData.getInstance().isSeries()
                                        || TextUtils.isEmpty(AppState.getInstance().getDescription())) {
                                    AppState.getInstance().setDescription(info.getInfo().getDescription());
                                }

                                if (!TextUtils.isEmpty(info.getInfo().getImgM7())) {
                                    PlayData.getInstance().setCoverUrl(info.getInfo().getImgM7());
                                }

                                // The notice content id is handed to activityResultHandler.
                                setNoticeContentId(info.getInfo().getNoticeContentId());

                            }
                            fillTabData(tab, areaType, 0, info);
                            // Series areas, area type 104, ask for PLAY_FIELDS, others for
                            // CONTENT_LOOKUP_FIELDS.
                            if (!isSeriesArea) {
                                loadSeriesList(seriesTab, AREA_TYPE_NORMAL, CONTENT_LOOKUP_FIELDS);
                            } else {
                                loadSeriesList(seriesTab, 104, PLAY_FIELDS);
                            }

                        } else {
                            // A null response or a failure hides the download button and binds
                            // area type 105 to the tab; no episode list is asked for.
                            if (detailCallback != null) {
                                detailCallback.onLoadStart();
                            }
                            fillTabData(tab, 105, areaType, info);
                        }
                    }

                    @Override
                    public void onRequestFail(int tag, Response response) {
                        if (detailCallback != null) {
                            detailCallback.onLoadStart();
                        }
                        ResponseInfo<VideoDetailItem> newResponse = new ResponseInfo<VideoDetailItem>();
                        newResponse.setCode(response.getCode());
                        newResponse.setMsg(response.getMsg());
                        fillTabData(tab, 105, areaType, newResponse);
                    }
                }, new BasicNameValuePair("siteFolderId", siteFolderId));

    }

    /**
     * Binds a response to a tab and marks it COMPLETED with the given area and refresh types; a
     * null tab is skipped.
     */
    public void fillTabData(NewLiveInteractNavigation.LiveInteractNewTab tab, int areaType, int refreshType,
            ResponseInfo<? extends Object> info) {
        if (tab != null) {
            tab.setBindData(info);
            tab.setStatus(LiveInteractTab.Status.COMPLETED);
            tab.setAreaType(areaType);
            tab.setRefreshType(refreshType);
        }
    }

    /**
     * Takes the ids of a series bundle into the fields, using the content id as parent when none
     * is given and keeping siteFolderId when the key is absent. isSeriesArea follows the last tab
     * with area type 104 or 100: area types 104 then 100 leave it false. Then the detail and the
     * episode list are loaded.
     */
    public void applyTabBundle(List<NewLiveInteractNavigation.LiveInteractNewTab> tabs, Bundle bundle) {
        clickType = bundle.getInt("clickParam");
        fromParentSiteFolder = bundle.getString("parentSiteFolderId");
        recommendId = bundle.getString("recommendid");
        contentId = bundle.getString("contentId");
        contentParentId = bundle.getString("parentContentid") == null ? contentId : bundle.getString("parentContentid");
        if (bundle.containsKey("siteFolderId")) {
            siteFolderId = bundle.getString("siteFolderId");
        }

        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getAreaType() == 104) {
                isSeriesArea = true;
            } else if (tabs.get(i).getAreaType() == AREA_TYPE_NORMAL) {
                isSeriesArea = false;
            }
        }
        loadDetailAndSeries(episodeTab, 101);
    }

    /**
     * Compares the detail's series count with the total in the episode list. Equal counts reverse
     * the list and apply it as ascending: 20 and 20 reverse it, while 18 and 20 keep the order and
     * pass false. The entries are copied first so the reverse does not reorder the bound data. An
     * empty list applies nothing, and any exception is logged and dropped.
     */
    public void applyEpisodes() {

        try {

            if ((episodeTab != null) && (seriesTab != null)) {
                int infoCount;
                VideoDetailItem item;
                if ((episodeTab.getAreaType() == 101) && (episodeTab.getBindData() != null)
                        && (item = (VideoDetailItem) episodeTab.getBindData().getInfo()) != null) {
                    infoCount = item.getSeriescount();
                } else {
                    infoCount = 0;
                }

                if (seriesTab != null) {
                    SeriesBean info = null;
                    List<VideoBeans> listRaw = new ArrayList<>();
                    if (seriesTab.getBindData() != null) {
                        info = (SeriesBean) seriesTab.getBindData().getInfo();
                        if (info != null) {
                            listRaw = info.getData();
                            LogUtil.info(TAG, "-->info" + info.toString());
                        }
                    }

                    List<VideoBeans> list = new ArrayList<VideoBeans>();
                    list.addAll(listRaw);
                    int parentCount = info.getTotal();
                    if ((list != null) && (list.size() > 0)) {
                        if (infoCount == parentCount) {
                            Collections.reverse(list);
                            applySeriesList(list, clickType, true);
                        } else {
                            applySeriesList(list, clickType, false);
                        }
                    }

                }
            }

        } catch (Exception e) {
            LogUtil.error(TAG, "failed to get Episode");
            e.printStackTrace();

        }

    }

    /**
     * In web mode no pager is built: the click type is dispatched and the tab area hidden. In
     * pager mode the adapter is built once and reset on later calls, with every tab marked
     * NONEEDREFRESHING, and the indicator returns to the first tab.
     */
    private void showTabPager(final List<NewLiveInteractNavigation.LiveInteractNewTab> tabs, Bundle bundle) {
        liveLoading.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        if (!useWebDetail) {
            liveShowView.setVisibility(View.VISIBLE);
            // slow down the page scroll of the ViewPager
            try {
                // ViewPager keeps its scroller in a private field, so it is swapped by reflection
                // for a DurationScroller of SCROLL_DURATION_MS; if that fails the pager keeps its
                // own scroll speed.
                Field field = ViewPager.class.getDeclaredField(SCROLLER_FIELD);
                field.setAccessible(true);
                DurationScroller scroller = new DurationScroller(this, new DecelerateInterpolator());
                scroller.setScrollDuration(SCROLL_DURATION_MS);
                field.set(viewPager, scroller);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!tabs.isEmpty() && bundle != null) {
                if (pagerAdapter == null) {
                    // The ids come from the bundle, with the content id standing in for a missing
                    // parent.
                    contentId = bundle.getString("contentId");
                    contentParentId = bundle.getString("parentContentid") == null ? contentId : bundle
                            .getString("parentContentid");

                    pagerAdapter = new VideoDetailPagerTabAdapter(tabs, this, host);
                    pagerAdapter.setDetailCallback(detailCallback);
                    pagerAdapter.applyBundle(bundle);
                    pagerAdapter.setDetailListener(this);
                    pagerAdapter.setListListener(this);
                    viewPager.setAdapter(pagerAdapter);
                    // Every page is kept alive off screen, so switching tabs does not rebuild
                    // them.
                    viewPager.setOffscreenPageLimit(tabs.size());
                } else {
                    pagerAdapter.setDetailLoaded(false);
                    pagerAdapter.applyBundle(bundle);
                    for (NewLiveInteractNavigation.LiveInteractNewTab tab : tabs) {
                        tab.setStatus(LiveInteractTab.Status.NONEEDREFRESHING);
                    }
                    viewPager.setOffscreenPageLimit(tabs.size());
                    pagerAdapter.notifyDataSetChanged();

                }
            }

            RelativeLayout.LayoutParams viewPageLayoutParams = (RelativeLayout.LayoutParams) viewPager
                    .getLayoutParams();
            // Unmeasured tab sizes (0) fall back to the screen width for width and the screen height
            // for height.
            viewPageLayoutParams.width = (tabLayoutWidth > 0 ? tabLayoutWidth : StateViewManager.getInstance()
                    .getScreenWidth());
            viewPageLayoutParams.height = (tabLayoutHeight > 0 ? tabLayoutHeight : StateViewManager.getInstance()
                    .getScreenHeight());
            viewPager.setLayoutParams(viewPageLayoutParams);

            tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
            tabIndicator.setViewPager(viewPager);
            tabIndicator.setCurrentItem(0);
            tabIndicator.refreshTabs();
            pagerAdapter.notifyDataSetChanged();

            tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    LogUtil.debug(TyVrVideoDetailNewActivity.class.getSimpleName(), "onPageSelected  called");
                    // Moving to any page but the last hides the comment input and its keyboard.
                    if (position != tabs.size() - 1) {
                        hideCommentInput();
                    }
                }

                @Override
                public void onPageScrolled(int position, float offset, int offsetPixels) {
                    LogUtil.debug(TyVrVideoDetailNewActivity.class.getSimpleName(), "onPageScrolled  called");
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Any scroll state change puts the screen back to type 1, which closes the
                    // download menu.
                    resetScreenType();
                    LogUtil.debug(TyVrVideoDetailNewActivity.class.getSimpleName(),
                            "onPageScrollStateChanged  called");
                }
            });
            return;
        }
        dispatchByClickType(tabs, bundle);
        liveShowView.setVisibility(View.GONE);
    }

    /**
     * clickParam may be stored as an Integer or a String, so its type is checked before reading.
     * Types 3 and 4 load the detail and episode list, 0 and 6 load related videos, and other types
     * do nothing.
     */
    private void dispatchByClickType(List<NewLiveInteractNavigation.LiveInteractNewTab> tabs, Bundle bundle) {

        if (bundle.get("clickParam") instanceof Integer) {
            this.clickType = bundle.getInt("clickParam");
        } else if (bundle.get("clickParam") instanceof String) {
            this.clickType = Integer.parseInt(bundle.getString("clickParam"));
        }

        int type = this.clickType;
        if (type != 0 && type != 6) {
            switch (type) {
            case 3:
            case 4:
                applyTabBundle(tabs, bundle);
                break;
            default:
                break;
            }
        } else {
            loadRelatedVideo();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        activityResultHandler.setNormalState(isResumed());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks playback paused so updateProgress stops counting.
        isPaused = true;

        if (player != null) {
            // Whether the player ran is saved before pausing it, so onResume can restart it.
            wasPlaying = player.isPlaying();
            player.onPause((Context) this);
        }

        activityResultHandler.setNormalState(isResumed());

        // A play lasting more than 20 seconds since the image arrived is reported as "PLAYVIDEO"
        // for a logged-in user whose sub type is not 14: 25 seconds reports, exactly 20 does not.
        // The answer is ignored.
        if (playStartTime != 0 && AppState.getInstance().isRemembered()) {
            PlaybackApi videoDataRequester = new VideoDataRequester();
            if (AppState.getInstance().getUser().getSubType() != 14
                    && (int) ((System.currentTimeMillis() - playStartTime) / 1000) > 20) {
                videoDataRequester.queryGatewayInfo(new RequestCallback() {
                    @Override
                    public void onRequestSuccess(int tag, Object response) {

                    }

                    @Override
                    public void onRequestFail(int tag, Response response) {

                    }
                }, playData.getChannelId(), "PLAYVIDEO");
            }
        }
    }

    @Override
    protected void onStop() {
        LogUtil.debug(TAG, "onStop");
        super.onStop();
        activityResultHandler.setNormalState(isResumed());
        // The wake lock is held only while the activity is started; onStart takes it again.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The player resumes, and plays only if it was playing when paused.
        if (player != null) {
            player.onResume(this);
            if (wasPlaying) {
                player.start();
            }
        }

        bridge.setJsCallback(this);

        // When the flag is set, the page learns the login result through the callback names kept
        // by proxyBridge; the JSON is placed inside single quotes in the call.
        if (needsWebReload) {
            String executeMethod = "";
            if (AppState.getInstance().isRemembered()) {
                executeMethod = "javascript:" + proxyBridge.callBackMethodSuccess + "('"
                        + JsBridge.buildSuccessJson("登陆成功") + "')";
            } else if (!AppState.getInstance().isRemembered()) {
                executeMethod = "javascript:" + proxyBridge.callBackMethodError + "('"
                        + JsBridge.buildResultJson(-1, "登陆失败") + "')";
            }
            webView.loadUrl(executeMethod);
            needsWebReload = false;
        }

        // Clears any static click record held in AppState.
        AppState.getInstance().setStaticClick((StaticClick) null);

        activityResultHandler.setNormalState(isResumed());
        if (CommonUtils.isFloatingWindowRunning(getBaseContext())) {
            stopService(new Intent(getBaseContext(), FloatingWindowService.class));
        }

        // A page address carrying a token other than the current one is rebuilt from the
        // configured H5 host and VR path and reloaded with fresh parameters.
        if (AppState.getInstance().getToken() != null && webUrl.contains("token")
                && (!webUrl.contains(AppState.getInstance().getToken()))) {
            webUrl = ServerConfig.getInstance().getH5Host() + ServerConfig.getInstance().getVrPath()
                    + detailBundle.getString("contentId") + ".html";
            webUrl = CommonUtils.appendWebParams(this, webUrl);
            webView.loadUrl(webUrl);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        // Favorite state is checked each time the screen starts.
        checkFavourite();
        activityResultHandler.setNormalState(isResumed());
    }

    @Override
    protected void onDestroy() {
        LogUtil.debug(TAG, "onDestroy");
        super.onDestroy();

        // The player is released and the timer stopped before player is set to null; the progress
        // handler skips a null player.
        if (player != null) {
            player.release();
        }
        stopProgressTimer();
        player = null;
        // The orientation listener is disabled so sensor readings stop calling into a finished
        // activity.
        if (orientationListener != null) {
            orientationListener.disable();
        }

        // Releases the wake lock, if still held.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        handler.sendEmptyMessage(MSG_DESTROY);

        AppState.getInstance().setBundle(null);
        super.unregisterPhoneStateReceiver();

        // Static selections of the episode adapters and the refresh flag go back to their start
        // values for the next detail screen.
        VideoEpisodeAdapter2.currentPosition = 0;
        VarietyAdapter.selectedIndex = 0;

        lastPlayLength = 0;

        if (pagerAdapter != null) {
            pagerAdapter.setCachedPosition(0);
        }

        if (freeWatchTip != null) {
            freeWatchTip.cancelTimer();
        }

        // Content ids and detailBundle are cleared.
        clearContentState();

        activityResultHandler.setNormalState(isResumed());

        if (pushRecord != null) {
            pushRecord.release(pushRecord);
        }
        sRefreshExp = true;
        currentEpisodeIndex = -1;
        selectedIndex = -1;
        dismissLoading();
        PlayerController.getInstance().release();

        // The web view is detached from its children and destroyed last.
        if (webView != null) {
            webView.removeAllViews();
            webView.setVisibility(View.GONE);
            webView.destroy();
        }

    }

    public void refreshBottomLayout() {
        if (useWebDetail) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.btn_close_definiton:
            // Closing the menu returns to screen type 1, restores the bottom bar and the pager's
            // selection.
            screenType = 1;
            settingsMenu.setVisibility(View.GONE);
            refreshBottomLayout();
            if ((selectedIndex != -1) && (pagerAdapter != null)) {
                pagerAdapter.setSelectedPosition(selectedIndex);
                pagerAdapter.notifyTabChanged(screenType, clickType);
            }

            break;
        case R.id.linearLayout_selectdefinition: {

            // The first click builds the resolution popup and its listener and shows it; later
            // clicks toggle the same popup. The fold icon follows the popup's state, and
            // activePopup lets the back key close it.
            if (definitionPopupHelper == null) {
                definitionPopupHelper = new ResolutionPopupWindow(this, getWindow().getDecorView());
                initResolutionListener();
                definitionPopup = definitionPopupHelper.show();
                definitionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        if (foldIcon != null) {
                            foldIcon.setBackgroundResource(R.drawable.icon22);
                        }
                    }
                });
                foldIcon.setBackgroundResource(R.drawable.icon33);
            } else if (definitionPopup != null) {
                if (definitionPopup.isShowing()) {
                    definitionPopup.dismiss();
                    foldIcon.setBackgroundResource(R.drawable.icon22);
                } else {
                    // Shown at the bottom right, 20 px from the edge and 40 dp up.
                    definitionPopup.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT | Gravity.BOTTOM, 20,
                            DensityUtils.dip2px(this, 40.0F));
                    foldIcon.setBackgroundResource(R.drawable.icon33);
                }
            }
            activePopup = definitionPopup;
            break;
        }

        case R.id.video_detail_player_btn_reAuth:
            // Retries the notice check and playback with the current bundle.
            checkNoticeAndPlay(detailBundle);
            break;

        default:
            break;
        }

    }

    /**
     * Choosing a definition switches to screen type 2 and shows its name. clickParam is read as an
     * int and, when that gives -1, parsed from its String form: a stored "4" becomes 4. Types 3
     * and 4 only turn on download mode; 0 and 6 also replay the content; other values, -1
     * included, do nothing more.
     */
    private void initResolutionListener() {
        if (definitionPopupHelper != null) {
            definitionPopupHelper.setListener(new ResolutionPopupWindow.OnResolutionSelectedListener() {

                @Override
                public void onResolutionSelected(String definition) {
                    screenType = 2;
                    definitionText.setText(definition);
                    int clickParm = detailBundle.getInt("clickParam", -1);
                    LogUtil.debug(TAG, "clickParm 1:" + clickParm);
                    if (clickParm == -1 && (detailBundle.getString("clickParam") != null)) {
                        clickParm = Integer.parseInt(detailBundle.getString("clickParam"));
                        LogUtil.debug(TAG, "clickParm 2:" + clickParm);
                    }
                    if (clickParm != 0 && clickParm != 6) {
                        switch (clickParm) {
                        case 3:
                        case 4:
                            activityResultHandler.setDownloadMode(true);
                            break;
                        default:
                            break;
                        }
                    } else {
                        activityResultHandler.setDownloadMode(true);
                        checkNoticeAndPlay(detailBundle);
                    }

                }
            });

        }
    }

    /**
     * The bottom radio buttons act as plain buttons: each action runs and the button is unchecked
     * again at the end. Favorite and score need a logged-in user, otherwise the login screen
     * opens; each choice is also queued as an action report.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.rbtn_menu_favour: {
            if (AppState.getInstance().isRemembered()) {
                doCollect();
            } else {
                Intent favourLoginIntent = new Intent(this, LoginAndRegisterActivity.class);
                startActivity(favourLoginIntent);
            }

            ActionReport report = new ActionReport(56, null);
            ActionReportManager.getInstance().getActionReports().add(report);

            break;
        }

        case R.id.rbtn_menu_score: {
            if (AppState.getInstance().isRemembered()) {
                showScorePopup();
            } else {
                Intent scoreLoginIntent = new Intent(this, LoginAndRegisterActivity.class);
                startActivity(scoreLoginIntent);

            }

            ActionReport scoreReport = new ActionReport(65, null);
            ActionReportManager.getInstance().getActionReports().add(scoreReport);
            // activePopup takes whatever scorePopup holds, which is an earlier popup or null when
            // login opened instead.
            activePopup = scorePopup;
            break;
        }

        case R.id.rbtn_menu_download: {
            showDownloadMenu();
            ActionReport downloadReport = new ActionReport(58, null);
            ActionReportManager.getInstance().getActionReports().add(downloadReport);
            break;
        }

        default:
            break;
        }
        RadioButton selectButton = (RadioButton) findViewById(checkedId);
        selectButton.setChecked(false);

    }

    /**
     * Opens the download menu only after an authorization has succeeded. The bottom bar becomes
     * invisible, keeping its space, and the pager is told about screen type 2.
     */
    private void showDownloadMenu() {
        LogUtil.debug(TAG, "hasDoAuthPlay:" + this.hasDoAuthPlay);
        if (!this.hasDoAuthPlay) {
            return;
        }

        bottomLayout.setVisibility(View.INVISIBLE);
        settingsMenu.setVisibility(View.VISIBLE);
        screenType = 2;
        pagerAdapter.notifyTabChanged(screenType, clickType);
    }

    /**
     * Marks the content as favorite and styles the button. setCompoundDrawables draws nothing
     * without bounds, so the drawable gets its minimum size first. The web view reloads to show
     * the new state.
     */
    public void markFavourite() {

        isFavourite = true;

        Drawable collectionDrawable = appContext.getResources().getDrawable(R.drawable.live_favour_tab_selected);
        collectionDrawable.setBounds(0, 0, collectionDrawable.getMinimumWidth(), collectionDrawable.getMinimumHeight());
        favourButton.setCompoundDrawables(null, collectionDrawable, null, null);
        favourButton.setTextColor(appContext.getResources().getColor(R.color.lightblue_xtysx));
        if (webView != null) {
            webView.reload();
        }

    }

    /**
     * Adds the content, with the current episode index, to favorites under the parent site folder.
     * Success marks it and, in web mode, passes the response as JSON to the page's success
     * callback. A failure with code 141 marks it too; any failure shows its message and goes to
     * the page's error callback in web mode, and a null failure shows the general failure text.
     */
    private void doCollect() {
        LogUtil.debug(TAG, "doCollect-->mContentId:" + contentId + "mParentContentId" + contentParentId);
        favourRequester.updateFavorite(listType, contentId, null, String.valueOf(PlayData.getInstance().getEpisodeIndex()),
                new RequestCallback() {
                    @Override
                    public void onRequestSuccess(int tag, Object response) {
                        Response info = (Response) response;
                        if (info != null) {
                            markFavourite();
                            toaster.show(appContext.getString(R.string.success_add_2_favorite), 0);
                            if (useWebDetail) {
                                String favourResult = new Gson().toJson(info);
                                String executeFavourMethod = "javascript:" + favourSuccessCallback + "('" + favourResult
                                        + "')";
                                webView.loadUrl(executeFavourMethod);
                            }

                        }
                    }

                    @Override
                    public void onRequestFail(int tag, Response response) {
                        if (response != null) {
                            if (response.getCode() == 141) {
                                markFavourite();
                            }
                            toaster.show(response.getMsg(), 0);
                            if (useWebDetail) {
                                String favourResult = new Gson().toJson(response);
                                String executeFavourMethod = "javascript:" + favourErrorCallback + "('" + favourResult
                                        + "')";
                                webView.loadUrl(executeFavourMethod);
                            }
                        } else {
                            toaster.show(appContext.getString(R.string.failure_add_2_favorite), 0);
                        }
                    }
                }, new BasicNameValuePair("siteFolderId", parentSiteFolderId));
    }

    /**
     * A new, non-focusable popup the size of the screen is built on each call.
     */
    private void showScorePopup() {
        View content = LayoutInflater.from(this).inflate(R.layout.video_score, null);
        scorePopup = new PopupWindow(content, StateViewManager.getInstance().getScreenWidth(), StateViewManager
                .getInstance().getScreenHeight(), false);
        scorePopup.setOutsideTouchable(false);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scorePopup.setFocusable(false);
            // Landscape centres the popup vertically: with a screen width of 1080 and content 400
            // high the offset is 340.
            int offsetY = (StateViewManager.getInstance().getScreenWidth() - ViewUtil.measureViewHeight(content)) / 2;
            scorePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, offsetY);
        } else {
            scorePopup.setFocusable(false);
            scorePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, DensityUtils.dip2px(this, 50.0F));
        }
        scorePopup.update();
        final RatingBar ratingBar = (RatingBar) content.findViewById(R.id.rtb_score);
        final TextView scoreValue = (TextView) content.findViewById(R.id.tv_score_value);
        final TextView commentText = (TextView) content.findViewById(R.id.tv_comment);
        this.scoreSubmitButton = (Button) content.findViewById(R.id.btn_score_submit);
        Button close = (Button) content.findViewById(R.id.btn_score_close);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // Stars are doubled into a 0 to 10 score: 3.5 stars give 7, which is below 9 and
                // shows the fourth comment level. The levels change at 3, 5, 7 and 9.
                score = (int) (bar.getRating() * 2.0F);
                scoreValue.setText(String.valueOf(score));
                if (score < 3) {
                    commentText.setText(getResources().getString(R.string.score_comment_level_one));
                } else if (score < 5) {
                    commentText.setText(getResources().getString(R.string.score_comment_level_two));
                } else if (score < 7) {
                    commentText.setText(getResources().getString(R.string.score_comment_level_three));
                } else if (score < 9) {
                    commentText.setText(getResources().getString(R.string.score_comment_level_four));
                } else {
                    commentText.setText(getResources().getString(R.string.score_comment_level_five));
                }
            }
        });

        ratingBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the bar adds one step to the rating.
                ratingBar.setRating(ratingBar.getRating() + ratingBar.getStepSize());
            }
        });

        this.scoreSubmitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unless edited, the score is read back from the shown value.
                if (!scoreEdited) {
                    score = Integer.valueOf(scoreValue.getText().toString());
                }
                // The button stays disabled while the request runs; a failure enables it again,
                // while success leaves it disabled and closes the popup after SCORE_DELAY_MS.
                scoreSubmitButton.setEnabled(false);
                // The score is sent for the parent content.
                scoreRequester.updateStatus(contentParentId, "" + score, new RequestCallback() {
                    @Override
                    public void onRequestSuccess(int tag, Object response) {
                        toaster.show(
                                StateViewManager.getInstance().getContext().getString(R.string.score_submit_success), 0);
                        handler.sendEmptyMessageDelayed(MSG_SCORE_DONE, SCORE_DELAY_MS);
                    }

                    @Override
                    public void onRequestFail(int tag, Response response) {
                        // Code 917 shows its message and opens login; other failures open the
                        // error dialog.
                        if (917 == response.getCode()) {
                            toaster.show(response.getMsg().toString(), 0);
                            Intent intent = new Intent(TyVrVideoDetailNewActivity.this, LoginAndRegisterActivity.class);
                            startActivity(intent);
                        } else {
                            showUpdateDialog(response);
                        }
                        scoreSubmitButton.setEnabled(true);
                    }
                });
            }
        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A pending auto-close is removed so it cannot act after the popup is gone.
                handler.removeMessages(MSG_SCORE_DONE);
                if (scorePopup != null && scorePopup.isShowing()) {
                    scorePopup.dismiss();
                }
            }
        });
    }

    private void registerSmsHandler() {

        // Hands this activity's handler to the SmsRegistrar singleton.
        SmsRegistrar.getInstance(getApplicationContext()).setHandler(handler);

    }

    private void downloadVideo(VideoUrlInfo urlInfo) {
        Download download = new Download();
        Map<String, VideoUrlInfo.Quality> resolutions = urlInfo.getResolutions();
        VideoUrlInfo.Quality quality;
        // The shown definition name is the key into the resolutions of the URL info; an empty
        // name, or one with no quality, shows a toast and stops.
        if (!TextUtils.isEmpty(definitionText.getText())) {
            quality = resolutions.get(definitionText.getText().toString());
        } else {
            quality = null;
        }
        if (quality == null) {
            new MessageToast(this).show(getResources().getString(R.string.no_resolution), 1);
            return;
        }
        download.setQuality(quality);
        download.setContentId(contentId);
        download.setTitle(urlInfo.getTitle());
        // The thumbnail comes from detailBundle's "cover"; once the download starts the pager
        // reselects currentEpisodeIndex.
        download.setThumbnail(detailBundle.getString("cover"));
        download.setType(Download.DownloadType.VIDEO);

        DownloadManager.getInstance().startDownload(getSupportFragmentManager(), download, false, isResumed(),
                true);

        if (pagerAdapter != null) {
            pagerAdapter.setSelectedPosition(currentEpisodeIndex);
            pagerAdapter.notifyTabChanged(screenType, clickType);
        }
    }

    @Override
    public void onDetailLoaded(VideoDetailItem item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("related", item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key closes the active popup if one shows, otherwise sets BaseApplication.enabled,
        // and closes the activity either way. true is returned for every key code, so none goes on
        // to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activePopup != null && activePopup.isShowing()) {
                activePopup.dismiss();
            } else {
                BaseApplication.enabled = true;
            }
            finish();
        }
        return true;
    }

    private void showUpdateDialog(Response response) {
        // The error dialog helper is made once; the dialog only opens while resumed, so errors
        // arriving in the background are not shown.
        if (updateDialog == null) {
            updateDialog = new ErrorDialogHelper(appContext);
        }
        if (isResumed()) {
            updateDialog.showErrorDialog(getSupportFragmentManager(), response);
        }
    }

    @Override
    public void onMediaPause() {
        LogUtil.debug(TAG, "onMediaPause");
    }

    @Override
    public void onMediaPlay() {
        LogUtil.debug(TAG, "onMediaPlay");
        // Ad views are hidden once playback starts.
        adContainer.setVisibility(View.GONE);
    }

    /**
     * Replaces the current content with the restored one. Series types (3, 4) either refresh in
     * place or rebuild the tabs and the episode list; other types rebuild the tabs without
     * episodes. Playback is then asked for again, unless loadLiveTabs has already asked for it.
     */
    @Override
    public void onRestoreState(Bundle state) {
        // Old content state is wiped before the new state is merged, so detailBundle holds only
        // keys of the restored content.
        clearContentState();
        detailBundle.putAll(state);
        int clickTypeRecover = state.getInt("clickParam");
        if (clickTypeRecover != 0 && clickTypeRecover != 6) {
            switch (clickTypeRecover) {
            case 3:
            case 4:
                // refreshData true refreshes the series in place: the tabs stay, so loadLiveTabs
                // only shows them. Otherwise tabs, screen type and the one-shot series guard are
                // reset and loadLiveTabs rebuilds everything. In both cases the checkNoticeAndPlay
                // at the end is the play request, since loadLiveTabs never plays types 3 and 4.
                if (state.containsKey("refreshData") && state.getBoolean("refreshData")) {
                    sRefreshExp = false;
                    currentEpisodeIndex = -1;
                    activityResultHandler.setDownloadMode(false);
                } else {
                    activityResultHandler.setDownloadMode(true);
                    sRefreshExp = true;
                    clearTabs();
                    resetScreenType();
                    needApplySeries = true;
                }
                state.putBoolean("isRefreshExp", sRefreshExp);
                loadLiveTabs(state);
                hasEpisodes = true;
                // In web mode the page is rebuilt from the configured H5 host, the VR path and the
                // new content id.
                if (useWebDetail) {
                    webUrl = ServerConfig.getInstance().getH5Host() + ServerConfig.getInstance().getVrPath()
                            + state.getString("contentId") + ".html";
                    loadWebView();
                }
                // The restored index only becomes the selection in screen type 1.
                if (screenType != 1) {
                    break;
                }
                selectedIndex = state.getInt("indexid");
                break;
            default:
                break;
            }
        } else {
            hasEpisodes = false;
            needApplySeries = false;
            clearTabs();
            resetScreenType();
            loadLiveTabs(state);
            // loadLiveTabs has already asked to play what is neither a series (3, 4) nor type 6,
            // which waits for its detail; only those are played below.
            if (state.getInt("clickParam") != 3 && state.getInt("clickParam") != 4
                    && state.getInt("clickParam") != 6) {
                return;
            }
        }
        checkNoticeAndPlay(state);
    }

    private void clearTabs() {
        // Drops the tab list and the adapter so loadLiveTabs and showTabPager build new ones;
        // liveTabs must be non-null here.
        liveTabs.clear();
        liveTabs = null;
        pagerAdapter = null;
    }

    private void resetScreenType() {
        // Returns to screen type 1: download mode off, the bottom bar shown again by orientation
        // unless in web mode, and the settings menu hidden.
        screenType = 1;
        activityResultHandler.setDownloadMode(false);
        if (!this.useWebDetail) {
            updateBottomByOrientation();
        }
        settingsMenu.setVisibility(View.GONE);
    }

    private void updateBottomByOrientation() {
        // Landscape hides the bottom bar and portrait shows it unless in web mode; any other
        // orientation value leaves it as it is.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bottomLayout.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            refreshBottomLayout();
        }
    }

    private void clearContentState() {
        // Forgets the current content: its entry in AppState's string map, with any error ignored,
        // the ids, the pending content id and every key of detailBundle, which is emptied in
        // place.
        activePopup = null;

        try {
            if (!TextUtils.isEmpty(contentId) && AppState.getInstance().getStringMap().containsKey(contentId)) {
                AppState.getInstance().getStringMap().remove(contentId);
            }
        } catch (Exception e) {

        }
        contentId = null;
        AppState.getInstance().setPendingContentId("");
        productId = null;
        indexId = null;
        pushRecord = null;
        detailBundle.clear();
        siteFolderId = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus stops a running floating window again.
        if (hasFocus && CommonUtils.isFloatingWindowRunning(getBaseContext())) {
            stopService(new Intent(getBaseContext(), FloatingWindowService.class));
        }
        // The non-short-circuit & gives the same result as && for two booleans here.
        applyParentIds(hasFocus & checkParentIds);
    }

    private void applyParentIds(boolean hasFocusParams) {
        // Once requested, copies the current content and site folder into detailBundle as the
        // parents, then clears the request.
        if (hasFocusParams && needParentIds) {
            detailBundle.putString("parentContentid", contentId);
            detailBundle.putString("parentSiteFolderId", siteFolderId);
            needParentIds = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout and player only follow the new orientation while a player exists.
        if (player != null) {
            switchScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
            player.onConfigurationChanged(this);
        }
    }

    private void switchScreen(boolean isLandscape) {
        // Nothing happens before initViews has found playerParent.
        if (playerParent == null) {
            return;
        }
        if (isLandscape) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(webView.getWindowToken(), 0);
            if (firstLandscape) {
                // split screen with gyroscope control on the first landscape switch
                player.switchDisplayMode(102);
                player.switchInteractiveMode(1);
                screenButton.setBackgroundResource(R.drawable.screen_btn_on);
                firstLandscape = false;
            }

            screenMode = 0;

            // Full-screen flags replace the forced non-full-screen one; the screen is kept on in
            // both layouts.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The player fills the whole parent in landscape.
            RelativeLayout.LayoutParams playerParentParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            playerParent.setLayoutParams(playerParentParams);
            // Split screen is restored if the portrait layout had switched it off.
            if (restoreStereo && player != null) {
                player.switchDisplayMode(102);
            }
            restoreStereo = false;
            layoutToolbar(true);
        } else {
            screenMode = 1;

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Portrait uses a fixed player height, computed once.
            computePlayerHeight();
            RelativeLayout.LayoutParams playerParentParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, playerHeight);
            playerParent.setLayoutParams(playerParentParams);
            if (player != null) {
                // portrait always uses single screen; remember to restore split screen
                if (player.getDisplayMode() == 102) {
                    player.switchDisplayMode(101);
                    restoreStereo = true;
                }
            }
            layoutToolbar(false);
        }
    }

    /**
     * The player must exist, since its content type decides whether the play and progress controls
     * show.
     */
    private void layoutToolbar(boolean fullscreen) {
        // content type 501 has no playback progress
        if (player.getContentType() == 501) {
            playButton.setVisibility(View.INVISIBLE);
            toolsProgress.setVisibility(View.INVISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
            toolsProgress.setVisibility(View.VISIBLE);
        }
        // Full screen hides the full-screen button, shows the VR controls, puts the progress row
        // left of the touch button and the time at the right of the seek bar. Portrait puts the
        // progress row left of the full-screen button and the time under the full-width seek bar.
        // addRule on the reused progress params replaces its LEFT_OF anchor each time.
        if (fullscreen) {
            fullscreenButton.setVisibility(View.GONE);

            gyroButton.setVisibility(View.VISIBLE);
            screenButton.setVisibility(View.VISIBLE);
            distortionButton.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams progLayoutParams = (RelativeLayout.LayoutParams) toolsProgress.getLayoutParams();
            progLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tools_touch);
            toolsProgress.setLayoutParams(progLayoutParams);

            RelativeLayout.LayoutParams timeLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            timeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            timeLayoutParams.leftMargin = (int) timeText.getContext().getResources().getDimension(R.dimen.little_spacing);
            timeText.setLayoutParams(timeLayoutParams);

            RelativeLayout.LayoutParams seekBarLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            seekBarLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tools_time);
            seekBarLayoutParams.topMargin = DensityUtils.dip2px(getBaseContext(), 2.0F);
            progressSeekBar.setLayoutParams(seekBarLayoutParams);
        } else {
            fullscreenButton.setVisibility(View.VISIBLE);

            gyroButton.setVisibility(View.GONE);
            screenButton.setVisibility(View.GONE);
            distortionButton.setVisibility(View.GONE);

            RelativeLayout.LayoutParams progLayoutParams = (RelativeLayout.LayoutParams) toolsProgress.getLayoutParams();
            progLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tools_fullscreen);
            progLayoutParams.rightMargin = (int) timeText.getContext().getResources().getDimension(R.dimen.little_spacing);
            toolsProgress.setLayoutParams(progLayoutParams);

            RelativeLayout.LayoutParams seekBarLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            progressSeekBar.setLayoutParams(seekBarLayoutParams);

            RelativeLayout.LayoutParams timeLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            timeLayoutParams.addRule(RelativeLayout.BELOW, R.id.tools_seekbar);
            timeLayoutParams.leftMargin = (int) timeText.getContext().getResources().getDimension(R.dimen.little_spacing);
            timeText.setLayoutParams(timeLayoutParams);
        }
    }

    /**
     * The height is 1.1 times the shorter side of the display: a 1080 by 1920 display gives 1188
     * px in either orientation. It is cached, so later calls keep the first value.
     */
    private void computePlayerHeight() {
        if (playerHeight != 0) {
            return;
        }
        int w = getWindowManager().getDefaultDisplay().getWidth();
        int h = getWindowManager().getDefaultDisplay().getHeight();
        playerHeight = (int) ((w > h ? h : w) * 1.1);
    }

    /**
     * Sets one of the two opposing full-screen flags, clears the other, and asks the decor view to
     * lay out again.
     */
    private void setFullscreenFlags(boolean enable) {
        if (enable) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().getDecorView().requestLayout();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // ignore repeated back presses within two seconds
            if (System.currentTimeMillis() - lastBackTime <= 2000) {
                return true;
            }
            // Both the down and the up event of one press pass through here: the down event at 0
            // ms acts, its up event at 100 ms falls within 2,000 ms and is swallowed, and a new
            // press within two seconds of that up event is swallowed too.
            lastBackTime = System.currentTimeMillis();
        }
        // Volume keys return false without going to super.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
                || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
            return false;
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() != KeyEvent.ACTION_UP)) {
            exitFullscreenOrFinish();
            return true;

        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onListLoaded(List<VideoBeans> list, int type, boolean ascend) {
        // Lists from the pager adapter go through the same one-shot guard as any other list.
        applySeriesList(list, type, ascend);
    }

    public void insertComment(Comment_v2 comment, int index) {
        // index must lie within the list; after the insert the list is filtered and both the pager
        // and the comment list are refreshed.
        pagerAdapter.comments.add(index, comment);
        pagerAdapter.comments = CommentAdapter.filterComments(pagerAdapter.comments);
        pagerAdapter.showLoadCompleteIfNeeded();
        pagerAdapter.notifyDataSetChanged();
        pagerAdapter.getCommentAdapter().notifyDataSetChanged();
    }

    public void setRadioGroupHidden(boolean isForeignTopic) {
        // true hides the bottom radio group, false shows it.
        if (!isForeignTopic) {
            bottomRadioGroup.setVisibility(View.VISIBLE);
        } else {
            bottomRadioGroup.setVisibility(View.GONE);
        }
    }

    private void setDownloadHidden(boolean hidden) {
        if (downloadButton != null) {
            if (hidden) {
                downloadButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideCommentInput() {
        // Hides the keyboard of the pager's comment field and the input row; nothing happens
        // without an adapter or field.
        if (pagerAdapter != null && pagerAdapter.getCommentEditText() != null) {
            CommonUtils.hideKeyboard(pagerAdapter.getCommentEditText());
            if (commentInputLayout != null) {
                commentInputLayout.setVisibility(View.GONE);
            }
        }

    }

    public void setNoticeContentId(String params) {
        activityResultHandler.setNoticeContentId(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on resultCode: 101 restarts from position 0, 103 replays the current bundle,
        // and 104 clears ads and replays after login, keeping a non-zero "playlength" from the
        // result.
        if (resultCode == REQUEST_PLAY_RESULT) {
            activityResultHandler.setPlayPosition(0);
        } else if (resultCode == REQUEST_ORDER_REFRESH) {
            startPlayback(detailBundle);
        } else if (resultCode == REQUEST_LOGIN) {
            adContainer.removeAllViews();
            startPlayback((Bundle) null);
            if (data.getIntExtra("playlength", 0) != 0) {
                lastPlayLength = data.getIntExtra("playlength", 0);
            }
        }
    }

    public void onIntentChanged(Intent intent) {
        handleIntent(intent);
    }

    public void handleIntent(Intent intent) {
        // The new extras become playBundle, the parent ids are copied if requested, and the extras
        // are loaded into PlayData, which plays them. A null intent does nothing.
        if (intent == null) {
            return;
        }
        playBundle = intent.getExtras();
        applyParentIds(true);
        initPlayData(intent.getExtras());
    }

    /**
     * Loads a play bundle into PlayData and starts playing it. The singleton is reset first so
     * nothing of the previous title stays. Server play data is read only when "VideoPlayArray" is
     * present, and a "localVideoPath" then overrides the URL and title. The chosen definition sets
     * videoUrl and currentDefinition, while the URL that plays follows bestResolution.
     */
    private void initPlayData(Bundle bundle) {
        playData.reset();
        if (bundle != null && bundle.getParcelableArray("VideoPlayArray") != null) {

            playData.setPlotAspects((VideoPlayInfo.PlotAspects[]) bundle.getParcelableArray("VideoPlotAspectArray"));

            // The preferred definition is set as best resolution here; selectBestResolution
            // overwrites it whenever any quality is available.
            playData.setBestResolution(PreferencesUtils.getVideoDefinition(this));

            // Lengths are in seconds: with length 3600, headTime 90 and tailTime 120 the head is
            // 90 and the tail point 3480. A head of 0, or one not below the length, is ignored; a
            // tailTime of 0 gives 3600, which is not below the length, so no tail is set.
            int duration = bundle.getInt("length");
            playData.setDurationSeconds(duration);
            int headTime = bundle.getInt("headTime", 0);
            if (headTime > 0 && headTime < duration) {
                playData.setHeadTime(headTime);
            }
            int tailTime = duration - bundle.getInt("tailTime", 0);
            if (tailTime > 0 && tailTime > headTime && tailTime < duration) {
                playData.setTailTime(tailTime);
            }

            playData.setExtras(bundle);
            playData.setCurrentTitle(bundle.getString("title"));
            playData.setChannelId(bundle.getString("contentId"));
            playData.setParentContentId(bundle.getString("parentContentid"));
            playData.setDescription(bundle.getString("description"));
            playData.setCoverUrl(bundle.getString("cover"));
            playData.setPushContentType(bundle.getString("pushContentType"));
            // An empty play type counts as "1".
            playData.setPlayMode(TextUtils.isEmpty(bundle.getString("ptype")) ? "1" : bundle.getString("ptype"));
            playData.setSiteFolderId(bundle.getString("siteFolderId"));
            playData.setParentSiteFolderId(bundle.getString("parentSiteFolderId"));

            // Only play type "1" resumes: playTime is in milliseconds, so 95,000 on a 3600-second
            // title resumes there, while 3,600,000 or more starts from 0.
            if ("1".equals(playData.getPlayMode())) {
                if (bundle.getInt("playTime", 0) >= (playData.getDurationSeconds() * 1000)) {
                    playData.setResumePosition(0);
                } else {
                    playData.setResumePosition(bundle.getInt("playTime", 0));
                }
            }

            playData.setPid(bundle.getString("pId"));

            // Episode visibility and order are only copied when the bundle carries them.
            if (bundle.containsKey("episodevisiable")) {
                playData.setEpisodeVisible(bundle.getBoolean("episodevisiable"));
                playData.setOrderByAscend(bundle.getBoolean("orderBy"));
                LogUtil.info(TAG, "initVideoParams EpisodeListOrderByAscend = " + bundle.getBoolean("orderBy"));
            }

            // The product id is read from the lower-case "productid" key and is empty when absent.
            playData.setProductId(TextUtils.isEmpty(bundle.getString("productid")) ? "" : bundle.getString("productid"));
            // The definition code comes from preferences, "1" when none is saved.
            if (!TextUtils.isEmpty(PreferencesUtils.getVideoDefinition(this))) {
                playData.setDefinition(PreferencesUtils.getVideoDefinition(this));
            } else {
                playData.setDefinition("1");
            }
            // Must run after the play type is set, since the quality table it uses depends on it.
            parsePlayUrls(bundle, this);

            // Codes 2, 1, 0 and 3 take super, hd, standard and original picture when available;
            // any other case falls back to the highest quality available.
            if (playData.getDefinition().equals("2") && playData.isSuperDefinitionAvailable()) {
                playData.setVideoUrl(playData.getSuperDefinitionUrl());
                playData.setCurrentDefinition("superDefinition");

            } else if (playData.getDefinition().equals("1") && playData.isHdAvailable()) {
                playData.setVideoUrl(playData.getHdUrl());
                playData.setCurrentDefinition("hd");

            } else if (playData.getDefinition().equals("0") && playData.isStandardDefinitionAvailable()) {
                playData.setVideoUrl(playData.getStandardDefinitionUrl());
                playData.setCurrentDefinition("standardDefinition");

            } else if (playData.getDefinition().equals("3") && playData.isOriginalPictureAvailable()) {
                playData.setVideoUrl(playData.getOriginalPictureUrl());
                playData.setCurrentDefinition("originalpicture");

            } else {
                fallbackResolution();
            }
            // Play type "3" marks the play as live.
            if (playData.getPlayMode().equals("3")) {
                playData.setLiveFlag(true);
            }
        }
        // local video
        if (bundle != null && bundle.containsKey("localVideoPath")) {
            playData.setVideoUrl(bundle.getString("localVideoPath"));
            playData.setCurrentTitle(bundle.getString("title"));
            playData.setLocalVideo(true);
        }
        // The best available resolution is chosen and played.
        selectBestResolution();
        playByResolution();
        LogUtil.info(TAG, "mPlayData.playType = " + playData.getPlayMode() + "contentId--> " + playData.getChannelId()
                + "nplayUrl = " + playData.getVideoUrl() + "bundle = " + bundle.toString());
        LogUtil.info(TAG, "duration = " + playData.getDurationSeconds());
        if (playData.getPlotAspects() != null) {
            for (int i = 0; i < playData.getPlotAspects().length; i++) {
                LogUtil.info(TAG, "mPlayData.getPlotAspects[" + i + "]= " + playData.getPlotAspects()[i].toString());
            }
        }

    }

    /**
     * Checks the qualities from lowest to highest and lets each available one overwrite the last,
     * so the highest wins: with standard and hd available the result is "hd". With none available
     * the value is left as it was.
     */
    private void selectBestResolution() {

        if (playData.isSmoothDefinitionAvailable()) {
            playData.setBestResolution("smoothDefinition");
        }

        if (playData.isStandardDefinitionAvailable()) {
            playData.setBestResolution("standardDefinition");
        }

        if (playData.isHdAvailable()) {
            playData.setBestResolution("hd");
        }

        if (playData.isSuperDefinitionAvailable()) {
            playData.setBestResolution("superDefinition");
        }

        if (playData.isOriginalPictureAvailable()) {
            playData.setBestResolution("originalpicture");
        }

        LogUtil.info(TAG, "mPlayData.bestResolution = " + playData.getBestResolution());

    }

    /**
     * Takes the highest available quality as URL and current definition, from original picture
     * down to smooth; with none it only shows a toast.
     */
    private void fallbackResolution() {

        if (playData.isOriginalPictureAvailable()) {
            playData.setVideoUrl(playData.getOriginalPictureUrl());
            playData.setCurrentDefinition("originalpicture");
        } else if (playData.isSuperDefinitionAvailable()) {
            playData.setVideoUrl(playData.getSuperDefinitionUrl());
            playData.setCurrentDefinition("superDefinition");
        } else if (playData.isHdAvailable()) {
            playData.setVideoUrl(playData.getHdUrl());
            playData.setCurrentDefinition("hd");
        } else if (playData.isStandardDefinitionAvailable()) {
            playData.setVideoUrl(playData.getStandardDefinitionUrl());
            playData.setCurrentDefinition("standardDefinition");
        } else if (playData.isSmoothDefinitionAvailable()) {
            playData.setVideoUrl(playData.getSmoothDefinitionUrl());
            playData.setCurrentDefinition("smoothDefinition");
        } else {

            new MessageToast(this).show("视频地址错误！", 0);
        }
    }

    /**
     * Sorts the play entries into the quality slots of PlayData by quality id; the array must be
     * present. A null quality id shows a toast, finishes the activity and stops, keeping slots
     * filled by earlier entries. Unknown ids are skipped.
     */
    private void parsePlayUrls(Bundle bundle, Context context) {

        int length = bundle.getParcelableArray("VideoPlayArray").length;
        VideoPlayInfo.VideoPlay[] VODVideos = new VideoPlayInfo.VideoPlay[length];
        LogUtil.info(TAG, "VODVideos.lenth = " + length);
        for (int i = 0; i < length; i++) {
            VODVideos[i] = (VideoPlayInfo.VideoPlay) bundle.getParcelableArray("VideoPlayArray")[i];
        }

        for (int i = 0; i < VODVideos.length; i++) {
            VideoPlayInfo.VideoPlay video = VODVideos[i];

            LogUtil.info(TAG, "qualityid = " + video.getQualityId());
            if (video.getQualityId() == null) {
                Toast.makeText(context, R.string.toast_wrong_video_address, Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else {
                // play types "3" and "2" use a different quality id table
                if (this.playData.getPlayMode().equals("3") || this.playData.getPlayMode().equals("2")) {
                    // Ids 1 and 2 fill smooth, 4 and 8 standard, 1024 hd and 2048 super. Later
                    // entries overwrite a slot, except that a smooth slot holding id 2 or a
                    // standard slot holding 8 is kept: entries 1, 2, 1 leave 2.
                    if (video.getQualityId().equals("1") || (video.getQualityId()).equals("2")) {
                        if (this.playData.isSmoothDefinitionAvailable() && this.playData.getSmoothDefinitionQualityId().equals("2")) {
                            continue;
                        } else {
                            this.playData.setSmoothDefinitionUrl(video.getPlayUrl());
                            this.playData.setSmoothDefinitionQualityId(video.getQualityId());
                            this.playData.setSmoothDefinitionAvailable(true);
                        }
                    } else if (video.getQualityId().equals("4") || (video.getQualityId()).equals("8")) {
                        if (this.playData.isStandardDefinitionAvailable() && this.playData.getStandardDefinitionQualityId().equals("8")) {
                            continue;
                        } else {
                            this.playData.setStandardDefinitionUrl(video.getPlayUrl());
                            this.playData.setStandardDefinitionQualityId(video.getQualityId());
                            this.playData.setStandardDefinitionAvailable(true);
                        }
                    } else if (video.getQualityId().equals("1024")) {
                        this.playData.setHdUrl(video.getPlayUrl());
                        this.playData.setHdAvailable(true);
                    } else if (video.getQualityId().equals("2048")) {
                        this.playData.setSuperDefinitionUrl(video.getPlayUrl());
                        this.playData.setSuperDefinitionQualityId(video.getQualityId());
                        this.playData.setSuperDefinitionAvailable(true);
                    }

                } else {

                    // Id 1 fills smooth only when it is the sole entry. 16 and 512 fill super,
                    // where a held 16 is kept; 8 fills hd; 2 and 4 fill standard, where a held 2
                    // is kept; 4096 fills original picture.
                    if (video.getQualityId().equals("1") && VODVideos.length == 1) {
                        this.playData.setSmoothDefinitionUrl(video.getPlayUrl());
                        this.playData.setSmoothDefinitionAvailable(true);
                    } else if (video.getQualityId().equals("16") || (video.getQualityId()).equals("512")) {
                        if (this.playData.isSuperDefinitionAvailable() && this.playData.getSuperDefinitionQualityId().equals("16")) {
                            continue;
                        } else {
                            this.playData.setSuperDefinitionUrl(video.getPlayUrl());
                            this.playData.setSuperDefinitionQualityId(video.getQualityId());
                            this.playData.setSuperDefinitionAvailable(true);
                        }
                    } else if (video.getQualityId().equals("8")) {
                        this.playData.setHdUrl(video.getPlayUrl());
                        this.playData.setHdAvailable(true);
                    } else if (video.getQualityId().equals("2") || (video.getQualityId()).equals("4")) {
                        if (this.playData.isStandardDefinitionAvailable() && this.playData.getStandardDefinitionQualityId().equals("2")) {
                            continue;
                        } else {
                            this.playData.setStandardDefinitionUrl(video.getPlayUrl());
                            this.playData.setStandardDefinitionQualityId(video.getQualityId());
                            this.playData.setStandardDefinitionAvailable(true);
                        }
                    } else if (video.getQualityId().equals("4096")) {
                        this.playData.setOriginalPictureUrl(video.getPlayUrl());
                        this.playData.setOriginalPictureAvailable(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Clears ads, keeps the previous play time as lastPlayLength and replays detailBundle's
        // content with the current fields; the new intent's extras are not read here.
        adContainer.removeAllViews();
        lastPlayLength = playBundle.getInt("playTime", 0);
        startPlayback((Bundle) null);
        super.onNewIntent(intent);
    }

    @Override
    public void onPrevious() {
        // A resume position over 10,000 ms is kept in playBundle, while 8,000 is not; login then
        // opens for a result with REQUEST_LOGIN.
        if (PlayData.getInstance().getResumePosition() > 10000) {
            playBundle.putInt("playTime", PlayData.getInstance().getResumePosition());
        }
        Intent intent = new Intent(this, LoginAndRegisterActivity.class);
        intent.putExtra(TrackNavigationListener.class.getSimpleName(),
                TrackNavigationListener.class.getSimpleName());
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    @Override
    public void onNext() {
        // Retries the last order through activityResultHandler.
        activityResultHandler.retryLastOrder();
    }

    @Override
    public void onTitleChanged(String newTitle) {
        // The given text is loaded into the web view as an address.
        if (webView != null) {
            webView.loadUrl(newTitle);
        }
    }

    private void showBindPhoneDialog() {
        LogUtil.debug(TAG, "isNormalstae" + isResumed());
        // Shown only when no toast dialog is open and the activity is resumed; its button
        // callbacks are empty.
        if ((toaster != null) && (!toaster.isShowing()) && isResumed()) {
            toaster.showDialog(new MessageToast.DialogButtonListener() {

                @Override
                public void btnCloseClickListener(View v) {
                }

                @Override
                public void btnLeftClickListener(View v) {
                }

                @Override
                public void btnNeutralClickListener(View v) {
                }

                @Override
                public void btnRightClickListener(View v) {
                }
            }, getResources().getString(R.string.remaindBindPhoneNumber1));
        }
    }

    private void checkFavourite() {
        if (contentLoader == null) {
            contentLoader = new FavoriteServiceImpl();
        }
        // Uses detailBundle's content id, since this local hides the field; the answer comes to
        // onFavorited or onNotFavorited.
        String contentId = detailBundle.getString("contentId");
        contentLoader.checkFavorite(contentId, this);
    }

    @Override
    public void onFavorited() {
        markFavourite();
    }

    public void reloadWeb() {
        try {
            // On the local error page with a network type below 0 the page reloads; otherwise the
            // entry before the last in history is loaded when history holds at least three: for
            // home, page and error page that is page. Any other page simply reloads. Exceptions
            // are printed and ignored.
            if (webView != null) {
                LogUtil.debug(TAG, "original url -->" + webView.getOriginalUrl());
                LogUtil.debug(TAG, "url -->" + webView.getUrl());
                if (webView.getUrl().equalsIgnoreCase("file:///android_asset/404.html")) {
                    if (NetworkUtil.getNetworkType() < 0) {
                        webView.reload();
                    } else if (webView.copyBackForwardList().getSize() - 2 > 0
                            && webView.copyBackForwardList()
                                    .getItemAtIndex(webView.copyBackForwardList().getSize() - 2) != null) {
                        webView.loadUrl(webView.copyBackForwardList()
                                .getItemAtIndex(webView.copyBackForwardList().getSize() - 2).getUrl());
                    }

                } else {
                    webView.reload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onImageResult(boolean isSuccess, String message) {
        LogUtil.debug(TAG, message);
        // A successful image ends buffering, sets the time text, starts a fresh progress timer and
        // marks the play start. If the activity is not resumed the player is paused at once,
        // remembering whether it played so onResume restarts it. A failure is logged and counts as
        // paused.
        if (isSuccess) {
            if (bufferingShown) {
                bufferingShown = false;
                ViewUtil.setBuffering(bufferImage, false);
            }

            initTimeText();
            // Stopping first means only one timer runs.
            stopProgressTimer();
            startProgressTimer();
            playStartTime = System.currentTimeMillis();
            isPaused = false;
            if (!isResumed() && player != null) {
                wasPlaying = player.isPlaying();
                player.pause();
            }
        } else {
            LogUtil.error(TAG, message);
            isPaused = true;
        }
    }

    @Override
    public void onPlayerReady() {
        LogUtil.debug(TAG, "onCompletion");
        // Plays the best resolution again; the progress handler also calls this when the position
        // passes the duration.
        playByResolution();
    }

    @Override
    public void onError(int errorCode) {
        // Turns the player's error code into log text only; nothing is shown to the user. Playback
        // then counts as paused and the buffer indicator is hidden.
        String errormsg;
        switch (errorCode) {
        case 400:
            errormsg = "Network IO Error !";
            break;
        case 401:
            errormsg = "malformed !";
            break;
        case 402:
            errormsg = "not valid for progressive playback !";
            break;
        case 403:
            errormsg = "Server died !";
            break;
        case 404:
            errormsg = "Timed out !";
            break;
        case 405:
            errormsg = "Media Unsupported !";
            break;
        case 407:
            errormsg = "EXTERNAL_STORAGE_PERMISSION Denied !";
            break;
        case 408:
            errormsg = "No stream accessed, please call accessStreaming() first.";
            break;
        case 409:
            errormsg = "Wrong content type.";
            break;
        case 410:
            errormsg = "uninitialized.";
            break;
        default:
            errormsg = "Unknown error !";
            break;
        }
        isPaused = true;
        LogUtil.error(TAG, errormsg);
        if (bufferingShown) {
            bufferingShown = false;
            ViewUtil.setBuffering(bufferImage, false);
        }
    }

    @Override
    public void onWarning(int warning) {
        // 301, rendering start, and 303, buffering end, hide the buffer indicator and the loading
        // background for good; 302, buffering start, shows the indicator and, while allowed, the
        // loading background in portrait.
        switch (warning) {
        case 301:
            LogUtil.debug(TAG, "onMediaInfo:MEDIA_INFO_VIDEO_RENDERING_START");
            if (bufferingShown) {
                bufferingShown = false;
                ViewUtil.setBuffering(bufferImage, false);
            }
            if (vrLoadingBg != null && vrLoadingBg.getVisibility() == View.VISIBLE) {
                showLoadingBg = false;
                vrLoadingBg.setVisibility(View.GONE);
            }
            break;
        case 302:
            LogUtil.debug(TAG, "onMediaInfo:MEDIA_INFO_BUFFERING_START");
            if (showLoadingBg && vrLoadingBg != null) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    vrLoadingBg.setVisibility(View.GONE);
                } else {
                    vrLoadingBg.setVisibility(View.VISIBLE);
                }
            }
            if (showBuffering) {
                bufferingShown = true;
                ViewUtil.setBuffering(bufferImage, true);
            }
            break;
        case 303:
            LogUtil.debug(TAG, "onMediaInfo:MEDIA_INFO_BUFFERING_END");
            if (bufferingShown) {
                bufferingShown = false;
                ViewUtil.setBuffering(bufferImage, false);
            }
            if (vrLoadingBg != null && vrLoadingBg.getVisibility() == View.VISIBLE) {
                showLoadingBg = false;
                vrLoadingBg.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
        LogUtil.debug(TAG, "onMediaInfo ----------- what:  " + warning);
    }

    private void initTimeText() {
        // Starts the time text at zero over the formatted duration, or over 0 without a player.
        durationText = ViewUtil.formatTime(player != null ? (int) player.getDuration() : 0);
        timeText.setText("00:00:00/" + durationText);
    }

    /**
     * Cancels and forgets both task and timer: a cancelled Timer or an already scheduled TimerTask
     * cannot be scheduled again, so startProgressTimer must build new ones.
     */
    private void stopProgressTimer() {
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Runs the task at once and then every 1000 ms on the Timer's thread; updateProgress runs
     * there, and the seek bar work is posted to handler.
     */
    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    updateProgress();
                    Message msg = new Message();
                    msg.what = MSG_PROGRESS;
                    handler.sendMessage(msg);
                }
            };
        }

        if (progressTimer != null & progressTask != null) {
            progressTimer.schedule(progressTask, 0, 1000);
        }
    }

    /**
     * Counts played seconds and reports play flow at 270 and 300 seconds.
     */
    protected void updateProgress() {
        // The count lives in a static field, so it carries across titles until a sent report
        // resets it; paused seconds are not counted.
        if (!isPaused) {
            PreferenceKeys.playSeconds++;
        }

        // Stage 0 reports at exactly 270 seconds and moves to stage 1; stage 1 reports at exactly
        // 300. Each needs network type 0 and either flow remind type 1 or operator type 1. Since a
        // sent report resets the counter to 0, the second report comes 300 counted seconds after
        // the first. A tick that does not land on the value, or fails the checks, passes without a
        // report.
        if (PreferenceKeys.inflowStage == 0) {
            if (PreferenceKeys.playSeconds == 270 && NetworkUtil.getNetworkType() == 0) {
                if (AppState.getInstance().getFlowRemindType() == 1) {
                    PreferenceKeys.inflowStage = 1;
                    reportPlayInflow();
                } else if (CommonUtils.getOperatorType(StateViewManager.getInstance().getContext()) == 1) {
                    PreferenceKeys.inflowStage = 1;
                    reportPlayInflow();
                }
            }
        } else if (PreferenceKeys.inflowStage == 1 && PreferenceKeys.playSeconds == 300
                && NetworkUtil.getNetworkType() == 0) {
            if (AppState.getInstance().getFlowRemindType() == 1) {
                reportPlayInflow();
            } else if (CommonUtils.getOperatorType(StateViewManager.getInstance().getContext()) == 1) {
                reportPlayInflow();
            }
        }
    }

    /**
     * Keeps a per-user count of flow reports in preferences as a JSON array of uid and count
     * pairs, and sends a report, with the "cid" query parameter of the play URL, while the count
     * is below 6.
     */
    private void reportPlayInflow() {
        List<Map<String, String>> storeList = new ArrayList<Map<String, String>>();
        if (storeList != null) {
            storeList.clear();
        }
        String storeStr = PreferencesUtils.getPlayVideoInfoLowNum();

        try {
            // With saved data, a user found with a count below 6 gets the count plus one saved and
            // a report, while a user at 6 gets nothing and the counter is not reset. A user not
            // found is added with count 1 and reported. So a user's count runs from 1 to 6, one
            // report per step.
            if (!storeStr.equals("")) {
                JSONArray playVideoInfo = new JSONArray(storeStr);
                for (int i = 0; i < playVideoInfo.length(); i++) {
                    JSONObject obj = playVideoInfo.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("playvideoinfolow_uid", obj.getString("playvideoinfolow_uid"));
                    map.put("playvideoinfolow_num", obj.getString("playvideoinfolow_num"));
                    storeList.add(map);
                }

                for (Map<String, String> m : storeList) {
                    if (AppState.getInstance().getUser().getUid().equals(m.get("playvideoinfolow_uid"))) {
                        int number = Integer.valueOf(m.get("playvideoinfolow_num"));
                        if (number < 6) {
                            number++;
                            m.put("playvideoinfolow_num", String.valueOf(number));
                            String cid = Uri.parse(this.playData.getVideoUrl()).getQueryParameter("cid");
                            JSONArray playinfoJsonArray = new JSONArray();
                            for (Map<String, String> map_json : storeList) {
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("playvideoinfolow_uid", map_json.get("playvideoinfolow_uid"));
                                jsonObj.put("playvideoinfolow_num", map_json.get("playvideoinfolow_num"));
                                playinfoJsonArray.put(jsonObj);
                            }
                            PreferencesUtils.savePlayVideoInfoLowNum(playinfoJsonArray.toString());
                            new VideoDataRequester().queryGatewayInfo(new RequestCallback() {

                                @Override
                                public void onRequestSuccess(int tag, Object response) {
                                }

                                @Override
                                public void onRequestFail(int tag, Response response) {

                                }
                            }, cid, "PLAYVIDEOINFLOW");
                            PreferenceKeys.playSeconds = 0;
                        }
                        return;
                    }
                }

                HashMap<String, String> records = new HashMap<String, String>();
                records.put("playvideoinfolow_uid", AppState.getInstance().getUser().getUid());
                records.put("playvideoinfolow_num", "1");

                storeList.add(records);

                String cid = Uri.parse(this.playData.getVideoUrl()).getQueryParameter("cid");
                JSONArray playinfoJsonArray = new JSONArray();
                for (Map<String, String> map_json : storeList) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("playvideoinfolow_uid", map_json.get("playvideoinfolow_uid"));
                    jsonObj.put("playvideoinfolow_num", map_json.get("playvideoinfolow_num"));
                    playinfoJsonArray.put(jsonObj);
                }
                PreferencesUtils.savePlayVideoInfoLowNum(playinfoJsonArray.toString());
                new VideoDataRequester().queryGatewayInfo(new RequestCallback() {

                    @Override
                    public void onRequestSuccess(int tag, Object response) {
                    }

                    @Override
                    public void onRequestFail(int tag, Response response) {

                    }
                }, cid, "PLAYVIDEOINFLOW");
                PreferenceKeys.playSeconds = 0;
            } else {
                // With no saved data a single record with count 1 is built and saved only when the
                // report succeeds, so a failed report leaves the store empty for the next try.
                String cid = Uri.parse(this.playData.getVideoUrl()).getQueryParameter("cid");
                final JSONArray recordArray = new JSONArray();
                JSONObject jo = new JSONObject();
                jo.put("playvideoinfolow_uid", AppState.getInstance().getUser().getUid());
                jo.put("playvideoinfolow_num", "1");
                recordArray.put(jo);
                new VideoDataRequester().queryGatewayInfo(new RequestCallback() {
                    @Override
                    public void onRequestSuccess(int tag, Object response) {
                        PreferencesUtils.savePlayVideoInfoLowNum(recordArray.toString());
                    }

                    @Override
                    public void onRequestFail(int tag, Response response) {

                    }
                }, cid, "PLAYVIDEOINFLOW");
                PreferenceKeys.playSeconds = 0;
            }

        } catch (JSONException e) {
            // A JSON error, such as malformed saved data, is printed and ends the method before
            // anything is sent.
            e.printStackTrace();
        }
    }

    /**
     * Player error texts are ignored here; onError with an int code handles the codes.
     */
    @Override
    public void onError(String errorMessage) {

    }

    /**
     * Call state changes do not affect playback here.
     */
    @Override
    protected void onCallStateChanged(boolean inCall) {

    }

    /**
     * Not being a favorite leaves the button as it is.
     */
    @Override
    public void onNotFavorited() {

    }

    /**
     * Success carries the loaded detail response; failure carries nothing.
     */
    public interface DetailCallback {
        void onFail();

        void onSuccess(ResponseInfo<VideoDetailItem> detailItem);
    }

}
