package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view. It loads through a CustomWebViewClient, which shows the app's error page and
 * remembers the address that failed, so the page can be loaded again later.
 */
public class MyWebView extends WebView {

    private CustomWebViewClient client;
    private boolean refreshing;

    public MyWebView(Context context) {
        super(context);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        client = new CustomWebViewClient(context);
        setWebViewClient(client);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    /** Whether the last load failed and the error page shows. */
    public boolean isLoadFailed() {
        return client.getError();
    }

    /** The address of the last failed load. */
    public String getFailingUrl() {
        return client.getFailingUrl();
    }

    /** Keeps (true) or clears (false) the failed state before the page is loaded again. */
    public void setNeedLoadFailingUrl(boolean need) {
        client.setError(need);
    }

    /** Told the page title when a page has finished loading. */
    public void setOnPageFinishedListener(CustomWebViewClient.OnTitleReceivedListener listener) {
        client.setTitleListener(listener);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
