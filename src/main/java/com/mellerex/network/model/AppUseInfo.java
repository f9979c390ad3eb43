package com.mellerex.network.model;

/**
 * 一次应用使用记录：起止时间、网络以及流量计数。
 */
public class AppUseInfo {
    public String lastStartTime;
    public String startTime;
    public String netType;
    public String netName;
    /** 本次使用的发送/接收字节数。 */
    public long txBytes;
    public long rxBytes;
    /** 记录时的TX/RX计数基值。 */
    public long txBase;
    public long rxBase;
    /** 1 退出时保存，2 下次启动时补全。 */
    public int state;
}
