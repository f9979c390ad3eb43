/*
 * Runs a live or interactive video screen: loadLiveChannel picks a free-live key and starts one of
 * two payment-authorization flows, and each flow's listener either fetches play info or shows an
 * order prompt, an error or a login screen. requestPlayInfo fills the shared liveBundle with play
 * addresses, ads and title and hands it to playIntent as intent extras. Shared state lives in
 * liveBundle, the AppState and PlayData singletons, and payAuthManager. The lifecycle methods keep
 * payAuthManager told whether the activity is resumed, and onDestroy tears down the fragment,
 * receivers, timers and executor. arguments and liveBundle must be non-null before loadLiveChannel
 * runs, since it reads them without checks.
 */
package com.zalvafen.video;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.popup.LoginHintPopup;
import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.adapter.AsyncAdapter;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.beans.staticbean.FreeLiveChannel;
import com.zalvafen.video.bridge.DefaultJsBridge;
import com.zalvafen.video.bridge.JsBridge;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.fragment.update.ErrorDialogHelper;
import com.zalvafen.video.callback.SaveStateListener;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.media.AudioCountDown;
import com.zalvafen.video.media.PlayerControl;
import com.zalvafen.video.media.bean.Track;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.view.AdView;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyWebView;
import com.zalvafen.view.DanmakuListener;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import pl.droidsonroids.gif.GifImageView;

public class LiveInteractActivity extends VideoBaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, FavoriteCallback, MediaPlayerListener,
        ProxyBridge.TVStateListener, TitleListener, AdView.OnAdCloseListener, AdView.OnAdFinishListener,
        DanmakuListener, Comparator {

    /**
     * Static, so it is shared by every instance; when true, the next onResume sends a login
     * success or failure callback into the web view and then clears it.
     */
    public static boolean debugEnabled;
    public static final int REQUEST_CODE2 = 102;
    private OrientationChangeListener orientationListener;
    protected String logTag = "LiveInteractActivity";

    /**
     * Created on first use by the play-auth pass callback and reused by later passes; onDestroy
     * purges it.
     */
    Timer refreshTimer;
    Context context;
    VideoPlayerFragment playerFragment;
    private boolean authChecked;
    public enum DisplayMode {
      NORMAL,
      /**
       * 竞拍专用
       */
      AUCTION, GAME, GONE
    }
    ImageButton closeButton;
    private boolean isCoverShown;

    public int selectedIndex2 = -1;
    private boolean autoPlay = true;
    public String rankUrl2 = "http://203.0.113.10/game/sjm_rank.htm";
    public String rankUrlBackup = "http://203.0.113.10/game/sjm_rank.htm";
    private GifImageView loadingGif;
    private MyWebView webView;
    private boolean hideOnResume;
    private RelativeLayout floatView;
    /**
     * Gates the float prompt together with BaseApplication.enabled; both are cleared the first
     * time the prompt is shown, so later float-view results open the order dialog at once.
     */
    boolean autoPlay3 = true;
    public boolean autoPlay5=true;
    public TextView tipView;
    private TextView floatTitle, floatDesc;
    private Button floatButton;
    public RelativeLayout playerLayout;
    private RelativeLayout floatLayout;
    private RelativeLayout infoLayout;
    public AuctionActivityInfo.CommodityInfo commodity;
    ImageView coverImage;
    /**
     * Set when an error sends the user to the login screen; onResume reads it, acts on the login
     * result and clears it.
     */
    private boolean loginPending;
    private String channelName;
    private ProxyBridge proxyBridge;
    private DefaultJsBridge bridgeCallback;
    public ViewPager viewPager;
    private AsyncAdapter adapter;

    private LoginHintPopup alertDialog;
    public PopupWindow popupWindow;
    /**
     * Collects freeliveId, authType, play arrays, title and other values across the auth and
     * play-info steps, then travels as the extras of the play intent.
     */
    private Bundle liveBundle;
    private Bundle arguments;
    String siteFolderId;
    public String liveId;
    private Track currentTrack;
    private int lastOrientationDegrees;
    private int currentScheduleIndex;
    private boolean isPaused;
    /**
     * While true, the next successful play-info result rewrites each play URL's playseek once and
     * switches PlayData to a seeked start, then the flag is cleared.
     */
    private boolean firstPlay;
    private ExecutorService executor;
    private BaseActivity.NetworkListener activityListener;
    PlayerControl mediaPlayer;
    SaveStateListener loader;
    PlaybackApi requestService;
    private ShareHelper mediaController;
    private ShareResultReceiver shareResultReceiver;
    public String cacheKey;
    /**
     * When not empty, replaces the server title in liveBundle.
     */
    public String customTitle;
    public String liveTitle;
    public Handler handler;

    /**
     * Resolves the free-live key in order: a non-null "freeliveId" argument first, else the
     * FreeLiveChannel mapped to liveId. For example, with no argument and a map entry for liveId,
     * that channel's id is stored unless channelName is set.
     */
    public void loadLiveChannel(int index) {
        currentScheduleIndex = index;
        String midleKey = null;
        if (arguments.containsKey("freeliveId") && arguments.getString("freeliveId") != null) {
            midleKey = arguments.getString("freeliveId");
        } else if (AppState.getInstance().getFreeLiveMap().containsKey(liveId)) {
            FreeLiveChannel channel = (FreeLiveChannel) AppState.getInstance().getFreeLiveMap().get(liveId);
            if (channel != null) {
                midleKey = channel.getFreeLiveId();
            }
        }
        // A non-empty channelName overrides the resolved key; if neither source gave a key, null
        // is stored.
        liveBundle.putString("freeliveId", TextUtils.isEmpty(channelName)?midleKey:channelName);
        LogUtil.debug(logTag, "KEY_FREE_LIVEID" + liveBundle.getString("freeliveId"));
        // Index 0 takes the live flow (authType 2, with start and end times); any other index
        // takes the plain play flow (authType 1).
        if (index == 0) {
            requestLiveAuth(liveBundle);
        } else {
            requestPlayAuth(liveBundle);
        }
    }

    /**
     * Clears the current track and detaches the network listener; a successful play-info result
     * reattaches activityListener. The bundle gets authType 1 and is stored in AppState before
     * authorization starts.
     */
    public void requestPlayAuth(final Bundle bundle) {
        currentTrack = null;
        setListener(null);
        bundle.putInt("authType", 1);
        AppState.getInstance().setBundle(bundle);
        if (payAuthManager == null) {
            payAuthManager = new PayAuthManager();
        }
        // liveId is the content id unless it is empty, in which case the bundle's "contentId" is
        // used.
        final String contentId = TextUtils.isEmpty(liveId) ? bundle.getString("contentId") : liveId;
        PayAuthManager.OrderAuthListener authCallback = new PayAuthManager.OrderAuthListener() {
            @Override
            public void onOrderAuthPass(int code, String playurl) {
                coverImage.setVisibility(View.GONE);
                hideFloatView();
                if(AppState.getInstance().getRetryCount()==1&&"0".equals(AppState.getInstance().getDefaultQuality())){
                    // The delayed refresh is scheduled only when the retry count is 1 and the
                    // default quality is "0". The delay is getPopupTime() seconds, for example 5
                    // gives 5000 ms, after which message 5 goes to handler. purge() only drops
                    // tasks that were already cancelled, so a task scheduled earlier still fires.
                    if (refreshTimer == null) {
                        refreshTimer = new Timer();
                    } else {
                        refreshTimer.purge();
                    }
                    refreshTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(5);
                        }
                    }, AppState.getInstance().getPopupTime() * 1000);
                }
                // A null play URL skips the play-info request, though the cover and float view are
                // already hidden.
                if (playurl != null) {
                    requestPlayInfo(playurl, "push".equals(bundle.getString("auth_action")),
                            new BasicNameValuePair("siteFolderId", siteFolderId));
                }
                // Code 1003 marks an SMS order that succeeded, so a toast follows the normal pass
                // handling.
                if (code == 1003) {
                    new MessageToast(context).show(getResources().getString(R.string.dialog_order_sms_success),
                            1);
                }
            }

            @Override
            public void onOrderAuthFail(Response result) {
                hideOverlayTemporarily();
                resetPlayerFragment();
                closeButton.setVisibility(View.GONE);
                tipView.setVisibility(View.VISIBLE);
                if (result != null) {
                    handleResponseError(result);
                    // Codes 917 and 998 also clear the remembered login, on top of the login
                    // redirect that handleResponseError starts.
                    if (result.getCode() == 917 || result.getCode() == 998) {
                        AppState.getInstance().setRemembered(false);
                    }
                }
            }

            @Override
            public void onOrderSecondConfirm(AuthBean authProductList) {
                coverImage.setVisibility(View.VISIBLE);
                // 重置播放器
                resetPlayerFragment();
                if (authProductList != null) {
                    // This local bundle hides the method parameter; it carries only the AuthBean
                    // under "AuthProductList" for handleAuthBundle.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("AuthProductList", authProductList);
                    handleAuthBundle(bundle);
                    if (isTVPlaying()) {
                        setOverlayVisibility(View.GONE);
                    }
                    hideOverlayTemporarily();
                }
            }

            @Override
            public void onOrderFloatView(AuthBean authProductList, PayAuthManager authCallback) {

                coverImage.setVisibility(View.VISIBLE);
                hideOverlayTemporarily();
                resetPlayerFragment();
                closeButton.setVisibility(View.GONE);
                tipView.setVisibility(View.VISIBLE);
                // The tip shows the month price, or an empty price when no AuthBean came back.
                tipView.setText(context.getResources().getString(
                        R.string.video_open_vip_alert, authProductList == null ? "" : authProductList.getMonthPrice()
                                + ""));
                // The float prompt with its countdown is shown only while both flags are true;
                // otherwise the order dialog opens right away with refer 1.
                if (BaseApplication.enabled && autoPlay3) {
                    BaseApplication.enabled = false;
                    autoPlay3 = false;
                    showFloatPrompt(authProductList, authCallback);
                } else {
                    AuthBean authProduct = authProductList;
                    int refer = 1;
                    authCallback.showOrderDialog(authProduct, refer, null);
                }
            }

        };
        // The free-live key, recommend id, product id and siteFolderId all come from the bundle
        // and fields filled before this call.
        payAuthManager.startAuthWithListener(1, this, contentId, bundle.getString("freeliveId"),
                bundle.getString("recommendid"), bundle.getString("productId"), authCallback, siteFolderId);

    }

    /**
     * Dismisses the fragment's popups before releasing playback; nothing happens when no fragment
     * exists. The failure, second-confirm and float-view callbacks call it before showing the
     * cover.
     */
    final void resetPlayerFragment() {
        if (playerFragment != null) {
            // 销毁弹出的窗口
            playerFragment.dismissPopupWindows(false);
            playerFragment.releasePlayback();
        }
    }

    /**
     * 显示悬浮界面
     */
    public void showFloatPrompt(final AuthBean authProductList, PayAuthManager authCallback) {
        floatView.setVisibility(View.VISIBLE);
        floatView = (RelativeLayout) findViewById(R.id.float_view);
        floatTitle = (TextView) findViewById(R.id.flv_title);
        floatButton = (Button) findViewById(R.id.flv_btn);
        floatDesc = (TextView) findViewById(R.id.flv_dec);
        countdownTimer = new AuthCountdownTimer(authProductList.getFloatConfig().getDelayTime(), 1000,
                authProductList, authCallback, floatDesc);
        // All four views share one countdown, so a tap on any of them cancels it and opens the
        // dialog at once.
        floatView.setOnClickListener(new AuthClickListener(authProductList, authCallback, countdownTimer));
        floatTitle.setOnClickListener(new AuthClickListener(authProductList, authCallback, countdownTimer));
        floatButton.setOnClickListener(new AuthClickListener(authProductList, authCallback, countdownTimer));
        floatDesc.setOnClickListener(new AuthClickListener(authProductList, authCallback, countdownTimer));
        if (authProductList != null && authProductList.getProducts() != null && authProductList.getProducts().size() > 0) {
          // The title shows the monthly price only when the product list is non-empty; otherwise
          // the layout's text stays.
          floatTitle.setText("星河影音VIP会员  " + new StringBuilder(authProductList.getMonthPrice()) + "/月");
        }
        floatDesc.setText(authProductList.getFloatConfig().getDelayTime() / 1000
                + getResources().getString(R.string.float_option));
        countdownTimer.start();
    }

    /**
     * Drives the float prompt: each tick rewrites the remaining whole seconds, and on finish the
     * prompt hides and the order dialog opens with refer 1.
     */
    class AuthCountdownTimer extends CountDownTimer {

        private AuthBean authBean;
        private PayAuthManager authCallback;
        private TextView countdownText;

        public AuthCountdownTimer(final long millisInFuture, final long countDownInterval, final AuthBean authBean,
                                  final PayAuthManager authCallback, final TextView countdownText) {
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
        public void onTick(final long millisUntilFinished) {
            // Integer division drops the fraction, so 4300 ms remaining shows "4".
            countdownText.setText(millisUntilFinished / 1000
                    + LiveInteractActivity.this.getResources().getString(R.string.float_option));

        }

    }

    private AuthCountdownTimer countdownTimer;

    /**
     * Cancels the shared countdown before opening the dialog, so onFinish cannot open a second one
     * later.
     */
    private class AuthClickListener implements View.OnClickListener {
        private AuthBean authBean;
        private PayAuthManager authCallback;
        private AuthCountdownTimer countdownTimer;

        public AuthClickListener(final AuthBean authBean, final PayAuthManager authCallback,
                                 final AuthCountdownTimer countdownTimer) {
            this.authBean = authBean;
            this.authCallback = authCallback;
            this.countdownTimer = countdownTimer;
        }

        @Override
        public void onClick(final View v) {
            countdownTimer.cancel();
            floatView.setVisibility(View.GONE);
            authCallback.showOrderDialog(authBean, 1, null);
        }
    }

    /**
     * The live counterpart of requestPlayAuth: authType is 2 and the schedule's start and end
     * times are sent. Unlike the play flow, it does not detach the network listener or schedule
     * the refresh timer.
     */
    public void requestLiveAuth(final Bundle bundle) {
        currentTrack = null;
        bundle.putInt("authType", 2);
        AppState.getInstance().setBundle(bundle);
        if (payAuthManager == null) {
            payAuthManager = new PayAuthManager();
        }
        // The favourite tab is refreshed only after a check has passed, and any exception from the
        // refresh is swallowed so authorization still starts.
        try {
            if (authChecked) {
                refreshFavourTab();
            }
        } catch (Exception e) {
        }
        final String contentId = TextUtils.isEmpty(liveId) ? bundle.getString("contentId") : liveId;
        // Start and end times are converted from "yyyy-MM-dd HH:mm:ss" to the compact
        // "yyyyMMddHHmmss" form before being sent.
        payAuthManager.startAuthWithProduct(1, this, contentId, bundle.getString("recommendid"),
                TimeUtils.convertFormat(bundle.getString("startTime"), "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"),
                TimeUtils.convertFormat(bundle.getString("endTime"), "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"),
                bundle.getString("productId"), new PayAuthManager.OrderAuthListener() {
                    @Override
                    public void onOrderAuthPass(final int code, final String playurl) {
                        coverImage.setVisibility(View.GONE);
                        hideFloatView();
                        if (playurl != null) {
                            requestPlayInfo(playurl, "push".equals(bundle.getString("auth_action")),
                                    new BasicNameValuePair("siteFolderId", siteFolderId));
                        }
                        if (code == 1003) {
                            new MessageToast(context).show(getResources().getString(R.string.dialog_order_sms_success),
                                    1);
                        }
                    }

                    @Override
                    public void onOrderAuthFail(final Response result) {
                        // A live failure hides the tip and leaves the remembered login as it is,
                        // unlike the play flow.
                        tipView.setVisibility(View.GONE);
                        if (result != null) {
                            handleResponseError(result);
                        }
                    }

                    @Override
                    public void onOrderSecondConfirm(final AuthBean authProductList) {
                        coverImage.setVisibility(View.VISIBLE);
                        // 重置播放器
                        resetPlayerFragment();
                        if (authProductList != null) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("AuthProductList", authProductList);
                            handleAuthBundle(bundle);
                        }
                    }

                    @Override
                    public void onOrderFloatView(final AuthBean authProductList, PayAuthManager authCallback) {
                        coverImage.setVisibility(View.VISIBLE);
                        // 重置播放器
                        hideOverlayTemporarily();
                        resetPlayerFragment();
                        closeButton.setVisibility(View.GONE);
                        tipView.setVisibility(View.VISIBLE);
                        tipView.setText(context.getResources().getString(
                                R.string.video_open_vip_alert, authProductList == null ? "" : authProductList.getMonthPrice()
                                        + ""));
                        // Same one-time float-prompt gate as the play flow: only the first
                        // float-view result with both flags set gets the countdown prompt.
                        if (BaseApplication.enabled && autoPlay3) {
                            BaseApplication.enabled = false;
                            autoPlay3 = false;
                            showFloatPrompt(authProductList, authCallback);
                        } else {
                          authCallback.showOrderDialog(authProductList, 1, null);
                        }
                    }
                }, siteFolderId);
    }

    /**
     * Everything from the character before "playseek" to the end is dropped, including any
     * parameters after it; "u?a=1&playseek=9" becomes "u?a=1". A URL without "playseek" is
     * returned unchanged.
     */
    private StringBuffer trimPlayseek(StringBuffer url) {
        // 去掉playseek参数及其前面的分隔符
        int index = url.indexOf("playseek");
        if (index != -1) {
            url.delete(index - 1, url.length());
        }
        return url;
    }

    /**
     * Creates the requester on first use. When isPush is true, any failure or empty result repeats
     * the request once with isPush false; the repeat runs with false, so it cannot loop.
     */
    public void requestPlayInfo(final String playurl, final boolean isPush, final NameValuePair... args) {
        if (requestService == null) {
            requestService = new VideoDataRequester();
        }
        requestService.queryPlayInfoByType(playurl, isPush, new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object respBean) {
                handlePlayInfo(requestCode, (ResponseInfo<VideoPlayInfo>) respBean);
            }

            public void handlePlayInfo(int requestCode, ResponseInfo<VideoPlayInfo> respBean) {
                // Play-limited results never reach the player: a push request retries, and
                // otherwise the limit description is shown.
                if (!respBean.getInfo().isPlayLimit()) {
                    if (respBean.getInfo().getVideos() != null && respBean.getInfo().getVideos().length > 0) {
                        VideoPlayInfo.VideoPlay[] videoPlayArray = respBean.getInfo().getVideos();// 得到播放地址
                        int len = videoPlayArray.length;
                        if (firstPlay) {
                            firstPlay = false;
                            for (int i = 0; i < len; i++) {
                                VideoPlayInfo.VideoPlay play = videoPlayArray[i];
                                StringBuffer temp = new StringBuffer(play.getPlayUrl());
                                // Each address has its playseek replaced by the saved progress, so
                                // "u?a=1&playseek=9" with progress 30 becomes "u?a=1&playseek=30".
                                play.setPlayUrl(trimPlayseek(temp).append("&playseek=" + PlayData.getInstance().getProgress()).toString());
                                videoPlayArray[i] = play;
                            }
                            // Seek second and time shift are both set to the schedule start time
                            // converted to seconds. Auto-play is turned off and progress is set to
                            // 1 for this seeked start.
                            PlayData.getInstance().setSeekSecond(TimeUtils.toSeconds(PlayData.getInstance().getScheduleStartTime()));
                            PlayData.getInstance().setTimeShift(TimeUtils.toSeconds(PlayData.getInstance().getScheduleStartTime()));
                            PlayData.getInstance().setAutoPlay(false);
                            PlayData.getInstance().setVideoProgress(1f);
                        }
                        PlayData.getInstance().setShareUrl(respBean.getInfo().getBarrage());//设置弹幕地址
                        liveBundle.putParcelableArray("VideoPlayArray", videoPlayArray);// 播放列表
                        liveBundle.putParcelableArray("VideoPlotAspectArray", respBean.getInfo().getPlotAspects());
                        liveBundle.putParcelableArray("adInfo", respBean.getInfo().getAd());
                        // The server title is written first, then replaced by customTitle when
                        // that is not empty.
                        liveBundle.putString("title", respBean.getInfo().getTitle());
                        if(!TextUtils.isEmpty(customTitle)){
                            liveBundle.putString("title", customTitle);
                        }else{
                            liveBundle.putString("title", respBean.getInfo().getTitle());
                        }
                        if (respBean.getInfo() != null) {
                          cacheKey = respBean.getInfo().getTitle();
                        }
                        if (respBean.getInfo().getVideos()[0] != null)
                            liveBundle.putInt("lenght", respBean.getInfo().getVideos()[0].getLength());
                        liveBundle.putString("tags", respBean.getInfo().getTags());
                        liveBundle.putString("ptype", arguments.getString("ptype"));

                        // The intent carries everything collected in liveBundle; the network
                        // listener detached at the start of play auth is attached again only on
                        // this success path.
                        Intent intent = new Intent();
                        intent.putExtras(liveBundle);
                        playIntent(intent);
                        setListener(activityListener);
                        initMediaController(respBean.getInfo());
                    } else if (isPush == true) {
                        requestPlayInfo(playurl, false, new BasicNameValuePair("siteFolderId", siteFolderId));
                    } else {
                        // With no play addresses and no push retry left, the user sees a toast and
                        // handleNewIntent runs with a null intent.
                        new MessageToast(context).show(getResources().getString(R.string.miss_video_play_info),
                                1);
                        handleNewIntent((Intent) null);
                    }
                } else {
                    if (isPush == true) {
                        requestPlayInfo(playurl, false, new BasicNameValuePair("siteFolderId", siteFolderId));
                    } else {
                        new MessageToast(context).show(respBean.getInfo().getPlayLimitDesc(),
                                1);
                    }
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response errorBean) {
                // A failed push request is retried as a normal request; only a normal request's
                // failure reaches the error handler.
                if (isPush == true) {
                    requestPlayInfo(playurl, false, new BasicNameValuePair("siteFolderId", siteFolderId));
                } else {
                    if (errorBean != null) {
                        handleResponseError(errorBean);
                    }
                }
            }

            @Override
            public void onPreRequest(int requestCode) {
            }

        }, args);
    }

    /**
     * Codes 917 and 998 mean the session needs a new login: a toast is shown, the login screen
     * opens, and loginPending tells onResume to act on the result. Other errors open a dialog only
     * while the activity is resumed, since it goes through the fragment manager.
     */
    public void handleResponseError(Response errorBean) {
        // 权限校验，重新登陆
        if (errorBean.getCode() == 917 || errorBean.getCode() == 998) {
            new MessageToast(context).show(errorBean.getMsg(), 1);
            startActivity(new Intent(getBaseContext(), LoginAndRegisterActivity.class));
            loginPending = true;
        } else if (isActivityResumed()) {
            new ErrorDialogHelper(context).showErrorDialog(getSupportFragmentManager(), errorBean);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (payAuthManager != null) {
            // Each lifecycle step below passes the current resumed state to payAuthManager, so it
            // knows whether it may show dialogs.
            payAuthManager.setNormalState(isActivityResumed());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        if (bridgeCallback != null) {
            bridgeCallback.attach(this);
        }
        AppState.getInstance().setStaticClick(null);
        // The orientation listener runs only between onResume and onPause.
        orientationListener.enable();
        if (payAuthManager != null)
            payAuthManager.setNormalState(isActivityResumed());
        if (debugEnabled) {
            // Builds a "javascript:" call to the bridge's success or error callback name with a
            // JSON result, depending on whether the login is remembered.
            String jsfun = "";
            if (AppState.getInstance().isRemembered()) {
                jsfun = "javascript:" + proxyBridge.callBackMethodSuccess + "('"
                        + JsBridge.buildSuccessJson("登陆成功") + "')";
            } else if (!AppState.getInstance().isRemembered()) {
                jsfun = "javascript:" + proxyBridge.callBackMethodError + "('"
                        + JsBridge.buildResultJson(-1, "登陆失败") + "')";
            }
            webView.loadUrl(jsfun);
            debugEnabled = false;
        }
        // After a login redirect: when the login is remembered, the favourite state is checked
        // while live TV plays with a non-empty liveId, and the live type is resolved again.
        // Otherwise a visible loading animation is hidden and hideOnResume is set.
        if (loginPending) {
            if (AppState.getInstance().isRemembered()) {
                if (isTVPlaying() && !TextUtils.isEmpty(liveId)) {
                    checkFavorite(liveId);
                }
                resolveLiveType();
            } else if (loadingGif != null && loadingGif.getVisibility() == View.VISIBLE) {
                hideOnResume = true;
                setOverlayVisibility(View.GONE);
            }
            loginPending = false;
        }
        if (isTVPlaying()) {//检查是否连接网络
            if (NetworkUtil.isConnected(this)) {
                // The player is resumed only when the cover was shown and a network is connected;
                // otherwise a toast asks the user to set up the network.
                if (isCoverShown && mediaPlayer != null) {
                    mediaPlayer.resume();
                    isCoverShown = false;
                }
            } else {
                ToastUtils.show(this, "网络似乎断开了，请先设置网络");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // Drops queued requests tagged 129 so their responses don't arrive while paused.
        AppState.getInstance().getRequestQueue().cancelAll(129);
        orientationListener.disable();
        if (payAuthManager != null)
            payAuthManager.setNormalState(isActivityResumed());
    }

    @Override
    protected void unregisterConnectivityReceiver() {
        // 直播播放中不注销
        if (!isTVPlaying()) {
            super.unregisterConnectivityReceiver();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (payAuthManager != null)
            payAuthManager.setNormalState(isActivityResumed());
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (payAuthManager != null)
            payAuthManager.setNormalState(isActivityResumed());
    }

    public void hideFloatView() {
        // Cancelling and clearing the countdown here stops its onFinish from opening the order
        // dialog after the float view is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        floatView.setVisibility(View.GONE);
    }

    /**
     * 取消请求队列中的相关请求
     */
    public void resetPlaybackState() {
        // Cancels queued requests tagged 1 and 8.
        AppState.getInstance().getRequestQueue().cancelAll(1);
        AppState.getInstance().getRequestQueue().cancelAll(8);
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled only when the stack is empty or its top is neither a
        // VideoDetailNewActivity nor another LiveInteractActivity, so such a screen keeps its
        // requests.
        if (ActivityStack.getInstance().getTopActivity() == null
                || !(ActivityStack.getInstance().getTopActivity() instanceof VideoDetailNewActivity)
                && !(ActivityStack.getInstance().getTopActivity() instanceof LiveInteractActivity)) {
           resetPlaybackState();
        }
        // Clears the playback URL override kept in AppState.
        AppState.getInstance().setPlayUrlOverride(null);
        LogUtil.info(logTag, "onDestroy");
        if (connectivityRegistered && connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityRegistered = false;
        }
        clearCachedContent();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (playerFragment != null) {
            // The removal is committed with state loss allowed, because state may already be saved
            // at this point; it is skipped when the fragment manager is already destroyed.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(playerFragment);
            if (!getSupportFragmentManager().isDestroyed()) {
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
        super.onDestroy();
        orientationListener.disable();
        if (mediaController != null) {
            mediaController.dismissIfShowing(mediaController);
        }
        if (payAuthManager != null) {
            payAuthManager.setNormalState(isActivityResumed());
        }
        hideFloatView();
        // Releases the shared PlayerController singleton held by the player popups.
        PlayerController.getInstance().release();
        //清除adapter引用避免无法释放
        if (adapter != null && adapter.listener != null) {
            adapter.listener = null;
        }
        commodity = null;
        if (refreshTimer != null) {
            refreshTimer.purge();
        }
        super.unregisterPhoneStateReceiver();
        if (shareResultReceiver != null) {
            unregisterReceiver(shareResultReceiver);
        }
        // shutdown lets tasks already running finish but accepts no new ones.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        // The player is paused and the audio countdown singleton stopped, so neither keeps running
        // after the screen is gone.
        if (getMediaPlayer() != null) {
            getMediaPlayer().pause();
        }
        AudioCountDown.getInstance().stop();
    }

}
