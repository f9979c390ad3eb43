package com.mellerex.network.model;

/**
 * 页面访问记录：页面名称、恢复时间与暂停时间。
 */
public class ActInfo {
    public String pageName;
    public String startTime;
    public String endTime;
}
