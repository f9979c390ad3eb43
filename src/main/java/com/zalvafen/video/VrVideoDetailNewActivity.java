/*
 * Runs a video detail screen with a player fragment, native tabs or an H5 page, and a bottom bar
 * for favourite, share, download and score. initLiveTabs picks the flow from clickParam: series
 * types 3 and 4 load the detail, then the episode list, and onEpisodesFetched starts playback,
 * while other types authorize at once or after a detail load. Playback runs authAndPlay (4G
 * notice), playVideo (order authorization), requestPlayInfo (play URLs) and playWithIntent, which
 * shows an ad first when one is opened. The shared id fields and the videoInfo bundle are
 * rewritten at each step, so every request reads what the last step stored.
 */
package com.zalvafen.video;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvafen.mediaplayer.IMediaPlayer;
import com.zalvafen.mediaplayer.MediaPlayerSys;
import com.zalvafen.mediaplayer.IjkVideoPlayer;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.VrMediaPlayer;
import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.mediaplayer.controller.MediaPlayerManager;
import com.zalvafen.mediaplayer.popup.TryLookPopup;
import com.zalvafen.net.RequestListener;
import com.zalvafen.net.ResponseCallback;
import com.zalvafen.net.favourite.ContentCallback;
import com.zalvafen.net.favourite.FavouriteRequest;
import com.zalvafen.net.favourite.FavouriteRequester;
import com.zalvafen.net.notice.Notice4GRequester;
import com.zalvafen.net.order.OrderRequester;
import com.zalvafen.net.order.pay.PayRequest;
import com.zalvafen.net.order.pay.PayRequester;
import com.zalvafen.net.order.playinfo.PlayInfoRequester;
import com.zalvafen.net.order.playinfo.PlayInfoRequesterImpl;
import com.zalvafen.net.score.ScoreRequester;
import com.zalvafen.net.score.ScoreRequesterImpl;
import com.zalvafen.net.video.VideoRequester;
import com.zalvafen.net.video.VideoRequesterImpl;
import com.zalvafen.video.adapter.VideoEpisodeAdapter2;
import com.zalvafen.video.adapter.RelatedAdapter;
import com.zalvafen.video.adapter.VideoDetailPagerTabAdapter;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AdInfo;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.Comment_v2;
import com.zalvafen.video.beans.HistoryTimeEntity;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.NewLiveInteractNavigation;
import com.zalvafen.video.beans.Notice4GInfoBean;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SeriesBean;
import com.zalvafen.video.beans.SharePlayInfoBeans;
import com.zalvafen.video.beans.SharePlayInfoClickPrams;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.beans.VideoUrlInfo;
import com.zalvafen.video.beans.staticbean.StaticClick;
import com.zalvafen.video.bridge.DefaultJsBridge;
import com.zalvafen.video.bridge.JsBridge;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.ActivityCallback;
import com.zalvafen.video.callback.PlayerActionListener;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.config.ResolutionSpec;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.config.ShareParams;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.floatingplayer.FloatingWindowService;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.fragment.VrVideoPlayerFragment;
import com.zalvafen.video.fragment.adapter.CommentAdapter;
import com.zalvafen.video.fragment.update.DialogFragment;
import com.zalvafen.video.fragment.update.ErrorDialogHelper;
import com.zalvafen.video.interact.InteractManager;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.service.ServiceRegistry;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.video.utils.FloatAdManager;
import com.zalvafen.video.utils.LogUtils;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.video.view.notice.Notice4GViewBuilder;
import com.zalvafen.view.AdView;
import com.zalvafen.view.AlwaysMarqueeTextView;
import com.zalvafen.view.FreeWatchTipView;
import com.zalvafen.view.ResolutionPopupWindow;
import com.zalvafen.view.FixedSpeedScroller;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MyWebView;
import com.zalvafen.view.OrderChoicePopup;
import com.zalvafen.view.TabPageIndicator;
import com.zalvafen.view.MessageToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import com.zalvafen.video.utils.PreferencesUtils;

public class VrVideoDetailNewActivity extends VideoBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, ContentCallback, MediaPlayerListener,
        VideoDetailPagerTabAdapter.OnDetailLoadedListener, VideoDetailPagerTabAdapter.OnListLoadedListener,
        PlayerActionListener, StateRestoreListener, ActivityCallback, IMediaPlayer.PlayerBridge, TitleListener,
        AdView.AdActionListener, AdView.AdCloseListener {

    private static final String TAG = "VrVideoDetailNewActivity";
    private static final int AREA_TYPE_SERIES = 100;
    /**
     * Message codes for handler. The same handler is given to ProxyBridge in loadWebPage and to
     * ServiceRegistry in registerShareReceiver, so codes such as MSG_SHARE and MSG_RELOAD_WEB can
     * arrive from those objects as well as from this class, and changing a value changes what they
     * trigger.
     */
    private static final int MSG_SET_PAGE = 1;
    private static final int MSG_RESERVED = 2;
    private static final int MSG_DISMISS_SCORE = 3;
    private static final int MSG_LOAD_WEB = 4;
    /**
     * Matches the 3000 ms delay after which a successful score submit posts MSG_DISMISS_SCORE to
     * close the score popup.
     */
    private static final int SCORE_DISMISS_DELAY_MS = 3000;
    private static final int CLICK_PARAM_SERIES = 3;
    private static final int CLICK_PARAM_VARIETY = 5;
    private static final int CLICK_PARAM_CLIP = 7;
    /**
     * Same value as ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT; VideoOrientationListener
     * requests it when the sensor reports an angle between 165 and 195 degrees, that is, the
     * device held upside down.
     */
    private static final int ORIENTATION_REVERSE_PORTRAIT = 9;
    private static final int MSG_SHOW_BIND_TIP = 10;
    private static final int MSG_CLEAR_PLAYER = 11;
    /**
     * Tag under which the player fragment is added and looked up again; addPlayerFragment casts
     * whatever the manager holds under this tag to VrVideoPlayerFragment, so no other fragment may
     * use it.
     */
    private static final String PLAYER_FRAGMENT_TAG = "A";
    /**
     * Name of the private ViewPager field that showTabs replaces through reflection; if the field
     * is missing, getDeclaredField throws, the exception is printed and the pager keeps its
     * default scroll speed.
     */
    private static final String SCROLLER_FIELD_NAME = "mScroller";
    private static final int SCROLL_DURATION_MS = 200;
    private static final int TAB_INDEX_DETAIL = 1;
    private static final int ONE_SECOND_MS = 1000;
    private static final int TAB_INDEX_FIRST = 0;
    private static final int MSG_SHARE = 111;
    private static final int MSG_SHARE_CALLBACK = 113;
    protected static final int MSG_RELOAD_WEB = 52;
    public static final boolean DEBUG_MODE = false;
    /**
     * onActivityResult compares the returned resultCode, not the request code, with
     * REQUEST_CODE_PAY, REQUEST_CODE_REFRESH_PLAY and REQUEST_CODE_LOGIN, so a screen that should
     * trigger those steps finishes with that value as its result code.
     */
    public static final int REQUEST_CODE_REFRESH_PLAY = 103;
    public static final int REQUEST_CODE_LOGIN = 104;
    public static final int REQUEST_CODE_PAY = 101;
    /**
     * Static flag read in onResume: when set, the login outcome is sent to the web page through
     * the bridge's success or error callback and the flag is cleared at once, so one login
     * produces one callback.
     */
    public static boolean pendingLoginCallback = false;
    /**
     * Static, so it outlives a single page: playEpisode sets it to false, onRestoreState sets
     * either value, and onDestroy puts it back to true; its value is copied into play bundles
     * under "isRefreshExp".
     */
    private static boolean isRefreshExp = true;
    /**
     * This is the player's portrait scale: screen width divided by height, times 1.1. It is
     * computed once, when the class loads, from the StateViewManager size at that moment. For example,
     * 1080/1920 * 1.1 ≈ 0.619. Later it also serves as a height factor for ad sizes.
     */
    private static final float LANDSCAPE_RATIO = 1.1F * StateViewManager.getInstance().getScreenWidth()
            / StateViewManager.getInstance().getScreenHeight();
    /**
     * Accepts a plain or dotted script identifier such as "cb", "$done" or "app.onResult" and
     * rejects text with spaces, quotes or parentheses such as "cb();x", because an accepted name
     * is pasted directly into a javascript: URL in doCollect.
     */
    private static final Pattern JS_CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    /**
     * Field lists sent with the server requests: EPISODE_FIELDS for a series area 100, CLIP_FIELDS
     * for a clip area 104, DETAIL_FIELDS for the detail request and RELATED_FIELDS for the related
     * request.
     */
    private static String[] EPISODE_FIELDS = {"contentId", "productId"};
    private static String[] DETAIL_FIELDS = {"title", "description", "orgairdate", "cast", "director", "categoryName",
            "categoryId", "productId", "ptype", "ismulti", "nowseriescount", "seriescount", "releasyear", "length",
            "subcategoryName", "originalcountry", "host", "playCount", "himgM7", "imgM7", "imgnormal", "issueNo",
            "cpid", "cpname", "productName", "updatetime", "averageScoreValue", "noticeContentId"};
    private static String[] CLIP_FIELDS = {"description", "himgM7", "categoryId", "contentId", "productId", "length"};
    private static String[] RELATED_FIELDS = {"description", "imgM7", "himgM7", "productId", "categoryId", "length",
            "contentType"};

    /**
     * Products from the latest failed authorization as read by showProductInfo; only the first
     * entry's name, fee and purchase type are displayed.
     */
    private List<AuthBean.Product> products;
    private AlwaysMarqueeTextView priceText;
    private TextView moreChooseText;
    /**
     * Created lazily by refreshFavourState and reused, so each onStart queries the favourite state
     * with the same requester.
     */
    private FavouriteRequester favouriteState;
    private RadioGroup bottomRadioGroup;
    private LinearLayout bottomLayout;
    private LinearLayout orderLayout;
    private TextView orderPriceText;
    private RelativeLayout playerLayout;
    /**
     * Snapshot of the screen size taken once in bindViews; updateLayoutParams uses these two
     * values in swapped roles depending on isLandscape.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * True after enterFullScreen and false after exitFullScreen; it also chooses the ad sizes in
     * showAd and onMediaPause and decides whether the back key rotates the screen to portrait
     * instead of leaving.
     */
    private boolean isLandscape;
    /**
     * 1 for portrait and 2 for landscape as computed by VideoOrientationListener; a change of this
     * mode is what makes the listener request a new orientation.
     */
    private int orientationMode;
    public TextView reAuthText;
    Context context;
    private Button scoreSubmitButton;
    private VideoDetailPagerTabAdapter pagerAdapter;
    private ResolutionPopupWindow definitionMenu;
    private int lastOrientationAngle;
    /**
     * Last ActivityInfo screen orientation value requested; initOrientation seeds it with 0 or 1,
     * the values of SCREEN_ORIENTATION_LANDSCAPE and SCREEN_ORIENTATION_PORTRAIT, so the listener
     * can detect a flip between the two landscapes.
     */
    private int orientationCode;
    private VideoOrientationListener orientationListener;
    private VrVideoPlayerFragment playerFragment;
    private ViewPager tabViewPager;
    private TabPageIndicator tabIndicator;
    private Button refreshButton;
    private RelativeLayout liveRefreshLayout;
    private RelativeLayout liveShowLayout;
    private ProgressBar liveLoading;
    private ProgressBar webLoading;
    /**
     * Explicit size for the tab pager; when zero or less, showTabs uses the screen width or height
     * instead.
     */
    private int tabWidth;
    private int tabHeight;
    /**
     * Set to this in onCreate and handed to the pager adapter, so restore requests raised by the
     * tabs come back to onRestoreState.
     */
    private StateRestoreListener playerListener;
    protected RadioButton favourButton;
    private ProxyBridge jsBridge;
    private RelativeLayout floatView;
    private TextView floatTitle;
    private Button floatButton;
    private TextView floatDescription;
    private FloatCountDownTimer floatTimer;
    Timer timer;
    TryLookPopup vipTipDialog;
    private String shareStayTime;
    private ImageView foldImage;
    private Button closeDefinitionButton;
    private TextView definitionText;
    private LinearLayout definitionLayout;
    private RelativeLayout menuLayout;
    private long createTime;
    /**
     * adView builds both ad views: adContentView is the pre-roll view and pauseAdView the one
     * shown on pause; enterFullScreen and exitFullScreen treat a null adContentView as meaning the
     * pause ad is the current one and resize that instead.
     */
    private AdView adView;
    private View adContentView;
    private View pauseAdView;
    RelativeLayout adContainer;
    /**
     * Sent as the siteFolderId parameter with most requests; readParams, onEpisodesFetched and
     * loadSeriesDetail overwrite it, and clearPlayState sets it to null.
     */
    String siteFolderId;
    private String parentSiteFolderId;
    private RadioButton downloadButton;
    private String webUrl;
    private ProgressBar webProgress;
    private View webBlackLine;
    /**
     * Folder sent with the series request only; loadSeriesDetail takes it from the bundle's
     * "parentSiteFolderId".
     */
    private String seriesSiteFolderId;
    /**
     * When not empty, authOrderPlay and authTimePlay send it instead of the bundle's contentId.
     */
    private String liveContentId;
    private ShareResultReceiver shareReceiver;
    private int pendingIndex;
    private boolean pendingFlag;
    /**
     * Built by onEpisodesFetched from the series response or from the intent's "series_list";
     * playEpisode searches it, and the same list object is put into play bundles under "episodes".
     */
    public List<VideoDetailItem> episodes;
    public LinearLayout commentInputLayout;
    public EditText commentInput;
    public Button commentSendButton;
    public Button tryOrderButton;
    public MyWebView webView;
    public PopupWindow sharePopup;
    public boolean favourAdded = false;
    /**
     * Gate for onEpisodesFetched: the first call builds the episode list and clears the flag, so
     * later list loads are ignored until onRestoreState sets it back to true for a full series
     * reload.
     */
    boolean firstLoad = true;
    /**
     * Extras of the last play intent; onNewIntent reads its "playTime" and gotoLogin writes the
     * resume position into it before login starts.
     */
    private Bundle playBundle = new Bundle();
    /**
     * ANDed into the focus flag in onWindowFocusChanged and checked first by
     * VideoOrientationListener, so false stops both sensor rotation and focus handling of the
     * player.
     */
    private boolean autoRotateEnabled = true;
    public boolean fullScreen = false;
    /**
     * When true, the next gain of window focus re-adds the player fragment with the current ids as
     * parents, and the flag is then cleared.
     */
    private boolean needReloadOnFocus = false;
    /**
     * The working parameter bundle of the current item; onCreate may replace it with the intent's
     * extras bundle itself and playWithAd with the bundle it is given, so later writes go into
     * that same object.
     */
    Bundle videoInfo = new Bundle();
    /**
     * -1 means no episode chosen; playEpisode sets it to the matched position and onDestroy and
     * onRestoreState reset it.
     */
    private int currentEpisodeIndex = -1;
    /**
     * Episode position to highlight in the tabs once playback starts; -1 means none, and
     * startPlayer and the close-definition button only highlight when it is set.
     */
    private int initialEpisodeIndex = -1;
    /**
     * Series number of the chosen episode, handed to orderRequester.setTryLookId before each
     * authorization in playVideo.
     */
    private int seriesId = -1;
    boolean episodeVisible = false;
    /**
     * Chosen in loadSeriesDetail by the last tab whose area type is 104 (true) or 100 (false);
     * loadDetail then loads the series with CLIP_FIELDS or EPISODE_FIELDS accordingly.
     */
    private boolean hasClipArea = false;
    /**
     * Only asked for getContentType(clickParam) when startPlayer builds the play bundle.
     */
    private VideoDetailItem detailItem = new VideoDetailItem();
    /**
     * Ten-point score, the rating bar's stars times two, so it runs from 0 to 10.
     */
    private int userScore = 0;
    private boolean scoreSelected = false;
    /**
     * Tab list for the pager; null or empty makes initLiveTabs build a new one from clickParam,
     * and clearEpisodeState empties and drops it when switching items.
     */
    private List<NewLiveInteractNavigation.LiveInteractNewTab> tabs = null;
    /**
     * 1 for normal viewing and 2 while the download or definition menu is in use; passed to
     * authPlay and to notifyTabChanged, and resetPlayState returns it to 1.
     */
    public int playMode = 1;
    /**
     * Episode order flag stored as "orderBy"; parseEpisodes passes true when it has reversed the
     * list.
     */
    private boolean orderAscending = true;
    private PopupWindow definitionPopup = null;
    /**
     * The popup most recently shown from this screen; clicks, the back key, configuration changes
     * and clearPlayState dismiss it, so each new popup must be stored here to be closed that way.
     */
    private PopupWindow currentPopup = null;
    private PopupWindow scorePopup = null;
    private PopupWindow productPopup = null;
    private ShareHelper shareHelper = null;
    /**
     * startTime is set in onCreate and loadEndTime when the page first reaches 100 percent, so the
     * reported load time includes the 500 ms MSG_LOAD_WEB delay.
     */
    private long startTime = 0L;
    private long loadEndTime = 0L;
    /**
     * Played length returned from login in onActivityResult; onDestroy sets it back to 0.
     */
    int playedLength = 0;
    /**
     * Created in a field initializer on the main thread, so every message, including those sent by
     * the bridge and the share service, is handled on the UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_SET_PAGE:
                    tabViewPager.setCurrentItem(message.arg1);
                    break;
                case MSG_DISMISS_SCORE:
                    dismissPopup(scorePopup);
                    break;
                case MSG_LOAD_WEB:
                    loadWebPage();
                    break;
                case MSG_SHOW_BIND_TIP:
                    showBindPhoneTip();
                    break;
                // Sent by onDestroy, so the player views are removed on a later pass of the
                // looper, after the fragment removal there has been committed.
                case MSG_CLEAR_PLAYER:
                    if (playerFragment != null && playerLayout != null) {
                        playerLayout.removeAllViews();
                    }
                    break;
                case MSG_RELOAD_WEB:
                    reloadWebPage();
                    break;
                case MSG_SHARE:
                    shareRequested = true;
                    requestShare();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * After the first creation this is false, so any fragment built later by addPlayerFragment,
     * for example from handleWindowFocus, receives the bundle passed to it as arguments.
     */
    private boolean firstPlayerInit = true;
    private List<RecommendData> seriesList = null;
    private ErrorDialogHelper updateDialog = null;
    boolean authPlayed = false;
    /**
     * Time of the last accepted back key event, used for the two-second window in
     * dispatchKeyEvent.
     */
    private long lastBackTime = 0L;
    /**
     * Starts true so the download button stays hidden until a detail response says downloads are
     * allowed.
     */
    private boolean downloadLimited = true;
    /**
     * Set on the first authorization success; onDownloadClick does nothing until then.
     */
    boolean hasDoAuthPlay = false;
    /**
     * Chosen in onCreate from the detail switch preference; in H5 mode the web page replaces the
     * native tabs and the bottom bar, while the same data loads still run.
     */
    private boolean isH5Mode = false;
    /**
     * Holder tabs outside the pager's list: loadDetail binds the detail to infoTab, loadSeries
     * binds the list to seriesTab, and parseEpisodes reads both to build the episodes.
     */
    private NewLiveInteractNavigation.LiveInteractNewTab seriesTab = new NewLiveInteractNavigation.LiveInteractNewTab();
    private NewLiveInteractNavigation.LiveInteractNewTab infoTab = new NewLiveInteractNavigation.LiveInteractNewTab();
    public VideoRequester videoRequester = new VideoRequesterImpl();
    /**
     * Script function names for doCollect's results; handleJsAction replaces them only with names
     * that pass isCallbackName, and they stay until replaced again.
     */
    private String successCallback = JsBridge.SUCCESS_CALLBACK_KEY;
    private String errorCallback = JsBridge.ERROR_CALLBACK_KEY;
    /**
     * Makes the load time report run once per page; it is not reset, so reloads and later page
     * loads are not reported.
     */
    private boolean loadReported = false;
    /**
     * Created on the first bind-phone request and kept, so the tip is shown at most once per page.
     */
    private FreeWatchTipView bindPhonePopup = null;
    private String shareType = "";
    private String shareScheduleName = "";
    private String shareTitle = "";
    private String shareIndex = "";
    private String shareFlag = "";
    private String shareJson = "";
    private boolean shareRequested = false;
    boolean jsEpisodePlay = false;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Returns false so the long click is not consumed and other handling of the event still runs
     * after the player's own long-click action.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            CommonUtils.onPlayerLongClick(playerFragment, VrVideoDetailNewActivity.this);
            return false;
        }
    };
    /**
     * loadDetail calls onDetailLoaded for a non-null response and onLoadStart for a null response
     * or a failed request, so both paths decide whether the download button is shown.
     */
    private VideoDetailNewActivity.VideoDetailLoadListener detailCallback = new VideoDetailNewActivity.VideoDetailLoadListener() {
        @Override
        public void onDetailLoaded(ResponseInfo<VideoDetailItem> response) {
            LogUtils.debug(TAG, "OnGetVODDetailSuccess");
            if (response.getInfo() != null) {
                // A missing info body counts as limited, which keeps the download button hidden.
                downloadLimited = URLUtil2.isDownloadLimited(response.getInfo().getDownloadLimit());
            } else {
                downloadLimited = true;
            }
            setDownloadHidden(downloadLimited);
        }

        @Override
        public void onLoadStart() {
            LogUtils.debug(TAG, "OnGetVODDetailFail");
            downloadLimited = true;
            setDownloadHidden(downloadLimited);
        }
    };
    /**
     * onPause calls it with false to close the tip; true only shows the tip when it is not already
     * showing, so repeated calls do not stack tips.
     */
    private VideoPlayerFragment.VipTipListener vipTipListener = new VideoPlayerFragment.VipTipListener() {
        @Override
        public void onVisibilityChanged(boolean isShow) {
            if (vipTipDialog != null) {
                if (isShow) {
                    if (!vipTipDialog.isShowing()) {
                        vipTipDialog.showTip();
                    }
                } else {
                    vipTipDialog.dismiss();
                }
            }
        }
    };
    /**
     * Shows the free-watch tip once; later calls find bindPhonePopup set and do nothing.
     */
    private VideoPlayerFragment.BindPhoneListener bindPhoneListener = new VideoPlayerFragment.BindPhoneListener() {
        @Override
        public void onBindPhone() {
            if (bindPhonePopup == null) {
                bindPhonePopup = new FreeWatchTipView(VrVideoDetailNewActivity.this);
                bindPhonePopup.show(AppState.getInstance().isRemembered(), adContainer);
                bindPhonePopup.setListener(VrVideoDetailNewActivity.this);
            }
        }
    };
    PlayInfoRequester playInfoRequester = new PlayInfoRequesterImpl();
    PayRequest payRequester = new PayRequester();
    OrderRequester orderRequester = new OrderRequester();
    private DefaultJsBridge jsCaller = new DefaultJsBridge();
    private FavouriteRequest favouriteRequester = new FavouriteRequester();
    private ScoreRequester scoreRequester = new ScoreRequesterImpl();
    private Notice4GRequester notice4GRequester = new Notice4GRequester();
    /**
     * 鉴权的权限bean
     */
    AuthBean authBean = null;
    /**
     * Built on first use with the authBean of that moment and reused afterwards, including its
     * selection listener target.
     */
    private OrderChoicePopup productDialog = null;
    MessageToast tipToast = null;
    private String productId = null;
    /**
     * 节目集对应的contentId用于收藏
     */
    String parentContentId = null;
    /**
     * 点播内容的contentId
     */
    String contentId = null;
    private String indexId = null;
    /**
     * Sent with the series request and with the favourite request.
     */
    String seriesType = "1";
    private String recommendId = null;
    /**
     * Content kind code: 0 and 6 are single items, 3 and 4 series. It defaults to 6, and
     * loadVideoDetail switches it to 3 or 4 for items that belong to a series.
     */
    int clickParam = 6;
    private LoadingDialog loadingDialog = null;
    /**
     * showLoading only displays the dialog while this is true and the page is resumed.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        // A full wake lock keeps the screen on while this page is visible. It is acquired here,
        // released in onStop, taken again in onStart, and released for good in onDestroy.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.FULL_WAKE_LOCK, "mytag");
        wakeLock.acquire();
        context = this;
        createTime = System.currentTimeMillis();
        // Must run before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_detail_activity_new);

        // A running floating player is stopped when this page opens; onResume and window focus do
        // the same, so it does not play alongside this player.
        if (CommonUtils.isFloatingWindowRunning(getBaseContext())) {
            stopService(new Intent(getBaseContext(),
                    FloatingWindowService.class));
        }
        startTime = System.currentTimeMillis();
        tipToast = new MessageToast(this);
        playerListener = this;
        // Each lifecycle callback passes isResumed() to orderRequester, keeping its state in step
        // with the page.
        orderRequester.setNormalState(isResumed());
        registerShareReceiver();

        // Launch data comes either as a JSON "params" string or as plain extras. For JSON,
        // contentId and clickParam are stored as Strings; a missing key makes getString throw, the
        // exception is printed, and only the keys read before it are kept.
        if (getIntent().getExtras().containsKey("params")) {
            String params = getIntent().getExtras().getString("params", null);
            if (params != null) {
                try {
                    JSONObject jo = new JSONObject(params);
                    videoInfo.putString("contentId",
                            jo.getString("contentId"));
                    videoInfo.putString("clickParam",
                            jo.getString("clickParam"));
                    if (params.contains("webUrl"))
                        webUrl = jo.getString("webUrl");

                    if (jo.has("title"))
                        videoInfo.putString("title",
                                jo.getString("title"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else
            videoInfo = getIntent().getExtras();

        // Order matters: bindViews reads the intent and the already filled videoInfo, and
        // updateBottomVisibility runs while isH5Mode is still false, so the H5 branch below hides
        // the bottom bar itself.
        bindViews();
        initOrientation();
        addPlayerFragment(videoInfo);
        updateBottomVisibility();

        // Without a webUrl from the JSON params, a default page address is built from the
        // contentId.
        if (StringUtils.isEmpty(webUrl))
            webUrl = "http://h5.video.example/vr/"
                    + videoInfo.getString("contentId") + ".html";
        if ("on".equalsIgnoreCase(PreferencesUtils.getDetailSwitch())) {
            isH5Mode = true;
            bottomLayout.setVisibility(View.GONE);
        } else {
            isH5Mode = false;
        }

        if (isH5Mode) {
            // The page is loaded 500 ms later through MSG_LOAD_WEB rather than at once, after the
            // player fragment transaction has been queued.
            handler.sendEmptyMessageDelayed(MSG_LOAD_WEB, 500L);
        }
        // Starts the tab and authorization flow for the launch item; in H5 mode the tabs stay
        // hidden but the same data loads run.
        initLiveTabs(videoInfo);

        // Call state changes then reach onCallStateChanged; onDestroy unregisters the receiver.
        super.registerPhoneStateReceiver();
    }

    /**
     * Null until showTabs has run outside H5 mode.
     */
    public TabPageIndicator getTabIndicator() {
        return tabIndicator;
    }

    /** Whether the player shows the split-screen VR view; nothing here turns it on yet. */
    public final VrHelper vrHelper = new VrHelper();

    /**
     * Keeps the VR flag of this page and the flat or VR mode of the VrMediaPlayer singleton
     * together; exitVrMode changes both in one call.
     */
    public static class VrHelper {
        public boolean isVrMode;

        /** Turns the player back to the flat view. */
        public void exitVrMode() {
            isVrMode = false;
            VrMediaPlayer.getInstance().setVrMode(false);
        }
    }

    /**
     * Stops playback in the fragment without removing the fragment.
     */
    public void resetPlayer() {
        playerFragment.letMediaPlayDo(VrVideoPlayerFragment.PlayAction.STOP);
    }

    /**
     * Builds a new bridge bound to the handler on every call and loads webUrl after
     * appendWebParams rewrites it in place, so callers that load a new item set a fresh base URL
     * first, as onNewPlayInfo and onRestoreState do.
     */
    private void loadWebPage() {
        jsBridge = new ProxyBridge<>(context, handler);
        webUrl = CommonUtils.appendWebParams(this, webUrl);
        prepareWebView();
        liveLoading.setVisibility(View.GONE);
        liveRefreshLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webLoading.setVisibility(View.VISIBLE);
        webProgress.setVisibility(View.VISIBLE);
        // Page script reaches the bridge under the name "mAndroid"; the bridge posts its work back
        // through handler, which runs it on the UI thread.
        webView.addJavascriptInterface(jsBridge, "mAndroid");

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The spinner goes away on the first progress callback; from then on the progress
                // bar tracks the load.
                webLoading.setVisibility(View.GONE);
                // A new load after a finished one shows the progress bar again and hides the black
                // line, which only shows once a load reaches 100.
                if (newProgress < 100
                        && webProgress.getVisibility() == View.GONE) {
                    webProgress.setVisibility(View.VISIBLE);
                    webBlackLine.setVisibility(View.GONE);
                }

                webProgress.setProgress(newProgress);
                if (newProgress >= 100) {
                    // 只上报首次加载完成的耗时
                    if (!loadReported) {
                        loadEndTime = System.currentTimeMillis();
                        // Example: created at 0 ms and first fully loaded at 2300 ms, the report
                        // carries code 414 and 2300 for this contentId and URL.
                        ActionReport actionReport = new ActionReport(414,
                                contentId,
                                (int) (loadEndTime - startTime));

                        actionReport.setUrl(webUrl);
                        ActionReportManager.getInstance().getActionReports().add(actionReport);
                        loadReported = true;
                    }

                    webProgress.setVisibility(View.GONE);
                    webBlackLine.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.loadUrl(webUrl);
    }

    /**
     * 初始化控件的监听
     */
    private void bindViews() {
        webView = (MyWebView) findViewById(R.id.webview_videodetail);
        webProgress = (ProgressBar) findViewById(R.id.pb_detail_webview);
        webBlackLine = findViewById(R.id.webview_black_line);
        downloadButton = (RadioButton) findViewById(R.id.rbtn_menu_download);
        // Download stays hidden until detailCallback decides from the detail response whether
        // downloads are allowed.
        downloadButton.setVisibility(View.GONE);

        commentInputLayout = (LinearLayout) findViewById(R.id.comment_input_lin);
        commentInput = (EditText) findViewById(R.id.comment_input_et);
        commentSendButton = (Button) findViewById(R.id.comment_sender_btn);

        tryOrderButton = (Button) findViewById(R.id.btn_try_to_see_order);
        priceText = (AlwaysMarqueeTextView) findViewById(R.id.tv_price);
        moreChooseText = (TextView) findViewById(R.id.tv_more_choose);
        bottomRadioGroup = (RadioGroup) findViewById(R.id.fragment_radioGroup_bottom);

        bottomLayout = (LinearLayout) findViewById(R.id.fragment_ll_bottom);
        orderLayout = (LinearLayout) findViewById(R.id.ll_order);
        orderPriceText = (TextView) findViewById(R.id.tv_order_price);
        reAuthText = (TextView) findViewById(R.id.video_detail_player_btn_reAuth);

        playerLayout = (RelativeLayout) findViewById(R.id.video_detail_player_layout);
        refreshButton = (Button) findViewById(R.id.refresh_bt);

        liveRefreshLayout = (RelativeLayout) findViewById(R.id.live_interact_refresh_layout);

        tabViewPager = (ViewPager) findViewById(R.id.live_interact_tab_viewflow);
        liveShowLayout = (RelativeLayout) findViewById(R.id.live_interact_showview);
        liveLoading = (ProgressBar) findViewById(R.id.live_interact_loading);
        webLoading = (ProgressBar) findViewById(R.id.pb_webview_loading);

        favourButton = (RadioButton) findViewById(R.id.rbtn_menu_favour);

        adContainer = (RelativeLayout) findViewById(R.id.rl_ad);

        foldImage = (ImageView) findViewById(R.id.fold);
        definitionText = (TextView) findViewById(R.id.selectdefinition);

        closeDefinitionButton = (Button) findViewById(R.id.btn_close_definiton);
        definitionLayout = (LinearLayout) findViewById(R.id.linearLayout_selectdefinition);

        menuLayout = (RelativeLayout) findViewById(R.id.setmenu);
        // Hidden at start; onDownloadClick shows it and the close-definition button hides it
        // again.
        menuLayout.setVisibility(View.GONE);

        floatView = (RelativeLayout) findViewById(R.id.float_view);
        floatTitle = (TextView) findViewById(R.id.flv_title);
        floatButton = (Button) findViewById(R.id.flv_btn);
        floatDescription = (TextView) findViewById(R.id.flv_dec);

        /**
         * 绑定监听事件
         */
        closeDefinitionButton.setOnClickListener(this);
        definitionLayout.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        moreChooseText.setOnClickListener(this);
        reAuthText.setOnClickListener(this);
        tryOrderButton.setOnClickListener(this);

        bottomRadioGroup.setOnCheckedChangeListener(this);

        // Read once; updateLayoutParams then positions the reauthorize text from these two values.
        screenHeight = StateViewManager.getInstance().getScreenHeight();
        screenWidth = StateViewManager.getInstance().getScreenWidth();
        updateLayoutParams();
        reAuthText.setVisibility(View.VISIBLE);

        // parentContentId falls back to the item's own contentId when the "parentContentid" extra
        // is empty, and parentSiteFolderId to "siteFolderId" the same way; getExtras() has to be
        // non-null here.
        if (TextUtils.isEmpty(getIntent().getExtras().getString(
                "parentContentid")))
            parentContentId = getIntent().getExtras().getString("contentId");
        else
            parentContentId = getIntent().getExtras().getString(
                    "parentContentid");
        if (TextUtils.isEmpty(getIntent().getExtras().getString(
                "parentSiteFolderId")))
            parentSiteFolderId = getIntent().getExtras().getString(
                    "siteFolderId");
        else
            parentSiteFolderId = getIntent().getExtras().getString(
                    "parentSiteFolderId");

        // For a JSON launch the parent is the contentId parsed in onCreate, which works because
        // onCreate fills videoInfo before calling bindViews.
        if (getIntent().getExtras().containsKey("params")) {
            parentContentId = videoInfo.getString("contentId");
        }

        NetworkUtil.showMobileWarning(context, 2);
    }

    /**
     * Turns a fetched list into episodes once per firstLoad, choosing by code, the clickParam: 0
     * and 6 use a list supplied by the intent without playing, 3 and 4 build the list from the
     * response and start playback, and other codes only hide the episode area.
     */
    public void onEpisodesFetched(List<VideoBeans> response, int code, boolean order) {
        if (firstLoad) {
            firstLoad = false;
            switch (code) {
                case 0:
                case 6:
                    episodes = new ArrayList<>();
                    // With "series_id" the list comes from the intent's "series_list" and that
                    // index picks the item, e.g. series_id 2 selects the third entry's contentId
                    // and folder. Without the extra the list stays empty.
                    if (getIntent().hasExtra("series_id")) {
                        seriesList = getIntent().getParcelableArrayListExtra("series_list");
                        for (int i = 0; i < seriesList.size(); i++) {
                            VideoDetailItem item = new VideoDetailItem();
                            item.setContentId(seriesList.get(i).getContentId());
                            item.setProductId(seriesList.get(i).getProductId());
                            item.setTitle(seriesList.get(i).getTitle());
                            episodes.add(item);
                        }
                        videoInfo.putInt("indexid",
                                getIntent().getIntExtra("series_id", 1));

                        contentId = episodes.get(getIntent().getIntExtra("series_id", 1))
                                .getContentId();
                        siteFolderId = seriesList
                                .get(getIntent().getIntExtra("series_id", 1))
                                .getSitefolderid();
                        videoInfo.putString("contentId", contentId);
                        videoInfo.putString("siteFolderId", siteFolderId);
                    }
                    episodeVisible = false;
                    break;
                case 3:
                case 4: {
                    orderAscending = order;
                    episodes = new ArrayList<>();
                    for (int i = 0; i < response.size(); i++) {
                        VideoBeans episode = response.get(i);
                        VideoDetailItem item = new VideoDetailItem();
                        item.setContentId(episode.getContentId());
                        // Every item records the total list size as its series count.
                        item.setSeriescount(response.size());
                        item.setProductId(episode.getProductId());
                        item.setSeriesId(episode.getSeriesId());
                        item.setTitle(episode.getTitle());
                        item.setShowNum(String.valueOf(episode.getSeriesId()));
                        episodes.add(item);
                        // For a launch from the live interactive page, the item whose contentId
                        // equals the launch contentId, ignoring case, becomes the initial episode.
                        if (getIntent().hasExtra("from_live_interactive") && getIntent().getExtras()
                                .getString("contentId").equalsIgnoreCase(episode.getContentId())) {
                            initialEpisodeIndex = i;
                        }
                    }
                    String newpid = parentContentId;
                    episodeVisible = true;

                    String newcid;
                    // Otherwise the current contentId is matched exactly; with ids [a, b, c] and
                    // contentId b, index is 1. If nothing matches, index stays 0 and the first
                    // episode's id is played.
                    if (!getIntent().hasExtra("from_live_interactive")) {
                        int index = 0;
                        for (int i = 0; i < response.size(); i++) {
                            if (contentId.equals(response.get(i).getContentId())) {
                                index = i;
                                break;
                            }
                        }
                        newcid = response.get(index).getContentId();
                        // Keeps a position found by the live interactive search and only falls
                        // back to index when none was found.
                        initialEpisodeIndex = (initialEpisodeIndex != -1) ? initialEpisodeIndex : index;
                    } else {
                        newcid = getIntent().getExtras().getString("contentId");
                        contentId = newcid;
                        siteFolderId = getIntent().getExtras().getString("siteFolderId");
                    }

                    videoInfo.putBoolean("orderBy", orderAscending);
                    videoInfo.putBoolean("episodevisiable", episodeVisible);
                    videoInfo.putString("contentId", newcid);
                    videoInfo.putString("parentContentid", newpid);
                    // episodes was created as an ArrayList above, so the raw cast holds.
                    videoInfo.putParcelableArrayList("episodes", (ArrayList) episodes);
                    videoInfo.putString("siteFolderId", siteFolderId);
                    videoInfo.putString("parentSiteFolderId", parentSiteFolderId);

                    // Series playback starts here once the list and all keys are in videoInfo.
                    authAndPlay(videoInfo);
                    break;
                }
                default:
                    episodeVisible = false;
                    videoInfo.putBoolean("episodevisiable", episodeVisible);
                    break;
            }
        }
    }

    /**
     * Reads the current configuration into isLandscape, orientationMode and orientationCode; in
     * any other configuration they keep false and 0. The sensor listener is enabled only when the
     * device can detect orientation; onResume and onPause enable and disable it again.
     */
    private void initOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            orientationMode = 2;
            orientationCode = 0;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
            orientationMode = 1;
            orientationCode = 1;
        }
        orientationListener = new VideoOrientationListener(this, SensorManager.SENSOR_DELAY_NORMAL);

        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    private void addPlayerFragment(Bundle arguments) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();

        // The player fragment is added only once, under the tag "A". Later calls with a fragment
        // already present (e.g. one restored with the activity) only keep it as playerFragment,
        // even when new arguments are passed.
        VrVideoPlayerFragment restored = (VrVideoPlayerFragment) getSupportFragmentManager()
                .findFragmentByTag(PLAYER_FRAGMENT_TAG);
        if (restored != null) {
            playerFragment = restored;
        } else {

            // openType goes to PlayerFactory before the fragment is created, so the new fragment
            // picks its player from it.
            if (arguments != null && arguments.containsKey("openType")) {
                PlayerFactory.setOpenType(arguments.getInt("openType"));
            }

            playerFragment = VrVideoPlayerFragment.newInstance();
            playerFragment.setPlayerListener((IMediaPlayer.PlayerBridge) this);
            playerFragment.setPlayStateListener((MediaPlayerListener) this);

            // 第一次需要清空参数
            if (firstPlayerInit) {
                playerFragment.setArguments(null);
                firstPlayerInit = false;
            } else {
                playerFragment.setArguments(arguments);
            }

            playerFragment.setPortraitScale(LANDSCAPE_RATIO);
            playerFragment.setUseAltController(false);
            playerFragment.setEnableAutoHide(true);
            playerFragment.setLongClickListener(longClickListener);
            fragmentTransaction.add(R.id.video_detail_player_layout,
                    playerFragment, PLAYER_FRAGMENT_TAG);

            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            // commitAllowingStateLoss lets the add run even after state has been saved; the add is
            // skipped once the fragment manager is destroyed.
            if (!getSupportFragmentManager().isDestroyed()) {
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Switches to another item unless a trial is running, in which case the last order is retried
     * and full screen is requested. Types "3" and "4" are authorized here; others only have their
     * ids read, and initLiveTabs below authorizes them once clearEpisodeState has dropped the old
     * tabs.
     */
    public void onNewPlayInfo(Bundle playInfo) {
        if (!orderRequester.trialMode) {
            playerFragment.fullScreenRequested = false;

            if (playInfo != null && NetworkUtil.isNetworkAvailable(context)) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                resetPlayState();
                // String.valueOf accepts the key stored as int or String; a missing key gives
                // "null", which falls to readParams.
                String playType = String.valueOf(playInfo.get("clickParam"));
                if ("3".equals(playType) || "4".equals(playType)) {
                    authAndPlay(playInfo);
                } else {
                    readParams(playInfo);
                }
                clearEpisodeState();
                initLiveTabs(playInfo);
                // initLiveTabs has already written the parsed int clickParam into playInfo, and
                // putAll carries it into the cleared videoInfo.
                videoInfo.clear();
                videoInfo.putAll(playInfo);
                // H5 mode rebuilds the page address from the new contentId before loading it.
                if (isH5Mode) {
                    webUrl = ServerConfig.getInstance().getH5Host()
                            + ServerConfig.getInstance().getVrPath()
                            + playInfo.getString("contentId") + ".html";
                    loadWebPage();
                }
            }
        } else {
            playerFragment.fullScreenRequested = true;
            orderRequester.retryLastOrder();
        }
    }

    /**
     * Parses a page request such as
     * {"action":"doEpisodePlay","contentId":"c2","successCb":"app.ok"}, stores valid callback
     * names, then runs doEpisodePlay, doCollect or doLivePlay, matched ignoring case. Other
     * actions are ignored, and a missing "action" key throws a JSONException that is caught and
     * printed.
     */
    public void handleJsAction(String action) {
        try {
            JSONObject js = new JSONObject(action);
            String type = js.getString("action");
            // The raw text is searched for the key before reading it, so a request without
            // callbacks keeps the names from earlier requests.
            if (action.contains("successCb")) {
                String callback = js.getString("successCb");
                if (isCallbackName(callback))
                    successCallback = callback;
            }
            if (action.contains("errorCb")) {
                String callback = js.getString("errorCb");
                if (isCallbackName(callback))
                    errorCallback = callback;
            }
            if (StringUtils.isEmpty(type))
                return;
            if (type.equalsIgnoreCase("doEpisodePlay")) {
                String targetContentId = js.getString("contentId");
                jsEpisodePlay = true;
                playEpisode(targetContentId);
            } else if (type.equalsIgnoreCase("doCollect")) {
                doCollect();
            } else if (type.equalsIgnoreCase("doLivePlay")) {
                playLivePeriod(js);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * null fails; any other name must match JS_CALLBACK_NAME as a whole.
     */
    private static boolean isCallbackName(String name) {
        return name != null && JS_CALLBACK_NAME.matcher(name).matches();
    }

    /**
     * Adds a stay-time report with code 415 from JSON such as {"time":"12"}, which reports 12 for
     * the current contentId and page URL; without "time" nothing is added.
     */
    public void reportStayTime(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("time")) {
                ActionReport report = new ActionReport(415, contentId, Integer.parseInt(object.getString("time")));
                report.setUrl(webUrl);
                ActionReportManager.getInstance().getActionReports().add(report);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 被管理界面的js调用，用来播放指定时间段的视频
     */
    public void playLivePeriod(JSONObject js) {
        try {
            Bundle playInfo = new Bundle();
            playInfo.putString("contentId", js.getString("contentId"));
            playInfo.putString("productId", js.getString("productId"));
            // With both times given: when TimeUtils.isBeforeNow holds for both, time-shift
            // playback with ptype 2 is authorized; when the start is before now and the end after,
            // live playback with ptype 3; a start after now plays nothing. Without both times it
            // plays live.
            if (js.has("startTime") && js.has("endTime")) {
                // The times are expected in "yyyy-MM-dd HH:mm:ss", the format authTimePlay
                // converts from.
                String startTime = js.getString("startTime");
                String endTime = js.getString("endTime");

                if (TimeUtils.isBeforeNow(startTime)
                        && TimeUtils.isBeforeNow(endTime)) {
                    playInfo.putString("startTime", startTime);
                    playInfo.putString("endTime", endTime);
                    playInfo.putString("ptype", "2");
                    authTimePlay(playInfo);
                } else if (TimeUtils.isBeforeNow(startTime)
                        && TimeUtils.isAfterNow(endTime)) {
                    playInfo.putString("ptype", "3");
                    authOrderPlay(playInfo);
                }
            } else {
                playInfo.putString("ptype", "3");
                authOrderPlay(playInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * js调用的接口方法，用来播放视频集列表中对应contentId的视频
     */
    public boolean playEpisode(String targetContentId) {
        // During a trial with a loaded list, choosing an episode retries the last order instead of
        // playing.
        if (orderRequester.trialMode && episodes != null && !episodes.isEmpty()) {
            orderRequester.retryLastOrder();
            playerFragment.fullScreenRequested = true;
        } else {
            playerFragment.fullScreenRequested = false;
            isRefreshExp = false;
            // Each new request starts with no match and with the menu, popup and play mode reset.
            currentEpisodeIndex = -1;
            resetPlayState();
            // Matching is case-insensitive. When no episode matches, currentEpisodeIndex stays -1
            // and nothing is played.
            if (episodes != null && !episodes.isEmpty() && episodeVisible
                    && !TextUtils.isEmpty(targetContentId)) {
                for (int i = 0; i < episodes.size(); i++) {
                    if (targetContentId
                            .equalsIgnoreCase(episodes.get(i)
                                    .getContentId())) {
                        currentEpisodeIndex = i;
                        initialEpisodeIndex = i;
                        seriesId = episodes.get(i).getSeriesId();
                        break;
                    }
                }
                if (currentEpisodeIndex == -1) {
                    return false;
                }
                // Offline, only series types 3 and 4 carry on to play.
                if (!NetworkUtil.isNetworkAvailable(context) && clickParam != 4 && clickParam != 3) {
                    return false;
                }
                isRefreshExp = false;
                episodeVisible = true;
                Bundle params = new Bundle();
                params.putString("contentId", episodes.get(currentEpisodeIndex)
                        .getContentId());
                params.putString("productId", episodes.get(currentEpisodeIndex)
                        .getProductId());
                params.putString("title", episodes.get(currentEpisodeIndex)
                        .getTitle());
                params.putString("description", episodes
                        .get(currentEpisodeIndex).getDescription());
                // The cover prefers imgM7 and falls back to himgM7 when it is empty.
                params.putString(
                        "cover",
                        TextUtils.isEmpty(episodes
                                .get(currentEpisodeIndex).getImgM7()) ?
                                episodes.get(currentEpisodeIndex)
                                        .getHimgM7() :
                                episodes.get(currentEpisodeIndex)
                                        .getImgM7());
                params.putInt("clickParam", clickParam);
                params.putBoolean("isRefreshExp", isRefreshExp);
                params.putBoolean("episodevisiable", episodeVisible);
                params.putBoolean("orderBy", orderAscending);
                params.putParcelableArrayList("episodes", (ArrayList) episodes);
                params.putString("siteFolderId", episodes
                        .get(currentEpisodeIndex).getSitefolderid());
                orderRequester.setResumePlay(false);
                authAndPlay(params);
                // initLiveTabs only rebuilds when tabs are empty, so within one list it mostly
                // shows the current tabs again.
                initLiveTabs(params);
                // Every path of this method returns false.
                return false;
            }
            // In H5 mode with no list loaded, the page's contentId is played directly.
            if (episodes == null && isH5Mode && !TextUtils.isEmpty(targetContentId)) {
                isRefreshExp = false;
                episodeVisible = true;
                Bundle params = new Bundle();
                params.putString("contentId", targetContentId);
                orderRequester.setResumePlay(false);
                authAndPlay(params);
                initLiveTabs(params);
            }
        }
        return false;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Shows the loading dialog only while the loading flag is set and the page is resumed; each
     * call builds a new dialog and keeps only the latest reference.
     */
    void showLoading(Context context, String content) {
        if (isResumed() && isLoading()) {
            loadingDialog = LoadingDialog.show(context, "", content);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
    }

    /**
     * Dismisses and forgets the dialog; when none is showing, the call does nothing.
     */
    final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    final void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * 读取bundle传递过来的参数
     */
    private void readParams(Bundle params) {
        productId = params.getString("productId");
        indexId = params.getString("indexid");
        // getInt returns 0 when the key is missing or holds a String, as it does after a JSON
        // launch until initLiveTabs writes the int.
        clickParam = params.getInt("clickParam");
        contentId = params.getString("contentId");
        siteFolderId = params.getString("siteFolderId");
        recommendId = params.getString("recommendid");
        // Parent ids are only overwritten by non-empty values, so they survive bundles that lack
        // them; the other fields become null when their key is missing.
        if (!TextUtils.isEmpty(params.getString("parentContentid"))) {
            parentContentId = params.getString("parentContentid");
        }
        if (!TextUtils.isEmpty(params.getString("parentSiteFolderId"))) {
            parentSiteFolderId = params.getString("parentSiteFolderId");
        }
    }

    /**
     * 播放前查询是否需要提示4G网络
     */
    public void authAndPlay(final Bundle params) {
        LogUtils.debug(TAG, "do4GNoticeAuthPlay");

        // readParams runs first, so the notice request and every step after it use the new ids.
        readParams(params);

        notice4GRequester.requestNotice(contentId,
                productId, new ResponseCallback() {
                    @Override
                    public void onRequestSuccess(int requestCode,
                                                 Object result) {
                        onSuccess(requestCode,
                                (ResponseInfo) result);
                    }

                    public void onSuccess(int requestCode,
                                          ResponseInfo<Notice4GInfoBean> response) {
                        // Only isOpen 1 shows the notice; both the OK button and the title action
                        // continue to playVideo with the same bundle.
                        if (response.getInfo() != null
                                && response.getInfo().getIsOpen() == 1) {
                            Notice4GInfoBean noticeInfo = response
                                    .getInfo();
                            View view = new Notice4GViewBuilder()
                                    .build(noticeInfo);
                            DialogFragment df = new DialogFragment();
                            df.setTitle(getResources().getString(R.string.warning))
                                    .setContentView(view)
                                    .setButton(1,
                                            getResources().getString(R.string.ok),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    playVideo(params);
                                                }
                                            })
                                    .setTitleListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            playVideo(params);
                                        }
                                    });
                            // The dialog only appears while the page is resumed; playVideo is then
                            // reached through its buttons.
                            if (isResumed()) {
                                df.show(getSupportFragmentManager(), "get4GNoticeInfo");
                            }
                        } else {
                            playVideo(params);
                        }
                    }

                    @Override
                    public void onRequestFail(int requestCode,
                                              Response response) {
                        // A failed notice request does not block playback.
                        playVideo(params);
                    }
                }, new BasicNameValuePair("siteFolderId", siteFolderId));
    }

    /**
     * 鉴权操作后获取url进行播放
     *
     * @param params
     */
    public void playVideo(Bundle params) {
        // authType 0 marks on-demand playback; authOrderPlay uses 1 and authTimePlay 2. The bundle
        // is also stored in AppState.
        if (params != null) {
            params.putInt("authType", 0);
            AppState.getInstance().setBundle(params);
        }

        final Bundle authParams = new Bundle();
        // With a null bundle, authParams copies videoInfo and the id fields keep the values of the
        // last readParams, as in onNewIntent and after login.
        if (params != null) {
            authParams.putAll(params);
        } else
            authParams.putAll(videoInfo);

        if (params != null && params.containsKey("contentId")) {
            readParams(params);
        }

        // A new authorization ends any trial state before it starts.
        orderRequester.trialMode = false;
        orderRequester.setTryLookId(seriesId);
        orderRequester.authPlay(playMode, this, contentId, recommendId,
                productId, new OrderRequester.OrderCallback() {

                    @Override
                    public void onAuthSuccess(int code, String output) {
                        hasDoAuthPlay = true;
                        // The second argument is true only for push playback, which makes
                        // requestPlayInfo retry once.
                        if (output != null)
                            requestPlayInfo(
                                    output,
                                    "push".equals(authParams
                                            .getString("auth_action")),
                                    new BasicNameValuePair("siteFolderId",
                                            siteFolderId));
                    }

                    // A null error is ignored; others go to handleError, which may open the login
                    // screen.
                    @Override
                    public void onError(Response error) {
                        if (error != null) {
                            handleError(error);
                        }
                    }

                    /**
                     * 鉴权失败
                     */
                    @Override
                    public void onAuthFail(AuthBean result) {
                        // The failed result is kept in authBean for the reauthorize button and the
                        // product dialog.
                        if (result != null) {
                            authBean = result;
                            showProductInfo(result);
                        }
                    }

                    /**
                     * 鉴权成功
                     */
                    @Override
                    public void onAuthPass(AuthBean result,
                                           OrderRequester tools) {
                        // BaseApplication.enabled is a one-shot switch, set by the back key in
                        // onKeyDown: the next authorization pass shows the countdown and clears
                        // it, later passes continue playback at once.
                        if (BaseApplication.enabled) {
                            BaseApplication.enabled = false;
                            showFloatCountdown(result, tools);
                        } else {
                            tools.continuePlay(result, 1, null);
                        }
                    }
                }, siteFolderId);
    }

    /**
     * 鉴权成功显示倒计时界面
     *
     * @param result
     */
    public void showFloatCountdown(final AuthBean result,
                                   final OrderRequester tools) {
        // Shows the countdown overlay; any tap stops the timer and continues at once, and the end
        // of the countdown continues too. E.g. a delay of 5000 ms first shows 5 followed by the
        // float_option text, then the whole seconds left at each tick.
        floatView.setVisibility(View.VISIBLE);
        floatView = (RelativeLayout) findViewById(R.id.float_view);
        floatTitle = (TextView) findViewById(R.id.flv_title);
        floatButton = (Button) findViewById(R.id.flv_btn);
        floatDescription = (TextView) findViewById(R.id.flv_dec);
        floatTimer = new FloatCountDownTimer(
                result.getFloatConfig().getDelayTime(), ONE_SECOND_MS,
                result, tools, floatDescription);
        FloatClickListener fcl = new FloatClickListener(result,
                tools, floatTimer);

        floatView.setOnClickListener(fcl);
        floatTitle.setOnClickListener(fcl);
        floatButton.setOnClickListener(fcl);
        floatDescription.setOnClickListener(fcl);

        floatTitle.setText(result.getFloatConfig().getMsgInfo());
        floatDescription.setText(result.getFloatConfig()
                .getDelayTime()
                / ONE_SECOND_MS
                + getResources().getString(
                R.string.float_option));
        floatTimer.start();
    }

    /**
     * 显示需要支付的价格，并激活点击鉴权按钮
     *
     * @param result
     */
    public void showProductInfo(final AuthBean result) {
        if (result != null) {
            products = result.getProducts();
            if (products != null && !products.isEmpty()) {
                AuthBean.Product info = products.get(0);
                if (info != null) {
                    // The more-choices link only shows when there is more than one product.
                    if (1 == products.size()) {
                        moreChooseText.setVisibility(View.GONE);
                    } else {
                        moreChooseText.setVisibility(View.VISIBLE);
                    }
                    /**
                     * 立即购买
                     */
                    reAuthText.setText(getString(R.string.order_sure_order_watch));

                    reAuthText.setVisibility(View.VISIBLE);
                    priceText.setVisibility(View.VISIBLE);
                    String period = StateViewManager.getInstance().getContext()
                            .getString(R.string.per_month);
                    int purchaseType = info.getPurchaseType();
                    // Purchase types 1 and 3 get the per-time suffix, all others per-month.
                    if (purchaseType == 1 || purchaseType == 3)
                        period = StateViewManager.getInstance().getContext()
                                .getString(R.string.per_time);

                    // The fee is divided by 100 in integer arithmetic: 1500 shows 15, and 1550
                    // also shows 15.
                    priceText.setText(getString(R.string.order_need_order)
                            + info.getProductName()
                            + (info.getFee() / 100) + period);
                }
            }
        }
    }

    /**
     * Creates the product chooser once and, on selection, orders the product, with a second
     * confirmation when the product asks for one; the popup becomes currentPopup so clicks and
     * back dismiss it.
     */
    private void showProductDialog() {
        if (productDialog == null)
            productDialog = new OrderChoicePopup(context,
                    authBean);
        productDialog
                .setOnProductSelectListener(new OrderChoicePopup.OnProductSelectListener() {
                    @Override
                    public void onProductSelected(AuthBean.Product product) {
                        dismissPopup(currentPopup);
                        if (product.isSecondConfirm()) {
                            orderRequester.orderWithConfirm(
                                    authBean, product);
                        } else
                            orderRequester.orderProduct(
                                    product);
                    }
                });
        productPopup = productDialog.getPopup();
        currentPopup = productPopup;
    }

    /**
     * Only type "1" asks for history; the first entry's played time in seconds becomes
     * milliseconds, e.g. 95 gives playTime 95000, and playback continues through playWithAd. Any
     * type hides the reauthorize text.
     */
    public void requestPlayHistory(String type, String targetContentId, String targetProductId, int count,
                                   final Bundle params) {
        if ("1".equals(type)) {
            try {
                playInfoRequester.requestPlayHistory(type, targetContentId, targetProductId, count,
                        new ResponseCallback() {
                            @Override
                            public void onRequestSuccess(int requestCode, Object result) {
                                onSuccess(requestCode, (ResponseInfo) result);
                            }

                            @Override
                            public void onPreRequest(int requestCode) {
                            }

                            public void onSuccess(int requestCode,
                                                  ResponseInfo<ArrayList<HistoryTimeEntity.HistoryTimeInfo>> response) {
                                if (response != null) {
                                    ArrayList<HistoryTimeEntity.HistoryTimeInfo> history = response.getInfo();
                                    int playTime = history != null && history.size() > 0
                                            ? history.get(0).getPlayedtime() * 1000 : 0;
                                    params.putInt("playTime", playTime);
                                    playWithAd(params);
                                }
                            }

                            @Override
                            public void onRequestFail(int requestCode, Response response) {
                                // Code 917 sends the user to login instead of playing; any other
                                // failure still plays, without a resume time.
                                if (917 == response.getCode()) {
                                    tipToast.show(response.getMsg().toString(), 0);
                                    startActivity(new Intent(VrVideoDetailNewActivity.this,
                                            LoginAndRegisterActivity.class));
                                } else {
                                    if (isResumed()) {
                                        LogUtils.debug(VrVideoDetailNewActivity.class.getSimpleName(),
                                                "response = " + response);
                                    }
                                    playWithAd(params);
                                }
                            }
                        });
            } catch (Exception e) {
            }
        }
        reAuthText.setVisibility(View.GONE);
    }

    /**
     * Writes only when the key is missing, its value is empty or overwrite is true; e.g. with
     * "title" set to "A", putParam("title", "B", false) keeps "A".
     */
    public void putParam(String key, String value, boolean overwrite) {
        if (videoInfo != null && (!videoInfo.containsKey(key) || TextUtils.isEmpty(videoInfo.getString(key))
                || overwrite)) {
            videoInfo.putString(key, value);
        }
    }

    /**
     * Stops the current playback, makes params the new videoInfo object, shows the pre-roll when
     * the response opened one with pictures, then either hands a push to PushActivity or starts
     * the player.
     */
    public void playWithAd(Bundle params) {
        int index = 0;
        playerFragment.dismissAllPopups();
        playerFragment.letMediaPlayDo(VrVideoPlayerFragment.PlayAction.STOP);
        this.videoInfo = params;
        adContainer.removeAllViews();
        if (params.getInt("isOpenAd") == 1 && params.getParcelable("adInfo") != null) {
            AdInfo adInfo = (AdInfo) params.getParcelable("adInfo");
            if (adInfo.getAdPicInfo() != null && adInfo.getAdPicInfo().size() > 0) {
                showAd(adInfo, params.getInt("length"));
            }
        }
        // Push playback pauses the local player and passes the bundle and ids to PushActivity; the
        // ids are also left in ShareParams.
        if ("push".equals(params.getString("auth_action"))) {
            MediaPlayerManager.getInstance().pause();
            Intent intent = new Intent(this, PushActivity.class);
            intent.putExtra("video_infos", params);
            ShareParams.pushContentId = contentId;
            ShareParams.pushProductId = productId;
            intent.putExtra("contentId", contentId);
            intent.putExtra("productId", productId);
            startActivity(intent);
        } else {
            if (this.videoInfo.getParcelableArray("VideoPlayArray") != null) {
                int length = this.videoInfo.getParcelableArray("VideoPlayArray").length;
                VideoPlayInfo.VideoPlay[] plays = new VideoPlayInfo.VideoPlay[length];
                LogUtils.info(TAG, "VODVideos.lenth = " + length);
                for (; index < length; index++) {
                    plays[index] = (VideoPlayInfo.VideoPlay) this.videoInfo.getParcelableArray("VideoPlayArray")[index];
                }
            }
            startPlayer(params);
        }
    }

    /**
     * Skipped for the VR player. The ad keeps the 800X480 shape: landscape uses the full screen
     * height, portrait 38 percent of it; e.g. 1920 gives a height of 729 and a width of
     * 800*729/480 = 1215.
     */
    private void showAd(AdInfo info, int length) {
        if (!(playerFragment.getMediaPlayer() instanceof VrMediaPlayer)) {
            adView = new AdView(context, info, length, this, this, contentId);
            adContentView = adView.getAdView();
            adView.setOrientation(getRequestedOrientation());
            if (isLandscape) {
                int height = StateViewManager.getInstance().getScreenHeight();
                adView.setAdSize(ResolutionSpec.of("800X480").getWidth() * height
                        / ResolutionSpec.of("800X480").getHeight(), height);
            } else {
                int height = (int) (0.38F * StateViewManager.getInstance().getScreenHeight());
                adView.setAdSize(ResolutionSpec.of("800X480").getWidth() * height
                        / ResolutionSpec.of("800X480").getHeight(), height);
            }
            reAuthText.setVisibility(View.GONE);
            UserBean user = AppState.getInstance().getUser();
            // The pre-roll only shows for network type 1 and user type 3 with subtype 1; otherwise
            // hideAdView removes it at once and playback goes on.
            if (NetworkUtil.getNetworkType() == 1 && user.getUserType() == 3 && user.getSubType() == 1) {
                adContainer.addView(adContentView);
                adContainer.setVisibility(View.VISIBLE);
                adContainer.setGravity(Gravity.CENTER);
                ActionReport report = new ActionReport(79, contentId);
                ActionReportManager.getInstance().getActionReports().add(report);
                // Ad mode is set on whichever player type is in use, the sys player or the Ijk
                // player.
                if (playerFragment.getMediaPlayer() instanceof MediaPlayerSys) {
                    ((MediaPlayerSys) playerFragment.getMediaPlayer()).setAdMode(true);
                    LogUtils.debug(TAG, "set MediaplayerSys isAdMode is true");
                } else if (playerFragment.getMediaPlayer() instanceof IjkVideoPlayer) {
                    ((IjkVideoPlayer) playerFragment.getMediaPlayer()).setAdMode(true);
                    LogUtils.debug(TAG, "set MediaplayerVLC isAdMode is true");
                }
            } else {
                hideAdView();
            }
        }
    }

    /**
     * Hides the order prompts, shows or clears the VIP tip, adds episode and parent data to the
     * bundle and reloads the fragment; clickParam goes in as a String here. When an initial
     * episode is known, the tabs highlight it.
     */
    public void startPlayer(Bundle bundle) {
        if (bundle != null) {
            reAuthText.setVisibility(View.GONE);
            moreChooseText.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
            playerFragment.fullScreenRequested = false;
            if (playerFragment != null) {
                String contentType = detailItem.getContentType(clickParam);
                // When tips are off, any earlier tip is closed and dropped.
                if (AppState.TipConfig.getInstance().isVipTipEnabled()) {
                    if (vipTipDialog == null) {
                        vipTipDialog = new TryLookPopup(this);
                    }
                    LogUtils.debug(TAG, "VIDEO_LENGTH:--->" + bundle.getInt("length"));
                    vipTipDialog.computeFlags(clickParam, AppState.getInstance().isRemembered(), bundle.getInt("length"));
                    vipTipDialog.setCallback(this);
                    vipTipDialog.showTip();
                } else if (vipTipDialog != null) {
                    vipTipDialog.dismiss();
                    vipTipDialog = null;
                }
                bundle.putBoolean("episodevisiable", episodeVisible);
                bundle.putString("parentContentid", parentContentId);
                bundle.putString("parentSiteFolderId", parentSiteFolderId);
                bundle.putString("clickParam", String.valueOf(clickParam));
                bundle.putString("contenttype", contentType);
                playerFragment.reloadPlayback(bundle);
            }
            if (initialEpisodeIndex != -1 && pagerAdapter != null) {
                pagerAdapter.setSelectedPosition(initialEpisodeIndex);
                pagerAdapter.notifyTabChanged(playMode, clickParam);
            }
        }
    }

    /**
     * Places the reauthorize text by fractions of the screen. With a portrait snapshot of
     * 1080x1920, portrait margins are 432 left and 460 top, landscape ones 864 and 486, since the
     * two sizes swap roles there.
     */
    private void updateLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isLandscape) {
            params.setMargins((int) (screenHeight * 0.45), (int) (screenWidth * 0.45), 0, 0);
        } else {
            params.setMargins((int) (screenWidth * 0.4), (int) (screenHeight * 0.24), 0, 0);
        }
        reAuthText.setLayoutParams(params);
    }

    /**
     * Builds tabs only when tabs are null or empty, then shows them unless param is 6. Non-series
     * types are authorized here: 6 waits for its detail in loadVideoDetail, others go straight to
     * authAndPlay; series play later from the episode list.
     */
    private void initLiveTabs(Bundle bundle) {
        if (bundle != null) {
            int param = 0;
            if (ListUtils.isEmpty(tabs)) {
                if (bundle.containsKey("clickParam")) {
                    try {
                        // getString returns null for an int value and Integer.parseInt(null)
                        // throws NumberFormatException, so an int clickParam falls back to the
                        // field's value.
                        param = Integer.parseInt(bundle.getString("clickParam"));
                    } catch (NumberFormatException e) {
                        param = clickParam;
                        e.printStackTrace();
                    }
                }
                // Writes the parsed int back into both bundles, so later getInt calls find it.
                bundle.putInt("clickParam", param);
                videoInfo.putInt("clickParam", param);
                tabs = new NewLiveInteractNavigation(param).getTabs();
                if (param != 4 && param != 3) {
                    if (6 == param) {
                        loadVideoDetail(infoTab, 101, bundle);
                    } else {
                        authAndPlay(bundle);
                    }
                }
            }
            // With tabs already present, param stays 0 here and the existing tabs are shown again.
            if (6 != param) {
                showTabs(tabs, bundle);
            }
        }
    }

    /**
     * Loads the detail before playing a type 6 item. Without a parent id it plays and shows tabs;
     * with one it is a series: clickParam becomes 3 when the category name equals a fixed name,
     * else 4, and only tabs are shown, since the series flow plays later. A failed request plays
     * anyway.
     */
    private void loadVideoDetail(NewLiveInteractNavigation.LiveInteractNewTab tab, int areaType, final Bundle params) {
        String id = parentContentId == null ? contentId : parentContentId;
        playInfoRequester.requestVideoDetail(id, DETAIL_FIELDS, recommendId, new ResponseCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object result) {
                onSuccess(requestCode, (ResponseInfo) result);
            }

            public void onSuccess(int requestCode, ResponseInfo<VideoDetailItem> response) {
                if (response != null && response.getInfo() != null) {
                    // Integer.valueOf parses the category and content type strings returned by the
                    // server.
                    AppState.getInstance().setCategoryId(Integer.valueOf(response.getInfo().getCategoryId()).intValue());
                    AppState.getInstance().setContentType(Integer.valueOf(response.getInfo().getContenttype()).intValue());
                    // A series keeps a description already set; other items always take the new
                    // one.
                    if (!PlayData.getInstance().isSeries()
                            || TextUtils.isEmpty(AppState.getInstance().getDescription())) {
                        AppState.getInstance().setDescription(response.getInfo().getDescription());
                    }
                    if (!TextUtils.isEmpty(response.getInfo().getImgM7())) {
                        PlayData.getInstance().setCoverUrl(response.getInfo().getImgM7());
                    }
                    if (TextUtils.isEmpty(response.getInfo().getParentId())) {
                        authAndPlay(params);
                        showTabs(tabs, params);
                    } else {
                        // 属于节目集时按分类区分连续剧与其他节目
                        int param = 4;
                        if ("\u7535\u89c6\u5267".equals(response.getInfo().getCategoryName())) {
                            param = 3;
                        }
                        clickParam = param;
                        parentContentId = response.getInfo().getParentId();
                        params.putInt("clickParam", param);
                        params.putString("parentContentid", response.getInfo().getParentId());
                        showTabs(tabs, params);
                    }
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                authAndPlay(params);
                showTabs(tabs, params);
            }
        }, new BasicNameValuePair("siteFolderId", siteFolderId));
    }

    /**
     * Requests the series list with seriesType, 1 and 1000 under the series folder. A non-null
     * response is bound to the tab and parsed into episodes; otherwise the tab gets area type 105
     * and the requested area type goes into refreshType.
     */
    private void loadSeries(final NewLiveInteractNavigation.LiveInteractNewTab tab, final int areaType,
                            String[] fields) {
        playInfoRequester.requestSeries(seriesType, 1, 1000, parentContentId, fields, new ResponseCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object result) {
                onSuccess(requestCode, (ResponseInfo) result);
            }

            public void onSuccess(int requestCode, ResponseInfo<SeriesBean> response) {
                if (response != null) {
                    bindTabData(tab, areaType, 0, response);
                    parseEpisodes();
                } else {
                    bindTabData(tab, 105, areaType, response);
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                ResponseInfo info = new ResponseInfo<>();
                info.setCode(response.getCode());
                info.setMsg(response.getMsg());
                bindTabData(tab, 105, areaType, info);
            }
        }, new BasicNameValuePair("siteFolderId", seriesSiteFolderId));
    }

    /**
     * Requests related items for the current content and hands the first one to the player
     * fragment under "related"; an empty answer or a failure is only logged.
     */
    private void loadRelated() {
        videoRequester.requestRelated(contentId, productId, null, 1, 6, RELATED_FIELDS, 3, new ResponseCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object result) {
                onSuccess(requestCode, (ResponseInfo) result);
            }

            public void onSuccess(int requestCode, ResponseInfo<VideoEntity.VidoeInfo> response) {
                if (response != null && response.getInfo() != null
                        && !ListUtils.isEmpty(response.getInfo().getData())
                        && response.getInfo().getData().get(0) != null) {
                    VideoEntity.VidoeInfo.VideoBean bean = response.getInfo()
                            .getData().get(0);
                    VideoDetailItem item = new VideoDetailItem();
                    item.setContentId(bean.getContentId());
                    item.setProductId(bean.getProductId());
                    item.setTitle(bean.getTitle());
                    item.setDescription(bean.getDescription());
                    item.setHimgM7(bean.getHimgM7());
                    item.setClickParam(bean.getClickParam());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("related", item);
                    if (playerFragment != null) {
                        playerFragment.readRelatedItem(bundle);
                    }
                } else {
                    LogUtils.error(TAG, "\u83b7\u53d6\u76f8\u5173\u6570\u636e\u5f02\u5e38");
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                LogUtils.error(TAG, "\u83b7\u53d6\u76f8\u5173\u6570\u636e\u5f02\u5e38");
            }
        });
    }

    /**
     * Like loadVideoDetail, plus it reports to detailCallback, stores the notice content id and
     * binds the info tab with area 101, then chains the series request: area 100 with
     * EPISODE_FIELDS, or 104 with CLIP_FIELDS when a clip tab exists.
     */
    private void loadDetail(final NewLiveInteractNavigation.LiveInteractNewTab tab, final int areaType) {
        String id = parentContentId == null ? contentId : parentContentId;
        playInfoRequester.requestVideoDetail(id, DETAIL_FIELDS, recommendId, new ResponseCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object result) {
                onSuccess(requestCode, (ResponseInfo) result);
            }

            public void onSuccess(int requestCode, ResponseInfo<VideoDetailItem> response) {
                if (response != null) {
                    if (detailCallback != null) {
                        detailCallback.onDetailLoaded(response);
                    }
                    if (response.getInfo() != null) {
                        AppState.getInstance().setCategoryId(Integer.valueOf(response.getInfo().getCategoryId()).intValue());
                        AppState.getInstance().setContentType(Integer.valueOf(response.getInfo().getContenttype()).intValue());
                        if (!PlayData.getInstance().isSeries()
                                || TextUtils.isEmpty(AppState.getInstance().getDescription())) {
                            AppState.getInstance().setDescription(response.getInfo().getDescription());
                        }
                        if (!TextUtils.isEmpty(response.getInfo().getImgM7())) {
                            PlayData.getInstance().setCoverUrl(response.getInfo().getImgM7());
                        }
                        // The notice content id is handed to orderRequester for later orders.
                        setNoticeContent(response.getInfo().getNoticeContentId());
                    }
                    bindTabData(tab, areaType, 0, response);
                    if (!hasClipArea) {
                        loadSeries(seriesTab, 100, EPISODE_FIELDS);
                    } else {
                        loadSeries(seriesTab, 104, CLIP_FIELDS);
                    }
                } else {
                    // A null response goes through detailCallback's failure path, which hides
                    // download, and the tab is marked with area type 105.
                    if (detailCallback != null) {
                        detailCallback.onLoadStart();
                    }
                    bindTabData(tab, 105, areaType, response);
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                if (detailCallback != null) {
                    detailCallback.onLoadStart();
                }
                ResponseInfo info = new ResponseInfo<>();
                info.setCode(response.getCode());
                info.setMsg(response.getMsg());
                bindTabData(tab, 105, areaType, info);
            }
        }, new BasicNameValuePair("siteFolderId", siteFolderId));
    }

    /**
     * Stores the response in the tab and marks it completed with the given area and refresh types;
     * a null tab is ignored.
     */
    public void bindTabData(NewLiveInteractNavigation.LiveInteractNewTab tab, int areaType, int refreshType,
                            ResponseInfo<? extends Object> info) {
        if (tab != null) {
            tab.setBindData(info);
            tab.setStatus(LiveInteractTab.Status.COMPLETED);
            tab.setAreaType(areaType);
            tab.setRefreshType(refreshType);
        }
    }

    /**
     * Reads the series ids from the bundle, with the content id standing in for a missing parent,
     * picks the clip or episode area, then starts loadDetail, which chains loadSeries and
     * parseEpisodes.
     */
    public void loadSeriesDetail(List<NewLiveInteractNavigation.LiveInteractNewTab> list, Bundle bundle) {
        clickParam = bundle.getInt("clickParam");
        seriesSiteFolderId = bundle.getString("parentSiteFolderId");
        recommendId = bundle.getString("recommendid");
        contentId = bundle.getString("contentId");
        parentContentId = bundle.getString("parentContentid") == null ? contentId : bundle.getString("parentContentid");
        if (bundle.containsKey("siteFolderId")) {
            siteFolderId = bundle.getString("siteFolderId");
        }
        // The last tab with area 104 or 100 wins.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAreaType() == 104) {
                hasClipArea = true;
            } else if (list.get(i).getAreaType() == 100) {
                hasClipArea = false;
            }
        }
        loadDetail(infoTab, 101);
    }

    /**
     * Compares the detail's series count with the list total; equal counts reverse the list and
     * pass ascending true, otherwise false, e.g. 20 of 20 is reversed and 12 of 20 kept. An empty
     * list passes nothing on; exceptions are logged.
     */
    public void parseEpisodes() {
        try {
            if (infoTab != null && seriesTab != null) {
                VideoDetailItem info;
                int seriescount;
                if (infoTab.getAreaType() == 101 && infoTab.getBindData() != null
                        && (info = (VideoDetailItem) infoTab.getBindData().getInfo()) != null) {
                    seriescount = info.getSeriescount();
                } else {
                    seriescount = 0;
                }
                if (seriesTab != null) {
                    ArrayList emptyList = new ArrayList<>();
                    SeriesBean series;
                    List data;
                    if (seriesTab.getBindData() != null) {
                        series = (SeriesBean) seriesTab.getBindData().getInfo();
                        if (series != null) {
                            data = series.getData();
                            LogUtils.info(TAG, "-->info" + series.toString());
                        } else {
                            data = emptyList;
                        }
                    } else {
                        series = null;
                        data = emptyList;
                    }
                    List episodeList = new ArrayList<>();
                    episodeList.addAll(data);
                    int total = series.getTotal();
                    if (episodeList != null && episodeList.size() > 0) {
                        if (seriescount == total) {
                            Collections.reverse(episodeList);
                            onEpisodesFetched(episodeList, clickParam, true);
                        } else {
                            onEpisodesFetched(episodeList, clickParam, false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "failed to get Episode");
            e.printStackTrace();
        }
    }

    /**
     * In native mode, installs a 200 ms scroller, creates the adapter on the first call or
     * refreshes it later, sizes the pager and resets the indicator to the first tab. In H5 mode it
     * starts the H5 data loads and hides the native layout.
     */
    private void showTabs(final List<NewLiveInteractNavigation.LiveInteractNewTab> tabList, Bundle bundle) {
        liveLoading.setVisibility(View.GONE);
        liveRefreshLayout.setVisibility(View.GONE);
        if (!isH5Mode) {
            liveShowLayout.setVisibility(View.VISIBLE);
            // 通过反射替换ViewPager的滚动器以控制翻页速度
            try {
                Field scrollerField = ViewPager.class.getDeclaredField(SCROLLER_FIELD_NAME);
                scrollerField.setAccessible(true);
                FixedSpeedScroller scroller = new FixedSpeedScroller(this, new DecelerateInterpolator());
                scroller.setDuration(SCROLL_DURATION_MS);
                scrollerField.set(tabViewPager, scroller);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On the first call the adapter takes its ids from the bundle; later calls keep the
            // adapter and mark every tab NONEEDREFRESHING before applying the new bundle.
            if (!tabList.isEmpty() && bundle != null) {
                if (pagerAdapter == null) {
                    contentId = bundle.getString("contentId");
                    parentContentId = bundle.getString("parentContentid") == null ? contentId
                            : bundle.getString("parentContentid");
                    pagerAdapter = new VideoDetailPagerTabAdapter(tabList, this, playerListener);
                    pagerAdapter.setDetailCallback(detailCallback);
                    pagerAdapter.applyBundle(bundle);
                    pagerAdapter.setDetailListener((VideoDetailPagerTabAdapter.OnDetailLoadedListener) this);
                    pagerAdapter.setListListener((VideoDetailPagerTabAdapter.OnListLoadedListener) this);
                    tabViewPager.setAdapter(pagerAdapter);
                    // The offscreen limit equals the tab count, so every tab page stays created
                    // while switching.
                    tabViewPager.setOffscreenPageLimit(tabList.size());
                } else {
                    pagerAdapter.setDetailLoaded(false);
                    pagerAdapter.applyBundle(bundle);
                    for (NewLiveInteractNavigation.LiveInteractNewTab tab : tabList) {
                        tab.setStatus(LiveInteractTab.Status.NONEEDREFRESHING);
                    }
                    tabViewPager.setOffscreenPageLimit(tabList.size());
                    pagerAdapter.notifyDataSetChanged();
                }
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabViewPager.getLayoutParams();
            layoutParams.width = tabWidth > 0 ? tabWidth : StateViewManager.getInstance().getScreenWidth();
            layoutParams.height = tabHeight > 0 ? tabHeight : StateViewManager.getInstance().getScreenHeight();
            tabViewPager.setLayoutParams(layoutParams);
            tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
            tabIndicator.setViewPager(tabViewPager);
            // The indicator is bound to the pager on every call and returns to the first tab.
            tabIndicator.setCurrentItem(0);
            tabIndicator.notifyDataSetChanged();
            pagerAdapter.notifyDataSetChanged();
            tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    LogUtils.debug(VrVideoDetailNewActivity.class.getSimpleName(), "onPageSelected  called");
                    // Moving to any page but the last hides the comment input and the keyboard.
                    if (position != tabList.size() - 1) {
                        hideTabPopup();
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    LogUtils.debug(VrVideoDetailNewActivity.class.getSimpleName(), "onPageScrolled  called");
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Any scroll state change resets the play mode, menu and popups.
                    resetPlayState();
                    LogUtils.debug(VrVideoDetailNewActivity.class.getSimpleName(),
                            "onPageScrollStateChanged  called");
                }
            });
        } else {
            loadH5Data(tabList, bundle);
            liveShowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads clickParam whether stored as int or String, then loads related items for 0 and 6 or
     * the series detail for 3 and 4; other values load nothing.
     */
    private void loadH5Data(List<NewLiveInteractNavigation.LiveInteractNewTab> list, Bundle bundle) {
        if (bundle.get("clickParam") instanceof Integer) {
            clickParam = bundle.getInt("clickParam");
        } else if (bundle.get("clickParam") instanceof String) {
            clickParam = Integer.parseInt(bundle.getString("clickParam"));
        }
        switch (clickParam) {
            case 0:
            case 6:
                loadRelated();
                break;
            case 3:
            case 4:
                loadSeriesDetail(list, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        orderRequester.setNormalState(isResumed());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While the page is not in front, the floating ad is hidden, the sensor stopped, the VIP
        // tip closed and the ad view released.
        FloatAdManager.getInstance().hide();
        orderRequester.setNormalState(isResumed());
        orientationListener.disable();
        vipTipListener.onVisibilityChanged(false);
        if (adView != null) {
            adView.release();
        }
    }

    @Override
    protected void onStop() {
        LogUtils.debug(TAG, "onStop");
        super.onStop();
        orderRequester.setNormalState(isResumed());
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity with jsCaller on every resume, so the script URLs it posts reach
        // onTitleChanged.
        jsCaller.setJsCallback(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Only in portrait; the floating ad gets the bottom bar's measured height plus 25 dp
            // and a 15 dp value.
            FloatAdManager.getInstance().show(ViewUtil.measureViewHeight(bottomRadioGroup)
                            + DensityUtils.dip2px(context, 25.0F),
                    DensityUtils.dip2px(context, 15.0F), "/clt4/xtysxkhd/xqyfc/index.json");
        }
        // 从登录页返回后把登录结果回调给网页
        if (pendingLoginCallback) {
            String callBackMsg = "";
            if (AppState.getInstance().isRemembered()) {
                // The callback names come from the bridge built in loadWebPage, not from the names
                // handleJsAction stores.
                callBackMsg = "javascript:" + jsBridge.callBackMethodSuccess + "('"
                        + JsBridge.buildSuccessJson("\u767b\u9646\u6210\u529f") + "')";
            } else if (!AppState.getInstance().isRemembered()) {
                callBackMsg = "javascript:" + jsBridge.callBackMethodError + "('"
                        + JsBridge.buildResultJson(-1, "\u767b\u9646\u5931\u8d25") + "')";
            }
            webView.loadUrl(callBackMsg);
            pendingLoginCallback = false;
        }
        if (commentInput != null) {
            CommonUtils.hideKeyboard(commentInput);
        }
        orientationListener.enable();
        AppState.getInstance().setStaticClick((StaticClick) null);
        orderRequester.setNormalState(isResumed());
        if (CommonUtils.isFloatingWindowRunning(getBaseContext())) {
            stopService(new Intent(getBaseContext(), FloatingWindowService.class));
        }
        // A visible pre-roll is resumed, then removed when network or user type no longer qualify.
        if (adContainer.getVisibility() == View.VISIBLE && adView != null) {
            adView.resume();
            UserBean user = AppState.getInstance().getUser();
            if (NetworkUtil.getNetworkType() != 1 || user.getUserType() != 3 || user.getSubType() != 1) {
                hideAdView();
            }
        }
        // After a login changes the token, a URL that carries a different token is rebuilt from
        // contentId and loaded again.
        if (AppState.getInstance().getToken() != null && webUrl.contains("token")
                && !webUrl.contains(AppState.getInstance().getToken())) {
            webUrl = ServerConfig.getInstance().getH5Host() + ServerConfig.getInstance().getVrPath()
                    + videoInfo.getString("contentId") + ".html";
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
        // The favourite icon is refreshed each time the page becomes visible.
        refreshFavourState();
        orderRequester.setNormalState(isResumed());
    }

    private void dismissPopup(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Stops the countdown, if any, and hides the overlay.
     */
    private void cancelFloat() {
        if (floatTimer != null) {
            floatTimer.cancel();
            floatTimer = null;
        }
        floatView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug(TAG, "onDestroy");
        super.onDestroy();
        // The wake lock, if still held, is released first, so the screen can sleep again.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        // The player container is cleared through the handler, after the fragment removal below.
        handler.sendEmptyMessage(MSG_CLEAR_PLAYER);
        AppState.getInstance().setCurrentPlayer(null);
        if (playerFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.remove(playerFragment);
            if (!getSupportFragmentManager().isDestroyed()) {
                ft.commitAllowingStateLoss();
            }
        }

        super.unregisterPhoneStateReceiver();
        orientationListener.disable();
        // These adapter positions are static, so they are reset here or the next detail page would
        // start on the old positions.
        VideoEpisodeAdapter2.currentPosition = 0;
        RelatedAdapter.selectedPosition = 0;

        if (shareReceiver != null) {
            unregisterReceiver(shareReceiver);
        }
        playedLength = 0;

        if (pagerAdapter != null) {
            pagerAdapter.setCachedPosition(0);
        }

        if (bindPhonePopup != null) {
            bindPhonePopup.dismiss();
        }
        if (timer != null)
            timer.purge();
        dismissPopup(currentPopup);
        clearPlayState();
        orderRequester.setNormalState(isResumed());
        if (shareHelper != null) {
            shareHelper.release(shareHelper);
        }
        // Static and shared state goes back to starting values for the next page.
        isRefreshExp = true;
        currentEpisodeIndex = -1;
        initialEpisodeIndex = -1;
        dismissLoadingDialog();
        cancelFloat();
        MediaPlayerManager.getInstance().release();

        if (vipTipDialog != null && vipTipDialog.isShowing())
            vipTipDialog.dismiss();

        AppState.getInstance().setAutoPlay(true);

        if (webView != null) {
            webView.removeAllViews();
            webView.setVisibility(View.GONE);
            webView.destroy();
        }

        if (adView != null)
            adView.release();
        if (adContainer.getVisibility() == View.VISIBLE && adView != null) {
            hideAdView();
        }
        /**
         * 退出时清空当前节目的数据
         */
        AppState.getInstance().setCategoryId(0);
        AppState.getInstance().setContentType(0);
        AppState.getInstance().setDescription("");
    }

    /**
     * Removes the player fragment and its views but keeps the container's old height as a minimum,
     * so the layout does not collapse, then lets the base class refresh. Nothing happens without a
     * fragment.
     */
    @Override
    public void onDataRefresh() {
        try {
            if (playerFragment != null) {
                FragmentTransaction ft = getSupportFragmentManager()
                        .beginTransaction();
                ft.remove(playerFragment);

                int height = ((RelativeLayout) findViewById(R.id.video_detail_player_layout)).getHeight();
                ((RelativeLayout) findViewById(R.id.video_detail_player_layout)).removeAllViews();
                ((RelativeLayout) findViewById(R.id.video_detail_player_layout)).setMinimumHeight(height);

                if (!getSupportFragmentManager().isDestroyed()) {
                    ft.commitAllowingStateLoss();
                }
                super.onDataRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * H5模式下隐藏底部的评价栏
     */
    public void updateBottomVisibility() {
        if (isH5Mode) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any click first closes the current popup.
     */
    @Override
    public void onClick(View v) {
        dismissPopup(currentPopup);
        switch (v.getId()) {
            case R.id.video_detail_player_btn_reAuth:
                // During a trial, the last order is retried before the new order below.
                if (orderRequester.trialMode) {
                    orderRequester.retryLastOrder();
                }

                if (authBean != null && authBean.getProducts() != null) {
                    /**
                     * 直接选择第一个产品
                     */
                    AuthBean.Product product = authBean.getProducts()
                            .get(0);

                    if (product.isSecondConfirm()) {
                        cancelFloat();
                        orderRequester.orderWithConfirm(
                                authBean, product);
                    } else {
                        cancelFloat();
                        orderRequester.orderProduct(product);
                    }
                } else {
                    // Without a failed authorization there is nothing to order, so authorization
                    // runs again for videoInfo.
                    cancelFloat();
                    authAndPlay(videoInfo);
                }
                break;

            case R.id.tv_more_choose:
                showProductDialog();
                break;
            case R.id.linearLayout_selectdefinition:
                // The first click builds the menu and its dismiss listener, which restores the
                // arrow icon; later clicks toggle the popup, placed 20 px from the right and 40 dp
                // from the bottom.
                if (definitionMenu == null) {
                    definitionMenu = new ResolutionPopupWindow(this, getWindow()
                            .getDecorView());
                    setupDefinitionMenu();
                    definitionPopup = definitionMenu.getPopup();
                    definitionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (foldImage != null) {
                                foldImage.setBackgroundResource(R.drawable.icon22);
                            }
                        }
                    });
                    foldImage.setBackgroundResource(R.drawable.icon33);
                } else if (definitionPopup != null) {
                    if (definitionPopup.isShowing()) {
                        definitionPopup.dismiss();
                        foldImage.setBackgroundResource(R.drawable.icon22);
                    } else {
                        definitionPopup.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT | Gravity.BOTTOM,
                                20, DensityUtils.dip2px(this, 40.0F));
                        foldImage.setBackgroundResource(R.drawable.icon33);
                    }
                }
                currentPopup = definitionPopup;
                break;
            case R.id.btn_try_to_see_order:
                orderRequester.retryLastOrder();
                break;
            case R.id.btn_close_definiton:
                // Closing the menu returns to normal mode and highlights the initial episode
                // again.
                playMode = 1;

                menuLayout.setVisibility(View.GONE);
                updateBottomVisibility();
                if (initialEpisodeIndex != -1 && pagerAdapter != null) {
                    pagerAdapter.setSelectedPosition(initialEpisodeIndex);
                    pagerAdapter.notifyTabChanged(playMode, clickParam);
                }
                break;
            default:
                break;
        }
    }

    /**
     * On a choice, switches to mode 2, shows the label and closes the popup, then for types 0 and
     * 6 authorizes again with the resume flag set; 3 and 4 only set the flag.
     */
    private void setupDefinitionMenu() {
        if (definitionMenu != null) {
            definitionMenu
                    .setOnDefinitionSelectListener(new ResolutionPopupWindow.OnDefinitionSelectListener() {
                        @Override
                        public void onDefinitionSelected(String definition) {
                            playMode = 2;

                            definitionText.setText(definition);
                            dismissPopup(definitionPopup);

                            // getInt gives -1 when the key is missing or stored as a String, and
                            // only then is the String parsed, e.g. "6" gives 6.
                            int from = videoInfo.getInt("clickParam",
                                    -1);
                            LogUtils.debug(TAG,
                                    "clickParm 1:" + from);
                            if (from == -1
                                    && videoInfo.getString("clickParam") != null) {
                                from = Integer.parseInt(videoInfo
                                        .getString("clickParam"));
                                LogUtils.debug(TAG,
                                        "clickParm 2:" + from);
                            }
                            switch (from) {
                                case 0:
                                case 6:
                                    orderRequester.setResumePlay(true);
                                    authAndPlay(videoInfo);
                                    break;
                                case 3:
                                case 4:
                                    orderRequester.setResumePlay(true);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * Each button acts, a report is added (56 favourite, 57 share, 58 download, 65 score), and the
     * button is unchecked at the end so the next tap fires again.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_menu_favour: {
                dismissPopup(currentPopup);
                // Favourite and score need a remembered login; otherwise the login screen opens.
                if (AppState.getInstance().isRemembered()) {
                    doCollect();
                } else {
                    Intent intent = new Intent(this,
                            LoginAndRegisterActivity.class);
                    startActivity(intent);
                }
                ActionReport report = new ActionReport(56, null);
                ActionReportManager.getInstance().getActionReports().add(report);
                break;
            }
            case R.id.rbtn_menu_share: {
                // A second tap on share closes the share popup instead of opening another.
                if (shareHelper != null && shareHelper.popup != null
                        && shareHelper.isShowing()) {
                    shareHelper.dismiss();
                } else {
                    shareContent();
                }

                ActionReport shareReport = new ActionReport(57, null);
                ActionReportManager.getInstance().getActionReports().add(shareReport);
                currentPopup = shareHelper.popup;
                break;
            }
            case R.id.rbtn_menu_download: {
                onDownloadClick();
                ActionReport downloadReport = new ActionReport(58, null);
                ActionReportManager.getInstance().getActionReports().add(downloadReport);
                break;
            }
            case R.id.rbtn_menu_score: {
                dismissPopup(currentPopup);
                if (AppState.getInstance().isRemembered()) {
                    showScorePopup();
                } else {
                    Intent intent = new Intent(this,
                            LoginAndRegisterActivity.class);
                    startActivity(intent);
                }
                ActionReport scoreReport = new ActionReport(65, null);
                ActionReportManager.getInstance().getActionReports().add(scoreReport);
                currentPopup = scorePopup;
                break;
            }
            default:
                break;
        }

        // 去除被选中的
        RadioButton button = (RadioButton) findViewById(checkedId);
        button.setChecked(false);
    }

    /**
     * Opens the download menu only after an authorization success; INVISIBLE keeps the bottom
     * bar's space while the menu covers it.
     */
    private void onDownloadClick() {
        LogUtils.debug(TAG, "hasDoAuthPlay:" + hasDoAuthPlay);
        if (hasDoAuthPlay) {
            bottomLayout.setVisibility(View.INVISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            playMode = 2;
            pagerAdapter.notifyTabChanged(playMode, clickParam);
        }
    }

    /**
     * 标记已经收藏对应的影片
     */
    public void markFavourite() {
        favourAdded = true;
        Drawable top = this.context.getResources().getDrawable(
                R.drawable.live_favour_tab_selected);

        // setCompoundDrawables needs explicit bounds, so the drawable is first sized to its
        // minimum size.
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        favourButton.setCompoundDrawables(null, top, null, null);
        favourButton.setTextColor(this.context.getResources().getColor(
                R.color.lightblue_xtysx));

        // The web page is reloaded so it shows the new favourite state.
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Adds the current contentId to favourites with the episode index and the parent folder.
     * Results go to a toast and, in H5 mode, to the page's success or error callback as one quoted
     * JSON string, e.g. cb("{\"code\":0}").
     */
    private void doCollect() {
        LogUtils.debug(TAG, "doCollect-->mContentId:" + contentId + "mParentContentId" + parentContentId);

        favouriteRequester.addFavourite(
                seriesType,
                contentId,
                null,
                String.valueOf(PlayData.getInstance().getEpisodeIndex()),
                new ResponseCallback() {
                    @Override
                    public void onRequestSuccess(int requestCode,
                                                 Object result) {
                        onSuccess(requestCode, (Response) result);
                    }

                    public void onSuccess(int requestCode,
                                          Response response) {
                        if (response != null) {
                            markFavourite();
                            tipToast.show(context.getString(R.string.success_add_2_favorite), 0);

                            if (isH5Mode) {
                                String json = new Gson().toJson(response);
                                String callBackMsg = "javascript:"
                                        + successCallback + "(" + JSONObject.quote(json) + ")";

                                webView.loadUrl(callBackMsg);
                            }
                        }
                    }

                    @Override
                    public void onRequestFail(int requestCode,
                                              Response response) {
                        if (response != null) {
                            // 已收藏同样标记为收藏
                            if (response.getCode() == 141) {
                                markFavourite();
                            }
                            tipToast.show(response.getMsg(), 0);

                            if (isH5Mode) {
                                String json = new Gson().toJson(response);
                                String callBackMsg = "javascript:"
                                        + errorCallback + "(" + JSONObject.quote(json) + ")";

                                webView.loadUrl(callBackMsg);
                            }
                        } else
                            tipToast.show(context
                                    .getString(R.string.failure_add_2_favorite), 0);
                    }
                },
                new BasicNameValuePair("siteFolderId", parentSiteFolderId));
    }

    /**
     * 显示评分PopWindow
     */
    private void showScorePopup() {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.video_score, null);

        // A full-screen, non-focusable popup that outside touches do not close.
        scorePopup = new PopupWindow(view,
                StateViewManager.getInstance().getScreenWidth(),
                StateViewManager.getInstance().getScreenHeight(),
                false);
        scorePopup.setOutsideTouchable(false);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scorePopup.setFocusable(false);
            // In landscape the screen width value stands for the height, so the popup is raised by
            // half the leftover space; e.g. 1080 and a 400 px view give an offset of 340.
            int verticalOffset = (StateViewManager.getInstance().getScreenWidth() - ViewUtil
                    .measureViewHeight(view)) / 2;

            scorePopup.showAtLocation(getWindow().getDecorView(),
                    Gravity.BOTTOM, 0, verticalOffset);
        } else {
            scorePopup.setFocusable(false);
            scorePopup.showAtLocation(view, Gravity.BOTTOM, 0,
                    DensityUtils.dip2px(this, 50.0F));
        }
        scorePopup.update();

        final RatingBar rtbScore = (RatingBar) view
                .findViewById(R.id.rtb_score);
        final TextView scoreValue = (TextView) view
                .findViewById(R.id.tv_score_value);
        final TextView commentText = (TextView) view
                .findViewById(R.id.tv_comment);

        scoreSubmitButton = (Button) view.findViewById(R.id.btn_score_submit);
        Button closeButton = (Button) view.findViewById(R.id.btn_score_close);

        rtbScore.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // 星级换算为十分制
                userScore = (int) (ratingBar.getRating() * 2.0F);

                scoreValue.setText(String.valueOf(userScore));
                // Ten-point bands: 0-2 level one, 3-4 two, 5-6 three, 7-8 four, 9-10 five; e.g.
                // 3.5 stars gives 7, level four.
                if (userScore < 3) {
                    commentText.setText(getResources()
                            .getString(R.string.score_comment_level_one));
                } else if (userScore < 5) {
                    commentText.setText(getResources()
                            .getString(R.string.score_comment_level_two));
                } else if (userScore < 7) {
                    commentText.setText(getResources()
                            .getString(R.string.score_comment_level_three));
                } else if (userScore < 9) {
                    commentText.setText(getResources()
                            .getString(R.string.score_comment_level_four));
                } else {
                    commentText.setText(getResources()
                            .getString(R.string.score_comment_level_five));
                }
            }
        });

        // Tapping the bar adds one step to the rating.
        rtbScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rtbScore.setRating(rtbScore.getRating()
                        + rtbScore.getStepSize());
            }
        });
        scoreSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no score flag is set, the displayed value is parsed and sent.
                if (!scoreSelected) {
                    userScore = Integer.valueOf(scoreValue.getText()
                            .toString());
                }
                // The button stays disabled while the request runs, and after a success until the
                // popup is built again; a failure enables it.
                scoreSubmitButton.setEnabled(false);
                scoreRequester.submitScore(parentContentId, ""
                        + userScore, new ResponseCallback() {
                    @Override
                    public void onRequestSuccess(int requestCode,
                                                 Object result) {
                        onSuccess(requestCode, (Response) result);
                    }

                    public void onSuccess(int requestCode,
                                          Response response) {
                        tipToast.show(
                                StateViewManager.getInstance().getContext()
                                        .getString(R.string.score_submit_success),
                                0);

                        // The popup closes 3000 ms after a success, unless the close button
                        // removes this message first.
                        handler.sendEmptyMessageDelayed(
                                MSG_DISMISS_SCORE,
                                3000L);
                    }

                    @Override
                    public void onRequestFail(int requestCode,
                                              Response response) {
                        // Code 917 opens login; other failures show the error dialog.
                        if (917 == response.getCode()) {
                            tipToast.show(response.getMsg()
                                    .toString(), 0);
                            Intent intent = new Intent(
                                    VrVideoDetailNewActivity.this,
                                    LoginAndRegisterActivity.class);
                            startActivity(intent);
                        } else
                            showUpdateDialog(response);
                        scoreSubmitButton.setEnabled(true);
                    }
                });
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(scorePopup);
                handler.removeMessages(MSG_DISMISS_SCORE);
            }
        });
    }

    /**
     * Shares the title, description and cover from videoInfo, falling back to the pager's title
     * and cover when empty, together with the contentId and "1".
     */
    private void shareContent() {
        shareHelper = (shareHelper == null) ? ShareHelper
                .getInstance(this) : shareHelper;

        String[] shareInfo = new String[]{
                videoInfo.getString("title"),
                TextUtils.isEmpty(videoInfo.getString("description")) ?
                        pagerAdapter.getPageTitle() :
                        videoInfo.getString("description"),
                TextUtils.isEmpty(videoInfo.getString("cover")) ?
                        pagerAdapter.getCover() :
                        videoInfo.getString("cover"), contentId, "1"
        };

        shareHelper.share(shareInfo);
    }

    /**
     * The order differs from shareContent: the URL comes third and the cover fourth.
     */
    public void shareCustom(String title, String description, String cover, String url) {
        shareHelper = (shareHelper == null) ? ShareHelper
                .getInstance(this) : shareHelper;
        String[] shareInfo = new String[]{title, description, url, cover, "1"};

        shareHelper.shareCustom(shareInfo);
    }

    /**
     * Gives the handler to ServiceRegistry and listens for the share success action; a
     * registration failure is printed and the page goes on.
     */
    private void registerShareReceiver() {
        ServiceRegistry.getInstance(getApplicationContext()).setHandler(
                handler);
        shareReceiver = new ShareResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalvafen.video.ACTION_SUCCESS");
        try {
            ShareHelper.registerResultReceiver(this, shareReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用download模块
     *
     * @param urlInfo
     */
    void startDownload(VideoUrlInfo urlInfo) {
        Download downloadInfo = new Download();
        Map<String, VideoUrlInfo.Quality> qualities = urlInfo
                .getResolutions();
        VideoUrlInfo.Quality quality = null;
        // The quality is looked up by the label shown for the current definition; no label or no
        // match shows the no-resolution toast.
        if (!TextUtils.isEmpty(definitionText.getText())) {
            quality = qualities.get(definitionText
                    .getText().toString());
        }
        if (quality == null) {
            MessageToast tostInfo = new MessageToast(this);
            tostInfo.show(
                    getResources().getString(
                            R.string.no_resolution), 1);
        } else {
            downloadInfo.setQuality(quality);
            downloadInfo.setContentId(contentId);
            downloadInfo.setTitle(urlInfo.getTitle());
            downloadInfo.setThumbnail(videoInfo.getString("cover"));
            downloadInfo.setType(Download.DownloadType.VIDEO);
            DownloadManager.getInstance().startDownload(
                    getSupportFragmentManager(),
                    downloadInfo, false, isResumed(), true);
            // After queuing, the current episode is highlighted again.
            if (pagerAdapter != null) {
                pagerAdapter.setSelectedPosition(currentEpisodeIndex);
                pagerAdapter.notifyTabChanged(playMode, clickParam);
            }
        }
    }

    /**
     * 点击相关短片
     *
     * @param item 点击的相关短片对应的item
     */
    @Override
    public void onDetailLoaded(VideoDetailItem item) {
        Bundle paramsBundle = new Bundle();
        paramsBundle.putParcelable("related", item);

        if (playerFragment != null)
            playerFragment.readRelatedItem(paramsBundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes here; an open popup is closed first, otherwise the countdown switch
        // is set for the next authorization. Returns true for every key, so none go further.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentPopup != null && currentPopup.isShowing()) {
                currentPopup.dismiss();
            } else {
                BaseApplication.enabled = true;
            }
            finish();
        }
        return true;
    }

    /**
     * One error dialog helper is kept and only shown while resumed.
     */
    private void showUpdateDialog(Response response) {
        if (updateDialog == null)
            updateDialog = new ErrorDialogHelper(context);
        if (isResumed()) {
            updateDialog.showErrorDialog(
                    getSupportFragmentManager(),
                    response);
        }
    }

    /**
     * Shows the pause ad sized from the 480X275 and 390X275 shapes. With a 1080 screen width in
     * landscape that is about 618 high and 876 wide; in portrait the height is LANDSCAPE_RATIO
     * times the screen height, i.e. 1.1 times the width: 1188 high and 1980 wide for 1080.
     */
    @Override
    public void onMediaPause() {
        LogUtils.debug(TAG, "onMediaPause");

        playerFragment.dismissAllPopups();

        if (adView != null) {
            // 暂停时显示暂停广告
            pauseAdView = adView.getPauseView();

            if (isLandscape) {
                float height = StateViewManager.getInstance().getScreenWidth() * ResolutionSpec.of("480X275").getHeight()
                        / ResolutionSpec.of("480X275").getWidth();
                adView.setPauseAdSize((int) (ResolutionSpec.of("390X275").getWidth() * height
                        / ResolutionSpec.of("390X275").getHeight()), (int) height);
            } else {
                int height = (int) (LANDSCAPE_RATIO * StateViewManager.getInstance().getScreenHeight());
                adView.setPauseAdSize(ResolutionSpec.of("800X480").getWidth() * height
                        / ResolutionSpec.of("800X480").getHeight(), height);
            }
            adContainer.removeAllViews();
            if (pauseAdView != null) {
                adContainer.addView(pauseAdView);
                adContainer.setVisibility(View.VISIBLE);
            }

            // Report 80 is added on every pause while an ad view exists.
            ActionReport actionReport = new ActionReport(80, contentId);
            ActionReportManager.getInstance().getActionReports().add(actionReport);
        }
    }

    @Override
    public void onMediaPlay() {
        LogUtils.debug(TAG, "onMediaPlay");
        /**
         * 隐藏广告
         */
        adContainer.setVisibility(View.GONE);
    }

    /**
     * For non-VR players, removes the ad, turns ad mode off, restarts the play timing and tells
     * the player to play; VR players are left as they are.
     */
    @Override
    public void hideAdView() {
        if (!(playerFragment.getMediaPlayer() instanceof VrMediaPlayer)) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
            adContentView = null;

            if (playerFragment.getMediaPlayer() instanceof MediaPlayerSys) {
                ((MediaPlayerSys) playerFragment.getMediaPlayer()).setAdMode(false);
                // The start time is reset so play timing begins after the ad.
                playerFragment.getPlayData().setStartMillis(System.currentTimeMillis());
                LogUtils.debug(TAG, "set MediaplayerSys isAdMode is false");
            } else if (playerFragment.getMediaPlayer() instanceof IjkVideoPlayer) {
                ((IjkVideoPlayer) playerFragment.getMediaPlayer()).setAdMode(false);
                playerFragment.getPlayData().setStartMillis(System.currentTimeMillis());
                LogUtils.debug(TAG, "set MediaplayerVLC isAdMode is false");
            }
            playerFragment.letMediaPlayDo(VrVideoPlayerFragment.PlayAction.PLAY);
            if (adView != null) {
                adView.release();
            }
        }
    }

    @Override
    public void clearAdContainer() {
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
    }

    /**
     * Wipes the current ids and videoInfo first, then loads the restored bundle. Types 0 and 6
     * rebuild tabs; series types either switch episode within the current list when "refreshData"
     * is true or fully reload with firstLoad set.
     */
    @Override
    public void onRestoreState(Bundle params) {
        clearPlayState();
        videoInfo.putAll(params);
        switch (params.getInt("clickParam")) {
            case 0:
            case 6:
                episodeVisible = false;
                firstLoad = false;
                clearEpisodeState();
                resetPlayState();
                initLiveTabs(params);
                // initLiveTabs has already authorized and played what is neither a series (3, 4)
                // nor type 6, which waits for its detail; only those are played below.
                if (params.getInt("clickParam") != 3 && params.getInt("clickParam") != 4
                        && params.getInt("clickParam") != 6) {
                    return;
                }
                break;
            case 3:
            case 4:
                if (params.containsKey("refreshData")
                        && params.getBoolean("refreshData")) {
                    isRefreshExp = false;
                    currentEpisodeIndex = -1;
                    orderRequester.setResumePlay(false);
                } else {
                    orderRequester.setResumePlay(true);
                    isRefreshExp = true;
                    clearEpisodeState();
                    resetPlayState();
                    firstLoad = true;
                }
                params.putBoolean("isRefreshExp",
                        isRefreshExp);

                initLiveTabs(params);
                episodeVisible = true;
                if (isH5Mode) {
                    webUrl = ServerConfig.getInstance().getH5Host() + ServerConfig.getInstance().getVrPath()
                            + params.getString("contentId") + ".html";
                    loadWebPage();
                }
                // Both branches authorize; mode 1 also takes the episode to highlight from
                // "indexid".
                switch (playMode) {
                    case 1:
                        initialEpisodeIndex = params.getInt("indexid");
                        authAndPlay(params);
                        return;
                    default:
                        authAndPlay(params);
                        return;
                }
            default:
                break;
        }
        authAndPlay(params);
    }

    /**
     * Needs tabs to be non-null; clearing also empties the list the old adapter holds.
     */
    final void clearEpisodeState() {
        tabs.clear();
        tabs = null;
        /**
         * 切换节目时需要重新创建适配器
         */
        pagerAdapter = null;
    }

    /**
     * Returns to normal mode, clears the resume flag, closes the popup and hides the menu; the
     * bottom bar follows the orientation outside H5 mode.
     */
    final void resetPlayState() {
        playMode = 1;
        orderRequester.setResumePlay(false);
        dismissPopup(currentPopup);
        if (!isH5Mode) {
            updateBottomForOrientation();
        }
        menuLayout.setVisibility(View.GONE);
    }

    private void updateBottomForOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bottomLayout.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateBottomVisibility();
        }
    }

    /**
     * Closes the popup, drops the cached AppState entry for the old contentId, ignoring errors,
     * and clears ids, share helper and videoInfo.
     */
    private void clearPlayState() {
        dismissPopup(currentPopup);
        currentPopup = null;
        try {
            if (!TextUtils.isEmpty(contentId)
                    && AppState.getInstance().getStringMap().containsKey(contentId)) {
                AppState.getInstance().getStringMap().remove(contentId);
            }
        } catch (Exception e) {
        }
        contentId = null;

        /**
         * 播放新的节目清除节目名称
         */
        AppState.getInstance().setProgramName("");
        productId = null;
        indexId = null;
        shareHelper = null;
        videoInfo.clear();
        siteFolderId = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && CommonUtils.isFloatingWindowRunning(getBaseContext())) {
            stopService(new Intent(getBaseContext(), FloatingWindowService.class));
        }
        // Focus only counts while auto-rotate is enabled.
        hasFocus &= autoRotateEnabled;
        handleWindowFocus(hasFocus);
    }

    /**
     * With needReloadOnFocus set and focus gained, the player is re-added with the current ids as
     * parents; otherwise the fragment is told the focus and whether a call is in progress.
     */
    private void handleWindowFocus(boolean hasFocus) {
        if (hasFocus && needReloadOnFocus) {
            videoInfo.putString("parentContentid", contentId);
            videoInfo.putString("parentSiteFolderId", siteFolderId);
            addPlayerFragment(videoInfo);

            needReloadOnFocus = false;
        } else if (playerFragment != null)
            playerFragment.onFocusChanged(hasFocus, super.isInCall());
    }

    /**
     * During a call the player loses focus, and gets it back after.
     */
    @Override
    protected void onCallStateChanged(boolean inCall) {
        if (playerFragment != null)
            playerFragment.applyFocus(!inCall);
    }

    /**
     * Sets the adapter's static modes, hides the keyboard and everything but the player, switches
     * the fragment to the landscape controller and full-screen flags, then resizes the ad; e.g.
     * width 1080 makes the pre-roll 1800x1080.
     */
    private void enterFullScreen() {
        VideoDetailPagerTabAdapter.currentMode = 2;
        VideoDetailPagerTabAdapter.noMode = 1;
        if (pagerAdapter != null && pagerAdapter.getCommentEditText() != null) {
            CommonUtils.hideKeyboard(pagerAdapter.getCommentEditText());
            if (commentInputLayout != null)
                commentInputLayout.setVisibility(View.GONE);
        } else if (commentInput != null)
            CommonUtils.hideKeyboard(commentInput);
        getWindow().getDecorView().setSystemUiVisibility(2050);

        if (!playerLayout.isShown())
            playerLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        menuLayout.setVisibility(View.GONE);
        /**
         * 除播放器之外的内容布局全部隐藏
         */
        findViewById(R.id.video_detail_content).setVisibility(View.GONE);

        isLandscape = true;
        if (playerFragment != null) {
            playerFragment.setUseAltController(isLandscape);
            playerFragment.initLandscapeController();
        }
        updateLayoutParams();
        setFullScreen(true);
        priceText.setVisibility(View.GONE);
        moreChooseText.setVisibility(View.GONE);

        // A null adContentView means the pause ad is the current one, so that one is resized and
        // put back.
        if (adView != null) {
            if (adContentView == null) {
                float height = StateViewManager.getInstance().getScreenWidth() * ResolutionSpec.of("480X275").getHeight()
                        / ResolutionSpec.of("480X275").getWidth();
                adView.setPauseAdSize((int) (ResolutionSpec.of("390X275").getWidth() * height
                        / ResolutionSpec.of("390X275").getHeight()), (int) height);
                adContainer.removeAllViews();
                if (pauseAdView != null)
                    adContainer.addView(pauseAdView, (int) (ResolutionSpec.of("390X275").getWidth() * height
                            / ResolutionSpec.of("390X275").getHeight()), (int) height);
            } else {
                int width = StateViewManager.getInstance().getScreenWidth();
                adView.setAdSize(ResolutionSpec.of("800X480").getWidth() * width
                        / ResolutionSpec.of("800X480").getHeight(), width);
                adContainer.removeAllViews();
                if (adContentView != null) {
                    adContainer.addView(adContentView);
                }
            }
        }
    }

    /**
     * Undoes enterFullScreen, restores price info when a failed authorization has products and no
     * auth play happened, and resizes the ad; the portrait pause ad is 1.1 x width x 275/480 high,
     * about 680 for a 1080 width, and about 965 wide.
     */
    private void exitFullScreen() {
        VideoDetailPagerTabAdapter.currentMode = 1;
        VideoDetailPagerTabAdapter.noMode = 2;
        isLandscape = false;
        if (playerFragment != null) {
            playerFragment.setUseAltController(isLandscape);
            playerFragment.initDefaultController();
        }
        updateLayoutParams();
        findViewById(R.id.video_detail_content).setVisibility(View.VISIBLE);
        setFullScreen(false);

        if (authBean != null && authBean.getProducts() != null
                && !authPlayed) {
            showProductInfo(authBean);
        }
        updateBottomVisibility();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        InteractManager.getInstance().restoreLayout();

        if (adView != null) {
            if (adContentView == null) {
                float height = LANDSCAPE_RATIO * StateViewManager.getInstance().getScreenHeight()
                        * ResolutionSpec.of("480X275").getHeight() / ResolutionSpec.of("480X275").getWidth();
                adView.setPauseAdSize((int) (ResolutionSpec.of("390X275").getWidth() * height
                        / ResolutionSpec.of("390X275").getHeight()), (int) height);
                adContainer.removeAllViews();
                if (pauseAdView != null) {
                    adContainer.addView(pauseAdView);
                }
            } else {
                int height = (int) (LANDSCAPE_RATIO * StateViewManager.getInstance().getScreenHeight());
                adView.setAdSize(ResolutionSpec.of("800X480").getWidth() * height
                        / ResolutionSpec.of("800X480").getHeight(), height);
                adContainer.removeAllViews();
                if (adContentView != null)
                    adContainer.addView(adContentView);
            }
        }
    }

    /**
     * 切换横竖屏时进入或退出全屏
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopup(currentPopup);

        // shareHelper is replaced by the shared instance and its popup closed.
        shareHelper = ShareHelper.getInstance(this);
        if (shareHelper != null)
            shareHelper.dismiss();
        if (playerFragment != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The sys player is fixed to the full-screen size before the layout changes.
                if (playerFragment.getMediaPlayer() instanceof MediaPlayerSys)
                    ((MediaPlayerSys) playerFragment.getMediaPlayer())
                            .setFixedSize(PlayerSettings.fullScreenWidth, PlayerSettings.fullScreenHeight, true);
                /**
                 * 进入全屏
                 */
                enterFullScreen();

                FloatAdManager.getInstance().hide();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                /**
                 * 退出全屏
                 */
                exitFullScreen();

                FloatAdManager.getInstance().show(ViewUtil.measureViewHeight(bottomRadioGroup)
                                + DensityUtils.dip2px(context, 25.0F),
                        DensityUtils.dip2px(context, 15.0F), "/clt4/xtysxkhd/xqyfc/index.json");
            }

            if (adView != null)
                adView.setOrientation(newConfig.orientation);
        }
    }

    /**
     * Adds one of FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN and clears the other, then asks
     * for a new layout.
     */
    private void setFullScreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().getDecorView().requestLayout();
    }

    /**
     * Back events closer than two seconds are consumed, and the key-up of a press usually falls in
     * that window too. Volume keys return false without reaching super. A back press goes by lock
     * state, then orientation: locked screens finish or show the lock tip, landscape rotates to
     * portrait, portrait goes to super, reaching onKeyDown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 两秒内的重复返回键不处理
            if (System.currentTimeMillis() - lastBackTime <= 2000L) {
                return result;
            }
            lastBackTime = System.currentTimeMillis();
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            result = false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            result = false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() != KeyEvent.ACTION_UP) {
            if (PlayData.getInstance().isScreenLocked()) {
                if (playerFragment.fullScreenRequested) {
                    // With the score popup open, back only closes it.
                    if (scorePopup != null && scorePopup.isShowing()) {
                        scorePopup.dismiss();
                        return true;
                    }
                    finish();
                } else
                    MediaPlayerManager.showLockTip(this);
            } else if (isLandscape)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                result = super.dispatchKeyEvent(event);
            } else {
                finish();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() != KeyEvent.ACTION_UP) {
            // The menu key refreshes the player popups.
            playerFragment.refreshPopupState();
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public void onListLoaded(List<VideoBeans> episodes, int clickParam, boolean ascOrder) {
        onEpisodesFetched(episodes, clickParam, ascOrder);
    }

    /**
     * Inserts the comment at index, which must be between 0 and the list size, filters the list
     * and refreshes both adapters.
     */
    public void addComment(Comment_v2 comment, int index) {
        pagerAdapter.comments.add(index, comment);
        pagerAdapter.comments = CommentAdapter.filterComments(pagerAdapter.comments);
        pagerAdapter.showLoadCompleteIfNeeded();
        pagerAdapter.notifyDataSetChanged();
        pagerAdapter.getCommentAdapter().notifyDataSetChanged();
    }

    public void setBottomHidden(boolean hidden) {
        if (!hidden) {
            bottomRadioGroup.setVisibility(View.VISIBLE);
        } else {
            bottomRadioGroup.setVisibility(View.GONE);
        }
    }

    private void setDownloadHidden(boolean hidden) {
        if (downloadButton != null) {
            if (hidden) {
                downloadButton.setVisibility(View.GONE);
            } else
                downloadButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideTabPopup() {
        if (pagerAdapter != null
                && pagerAdapter.getCommentEditText() != null) {
            CommonUtils.hideKeyboard(pagerAdapter.getCommentEditText());
            if (commentInputLayout != null)
                commentInputLayout.setVisibility(View.GONE);
        }
    }

    public void setNoticeContent(String content) {
        orderRequester.setNoticeContentId(content);
    }

    /**
     * Shows the order layout and, when products exist, the first fee divided by 100 with a
     * per-month suffix, e.g. 1000 gives "10/月".
     */
    public void showOrderPrice(final AuthBean authBean) {
        if (orderLayout == null)
            return;
        orderLayout.setVisibility(View.VISIBLE);
        if (authBean.getProducts() == null
                || authBean.getProducts().size() <= 0)
            return;

        orderPriceText.setText(authBean.getProducts().get(0).getFee() / 100
                + "/月");
    }

    public void hideOrderLayout() {
        if (orderLayout != null)
            orderLayout.setVisibility(View.GONE);
    }

    /**
     * A pay result resets the auth state; refresh plays videoInfo again; login clears the ad and
     * plays again, keeping a non-zero "playlength".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == REQUEST_CODE_PAY) {
            /**
             * 重新鉴权
             */
            orderRequester.setAuthState(0);
        } else if (resultCode == REQUEST_CODE_REFRESH_PLAY) {
            playVideo(videoInfo);
        } else if (resultCode == REQUEST_CODE_LOGIN) {
            adContainer.removeAllViews();
            playVideo((Bundle) null);

            if (data.getIntExtra("playlength", 0) != 0)
                playedLength = data.getIntExtra("playlength", 0);
        }
    }

    /**
     * 处理请求错误
     *
     * @param error
     */
    public void handleError(Response error) {
        // 917 and 998 send the user to login with a toast; other errors show a dialog while
        // resumed.
        if (error.getCode() != 917 && error.getCode() != 998) {
            if (isResumed()) {
                ErrorDialogHelper dialog = new ErrorDialogHelper(context);
                dialog.showErrorDialog(getSupportFragmentManager(),
                        error);
            }
        } else {
            MessageToast tostInfo = new MessageToast(context);
            tostInfo.show(error.getMsg(), 1);
            Intent intent = new Intent(getBaseContext(),
                    LoginAndRegisterActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Authorizes live playback with authType 1; liveContentId wins over the bundle's contentId,
     * and freeliveId is passed along.
     */
    public void authOrderPlay(final Bundle playInfo) {
        playInfo.putInt("authType", 1);
        AppState.getInstance().setBundle(playInfo);
        if (orderRequester == null)
            orderRequester = new OrderRequester();
        String targetContentId = TextUtils.isEmpty(liveContentId) ?
                playInfo.getString("contentId") :
                liveContentId;
        String recommendId = playInfo.getString("recommendid");

        orderRequester.authLivePlay(
                1,
                this,
                targetContentId,
                playInfo.getString("freeliveId"),
                recommendId,
                playInfo.getString("productId"),
                new OrderRequester.OrderCallback() {

                    @Override
                    public void onAuthSuccess(int code, String output) {
                        if (output != null)
                            requestPlayInfo(
                                    output,
                                    "push".equals(playInfo
                                            .getString("auth_action")),
                                    new NameValuePair[]{new BasicNameValuePair("siteFolderId",
                                            siteFolderId)});

                        // Code 1003 also shows the SMS order success toast.
                        if (code == 1003) {
                            new MessageToast(context).show(
                                    getResources().getString(
                                            R.string.dialog_order_sms_success),
                                    1);
                        }
                    }

                    @Override
                    public void onError(Response error) {
                        if (error != null) {
                            handleError(error);
                        }
                    }

                    /**
                     * 鉴权失败
                     */
                    @Override
                    public void onAuthFail(AuthBean result) {
                        if (result != null) {
                            showProductInfo(result);
                        }
                    }

                    /**
                     * 鉴权成功
                     */
                    @Override
                    public void onAuthPass(AuthBean result,
                                           OrderRequester tools) {
                        if (BaseApplication.enabled) {
                            BaseApplication.enabled = false;
                            showFloatCountdown(result, tools);
                        } else {
                            tools.continuePlay(result, 1, null);
                        }
                    }
                }, siteFolderId);
    }

    /**
     * Asks for play URLs. With retry true, an empty list, a play limit or a failure retries once
     * with retry false. Success fills videoInfo with the videos, ads, title, tags, ptype 3 and the
     * first video's length under "lenght", which playWithIntent reads.
     */
    public void requestPlayInfo(final String url, final boolean retry, NameValuePair... pairs) {
        if (playInfoRequester == null) {
            playInfoRequester = new PlayInfoRequesterImpl();
        }
        playInfoRequester.requestPlayInfo(url, retry, new ResponseCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object result) {
                onSuccess(requestCode, (ResponseInfo) result);
            }

            @Override
            public void onPreRequest(int requestCode) {
            }

            public void onSuccess(int requestCode, ResponseInfo<VideoPlayInfo> response) {
                if (!response.getInfo().isPlayLimit()) {
                    if (response.getInfo().getVideos() != null && response.getInfo().getVideos().length > 0) {
                        videoInfo.putParcelableArray("VideoPlayArray", response.getInfo().getVideos());
                        videoInfo.putParcelableArray("VideoPlotAspectArray", response.getInfo().getPlotAspects());
                        videoInfo.putParcelable("adInfo", response.getInfo().getNewAdInfo());
                        videoInfo.putInt("isOpenAd", response.getInfo().getIsOpenAd());
                        videoInfo.putString("title", response.getInfo().getTitle());
                        if (response.getInfo().getVideos()[0] != null) {
                            videoInfo.putInt("lenght", response.getInfo().getVideos()[0].getLength());
                        }
                        videoInfo.putString("tags", response.getInfo().getTags());
                        videoInfo.putString("ptype", "3");
                        Intent intent = new Intent();
                        intent.putExtras(videoInfo);
                        playWithIntent(intent);
                    } else if (retry) {
                        requestPlayInfo(url, false,
                                new NameValuePair[]{new BasicNameValuePair("siteFolderId", siteFolderId)});
                    } else {
                        new MessageToast(context).show(getResources().getString(R.string.miss_video_play_info), 1);
                        // startPlayIntent ignores null, so nothing plays after the toast.
                        startPlayIntent((Intent) null);
                    }
                } else if (retry) {
                    requestPlayInfo(url, false,
                            new NameValuePair[]{new BasicNameValuePair("siteFolderId", siteFolderId)});
                } else {
                    new MessageToast(context).show(response.getInfo().getPlayLimitDesc(), 1);
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                if (retry) {
                    requestPlayInfo(url, false,
                            new NameValuePair[]{new BasicNameValuePair("siteFolderId", siteFolderId)});
                } else if (response != null) {
                    handleError(response);
                }
            }
        }, pairs);
    }

    /**
     * Stops the current playback; with an opened ad only the ad is shown here and startPlayIntent
     * is not called.
     */
    public void playWithIntent(Intent intent) {
        playerFragment.dismissAllPopups();
        playerFragment.letMediaPlayDo(VrVideoPlayerFragment.PlayAction.STOP);
        playBundle = intent.getExtras();
        if (playBundle.getInt("isOpenAd") == 1 && playBundle.getParcelable("adInfo") != null) {
            showAd((AdInfo) playBundle.getParcelable("adInfo"), intent.getExtras().getInt("lenght"));
        } else {
            startPlayIntent(intent);
        }
    }

    /**
     * Push playback goes to PushActivity; otherwise focus handling runs first, which may re-add
     * the fragment, then the fragment reloads the extras.
     */
    public void startPlayIntent(Intent intent) {
        if (intent != null) {
            playBundle = intent.getExtras();
            if ("push".equals(playBundle.getString("auth_action"))) {
                MediaPlayerManager.getInstance().pause();
                Intent pushIntent = new Intent(this, PushActivity.class);
                pushIntent.putExtra("video_infos", playBundle);
                startActivity(pushIntent);
            } else {
                handleWindowFocus(true);
                if (playerFragment != null) {
                    playerFragment.reloadPlayback(intent.getExtras());
                }
            }
        }
    }

    /**
     * 进行回看请求
     * @param playInfo
     */
    public void authTimePlay(final Bundle playInfo) {
        // authType 2 marks time-shift playback; the start and end are converted from "yyyy-MM-dd
        // HH:mm:ss" to "yyyyMMddHHmmss" for the request.
        playInfo.putInt("authType", 2);
        AppState.getInstance().setBundle(playInfo);
        if (orderRequester == null)
            orderRequester = new OrderRequester();
        String targetContentId = TextUtils.isEmpty(liveContentId) ?
                playInfo.getString("contentId") :
                liveContentId;
        String recommendId = playInfo.getString("recommendid");
        orderRequester.authTimeShiftPlay(1,
                this,
                targetContentId,
                recommendId,
                TimeUtils.convertFormat(
                        playInfo.getString("startTime"),
                        "yyyy-MM-dd HH:mm:ss",
                        "yyyyMMddHHmmss"),
                TimeUtils.convertFormat(
                        playInfo.getString("endTime"),
                        "yyyy-MM-dd HH:mm:ss",
                        "yyyyMMddHHmmss"),
                playInfo.getString("productId"),
                new OrderRequester.OrderCallback() {

                    @Override
                    public void onAuthSuccess(int code, final String output) {
                        if (output != null) {
                            requestPlayInfo(output,
                                    "push".equals(playInfo
                                            .getString("auth_action")),
                                    new BasicNameValuePair("siteFolderId",
                                            siteFolderId));
                        }
                    }

                    @Override
                    public void onError(Response error) {
                        if (error != null) {
                            handleError(error);
                        }
                    }

                    @Override
                    public void onAuthFail(AuthBean result) {
                        if (result != null) {
                            showProductInfo(result);
                        }
                    }

                    @Override
                    public void onAuthPass(AuthBean result,
                                           OrderRequester tools) {
                        if (BaseApplication.enabled) {
                            BaseApplication.enabled = false;
                            showFloatCountdown(result, tools);
                        } else {
                            tools.continuePlay(result, 1, null);
                        }
                    }
                }, siteFolderId);
    }

    /**
     * Plays again with the current state; getIntent() still returns the launch intent because
     * setIntent is not called. The "playTime" of the last play bundle becomes playedLength.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        adContainer.removeAllViews();
        playedLength = playBundle.getInt("playTime", 0);

        playVideo((Bundle) null);

        super.onNewIntent(intent);
    }

    @Override
    public void gotoLogin() {
        // Positions above 10000 ms are saved as playTime, e.g. 15000 is kept and 8000 is not, then
        // login starts for REQUEST_CODE_LOGIN.
        if (PlayData.getInstance().getResumePosition() > 10000) {
            playBundle.putInt("playTime", PlayData.getInstance().getResumePosition());
        }
        Intent intent = new Intent(this, LoginAndRegisterActivity.class);
        intent.putExtra(ActivityCallback.class.getSimpleName(),
                ActivityCallback.class.getSimpleName());
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    @Override
    public void onVipRequired() {
        orderRequester.retryLastOrder();
    }

    @Override
    public void loadUrlFromJs(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /** Runs the javascript: URLs that jsCaller posts back on the main thread. */
    @Override
    public void onTitleChanged(String js) {
        loadUrlFromJs(js);
    }

    /** Clears the failed-load state, so the error page of an earlier load does not carry over. */
    private void prepareWebView() {
        webView.setNeedLoadFailingUrl(false);
    }

    /**
     * 显示绑定手机的提示
     */
    private void showBindPhoneTip() {
        LogUtils.debug(TAG, "isNormalstae" + isResumed());
        // Shows only when resumed and no tip is showing; every button purges the timer, and the
        // left one opens one-key registration only when a timer exists.
        if (tipToast != null && !tipToast.isShowing() && isResumed()) {
            tipToast.showDialog(new MessageToast.DialogButtonListener() {
                        @Override
                        public void btnRightClickListener(View v) {
                            if (timer != null)
                                timer.purge();
                        }

                        @Override
                        public void btnNeutralClickListener(View v) {
                            if (timer != null)
                                timer.purge();
                        }

                        @Override
                        public void btnLeftClickListener(View v) {
                            if (timer != null) {
                                timer.purge();
                                Intent intent = new Intent(getApplication(),
                                        AKeyRegisterActivity.class);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void btnCloseClickListener(View v) {
                            if (timer != null)
                                timer.purge();
                        }
                    },
                    getResources().getString(
                            R.string.remaindBindPhoneNumber1));
        }
    }

    /**
     * 查询当前节目的收藏状态
     */
    private void refreshFavourState() {
        if (favouriteState == null) {
            favouriteState = new FavouriteRequester();
        }
        // Queries with videoInfo's contentId; a hit arrives in onFavourSuccess, which marks the
        // button.
        String contentId = videoInfo.getString("contentId");
        favouriteState.queryFavourState(contentId, this);
    }

    @Override
    public void onFavourSuccess() {
        markFavourite();
    }

    @Override
    public void onPlayerMessage(String message) {
    }

    /**
     * Reloads the page, except on the local 404 page: offline it reloads, online it loads the
     * entry before the last in history, e.g. [a, b, 404] loads b; with fewer than three entries
     * nothing happens. Errors are printed.
     */
    public void reloadWebPage() {
        try {
            if (webView != null) {
                LogUtils.debug(TAG, "original url -->"
                        + webView.getOriginalUrl());
                LogUtils.debug(TAG, "url -->"
                        + webView.getUrl());
                if (webView.getUrl()
                        .equalsIgnoreCase("file:///android_asset/404.html")) {
                    // 错误页：无网络时重试，否则回到上一个页面
                    if (NetworkUtil.getNetworkType() < 0) {
                        webView.reload();
                    } else if (webView.copyBackForwardList().getSize() - 2 > 0
                            && webView.copyBackForwardList().getItemAtIndex(
                            webView.copyBackForwardList().getSize() - 2) != null) {
                        webView.loadUrl(webView.copyBackForwardList()
                                .getItemAtIndex(
                                        webView.copyBackForwardList()
                                                .getSize() - 2)
                                .getUrl());
                    }
                } else {
                    webView.reload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts MSG_RELOAD_WEB so reloadWebPage runs on the handler's thread.
     */
    public void requestWebRefresh() {
        handler.sendEmptyMessage(MSG_RELOAD_WEB);
    }

    /**
     * Unlike handleError, shows the dialog without checking isResumed.
     */
    public void showErrorDialog(Response error) {
        ErrorDialogHelper dialog = new ErrorDialogHelper(context);
        dialog.showErrorDialog(getSupportFragmentManager(), error);
    }

    /**
     * 获取分享信息
     */
    private void requestShare() {
        PlayInfoRequester playInfoRequest = new PlayInfoRequesterImpl();
        // With area type 0 or no cover, the channel's detail is fetched first to fill cover,
        // description and category; otherwise the share starts at once.
        if (AppState.getInstance().getAreaType() == 0
                || TextUtils.isEmpty(PlayData.getInstance().getCoverUrl())) {
            playInfoRequest.requestVideoDetail(
                    PlayData.getInstance().getChannelId(),
                    (String[]) null,
                    (String) null,
                    (RequestListener) new ResponseCallback() {
                        @Override
                        public void onRequestSuccess(
                                int requestCode, Object result) {
                            onSuccess(requestCode, (ResponseInfo) result);
                        }

                        public void onSuccess(int requestCode,
                                              ResponseInfo<VideoDetailItem> response) {
                            if (response != null) {
                                if (response.getInfo() != null) {
                                    AppState.getInstance().setCategoryId(
                                            Integer.valueOf(response.getInfo().getCategoryId()).intValue());
                                    AppState.getInstance().setContentType(
                                            Integer.valueOf(response.getInfo().getContenttype()).intValue());
                                    if (!PlayData.getInstance().isSeries()
                                            || TextUtils.isEmpty(AppState.getInstance().getDescription())) {
                                        AppState.getInstance().setDescription(
                                                response.getInfo().getDescription());
                                    }
                                    if (!TextUtils.isEmpty(response.getInfo().getImgM7())) {
                                        PlayData.getInstance().setCoverUrl(response.getInfo().getImgM7());
                                    }

                                    shareContentByPlayInfo();
                                }
                            } else {
                                Toast.makeText(
                                        context,
                                        getResources().getString(
                                                R.string.video_share_fail),
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onRequestFail(int requestCode,
                                                  Response response) {
                            Toast.makeText(
                                    context,
                                    getResources().getString(
                                            R.string.video_share_fail),
                                    Toast.LENGTH_LONG).show();
                        }
                    }, new NameValuePair[0]);
        } else {
            shareContentByPlayInfo();
        }
    }

    /**
     * Stay time is 1800 for items up to 1800 s in areas 100 or 104, otherwise 300; e.g. a 1500 s
     * clip in area 104 gets 1800, a 3600 s film 300.
     */
    protected void shareContentByPlayInfo() {
        shareType = "0";
        if (PlayData.getInstance().getDurationSeconds() <= 1800
                && (AppState.getInstance().getAreaType() == 100
                || AppState.getInstance().getAreaType() == 104)) {
            shareStayTime = "1800";
        } else {
            shareStayTime = "300";
        }

        shareTitle = PlayData.getInstance().getCurrentTitle();
        shareScheduleName = PlayData.getInstance().getChannelId();
        // Series share their episode index; others use "0", which buildShareJson leaves out.
        if (PlayData.getInstance().isSeries())
            shareIndex = String.valueOf(PlayData.getInstance().getEpisodeIndex());
        else
            shareIndex = "0";

        shareFlag = "1";
        shareJson = buildShareJson(shareFlag, shareTitle, shareIndex);
        new PlayInfoRequesterImpl().requestSharePlayInfo(shareType, shareStayTime, shareScheduleName, shareIndex,
                shareJson, new ResponseCallback() {
                    @Override
                    public void onRequestSuccess(int requestCode, Object result) {
                        onSuccess(requestCode, (ResponseInfo) result);
                    }

                    public void onSuccess(int requestCode, ResponseInfo<SharePlayInfoBeans> response) {
                        SharePlayInfoClickPrams prams = new SharePlayInfoClickPrams();
                        prams.setShareTitle(shareTitle);
                        prams.setShareContent(AppState.getInstance().getDescription());
                        String cover = PlayData.getInstance().getCoverUrl();
                        // Covers containing "{" or ".gif" are replaced by an empty cover.
                        if (!TextUtils.isEmpty(cover) && (cover.contains("{") || cover.contains(".gif"))) {
                            prams.setShareConver("");
                        } else {
                            prams.setShareConver(cover);
                        }
                        prams.setShareUrl(response.getInfo().getSharePath());
                        prams.setSharePlayType(PlayData.getInstance().getPlayMode());
                        showSharePopup(prams);
                    }

                    @Override
                    public void onRequestFail(int requestCode, Response response) {
                        // The page's cancel callback gets code 1 and the server message, and an
                        // error dialog follows.
                        String msg = "{\"code\":1,\"msg\":\"" + response.getMsg() + "\"}";
                        String callBackMsg = "javascript:" + jsBridge.callBackMethodCancle + "('" + msg + "')";
                        jsCaller.postJsResult(callBackMsg);
                        showErrorDialog(response);
                    }
                });
    }

    /**
     * 构造分享json结构
     *
     * @param type
     * @param scheduleName
     * @param indexed
     * @return json
     */
    private String buildShareJson(String type, String scheduleName, String indexed) {
        // Builds an object with "type", "schedulename" and "indexed", leaving "indexed" out for
        // "0"; called with the share flag, title and index, e.g. ("1", "T", "3") gives type 1,
        // schedulename T, indexed 3.
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("schedulename", scheduleName);
            if (!indexed.equals("0"))
                json.put("indexed", indexed);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @SuppressLint("NewApi")
    protected void showSharePopup(final SharePlayInfoClickPrams prams) {
        if (shareHelper == null) {
            shareHelper = ShareHelper.getInstance(this);
        }
        final String[] shareInfo = new String[]{prams.getShareTitle(),
                prams.getShareContent(), prams.getShareConver(), null,
                null, ShareParams.shareSource};
        final String shareUrl = prams.getShareUrl();

        LinearLayout weixin_ll;
        TextView cancle;
        View view = LayoutInflater
                .from(this).inflate(
                        R.layout.popupwin_videoshare_share,
                        null);
        // A tap while the popup is open only closes it.
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        } else {
            sharePopup = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // A background drawable is set so outside touches can close the popup.
            sharePopup.setBackgroundDrawable(new BitmapDrawable());
            sharePopup.setOutsideTouchable(true);
            TextView popwinTime = (TextView) view
                    .findViewById(R.id.popupwin_preview_share_time_text);
            popwinTime.setVisibility(View.GONE);

            // 兼容Android 7.0 版本
            if (Build.VERSION.SDK_INT >= 24) {
                // The content is measured and placed from the top at screen height minus its
                // height, which puts it at the bottom edge.
                sharePopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int h = sharePopup.getContentView().getMeasuredHeight();
                sharePopup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0,
                        StateViewManager.getInstance().getScreenHeight() - h);
            } else {
                sharePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }

            sharePopup.update();

            weixin_ll = (LinearLayout) view
                    .findViewById(R.id.tv_weixin);
            weixin_ll
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareHelper.shareTo(shareUrl, 1,
                                    sharePopup, shareInfo);
                            // The chosen channel, 1 to 4, is stored in ShareParams.shareChannel,
                            // which ShareResultReceiver puts into the success report.
                            ShareParams.shareChannel = "1";
                            if (sharePopup.isShowing())
                                sharePopup.dismiss();
                        }
                    });
            weixin_ll = (LinearLayout) view
                    .findViewById(R.id.tv_weixin_friend);
            weixin_ll
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareHelper.shareTo(shareUrl, 2,
                                    sharePopup, shareInfo);
                            ShareParams.shareChannel = "2";
                            if (sharePopup.isShowing())
                                sharePopup.dismiss();
                        }
                    });
            weixin_ll = (LinearLayout) view
                    .findViewById(R.id.tv_yixin);
            weixin_ll
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareHelper.shareTo(shareUrl, 3,
                                    sharePopup, shareInfo);
                            ShareParams.shareChannel = "3";
                            if (sharePopup.isShowing())
                                sharePopup.dismiss();
                        }
                    });
            weixin_ll = (LinearLayout) view
                    .findViewById(R.id.tv_yixin_friend);
            weixin_ll
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareHelper.shareTo(shareUrl, 4,
                                    sharePopup, shareInfo);
                            ShareParams.shareChannel = "4";
                            if (sharePopup.isShowing())
                                sharePopup.dismiss();
                        }
                    });
            cancle = (TextView) view
                    .findViewById(R.id.popuwin_videoshare_share_cancle);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the popup and sends code -2 to the page's cancel callback.
                    sharePopup.dismiss();
                    String callBackMsg = "javascript:"
                            + jsBridge.callBackMethodCancle
                            + "('{\"code\":-2,\"msg\":\"分享取消\"}')";
                    jsCaller.postJsResult(callBackMsg);
                }
            });
        }
    }

    /**
     * Maps sensor angles to screen orientations while auto-rotate is on and no full screen was
     * requested.
     */
    class VideoOrientationListener extends OrientationEventListener {

        public VideoOrientationListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            int mode = 1;
            if (autoRotateEnabled
                    && !playerFragment.fullScreenRequested) {
                int currentMode = orientationMode;
                int code = orientationCode;

                // The first reading after an unknown angle is only recorded.
                if (orientation == ORIENTATION_UNKNOWN) {
                    lastOrientationAngle = orientation;
                } else if (lastOrientationAngle == ORIENTATION_UNKNOWN) {
                    lastOrientationAngle = orientation;
                } else {
                    lastOrientationAngle = orientation;

                    // 根据传感器角度换算屏幕方向
                    if (orientation <= 345 && orientation > 15) {
                        // Within 15 degrees of 0 is portrait, 165-195 reverse portrait, 255-285
                        // landscape, 75-105 reverse landscape; other angles keep the current mode.
                        // E.g. 270 while in portrait gives landscape and mode 2.
                        if (orientation <= 195 && orientation > 165) {
                            code = ORIENTATION_REVERSE_PORTRAIT;
                        } else if (orientation > 255 && orientation <= 285) {
                            code = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            mode = 2;
                        } else if (orientation <= 105 && orientation > 75) {
                            code = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                            mode = 2;
                        } else {
                            mode = currentMode;
                        }
                    } else {
                        code = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }

                    // A new orientation is requested only when the mode changes or the device
                    // flips between the two landscapes; portrait to reverse portrait requests
                    // nothing. A locked screen shows the lock tip instead.
                    if (mode != orientationMode
                            || orientationCode == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            && code == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            || orientationCode == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            && code == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        orientationMode = mode;
                        orientationCode = code;
                        if (!PlayData.getInstance().isScreenLocked())
                            setRequestedOrientation(code);
                        else
                            MediaPlayerManager.showLockTip(VrVideoDetailNewActivity.this);
                    }
                }
            }
        }
    }

    /**
     * Receives share results, builds the page callback, then toasts by code: -2 cancelled, 0
     * success with report 425, any other failed. A missing code defaults to 1, i.e. failed.
     */
    class ShareResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String shareWay = intent.getStringExtra("share_way");
            int responseCode = intent.getIntExtra("share_resp_code", 1);
            LogUtils.info(TAG, "分享平台：" + shareWay + "-------分享结果：" + responseCode);
            String callBackMsg = ShareHelper.buildCallbackJs(shareWay, responseCode, jsBridge);
            if (!TextUtils.isEmpty(callBackMsg)) {
                webView.loadUrl(callBackMsg);
            }
            switch (responseCode) {
                case -2:// 取消
                    Toast.makeText(
                            VrVideoDetailNewActivity.this,
                            getResources().getString(R.string.shareplay_cancle),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 0: {// 成功
                    Toast.makeText(
                            VrVideoDetailNewActivity.this,
                            getResources().getString(
                                    R.string.shareplay_success),
                            Toast.LENGTH_SHORT).show();
                    String programName = PlayData.getInstance().getChannelId();
                    // The report joins the channel and title with "^", e.g. "2^Title".
                    String contentName = ShareParams.shareChannel
                            + "^"
                            + PlayData.getInstance().getCurrentTitle();

                    ActionReport report = new ActionReport(programName, contentName, 425);
                    ActionReportManager.getInstance().getActionReports().add(report);
                    break;
                }
                default:// 失败
                    Toast.makeText(
                            VrVideoDetailNewActivity.this,
                            getResources().getString(R.string.shareplay_fail),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Counts the overlay down and continues playback when it ends.
     */
    class FloatCountDownTimer extends CountDownTimer {

        private AuthBean bean;
        private OrderRequester tool;
        private TextView floatDec;

        public FloatCountDownTimer(long millisInFuture,
                                   long countDownInterval, AuthBean b, OrderRequester t,
                                   TextView des) {
            super(millisInFuture, countDownInterval);
            bean = b;
            tool = t;
            floatDec = des;
        }

        @Override
        public void onFinish() {
            floatView.setVisibility(View.GONE);
            tool.continuePlay(bean, 1, null);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, e.g. 4200 ms shows 4.
            floatDec.setText(millisUntilFinished / 1000L
                    + getResources().getString(
                    R.string.float_option));
        }
    }

    /**
     * Any tap on the overlay continues at once.
     */
    private class FloatClickListener implements View.OnClickListener {

        private AuthBean bean;
        private OrderRequester tool;
        private FloatCountDownTimer timer;

        public FloatClickListener(AuthBean b, OrderRequester t,
                                  FloatCountDownTimer timer) {
            bean = b;
            tool = t;
            this.timer = timer;
        }

        @Override
        public void onClick(View v) {
            // The timer is cancelled first so onFinish does not continue playback a second time.
            timer.cancel();
            floatView.setVisibility(View.GONE);
            tool.continuePlay(bean, 1, null);
        }
    }

    public interface VideoDetailCallback {
        void onDetailFail();

        void onDetailSuccess(ResponseInfo<VideoDetailItem> response);
    }
}
