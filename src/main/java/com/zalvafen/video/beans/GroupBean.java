package com.zalvafen.video.beans;

public class GroupBean {
    private int code;
    private GroupBean.InfoBean info;

    public int getCode() {
        return code;
    }

    public GroupBean.InfoBean getInfo() {
        return info;
    }

    public static class InfoBean<T> {
        private String groupImgUrl;

        public String getGroupImgUrl() {
            return groupImgUrl;
        }
    }
}

