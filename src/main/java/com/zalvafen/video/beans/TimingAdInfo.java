package com.zalvafen.video.beans;

import java.util.List;

public class TimingAdInfo {
    private List<AdPicInfoBean> adPicInfo;

    public List<AdPicInfoBean> getAdPicInfo() {
        return adPicInfo;
    }

    public static class AdPicInfoBean {
        private String adTime;
        private String title;
        private String adPic;
        private String adUrl;
        private String contentId;

        public String getAdTime() {
            return adTime;
        }

        public String getTitle() {
            return title;
        }

        public String getAdPic() {
            return adPic;
        }

        public String getAdUrl() {
            return adUrl;
        }

        public String getContentId() {
            return contentId;
        }
    }
}

