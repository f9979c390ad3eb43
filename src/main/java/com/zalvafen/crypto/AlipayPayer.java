/*
 * Runs one payment through the installed Alipay secure-payment service over its AIDL interface.
 * pay records the order and callback, binds to the service when no interface is held, and starts
 * this thread. run waits on lock until the connection supplies IAlixPay, registers payCallback,
 * calls Pay and parses the reply. The outcome is posted to resultHandler, which calls the caller's
 * callback on the looper of the thread that built this object. The paying flag rejects further pay
 * calls until run's finally block clears it and unbinds.
 */
package com.zalvafen.crypto;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付者
 * 
 */
public class AlipayPayer extends Thread {
    
    /**
     * Status values whose numbers match the message codes 1, 2 and 3 that run posts for success,
     * failure and cancel.
     */
    public final static int STATUS_SUCCESS = 1;
    public final static int STATUS_FAILURE = 2;
    public final static int STATUS_CANCEL = 3;
    
    private final static String LOG_TAG = "com.zalvafen.biz.pay.alipay.AlipayPayer";
    
    // 支付宝支付服务的全局锁
    private Object lock = new Object();
    // 支付宝支付服务
    private IAlixPay alixPay;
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

    /**
     * Keys read from the maps built by parseResult or notifyFailure; only notifyFailure sets
     * KEY_MESSAGE, so a parsed service reply carries a null message.
     */
    private final static String KEY_RESULT_STATUS = "resultStatus";
    private final static String KEY_SUCCESS = "success";
    private final static String KEY_MESSAGE = "message";

    // 支付结果处理
    private Handler resultHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(final Message msg) {

            // msg.obj is always one of those HashMap<String,String> instances, which is why the
            // unchecked cast is suppressed.
            Map<String, String> payResult = (Map<String, String>) msg.obj;
            switch (msg.what) {
                // On success an action report is queued before the callback runs; the code comes
                // from resultStatus, so a reply with resultStatus={9000} gives code 9000.
                case 1: {
                    if (callback != null) {
                        
                        //Release-buriedpoint
                        ActionReport REPROTOR = new ActionReport(88, reportTarget, 1);
                        ActionReportManager.getInstance().getActionReports().add(REPROTOR);
                        
                        Response response = new Response();
                        try {
                            // parseInt throws NumberFormatException on a null or non-numeric
                            // status; it is caught so the callback still fires, with no code set.
                            response.setCode(Integer.parseInt(payResult.get(KEY_RESULT_STATUS)));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            LogUtil.error(LOG_TAG, e, e.getMessage());
                        }
                        response.setMsg(payResult.get(KEY_MESSAGE));
                        callback.onRequestSuccess(STATUS_CANCEL, response);
                    }
                    break;
                }
                // Failure also comes from notifyFailure, whose map holds status 4000, success
                // false and the exception message as the text.
                case 2: {
                    if (callback != null) {
                        Response response = new Response();
                        try {
                            response.setCode(Integer.parseInt(payResult.get(KEY_RESULT_STATUS)));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            LogUtil.error(LOG_TAG, e, e.getMessage());
                        }
                        response.setMsg(payResult.get(KEY_MESSAGE));
                        callback.onRequestFail(STATUS_CANCEL, response);
                    }
                    break;
                }
                // Cancel passes no Response, so payResult is not read.
                case 3:
                    if (callback != null) {
                        callback.onRequestCancel(STATUS_CANCEL);
                    }
                    break;
            }
        }
    };

    // 服务连接
    private ServiceConnection serviceConnection = new ServiceConnection() {

        // 服务断开
        public void onServiceDisconnected(ComponentName className) {
            // With the interface cleared, the next pay sees alixPay as null and binds again.
            alixPay = null;
        }

        // 服务建立
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Setting alixPay and notifying inside one synchronized block pairs with run's
            // check-and-wait. A connection that arrives after run checks still wakes it, and one
            // that arrives earlier makes run skip the wait.
            synchronized (lock) {
                alixPay = IAlixPay.Stub.asInterface(service);
                lock.notify();
            }
        }
    };

    // 支付服务回调接口
    private IRemoteServiceCallback payCallback = new IRemoteServiceCallback.Stub() {

        // 支付完成
        public void payEnd(boolean success, String tradeResult) throws RemoteException {
        }

        // 启动Activity
        public void startActivity(String package1, String activity, int iCallingPid, Bundle bundle)
                throws RemoteException {

            // The service asks the app to launch one of its activities. The calling pid is added
            // to the extras, with a new Bundle made when none is passed, and the intent is started
            // from the context given to pay.
            Intent intent = new Intent(Intent.ACTION_MAIN);

            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("CallingPid", iCallingPid);
            intent.putExtras(bundle);
            intent.setClassName(package1, activity);

            context.startActivity(intent);
        }

        public boolean isHideLoadingScreen() throws RemoteException {
            return false;
        }
    };

    /**
     * 支付
     * 
     * @param context
     *            上下文
     * @param orderInfo
     *            订单数据
     * @param reportTarget
     *            Action上报目标
     * @param callback
     *            回调函数
     * @return 是否开始支付
     */
    public boolean pay(Context context, String orderInfo,String reportTarget, RequestCallback2<Response> callback) {
        // Rejects a payment while another is in flight, and rejects an empty order; in both cases
        // no state changes and the caller gets false.
        if (paying || StringUtils.isEmpty(orderInfo)) {
            return false;
        }
        this.reportTarget = reportTarget;
        paying = true;
        this.orderInfo = orderInfo;
        this.callback = callback;
        this.context = context;
        // Binds only when no interface is held; setPackage restricts the intent to the
        // secure-payment package named in AlipayConfig.
        if (alixPay == null) {
            // 绑定服务
            Intent serviceIntent = new Intent(IAlixPay.class.getName());
            serviceIntent.setPackage(AlipayConfig.MSP_PACKAGE_NAME);
            // If bindService reports failure, paying is reset so the caller can retry, and the
            // thread is not started.
            if (!this.context.bindService(serviceIntent, serviceConnection,
                    Context.BIND_AUTO_CREATE)) {
                paying = false;
                return false;
            }
        }
        // 执行操作
        this.start();
        return true;
    }

    public void run() {
        try {
            synchronized (lock) {
                // 未绑定服务
                if (alixPay == null) {
                    lock.wait();
                }
            }
            // Registered before Pay so that startActivity requests made while Pay blocks reach
            // payCallback.
            alixPay.registerCallback(payCallback);
            // 调用支付接口
            String strRet = alixPay.Pay(orderInfo);
            // 解析支付结果
            Map<String, String> payResult = parseResult(strRet);
            String resultStatus = null;
            String success = null;
            if (payResult != null && payResult.size() > 0) {
                resultStatus = payResult.get(KEY_RESULT_STATUS);
                success = payResult.get(KEY_SUCCESS);
            }
            Message msg = resultHandler.obtainMessage();
            // Success needs status 9000 and success true, both compared case-insensitively. Status
            // 6001 means cancel, and anything else, including 9000 with success false, is failure.
            if (String.valueOf(AlipayConstants.ResultStatus.CODE_SUCCESS).equalsIgnoreCase(
                    resultStatus)
                    && AlipayConstants.ResultStatus.SUCCESS_TRUE.equalsIgnoreCase(success)) {
                // 支付成功
                msg.what = 1;
            } else if (String.valueOf(AlipayConstants.ResultStatus.CODE_CANCEL).equalsIgnoreCase(
                    resultStatus)) {
                // 取消支付
                msg.what = 3;
            } else {
                msg.what = 2;
            }
            msg.obj = payResult;
            resultHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(LOG_TAG, e, e.getMessage());
            notifyFailure(e.getMessage());
        } finally {
            // Cleared first, so a new pay call is accepted even if unregistering or unbinding
            // below throws.
            paying = false;
            try {
                // Copied to a local because onServiceDisconnected may null the field from another
                // thread between the check and the call.
                IAlixPay service = alixPay;
                if (service != null) {
                    service.unregisterCallback(payCallback);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                LogUtil.error(LOG_TAG, e, e.getMessage());
                // An unregister error is also reported through notifyFailure, as a separate
                // message after any result already posted.
                notifyFailure(e.getMessage());
            }
            // 解绑定服务
            context.unbindService(serviceConnection);
        }
    }

    /**
     * 通知支付结果失败
     * 
     * @param result 失败原因
     */
    private void notifyFailure(String result) {
        // Builds the three keys that handleMessage reads, using status 4000 from the constants and
        // the given text as the message, then posts code 2 so the handler reports failure.
        Map<String, String> map = new HashMap<String, String>();
        map.put(KEY_RESULT_STATUS, String.valueOf(AlipayConstants.ResultStatus.CODE_FAILURE));
        map.put(KEY_SUCCESS, AlipayConstants.ResultStatus.SUCCESS_FALSE);
        map.put(KEY_MESSAGE, result);
        Message msg = resultHandler.obtainMessage();
        msg.what = 2;
        msg.obj = map;
        resultHandler.sendMessage(msg);
    }

    /**
     * 解析支付结果
     * 
     * @param result 支付结果信息，样例如下：<br>
     *            resultStatus={9000};memo={};result={partner="PARTNER_ID"
     *            &seller="PARTNER_ID"&out_trade_no="050411542421455"
     *            &subject="123456"&body="2010新款女鞋夏鞋平底真皮女凉鞋
     *            中跟凉鞋 细带罗马鞋 BL2167-6im"&total_fee="0.01"
     *            &notify_url="http%3A%2F%2F203.0.113.8%3A8080%2Falipay%2Fhandsetdemo
     *            %2Freview_receive_url.jsp" &wait_buyer_pay="0.0" &
     *            wait_seller_confirm_pay="0.0" &wait_buyer_confirm_get="0.01"
     *            &buyer_pay_coupon="0.0" &discount_price="0.0"
     *            &discount_point="0" &settlement_amount="0.01"
     *            &to_buyer_amount="0.01" &commision_amt="0.0" &trade_status=
     *            &success="true" &sign=&sign_type=
     * @return map键值对，样例如下:<br>
     *         resultStatus=9000<br>
     *         success=true
     */
    private Map<String, String> parseResult(String result) {
        // Splits on ";" and keeps only two values. From an entry containing resultStatus it takes
        // the text between "resultStatus={" and the last "}". From one containing success it takes
        // the text between success=" and the next quote. For the sample above, resultStatus={9000}
        // yields 9000, and the result entry, which holds success="true", yields true.
        Map<String, String> map = new HashMap<String, String>();
        // A reply that is empty or has no ";" returns an empty map, which run treats as failure.
        if (StringUtils.isEmpty(result) || result.indexOf(";") == -1) {
            return map;
        }
        String[] entrys = result.split(";");
        for (String entry : entrys) { // 获取每条键值对
            if (StringUtils.isEmpty(entry)) {
                continue;
            }
            // 判断是否是成功的状态，优先判断
            if (entry.indexOf(KEY_RESULT_STATUS) != -1) {
                // 截取结果status和中括号内的内容
                String status = entry.substring(entry.indexOf(KEY_RESULT_STATUS + "={")
                        + new String(KEY_RESULT_STATUS + "={").length(),
                        entry.lastIndexOf("}"));

                map.put(KEY_RESULT_STATUS, status);
            } else if (entry.indexOf(KEY_SUCCESS) != -1) {

                String success = entry.substring(entry.indexOf(KEY_SUCCESS + "=\"")
                        + new String(KEY_SUCCESS + "=\"").length());
                // If the entry lacks the quoted success form, this cut can throw
                // StringIndexOutOfBoundsException, and run's catch turns that into a failure.
                success = success.substring(0, success.indexOf("\""));
                map.put(KEY_SUCCESS, success);
            }

        }

        return map;
    }

}
