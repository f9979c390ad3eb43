// Stand-in for the China Telecom account SDK's QrCodeWebViewActivity (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

/**
 * The QR-code login page of the account service, shown in a web view; the page's URL comes as
 * the extra "requestUrl".
 */
public class QrCodeWebViewActivity extends Activity {

    WebView webView;
    private final Handler handler = new QrCodeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        Message msg = handler.obtainMessage(100);
        Bundle data = new Bundle();
        data.putString("requestUrl", getIntent().getStringExtra("requestUrl"));
        msg.setData(data);
        handler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
