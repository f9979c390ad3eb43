/*
 * Drives the authorization activity's WebView. Every navigation stays inside the same view, and a
 * finished load hides the activity's loading view and paints the layout white. Load errors and SSL
 * errors replace the page with a local error page. That page comes from the same place as the
 * current one: a page unpacked into the app's files directory gets the unpacked error.html, and
 * any other page gets the copy bundled in the assets.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.com.chinatelecom.account.lib.utils.DefaultShared;

class AuthWebViewClient extends WebViewClient {
    final LinearLayout layout;
    final AuthActivity activity;

    AuthWebViewClient(AuthActivity authactivity, LinearLayout linearlayout)
    {
        super();
        activity = authactivity;
        layout = linearlayout;
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap bitmap)
    {
        super.onPageStarted(webview, url, bitmap);
    }

    @Override
    public void onPageFinished(WebView webview, String url)
    {
        super.onPageFinished(webview, url);
        // loadingView may be null, and then only the hide is skipped; the background is set either
        // way, and -1 as an ARGB int is opaque white.
        if(activity.loadingView != null)
            activity.loadingView.setVisibility(8);
        layout.setBackgroundColor(-1);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        // Loading the URL here and returning true keeps every link inside this WebView instead of
        // handing it to another app.
        webview.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView webview, WebResourceRequest webresourcerequest, WebResourceError webresourceerror)
    {
        // The default implementation forwards only main-frame errors to the older four-argument
        // overload below, so a failed subresource does not switch to the error page.
        super.onReceivedError(webview, webresourcerequest, webresourceerror);
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
    {
        loadErrorPage(webview);
    }

    private void loadErrorPage(WebView webview)
    {
        try
        {
            if(AuthActivity.pageUrl.startsWith((new StringBuilder()).append("file://").append(activity.context.getFilesDir().getPath()).toString()))
            {
                String unZipPath = DefaultShared.getString("unZipPath", "");
                if(!TextUtils.isEmpty(unZipPath))
                    webview.loadUrl((new StringBuilder()).append("file://").append(unZipPath).append("/error.html").toString());
                else
                    webview.loadUrl("file:///android_asset/ctares/error.html");
            } else
            {
                webview.loadUrl("file:///android_asset/ctares/error.html");
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            webview.loadUrl("file:///android_asset/ctares/error.html");
        }
    }

    @Override
    public void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror)
    {
        // SSL errors lead to the same error page as load errors.
        loadErrorPage(webview);
    }
}
