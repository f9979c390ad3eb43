package com.zalvafen.video.beans;

import java.util.List;

public class DownNavigationInfo {
    private DownNavigationInfo.Skin skin;
    private String refresh_background_img;
    private DownNavigationInfo.Tab tab;

    public DownNavigationInfo.Skin getSkin() {
        return skin;
    }

    public String getRefresh_background_img() {
        return refresh_background_img;
    }

    public DownNavigationInfo.Tab getTab() {
        return tab;
    }

    public static class IconStateSrc {
        private String icon_on;
        private String icon_off;

        public String getIcon_on() {
            return icon_on;
        }

        public String getIcon_off() {
            return icon_off;
        }
    }

    public static class Skin {
        private String appVersion;
        private int isOpen;
        private String config;
        private String download;
        private String skinVersion;

        public String getAppVersion() {
            return appVersion;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public String getConfig() {
            return config;
        }

        public String getDownload() {
            return download;
        }

        public String getSkinVersion() {
            return skinVersion;
        }
    }

    public static class Tab {
        private List<IconStateSrc> icons;
        private String title_color_highlighted;

        public List<IconStateSrc> getIcons() {
            return icons;
        }

        public String getTitle_color_highlighted() {
            return title_color_highlighted;
        }
    }
}

