/*
 * Loads a URL into QrCodeWebViewActivity's WebView when a message with what 100 arrives. The URL
 * comes from the bundle's "requestUrl" key, with the about page as the fallback when the key is
 * absent or null.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class QrCodeHandler extends Handler {
    final QrCodeWebViewActivity activity;

    QrCodeHandler(QrCodeWebViewActivity qrcodewebviewactivity)
    {
        super();
        activity = qrcodewebviewactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        // Other message codes and an absent WebView are ignored.
        if(message.what == 100 && activity.webView != null)
        {
            Bundle bundle = message.getData();
            // A null bundle loads nothing. getString with a default value exists from API 12, and
            // the older branch does the same null check by hand.
            if(bundle != null)
                if(android.os.Build.VERSION.SDK_INT >= 12)
                    activity.webView.loadUrl(bundle.getString("requestUrl", "http://auth.example/sdk/wap/about.do"));
                else
                if(bundle.getString("requestUrl") == null)
                    activity.webView.loadUrl("http://auth.example/sdk/wap/about.do");
                else
                    activity.webView.loadUrl(bundle.getString("requestUrl"));
        }
    }
}
