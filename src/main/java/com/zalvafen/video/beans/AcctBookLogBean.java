package com.zalvafen.video.beans;

import java.util.List;

public class AcctBookLogBean {
    private List<AcctBookLogBean> info;
    private String opType;
    private String streamingNo;
    private long timestamp;
    private String money;

    public List<AcctBookLogBean> getInfo() {
        return info;
    }

    public String getOpType() {
        return opType;
    }

    public String getStreamingNo() {
        return streamingNo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMoney() {
        return money;
    }
}

