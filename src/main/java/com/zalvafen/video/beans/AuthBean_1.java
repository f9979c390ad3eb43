package com.zalvafen.video.beans;

public class AuthBean_1 {
    private int code;
    private InfoBean info;
    private String msg;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public String getMsg() {
        return msg;
    }

    public static class InfoBean {
    
        public static class ChargePolicysBean {
        
            public static class PayTypesBean {
            }
}
}
}

