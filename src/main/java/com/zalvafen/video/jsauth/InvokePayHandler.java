/*
 * Turns a JSON payment request from the H5 page into a native payment and reports the outcome back
 * through JsBridge. startPay parses the request into payBean and the fields shared by every later
 * step, then branches on payType: Alipay and WeChat go through updateCallback.onAfterRequest,
 * which starts an OrderPayService order answered by payCallback, and type 3 goes through
 * TelecomSmsPay. Successes end in onPaySuccess and failures in showPayError, both of which route
 * to a JS callback or a web page taken from payBean. One LoadingDialog is shown and dismissed
 * along the way, and release() cancels pending work.
 */
package com.zalvafen.video.jsauth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.payment.OrderPayService;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.sdk_auth_ui.OnOrderListener;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.BaseUpdateBean;
import com.zalvafen.video.beans.InvokePayBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.bridge.JsBridge;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.fragment.update.DialogFragment;
import com.zalvafen.video.fragment.update.ErrorDialogHelper;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 该类是讲H5->native层的支付逻辑
 */
public class InvokePayHandler {
    public static final String TAG = "InvokePay";

    /**
     * Passed to setCancelable on every newly created loading dialog.
     */
    public static final boolean b = true;
    /**
     * loadingDialog is set only by showLoading and cleared by dismissLoading only when it was
     * showing, so a hidden dialog that is not null gets reused.
     */
    @SuppressWarnings("deprecation")
    private LoadingDialog loadingDialog;
    private JsBridge bridge = JsBridge.getInstance();
    /**
     * Sent as the siteFolderId parameter on Alipay orders; no method in this class reassigns it.
     */
    private String siteFolderId = "";

    private DialogFragment updateDialog;
    private String contentId;
    /** 记录支付产品id **/
    private String productId;
    private String source;
    private String merCode;
    private String merOrderNo;
    /**
     * 自定义扩展信息
     */
    private String attach;
    private InvokePayBean payBean;
    private String channelId;
    private int rebuild;
    /**
     * Order service of the latest Alipay or WeChat order; callJsCallback reads its trade number
     * and release() cancels its request.
     */
    private OrderPayService payTask;
    public int payType;
    private FragmentActivity activity;
    /**
     * Handles the com.wxpay.broadcast result, where wxErrCode 0 counts as success. It then
     * unregisters itself from the same StateViewManager context it was registered on.
     */
    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        // Dismissal is posted to dismissHandler rather than calling dismissLoading directly, so it
        // runs from that handler's message queue.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 通知关闭dialog
            dismissHandler.sendEmptyMessage(0);
            // A broadcast without the extra defaults to 1 here and so takes the failure branch,
            // which rereads it with default 0 and therefore reports code 0.
            if (intent.getIntExtra("wxErrCode", 1) == 0) {
                // Queues an ActionReport for this content before notifying the page; the
                // payCallback success path queues the same kind of report but with 1 instead of 2
                // as the last argument.
                ActionReport report = new ActionReport(
                        88, contentId,
                        2);
                ActionReportManager.getInstance().getActionReports()
                        .add(report);
                onPaySuccess(1);
            } else {
                int wxErrCode = intent.getIntExtra("wxErrCode", 0);
                Response response = new Response();
                response.setCode(wxErrCode);
                reportError(response);
            }
            StateViewManager.getInstance().getContext()
                    .unregisterReceiver(wxPayReceiver);
        }
    };
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this object. It acts only on message 0, which the receiver sends at once and
     * the WeChat order path sends after 3000 ms.
     */
    private Handler dismissHandler = new Handler() {
        public void handleMessage(Message message) {
            if (message.what == 0) {
                dismissLoading();
            }
        };
    };

    /**
     * A null bridge keeps the JsBridge singleton assigned at the field.
     */
    public InvokePayHandler(FragmentActivity activity, JsBridge bridge) {
        this.activity = activity;
        if (bridge != null)
            this.bridge = bridge;
    }

    /**
     * avjs must be a JSON object matching InvokePayBean. Any exception while parsing or starting
     * the payment is reported to the page as code -1, including the one caused by Gson returning
     * null for empty input.
     */
    public void startPay(String avjs) {

        // The dialog goes up before parsing, so the catch block and each payment path are the ones
        // that take it down.
        showLoading(activity.getString(R.string.paying));
        try {
            Gson gson = new Gson();
            InvokePayBean bean = gson.fromJson(avjs,
                    new TypeToken<InvokePayBean>() {
                    }.getType());
            payBean = bean;

            contentId = payBean.getContentId();
            productId = payBean.getProductId();
            source = payBean.getSource();
            channelId = payBean.getChannelId();
            rebuild = payBean.getRebuild();
            // A mercode containing a comma carries both values: "M01,O99" gives merCode "M01" and
            // merOrderNo "O99". Text after a second comma is dropped, and "M01," splits to one
            // element, so split[1] throws into the catch.
            if (!TextUtils.isEmpty(bean.getMercode())
                    && bean.getMercode().contains(",")) {
                String[] split = bean.getMercode().split(",");
                merCode = split[0];
                merOrderNo = split[1];
            } else {
                merCode = bean.getMercode();
                merOrderNo = bean.getMerorderno();
            }
            attach = payBean.getAttach();
            payType = payBean.getPayType();

            // Only 1, 2 and 3 start a payment; any other value starts nothing.
            if (payBean.getPayType() == 1) {
                payWithAlipay();

            } else if (payBean.getPayType() == 2) {
                payWithWeChat();

            } else if (payBean.getPayType() == 3) { // 3代表第三方支付
                payWithThirdParty();

            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoading();

            Response response = new Response();
            response.setCode(-1);
            reportError(response);
        }

    }

    /**
     * 调用第三方支付
     */
    private void payWithThirdParty() {
        // A non-zero third-party fee that differs from fee replaces it on payBean before the order
        // is built. For example, fee 100 with thirdPayFee 80 becomes 80, while thirdPayFee 0 keeps
        // 100.
        if (!(payBean.getFee() == payBean.getThirdPayFee())) {
            if (payBean.getThirdPayFee() != 0) {
                payBean.setFee(payBean.getThirdPayFee());
            }
        }

        TelecomSmsPay smsPay = new TelecomSmsPay(activity);
        smsPay.submitOrder(contentId, "", payBean, 5, false, source, rebuild,
                merOrderNo, merCode, new OnOrderListener() {
                    @Override
                    public void OnOrderSuccess(String message) {
                        LogUtil.debug("InvokePay", "OnOrderSuccess");
                    }

                    @Override
                    public void OnOrderPre() {

                    }

                    @Override
                    public void OnOrderFail(String message) {
                        // Only a failure message that parses as Response JSON dismisses the
                        // loading dialog and is reported to the page.
                        Response err = null;
                        try {
                            Gson gson = new Gson();
                            err = gson.fromJson(message,
                                    new TypeToken<Response>() {
                                    }.getType());
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        if (err != null) {
                            dismissLoading();
                            reportError(err);
                        }
                    }

                    @Override
                    public void OnOrderCancel() {
                        // Cancellation only dismisses the dialog; unlike
                        // payCallback.onRequestCancel, nothing is reported to the page.
                        LogUtil.debug("InvokePay", "OnOrderCancel");
                        dismissLoading();

                    }
                });
    }

    /**
     * 支付宝支付
     */
    private void payWithAlipay() {
        // Same fee override as the third-party path, applied before the Alipay order is built.
        if (!(payBean.getFee() == payBean.getThirdPayFee())) {
            if (payBean.getThirdPayFee() != 0) {
                payBean.setFee(payBean.getThirdPayFee());
            }
        }
        // onAfterRequest creates a fresh loading dialog with the paying message right after this.
        dismissLoading();
        if (updateCallback != null) {
            BaseUpdateBean updateBean = new BaseUpdateBean();
            updateBean.setPackageName("com.alipay.android.app");
            updateBean.setTitle(activity.getString(R.string.alipay));
            // Code 5 sends onAfterRequest down its Alipay branch, which places the order with
            // siteFolderId as an extra parameter.
            updateCallback.onAfterRequest(5, updateBean);

        }
    }

    /**
     * 微信支付
     */
    private void payWithWeChat() {
        // Code 87 sends onAfterRequest down its WeChat branch, which places the type 2 order and
        // schedules the delayed dismissal.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wxpay.broadcast");
        StateViewManager.getInstance().getContext()
                .registerReceiver(wxPayReceiver, filter);
        updateCallback.onAfterRequest(87, null);
    }

    /**
     * Posts javascript:method('{...}') carrying code 0, msg and an info object with subcount,
     * attach and, only when an order service produced one, orderNo. For example, method "done"
     * yields javascript:done('{"code":0,...}'). A JSON error is printed and nothing is posted.
     */
    private void callJsCallback(String method) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", 0);
            json.put("msg", "成功");
            JSONObject info = new JSONObject();

            info.put("subcount", payBean.getSubcount());
            info.put("attach", attach);

            if (payTask != null && payTask.getOutTradeNo() != null) {
                info.put("orderNo", payTask.getOutTradeNo());
            }
            json.put("info", info);
            String jsMethod = "javascript:" + method + "('" + json.toString()
                    + "')";
            bridge.postJsResult(jsMethod);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires payBean to be set by startPay. It picks one success target in order: the request's
     * callback function name, else InteractiveDetailActivity opened on webUrl, else
     * JsBridge.SUCCESS_CALLBACK_KEY.
     */
    @SuppressWarnings("deprecation")
    public void onPaySuccess(int callFlag) {
        if (!TextUtils.isEmpty(payBean.getCallback())) {
            callJsCallback(payBean.getCallback());
        } else if (!TextUtils.isEmpty(payBean.getWebUrl())) {
            Bundle extras = new Bundle();
            extras.putString("url", payBean.getWebUrl());
            Intent intent = new Intent();
            intent.putExtras(extras);
            intent.setClass(activity, InteractiveDetailActivity.class);
            activity.startActivity(intent);

        } else {
            callJsCallback(JsBridge.SUCCESS_CALLBACK_KEY);
        }
    }

    /**
     * Every failure path goes through here, so all of them share showPayError's routing.
     */
    private void reportError(Response response) {
        showPayError(response);
    }

    /**
     * Receives the result of each OrderPayService order placed in onAfterRequest; success and
     * failure both dismiss the loading dialog before notifying the page.
     */
    RequestCallback<Response> payCallback = new RequestCallback<Response>() {

        @Override
        public void onPreRequest(int requestCode) {

        }

        @Override
        public void onRequestFail(int requestCode, Response resultInfo) {
            LogUtil.debug(TAG, "支付失败--内容：%s,产品包：%s", contentId, productId);
            dismissLoading();
            reportError(resultInfo);

        }

        @Override
        public void onRequestSuccess(int requestCode, Response data) {
            handleSuccess(requestCode, data);
        }

        public void handleSuccess(int requestCode, Response data) {
            LogUtil.debug(TAG, "支付成功--内容：%s,产品包：%s", contentId, productId);
            ActionReport report = new ActionReport(
                    88, contentId,
                    1);
            ActionReportManager.getInstance().getActionReports().add(report);
            dismissLoading();
            onPaySuccess(requestCode);
        }

        @Override
        public void onRequestCancel(int requestCode) {

            // Cancellation is reported as code -1 with a cancel message, the same code startPay
            // uses for parse failures.
            Response response = new Response();
            response.setCode(-1);
            response.setMsg("取消支付");
            reportError(response);

            dismissLoading();
            LogUtil.debug(TAG, "取消支付--内容：%s,产品包：%s", contentId, productId);

        }
    };
    // 检查支付更新
    private RequestCallback2<BaseUpdateBean> updateCallback = new RequestCallback2<BaseUpdateBean>() {

        // updateCallback drives the Alipay and WeChat paths, which call onAfterRequest directly
        // with 5 or 87. Its other methods respond to request stages, including an update check
        // that shows a dialog for code 4.
        @Override
        public void onPreRequest(int requestCode) {
            showLoading(activity.getString(R.string.check_alipay_update));
        }

        @Override
        public void onRequestSuccess(int requestCode, BaseUpdateBean data) {

            showUpdateDialog(requestCode, data);
        }

        public void showUpdateDialog(int requestCode, final BaseUpdateBean data) {
            dismissLoading();
            // Only code 4 builds the update dialog; other codes just drop the loading dialog.
            if (requestCode == 4) {
                updateDialog = new DialogFragment();

                // The bean's version is substituted into the check_alipay_update string to form
                // the dialog text.
                String alipayVersion = data.getVersion();
                String format = String
                        .format(activity
                                .getString(R.string.check_alipay_update),
                                alipayVersion);
                updateDialog
                        .setTitle(
                                activity.getString(R.string.upate_warning_title))
                        .setContent(format + "")
                        .setButton(1, activity.getString(R.string.ok),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Confirming downloads the package described by the bean
                                        // as an APK through DownloadManager.
                                        Download download = new Download();
                                        download.setPackageName(data
                                                .getPackageName());
                                        download.setVersion(data.getVersion());
                                        download.setUrl(data.getUpdateUrl());
                                        download.setTitle(data.getTitle());
                                        download.setType(Download.DownloadType.APK);
                                        DownloadManager.getInstance()
                                                .startDownload(
                                                        activity.getSupportFragmentManager(),
                                                        download, true, false,
                                                        true);
                                    }
                                })
                        .setButton(2, activity.getString(R.string.cancel),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                updateDialog.show(activity.getSupportFragmentManager(),
                        "update");
            }
        }

        @Override
        public void onRequestFail(int requestCode, Response resultInfo) {

            dismissLoading();
        }

        @Override
        public void onRequestCancel(int requestCode) {
            dismissLoading();
        }

        @Override
        public void onAfterRequest(int requestCode, BaseUpdateBean data) {
            try {

                // Dismissing and then showing replaces the dialog: dismissLoading nulls a showing
                // dialog, so showLoading creates a new one with the paying message.
                dismissLoading();
                showLoading(activity.getString(R.string.paying));

                // 5 is the Alipay branch and 87 the WeChat branch; any other code only resets the
                // dialog.
                if (requestCode != 5) {
                    if (requestCode == 87) {
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("com.wxpay.broadcast");
                        StateViewManager.getInstance().getContext()
                                .registerReceiver(wxPayReceiver, filter);
                        payTask = new OrderPayService();
                        payTask.orderProductWithParams(activity,
                                2, contentId, channelId,
                                payBean, source, rebuild + "", merCode,
                                merOrderNo, payCallback);
                        // Drops the loading dialog after 3000 ms even if no result has arrived
                        // yet.
                        dismissHandler.sendEmptyMessageDelayed(0, 3000);
                    }
                } else { // 支付宝

                    LogUtil.debug(TAG,
                            "开始第三方支付：支付宝--内容：%s,产品包：%s", contentId,
                            productId);
                    payTask = new OrderPayService();
                    payTask.orderProductWithParams(activity,
                            1, contentId, channelId,
                            payBean, source, rebuild + "", merCode, merOrderNo,
                            payCallback, new BasicNameValuePair("siteFolderId",
                                    siteFolderId));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Cancels the pending order request with argument 3, dismisses the update dialog only while it
     * is attached, and hides the loading dialog.
     */
    public void release() {

        if (payTask != null) {
            payTask.cancelRequest(3);
        }
        if (updateDialog != null) {
            if (updateDialog.isAdded())
                updateDialog.dismiss();
        }
        dismissLoading();
    }

    /**
     * Clears the reference only for a dialog that is showing; a hidden one is kept and reused by
     * showLoading.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The message is applied only when the dialog is created, so re-showing a kept dialog keeps
     * its earlier text.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(activity, "", msg);
            loadingDialog.setCancelable(b);
        }
        loadingDialog.show();
    }

    /**
     * 展示支付错误信息，用户未登录错误码跳转登录页面
     *
     * @param err
     */
    public void showPayError(Response err) {

        // Codes 917 and 998 show the message as a toast and open LoginAndRegisterActivity; this
        // branch sends no error callback to the page.
        if (err.getCode() == 917
                || err.getCode() == 998) {
            new MessageToast(activity).show(err.getMsg(), 1);
            activity.startActivity(new Intent(activity.getBaseContext(),
                    LoginAndRegisterActivity.class));
        } else {
            // The cast requires the host activity to be a BaseActivity. The error dialog appears
            // only while the activity is resumed, but the page notification below happens either
            // way.
            if (((BaseActivity) activity).isResumed()) {
                new ErrorDialogHelper(activity).showErrorDialog(
                        activity.getSupportFragmentManager(), err);
            }

            // Same routing order as onPaySuccess: callback name, then the webUrl page, then
            // JsBridge.ERROR_CALLBACK_KEY. payBean can be null here when startPay failed before
            // assigning it.
            if (payBean != null && !TextUtils.isEmpty(payBean.getCallback())) {
                String errMsg = JsBridge.buildResultJson(err.getCode(),
                        err.getMsg());
                bridge.postJsResult(JsBridge.buildJsCall(payBean.getCallback(),
                        errMsg));
            } else if (payBean != null && !TextUtils.isEmpty(payBean.getWebUrl())) {
                Bundle extras = new Bundle();
                extras.putString("url", payBean.getWebUrl());
                Intent intent = new Intent();
                intent.putExtras(extras);
                intent.setClass(activity, InteractiveDetailActivity.class);
                activity.startActivity(intent);

            } else {
                String errMsg = JsBridge.buildResultJson(err.getCode(),
                        err.getMsg());
                bridge.postJsResult(JsBridge.buildJsCall(
                        JsBridge.ERROR_CALLBACK_KEY, errMsg));
            }
        }

    }

    /**
     * Activity.RESULT_OK (-1) counts as success, and any other code that comes with a null intent
     * is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dismissLoading();
        if (resultCode == -1) {
            onPaySuccess(requestCode);
        } else {
            if (data == null) {
                return;
            }

            String err = data.getStringExtra("result");

            // 0 and 512 are treated as user cancellation and reported as -2. Only 512 replaces the
            // message: 512 gives code -2 with 已取消支付, while 0 keeps the result extra or falls back
            // to 未知错误.
            if (resultCode == 0 || resultCode == 512) {
                // 用户取消支付
                if (resultCode == 512) {
                    err = "已取消支付";
                }
                resultCode = -2;
            }
            Response payer = new Response();
            payer.setMsg(err == null ? "未知错误" : err);
            payer.setCode(resultCode);
            reportError(payer);
        }
    }
}
