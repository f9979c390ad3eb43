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
        private List vipOrders; // CHECK {'List': 2, 'List<VipProductBean>': 2}
        private String effectiveEndTime;

        public int getIsFourGVIP() {
            return isFourGVIP;
        }

        public List getVipOrders() {
            return vipOrders;
        }

        public String getEffectiveEndTime() {
            return effectiveEndTime;
        }
    }
}

