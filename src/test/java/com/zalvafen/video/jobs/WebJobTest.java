package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.utils.AppState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Web pages and the JS bridge: an H5 page opened in the app calls the client through "mAndroid". */
@RunWith(RobolectricTestRunner.class)
public class WebJobTest {
    private static final String PAGE = "http://h5.video.example/csite/tysx/spage/law";

    @Before
    public void setUp() {
        AppState.getInstance().setToken("tok-1");
        FakeServer.network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        AppState.getInstance().setToken(null);
    }

    /** As the settings screen opens its legal page. */
    private WebView open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractiveDetailActivity.class);
        intent.putExtra("url", PAGE);
        intent.putExtra("title", "law");
        InteractiveDetailActivity activity = Robolectric.buildActivity(InteractiveDetailActivity.class, intent).setup().get();
        return (WebView) activity.findViewById(R.id.interactive_activity_mywebview);
    }

    private static String lastJs(WebView web) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void thePageLoadsSignedAndItsBridgeCallsAreAnswered() throws Exception {
        WebView web = open();
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertTrue(loaded.toString().startsWith(PAGE + "?"));
        assertEquals("tok-1", loaded.getQueryParameter("token"));
        assertEquals("WIFI", loaded.getQueryParameter("NetType"));

        ProxyBridge<?> bridge = (ProxyBridge<?>) shadowOf(web).getJavascriptInterface("mAndroid");
        bridge.invokeJsApi("copy_to_clipboard", "{\"content\":\"invite-42\",\"successCb\":\"copied\"}");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getText().toString());
        assertEquals("javascript:copied('{\"code\":0,\"msg\":\"ok\"}')", lastJs(web));

        bridge.invokeJsApi("get_device_info", "{\"successCb\":\"device\"}");
        String js = lastJs(web);
        assertTrue(js, js.startsWith("javascript:device('"));
        JSONObject answer = new JSONObject(js.substring("javascript:device('".length(), js.length() - 2));
        assertEquals(0, answer.getInt("code"));
        assertEquals(android.os.Build.MODEL, answer.getJSONObject("info").getString("systemModel"));
    }

    @Test
    public void anUnknownActionIsRefusedThroughTheErrorCallback() throws Exception {
        WebView web = open();
        ProxyBridge<?> bridge = (ProxyBridge<?>) shadowOf(web).getJavascriptInterface("mAndroid");
        bridge.invokeJsApi("format_disk", "{\"successCb\":\"ok\"}");
        String js = lastJs(web);
        assertTrue(js, js.startsWith("javascript:errorCb('"));
        assertEquals(-1, new JSONObject(js.substring("javascript:errorCb('".length(), js.length() - 2)).getInt("code"));
    }

    @Test
    public void checkJsApiTellsThePageWhichActionsTheClientHas() throws Exception {
        WebView web = open();
        ProxyBridge<?> bridge = (ProxyBridge<?>) shadowOf(web).getJavascriptInterface("mAndroid");
        bridge.checkJsApi("{\"jsApiList\":[{\"action\":\"invoke_pay\"},{\"action\":\"format_disk\"}],\"successCb\":\"checked\"}");
        String js = lastJs(web);
        assertTrue(js, js.startsWith("javascript:checked('"));
        JSONObject result = new JSONObject(js.substring("javascript:checked('".length(), js.length() - 2));
        assertEquals(1, result.getJSONObject("info").getJSONArray("checkResult").getJSONObject(0).getInt("status"));
        assertEquals(0, result.getJSONObject("info").getJSONArray("checkResult").getJSONObject(1).getInt("status"));
    }

    /** A page checking its actions with a note in quotes reads the list it gets back as the JSON it sent. */
    @Test
    public void checkJsApiHandsTextInQuotesBackAsValidJson() throws Exception {
        WebView web = open();
        ProxyBridge<?> bridge = (ProxyBridge<?>) shadowOf(web).getJavascriptInterface("mAndroid");
        bridge.checkJsApi("{\"jsApiList\":[{\"action\":\"copy_to_clipboard\",\"note\":\"copy the \\\"invite\\\" code\"}],\"successCb\":\"checked\"}");
        JSONObject result = new JSONObject(jsArgument(lastJs(web), "javascript:checked"));
        assertEquals("copy the \"invite\" code", result.getJSONObject("info").getJSONArray("checkResult").getJSONObject(0).getString("note"));
    }

    /** The string that a javascript:call('...') hands to the page's function, read as JS reads the literal. */
    private static String jsArgument(String js, String call) {
        assertTrue(js, js.startsWith(call + "('") && js.endsWith("')"));
        String literal = js.substring(call.length() + 2, js.length() - 2);
        StringBuilder read = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            assertTrue(js, c != '\'' && c != '\n' && c != '\r');
            if (c == '\\' && literal.charAt(i + 1) == 'u') {
                c = (char) Integer.parseInt(literal.substring(i + 2, i + 6), 16);
                i += 5;
            } else if (c == '\\') {
                c = literal.charAt(++i);
                c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c;
            }
            read.append(c);
        }
        return read.toString();
    }

    @Test
    public void aPageThatCannotLoadShowsTheAppsErrorPage() throws Exception {
        WebView web = open();
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", PAGE);
        assertEquals("file:///android_asset/404.html", shadowOf(web).getLastLoadedUrl());
        RuntimeEnvironment.getApplication().getAssets().open("404.html").close();
    }

    @Test
    public void thePagesBarStandsAboveThePageWithItsShareButton() throws Exception {
        // the page's frame (the web view in it reports no size of its own here)
        android.view.View page = (android.view.View) open().getParent();
        android.view.View more = page.getRootView().findViewById(R.id.more_iv);
        assertTrue(more.isShown() && more.getHeight() > 0);
        int[] moreAt = new int[2];
        int[] pageAt = new int[2];
        more.getLocationOnScreen(moreAt);
        page.getLocationOnScreen(pageAt);
        assertTrue(moreAt[1] + more.getHeight() <= pageAt[1]);
        assertTrue(page.getHeight() > 0);
    }

    @Test
    public void thePageTurningOffOpenInBrowserHidesThatMenuItem() throws Exception {
        WebView web = open();
        android.view.View root = web.getRootView();
        root.findViewById(R.id.more_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProxyBridge<?> bridge = (ProxyBridge<?>) shadowOf(web).getJavascriptInterface("mAndroid");
        bridge.invokeJsApi("enable_function", "{\"browserable\":-1}");
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.PopupWindow menu = org.robolectric.util.ReflectionHelpers.getField(
                web.getContext(), "sharePopup");
        android.widget.TextView browser = org.robolectric.util.ReflectionHelpers.getField(menu, "browserItem");
        assertEquals("在浏览器中打开", browser.getText().toString());
        assertEquals(android.view.View.GONE, browser.getVisibility());
    }

    /** A page asking to pay without saying what: the page hears of the error through its error callback. */
    @Test
    public void aPayCallWithoutItsOrderIsAnsweredWithAnError() throws Exception {
        WebView web = open();
        ProxyBridge<?> bridge = (ProxyBridge<?>) shadowOf(web).getJavascriptInterface("mAndroid");
        bridge.invokePay("");
        String js = lastJs(web);
        assertTrue(js, js.startsWith("javascript:errorCb('"));
        assertEquals(-1, new JSONObject(js.substring("javascript:errorCb('".length(), js.length() - 2)).getInt("code"));
    }

    /** A page still loading after 12 s: its slow-load check ends a long toast's time later, so the next slow page is checked alone. */
    @Test
    public void theSlowLoadCheckOfAPageEndsAfterItsNotice() throws Exception {
        WebView web = open();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, PAGE, null);
        FakeServer.settle(() -> ReflectionHelpers.<Integer>getField(client, "activeLoads") == 1);
        FakeServer.settle(() -> ReflectionHelpers.<Integer>getField(client, "activeLoads") == 0);
    }

    @Test
    public void aStreamAddressWithNoPlayerAppInstalledLeavesThePageOpen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractiveDetailActivity.class);
        intent.putExtra("url", "rtsp://media.video.example/live/1");
        intent.putExtra("title", "live");
        InteractiveDetailActivity activity = Robolectric.buildActivity(InteractiveDetailActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.interactive_activity_mywebview);
        // a phone without any app that plays rtsp; the web view tells the address it loaded has finished
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("rtsp://"));
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded);
        assertTrue(((com.zalvafen.view.CustomWebViewClient) shadowOf(web).getWebViewClient()).isPageFinished());
    }
}
