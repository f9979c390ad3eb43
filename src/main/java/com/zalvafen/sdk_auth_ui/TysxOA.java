package com.zalvafen.sdk_auth_ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvafen.sdk_auth_ui.bean.OrderEntity;
import com.zalvafen.sdk_auth_ui.bean.UnsubOrderBean;
import com.zalvafen.sdk_auth_ui.payment.OrderSubmitter;
import com.zalvafen.sdk_auth_ui.payment.SmsOrderSubmitter;
import com.zalvafen.sdk_auth_ui.order.SubscribeTask;
import com.zalvafen.sdk_auth_ui.order.UnsubscribeTask;
import com.zalvafen.sdk_auth_ui.receiver.SMSBroadcastReceiver;
import com.zalvafen.sdk_auth_ui.request.ApiRequest;
import com.zalvafen.sdk_auth_ui.utils.ApiException;
import com.zalvafen.sdk_auth_ui.utils.SharedData;
import com.zalvafen.sdk_auth_ui.utils.ULog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK entry point: the string-returning calls hand back the response, or an error JSON with code
 * and msg; dialog and order flows report through listeners instead.
 */
public class TysxOA {

    /**
     * 翼支付的请求code
     */
    public static final int BESTPAY_REQ_PAY_CODE = 1000;

    public TysxOA() {
    }

    /**
     * @param context       The context.
     * @param url           The url.
     * @param method        The method.
     * @param id            The id.
     * @param appsecret     The app secret key.
     * @param hostname      The host name.
     * @param contentParams The content params.
     * @param headerParams  The header params.
     * @return The response json string.
     */
    public String getUrl(Context context, String url, String method, String id, String appsecret,
                         String hostname, String contentParams, List headerParams) {
        String urlResult = "";
        try {
            urlResult = new ApiRequest().requestWithParams(context,
                    url,
                    method,
                    id,
                    appsecret,
                    hostname,
                    contentParams,
                    headerParams);
        } catch (ApiException e) {
            // Example: code 401 with message "expired" gives {"code":401,"msg":"expired"}.
            urlResult = "{\"code\":" + e.getCode() + ",\"msg\":\"" + e.getMessage() + "\"}";
        }
        return urlResult;
    }

    /**
     * 登录
     *
     * @param context    The context.
     * @param userId     The user id.
     * @param userName   The user name.
     * @param extraParam The extra param.
     * @param id         The id.
     * @param appsecret  The app secret key.
     * @return The response json string.
     */
    public String loading(Context context, String userId, String userName, String extraParam,
                          String id, String appsecret) {
        String loadingResult = "";
        try {
            String jsonResult = new ApiRequest().mobileLogin(context,
                    userId,
                    userName,
                    extraParam,
                    id,
                    appsecret);
            JSONObject jsonObject = new JSONObject(jsonResult);
            // getString throws when the response has no token, so such a response ends up in the
            // code -1 branch below.
            String token = jsonObject.getString("token");
            token = TextUtils.isEmpty(token) ? "" : token;
            SharedData.saveUserToken(context, token);
            // The token is kept in SharedData and removed from the returned JSON, so callers never
            // receive it.
            jsonObject.remove("token");
            loadingResult = jsonObject.toString();
        } catch (ApiException e) {
            loadingResult = "{\"code\":" + e.getCode() + ",\"msg\":\"" + e.getMessage() + "\"}";
        } catch (JSONException e) {
            // Parse failures, including a missing token, are reported with code -1.
            loadingResult = "{\"code\":-1,\"msg\":\"" + e.getMessage() + "\"}";
        }
        ULog.debug("loadingResult: " + loadingResult);
        return loadingResult;
    }

    /**
     * 用户登录
     *
     * @param context  The context.
     * @param type     The type.
     * @param userId   The user id.
     * @param userName The user name.
     * @param id       The id.
     * @param listener The callback listener.
     */
    public void login(Context context, String type, String userId, String userName, String id, OnLoginListener listener) {
        new AuthDialog().showLoginDialog(context, type, userId, userName, id, listener);
    }


    /**
     * 退出登录
     *
     * @param context   The context.
     * @param userId    The user id.
     * @param userName  The user name.
     * @param id        The id.
     * @param appsecret The app secret key.
     * @return The response json string.
     */
    public String logout(Context context, String userId, String userName,
                         String id, String appsecret) {
        String logoutResult = "";
        try {
            String jsonResult = new ApiRequest().logout(context, userId, userName, id, appsecret);
            ULog.debug("logout jsonResult: " + jsonResult);
            logoutResult = jsonResult;
        } catch (ApiException e) {
            logoutResult = "{\"code\":" + e.getCode() + ",\"msg\":\"" + e.getMessage() + "\"}";
        }
        ULog.debug("logoutResult: " + logoutResult);
        return logoutResult;
    }

    /**
     * 用户信息修改
     *
     * @param context  The context.
     * @param type     The type.
     * @param userId   The user id.
     * @param userName The user name.
     * @param id       The id.
     * @param listener The callback listener.
     */
    public void modifyUserPwd(Context context, String type, String userId, String userName, String id, OnModifyListener listener) {
        new AuthDialog().showModifyDialog(context, type, userId, userName, id, listener);
    }

    /**
     * 订购流程
     *
     * @param context     The context.
     * @param orderEntity The order entity, refer to {@link OrderEntity}.
     * @param listener    The callback listener.
     * @param smsListener The second confirmation listener for SMS orders.
     */
    public void order(Context context, OrderEntity orderEntity, OnOrderListener listener, OnSecondConfirmListener smsListener) {
        // A null entity or empty paymode only shows a toast; the listener is never called.
        if (orderEntity == null || TextUtils.isEmpty(orderEntity.paymode)) {
            Toast.makeText(context, orderEntity == null ? "OrderEntity 不能为空" : (TextUtils.isEmpty(orderEntity.paymode) ?
                    "orderEntity.paymode 不能为空" : ""), Toast.LENGTH_SHORT).show();
            return;
        }
        // Paymode "1" runs the subscribe task, "2" orders by SMS and "5" uses OrderSubmitter; any
        // other value does nothing and calls no listener.
        if ("1".equals(orderEntity.paymode)) {
            executeOrderAsync(context, orderEntity, listener);
        } else if ("2".equals(orderEntity.paymode)) {//短信订购
            // The confirm listener is set on the receiver before submitting, so it is in place
            // when the SMS flow asks for a second confirmation.
            SMSBroadcastReceiver.setSecondConfirmListener(smsListener);
            new SmsOrderSubmitter().submit(context, orderEntity, listener);
        } else if ("5".equals(orderEntity.paymode)) {
            // The entity is stored statically first because submitOrderRequest reads it back from
            // OrderEntity rather than using its argument.
            OrderEntity.setEntity(orderEntity);
            submitOrderRequest(context, orderEntity, listener);
        }
    }

    private void executeOrderAsync(Context context, OrderEntity orderEntity, OnOrderListener listener) {
        // Must precede the task start, which passes OrderEntity.getOrderEntity() as its parameter.
        OrderEntity.setEntity(orderEntity);
        // The thread-pool executor lets this task run in parallel instead of queueing behind other
        // tasks on the serial default executor.
        new SubscribeTask(context, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                OrderEntity.getOrderEntity());
    }

    /**
     * Submits the statically stored entity, so it depends on setEntity having been called just
     * before.
     */
    private void submitOrderRequest(Context context, OrderEntity orderEntity, OnOrderListener listener) {
        OrderSubmitter orderSubmitter = new OrderSubmitter(context, listener);
        orderSubmitter.submit(OrderEntity.getOrderEntity());
    }


    /**
     * 短信退订流程
     *
     * @param context        The context.
     * @param unsubOrderBean The order entity, refer to {@link UnsubOrderBean}.
     * @param listener       The callback listener.
     */
    public void unsubSmsOrder(Context context, UnsubOrderBean unsubOrderBean, OnUnsubOrderListener listener) {
        new UnsubscribeTask(context).unsubscribe(unsubOrderBean, listener);
    }
}
