/*
 * Carries the parameters of one authorization request as plain string fields: content and live
 * ids, a free live id, a start and end time, an auth type, a recommendation id, product and site
 * folder ids, and successCb. Each field has a bare getter and setter with no checks, so an unset
 * field reads as null. The class also holds a fixed user-facing message and four type codes kept
 * as strings.
 */
package com.zalvafen.video.beans;

public class JsCommonAuthBean {
    private String contentId;
    private String liveId;
    /**
     * startTime and endTime are stored as unparsed strings; no format is checked or enforced here.
     */
    private String startTime;
    private String endTime;
    private String freeLiveId;
    private String authType;//auth type
    private String successCb;
    private String reconmendId;//推荐位ID
    private String productId;
    private String siteFolderId;

    /**
     * The TYPE_ codes that follow are the strings "0" to "3", not ints, so any comparison against
     * them must use equals rather than ==.
     */
    public static final String USER_CANCLE = "取消支付";

    //IPTV 回看
    public static final String TYPE_LOOKBACK = "1";
    //IPTV 直播
    public static final String TYPE_LIVE = "3";
    //IOTV 点播
    public static final String TYPE_VOD = "2";
    //IOTV iptv 默认在线点播
    public static final String TYPE_NORMAL = "0";



    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFreeLiveId() {
        return freeLiveId;
    }

    public void setFreeLiveId(String freeLiveId) {
        this.freeLiveId = freeLiveId;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getSuccessCb() {
        return successCb;
    }

    public void setSuccessCb(String successCb) {
        this.successCb = successCb;
    }

    public String getReconmendId() {
        return reconmendId;
    }

    public void setReconmendId(String reconmendId) {
        this.reconmendId = reconmendId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSiteFolderId() {
        return siteFolderId;
    }

    public void setSiteFolderId(String siteFolderId) {
        this.siteFolderId = siteFolderId;
    }
}
