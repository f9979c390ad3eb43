package com.zalvafen.video.beans;

import java.util.List;

public class VipWeekBean {
    private VipWeekBean.OrderTypeCorner orderTypeCorner;
    private VipWeekBean.Alert orderAlert;
    private List<RecommendData> unionVipBanners;
    private EveryDayAlert everyDayAlert;
    private String unloginHint;

    public VipWeekBean.OrderTypeCorner getOrderTypeCorner() {
        return orderTypeCorner;
    }

    public VipWeekBean.Alert getOrderAlert() {
        return orderAlert;
    }

    public List<RecommendData> getUnionVipBanners() {
        return unionVipBanners;
    }

    public EveryDayAlert getEveryDayAlert() {
        return everyDayAlert;
    }

    public String getUnloginHint() {
        return unloginHint;
    }

    public static class Alert {
        private String title;
        private Info info;

        public String getTitle() {
            return title;
        }

        public Info getInfo() {
            return info;
        }

        public static class Info {
            private String unionVipAlert;
            private String empAlert;
            private String alert;

            public String getUnionVipAlert() {
                return unionVipAlert;
            }

            public String getEmpAlert() {
                return empAlert;
            }

            public String getAlert() {
                return alert;
            }
        }
    }

    public static class OrderTypeCorner {
        private String wxCorner;
        private String zfbCorner;
        private String yzfCorner;
        private String empCorner;
        private String jfCorner;

        public String getWxCorner() {
            return wxCorner;
        }

        public String getZfbCorner() {
            return zfbCorner;
        }

        public String getYzfCorner() {
            return yzfCorner;
        }

        public String getEmpCorner() {
            return empCorner;
        }

        public String getJfCorner() {
            return jfCorner;
        }
    }

    public static class Week {
        private String sun;
        private String mon;
        private String tue;
        private String wed;
        private String thu;
        private String fri;
        private String sat;

        public String getSun() {
            return sun;
        }

        public String getMon() {
            return mon;
        }

        public String getTue() {
            return tue;
        }

        public String getWed() {
            return wed;
        }

        public String getThu() {
            return thu;
        }

        public String getFri() {
            return fri;
        }

        public String getSat() {
            return sat;
        }
    }

    /** The member greeting of each day of the week. */
    public static class EveryDayAlert {
        private Week info;

        public Week getInfo() {
            return info;
        }
    }
}
