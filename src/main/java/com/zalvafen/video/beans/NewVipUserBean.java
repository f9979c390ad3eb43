package com.zalvafen.video.beans;

import java.util.List;

public class NewVipUserBean {
    private int code;
    private List<NewVipUserBean.InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<NewVipUserBean.InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean<T> {
        private String cover;
        private String nickname;

        public String getCover() {
            return cover;
        }

        public String getNickname() {
            return nickname;
        }
    }
}

