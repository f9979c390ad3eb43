package com.zalvafen.video.beans;

import java.util.List;

public class DanmakuInfo {
    private int code;
    private Info info;

    public int getCode() {
        return code;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private List<DanmakuBean> danmakus;

        public List<DanmakuBean> getDanmakus() {
            return danmakus;
        }
    }
}

