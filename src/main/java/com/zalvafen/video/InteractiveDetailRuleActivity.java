/*
 * Hosts one of two modes chosen from the launching intent: a web page in MyWebView with a JS
 * bridge (clickType 2), or a native event-detail fragment filled by a background task (clickType
 * 3). Back presses walk the WebView history and skip the asset error page and duplicate entries,
 * finishing when nothing is left. Share results arrive as broadcasts and are passed to the page as
 * a javascript: URL that calls the bridge's success callback. A main-thread Handler runs refreshes
 * and popup-state changes that may be requested off the main thread. The chrome client handles
 * fullscreen video, progress bars, titles and file picking, whose result returns through
 * onActivityResult.
 */
package com.zalvafen.video;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.ptrframelayout.widget.PtrClassicFrameLayout;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.coupon.CouponServiceImpl;
import com.zalvafen.video.asynctasks.GetInteractiveDetailTask;
import com.zalvafen.video.beans.InteractiveDetailEntity;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.TempVipJsEntity;
import com.zalvafen.video.beans.UploadVideoInfo;
import com.zalvafen.video.bridge.JsBridge;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.ControlsVisibilityListener;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.fragment.EventDetails1Fragment;
import com.zalvafen.video.service.SmsRegistrar;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.ActionPopupWindow;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyWebView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The share fields, pageUrl and jsBridge are filled by loadIntentData or parseParams and later
 * changed by page events. Because of this, which method ran last decides what gets shared or
 * reloaded.
 */
@TargetApi(12)
public class InteractiveDetailRuleActivity extends BaseActivity implements View.OnClickListener, ControlsVisibilityListener, TitleListener, ActionPopupWindow.ActionItemListener {

    /**
     * MSG_REFRESH and the two MSG_SET_* values are Handler "what" codes. REQUEST_CODE_CHOOSE_FILE
     * is the startActivityForResult code that onActivityResult matches to deliver a picked file.
     * The Handler also handles what -1, and onActivityResult also handles request code 1000.
     */
    protected static final int MSG_REFRESH = 52;
    protected static final int REQUEST_CODE_CHOOSE_FILE = 53;
    protected static final int MSG_SET_CONTROLS_VISIBLE = 57;
    protected static final int MSG_SET_SHARE_ENABLED = 64;

    private static final String TAG = "InteractiveDetailActivity";
    private TextView closeButton;
    private ShareHelper shareHelper;
    private ActionPopupWindow sharePopup;
    private LinearLayout titleBar;
    public MyWebView webView;
    public EventDetails1Fragment eventFragment;
    private TextView titleView, backButton, mallBackButton;
    private ImageView moreButton;
    private ShareResultReceiver shareReceiver;
    /**
     * Static, so the flag is shared by every instance of this activity. onResume reloads pageUrl
     * and clears it when it is set and AppState reports a remembered user. loadPage clears it when
     * a tempVipJsEntity extra is present.
     */
    public static boolean needsReload;

    private LinearLayout contentLayout;
    private RelativeLayout rootLayout;

    /**
     * Kept so the back paths can reinstall the same client before navigating. loadPage replaces it
     * with a new instance on each call.
     */
    private WebChromeClient chromeClient = null;
    // 全屏是才使用的控件，可以理解为一个当前view的附加图层
    private View customView = null;
    /**
     * Set together with customView in onShowCustomView and called once in onHideCustomView, so the
     * player learns that fullscreen has ended.
     */
    private WebChromeClient.CustomViewCallback customViewCallback = null;
    private String shareTitle;
    private String shareDescription;
    private String shareCover;
    /**
     * Holds the start URL after appendWebParams or buildRecommendUrl. onResume reloads it,
     * reloadPage falls back to it and onNewIntent loads it again.
     */
    private String pageUrl; //需要处理之后的html页面路径
    private String currentUrl;
    private UploadVideoInfo uploadInfo;

    /**
     * Stays null until loadPage runs, so in clickType 3 mode it is never set. The share receiver
     * and onRestart check for null before using it.
     */
    private ProxyBridge jsBridge;
    /**
     * At most one file request is pending. A new chooser request first answers the old one with
     * null, and onActivityResult clears the field after delivering.
     */
    private ValueCallback<Uri> filePathCallback;
    private ProgressBar webLoadingBar, progressBar;
    private PtrClassicFrameLayout refreshLayout;

    /**
     * bindViews must run before loadIntentData because loading reads the view fields.
     * registerShareReceiver also hands the Handler to SmsRegistrar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interactive_activity);
        bindViews();
        // set a title before initial
        titleView.setText("");
        ActivityStack.getInstance().add(this);
        registerShareReceiver();
        loadIntentData();

    }

    /**
     * The argument is a JSON object string, not a URL. For example, {"url":"u","title":"T"} sets
     * pageUrl and currentUrl to u with web params appended, and shareTitle to "T". Each optional
     * key is read only when its name appears somewhere in the raw text.
     */
    public void parseParams(String pageUrl) {
        try {
            if (null != pageUrl) {
                JSONObject paramObj = new JSONObject(pageUrl);
                // optString returns "" when "url" is absent, so appendWebParams always receives a
                // non-null string here.
                String url = paramObj.optString("url");
                url = CommonUtils.appendWebParams(this, url);
                this.pageUrl = url;
                if (pageUrl.contains("title"))
                    this.shareTitle = paramObj.getString("title");
                if (pageUrl.contains("description"))
                    this.shareDescription = paramObj.getString("description");
                if (pageUrl.contains("cover"))
                    this.shareCover = paramObj.getString("cover");
                currentUrl = url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There are two sources. A "params" extra forces clickType 2 and goes through parseParams.
     * Otherwise the plain url, recommendid, title, description and cover extras are read, and
     * clickType defaults to 2 unless given.
     */
    private void loadIntentData() {
        int clickType = 2; // 默认为跳转类型
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("params")) {
            parseParams(getIntent().getExtras().getString("params", null));
            clickType = 2;
        } else {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("clickType")) {
                clickType = getIntent().getIntExtra("clickType", clickType);
            }
            String url = getIntent().getStringExtra("url");
            String recommendId = getIntent().getStringExtra("recommendid");

            // A non-empty recommendid sends the URL through buildRecommendUrl instead of plain
            // appendWebParams.
            if (!StringUtils.isEmpty(recommendId)) {
                pageUrl = CommonUtils.buildRecommendUrl(this, url, recommendId, 1);
            } else {
                pageUrl = CommonUtils.appendWebParams(this, url);
            }
            shareTitle = getIntent().getStringExtra("title");
            shareDescription = getIntent().getStringExtra("description");
            shareCover = getIntent().getStringExtra("cover");
            // currentUrl keeps the raw url extra, without the parameters appended to pageUrl.
            currentUrl = getIntent().getStringExtra("url");
        }

        // Mode 2 shows the WebView and mall back button. Any clickType other than 2 or 3 leaves
        // the layout as inflated and loads nothing.
        if (2 == clickType) {
            contentLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            mallBackButton.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            // The title is capped at 65% of the screen width, so on a 1080 px screen it becomes
            // 702 px wide and leaves room for the buttons beside it.
            titleParams.width = (int) (StateViewManager.getInstance().getScreenWidth() * 0.65);
            titleView.setLayoutParams(titleParams);
            loadPage(pageUrl);

        } else if (3 == clickType) {
            contentLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            mallBackButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            eventFragment = new EventDetails1Fragment();
            GetInteractiveDetailTask getInteractiveDetailTask = new GetInteractiveDetailTask(this);
            // executeOnExecutor with THREAD_POOL_EXECUTOR runs the task in parallel instead of on
            // the serial default executor. It is given the raw url extra without appended web
            // params.
            getInteractiveDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getIntent().getStringExtra("url"));
        }
    }

    /**
     * Looks up and wires the title-bar controls. The more button starts hidden until
     * setMoreButtonVisible(0), and pull-to-refresh is turned off.
     */
    private void bindViews() {
        backButton = (TextView) findViewById(R.id.title_back_btn);
        webLoadingBar = (ProgressBar) findViewById(R.id.pb_webview_loading);
        progressBar = (ProgressBar) findViewById(R.id.pb_webview2);
        webView = (MyWebView) findViewById(R.id.interactive_activity_mywebview);
        titleView = (TextView) findViewById(R.id.ty_title_tv);
        contentLayout = (LinearLayout) findViewById(R.id.interactive_detail_content_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.interactivity_activity_ll);

        backButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.more_iv);
        moreButton.setOnClickListener(this);
        moreButton.setVisibility(View.GONE);

        // titleBar is the anchor the share popup drops down from.
        titleBar = (LinearLayout) findViewById(R.id.tv_title_rl).findViewById(R.id.tv_title_rl);
        closeButton = (TextView) findViewById(R.id.btn_close);
        mallBackButton = (TextView) findViewById(R.id.tv_mallback);
        closeButton.setOnClickListener(this);
        mallBackButton.setOnClickListener(this);
        ((View) titleView.getParent()).setBackgroundResource(R.drawable.title_white_bg2);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
        refreshLayout.setEnabled(false);
    }


    /**
     * Unregisters the share receiver. It then detaches the WebView from rootLayout before
     * destroying it and sets the field to null, so later null checks on webView skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy");
        if (null != shareReceiver) {
            unregisterReceiver(shareReceiver);
        }
        if (webView != null) {
            if (rootLayout != null) {
                rootLayout.removeView(webView);
            }
            webView.removeAllViews();
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.debug(TAG, "onRestart");
        // When the user returns from another activity, any progress indicator the bridge opened is
        // dismissed.
        if (null != jsBridge) jsBridge.onDismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeWebView(webView);
        // The reload runs only for a remembered user, and clearing the flag afterwards makes it
        // happen once per request.
        if (needsReload && AppState.getInstance().isRemembered()) {
            loadPage(pageUrl);
            needsReload = false;
        }
    }

    /**
     * Forwards activity resume to WebView.onResume and tolerates a null WebView after onDestroy.
     */
    @TargetApi(11)
    private void resumeWebView(WebView webView) {
        if (null != webView) {
            webView.onResume();
        }
    }

    /**
     * Mirrors resumeWebView for onPause, and also catches any exception thrown by the WebView.
     */
    @TargetApi(11)
    private void pauseWebView(WebView webView) {
        if (null != webView) {
            try {
                webView.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        pauseWebView(webView);
    }

    /**
     * Runs on every progress change. When history exists, the close button is shown and the title
     * is padded by its width, times 1.3 for titles longer than 10 characters. Otherwise the close
     * button is hidden and only long titles get 0.3 of the mall back button width. For example,
     * with paddingWidth 30 a long title gets dip2px(39) on the first path and dip2px(9) on the
     * second.
     */
    public void updateTitlePadding() {
        if (webView != null) {
            if (webView.canGoBack()) {
                int paddingWidth = DensityUtils.px2dip(this,
                        ViewUtil.getViewWidth(closeButton));
                closeButton.setVisibility(View.VISIBLE);
                if (titleView.getText().toString().length() > 10) {
                    titleView.setPadding(DensityUtils.dip2px(this,
                            paddingWidth * 1.3f), 0, 0, 0);
                } else {
                    titleView.setPadding(DensityUtils.dip2px(this,
                            paddingWidth), 0, 0, 0);
                }
            } else {
                int paddingWidth = DensityUtils.px2dip(this,
                        ViewUtil.getViewWidth(mallBackButton));
                closeButton.setVisibility(View.GONE);
                if (titleView.getText().toString().length() > 10) {
                    titleView.setPadding(DensityUtils.dip2px(this,
                            paddingWidth * 0.3f), 0, 0, 0);
                } else {
                    titleView.setPadding(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Copies only the first bean into a RecommendData and wraps it in a one-item RecommendArea for
     * the fragment. With a null or empty data list the area is not set, but the fragment is still
     * added.
     */
    public void onDetailLoaded(InteractiveDetailEntity entity) {
        List<InteractiveDetailEntity.InteractiveDetailBean> dataList = entity.getData();
        RecommendData info = new RecommendData();
        if (dataList != null && dataList.size() > 0) {
            InteractiveDetailEntity.InteractiveDetailBean entityItem = dataList.get(0);
            info.setCover(entityItem.getCover());
            info.setTitle(entityItem.getTitle());
            info.setDescription(entityItem.getDescription());
            info.setActivityId(entityItem.getActivityId());
            info.setRulepath(entityItem.getRulepath());
            info.setWinpath(entityItem.getWinpath());
            info.setIsSign(entityItem.getIsSign());
            RecommendArea area = new RecommendArea();
            List<RecommendData> infos = new ArrayList<>();
            infos.add(info);
            area.setData(infos);
            eventFragment.setRecommendArea(area);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(com.zalvafen.video.R.id.interactive_detail_content, eventFragment, "eventDetails1Fragment");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.setTransitionStyle(com.zalvafen.video.R.style.Animations_PopDownMenu);
        // The commit is skipped once the fragment manager is destroyed. commitAllowingStateLoss
        // also lets it run after onSaveInstanceState.
        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 在WebView中挂载JS桥并加载url
     *
     * @param url 为空时加载默认页面
     */
    private void loadPage(String url) {
        // Shows the initial spinner, which onProgressChanged hides at the first progress event.
        webLoadingBar.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(url)) {
            url = "http://video.example";
        }
        // With a tempVipJsEntity extra, the bridge is built around that entity. Its user type is
        // replaced by the signed-in user's type unless that type is -1.
        if (getIntent() != null && getIntent().getParcelableExtra("tempVipJsEntity") != null) {
            TempVipJsEntity tempVipJsEntity = getIntent().getParcelableExtra("tempVipJsEntity");
            // userType如果是-1，则跳过这个参数设置，userType使用默认值，
            if (AppState.getInstance().getUser().getUserType() != -1) {
                tempVipJsEntity.setUserType(AppState.getInstance().getUser().getUserType());
            }
            needsReload = false;
            jsBridge = new ProxyBridge<>(this, tempVipJsEntity);
            webView.addJavascriptInterface(jsBridge, "mAndroid");
        } else {
            jsBridge = new ProxyBridge<>(this);
        }
        // The page reaches the bridge as window.mAndroid. Each call creates a new bridge and a new
        // chrome client, and sets UTF-8 as the default text encoding.
        webView.addJavascriptInterface(jsBridge, "mAndroid");
        chromeClient = new CustomWebChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        loadUrlInView(webView, url);
    }

    /**
     * On back, the checks run in order: dismiss the share popup, dismiss the share helper, finish
     * when offline, step back in WebView history, and otherwise use default handling. Every
     * handled branch returns true so the system does not also finish the activity.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != sharePopup && sharePopup.isShowing()) {
                sharePopup.dismiss();
                return true;
            } else if (null != shareHelper && shareHelper.isShowing()) {
                try {
                    shareHelper.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true; // consume
            } else {
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    // 当网络不可用时直接退出H5
                    finish();
                } else if (webView.canGoBack()) {
                    // Reinstalls the stored chrome client before going back so title and progress
                    // callbacks keep reaching this activity.
                    webView.setWebChromeClient(chromeClient);
                    goBackInHistory();
                } else {
                    return super.onKeyUp(keyCode, event); // default
                }
                return true; // consume
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * 显示分享的弹框
     */
    private void showSharePopup() {
        // The popup is built once and reused. Its width is 9/20 of the screen, e.g. 486 px on a
        // 1080 px screen. A background drawable is set because PopupWindow needs one to react to
        // outside touches.
        if (sharePopup == null) {
            sharePopup = new ActionPopupWindow(this, StateViewManager
                    .getInstance().getScreenWidth() * 9 / 20,
                    RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutInflater.from(this)
                    .inflate(R.layout.activitypopuwindowlayout, null), this);
            // 设置PopupWindow是否能响应点击事件
            sharePopup.setBackgroundDrawable(new BitmapDrawable());
            // 设置PopupWindow是否能响应外部点击事件
            sharePopup.setOutsideTouchable(true);
        }
        // The x offset equals the full screen width, which pushes the popup toward the right edge
        // under the title bar.
        sharePopup.showAsDropDown(titleBar, StateViewManager.getInstance()
                .getScreenWidth(), 0);

    }

    /**
     * 注册分享结果监听器
     */
    private void registerShareReceiver() {
        // If receiver registration throws, the exception is only logged and setup continues.
        SmsRegistrar.getInstance(getApplicationContext()).setHandler(handler);
        this.shareReceiver = new ShareResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalvafen.video.ACTION_SUCCESS");
        try {
            ShareHelper.registerResultReceiver(this, shareReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交优惠券
     */
    private void submitCoupon(String couponCode) {
        // When launched with a tempVipJsEntity extra, the activity just finishes and sends no
        // request. Otherwise the coupon is checked asynchronously. Code 0 shows the success toast,
        // any other response shows "msg[code]", and a null response is only logged.
        if (getIntent() != null && getIntent().getParcelableExtra("tempVipJsEntity") != null) {
            finish();
        } else {
            new CouponServiceImpl().checkCoupon(new RequestCallback() {
                                                    @Override
                                                    public void onRequestSuccess(int requestCode, Object response) {
                                                        handleResponse(requestCode, (Response) response);
                                                    }

                                                    public void handleResponse(int requestCode,
                                                                               Response response) {
                                                        if (response != null && response.getCode() == 0) {
                                                            new MessageToast(getApplicationContext())
                                                                    .show(getApplicationContext().getString(R.string.dhq_share_success), 0);
                                                        } else if (response != null) {
                                                            new MessageToast(BaseApplication.getInstance()).show(
                                                                    response.getMsg() + "[" + response.getCode() + "]", 0);
                                                        }
                                                        LogUtil.debug(TAG, String.valueOf(response));
                                                    }

                                                    @Override
                                                    public void onRequestFail(int requestCode,
                                                                              Response error) {
                                                        new MessageToast(BaseApplication.getInstance()).show(
                                                                error.getMsg() + "[" + error.getCode() + "]" + "失败", 0);
                                                        LogUtil.debug(TAG, error.toString());
                                                    }

                                                }, couponCode
            );
        }
    }

    /**
     * steps is a negative history offset. For example, -2 goes two entries back when possible,
     * otherwise one entry back, and finishes the activity when there is no history at all.
     */
    public void goBackSteps(int steps) {
        if (webView.canGoBackOrForward(steps)) {
            webView.goBackOrForward(steps);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * only call when webview can go back in history
     */
    public void goBackInHistory() {
        try {
            if (webView != null && webView.copyBackForwardList().getSize() > 1) {
                WebBackForwardList list = webView.copyBackForwardList();
                if (list.getItemAtIndex(list.getSize() - 2).getUrl()
                        .equalsIgnoreCase("file:///android_asset/404.html")) {
                    if (list.getSize() > 2) {
                        goBackSteps(-2);
                    } else {
                        finish();
                    }

                } else if (list.getItemAtIndex(list.getSize() - 2).getUrl()
                        .equals(list.getCurrentItem().getUrl())) {
                    if (list.getSize() > 2) {
                        goBackSteps(-2);
                    } else {
                        finish();
                    }
                } else {
                    webView.goBack();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 抽离的关闭与后退公用方法
     */
    public void handleBackClick() {
        try {
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            if (null != shareHelper && shareHelper.isShowing()) {
                shareHelper.dismiss();
            }
            // 当网络不可用时直接退出H5
            if (!NetworkUtil.isNetworkAvailable(this)) {
                finish();
            } else if (webView.canGoBack()) {
                webView.setWebChromeClient(chromeClient);
                goBackInHistory();
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }

    /**
     * Routes title-bar clicks. The close button dismisses open popups and finishes even when
     * WebView history remains.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_btn:
                handleBackClick();
                break;
            case R.id.btn_close:
                try {
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    if (null != shareHelper && shareHelper.isShowing()) {
                        shareHelper.dismiss();
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.more_iv:
                // Tapping more while a popup is open only closes it, which makes the button a
                // toggle.
                if (null != shareHelper && shareHelper.isShowing()) {
                    shareHelper.dismiss();
                    return;
                }
                if (null != sharePopup && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                    return;
                }
                // The popup is shown only when isPermissionCheckNeeded returns true.
                if (isPermissionCheckNeeded()) {
                    showSharePopup();
                }
                break;
            case R.id.tv_mallback:
            {
                handleBackClick();
            }
            break;
            // Opens a new instance of this activity with a relative rule path and the rule title.
            // Since no "params" extra is set, it takes the url branch with the default clickType
            // 2.
            case R.id.tv_use_rule: {
                Intent intent = new Intent(this, InteractiveDetailRuleActivity.class);
                String url = "/csite/tysx/site/vrule";
                intent.putExtra("url", url);
                intent.putExtra("title", getString(R.string.user_center_mark_rule));
                startActivity(intent);
            }
            break;

            default:
                break;
        }
    }

    /**
     * After a failed load, loading is stopped and the failing URL is loaded again, falling back to
     * pageUrl when none is recorded. Otherwise a plain reload is done. The popup is closed first
     * so it does not stay over the new page.
     */
    @Override
    public void reloadPage() {
        if (webView != null) {
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            if (webView.isLoadFailed()) {
                webView.setNeedLoadFailingUrl(false);
                webView.stopLoading();
                if (!TextUtils.isEmpty(webView.getFailingUrl())) {
                    loadUrlInView(webView, webView.getFailingUrl());
                } else {
                    loadUrlInView(webView, pageUrl);
                }
            } else {
                webView.reload();
            }
        }
    }

    /**
     * When the asset error page is showing and getNetworkType is below zero, the error page itself
     * is reloaded. Otherwise the entry just before it in history is loaded again.
     */
    public void refreshCurrentPage() {
        if (webView != null) {
            LogUtil.debug(TAG, "original url -->" + webView.getOriginalUrl());
            LogUtil.debug(TAG, "url -->" + webView.getUrl());
            if (webView.getUrl().equalsIgnoreCase("file:///android_asset/404.html")) {
                if (NetworkUtil.getNetworkType() < 0) {
                    webView.reload();
                } else {
                    loadUrlInView(webView, webView
                            .copyBackForwardList()
                            .getItemAtIndex(
                                    webView.copyBackForwardList().getSize() - 2
                            ).getUrl()
                    );
                }
            } else {
                webView.reload();
            }
        }
    }

    /**
     * Posts to the Handler so the refresh runs on the main thread even when a JavaScript interface
     * call, which runs on a WebView thread, asks for it.
     */
    public void requestRefresh() {
        handler.sendEmptyMessage(MSG_REFRESH);
    }

    @Override
    public void onTitleChanged(String title) {
        loadUrlInView(webView, title);
    }

    /**
     * Handles the ACTION_SUCCESS broadcast only for a remembered user with a live bridge. The
     * three share channels call the page's success callback with an "ok" result. The dialog-close
     * value calls the same callback with a -1 cancel result and then finishes the activity. The
     * result is wrapped in single quotes, e.g. javascript:cb('<json>').
     */
    class ShareResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String shareWay = intent.getStringExtra("share_way");
            if (!TextUtils.isEmpty(shareWay)) {
                if (AppState.getInstance().isRemembered() && jsBridge != null) {
                    if (shareWay.equals("share_way_wb")) {
                        String result = JsBridge.buildSuccessJson("ok");
                        StringBuilder builder = new StringBuilder();
                        builder
                                .append("javascript:")
                                .append(jsBridge.callBackMethodSuccess)
                                .append("(")
                                .append("'")
                                .append(result)
                                .append("'")
                                .append(")");
                        loadUrlInView(webView, builder.toString());
                    } else if (shareWay.equals("share_way_wx")) {
                        String result = JsBridge.buildSuccessJson("ok");
                        StringBuilder builder = new StringBuilder();
                        builder
                                .append("javascript:")
                                .append(jsBridge.callBackMethodSuccess)
                                .append("(")
                                .append("'")
                                .append(result)
                                .append("'")
                                .append(")");
                        loadUrlInView(webView, builder.toString());
                    } else if (shareWay.equals("share_way_yx")) {
                        String result = JsBridge.buildSuccessJson("ok");
                        StringBuilder builder = new StringBuilder();
                        builder
                                .append("javascript:")
                                .append(jsBridge.callBackMethodSuccess)
                                .append("(")
                                .append("'")
                                .append(result)
                                .append("'")
                                .append(")");
                        loadUrlInView(webView, builder.toString());
                    } else if (shareWay.equals("share_dialog_close")) {
                        String result = JsBridge.buildResultJson(-1, "用户取消");
                        StringBuilder builder = new StringBuilder();
                        builder
                                .append("javascript:")
                                .append(jsBridge.callBackMethodSuccess)
                                .append("(")
                                .append("'")
                                .append(result)
                                .append("'")
                                .append(")");
                        loadUrlInView(webView, builder.toString());
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Opens the raw url extra, plus web params, in an external app. It falls back to the default
     * address when that is empty, and swallows any failure, such as no app handling the URL.
     */
    @Override
    public void openInBrowser() {
        try {
            if (null != sharePopup && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            String url = CommonUtils.appendWebParams(this,
                    getIntent().getStringExtra("url")
            );
            if (TextUtils.isEmpty(url)) {
                url = "http://video.example";
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getIntent() still returns the original intent afterwards, because it is not replaced here.
     * Only a "params" extra on the new intent changes pageUrl; otherwise the existing pageUrl is
     * loaded again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.debug(TAG, "onNewIntent");
        if (intent.getExtras() != null && intent.getExtras().containsKey("params")) {
            parseParams(intent.getExtras().getString("params", null));
        }
        loadUrlInView(webView, pageUrl);
    }

    /**
     * Uses the latest share fields, and shareTitle is overwritten by every page title received.
     */
    @Override
    public void shareContent() {
        shareInfo(shareTitle, shareDescription, shareCover);
    }

    /**
     * The share helper is fetched lazily. The link shared is the raw url extra plus web params,
     * not the page currently shown. The last two of the five share parameters are null.
     */
    public void shareInfo(String title, String introduction, String iconUrl) {
        if (null != sharePopup && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
        if (null == shareHelper) {
            shareHelper = ShareHelper.getInstance(this);
        }
        String[] shareParams = new String[]{title, introduction, iconUrl,
                null, null,};
        if (isPermissionCheckNeeded()) {
            String webpageUrl = CommonUtils.appendWebParams(this,
                    getIntent().getStringExtra("url")
            );
            shareHelper.share(webpageUrl, shareParams);
        }
    }

    /**
     * Request code 1000 is passed unchanged to the bridge. A cancelled file pick still calls the
     * callback, with null, so the WebView's pending upload completes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1000) {
            if (jsBridge != null) {
                jsBridge.yzfCallBack(requestCode, resultCode, intent);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_FILE) {
            Uri result = null;
            if (resultCode == RESULT_OK) {
                result = intent.getData();
            }
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        }
    }


    /**
     * Connects WebView chrome events to this activity: fullscreen swapping, progress, titles,
     * geolocation and file picking.
     */
    public class CustomWebChromeClient extends WebChromeClient {


        /**
         * Only one fullscreen view is allowed, so a second request is hidden immediately. Entering
         * fullscreen swaps the WebView out of rootLayout for the given view, hides the title bar
         * and forces landscape.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // 如果一个视图已经存在，那么立刻终止
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            rootLayout.removeView(webView);
            rootLayout.addView(view);
            customView = view;
            customViewCallback = callback;
            ((View) titleView.getParent()).setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        /**
         * Reverses onShowCustomView. The WebView is put back at index 0, the bottom of
         * rootLayout's child order, and the player is told fullscreen ended before portrait is
         * restored.
         */
        @Override
        public void onHideCustomView() {
            if (customView == null) {
                return;
            }
            rootLayout.removeView(customView);
            customView = null;
            rootLayout.addView(webView, 0);
            customViewCallback.onCustomViewHidden();
            ((View) titleView.getParent()).setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * The page title is shown in the bar and becomes the share title, so shareContent uses the
         * page's title rather than the one from the intent.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtil.info(TAG, "title-->" + title);
            titleView.setText(title);
            shareTitle = title;
            if (webView != null) {
                currentUrl = webView.getUrl();
            }
        }

        /**
         * The first progress event hides the initial spinner. The bar shows below 100 and hides at
         * 100, so 40 shows 40% and 100 hides it. The title padding is recalculated because
         * canGoBack may have changed.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            webLoadingBar.setVisibility(View.GONE);
            if (newProgress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            }
            updateTitlePadding();
        }

        /**
         * Grants location to every requesting origin, with retain set to false so the grant is not
         * remembered.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);

        }

        /**
         * These openFileChooser methods are not overrides. Older WebView versions look them up by
         * name. Any pending request is answered with null before the new callback is stored.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = uploadMsg;
            InteractiveDetailRuleActivity.this.openFileChooser(uploadMsg, "", "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = uploadMsg;
            InteractiveDetailRuleActivity.this.openFileChooser(uploadMsg, acceptType, "");
        }
    }

    /**
     * Parses the upload info with Gson. When its phone and the stored upload bean's phone are both
     * non-null and differ, the stored uuId is reset to 0. Malformed JSON is caught and only
     * logged.
     */
    public void parseUploadInfo(String uploadInfoJson) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<UploadVideoInfo>() {
            }.getType();
            uploadInfo = gson.fromJson(uploadInfoJson, type);
            if (null != AppState.getInstance().getUploadBean()
                    && null != uploadInfo) {
                if (null != uploadInfo.getPhone()
                        && null != AppState.getInstance().getUploadBean()
                        .getPhoneNumber()) {
                    if (!uploadInfo.getPhone().equals(
                            AppState.getInstance().getUploadBean()
                                    .getPhoneNumber())) {
                        AppState.getInstance().getUploadBean().setUuId(0L);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes 0 to show and 1 to hide. Any other value leaves the button unchanged.
     */
    public void setMoreButtonVisible(int visible) {
        if (visible == 0) {
            moreButton.setVisibility(View.VISIBLE);
        } else if (visible == 1) {
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores acceptType and capture and always asks for openable images. The chosen file comes
     * back through onActivityResult with REQUEST_CODE_CHOOSE_FILE.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                String acceptType, String capture) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),
                REQUEST_CODE_CHOOSE_FILE
        );
    }

    /**
     * Every page load and JavaScript callback in this activity goes through here. The interface
     * removal runs only on API levels 11 through 16.
     */
    public void loadUrlInView(MyWebView webView, String url) {
        webView.loadUrl(url);
        //去除一些高危的js
        if (android.os.Build.VERSION.SDK_INT >= 11 && android.os.Build.VERSION.SDK_INT < 17) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * Does nothing until the share popup exists. Otherwise the change is posted to the Handler so
     * the popup is updated on the main thread.
     */
    @Override
    public void setControlsVisible(boolean visible) {
        if (null != sharePopup) {
            Message msg = handler.obtainMessage(MSG_SET_CONTROLS_VISIBLE,
                    Boolean.valueOf(visible)
            );
            handler.sendMessage(msg);
        }
    }

    /**
     * Passes isLock to the popup as its share-enabled state, again through the Handler.
     */
    @Override
    public void setLocked(boolean isLock) {
        if (null != sharePopup) {
            Message msg = handler.obtainMessage(MSG_SET_SHARE_ENABLED,
                    Boolean.valueOf(isLock)
            );
            handler.sendMessage(msg);
        }
    }

    /**
     * Built during field setup on the main thread, so its messages run on the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH:
                    refreshCurrentPage();
                    break;
                // Builds the same javascript: success call that the share receiver uses.
                case -1:
                    // 通知html页面回调成功
                    String jsMethod = jsBridge.callBackMethodSuccess;
                    String wrapResult = JsBridge.buildSuccessJson("ok");
                    StringBuilder builder = new StringBuilder();
                    builder
                            .append("javascript:")
                            .append(jsMethod)
                            .append("(")
                            .append("'")
                            .append(wrapResult)
                            .append("'")
                            .append(")");
                    loadUrlInView(webView, builder.toString());
                    break;
                case MSG_SET_CONTROLS_VISIBLE:
                    Boolean isContrInvisible = (Boolean) msg.obj;
                    sharePopup.setControlsVisible(isContrInvisible);
                    break;
                case MSG_SET_SHARE_ENABLED:
                    Boolean isShareEnable = (Boolean) msg.obj;
                    sharePopup.setShareEnabled(isShareEnable);
                    break;
            }
        }
    };
}
