package com.zalvafen.video.beans;

public class SmsOrderCodeBean {
    private int code;
    private Info info;

    public int getCode() {
        return code;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String orderNo;

        public String getOrderNo() {
            return orderNo;
        }
    }
}

