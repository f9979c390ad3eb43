package com.zalvafen.video.beans;

import java.util.List;

public class FourGBean {
    private int code;
    private Info info;

    public int getCode() {
        return code;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private int isFourGVIP;
        private List<VipProductBean> vipOrders;
        private String effectiveEndTime;

        public int getIsFourGVIP() {
            return isFourGVIP;
        }

        public List<VipProductBean> getVipOrders() {
            return vipOrders;
        }

        public String getEffectiveEndTime() {
            return effectiveEndTime;
        }
    }
}

