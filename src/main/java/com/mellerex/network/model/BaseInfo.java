package com.mellerex.network.model;

/**
 * 手机流量重要信息：终端IMSI、APPKEY、流量上限与上传周期。
 */
public class BaseInfo {
    public String imsi;
    public String appKey;
    /** 流量上限（字节）。 */
    public int flowLimit;
    /** 上传周期（秒）。 */
    public long reportPeriod;
    public long lastReportTime;
}
