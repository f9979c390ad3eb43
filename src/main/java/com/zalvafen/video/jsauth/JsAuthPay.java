/*
 * Bridges payment and authorization requests from web-page JavaScript to the native auth flow, and
 * reports the outcomes back as javascript: calls. startAuthPay parses a JsCommonAuthBean, checks
 * the content id and the login state, then requestAuthPay runs the auth through the BaseActivity's
 * activityResultHandler and answers through the ProxyBridge. invokePay parses an InvokePayBean and
 * runs a separate auth flow. Its success goes through notifyPaySuccess and its failures go to
 * handleResponseError. The parsed beans are kept in fields that the later callbacks read, so each
 * parse has to happen before its reply methods run. The hosting activity must be a BaseActivity,
 * because several methods cast it.
 */
package com.zalvafen.video.jsauth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.auth.PayAuthManager.AuthCallback;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.InvokePayBean;
import com.zalvafen.video.beans.JsCommonAuthBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.TryLookBean;
import com.zalvafen.video.bridge.JsBridge;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.fragment.update.ErrorDialogHelper;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MessageToast;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

public class JsAuthPay {

    public static final String TAG = "JSAuthPay";

    /**
     * Accepts one or more identifiers joined by dots, each starting with a letter, underscore or
     * dollar sign. For example, "window.app.onPaid" matches, while "alert(1)", "a..b" and "1cb" do
     * not.
     */
    private static final Pattern JS_FUNCTION_NAME = Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");

    private InvokePayBean payBean;

    private JsCommonAuthBean authBean;

    private Bundle bundle;

    private FragmentActivity activity;

    /**
     * Starts as the shared instance. The JsBridge constructor replaces it only when given a
     * non-null bridge, and the ProxyBridge constructor leaves it unchanged.
     */
    private JsBridge bridge = JsBridge.getInstance();

    private ProxyBridge proxyBridge;

    /**
     * Sets proxyBridge, which sendAuthSuccessToJs and sendAuthErrorToJs load scripts through, so
     * the startAuthPay path relies on this constructor.
     */
    public JsAuthPay(FragmentActivity activity, ProxyBridge proxyBridge) {
        this.activity = activity;
        this.proxyBridge = proxyBridge;
    }

    public JsAuthPay(FragmentActivity activity, JsBridge bridge) {
        this.activity = activity;
        if (bridge != null) {
            this.bridge = bridge;
        }
    }

    public void startAuthPay(String jsonStr) {
        Gson gson = new Gson();
        authBean = gson.fromJson(jsonStr, new TypeToken<JsCommonAuthBean>() {
        }.getType());
        authBean.getAuthType();
        // The request is valid if it has either a contentId or a liveId. Failing this check, or
        // the login check below, replies with code -1 to successCb and returns before any auth
        // request is made.
        if (TextUtils.isEmpty(authBean.getContentId()) && TextUtils.isEmpty(authBean.getLiveId())) {
            sendAuthErrorToJs(-1, "内容Id不能为空");
            return;
        }
        if (!AppState.getInstance().isRemembered()) {
            sendAuthErrorToJs(-1, "请先登陆");
            return;
        }
        requestAuthPay(authBean);
    }

    // Expects an InvokePayBean JSON with contentId, productId, callback and webUrl.
    public void invokePay(String jsonStr) {
        Gson gson = new Gson();
        payBean = gson.fromJson(jsonStr, new TypeToken<InvokePayBean>() {
        }.getType());
        // Only a null contentId is rejected, so an empty string still starts the auth. The
        // rejection is shown as a toast, and no JS reply is sent.
        if (payBean.getContentId() == null) {
            new MessageToast(activity).show("缺少必要字段 contentId", Toast.LENGTH_LONG);
            return;
        }
        ((BaseActivity) activity).activityResultHandler.setNormalState(true);
        ((BaseActivity) activity).activityResultHandler.startAuthWithCallback(1, activity, payBean.getContentId(), null,
                payBean.getProductId(), new AuthCallback() {

                    @Override
                    public void tryLookResponse(TryLookBean tryLookBean) {
                    }

                    @Override
                    public void onShowOrderFloatView(AuthBean authBean, PayAuthManager authManager) {
                        // Lets the auth manager show its order dialog for the returned AuthBean,
                        // so that the user can buy the content.
                        authManager.showOrderDialog(authBean, 1, null);
                    }

                    @Override
                    public void onSecondConfirm(AuthBean authBean) {
                    }

                    @Override
                    public void onAuthSuccess(int pt, int ft, String url) {
                        new MessageToast(activity).show(activity.getResources().getString(R.string.auth_success), Toast.LENGTH_LONG);
                        notifyPaySuccess();
                    }

                    @Override
                    public void onAuthFail(Response response) {
                        // A null response, or one without a message, is dropped: nothing is shown
                        // and no JS result is posted.
                        if (response != null && response.getMsg() != null) {
                            Logger.error(TAG, response.getMsg());
                            handleAuthFail(response);
                        }
                    }
                }, null);
    }

    private void requestAuthPay(final JsCommonAuthBean payBean) {
        ((BaseActivity) activity).activityResultHandler.setNormalState(true);
        // Prefers contentId and falls back to liveId. For example, contentId "" with liveId "L9"
        // authorizes "L9".
        String contentId = !TextUtils.isEmpty(payBean.getContentId()) ? payBean.getContentId() : payBean.getLiveId();
        ((BaseActivity) activity).activityResultHandler.startAuthWithParams(activity, contentId,
                payBean.getFreeLiveId(), payBean.getProductId(), payBean.getProductId(), new AuthCallback() {

                    @Override
                    public void tryLookResponse(TryLookBean tryLookBean) {
                    }

                    @Override
                    public void onShowOrderFloatView(AuthBean authBean, PayAuthManager authManager) {
                    }

                    @Override
                    public void onSecondConfirm(AuthBean authBean) {
                    }

                    @Override
                    public void onAuthSuccess(int pt, int ft, String url) {
                        sendAuthSuccessToJs();
                    }

                    @Override
                    public void onAuthFail(Response response) {
                        // The failure reply carries the server's own code and message, through the
                        // same callback that success uses.
                        sendAuthErrorToJs(response.getCode(), response.getMsg());
                    }
                }, new BasicNameValuePair("siteFolderId", payBean.getSiteFolderId()),
                new BasicNameValuePair("programStartTime", payBean.getStartTime()),
                new BasicNameValuePair("programEndTime", payBean.getEndTime()));
    }

    /**
     * Uses the payBean set by invokePay. A page-supplied callback wins; otherwise webUrl is opened
     * in InteractiveDetailActivity; otherwise the bridge's default success key is called.
     */
    public void notifyPaySuccess() {
        if (!TextUtils.isEmpty(payBean.getCallback())) {
            sendJsCallback(payBean.getCallback());
        } else if (!TextUtils.isEmpty(payBean.getWebUrl())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", payBean.getWebUrl());
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(activity, InteractiveDetailActivity.class);
            activity.startActivity(intent);
        } else {
            sendJsCallback(JsBridge.SUCCESS_CALLBACK_KEY);
        }
    }

    private void sendJsCallback(String callback) {

        // Builds {"code":0,"msg":...,"info":{"subcount":...,"attach":...}} from payBean. If the
        // callback name fails validation, nothing is posted, and any exception is only printed.
        JSONObject rObj = new JSONObject();
        try {
            rObj.put("code", 0);
            rObj.put("msg", "成功");
            JSONObject info = new JSONObject();
            info.put("subcount", payBean.getSubcount());
            info.put("attach", payBean.getAttach());
            rObj.put("info", info);
            String script = buildJsCall(callback, rObj.toString());
            if (script != null) {
                bridge.postJsResult(script);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void sendAuthSuccessToJs() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", 0);
            json.put("msg", "支付成功");
            // The reply goes to authBean's successCb through proxyBridge, so startAuthPay must
            // have parsed authBean first.
            String script = buildJsCall(authBean.getSuccessCb(), json.toString());
            if (script != null) {
                proxyBridge.loadUrl(script);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Errors are reported through the same JS callback as success, distinguished by code.
    private void sendAuthErrorToJs(int errCode, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", errCode);
            json.put("msg", msg);
            String script = buildJsCall(authBean.getSuccessCb(), json.toString());
            if (script != null) {
                proxyBridge.loadUrl(script);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a missing or malformed name, so callers skip posting. Otherwise the JSON
     * text is passed as one quoted JS string, not as an object. For example, callback "pay.done"
     * with {"code":0} gives javascript:pay.done("{\"code\":0}").
     */
    private static String buildJsCall(String callback, String arg) {
        if (callback == null || !JS_FUNCTION_NAME.matcher(callback).matches()) {
            Logger.error(TAG, "invalid js callback name");
            return null;
        }
        return "javascript:" + callback + "(" + JSONObject.quote(arg).replace("%", "\\u0025") + ")";
    }

    private void handleAuthFail(Response response) {
        handleResponseError(response);
    }

    public void handleResponseError(Response response) {
        // These two codes show the message and open the login screen, and they post no JS result.
        if (response.getCode() == 917 || response.getCode() == 998) {
            new MessageToast(activity).show(response.getMsg(), Toast.LENGTH_LONG);
            activity.startActivity(new Intent(activity.getBaseContext(), LoginAndRegisterActivity.class));
        } else {
            // The error dialog appears only while the activity is resumed, but the JS result below
            // is posted in either case.
            if (((BaseActivity) activity).isResumed()) {
                new ErrorDialogHelper(activity).showErrorDialog(activity.getSupportFragmentManager(), response);
            }
            bridge.postJsResult(JsBridge.buildResultJson(response.getCode(), response.getMsg()));
        }
    }

}
