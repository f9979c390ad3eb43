/*
 * Holds the parameters needed to cancel a subscription, with a completeness check and a log
 * summary.
 */
package com.zalvafen.sdk_auth_ui.bean;

import android.text.TextUtils;

/**
 * 해지에 필요한 param들
 */

public class UnsubOrderBean {
    public String url;
    public String appId;
    public String devId;
    public String appSecret;
    public String smsUpCode;
    public String smsUnsubCode;
    public String productId;
    public String subId;
    public int payMode;

    /**
     * Returns false at the first string field that is null or empty, checking all eight strings;
     * payMode is never checked, so its default 0 still passes.
     */
    public boolean isAvailable() {
        if (TextUtils.isEmpty(this.url))
            return false;
        if (TextUtils.isEmpty(this.devId))
            return false;
        if (TextUtils.isEmpty(this.appId))
            return false;
        if (TextUtils.isEmpty(this.appSecret))
            return false;
        if (TextUtils.isEmpty(this.smsUpCode))
            return false;
        if (TextUtils.isEmpty(this.smsUnsubCode))
            return false;
        if (TextUtils.isEmpty(this.productId))
            return false;
        if (TextUtils.isEmpty(this.subId))
            return false;
        return true;
    }

    /**
     * appId, devId and appSecret are left out of this summary, so it can be written to logs
     * without them.
     */
    @Override
    public String toString() {
        return "{" +
                "url=" + this.url +
                ", payMode=" + this.payMode +
                ", smsUpCode=" + this.smsUpCode +
                ", smsUnsubCode=" + this.smsUnsubCode +
                ", productId=" + this.productId +
                ", subId=" + this.subId +
                '}';
    }
}
