package com.zalvafen.video.beans;

import java.util.List;

/**
 * The start-up configuration of the app: image hosts, timings (rotation of banners, delay of the
 * one-key registration, shake), player switches and the number segments of the carrier.
 */
public class InitBean {
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private InitBean.Info.Image imageist;
        private int roundTime;
        private long aKeyRegTime;
        private int ijkCacheCount;
        private String selfPlayer;
        private String detailSwitch;
        private String liveDetailSwitch;
        private int shakeTime;
        private List<String> phoneNum;

        public InitBean.Info.Image getImageist() {
            return imageist;
        }

        public int getRoundTime() {
            return roundTime;
        }

        public long getaKeyRegTime() {
            return aKeyRegTime;
        }

        public int getIjkCacheCount() {
            return ijkCacheCount;
        }

        public String getSelfPlayer() {
            return selfPlayer;
        }

        public String getDetailSwitch() {
            return detailSwitch;
        }

        public String getLiveDetailSwitch() {
            return liveDetailSwitch;
        }

        public int getShakeTime() {
            return shakeTime;
        }

        /** The carrier's number segments joined with commas, or "" when none were sent. */
        public String toPhoneNumString() {
            StringBuilder sb = new StringBuilder();
            if (phoneNum != null) {
                for (String segment : phoneNum) {
                    if (segment == null || segment.length() == 0) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(segment);
                }
            }
            return sb.toString();
        }

        /** The hosts the app's images are served from. */
        public static class Image {
            private List<String> srcList;

            public List<String> getSrcList() {
                return srcList;
            }
        }
    }
}
