/*
 * Shows a web page inside a pull-to-refresh container, under a search bar and a top area that can
 * slide. onCreateView inflates the layout, then initViews works out the content offset and sets up
 * refresh, then initWebView registers the JavaScript bridge and loads either the signed path URL
 * or the fixed home page, keeping it in pageUrl. A pull-down and a REFRESH_WHAT message sent to
 * messageHandler both end in reloadPage, and a finished page load closes the refresh header. URLs
 * from bridge title callbacks load into the same view, and each resume fetches the refresh
 * header's background image again.
 */
package com.zalvafen.video.fragment.update;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.association.VideoApiImpl;
import com.zalvafen.ptrframelayout.widget.PtrClassicFrameLayout;
import com.zalvafen.ptrframelayout.widget.PtrUtils;
import com.zalvafen.ptrframelayout.widget.PtrFrameLayout;
import com.zalvafen.ptrframelayout.widget.PtrHandler;
import com.zalvafen.video.R;
import com.zalvafen.video.SearchActivity;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.HotWordInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.bridge.DefaultJsBridge;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.CustomWebViewClient;
import com.zalvafen.view.MyWebView;
import com.wbtech.bi.BiAgent;

import java.util.ArrayList;

public class AreaCode130Fragment extends BaseFragment  implements View.OnClickListener, TitleListener {

    private static final String TAG = "AreaCode130Fragment";

    private MyWebView webView;

    /**
     * Message code that messageHandler turns into a reloadPage call; the handler is passed to
     * ProxyBridge so the page side can trigger it.
     */
    public static final int REFRESH_WHAT = 52;

    private DefaultJsBridge bridgeHandler;

    private ProxyBridge jsProxy;

    /**
     * How far up the content is shifted in the default layout; set in initViews from tab height
     * minus title height.
     */
    private int contentOffset;

    private int titleHeight;

    private LinearLayout searchBarLayout;

    private TextView searchInput;

    private RelativeLayout searchInputLayout;

    /**
     * Guards the search bar animations so that repeated hide or show calls don't restart them.
     */
    private boolean searchBarVisible = true;

    /**
     * URL first loaded by initWebView; reloadPage falls back to it.
     */
    private String pageUrl;

    private boolean loaded = false;

    private View paddingView;

    private RelativeLayout contentLayout;

    private View rootView;

    private PtrClassicFrameLayout refreshLayout;

    private String channelName;

    /**
     * True while contentLayout sits at the partly revealed offset; showTopBar and hideTopBar flip
     * it so each animation runs once per state change.
     */
    private boolean topBarVisible = true;

    private int scrollState = 0;

    private boolean searchBarShown = true;

    private int pendingCode;

    private static final String HOME_URL = "http://m.tv189.com/480/markmain/tysx/zbhd/qt/zbhdspxqy/index.jsp";
    /**
     * Has an empty body and does not call the superclass.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_webview, null);
        // initViews must run before initWebView, because initWebView uses the webView it finds.
        initViews();
        initWebView();
        return rootView;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * Must be called before onCreateView, since initViews reads channelName to choose the VIP or
     * the default layout.
     */
    public void setChannelName(String channelNname) {
        this.channelName = channelNname;
    }

    public void initViews() {
        // 页面布局初始化
        webView = (MyWebView) rootView.findViewById(R.id.fragment_product_mywebview);

        titleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);
        // Example: tab height 150 px, title 96 px, dip2px(4) = 8 at density 2; 54 > 8, so the
        // offset is 54 - 4 = 50. Gaps of 4 dp or less give no offset.
        if (AppState.getInstance().getTabHeight() - titleHeight > DensityUtils.dip2px(4)) {
            contentOffset = AppState.getInstance().getTabHeight() - titleHeight - DensityUtils.dip2px(2);
        } else {
            contentOffset = 0;
        }

        searchInput = (TextView)rootView.findViewById(R.id.tv_search_input);
        paddingView = rootView.findViewById(R.id.padding);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_layout);

        // Compared case-insensitively with the VIP menu string; a null channelName takes the
        // default layout.
        if (channelName != null && channelName.equalsIgnoreCase(getResources().getString(R.string.menu_vip))) {
            applyVipLayout();
        } else {
            applyDefaultLayout();
        }

        searchBarLayout = (LinearLayout) rootView.findViewById(R.id.ll_viewpager_search);
        searchInputLayout = (RelativeLayout) rootView.findViewById(R.id.rl_search_input);
        // Taps on the search box go to onClick, which opens SearchActivity.
        searchInputLayout.setOnClickListener(this);

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.rotate_header_web_view_frame);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Whether a pull may start is decided by PtrUtils, with webView passed as the
                // content to check.
                return PtrUtils.isRefreshAllowed(frame, webView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reloadPage();
            }
        });

        // Drag resistance, trigger ratio against header height, close durations, and a header that
        // stays visible while refreshing.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(0.5f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);

        // Runs when a page finishes and ends the refresh animation, including for loads that did
        // not start from a pull.
        webView.setOnPageFinishedListener(new CustomWebViewClient.OnTitleReceivedListener() {
            @Override
            public void onTitleReceived(String url) {
                refreshLayout.refreshComplete();
            }
        });

    }


    public void applyVipLayout() {
        // The padding covers the full tab height and the content slides up by the same amount. No
        // duration is set, so the animator's default applies.
        paddingView.setVisibility(View.VISIBLE);
        ViewUtil.setViewHeight(paddingView, AppState.getInstance().getTabHeight());
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(contentLayout, "translationY", 0, -AppState.getInstance().getTabHeight());
        xAnim.start();
    }

    public void applyDefaultLayout() {
        paddingView.setVisibility(View.VISIBLE);
        // The padding height and the upward slide are both contentOffset, so they cancel out
        // visually.
        ViewUtil.setViewHeight(paddingView, contentOffset);
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(contentLayout, "translationY", 0, -contentOffset);
        xAnim.start();
    }

    public void showTopBar() {
        if (!topBarVisible) {
            topBarVisible = !topBarVisible;
            ObjectAnimator xAnim;
            // Example: tab 150, title 96; this slides from -150 to -54, showing 96 px. The start
            // value assumes the hidden position that hideTopBar leaves.
            xAnim = ObjectAnimator.ofFloat(contentLayout, "translationY",
                    -AppState.getInstance().getTabHeight(), -Math.abs(AppState.getInstance().getTabHeight() - titleHeight));
            xAnim.setDuration(300).start();
        }
    }

    public void hideTopBar() {
        if (topBarVisible) {
            topBarVisible = !topBarVisible;
            ObjectAnimator xAnim;
            // The reverse of showTopBar: from -|tab - title| to -tab height over 300 ms.
            xAnim = ObjectAnimator.ofFloat(contentLayout, "translationY", -Math.abs(AppState.getInstance().getTabHeight() - titleHeight),
                    -AppState.getInstance().getTabHeight());
            xAnim.setDuration(300).start();
        }
    }

    public void hideSearchBar() {

        if (searchBarVisible) {
            ObjectAnimator xAnim;
            // Moves the bar up by exactly titleHeight, so the bar should be that tall for it to
            // leave view fully.
            xAnim = ObjectAnimator.ofFloat(searchBarLayout, "translationY", 0, -titleHeight);
            xAnim.setDuration(300).start();
            searchBarVisible = false;
        }

    }

    public void showSearchBar() {
        if (!searchBarVisible) {
            ObjectAnimator xAnim;
            xAnim = ObjectAnimator.ofFloat(searchBarLayout, "translationY", -titleHeight, 0);
            xAnim.setDuration(300).start();
            searchBarVisible = true;
            searchBarShown = true;
        }
    }

    /**
     * 初始化webview
     */
    @SuppressWarnings("all")
    private void initWebView() {
        try {
            // Bridge callbacks come back to this fragment as the TitleListener (see
            // onTitleChanged), and the proxy gets messageHandler so the page can ask for a reload;
            // the proxy is exposed to JavaScript as mAndroid.
            bridgeHandler = new DefaultJsBridge();
            bridgeHandler.setJsCallback(this);
            jsProxy = new ProxyBridge(
                    getActivity(), messageHandler, bridgeHandler);
            webView.addJavascriptInterface(jsProxy, "mAndroid");

            // UTF-8 encoding, JavaScript and the transparent background are set only on this
            // branch, not for the home page.
            if (!StringUtils.isEmpty(getPath())) {
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
                webView.loadUrl(CommonUtils.buildSignedUrl(getActivity(),getPath()));
                // Kept for reloadPage's fallback and taken from a second buildSignedUrl call.
                pageUrl = CommonUtils.buildSignedUrl(getActivity(),getPath());
            }else{
                webView.loadUrl(HOME_URL);
                pageUrl = HOME_URL;
            }

            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back is consumed only on key-down and only while the web view has history;
                    // otherwise false lets the activity handle it.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack(); // goBack()表示返回WebView的上一页面
                            return true;
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            // Failures are only printed, so the fragment goes on with whatever setup finished
            // before the exception.
            e.printStackTrace();
        }
    }

    private void loadHotWord() {

        // A failed request does nothing, so the search box keeps its existing text.
        new VideoApiImpl().loadHotWords("/clt4/xtysxkhd/zjb/ssrc/index.json", new RequestCallback() {
            @Override
            public void onRequestSuccess(int reqCode, Object result) {
                handleHotWordEntity(reqCode, (BaseEntity<ArrayList<HotWordInfo>>) result);
            }

            @Override
            public void onRequestFail(int reqCode, Response response) {

            }

            public void handleHotWordEntity(int reqCode, BaseEntity<ArrayList<HotWordInfo>> result) {

                // Only the first keyword is used; a null result or an empty list leaves the text
                // unchanged.
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    String searchWord = result.getData().get(0).getKeyword();
                    AreaCode130Fragment.this.searchInput.setText(searchWord);
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_WHAT:
                    reloadPage();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            // Set to null so that later reloadPage and onTitleChanged calls do nothing.
            webView = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_search_input:
                // Action code 42 is queued in ActionReportManager and a BI event is sent before
                // SearchActivity starts.
                ActionReport report = new ActionReport(42, null);
                ActionReportManager.getInstance().getActionReports().add(report);
                BiAgent.onEvent(getActivity(), "loading_search");
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }

    }


    public void reloadPage() {
        try {
            if (webView != null) {
                LogUtil.debug(TAG, "original url -->" + webView.getOriginalUrl());
                LogUtil.debug(TAG, "url -->" + webView.getUrl());
                // On the local 404 page: with getNetworkType() below zero the error page is just
                // reloaded; otherwise the entry before it in history is loaded if it is not also
                // the 404 page.
                if (webView.getUrl().equalsIgnoreCase("file:///android_asset/404.html")) {
                    if (NetworkUtil.getNetworkType() < 0) {
                        webView.reload();
                    } else {
                        // Needs at least three history entries. For [home, article, 404], size 3,
                        // index 1 gives the article; for [home, 404], 2 - 2 = 0, so pageUrl is
                        // loaded instead.
                        if (webView.copyBackForwardList().getSize() - 2 > 0
                                && webView.copyBackForwardList().getItemAtIndex(webView.copyBackForwardList().getSize() - 2) != null
                                && !webView.copyBackForwardList().getItemAtIndex(webView.copyBackForwardList().getSize() -2).getUrl().equalsIgnoreCase("file:///android_asset/404.html")) {
                            webView.loadUrl(webView.copyBackForwardList().getItemAtIndex(webView.copyBackForwardList().getSize() - 2).getUrl());
                        } else {
                            webView.loadUrl(pageUrl);
                        }
                    }
                } else {
                    // Away from the error page, a refresh always goes back to the starting
                    // pageUrl, not to the current URL.
                    webView.loadUrl(pageUrl);
                }
            }
        } catch (Exception e) {
            // Any exception, including a null getUrl(), ends up here and is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onTitleChanged(String url) {
        if (webView != null) {
            // Despite the method's name, it loads the URL passed by the bridge; null or empty
            // values are ignored.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }
    
    /*
    * 刷新加载图片背景
    */

    @Override
    public void onResume(){
        super.onResume();
        // Each resume fetches the refresh header background again.
        loadCover(1);
    }

    public void loadCover(int coverType) {
        // Memory and disk caching let repeated resumes reuse the image. RGB_565 uses two bytes per
        // pixel and has no alpha channel. App parameters are passed to the downloader as its
        // extra.
        final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .extraForDownloader(URLUtil2.buildAppParams())
                .build();

        String url = PreferencesUtils.getChangeBgRefreshBg(getContext());
        // The image is loaded with no target view; the bitmap reaches the refresh header only
        // through this listener.
        ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // A null bitmap leaves the header's current image in place.
                if (loadedImage != null) {
                    refreshLayout.setImage(loadedImage);
                }
            }
        });
    }


}
