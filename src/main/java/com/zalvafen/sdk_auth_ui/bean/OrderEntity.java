/*
 * Collects the parameters of one billing order in public fields and copies them into a single
 * static Bundle that other code reads back through getOrderEntity. setEntity must run before
 * getOrderEntity, or the getter returns null. Every later call writes into the same Bundle, so
 * each key takes the newest order's value while the Bundle object itself stays shared. Only
 * paymode and ifBilled are never copied into the Bundle.
 */
package com.zalvafen.sdk_auth_ui.bean;

import android.os.Bundle;

import com.zalvafen.sdk_auth_ui.utils.BundleFormatter;
import com.zalvafen.sdk_auth_ui.utils.ULog;

public class OrderEntity {
    public String url;
    public String appId;
    public String devId;
    public String appSecret;
    public String smsContent;
    public String smsUpCode;
    public String smsDownCode;
    public String contentId;
    public String purchaseType;
    public String productId;
    public String channelId;
    public String source;
    public String uid;
    public String merorderno;// 商户订单号
    public String mercode;//传入商户代码
    public String paymode;// 支付方式：1 订购接口，2 短信订购，5 创建订单
    public String contentName;
    public String productDesc;
    public String productName;
    /**
     * These two flags are boxed Booleans, but setEntity unboxes them for putBoolean, so setting
     * either to null makes setEntity throw a NullPointerException.
     */
    public Boolean send_sms = false; // 计费短信发送标记(默认：false)
    public Boolean notShowSms = true; // 计费短信不展示标记(默认：true)
    public int subcount;
    public int totalAmount;
    public int rebuild;
    public int ifBilled;
    public int amount;//计费金额

    public String externalType;

    public String accessToken;
    public String clientId;
    public String userName;
    public String startTime;

    /**
     * One Bundle for the whole process, created on the first setEntity call and reused after that,
     * never replaced.
     */
    private static Bundle bundle;

    /**
     * 返回 setEntity 填充的 Bundle，并记录其内容
     */
    public static Bundle getOrderEntity() {
        try {
            // Formatting is wrapped on its own so that a failure while logging cannot stop the
            // Bundle from being returned; before any setEntity call the logged and returned bundle
            // is null.
            ULog.debug("bundleEntity : " + BundleFormatter.format(bundle));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Several Bundle keys differ from the field names (appid, devid, channelID, sendSMS,
     * not_show_sms and the upper-case EXTERNALTYPE, ACCESSTOKEN, CLIENTID, USERNAME,
     * programStartTime), and readers must use these exact keys; a null orderEntity throws on its
     * first field access.
     */
    public static void setEntity(OrderEntity orderEntity) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("url", orderEntity.url);
        bundle.putString("appid", orderEntity.appId);
        bundle.putString("devid", orderEntity.devId);
        bundle.putString("appSecret", orderEntity.appSecret);
        bundle.putString("productId", orderEntity.productId);
        bundle.putString("contentId", orderEntity.contentId);
        bundle.putString("purchaseType", orderEntity.purchaseType);
        bundle.putString("channelID", orderEntity.channelId);
        bundle.putString("smsContent", orderEntity.smsContent);
        bundle.putString("smsUpCode", orderEntity.smsUpCode);
        bundle.putString("smsDownCode", orderEntity.smsDownCode);
        bundle.putBoolean("sendSMS", orderEntity.send_sms);
        bundle.putBoolean("not_show_sms", orderEntity.notShowSms);
        bundle.putInt("subcount", orderEntity.subcount);
        bundle.putInt("totalAmount", orderEntity.totalAmount);
        bundle.putInt("amount", orderEntity.amount);
        bundle.putInt("rebuild", orderEntity.rebuild);
        bundle.putString("source", orderEntity.source);
        bundle.putString("uid", orderEntity.uid);
        bundle.putString("mercode", orderEntity.mercode);
        bundle.putString("merorderno", orderEntity.merorderno);
        bundle.putString("contentName", orderEntity.contentName);
        bundle.putString("productDesc", orderEntity.productDesc);
        bundle.putString("productName", orderEntity.productName);
        bundle.putString("EXTERNALTYPE", orderEntity.externalType);
        bundle.putString("ACCESSTOKEN", orderEntity.accessToken);
        bundle.putString("CLIENTID", orderEntity.clientId);
        bundle.putString("USERNAME", orderEntity.userName);
        bundle.putString("programStartTime", orderEntity.startTime);
    }

}
