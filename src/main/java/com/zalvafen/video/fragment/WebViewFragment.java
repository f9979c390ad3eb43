/*
 * Hosts a MyWebView that loads a signed URL built from the fragment's path, or the bundled 404
 * asset page when there is no path. The path survives recreation through saved state under
 * ARG_PATH. When the no-argument constructor was used, the fullscreen containers are looked up
 * from the activity. Pausing and visibility changes are passed to the page as ik4gHeadline.onShow
 * or onHide javascript: URLs. All loads go through loadUrl, which also strips some JavaScript
 * interfaces on older API levels.
 */
package com.zalvafen.video.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalvafen.video.R;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.FullscreenChromeClient;
import com.zalvafen.view.MyWebView;

public class WebViewFragment extends BaseFragment {

    private View mView;
    private MyWebView mWebview;
    private RelativeLayout mOutside, mFullscreenContainer;

    public WebViewFragment() {
    }

    /**
     * These containers reach FullscreenChromeClient, but they are lost when the system recreates
     * the fragment with the empty constructor.
     */
    public WebViewFragment(RelativeLayout div1, RelativeLayout div2) {
        this.mOutside = div1;
        this.mFullscreenContainer = div2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.help_webview, null);
        mWebview = (MyWebView) mView.findViewById(R.id.help_mywebview);
        // Restored by the system with no arguments: the path was saved, the containers are the host's.
        if (savedInstanceState != null && getPath() == null) {
            setPath(savedInstanceState.getString(ARG_PATH));
        }
        // The containers are only looked up here when no constructor supplied them.
        if (mOutside == null && getActivity() != null) {
            mOutside = (RelativeLayout) getActivity().findViewById(R.id.help_outside);
            mFullscreenContainer = (RelativeLayout) getActivity().findViewById(R.id.help_fullscreen);
        }
        initWebView();
        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_PATH, getPath());
    }

    private void initWebView() {
        if (getPath() != null) {
            // The "mAndroid" bridge is exposed only on API 17 and up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mWebview.addJavascriptInterface(new ProxyBridge<>(getActivity()), "mAndroid");
            }
            mWebview.getSettings().setDefaultTextEncodingName("utf-8");
            FullscreenChromeClient chromeClient = new FullscreenChromeClient(getActivity(), mOutside, mFullscreenContainer);
            mWebview.setWebChromeClient(chromeClient);
            loadUrl(mWebview, CommonUtils.buildSignedUrl(getActivity(), getPath()));
        } else {
            // Without a path, no bridge or chrome client is installed.
            loadUrl(mWebview, "file:///android_asset/404.html");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check is needed because onDestroy can run without onCreateView having created the
        // web view.
        if (mWebview != null) {
            mWebview.removeAllViews();
            mWebview.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always tells the page it is hidden, but resuming does not call onShow; only
        // onVisibilityChanged does.
        loadUrl(mWebview, "javascript:ik4gHeadline.onHide()");
        LogUtil.debug("WebViewFragment", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug("WebViewFragment", "onResume");
    }

    public void onVisibilityChanged(int status) {
        if (status == View.VISIBLE) {
            loadUrl(mWebview, "javascript:ik4gHeadline.onShow()");
            LogUtil.debug("WebViewFragment", "VISIBLE");
        } else {
            loadUrl(mWebview, "javascript:ik4gHeadline.onHide()");
            LogUtil.debug("WebViewFragment", "INVISIBLE");
        }
    }

    /**
     * The interface removal runs after every load on API levels 11 through 16.
     */
    public void loadUrl(MyWebView myWebView, String url) {
        myWebView.loadUrl(url);
        // 移除系统默认注入的 JS 接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < 17) {
            myWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            myWebView.removeJavascriptInterface("accessibility");
            myWebView.removeJavascriptInterface("accessibilityTraversal");
        }
    }
}
