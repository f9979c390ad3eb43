package com.network.model;

/**
 * One app-use session: run times, network and the traffic counters at its end.
 */
public class BaseInfo {
    public String runStartTime;
    public String runEndTime;
    public String accessType;
    public String subNetType;
    public long curTxBytes;
    public long curRxBytes;
    public long upFlow;
    public long downFlow;
    /** 1 while the session runs, 2 once it has been closed at the next start. */
    public int runFlag = 1;
}
