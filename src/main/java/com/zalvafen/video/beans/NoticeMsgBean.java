package com.zalvafen.video.beans;

import java.util.List;

public class NoticeMsgBean {
    private int notice;
    private List<String> noticeMsg;

    public int getNotice() {
        return notice;
    }

    public List<String> getNoticeMsg() {
        return noticeMsg;
    }
}

