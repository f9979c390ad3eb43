package com.network.stat.model;

/**
 * The device and app facts saved once and sent with reports, plus the report schedule.
 */
public class AppInfo {
    public short appId;
    public String deviceId;
    public String deviceKey;
    public String deviceModel;
    public String manufacturer;
    public String osVersion;
    public String operator;
    /** Bytes the reports may use. */
    public int flowLimit;
    /** Seconds between periodic reports. */
    public int reportPeriod;
    /** Time of the last successful report, in ms. */
    public long reportTime;
}
