/*
 * Unsubscribes an order in two stages, first an SMS and then an API call. unsubscribe stores the
 * listener, and for payMode 52 only, sendUnsubSms builds a parameter Bundle. It then registers an
 * UnsubSmsCallback holding that Bundle on SMSBroadcastReceiver and sends the SMS with a
 * sent-status broadcast carrying the same parameters. The callback's retry executes this task:
 * doInBackground runs requestUnsub, and onPostExecute hands the merged Bundle to handleResult for
 * the listener. Other payMode values do nothing and notify no one.
 */
package com.zalvafen.sdk_auth_ui.order;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;

import com.zalvafen.sdk_auth_ui.OnUnsubOrderListener;
import com.zalvafen.sdk_auth_ui.bean.UnsubOrderBean;
import com.zalvafen.sdk_auth_ui.receiver.SMSBroadcastReceiver;
import com.zalvafen.sdk_auth_ui.request.ApiRequest;
import com.zalvafen.sdk_auth_ui.response.ResponseParser;
import com.zalvafen.sdk_auth_ui.utils.ApiException;
import com.zalvafen.sdk_auth_ui.utils.ULog;

public class UnsubscribeTask extends AsyncTask<Bundle, Void, Bundle> {
    private Context context;
    
    public static final String TAG = "k";
    
    /**
     * Read by UnsubSmsCallback to report a failed send; set by unsubscribe.
     */
    public OnUnsubOrderListener listener;
    
    public UnsubscribeTask(Context context) {
        this.context=context;
    }
    
    private void sendUnsubSms(UnsubOrderBean bean) {
        // The url is stored under url-prefix, which is the key requestUnsub later reads, and the
        // unsubscribe code is stored under smsContent.
        Bundle mParams = new Bundle();
        mParams.putString("url-prefix", bean.url);
        mParams.putString("devid", bean.devId);
        mParams.putString("appid", bean.appId);
        mParams.putString("appSecret", bean.appSecret);
        mParams.putString("productId", bean.productId);
        mParams.putString("subId", bean.subId);
        mParams.putString("smsUpCode", bean.smsUpCode);
        mParams.putString("smsContent", bean.smsUnsubCode);
        ULog.debug("send unsubscribe sms ---> "+bean.toString());
        // A bean that fails isAvailable is logged and dropped here, before any callback is
        // registered, and the listener is not notified.
        if (!bean.isAvailable()){
            ULog.info("send unsubscribe sms ---> "+bean.toString());
            return ;
        }            
        // Assigned to a static field before the send; each call replaces any earlier callback.
        SMSBroadcastReceiver.callback = new UnsubSmsCallback(this,mParams);
        try {
            SmsManager sm = SmsManager.getDefault();

            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            if (mParams != null) intent.putExtras(mParams);
            intent.setAction("com.zalvafen.sdk_auth_ui.SMS_UNSUB_SEND_RESULT_ACTION");

            // Request code 0 without an update flag means a second send reuses the existing
            // PendingIntent, along with its extras; current Android wants it marked immutable.
            PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_IMMUTABLE);
            sm.sendTextMessage(bean.smsUpCode, null, bean.smsUnsubCode, sentPI, null);
        } catch (Throwable t) {
            ULog.debug("send unsubscribe sms  ----> exception", t);
            if (listener != null) {
                listener.onFail(-1, "退订短信发送失败！");
            }
        }
    }
    
    
    /**
     * Requests the unsubscription through the REST API.
     */
    protected Bundle requestUnsub(Bundle... params) {
            // Reads url-prefix, devid, appid, appSecret, productId and subId, the keys
            // sendUnsubSms stored, and merges either the parsed reply or the ApiException's code
            // and message into that Bundle.
            Bundle  extra = params[0];
            
        try {
            String result = new ApiRequest().cancelSubscription(context,extra.getString("url-prefix"),
                    extra.getString("devid"),extra.getString("appid"),extra.getString("appSecret"),
                    extra.getString("productId"),extra.getString("subId"));
            ULog.debug("UnsubscribeOrderTask  result : " + result);
            Bundle bundle = ResponseParser.getInstance().parseResultWithoutCheck(result);
            extra.putAll(bundle);
        }catch(ApiException am){
            extra.putInt("code", am.getCode());
            extra.putString("msg", am.getMessage());
        }
            return extra ;
    }
    /**
     * after unsubscribe request complete
     */
    protected void handleResult(Bundle result) {
        
        // Code 0 goes to onSuccess and any other code goes to onFail with the server message; with
        // a null listener, both branches stay silent.
        if (result.getInt("code") == 0) {
            ULog.debug("UnsubscribeOrderTask  result : 短代退订成功！");
            if (listener!=null){
                listener.onSuccess(result.getInt("code"), result.getString("msg"));
            }
        } else {
            if (listener != null) {
                listener.onFail(result.getInt("code"), result.getString("msg"));
            }
        }
    }

    public void unsubscribe(UnsubOrderBean bean,OnUnsubOrderListener listener) {
        this.listener = listener;        
        switch (bean.payMode) {
        case 52:
            sendUnsubSms(bean);
            break;
        default:
            ;
        }
    }

    @Override
    protected Bundle doInBackground(Bundle... params) {
        return requestUnsub(params);
    }

    @Override
    protected void onPostExecute(Bundle result) {
        handleResult(result);
    }
    
    
    
}
