/*
 * Pays an order through the Alipay SDK's PayTask. pay2 records the order and callback, then calls
 * PayTask.pay on a new worker thread. The worker maps the returned resultStatus to a status code
 * and posts it, with the status string, to handler. The handler runs on the looper of the thread
 * that built this object and turns the code into success, failure or cancel calls on the callback.
 */
package com.zalvafen.crypto;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StringUtils;

/**
 * 支付宝支付者
 */
public class AlipaySdkPayer extends Thread {

    /**
     * Used as Message.what values passed from the worker thread to handler.
     */
    public final static int STATUS_SUCCESS = 1;
    public final static int STATUS_FAILURE = 2;
    public final static int STATUS_CANCEL = 3;
    public final static int STATUS_PAYING = 4;

    private final static String LOG_TAG = "com.zalvafen.biz.pay.alipay.AlipayPayer";

    // 是否正在支付中
    private boolean paying;
    // 支付参数
    private String orderInfo;
    // 支付回调
    private RequestCallback2<Response> callback;
    // 上下文
    private Context context;
    //Action上报
    private String reportTarget;

    private final static String KEY_RESULT_STATUS = "resultStatus";
    private final static String KEY_SUCCESS = "success";
    private final static String KEY_MESSAGE = "message";

    // 支付结果处理
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {

            // msg.obj is the resultStatus string itself, so on success parseInt("9000") sets code
            // 9000.
            String payResult = (String) msg.obj;
            switch (msg.what) {
                // On success an action report is queued and the player's prepared flag is cleared
                // before the callback runs, with "ok" as the message.
                case STATUS_SUCCESS: {
                    if (callback != null) {

                        //Release-buriedpoint
                        ActionReport REPROTOR = new ActionReport(88, reportTarget, 1);
                        ActionReportManager.getInstance().getActionReports().add(REPROTOR);

                        Response response = new Response();
                        try {
                            response.setCode(Integer.parseInt(payResult));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            LogUtil.error(LOG_TAG, e, e.getMessage());
                        }
                        response.setMsg("ok");
                        AppState.PlayerState.getInstance().setPrepared(false);
                        callback.onRequestSuccess(STATUS_CANCEL, response);
                    }
                    break;
                }
                case STATUS_FAILURE: {
                    if (callback != null) {
                        Response response = new Response();
                        try {
                            response.setCode(Integer.parseInt(payResult));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            LogUtil.error(LOG_TAG, e, e.getMessage());
                        }
                        // On failure the raw status serves as both code and message, so "4000"
                        // gives code 4000 and text "4000". A null status leaves the code unset and
                        // the message null.
                        response.setMsg(payResult);
                        callback.onRequestFail(STATUS_CANCEL, response);
                    }
                    break;
                }
                case STATUS_CANCEL:
                    if (callback != null) {
                        callback.onRequestCancel(STATUS_CANCEL);
                    }
                    break;
            }
        }
    };

    /**
     * 支付
     *
     * @param context      上下文
     * @param orderInfo    订单数据
     * @param reportTarget Action上报目标
     * @param callback     回调函数
     * @return 是否开始支付
     */
    public boolean pay2(Context context, String orderInfo, String reportTarget, RequestCallback2<Response> callback) {
        // Rejects a payment while another is in flight, and rejects an empty order, without
        // changing any state.
        if (paying || StringUtils.isEmpty(orderInfo)) {
            return false;
        }
        this.reportTarget = reportTarget;
        paying = true;
        this.orderInfo = orderInfo;
        this.callback = callback;
        this.context = context;

        // PayTask.pay blocks until the payment finishes, so it runs on its own thread and hands
        // the result back through handler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // The cast requires the context passed to pay2 to be an Activity; any other
                // Context throws ClassCastException on the worker thread.
                PayTask alipay = new PayTask((Activity) AlipaySdkPayer.this.context);
                String result = alipay.pay(AlipaySdkPayer.this.orderInfo);
                PayResult payResult = new PayResult(result);
                payResult.parse();
                String resultStatus = payResult.getResultStatus();
                LogUtil.debug(LOG_TAG, "resultStatus-->" + resultStatus);
                // resultStatus 为“9000”则代表支付成功
                Message msg = new Message();
                // TextUtils.equals accepts null, so a missing status falls through to failure;
                // 8000, the "in progress" code in the constants, gets its own STATUS_PAYING code.
                if (TextUtils.equals(resultStatus, "9000")) {
                    msg.what = STATUS_SUCCESS;
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    msg.what = STATUS_PAYING;
                } else {
                    // 其余状态按支付失败处理
                    msg.what = STATUS_FAILURE;
                }
                msg.obj = resultStatus;
                handler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        new Thread(payRunnable).start();

        return true;
    }
}
