package com.zalvafen.video.beans;

import java.util.ArrayList;

public class UserBean {
    private String phone;
    private String uid;
    private GroupBean.InfoBean info;
    private String nickName;
    private String cityId;
    private String provinceId;
    private String accountNo;
    private String uuid;
    private String proxy;
    private String path;
    private String errorPath;
    private int mobileType;
    private String isSubPgw;
    private QualityInfo qualityInfo;
    private int popupTime;
    private String flowReportDomain;
    private int userType;
    private int subType;
    private String thumb;
    private String token;
    private int pushScreenControl;
    private String isQAS;
    private int jpushControl;
    private int playerLongConnection;
    private int floatPlayer;
    private int multifrequency;
    private int sharePlayControl;
    private int videoShareControl;
    private int flowTip;
    private String isOpenFreeTrail;
    private boolean isOpenBarrage;
    private String empAppId;
    private String empSecret;
    private int sltControl;
    private ArrayList<String> headUrl;
    private int vipflag;
    private int userGroup;
    private String smsUpCode;
    private String smsDownCode;
    private AccountInfo accountInfo;
    private int ifBilled;

    public String getPhone() {
        return phone;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public GroupBean.InfoBean getInfo() {
        return info;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getUuid() {
        return uuid;
    }

    public String getProxy() {
        return proxy;
    }

    public String getPath() {
        return path;
    }

    public String getErrorPath() {
        return errorPath;
    }

    public int getMobileType() {
        return mobileType;
    }

    public String getIsSubPgw() {
        return isSubPgw;
    }

    public QualityInfo getQualityInfo() {
        return qualityInfo;
    }

    public int getPopupTime() {
        return popupTime;
    }

    public String getFlowReportDomain() {
        return flowReportDomain;
    }

    public int getUserType() {
        return userType;
    }

    public int getSubType() {
        return subType;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getToken() {
        return token;
    }

    public int getPushScreenControl() {
        return pushScreenControl;
    }

    public String getIsQAS() {
        return isQAS;
    }

    public int getJpushControl() {
        return jpushControl;
    }

    public int getPlayerLongConnection() {
        return playerLongConnection;
    }

    public int getFloatPlayer() {
        return floatPlayer;
    }

    public int getMultifrequency() {
        return multifrequency;
    }

    public int getSharePlayControl() {
        return sharePlayControl;
    }

    public int getVideoShareControl() {
        return videoShareControl;
    }

    public int getFlowTip() {
        return flowTip;
    }

    public String getIsOpenFreeTrail() {
        return isOpenFreeTrail;
    }

    public boolean getIsOpenBarrage() {
        return isOpenBarrage;
    }

    public String getEmpAppId() {
        return empAppId;
    }

    public String getEmpSecret() {
        return empSecret;
    }

    public int getSltControl() {
        return sltControl;
    }

    public ArrayList<String> getHeadUrl() {
        return headUrl;
    }

    public int getVipflag() {
        return vipflag;
    }

    public void setVipflag(int vipflag) {
        this.vipflag = vipflag;
    }

    public int getUserGroup() {
        return userGroup;
    }

    public String getSmsUpCode() {
        return smsUpCode;
    }

    public String getSmsDownCode() {
        return smsDownCode;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public int getIfBilled() {
        return ifBilled;
    }

    /** The third-party account the user signed in with. */
    public static class AccountInfo {
        public String accessToken;
    }
}

