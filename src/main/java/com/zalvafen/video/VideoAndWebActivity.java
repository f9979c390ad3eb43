/*
 * Shows a video player fragment above a web page, both built from a "params" intent extra that is
 * parsed into a Bundle in onCreate. After setup, requestAuth starts an authorization through
 * activityResultHandler. When that succeeds with type 1, it queries play info and copies the
 * returned videos, view points and metadata into a copy of the params, which playVideos then hands
 * to the fragment. If the auth flow asks for an order prompt, a countdown overlay may appear first
 * and open the order dialog later. A sensor listener requests screen rotations, configuration
 * changes switch between a fullscreen landscape player and a portrait layout with the web page
 * visible, and key, focus and call events are forwarded to the fragment.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.mediaplayer.MediaPlayerSys;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.adapter.VideoDetailPagerTabAdapter;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.TryLookBean;
import com.zalvafen.video.beans.UploadVideoInfo;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.RotationManager;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyWebView;

import org.apache.http.NameValuePair;

/**
 * createVideoFragment registers this activity as the player callback of a newly created fragment,
 * so the player calls onMediaPlay and onMediaPause here.
 */
public class VideoAndWebActivity extends BaseActivity implements
        MediaPlayerListener {


    /**
     * Parsed from the intent in onCreate and kept so onWindowFocusChanged can rebuild the fragment
     * with the same arguments.
     */
    private Bundle playParams;
    /**
     * When true, the next gain of window focus recreates the player fragment from playParams and
     * clears the flag.
     */
    private boolean needRecreateFragment = false;
    /**
     * Set in createVideoFragment, either to the fragment already registered under tag "A" or to a
     * new one; most handlers below dereference it.
     */
    private VideoPlayerFragment playerFragment;
    private static final String TAG = "VideoPreviewActivity";
    /**
     * 横竖屏切换管理
     */
    private boolean isLandscape;
    /**
     * 1：竖屏，2：横屏
     */
    private int orientationMode;
    /**
     * The last ActivityInfo orientation that was requested. It is compared with the sensor's
     * choice so that a flip between the two landscape sides still rotates the screen, even though
     * orientationMode stays 2.
     */
    private int requestedOrientation;
    /**
     * The previous sensor reading, starting at the int default 0. After an ORIENTATION_UNKNOWN
     * reading, the next known reading is only stored and not acted on.
     */
    private int lastSensorOrientation;
    private OrientationHandler orientationListener;
    /**
     * Checked first in OrientationHandler; while false, every sensor reading is ignored.
     */
    private boolean orientationSensingEnabled = true;
    public boolean fullscreenEnabled = false;
    /**
     * Handed to the fragment as its width scale when the fragment is created.
     */
    private final static float PLAYER_ASPECT_RATIO = 0.38F;
    Context context;
    /**
     * Used only by the play info query that runs after a successful authorization.
     */
    PlaybackApi authService = new VideoDataRequester();
    private MyWebView webView;
    private UploadVideoInfo uploadInfo;
    /****
     * 鉴权计费
     *****/
    private RelativeLayout floatView;
    private TextView floatTitle;
    private Button floatButton;
    private TextView floatDesc;
    /**
     * Replaced on each showFloatView call and also given to the click listeners, so a tap can
     * cancel the countdown.
     */
    private FloatCountDownTimer floatTimer;
    /**
     * Defaults stay until readProductParams overwrites them; clickParam is later sent to the
     * fragment as a string.
     */
    private String productId = null;
    private int clickParam = 6;
    /**
     * Stays null unless the params carry a "contentId" key; it is then used both for authorization
     * and for the play info query.
     */
    String contentId = null;
    /**
     * Passed as the first argument to startAuthWithCallback.
     */
    public int authType = 1; // 鉴权方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content to the
        // window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_commodity_details);
        context = this;
        initViews();
        // Without a "params" extra, only the layout is shown: no orientation listener, player
        // fragment, web page or authorization is started.
        if (getIntent().getStringExtra("params") != null) {
            String params = getIntent().getStringExtra("params");
            playParams = ResponseParser.getInstance().parseLiveInfo(params, context);
            // ptype is forced to 1 on the parsed bundle, so both the fragment arguments and the
            // copy made in requestAuth carry it.
            playParams.putString("ptype", "1");
            // 初始化方向监听
            initOrientation();
            // The fragment is created before requestAuth so that playVideos, which is reached from
            // the auth callbacks, has a playerFragment to use.
            createVideoFragment(playParams);
            loadWebPage(playParams.getString("url"));
            //鉴权
            requestAuth(playParams);

            // isResumed() is false at this point. The lifecycle methods below repeat this call so
            // the handler's normal state follows the activity.
            if (null != activityResultHandler) {
                activityResultHandler.setNormalState(isResumed());
            }
        }
        // 书写接电话一般代码
        super.registerPhoneStateReceiver();

    }

    /**
     * Looks up the web view and the float overlay's views; it must run before loadWebPage or
     * showFloatView, which use them.
     */
    private void initViews() {
        webView = (MyWebView) findViewById(R.id.activity_commodity_detial_mywebview);
        floatView = (RelativeLayout) findViewById(R.id.float_view);
        floatTitle = (TextView) findViewById(R.id.flv_title);

        floatButton = (Button) findViewById(R.id.flv_btn);
        floatDesc = (TextView) findViewById(R.id.flv_dec);
    }

    private void initOrientation() {
        // Seeds the orientation state from the current configuration so the first sensor reading
        // is compared against the real layout. Any other configuration value leaves
        // orientationMode at 0, which differs from every mode the sensor picks, so the first
        // decisive reading always triggers a request.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            orientationMode = 2;
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
            orientationMode = 1;
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // The listener is enabled here only if the device can detect orientation. onResume later
        // enables it without that check, and onPause and onDestroy disable it.
        orientationListener = new OrientationHandler(this, SensorManager.SENSOR_DELAY_NORMAL);
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }


    /****** 开始鉴权流程 *******************************************************************/
    private void readProductParams(Bundle bundle) {
        productId = bundle.getString("productId");
        // Bundle.getInt returns 0 for a missing key, so if contentId is present but clickParam is
        // not, clickParam drops from its default 6 to 0. getString gives null for missing keys.
        clickParam = bundle.getInt("clickParam");
        contentId = bundle.getString("contentId");
    }

    public void requestAuth(final Bundle bundle) {
        // authType 0 is set before the copy is made, so the params copy captured by the callbacks
        // includes it. Later additions such as videos and title go only into that copy.
        bundle.putInt("authType", 0);
        final Bundle params = new Bundle();
        params.putAll(bundle);
        if (bundle.containsKey("contentId")) {
            readProductParams(bundle);
        }
        // authFlag is cleared before starting; the success callback clears it again for result
        // keys other than 1.
        activityResultHandler.authFlag = false;
        // This callback drives everything after authorization. Success may trigger a play info
        // query, failure shows a toast or the login screen, and an order prompt may go through the
        // float overlay first.
        activityResultHandler.startAuthWithCallback(authType, this, contentId, "", productId, new PayAuthManager.AuthCallback() {

            @Override
            public void onAuthSuccess(int resultKey, int type, String msg) {
                // Result key 1003 shows the order-SMS success toast. Any key other than 1 clears
                // authFlag, so only a key of 1 leaves it untouched here.
                if (resultKey == 1003) {
                    new MessageToast(context).show(getResources().getString(R.string.dialog_order_sms_success), 1);
                    activityResultHandler.authFlag = false;
                } else if (resultKey != 1) {
                    activityResultHandler.authFlag = false;
                }

                // Play info is fetched only when type is 1; any other type ends the flow here
                // without playback.
                if (1 == type) {
                    requestPlayInfo();
                }
            }

            private void requestPlayInfo() {
                // Queries by contentId, which is still null if the params had no contentId key,
                // and sends an empty extra parameter array.
                authService.queryPlayInfo(contentId, new RequestCallback() {
                    @Override
                    public void onPreRequest(int reqId) {

                    }

                    @Override
                    public void onRequestSuccess(int reqId, Object respObj) {
                        // The response object is cast without a check; a null response or null
                        // info is dropped silently.
                        onPlayInfoResponse(reqId, (ResponseInfo<VideoPlayInfo>) respObj);
                    }

                    public void onPlayInfoResponse(int reqId, ResponseInfo<VideoPlayInfo> responseInfo) {
                        if (responseInfo != null) {
                            VideoPlayInfo info = responseInfo.getInfo();
                            if (info != null) {
                                handlePlayInfo(info);
                            }
                        }
                    }

                    @Override
                    public void onRequestFail(int reqId, Response response) {
                        // A failure code of 917 opens LoginAndRegisterActivity; any other failure
                        // code is ignored without feedback.
                        if (917 == response.getCode()) {
                            startActivity(new Intent(VideoAndWebActivity.this, LoginAndRegisterActivity.class));
                        }
                    }
                }, new NameValuePair[0]);
            }

            @Override
            public void onAuthFail(Response response) {
                // Uses the same 917 check as the play info failure, but any other code shows a
                // fixed toast instead.
                if (917 == response.getCode()) {
                    startActivity(new Intent(VideoAndWebActivity.this, LoginAndRegisterActivity.class));
                } else {
                    new MessageToast(context).show("获取播放地址失败", 1);
                }

            }

            protected void handlePlayInfo(VideoPlayInfo info) {
                // A play limit shows its description and stops. Otherwise, a missing or empty
                // video list shows a message, and a non-empty one fills params and starts
                // playback.
                if (!info.isPlayLimit()) {

                    if (null == info.getVideos() || info.getVideos().length <= 0) {
                        new MessageToast(context).show(StateViewManager.getInstance().getContext().getString(R.string.miss_video_play_info), 0);
                    } else {
                        // The video and plot aspect arrays are stored in the params copy under the
                        // keys that playVideos and the fragment read.
                        params.putParcelableArray("VideoPlayArray", info.getVideos());
                        params.putParcelableArray("VideoPlotAspectArray", info.getPlotAspects());
                        // Only view points named headtime or tailtime are copied, as headTime and
                        // tailTime; if several share a name, the last one wins.
                        if (info.getViewPoints().length > 0) {
                            for (int i = 0; i < info.getViewPoints().length; i++) {
                                if (info.getViewPoints()[i].getName().equals("headtime")) {
                                    params.putInt("headTime", info.getViewPoints()[i].getTimePoint());
                                } else if (info.getViewPoints()[i].getName().equals("tailtime")) {
                                    params.putInt("tailTime", info.getViewPoints()[i].getTimePoint());
                                }
                            }
                        }
                        params.putString("title", info.getTitle());
                        // length comes from the first video only; the non-empty check above
                        // guarantees that index 0 exists.
                        params.putInt("length", info.getVideos()[0].getLength());
                        params.putString("tags", info.getTags());
                        params.putParcelableArray("adInfo", info.getAd());
                        playVideos(params);
                    }
                } else {
                    new MessageToast(context).show(info.getPlayLimitDesc(), 0);
                }
            }

            @Override
            public void onShowOrderFloatView(final AuthBean authBean, final PayAuthManager authCallback) {
                // BaseApplication.enabled works as a one-shot switch. The first order prompt while
                // it is true shows the float overlay and clears it, so later prompts open the
                // order dialog directly.
                if (BaseApplication.enabled) {
                    BaseApplication.enabled = false;
                    showFloatView(authBean, authCallback);
                } else {
                    authCallback.showOrderDialog(authBean, 1, null);
                }

            }

            // The trial and second-confirm callbacks are accepted but do nothing in this activity.
            @Override
            public void tryLookResponse(TryLookBean url) {

            }

            @Override
            public void onSecondConfirm(AuthBean authBean) {

            }

        }, "");

    }

    // 展示FloatView
    public void showFloatView(final AuthBean authBean, final PayAuthManager authCallback) {
        // Shows the overlay, then counts down the configured delay. When the countdown finishes,
        // or the user taps any of the four views, the overlay hides and the order dialog opens.
        floatView.setVisibility(View.VISIBLE);
        floatView = (RelativeLayout) findViewById(R.id.float_view);
        floatTitle = (TextView) findViewById(R.id.flv_title);

        floatButton = (Button) findViewById(R.id.flv_btn);
        floatDesc = (TextView) findViewById(R.id.flv_dec);

        // Ticks once per second. For example, a delay of 5000 ms starts by showing 5, and each
        // tick rewrites the text from the remaining milliseconds.
        floatTimer = new FloatCountDownTimer(authBean.getFloatConfig().getDelayTime(), 1000, authBean, authCallback, floatDesc);
        // Each view gets its own listener, but all of them share one timer, so any tap cancels the
        // countdown and stops onFinish from opening the dialog a second time.
        floatView.setOnClickListener(new FloatViewClickListener(authBean, authCallback, floatTimer));
        floatTitle.setOnClickListener(new FloatViewClickListener(authBean, authCallback, floatTimer));
        floatButton.setOnClickListener(new FloatViewClickListener(authBean, authCallback, floatTimer));
        floatDesc.setOnClickListener(new FloatViewClickListener(authBean, authCallback, floatTimer));
        floatTitle.setText(authBean.getFloatConfig().getMsgInfo());
        // Integer division truncates the initial text: a delay of 4500 ms shows 4.
        floatDesc.setText(authBean.getFloatConfig().getDelayTime() / 1000 + getResources().getString(R.string.float_option));
        floatTimer.start();

    }

    //点击浮层拉取订购窗口
    private class FloatViewClickListener implements View.OnClickListener {

        private AuthBean authBean;
        private PayAuthManager authCallback;
        private FloatCountDownTimer floatTimer;

        public FloatViewClickListener(AuthBean authBean, PayAuthManager authCallback, FloatCountDownTimer floatTimer) {
            this.authBean = authBean;
            this.authCallback = authCallback;
            this.floatTimer = floatTimer;
        }

        @Override
        public void onClick(View v) {
            // Cancelling first keeps the timer's onFinish from opening the order dialog again
            // after this tap.
            floatTimer.cancel();
            floatView.setVisibility(View.GONE);
            authCallback.showOrderDialog(authBean, 1, null);
        }
    }


    // floatView逻辑
    class FloatCountDownTimer extends CountDownTimer {

        private AuthBean authBean;
        private PayAuthManager authCallback;
        private TextView floatDesc;

        public FloatCountDownTimer(long millisInFuture, long countDownInterval, AuthBean authBean,
                                   PayAuthManager authCallback, TextView floatDesc) {
            super(millisInFuture, countDownInterval);
            this.authBean = authBean;
            this.authCallback = authCallback;
            this.floatDesc = floatDesc;
        }

        @Override
        public void onFinish() {
            // Timing out has the same effect as a tap: the overlay hides and the order dialog is
            // shown with the same arguments.
            floatView.setVisibility(View.GONE);
            authCallback.showOrderDialog(authBean, 1, null);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining time is truncated to whole seconds and followed by the float_option
            // string; for example, 2999 ms remaining shows 2.
            floatDesc.setText(millisUntilFinished / 1000 + getResources().getString(R.string.float_option));

        }
    }

    /*******
     * 结束鉴权
     *********************************************************************************************************/


    public void playVideos(Bundle params) {
        // 在播放视频前需要将相关窗口都隐藏掉
        playerFragment.dismissAllPopupWindows();
        // 在加载新的视频之间，先将原有的视频状态作为下
        playerFragment.dispatchPlayAction(VideoPlayerFragment.PlayAction.STOP);
        // Copies each entry of VideoPlayArray into a typed VideoPlay array, casting one element at
        // a time.
        VideoPlayInfo.VideoPlay[] videos = null;
        if (null != params.getParcelableArray("VideoPlayArray")) {
            Parcelable[] videosTemp = params.getParcelableArray("VideoPlayArray");
            videos = new VideoPlayInfo.VideoPlay[videosTemp.length];
            LogUtil.info(TAG, "VODVideos.lenth = " + videos.length);
            for (int i = 0; i < videosTemp.length; i++) {
                videos[i] = (VideoPlayInfo.VideoPlay) params.getParcelableArray("VideoPlayArray")[i];

            }
        }

        // The whole params bundle, not the typed array, is what reaches the fragment.
        passPlayParams(params);
    }

    /**
     * 传递播放参数
     */
    public void passPlayParams(Bundle playbackExtras) {
        if (null == playbackExtras) {
            return;
        }
        // Resets the trial flag before loading, so the orientation listener, which skips readings
        // while tryLookPlayed is true, starts reacting again.
        playerFragment.tryLookPlayed = false;

        if (playerFragment != null) {
            // The fragment always receives episodevisiable as false and clickParam as a string;
            // for example, the default 6 becomes "6".
            playbackExtras.putBoolean("episodevisiable", false);
            playbackExtras.putString("clickParam", String.valueOf(clickParam));
            playerFragment.loadData(playbackExtras);
        }

    }

    private void createVideoFragment(Bundle extrasBundles) {
        LogUtil.info(TAG, "--> creatVideoFragment ");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Reuses a fragment already registered under tag "A", such as one the fragment manager
        // restored after recreation, and returns without changing its arguments or callback.
        VideoPlayerFragment playerFragment = (VideoPlayerFragment) getSupportFragmentManager().findFragmentByTag("A");
        if (playerFragment != null) {
            this.playerFragment = playerFragment;
            return;
        }
        playerFragment = VideoPlayerFragment.newInstance();
        playerFragment.setPlayerCallback(this);
        playerFragment.setArguments(extrasBundles);
        playerFragment.setWidthScale(PLAYER_ASPECT_RATIO);
        playerFragment.setLandscape(false);
        playerFragment.setTryLookEnabled(true);
        // Replaces whatever is in the player container and adds the transaction to the back stack.
        ft.replace(R.id.activity_commodity_detial_videoplayer_layout, playerFragment, "A");
        this.playerFragment = playerFragment;
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        // The commit is skipped once the manager is destroyed, and state loss is allowed so that a
        // call after the state has been saved does not throw.
        if (!fm.isDestroyed()) {
            ft.commitAllowingStateLoss();
        }
    }

    private void loadWebPage(String url) {
        // A null or empty url falls back to a fixed home address.
        if (TextUtils.isEmpty(url)) {
            url = "http://home.example";
        }
        // The ProxyBridge is exposed to page scripts as mAndroid before loadUrl, so the first page
        // load can already reach it.
        webView.addJavascriptInterface(new ProxyBridge<VideoAndWebActivity>(VideoAndWebActivity.this), "mAndroid");
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl(url);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.info(TAG, "--> onWindowFocusChanged hasFocus = " + hasFocus);
        // Regaining focus with needRecreateFragment set rebuilds the fragment and skips the focus
        // hand-off for that event; otherwise the focus and the in-call state go to the fragment.
        if (hasFocus && needRecreateFragment) {
            createVideoFragment(playParams);
            needRecreateFragment = false;
        } else if (playerFragment != null) {
            playerFragment.handleWindowFocus(hasFocus, super.isInCall());
        }
    }

    @Override
    protected void onCallStateChanged(boolean inCall) {
        // A call in progress is treated as lost focus, passed through the one-argument form of
        // handleWindowFocus.
        if (null != playerFragment) {
            playerFragment.handleWindowFocus(!inCall);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerFragment == null) {
            return;
        }
        // Landscape turns RotationManager off, fixes a system player to the full-screen size and
        // goes fullscreen. Portrait re-enables RotationManager with the same arguments that
        // onResume uses and shows the web page again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RotationManager.getInstance().disable();
            if (playerFragment.getPlayer() instanceof MediaPlayerSys) {
                ((MediaPlayerSys) playerFragment.getPlayer()).setFixedSize(PlayerSettings.fullScreenWidth, PlayerSettings.fullScreenHeight, true);
            }

            switchToLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RotationManager.getInstance().enable(15, 0, 2);
            switchToPortrait();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.info(TAG, "--> dispatchKeyEvent ");

        // Every action except UP is consumed, so holding a volume key sends repeated messages to
        // the player. The UP events of these four keys fall through to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() != event.ACTION_UP) {
            // Volume down and volume up become player message 100 with 101 or 102, instead of
            // changing the system volume.
            playerFragment.sendPlayerMessage(100, 101);
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() != event.ACTION_UP) {
            playerFragment.sendPlayerMessage(100, 102);
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != event.ACTION_UP) {
            // Back is blocked with the lock hint while an ad is playing; otherwise the activity
            // finishes directly rather than popping the fragment's back stack entry.
            if (PlayData.getInstance().hasAd()) {
                PlayerController.showLockHint(VideoAndWebActivity.this);
            } else {
                finish();
            }

            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() != event.ACTION_UP) {
            // Menu toggles the player's popups instead of opening an options menu.
            playerFragment.togglePopups();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onMediaPlay() {
        // Hides any open popups as soon as playback starts.
        playerFragment.dismissAllPopupWindows();
    }


    @Override
    public void onMediaPause() {

    }


    /**
     * Maps raw sensor angles to one of four orientations. It requests a rotation only when the
     * mode changes or the landscape side flips, and shows the lock hint instead while an ad is
     * playing.
     */
    private class OrientationHandler extends OrientationEventListener {
        public OrientationHandler(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int event) {
            if (!orientationSensingEnabled) {
                return;
            }
            // Readings are ignored while the fragment reports a trial as played, until
            // passPlayParams resets the flag.
            if (playerFragment.tryLookPlayed) {
                return;
            }
            final int serialOrientation = event;
            int requestedMode = orientationMode;
            int requestedOrientation = VideoAndWebActivity.this.requestedOrientation;

            // An unknown reading is stored and skipped. The next known reading is also only
            // stored, so rotation resumes from the second valid reading after an unknown one.
            if (serialOrientation == ORIENTATION_UNKNOWN) {
                lastSensorOrientation = serialOrientation;
                return;
            }
            if (lastSensorOrientation == ORIENTATION_UNKNOWN) {
                lastSensorOrientation = serialOrientation;
                return;
            }

            lastSensorOrientation = serialOrientation;

            // Angles above 345 or at most 15 mean portrait. Inside that range, 30-degree windows
            // around 180, 270 and 90 pick reverse portrait, landscape and reverse landscape.
            // Angles between the windows keep the current state, so a reading of 40 changes
            // nothing.
            if (serialOrientation <= 345 && serialOrientation > 15) {
                if (serialOrientation <= 195 && serialOrientation > 165) {
                    // portrait reverse
                    requestedMode = 1;
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                } else if (serialOrientation <= 285 && serialOrientation > 255) {
                    // landscape
                    requestedMode = 2;
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (serialOrientation <= 105 && serialOrientation > 75) {
                    // landscape reverse
                    requestedMode = 2;
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            } else {
                // portrait
                requestedMode = 1;
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }

            // Reverse portrait shares mode 1 with portrait, so moving between those two never
            // requests a rotation. The landscape sides are compared through requestedOrientation:
            // in landscape, a reading of 90 keeps mode 2, but the second clause fires.
            if (orientationMode != requestedMode
                    || (VideoAndWebActivity.this.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                    requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                    || (VideoAndWebActivity.this.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE &&
                    requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                // State is updated even when an ad blocks the rotation, so repeated readings at
                // the same angle do not keep showing the lock hint.
                orientationMode = requestedMode;
                VideoAndWebActivity.this.requestedOrientation = requestedOrientation;
                if (!PlayData.getInstance().hasAd()) {
                    setRequestedOrientation(requestedOrientation);
                } else {

                    PlayerController.showLockHint(VideoAndWebActivity.this);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // RotationManager is enabled only in portrait, which matches onConfigurationChanged
        // disabling it in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            RotationManager.getInstance().enable(15, 0, 2);
        }

        // The sensor listener is enabled on every resume, including the first one right after
        // onCreate.
        if (orientationListener != null) {
            orientationListener.enable();
        }
        if (null != activityResultHandler) {
            activityResultHandler.setNormalState(isResumed());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops RotationManager and the sensor so no rotation is requested while the activity is
        // paused.
        RotationManager.getInstance().disable();

        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (null != activityResultHandler) {
            activityResultHandler.setNormalState(isResumed());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // As in the other lifecycle methods, keeps the handler's normal state in step with
        // isResumed.
        if (null != activityResultHandler) {
            activityResultHandler.setNormalState(isResumed());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After a restore, the handler's state is refreshed from isResumed in the same way.
        if (null != activityResultHandler) {
            activityResultHandler.setNormalState(isResumed());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Removes the player fragment explicitly, allowing state loss, and skips the commit if the
        // manager is already destroyed.
        if (playerFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(playerFragment);
            if (!fm.isDestroyed()) {
                ft.commitAllowingStateLoss();
            }
        }
        if (null != activityResultHandler) {
            activityResultHandler.setNormalState(isResumed());
        }

        // Disabled so the listener stops receiving sensor readings after the activity is gone.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        // 注销接电话一般代码
        super.unregisterPhoneStateReceiver();
        // Base cleanup runs last, after the fragment and the listener have been released.
        super.onDestroy();
    }

    private void switchToLandscape() {
        // The modes are static fields on VideoDetailPagerTabAdapter, shared by every user in the
        // process. The fragment is then switched, the window goes fullscreen and the web page is
        // hidden so the player fills the screen.
        VideoDetailPagerTabAdapter.currentMode = 2;
        VideoDetailPagerTabAdapter.noMode = 1;
        isLandscape = true;
        if (playerFragment != null) {
            playerFragment.setLandscape(isLandscape);
            playerFragment.initLandscapePlayer();
        }
        setFullscreenFlags(true);
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
    }

    private void switchToPortrait() {
        // Mirrors switchToLandscape with modes 1 and 2 swapped, portrait popups, fullscreen
        // cleared and the web page shown.
        VideoDetailPagerTabAdapter.currentMode = 1;
        VideoDetailPagerTabAdapter.noMode = 2;
        isLandscape = false;
        if (playerFragment != null) {
            playerFragment.setLandscape(isLandscape);
            playerFragment.initPortraitPopups();
        }
        setFullscreenFlags(false);
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    private void setFullscreenFlags(boolean fullscreen) {
        // Each branch adds one flag and clears the opposite one, because FORCE_NOT_FULLSCREEN
        // overrides FULLSCREEN when both are set; requestLayout then lays the decor view out again
        // with the new flags.
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().getDecorView().requestLayout();
    }
}
