/*
 * Hosts a live-broadcast screen that pairs a video player fragment with either an embedded web
 * detail page or native schedule and channel tabs. onCreate reads launch data from a JSON "params"
 * string or from plain intent extras and builds the page URL. It then sets up views, requests the
 * live schedule and picks the playback source through resolveLiveType before the player fragment
 * is created. Billing prompts come from handleAuthBundle and the order popup. handleNewIntent
 * reuses the same screen for a new channel by swapping the shared arguments Bundle and reloading
 * the player.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.popup.LoginHintPopup;
import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.interactive.InteractiveApiImpl;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.staticbean.StaticLiveBean;
import com.zalvafen.video.bridge.DefaultJsBridge;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.floatingplayer.FloatingWindowService;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.LiveDetailScheduleFrament;
import com.zalvafen.video.fragment.LiveSwitchChannelFrament;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.media.bean.Track;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.AdView;
import com.zalvafen.view.AlwaysMarqueeTextView;
import com.zalvafen.view.DanmakuPresenter;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyWebView;
import com.zalvafen.view.OrderChoicePopup;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveInteractActivity extends VideoBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, FavoriteCallback, MediaPlayerListener, ProxyBridge.TVStateListener,
        TitleListener, AdView.OnAdCloseListener, AdView.OnAdFinishListener, DanmakuPresenter.DanmakuListener,
        Comparator {

    /**
     * Static flag readable without an instance.
     */
    public static boolean isRunning;
    public static final int REQUEST_CODE2 = 102;
    ImageButton closeButton;
    /**
     * Set by the orientation handling; kept separately from currentOrientation.
     */
    private boolean isLandscape;
    private RelativeLayout contentLayout;
    private RelativeLayout bottomBar;
    String siteFolderId;
    private BaseFragment scheduleFragment;
    private BaseFragment switchChannelFragment;
    private ProxyBridge proxyBridge;
    private String pageUrl;
    private String extraUrl;
    private String rankUrl;
    private MyWebView webView;
    private RelativeLayout loadingLayout;
    private ProgressBar loadingBar;
    private ProgressBar pageProgress;
    private ProgressBar sliderProgress;
    private RelativeLayout bottomLayout;
    Context context;
    private RadioGroup menuGroup;
    /**
     * Used together with isAuthShown and hasProducts to track billing-prompt state for the current
     * channel.
     */
    private boolean authChecked;
    private int currentOrientation;
    private OrientationChangeListener orientationListener;
    VideoPlayerFragment playerFragment;
    /**
     * Shared launch data: built in onCreate and replaced wholesale by handleNewIntent. Later calls
     * such as requestSchedule, buildLiveUrl and resolveLiveType read it without a null check.
     */
    private Bundle arguments;
    public TextView tipView;
    private LoginHintPopup alertDialog;
    /**
     * Working copy of arguments handed to the playback path; resolveLiveType clears and refills
     * it, and setLiveTypeFromBundle merges extra keys into it.
     */
    private Bundle liveBundle;
    private AuthBean authBean;
    private AlwaysMarqueeTextView marqueeText;
    private TextView moreChooseText;
    private InteractiveApiImpl orderHelper;
    public RelativeLayout playerLayout;
    private Track currentTrack;
    private boolean hasProducts;
    private View rootView;
    private DefaultJsBridge bridgeCallback;
    public ViewPager viewPager;
    public String liveId;
    public boolean isAuctionLive;
    protected String logTag = "LiveInteractActivity";
    public boolean isNewBundle = false;
    /**
     * Tab descriptors searched by selectLiveTab for the entry of type 1.
     */
    private ArrayList<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
    private boolean autoPlay2 = true;
    private boolean isAuthShown = false;
    /**
     * Set when the activity is recreated from saved state, so player creation is deferred rather
     * than done in onCreate.
     */
    private boolean createPlayerOnFocus = false;
    /**
     * Fallback rank page addresses kept alongside the rankUrl read from the launch data.
     */
    public String rankUrlBackup = "http://203.0.113.10/game/sjm_rank.htm";
    public String totalRankUrl = "http://203.0.113.10/game/sjm_zrank.htm";
    /**
     * True when the web detail page is shown instead of the native bottom bar; decided in onCreate
     * from a stored preference.
     */
    private boolean hasJsCallback = false;
    /**
     * Despite the name, marks that the web page has finished loading once; it guards lastHideTime
     * so only the first completed load is timed.
     */
    private boolean isAuctionShowing = false;
    /**
     * lastShowTime is taken at onCreate and lastHideTime when the page first reaches 100%
     * progress, so their difference is the first page-load time.
     */
    private long lastShowTime = 0L;
    private long lastHideTime = 0L;
    private PopupWindow configPopup = null;
    private OrderChoicePopup floatingDialog = null;
    /**
     * Chosen from the schedule response: activity version 2 gives AUCTION and anything else gives
     * NORMAL.
     */
    public DisplayMode displayMode = DisplayMode.NORMAL;
    public boolean canPlay = true;
    View.OnLongClickListener longClickListener;
    public String cacheKey;
    public String liveTitle;
    public String coverUrl;
    public Handler handler;

    public enum DisplayMode {
        NORMAL, AUCTION, GAME, GONE
    }

    /**
     * Click handler for the billing countdown view. It stops the countdown first so the timer
     * cannot fire after the user has chosen, then hides the floating view and opens the order
     * dialog.
     */
    private class AuthClickListener implements View.OnClickListener {
        private AuthBean authBean;
        private PayAuthManager authCallback;
        private AuthCountdownTimer countdownTimer;

        public AuthClickListener(AuthBean bean, PayAuthManager callback, AuthCountdownTimer timer) {
            this.authBean = bean;
            this.authCallback = callback;
            this.countdownTimer = timer;
        }

        @Override
        public void onClick(View v) {
            countdownTimer.cancel();
            LiveInteractActivity.this.floatView.setVisibility(View.GONE);
            // The 1 and null arguments are passed through unchanged to
            // PayAuthManager.showOrderDialog.
            authCallback.showOrderDialog(authBean, 1, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(this).inflate(R.layout.live_interact_layout, null);
        setContentView(rootView);
        // Auto-login is switched on before any network request below.
        AppState.getInstance().setAutoLogin(true);
        // A running floating-window player is stopped so that it and this screen do not play at
        // the same time.
        if (CommonUtils.isFloatingWindowRunning(getBaseContext())) {
            stopService(new Intent(getBaseContext(), FloatingWindowService.class));
        }
        lastShowTime = System.currentTimeMillis();

        // Two launch formats are accepted. A JSON string under "params" is parsed into arguments,
        // or else the intent extras are used directly.
        if (getIntent().getStringExtra("params") != null) {
            String params = getIntent().getStringExtra("params");
            LogUtil.debug(logTag, "params-->" + params);
            arguments = ResponseParser.getInstance().parseLiveInfo(params, context);
            if (params != null) {
                try {
                    JSONObject json = new JSONObject(params);

                    // contains runs on the raw JSON text, so a key name appearing anywhere in it
                    // matches. "contentId" wins over "liveId", and both end up stored as
                    // "contentId".
                    if (params.contains("contentId")) {
                        arguments.putString("contentId", json.optString("contentId"));
                    } else if (params.contains("liveId")) {
                        arguments.putString("contentId", json.optString("liveId"));
                    }

                    arguments.putString("clickParam", json.optString("clickParam"));
                    // pageUrl starts as extraUrl and is extended below only when extraUrl is a
                    // network URL and urlParams is not empty.
                    if (json.has("extraUrl")) {
                        pageUrl = json.optString("extraUrl");
                        extraUrl = json.optString("extraUrl");
                    }
                    rankUrl = json.optString("urlParams");
                    if (URLUtil.isNetworkUrl(extraUrl) && !TextUtils.isEmpty(rankUrl)) {
                        try {
                            if (extraUrl.contains("?")) {
                                pageUrl = extraUrl + "&urlParams=" + URLEncoder.encode(rankUrl, "UTF-8");
                            } else {
                                pageUrl = extraUrl + "?urlParams=" + URLEncoder.encode(rankUrl, "UTF-8");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    if (params.contains("cover")) {
                        arguments.putString("cover", json.optString("cover"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Same URL rule as the JSON branch, reading the values from extras with "" as the
            // default.
            arguments = getIntent().getExtras();
            if (arguments != null) {
                pageUrl = arguments.getString("extraUrl", "");
                extraUrl = arguments.getString("extraUrl", "");
                rankUrl = arguments.getString("urlParams", "");
                if (URLUtil.isNetworkUrl(extraUrl) && !TextUtils.isEmpty(rankUrl)) {
                    try {
                        if (extraUrl.contains("?")) {
                            pageUrl = extraUrl + "&urlParams=" + URLEncoder.encode(rankUrl, "UTF-8");
                        } else {
                            pageUrl = extraUrl + "?urlParams=" + URLEncoder.encode(rankUrl, "UTF-8");
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Background play is enabled only when an external network page is supplied.
        if (URLUtil.isNetworkUrl(extraUrl)) {
            PlayData.getInstance().setBackgroundPlay(true);
        } else {
            PlayData.getInstance().setBackgroundPlay(false);
        }
        if (arguments != null) {
            if (arguments.containsKey("openType")) {
                PlayerFactory.setOpenType(arguments.getInt("openType"));
            }
            if (arguments.containsKey("cover")) {
                coverUrl = arguments.getString("cover");
            }
        }

        // cacheKey is reset to the empty string on every creation.
        cacheKey = "";

        // Order matters: views must exist before parseIntentParams and the listeners touch them,
        // and requestSchedule reads arguments and liveId set up by this point.
        initViews();
        initLayout();
        parseIntentParams();
        initOrientation();
        bindListeners();

        requestSchedule();

        // Builds the default page URL when none was supplied or on first start. Here arguments is
        // dereferenced without a null check, so a launch with neither params nor extras would
        // fail.
        if (StringUtils.isEmpty(pageUrl) || AppState.getInstance().isFirstStart()) {
            buildLiveUrl(arguments.getString("startTime"), arguments.getString("endTime"));
        }
        // The stored preference "on" switches to web-page mode and hides the native bottom bar.
        // Any other value shows the native bar and hides the web view.
        if ("on".equalsIgnoreCase(PreferencesUtils.getLiveDetailSwitch())) {
            hasJsCallback = true;
            webView.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);

        } else {
            hasJsCallback = false;
            webView.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        if (hasJsCallback) {
            // In web-page mode, message 4 is posted to handler after 500 ms.
            handler.sendEmptyMessageDelayed(4, 500L);
        }

        // On a fresh start the schedule, live type and player fragment are set up now. After
        // recreation, player creation is deferred through createPlayerOnFocus.
        if (savedInstanceState == null) {
            LogUtil.debug(logTag, "savedInstanceState is null");
            loadSchedule(arguments);
            applyLiveType();

            if (activityResultHandler != null) {
                activityResultHandler.setNormalState(isResumed());
            }
            createPlayerFragment(arguments);
        } else {
            LogUtil.debug(logTag, "savedInstanceState is not null");
            createPlayerOnFocus = true;
        }

        registerShareReceiver();

        // The player controller receives this screen's handler so its events reach the activity.
        PlayerController.getInstance().setHandler(handler);
        super.registerPhoneStateReceiver();
        checkFavorite(liveId);

    }

    // 拼接直播详情页地址：产品、起止时间及 urlParams
    public void buildLiveUrl(String startTime, String endTime) {
        // liveId takes priority. The "contentId" argument is used only when liveId is empty.
        String contentId = TextUtils.isEmpty(liveId) ? arguments.getString("contentId") : liveId;
        pageUrl = ServerConfig.getInstance().getLivePageHost() + ServerConfig.getInstance().getLivePagePath()
                + contentId + ".html";
        // Times are converted from "yyyy-MM-dd HH:mm:ss" to the compact "yyyyMMddHHmmss" form.
        String start = TimeUtils.convertFormat(startTime, "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
        String end = TimeUtils.convertFormat(endTime, "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
        String productId = arguments.getString("productId");
        int liveType = arguments.getInt("liveType", -1);
        StringBuilder query = new StringBuilder();
        // startTime and endTime are added only when both converted times are non-empty and
        // liveType is not 1. For example, productId "p1" with liveType 0 gives
        // "<host><path>123.html?productId=p1&startTime=...&endTime=...", while liveType 1 gives
        // "...123.html?productId=p1".
        if (!StringUtils.isEmpty(productId)) {
            query.append("?").append("productId").append("=").append(productId);
            if (!StringUtils.isEmpty(start) && !StringUtils.isEmpty(end) && liveType != 1) {
                query.append("&").append("startTime").append("=").append(start);
                query.append("&").append("endTime").append("=").append(end);
            }
        } else if (!StringUtils.isEmpty(start) && !StringUtils.isEmpty(end) && liveType != 1) {
            query.append("?").append("startTime").append("=").append(start);
            query.append("&").append("endTime").append("=").append(end);
        }
        // A network extraUrl replaces the built address completely, which discards the query built
        // above.
        if (URLUtil.isNetworkUrl(extraUrl)) {
            pageUrl = extraUrl;
        } else {
            pageUrl = pageUrl + query.toString();
        }
        // urlParams is appended last with the same "?" or "&" rule used in onCreate.
        if (!TextUtils.isEmpty(rankUrl)) {
            try {
                if (pageUrl.contains("?")) {
                    pageUrl = pageUrl + "&urlParams=" + URLEncoder.encode(rankUrl, "UTF-8");
                } else {
                    pageUrl = pageUrl + "?urlParams=" + URLEncoder.encode(rankUrl, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets up the web detail page. A JS bridge is wrapped in ProxyBridge, which also listens for
     * remote-control state. The page URL is signed, and loading widgets give way to the web view
     * and progress bars.
     */
    private void preloadWebView() {
        bridgeCallback = new DefaultJsBridge();
        bridgeCallback.setActivity(this);
        proxyBridge = new ProxyBridge<DefaultJsBridge>(this, handler, bridgeCallback);
        proxyBridge.setOnTVStateListener(this);// 设置遥控器监听

        // Signing happens here, so pageUrl holds the signed form from this point on.
        pageUrl = CommonUtils.buildSignedUrl(this, pageUrl);
        prepareWebView();
        loadingBar.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        sliderProgress.setVisibility(View.VISIBLE);
        pageProgress.setVisibility(View.VISIBLE);
        // proxyBridge is exposed to page scripts under the name "mAndroid"; it must be added
        // before loadUrl so the first page load can see it.
        webView.addJavascriptInterface(proxyBridge, "mAndroid");
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The slider progress bar is hidden on the first progress callback. The page bar
                // is shown again whenever progress drops below 100 after it was hidden.
                sliderProgress.setVisibility(View.GONE);
                if (newProgress < 100 && LiveInteractActivity.this.pageProgress.getVisibility() == View.GONE) {
                    pageProgress.setVisibility(View.VISIBLE);
                }
                pageProgress.setProgress(newProgress);
                if (newProgress >= 100) {
                    // 只记录第一次加载完成的时间
                    if (!LiveInteractActivity.this.isAuctionShowing) {
                        lastHideTime = System.currentTimeMillis();
                        LiveInteractActivity.this.isAuctionShowing = true;
                    }

                    pageProgress.setVisibility(View.GONE);
                }
            }

        });

        webView.loadUrl(pageUrl);
    }

    // 设置计费提示
    public void handleAuthBundle(Bundle argu) {

        // A null bundle leaves all billing state unchanged.
        if (null != argu) {
            authBean = argu.getParcelable("AuthProductList");
        } else {
            return;
        }

        // Any auth bean stops playback, even when its product list is empty. The tip views are
        // only changed when products exist.
        if (null != authBean) {
            isAuthShown = true;
            playerFragment.dispatchPlayAction(VideoPlayerFragment.PlayAction.STOP);
            if (!ListUtils.isEmpty(authBean.getProducts())) {
                // With one product, the marquee shows its name and fee divided by 100 followed by
                // the per-month text. With more than one, the same first-product text is shown
                // plus a "more" link that opens the product-choice popup.
                if (1 == authBean.getProducts().size()) {
                    tipView.setText(context.getString(R.string.order_sure_order_watch));

                    tipView.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    marqueeText.setVisibility(View.VISIBLE);
                    moreChooseText.setVisibility(View.GONE);
                    marqueeText.setText(context.getString(R.string.order_need_order) + authBean.getProducts().get(0).getProductName() + authBean.getProducts().get(0).getFee() / 100
                            + StateViewManager.getInstance().getContext().getString(R.string.per_month));
                    hasProducts = true;
                } else if (authBean.getProducts().size() > 1) {
                    tipView.setText(context.getString(R.string.order_sure_order_watch));

                    tipView.setVisibility(View.VISIBLE);
                    marqueeText.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    marqueeText.setText(context.getString(R.string.order_need_order) + authBean.getProducts().get(0).getProductName() + authBean.getProducts().get(0).getFee() / 100
                            + StateViewManager.getInstance().getContext().getString(R.string.per_month));
                    moreChooseText.setVisibility(View.VISIBLE);
                    moreChooseText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showOrderDialog();
                        }
                    });
                    hasProducts = true;
                }
            }
        }
    }

    /**
     * Finds the first tab whose type is 1 and switches to it with animation. The index is checked
     * against the pager's current child count, so a tab past the attached pages is not selected.
     */
    public void selectLiveTab() {
        if (tabs != null) {
            int position = -1;
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).getType() == 1) {
                    position = i;
                    break;
                }
            }
            if ((position >= 0) && (position < viewPager.getChildCount())) {
                viewPager.setCurrentItem(position, true);
            }
        }

    }

    /**
     * Asks the server for the live schedule of liveId and turns the result into the activity and
     * interaction data for this screen. loadContent runs right after the request is sent, without
     * waiting for the callback.
     */
    public void requestSchedule() {
        if (orderHelper == null) {
            orderHelper = new InteractiveApiImpl();
        }
        int liveType = arguments.getInt("liveType", -1);
        String startTime = arguments.getString("startTime");
        // liveType 1 means the broadcast is running now, so the current time replaces the stored
        // startTime.
        if (liveType == 1) {// liveType 为 1 时按当前时间请求排期
            startTime = TimeUtils.nowDateTime();
        }
        orderHelper.getLiveSchedule(liveId, startTime, new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestId, Object response) {
                onScheduleLoaded(requestId, (ResponseInfo<LiveScheduleInfo>) response);
            }

            // The schedule fields are copied into a new Bundle for setLiveInteractData. A missing
            // response or info falls back to NORMAL mode and shows an error toast, except when the
            // server code is 666.
            public void onScheduleLoaded(int requestId, ResponseInfo<LiveScheduleInfo> response) {
                if ((response != null) && (response.getInfo() != null)) {
                    Bundle info = new Bundle();
                    info.putString("liveid", liveId);
                    info.putString("messageId", response.getInfo().getLmessageid());
                    info.putString("messageName", response.getInfo().getMessagename());
                    info.putString("lotteryId", response.getInfo().getLotteryid());
                    info.putString("lotteryName", response.getInfo().getLotteryname());
                    info.putString("activityId", response.getInfo().getActivityid());
                    info.putString("activityName", response.getInfo().getActivityname());
                    info.putString("title", response.getInfo().getTitle());
                    info.putString("startTime", response.getInfo().getStartTime());
                    info.putString("endTime", response.getInfo().getEndTime());
                    info.putString("alrist", response.getInfo().getAclist());
                    info.putString("siteFolderId", response.getInfo().getSitefolderid());
                    displayMode = response.getInfo().getActivityVersion() == 2 ? DisplayMode.AUCTION : DisplayMode.NORMAL;

                    setLiveInteractData(info, false, response.getInfo().getActivityInfo());
                    liveTitle = response.getInfo().getTitle();
                } else {
                    setDisplayMode(DisplayMode.NORMAL);
                    if (response == null || response.getCode() != 666) {
                        new MessageToast(context)
                                .show(getResources().getString(R.string.server_return_error), Toast.LENGTH_LONG);
                    }
                }

            }

            @Override
            public void onRequestFail(int requestId, Response msg) {
                // On failure the launch arguments themselves are used as the interaction data, so
                // the screen still loads without schedule details.
                setLiveInteractData(arguments, false, null);
                LogUtil.error("无法获取活动id等信息  MSG:= %s", msg.getErrorCause());
            }
        }, new BasicNameValuePair("siteFolderId", siteFolderId));

        loadContent();
    }

    /**
     * The popup is created once with the authBean current at that time and reused afterwards; only
     * the listener is replaced on each call.
     */
    private void showOrderDialog() {
        if (null == floatingDialog) {
            floatingDialog = new OrderChoicePopup(context, authBean);
        }

        floatingDialog.setListener(new OrderChoicePopup.OnProductSelectedListener() {

            @Override
            public void onProductSelected(AuthBean.Product product) {
                // Products needing a second confirmation go through an extra confirmation dialog.
                // Others are ordered directly.
                if (product.isSecondConfirm() == true) {
                    activityResultHandler.showOrderDialogForProduct(authBean, product);
                } else {
                    activityResultHandler.requestProductOrder(product);
                }
            }
        });
        configPopup = floatingDialog.show();
    }

    /**
     * Reuses this screen for a new intent. It shows or dismisses the login hint, clears the
     * billing prompt and replaces arguments with the new extras. It then either forwards a push
     * action to another activity or reloads the player with the new data.
     */
    public void handleNewIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        // The login hint is shown only when login is not remembered and the activity is resumed.
        // Otherwise any open hint is dismissed and dropped.
        if (AppState.getInstance().isRemembered() == false && isResumed()) {
            if (alertDialog == null) {
                this.alertDialog = new LoginHintPopup(this);
            }
            alertDialog.updateText();
            alertDialog.showAutoDismiss();
        } else {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        }

        tipView.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        hasProducts = false;
        moreChooseText.setVisibility(View.GONE);
        marqueeText.setVisibility(View.GONE);
        // arguments is replaced, not merged, so keys from the previous channel are lost; a null
        // extras here would fail on the next line.
        arguments = intent.getExtras();

        // For a "push" auth action the shared player is released and the data is handed to
        // PushAndRecomendActivity. Nothing further is done on this screen.
        if ("push".equals(arguments.getString("auth_action"))) {
            PlayerController.getInstance().release();
            Intent pushIntent = new Intent(this, PushAndRecomendActivity.class);
            pushIntent.putExtra("video_infos", arguments);
            startActivity(pushIntent);
            return;
        }
        // Focus handling runs before reloadPlayData, and parseIntentParams runs after it, so the
        // player sees the new data first.
        doVideoFragmentFocusChanged2(true);
        if (playerFragment != null) {
            playerFragment.reloadPlayData(intent.getExtras());
        }
        parseIntentParams();
        // The schedule list is refreshed only when the new intent carries "refreshSchedule".
        if (arguments.containsKey("refreshSchedule")) {
            refreshFragments();
        }

    }

    /**
     * Only the fragment under the checked menu button is refreshed. The schedule branch removes
     * "refreshSchedule" once handled; the channel branch leaves it in arguments.
     */
    private void refreshFragments() {
        if (menuGroup.getCheckedRadioButtonId() == R.id.rbtn_menu_schedule) {
            if (scheduleFragment != null) {
                ((LiveDetailScheduleFrament) scheduleFragment).refreshTabs();
                arguments.remove("refreshSchedule");
            }
        } else if (menuGroup.getCheckedRadioButtonId() == R.id.rbtn_menu_switch_channel) {
            if (null != switchChannelFragment) {
                ((LiveSwitchChannelFrament) switchChannelFragment).refreshData(arguments);
            }
        }
    }

    public void applyLiveType() {
        resolveLiveType();
    }

    // Live类型根据数据选择节目源
    private void resolveLiveType() {
        StaticLiveBean liveBean = null;
        currentTrack = null;
        if (liveBundle == null) {
            liveBundle = new Bundle();
        }
        // The bundle is cleared first so keys from the previous channel do not leak into this one.
        liveBundle.clear();
        liveBundle.putAll(arguments);
        try {
            liveBean = arguments.getParcelable("static_click");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // hasProducts is set true on every call, overriding any earlier value.
        hasProducts = true;
        if (liveBean != null) {
            loadLiveChannel(liveBean.getLiveType());
        } else {
            if (liveBundle != null && liveBundle.containsKey("ptype")) {
                try {
                    // Treated as VOD (channel 0, ptype "2") when ptype is "0". Otherwise liveType
                    // must also parse as a number, or the catch applies. For example, ptype "3"
                    // with no liveType key gives String.valueOf(null), which is "null", fails to
                    // parse, and falls to type 5.
                    if (Integer.parseInt(liveBundle.getString("ptype")) == 0
                            || Integer.parseInt(String.valueOf(liveBundle.get("liveType"))) == 0) { // VOD
                        liveBundle.putString("ptype", "2");
                        arguments.putString("ptype", "2");
                        arguments.putString("liveType", String.valueOf(0));
                        loadLiveChannel(0);
                    } else { // LIVE
                        liveBundle.putString("ptype", "3");
                        arguments.putString("ptype", "3");
                        loadLiveChannel(1);
                    }
                } catch (NumberFormatException e) {
                    // A non-numeric ptype or liveType falls back to ptype "3" and source type 5,
                    // the same as the default branch.
                    arguments.putString("ptype", "3");
                    loadLiveChannel(5);
                }
            } else { // DEFAULT
                arguments.putString("ptype", "3");
                loadLiveChannel(5);
            }
        }
    }

    /**
     * 根据传入的类型决定后续播放动作
     *
     * @param bundle
     * @param type
     */
    public void setLiveTypeFromBundle(Bundle bundle, String type) {
        // Merges the given bundle into liveBundle without clearing it, so earlier keys remain
        // unless overwritten.
        liveBundle.putAll(bundle);
        // A type of "2" selects source 0. Other values set the skin-ready flag and select source
        // 1.
        if ("2".endsWith(type)) {
            loadLiveChannel(0);
        } else { // LIVE
            AppConfig.skinReadyFlag = true;
            this.loadLiveChannel(1);
        }
    }

}
