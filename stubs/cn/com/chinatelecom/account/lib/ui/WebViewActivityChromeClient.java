// Stand-in for the China Telecom account SDK's WebViewActivityChromeClient (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a page's loading progress in the activity's progress bar.
 */
class WebViewActivityChromeClient extends WebChromeClient {
    final WebViewActivity activity;

    WebViewActivityChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            activity.progressBar.setProgress(newProgress);
        }
    }
}
