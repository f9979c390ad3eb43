// Stand-in for the China Telecom account SDK's AuthActivity (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.chinatelecom.account.lib.Auth;
import cn.com.chinatelecom.account.lib.model.AuthResult;
import cn.com.chinatelecom.account.lib.model.UploadMessage;
import cn.com.chinatelecom.account.lib.request.AccountApi;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The account service's authorization pages (login, register, find password): the page is posted
 * the caller's parameters, and its one answer (or -7002 when the user leaves) goes back to the
 * caller's messenger as a JSONObject.
 */
public class AuthActivity extends Activity {

    static String pageUrl = "";
    private static AuthActivity current;

    Context context;
    String appId;
    String appSecret;
    String existingToken;
    View loadingView;
    WebView webView;
    AuthResult authResult;
    UploadMessage uploadMessage = new UploadMessage();
    private Messenger messenger;
    private boolean answered;
    private FileChooserChromeClient chromeClient;

    public static void start(Context context, String url, Map<String, String> headers, Map<String, Object> params,
                             Messenger messenger) {
        Intent intent = new Intent(context, AuthActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("headers", headers == null ? new HashMap<String, String>() : new HashMap<String, String>(headers));
        intent.putExtra("postData", formOf(params));
        intent.putExtra("userToken", params == null || params.get("userToken") == null ? "" : String.valueOf(params.get("userToken")));
        intent.putExtra("messenger", messenger);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static AuthActivity getCurrent() {
        return current;
    }

    private static String formOf(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Object> entry = it.next();
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        context = this;
        appId = Auth.loadAppId(this);
        appSecret = Auth.loadAppSecret(this);
        Intent intent = getIntent();
        messenger = intent.getParcelableExtra("messenger");
        existingToken = intent.getStringExtra("userToken");
        pageUrl = intent.getStringExtra("url") == null ? "" : intent.getStringExtra("url");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 7));
        root.addView(progressBar);
        loadingView = new ProgressBar(this);
        root.addView(loadingView);
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(webView);
        setContentView(root);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new AuthActivity$JSKitOnClient(this), "JSKitOnClient");
        webView.setWebViewClient(new AuthWebViewClient(this, root));
        chromeClient = new FileChooserChromeClient(this, progressBar);
        webView.setWebChromeClient(chromeClient);
        String postData = intent.getStringExtra("postData");
        if (postData == null || postData.length() == 0) {
            webView.loadUrl(pageUrl);
        } else {
            webView.postUrl(pageUrl, postData.getBytes());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            chromeClient.receiveData(resultCode == RESULT_OK && data != null ? data.getData() : null);
        } else if (requestCode == 10001) {
            chromeClient.receiveDataFor5(resultCode == RESULT_OK && data != null ? data.getData() : null);
        }
    }

    /** Hands the page's answer to the caller once and closes the page. */
    void returnResult(JSONObject result) {
        synchronized (this) {
            if (answered) {
                return;
            }
            answered = true;
        }
        if (messenger != null) {
            try {
                messenger.send(Message.obtain(null, 0, result));
            } catch (RemoteException e) {
                messenger = null;
            }
        }
        finish();
    }

    void returnError(int code) {
        returnResult(StateCodeDescription.setResultCodeAndMsg(new JSONObject(), code));
    }

    /** Reports a step of the login (event, type, result) with the gateway's report, off the main thread. */
    void reportEvent(final Context context, final String appId, final String appSecret, final String fun,
                     final String type, final String isAuthResult, final String successMsg, final String mobilePhone,
                     final String wifiSwitch, final String switchTime, final UploadMessage message) {
        final UploadMessage report = message == null ? new UploadMessage() : message;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AccountApi.uploadLog(context, appId, appSecret, fun, type, isAuthResult,
                        successMsg.length() == 0 ? report.successMsg : successMsg, mobilePhone, wifiSwitch,
                        switchTime, report.failMsg, report.preGetMobileResult, report.preFailMsg, "", fun);
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            returnError(-7002);
        }
    }

    @Override
    protected void onDestroy() {
        if (!answered) {
            answered = true;
            if (messenger != null) {
                try {
                    messenger.send(Message.obtain(null, 0, StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7002)));
                } catch (RemoteException e) {
                    messenger = null;
                }
            }
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
