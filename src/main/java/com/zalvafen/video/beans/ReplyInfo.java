package com.zalvafen.video.beans;

import java.util.List;

public class ReplyInfo {
    private String comment;
    private String userName;
    private String createTime;
    private List<ReplyInfo> replyInfos;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<ReplyInfo> getReplyInfos() {
        return replyInfos;
    }
}

