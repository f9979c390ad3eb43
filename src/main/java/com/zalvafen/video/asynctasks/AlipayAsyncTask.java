/*
 * Runs a payment: it asks the backend for a trade number and signature, builds an order string,
 * and hands it to the secure-pay client. The caller's Bundle carries product data and is also the
 * result object; doInBackground adds "code", "msg" and "orderInfo" to it. onPostExecute closes the
 * loading dialog, shows errors, or checks whether the pay plugin needs an update and, if not,
 * starts MobileSecurePayer with a Handler that parses the status out of the reply. On success,
 * handleAction may pass the same Bundle on to GetVideoInfoAsyncTask.
 */
package com.zalvafen.video.asynctasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zalvafen.video.R;
import com.zalvafen.video.alipay.MobileSecurePayHelper;
import com.zalvafen.video.alipay.MobileSecurePayer;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class AlipayAsyncTask extends AsyncTask<Bundle, Void, Bundle> {

    private Context context;
    private LoadingDialog progressDialog;

    private final String TAG = AlipayAsyncTask.class.getSimpleName();

    public AlipayAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        // The dialog appears only when requireLogin returns true; the task goes on to
        // doInBackground either way.
        if (CommonUtils.requireLogin(context)) {
            progressDialog = LoadingDialog.show(context, context.getString(R.string.get_order_info));
            progressDialog.setCancelable(true);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // A user who dismisses the dialog before the task reaches FINISHED cancels it.
                    if (getStatus().compareTo(AsyncTask.Status.FINISHED) != 0) {
                        cancel(true);
                    }
                }
            });
            progressDialog.show();            
        }
    }

    @Override
    protected Bundle doInBackground(Bundle... params) {
        Bundle result = params[0];

        String productId = result.getString("productId");
        String contentId = result.getString("contentId");
        String productName = result.getString("productName");
        String productDesc = result.getString("productDesc");
        if (TextUtils.isEmpty(productDesc))
            productDesc = productName;
        String purchaseType = result.getString("purchaseType");
        // "fee" must be an integer string, in hundredths of the displayed amount; a null or
        // non-numeric value makes Integer.valueOf throw, and nothing here catches it.
        int fee = Integer.valueOf(result.getString("fee"));

        // A null return makes onPostExecute close the dialog and stop silently.
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(contentId))
            return null;

        try {
            String response = new HttpActions2(context).alipayPay(context, context.getPackageName(), productId, 1, fee,
                    productName, productDesc, contentId, 0, ("0".equalsIgnoreCase(purchaseType) ? "" : contentId));
            LogUtil.verbose(TAG, "alipayJson = " + response);
            Bundle bundle = ResponseParser.getInstance().parseCodeBundle(response);
            
            // If the reply has no "out_trade_no", no "code" is put, getInt later returns 0, and
            // onPostExecute finds no orderInfo and returns without a message.
            if (bundle.containsKey("out_trade_no")) {
                String tradeNo = bundle.getString("out_trade_no");
                String sign = bundle.getString("sign");
                LogUtil.verbose(TAG, "tradeNo : " + tradeNo + ", sign : " + sign);
                if (TextUtils.isEmpty(tradeNo) || TextUtils.isEmpty(sign))
                    throw new ApiException("订单号或sign为空");
                // The signature is URL-encoded as UTF-8 before it is appended, so its characters
                // survive in the order string.
                sign = URLEncoder.encode(sign, "UTF-8");
                String orderInfo = getOrderInfo(tradeNo, productName, productDesc, 1, fee);
                // The sign and sign_type pairs go after all other fields, in the same key="value"
                // form.
                orderInfo += "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
                
                LogUtil.verbose("alipay orderInfo = ", orderInfo);
                
                result.putInt("code", 0);
                result.putString("orderInfo", orderInfo);                
            } 
        } catch (ApiException e) {
            LogUtil.info(TAG, "AlipayAsyncTask ERROR = " + e.getCode() + " : " + e.getMessage());
            result.putInt("code", e.getCode());
            result.putString("msg", e.getMessage());
        } catch (UnsupportedEncodingException e) {
            LogUtil.info(TAG, "AlipayAsyncTask ERROR = " + e.getMessage());
            // 100 is the code this task reports for an encoding failure.
            result.putInt("code", 100);
            result.putString("msg", e.getMessage());
        }
        return result;
    }

    // 生成mServer端生成的订单信息
    private String getOrderInfo(String tradeNo, String subject, String body, int number, int price) {
        // Builds &-joined key="value" pairs; values are inserted inside quotes without escaping,
        // so a quote in subject or body would end its value early.
        String orderInfo = "partner=" + "\"YOUR_PARTNER_ID\"";
        /** 卖家的E-mail */
        orderInfo += "&seller=" + "\"payment@merchant.example\"";
        /** 商户网站唯一订单号 */
        orderInfo += "&out_trade_no=" + "\"" + tradeNo + "\"";
        /** 商品名称 **/
        orderInfo += "&subject=" + "\"" + subject + "\"";
        /** 商品详情 **/
        orderInfo += "&body=" + "\"" + body + "\"";
        /** 商品金额 **/
        DecimalFormat df = new DecimalFormat("0.00");
        // Fee is scaled by 0.01 per unit and formatted to two decimals: price 1990 with number 1
        // gives "19.90", and 5 gives "0.05".
        String amount = df.format(price * 0.01 * number);
        orderInfo += "&total_fee=" + "\"" + amount + "\"";
        /** 服务器异步通知页面路径 */
        orderInfo += "&notify_url=" + "\"" + "http://paymentgw.example/bmspay/msp/alipay/alipayMspNotify.action"
                + "\"";
        return orderInfo;
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onPostExecute(final Bundle result) {
        super.onPostExecute(result);
        if (progressDialog != null)
            progressDialog.cancel();

        if (result == null) {
            return;
        }

        // Any non-zero code, from the server or the local 100, is shown as "code : msg" in a
        // dialog.
        if (result.getInt("code") != 0) {
            new MessageToast(context).show("错误提示", result.getInt("code") + " : " + result.getString("msg"), "确定", null);
        } else {
            final String info = result.getString("orderInfo");
            if (TextUtils.isEmpty(info)) {
                return;
            }

            MobileSecurePayHelper alipayHelper = new MobileSecurePayHelper(context);
            // Payment starts only when the callback reports that no plugin update is needed.
            alipayHelper.updateMobile_sp(new MobileSecurePayHelper.AlipayUpdateCallBack() {

                @Override
                public void onResult(boolean needUpdate) {
                    LogUtil.debug(TAG, "Alipay is need update : " + needUpdate);
                    if (!needUpdate) {
                        // The Handler below binds to the looper prepared on the thread running
                        // onResult; Looper.loop then delivers the pay-result messages and blocks
                        // that thread until its looper quits.
                        Looper.prepare();
                        MobileSecurePayer msp = new MobileSecurePayer();
                        // The context is cast to Activity for the pay call, so this task must be
                        // built with an Activity, otherwise a ClassCastException is thrown.
                        msp.pay(info, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);

                                String alipayResult = (String) msg.obj;
                                LogUtil.debug(TAG, "alipayResult : " + alipayResult);
                                switch (msg.what) {
                                // Only message what 1 is handled; any other message is ignored.
                                case 1:
                                    try {
                                        // The status sits between "resultStatus={" and "};memo=":
                                        // for "resultStatus={9000};memo={...}" start moves past
                                        // the brace and end stops at "};memo=", giving "9000"; a
                                        // missing marker makes substring throw and the catch
                                        // handles it.
                                        int start = alipayResult.indexOf("resultStatus=");
                                        int end = alipayResult.indexOf("};memo=");
                                        start = start + "resultStatus={".length();
                                        String resultStatus = alipayResult.substring(start, end);
                                        // "9000" is treated as success; the left, right and close
                                        // buttons of the dialog all run handleAction, and the
                                        // neutral one does nothing.
                                        if (resultStatus.equals("9000")) {
                                            new MessageToast(context).show(context.getString(R.string.warning),
                                                    context.getString(R.string.subscirbe_result_success),
                                                    context.getString(R.string.ok), new MessageToast.DialogButtonListener() {
                                                        @Override
                                                        public void btnRightClickListener(View v) {
                                                            handleAction(result);
                                                        }

                                                        @Override
                                                        public void btnNeutralClickListener(View v) {
                                                        }

                                                        @Override
                                                        public void btnLeftClickListener(View v) {
                                                            handleAction(result);
                                                        }

                                                        @Override
                                                        public void btnCloseClickListener(View v) {
                                                            handleAction(result);
                                                        }
                                                    });
                                        } else {
                                            new MessageToast(context).show(context.getString(R.string.warning), "支付失败。交易状态码:"
                                                    + resultStatus, context.getString(R.string.ok), null);
                                        }
                                    } catch (Exception e) {
                                        // Fallback shows the text inside the braces of the first
                                        // ";"-separated segment, so "resultStatus={6001}" gives
                                        // "6001"; with no braces the fixed unknown-error text is
                                        // used.
                                        String errMsg = alipayResult.split(";")[0];
                                        try {
                                            errMsg = errMsg.substring(errMsg.indexOf("{") + 1, errMsg.lastIndexOf("}"));
                                        } catch (Exception ex) {
                                            errMsg = "未知错误！";
                                        }
                                        new MessageToast(context).show(context.getString(R.string.warning), errMsg,
                                                context.getString(R.string.ok), null);
                                    }
                                    break;
                                default:
                                    break;
                                }
                            }
                        }, 1, (Activity) context);
                        Looper.loop();
                    }
                }
            });
        }
    }

    /**
     * Only a Bundle that carries "auth_action" is handed on to GetVideoInfoAsyncTask; in every
     * case this task is then cancelled.
     */
    private void handleAction(Bundle result) {
        if (result.containsKey("auth_action")) {
            new GetVideoInfoAsyncTask(context).execute(result);
        }
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        LogUtil.info(TAG, "--> onCancelled");
        if (progressDialog != null)
            progressDialog.cancel();
    }
}
