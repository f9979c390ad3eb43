// Stand-in for the China Telecom account SDK's WebViewHandler (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

/**
 * Loads the page of a what-100 message in the activity's web view: posted with its postData when
 * there is some, else fetched.
 */
class WebViewHandler extends Handler {
    final WebViewActivity activity;

    WebViewHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 100 || activity.webView == null) {
            return;
        }
        Bundle data = msg.getData();
        String url = data.getString("requestUrl", activity.requestUrl);
        String postData = data.getString("postData");
        if (TextUtils.isEmpty(postData)) {
            activity.webView.loadUrl(url);
        } else {
            activity.webView.postUrl(url, postData.getBytes());
        }
    }
}
