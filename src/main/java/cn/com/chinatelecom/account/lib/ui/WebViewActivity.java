/*
 * Shows an account service page in a WebView and passes the page's outcome to a static CtListener.
 * start stores the listener and sends the URL, access token, app id and secret as intent extras.
 * onCreate reads them, builds the user agent suffix, sets up the WebView with its JavaScript
 * bridge and clients, and loads the page through handler message 100. With an access token, a
 * background LoadPageRunnable also fetches cookies and loads the page again. Every finish clears
 * all WebView cookies, and onDestroy clears the static listener and instance.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.chinatelecom.account.lib.Auth;
import cn.com.chinatelecom.account.lib.api.ApiClient;
import cn.com.chinatelecom.account.lib.auth.CtListener;
import cn.com.chinatelecom.account.lib.bean.EnumDoWhat;
import cn.com.chinatelecom.account.lib.request.AccountApi;
import cn.com.chinatelecom.account.lib.utils.AuthActivityUtils;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewActivity extends Activity {

    private LinearLayout rootLayout = null;
    private String thirdAppId = null;
    /**
     * Package-private so that the bridge can decrypt with it; notifyListener also passes it to
     * toCallbackResult.
     */
    String thirdAppSecret = null;
    private String sdkVersion = null;
    private Intent intent = null;
    /**
     * onCreate overwrites this with the intent extra and restores this default when the extra is
     * empty.
     */
    String requestUrl = "http://auth.example/sdk/wap/about.do";
    private Map userAgentParams = null;
    /**
     * Read by LoadPageRunnable on its background thread after onCreate has set it.
     */
    String accessToken = null;
    /**
     * Static so that start can set it before the activity exists. It is shared by all instances,
     * so a later start replaces it and onDestroy of any instance clears it.
     */
    public static CtListener listener;
    WebView webView = null;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while no activity is
     * alive.
     */
    private static WebViewActivity instance = null;
    ProgressBar progressBar;

    public static WebViewActivity getInstance() {
        return instance;
    }

    /**
     * Opens a page of the account service for the access token; its outcome goes to the listener.
     * The app id and secret are the ones the app set up (Auth).
     */
    public static void start(Context context, EnumDoWhat doWhat, String url, Map headers, String accessToken,
                             CtListener ctListener) {
        listener = ctListener;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("doWhat", doWhat.name());
        intent.putExtra("requestUrl", url);
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("thirdAppId", Auth.loadAppId(context));
        intent.putExtra("thirdAppSecret", Auth.loadAppSecret(context));
        // A non-Activity context such as the Application has no task, so NEW_TASK is required to
        // start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    /**
     * Receives the what-100 messages that sendRequest builds with "requestUrl" and "postData".
     */
    Handler handler = new WebViewHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(rootLayout);
        intent = getIntent();
        synchronized (WebViewActivity.this) {
            instance = this;
        }
        if (intent != null) {
            thirdAppId = intent.getStringExtra("thirdAppId");
            thirdAppSecret = intent.getStringExtra("thirdAppSecret");
            // Fixed SDK version, sent to the server inside the predefined cookie text that
            // parseCookies builds.
            sdkVersion = "v3.2.1";
            requestUrl = intent.getStringExtra("requestUrl");
            accessToken = intent.getStringExtra("accessToken");
        }

        // Used both for the user agent suffix and for the request in fetchAndDecrypt.
        userAgentParams = AccountApi.buildCommonParams(this);

        // Covers both a missing intent and a missing or empty extra.
        if(TextUtils.isEmpty(requestUrl)) {
            requestUrl = "http://auth.example/sdk/wap/about.do";
        }
        setupWebView(rootLayout);
        loadInitialPage();
    }


    private void setupWebView(LinearLayout rootLayout){
        webView = new WebView(this);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        try{
            progressBar.setIndeterminate(false);
            progressBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 7));

            // The bar goes into the layout's parent, the content frame that setContentView uses,
            // so it draws over the top of the WebView at 7 pixels high. If that fails, the page
            // still loads without a bar.
            ViewGroup viewGroup = (ViewGroup) rootLayout.getParent();
            viewGroup.addView(progressBar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setVerticalScrollBarEnabled(false);
        rootLayout.addView(webView);


        WebSettings webSetting = webView.getSettings();

        // The params are appended to the default user agent, so the server sees both the WebView's
        // own identity and the SDK parameters.
        if(userAgentParams != null && userAgentParams.size() > 0){
            String ua = webSetting.getUserAgentString();
            String uaParams = AuthActivityUtils.getUserAgentStringParams(userAgentParams);
            webSetting.setUserAgentString(ua + uaParams);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webSetting.setBuiltInZoomControls(true);
        webSetting.setJavaScriptEnabled(true);
        // The page calls the bridge by this name, and getClassName returns the same name.
        webView.addJavascriptInterface(new WebViewActivity$JSKitOnClient(this), "JSKitOnClient");
        webView.setWebViewClient(new WebViewActivityClient(this));
        webView.setWebChromeClient(new WebViewActivityChromeClient(this));
    }

    private void loadInitialPage(){
        if (!TextUtils.isEmpty(accessToken)){
            // fetches cookies in the background and reloads the page afterwards
            new Thread(new LoadPageRunnable(this)).start();
        }
        // Without a token this is the only load; with one, the page is loaded here without cookies
        // and loaded again once LoadPageRunnable has set them.
        sendRequest(100, requestUrl, "");
    }


    final void sendRequest(int what, String requestUrl, String data) {
        Bundle bundle = new Bundle();
        bundle.putString("requestUrl", requestUrl);
        bundle.putString("postData", data);
        Message msg = new Message();
        msg.setData(bundle);
        msg.what = what;
        // Loads are delivered through the handler instead of being done here, so callers on other
        // threads, such as LoadPageRunnable, do not touch the WebView themselves.
        handler.sendMessage(msg);
    }

    void returnResult(String jsonString) {

        // finish runs after the listener has been notified, and it clears cookies as well.
        handleResult(jsonString);
        finish();
    }

    void notifyListener(JSONObject jsonObject){
        // Does nothing when either the listener or the JSON is null; otherwise the JSON is
        // converted with the app secret before the callback.
        if (listener != null && jsonObject != null){
            listener.onCallBack(ApiClient.toCallbackResult(jsonObject, thirdAppSecret));
        }
    }

    /**
     * Invalid JSON is logged, and the listener is not called.
     */
    final void handleResult(String jsonString) {
        try {
            if (listener != null) {
                notifyListener(new JSONObject(jsonString));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void onUserCancel(){
        // Builds {"result":-7002,"msg":description}, the same code that the page can send through
        // methodWithJsonPara to end the flow.
        JSONObject jsonObject = buildResult(-7002, StateCodeDescription.getCodeDescription(-7002));
        Message jsonMessage = Message.obtain();
        jsonMessage.obj = jsonObject;
        notifyListener(jsonObject);
        finish();
    }

    public JSONObject buildResult(int code, String desc) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", code);
            jsonObject.put("msg", desc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onBackPressed() {
        // With history, back steps back, except on the error page, where it cancels rather than
        // returning to the page that failed. Without history it cancels.
        if (webView != null && webView.canGoBack()) {
            if(webView.getUrl() != null){
                if(webView.getUrl().contains("/error.html")){
                    onUserCancel();
                }else{
                    webView.goBack();
                }
            }
        } else {
            onUserCancel();
        }
    }

    @Override
    public void finish() {
        // Clearing here covers every way out: bridge calls, returnResult and back-press cancels.
        // CookieManager is shared by all of the app's WebViews, so their cookies go too.
        clearCookies();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        try {
            if (rootLayout != null) {
                // The WebView is taken out of the layout before destroy is called on it.
                rootLayout.removeAllViews();
            }
            if (webView != null) {
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroy();
            }

            synchronized (WebViewActivity.this) {
                // Any later notifyListener call finds null and does nothing.
                listener = null;
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    void syncCookies(String url, String cookiesStr) {

        // An empty list comes back for an empty JSON array or a parse error at the first element,
        // and then nothing is written.
        ArrayList cookies = parseCookies(cookiesStr);
        if (cookies != null && !cookies.isEmpty()) {
            if (this == null) {
                return;
            }
            try {
                CookieSyncManager.createInstance(this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                for (CookieItem cookie : (ArrayList<CookieItem>) cookies) {
                    String domain = null;
                    if (cookie.domain != null && cookie.domain.length() > 0) {
                        domain = cookie.domain;
                    } else {
                        // falls back to the host part of the url
                        try {
                            domain = url.substring(url.indexOf("//") + 2);
                            domain = domain.substring(0, domain.indexOf('/'));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    cookieManager.setCookie(domain, cookie.value);
                }
                // Pushes the cookies from memory into storage.
                CookieSyncManager.getInstance().sync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void clearCookies() {

        if (this == null) {
            return;
        }
        try {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each cookie value is the predefined device text followed by key=value. For example,
     * [{"key":"k","value":"v","domain":"d"}] gives one cookie "phoneSys=Android, sysVersion=S,
     * sdkVersion=V,k=v" for domain d.
     */
    private ArrayList parseCookies(String cookiesStr) {
        ArrayList cookies = new ArrayList();
        String predefinedCookies = "phoneSys=Android, sysVersion=" + DeviceInfoUtil.getSysVersion()
                + ", sdkVersion=" + sdkVersion + ',';
        if (cookiesStr == null || cookiesStr.length() <= 0) {
            // A null or empty input gives a single item holding only the predefined text and no
            // domain, so syncCookies uses the URL host.
            cookies.add(new CookieItem(this, null, predefinedCookies));
        } else {
            try {
                JSONArray ja = new JSONArray(cookiesStr);
                for (int i = 0; i < ja.length(); i++) {
                    StringBuilder cookieName = new StringBuilder(predefinedCookies);
                    JSONObject jo = (JSONObject) ja.get(i);
                    cookieName.append(jo.optString("key")).append('=').append(jo.optString("value"));
                    // A missing "domain" gives "", which syncCookies treats as absent. A parse
                    // failure keeps the items added before it.
                    cookies.add(new CookieItem(this, jo.optString("domain"), cookieName.toString()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cookies;
    }

    /**
     * Makes a network request, so it is called from LoadPageRunnable's background thread. It
     * returns null for an empty token, an empty response, a missing "data" field or any exception,
     * and otherwise the "data" field decrypted with the app secret.
     */
    final String fetchAndDecrypt(String accessToken){
        String decryptResult = null ;
        if (!TextUtils.isEmpty(accessToken)){
            String responseResult = AccountApi.unifyLessLoginSafe(this, thirdAppId, this.thirdAppSecret, userAgentParams, accessToken);
            JSONObject jsonObject = new JSONObject();
            try {
                if (!TextUtils.isEmpty(responseResult)) {
                    jsonObject = new JSONObject(responseResult);
                }

                if (jsonObject != null) {
                    if (!TextUtils.isEmpty(jsonObject.optString("data"))) {
                        decryptResult = ApiClient.decryptData(jsonObject.optString("data"), this.thirdAppSecret);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        return decryptResult;
    }
}
