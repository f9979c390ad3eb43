/*
 * Fills OrderEntity and UnsubOrderBean requests for the TysxOA SDK from an AuthBean.Product, the
 * logged-in user in AppState and server settings, then hands them to the SDK with the caller's
 * listener. placeOrderBySource and placeOrder fix some order options and delegate to submitOrder,
 * which sets every entity field. Before each SDK call, the app token is saved through SharedData.
 * enableSdkLogging routes the SDK's ULog output into the app Logger.
 */
package com.zalvafen.video.jsauth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.support.fun.Tools.TyTools;
import com.zalvafen.sdk_auth_ui.OnLogListener;
import com.zalvafen.sdk_auth_ui.OnOrderListener;
import com.zalvafen.sdk_auth_ui.OnUnsubOrderListener;
import com.zalvafen.sdk_auth_ui.TysxOA;
import com.zalvafen.sdk_auth_ui.bean.OrderEntity;
import com.zalvafen.sdk_auth_ui.bean.UnsubOrderBean;
import com.zalvafen.sdk_auth_ui.utils.SharedData;
import com.zalvafen.sdk_auth_ui.utils.ULog;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.Logger;

public class TelecomSmsPay {

    private Context context;

    /**
     * These two fixed values are attached to an order only when an access token is available.
     */
    private final String externalType = "80000001";

    private final String clientId = "YOUR_CLIENT_ID";

    public TelecomSmsPay(Context ctx) {
        this.context = ctx;
    }

    /**
     * Only the single-message variants forward to Logger, with wtf mapped to error. Every variant
     * that takes a Throwable does nothing.
     */
    private void enableSdkLogging() {
        ULog.setUlogListener(true, new OnLogListener() {
            public static final String TAG = "sdk_auth";

            @Override
            public void e(String msg) {
                Logger.error(TAG, "%s", msg);
            }

            @Override
            public void e(String msg, Throwable tr) {
            }

            @Override
            public void i(String msg) {
                Logger.info(TAG, "%s", msg);
            }

            @Override
            public void i(String msg, Throwable tr) {
            }

            @Override
            public void v(String msg) {
                Logger.verbose(TAG, "%s", msg);
            }

            @Override
            public void v(String msg, Throwable tr) {
            }

            @Override
            public void w(String msg) {
                Logger.warn(TAG, "%s", msg);
            }

            @Override
            public void w(String msg, Throwable tr) {
            }

            @Override
            public void w(Throwable tr) {
            }

            @Override
            public void wtf(String msg) {
                Logger.error(TAG, "%s", msg);
            }

            @Override
            public void wtf(String msg, Throwable tr) {
            }

            @Override
            public void wtf(Throwable tr) {
            }

            @Override
            public void d(String msg, Throwable tr) {
            }

            @Override
            public void d(String msg) {
                Logger.debug(TAG, "%s", msg);
            }
        });
    }

    /**
     * 订购
     * 
     * @param contentId 内容ID
     * @param product
     * @param subcount
     * @param orderSourceId
     * @param rebulid
     * @param listener
     */
    public void placeOrderBySource(String contentId, AuthBean.Product product, String subcount, String orderSourceId,
            int rebulid, OnOrderListener listener) {
        // This source-based order always uses pay mode 5, no SMS sending, source "1", an empty
        // merorderno and a fixed mercode.
        boolean isSendSms = false;
        int payMode = 5;
        submitOrder(contentId, subcount, product, payMode, isSendSms, "1", rebulid, "", "010200001370", listener);
    }

    /**
     * 订购
     * 
     * @param contentId 内容ID
     * @param product
     * @param subcount
     * @param payMode
     * @param isSendSms
     * @param listener
     */
    public void placeOrder(String contentId, AuthBean.Product product, String subcount, int payMode, boolean isSendSms,
            OnOrderListener listener) {
        // The caller's pay mode and SMS flag are passed through, with no source, rebuild 0 and the
        // same fixed mercode.
        submitOrder(contentId, subcount, product, payMode, isSendSms, null, 0, "", "010200001370", listener);
    }

    /**
     * 订购
     * 
     * @param contentId 内容ID
     * @param startTime
     * @param product
     * @param payMode 订购方式
     * @param isSendSms
     * @param source
     * @param rebuild
     * @param merorderno 订购流水号(没有传空)
     * @param mercode 商品代码
     * @param listener
     */
    public void submitOrder(String contentId, String startTime, AuthBean.Product product, int payMode, boolean isSendSms,
            String source, int rebuild, String merorderno, String mercode, OnOrderListener listener) {
        OrderEntity orderEntity = new OrderEntity();
        // The endpoint comes from ServerConfig, and the secret from TyTools.getSt(). The app and
        // device ids are fixed.
        orderEntity.url = ServerConfig.getInstance().getCpmsHost();
        orderEntity.appId = "YOUR_APP_ID";
        orderEntity.devId = "000001";
        orderEntity.appSecret = TyTools.getSt();
        String channelId = CommonUtils.getChannelId(context);
        orderEntity.channelId = channelId;
        orderEntity.contentId = contentId;
        orderEntity.productId = product.getProductId();
        // purchaseType and paymode are sent as strings; for example, pay mode 5 becomes "5".
        orderEntity.purchaseType = product.getPurchaseType() + "";
        orderEntity.paymode = payMode + "";
        orderEntity.send_sms = isSendSms;
        // For purchase types 1 and 3, the content id is appended to the SMS code. For example,
        // smscode "TV10" with contentId "123" gives "TV10#123"; other types send "TV10" alone.
        if (product.getPurchaseType() == 1 || product.getPurchaseType() == 3) {
            orderEntity.smsContent = product.getSmscode() + "#" + contentId;
        } else {
            orderEntity.smsContent = product.getSmscode();
        }
        // Reads the current user from AppState three times, so a user must be set before ordering.
        orderEntity.smsUpCode = AppState.getInstance().getUser().getSmsUpCode();
        orderEntity.smsDownCode = AppState.getInstance().getUser().getSmsDownCode();
        orderEntity.notShowSms = false;
        orderEntity.subcount = product.getSubcount();
        // Total and single amount are both the product fee.
        orderEntity.totalAmount = product.getFee();
        orderEntity.amount = product.getFee();
        // An empty merorderno leaves the entity's own default in place.
        if (!TextUtils.isEmpty(merorderno)) {
            orderEntity.merorderno = merorderno;
        }
        orderEntity.rebuild = rebuild;
        String uid = AppState.getInstance().getUser().getUid();
        if (uid != null && uid.length() > 20) {
            uid = uid.substring(0, 19);
        }
        orderEntity.uid = uid;
        orderEntity.source = source;
        orderEntity.mercode = mercode;
        orderEntity.contentName = product.getContentName();
        orderEntity.productDesc = product.getProductName();
        orderEntity.productName = product.getProductName();
        orderEntity.startTime = startTime;

        // Token fields default to empty, and each link in the AppState chain is null-checked
        // before the token info is read.
        String accessToken = "";
        String mobileName = "";
        if (AppState.getInstance() != null && AppState.getInstance().getPlayerListener() != null
                && AppState.getInstance().getPlayerListener().getTokenInfo() != null) {
            accessToken = AppState.getInstance().getPlayerListener().getTokenInfo().accessToken;
            mobileName = AppState.getInstance().getPlayerListener().getTokenInfo().mobileName;
        }
        // The client id, external type, token and user name are added as a group, only when the
        // access token is non-empty.
        if (!TextUtils.isEmpty(accessToken)) {
            orderEntity.clientId = clientId;
            orderEntity.externalType = externalType;
            orderEntity.accessToken = accessToken;
            orderEntity.userName = mobileName;
        }
        // The SDK reads the user token from shared storage, so it is saved before the order call;
        // a missing token is stored as "".
        SharedData.saveUserToken(context,
                TextUtils.isEmpty(AppState.getInstance().getToken()) ? "" : AppState.getInstance().getToken());
        // Logs the SMS settings only, not tokens or credentials.
        Logger.debug("telecomSmsPay : %s ",
                "smsUpCode=" + orderEntity.smsUpCode + ", smsContent=" + orderEntity.smsContent + ", smsDownCode="
                        + orderEntity.smsDownCode + ", send_sms=" + orderEntity.send_sms + ", notShowSms="
                        + orderEntity.notShowSms);
        // A new SDK instance is created per order, and the last argument is passed as null.
        TysxOA order = new TysxOA();
        order.order(context, orderEntity, listener, null);

    }

    /**
     * 退订
     * 
     * @param bundle 传值支付方式，用于是否短信退订，服务ID，产品ID，退订指令
     * @param listener
     */
    public void unsubscribe(Bundle bundle, OnUnsubOrderListener listener) {
        // The user token is saved before building the request, as in submitOrder, storing "" when
        // no token exists.
        SharedData.saveUserToken(context,
                TextUtils.isEmpty(AppState.getInstance().getToken()) ? "" : AppState.getInstance().getToken());
        UnsubOrderBean entity = new UnsubOrderBean();
        entity.url = ServerConfig.getInstance().getCpmsHost();
        entity.devId = "000001";
        entity.appId = "YOUR_APP_ID";
        entity.appSecret = TyTools.getSt();
        // A missing payMode key yields -1. The string keys below yield null when absent.
        entity.payMode = bundle.getInt("payMode", -1);
        entity.productId = bundle.getString("productId");
        entity.subId = bundle.getString("subId");
        entity.smsUpCode = bundle.getString("smsUpCode");
        entity.smsUnsubCode = bundle.getString("smsUnsubCode");
        TysxOA sdk = new TysxOA();
        sdk.unsubSmsOrder(context, entity, listener);
    }
}
