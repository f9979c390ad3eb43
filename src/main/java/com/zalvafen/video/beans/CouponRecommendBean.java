package com.zalvafen.video.beans;

public class CouponRecommendBean {
    private More more;

    public More getMore() {
        return more;
    }

    public static class More {
        private String clickParam;

        public String getClickParam() {
            return clickParam;
        }
    }
}

