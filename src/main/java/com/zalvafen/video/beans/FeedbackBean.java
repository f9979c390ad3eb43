package com.zalvafen.video.beans;

public class FeedbackBean {
    private String reply_date;
    private String user_reply_message;

    public String getReply_date() {
        return reply_date;
    }

    public void setReply_date(String reply_date) {
        this.reply_date = reply_date;
    }

    public String getUser_reply_message() {
        return user_reply_message;
    }
}

