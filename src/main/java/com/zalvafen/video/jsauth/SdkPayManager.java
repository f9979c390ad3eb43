/*
 * Runs a payment through the PayHelper SDK and reports the outcome to a PayCallback. startPay
 * stores the callback and two order parameters and makes sure READ_PHONE_STATE is granted; doPay
 * then initialises the PayHelper singleton and starts the payment with payHandler as the result
 * target. payHandler turns a success into a temporary order request via requestTempOrder and a
 * failure into handlePayError, and both end in callback.onSuccess or onFail. Each startPay call
 * overwrites the stored callback and parameters, so one instance serves one payment at a time.
 */
package com.zalvafen.video.jsauth;

import android.Manifest;
import android.os.Handler;
import android.os.Message;

import com.ffcs.inapppaylib.PayHelper;
import com.ffcs.inapppaylib.bean.response.BaseResponse;
import com.zalvafen.net.order.OrderApiImpl;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.beans.PgwTempBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.ToastUtils;

import org.apache.http.NameValuePair;

public class SdkPayManager {

    public static final String TAG = "EmpSdkPay";
    private PayHelper payHelper;
    private BaseActivity activity;
    /**
     * firstParam and secondParam are the two arguments of the temporary order request made after
     * the SDK reports success.
     */
    private String firstParam;
    private String secondParam;
    private PayCallback callback;

    public SdkPayManager(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Results arrive as Messages whose obj is a BaseResponse; in every case a null obj is skipped
     * without calling back.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // 所有支付结果通知都在该处理
            final BaseResponse baseResp = (BaseResponse) msg.obj;
            if (baseResp != null) {
                LogUtil.debug(TAG, " msg BaseResponse getRes_code= "
                        + baseResp.getRes_code());
                LogUtil.debug(TAG, " msg BaseResponse getRes_message= "
                        + baseResp.getRes_message());
                LogUtil.debug(TAG, " msg BaseResponse getTrade_id= "
                        + baseResp.getTrade_id());
            }
            switch (msg.what) {
                case 292: { //支付成功
                    BaseResponse response = (BaseResponse) msg.obj;
                    if (response != null) {
                        LogUtil.debug(TAG, " 支付成功 " + response.getRes_code()
                                + ":" + response.getRes_message());
                        requestTempOrder(response.getRes_code(),response.getRes_message(),response.getTrade_id());
                    }
                    break;
                }
                case 293: { //支付失败
                    BaseResponse response = (BaseResponse) msg.obj;
                    if (response != null) {
                        LogUtil.debug(TAG, " 支付失败 " + response.getRes_code() + ":"
                                + response.getRes_message());
                        handlePayError(response.getRes_code(),response.getRes_message(),response.getTrade_id() );
                    }
                    break;
                }
                // 294 is handled the same way as 293 and goes to handlePayError.
                case 294: {
                    BaseResponse response = (BaseResponse) msg.obj;
                    if (response != null) {
                        LogUtil.debug(TAG, " 合法性验证失败 " + response.getRes_code() + ":"
                                + response.getRes_message());
                        handlePayError(response.getRes_code(),response.getRes_message(),response.getTrade_id() );
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 调用接口参数
     *
     * @param appKey
     * @param appSecret
     * @param payCode
     * @param phoneNumbel
     * @param firstParam
     * @param secondParam
     */
    public void startPay(final String appKey, final String appSecret, final String payCode, final String phoneNumbel, String firstParam, String secondParam, PayCallback callback) {
        // Fields are stored before any permission prompt, because doPay may run later from the
        // permission callback.
        this.callback = callback;
        this.firstParam = firstParam;
        this.secondParam = secondParam;
        // With the permission held, the payment starts at once. Otherwise this replaces the
        // activity's permission callback and requests with code 102, and doPay runs whenever a
        // result arrives, without checking whether it was granted.
        if (activity.getPermissionHelper().hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            doPay(appKey, appSecret, payCode, phoneNumbel);
        } else {
            activity.setPermissionCallback(new BaseActivity.PermissionsResultCallback() {
                @Override
                public void onPermissionsResult(int requestCode, String[] permissions) {
                    doPay(appKey, appSecret, payCode, phoneNumbel);

                }
            });
            activity.getPermissionHelper().requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 102);
        }
    }

    /**
     * Must run after startPay has stored the callback, since payHandler's outcomes report through
     * it.
     */
    private void doPay(String appKey, String appSecret, String payCode, String phoneNumbel) {
        LogUtil.debug(TAG, "appId = " + appKey + "\nappSecret = ***"
                + "\npayCode = " + payCode + "\nphoneNumber = " + phoneNumbel
                + "\n");
        // 初始化SDK
        payHelper = PayHelper.getInstance(activity);
        // The PayHelper singleton is reinitialised with the keys on every payment.
        payHelper.init(appKey, appSecret);

        // 20 * 1000 is 20000, set before pay so that it applies to this payment.
        payHelper.settimeout(20 * 1000);
        // 调用SDK服务 支付
        payHelper.pay(activity, payCode, phoneNumbel, payHandler,
                "hkajsd");
    }

    /**
     * 取消支付
     */
    public void quitPay2() {
        // Goes through PayHelper.getInstance rather than the payHelper field, which stays null
        // until doPay runs.
        PayHelper.getInstance(activity).quitPay();
    }

    /**
     * onSuccess receives the SDK's original code and message, not values from the returned
     * PgwTempBean. A failure reports the request's own code, with 临时订购, prefixed to its message.
     */
    private void requestTempOrder(final int resultCode, final String resultMsg,final String extra) {
        new OrderApiImpl().requestPgwTemp(firstParam, secondParam, new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object data) {
                handleTempOrder(requestCode, (PgwTempBean) data);
            }

            public void handleTempOrder(int requestCode, PgwTempBean data) {
                if (callback != null) {
                    callback.onSuccess(resultCode, resultMsg);
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response resultInfo) {
                if (callback != null) {
                    callback.onFail(requestCode, "临时订购," + resultInfo.getMsg());
                }
            }
        }, new NameValuePair[0]);
    }

    private void handlePayError(int faildCode, String errMessage,String extra) {
        // With no callback set, errors are dropped, including code 10131.
        if (callback != null) {
            // 10131 still goes through the temporary order, so if that order succeeds the caller
            // gets onSuccess with 10131. The toast joins message and code, for example "X" becomes
            // "X10131".
            if (faildCode == 10131) {
                requestTempOrder(faildCode,errMessage,extra);
                ToastUtils.showText(activity, errMessage + faildCode);
            } else {
                callback.onFail(faildCode, errMessage);
            }
        }
    }

    public interface PayCallback {
        void onSuccess(int resultCode, String resultMsg);

        void onFail(int faildCode, String errMessage);
    }
}
