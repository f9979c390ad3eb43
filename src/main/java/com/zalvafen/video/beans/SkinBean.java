package com.zalvafen.video.beans;

public class SkinBean {
    private String path;
    private int isOpen;
    private String appVersion;
    private String skinVersion;
    private SkinBean.ButtonBean button;
    private HomeBean home;
    private LiveBean live;
    private VipBean vip;
    private NormalBean normal;
    private MycenterBean mycenter;
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSkinVersion(String skinVersion) {
        this.skinVersion = skinVersion;
    }

    public SkinBean.ButtonBean getButton() {
        return button;
    }

    public HomeBean getHome() {
        return home;
    }

    public LiveBean getLive() {
        return live;
    }

    public VipBean getVip() {
        return vip;
    }

    public NormalBean getNormal() {
        return normal;
    }

    public MycenterBean getMycenter() {
        return mycenter;
    }

    public static class ButtonBean {
        private String backColor;
        private String background;

        public String getBackColor() {
            return backColor;
        }

        public String getBackground() {
            return background;
        }

        public static class DataBeanXXXXX {
            private String selectItemValue;
            private String itemValue;

            public String getSelectItemValue() {
                return selectItemValue;
            }

            public String getItemValue() {
                return itemValue;
            }
        }
    }

    public static class HomeBean {
    
        public static class TitleBean {
        
            public static class DataBean {
            }
}
}

    public static class LiveBean {
    
        public static class TitleBeanX {
        }
}

    public static class MycenterBean {
    
        public static class TitleBeanXXX {
        }
}

    public static class NormalBean {
    
        public static class TitleBeanXXXX {
        }
}

    public static class VipBean {
    
        public static class TitleBeanXX {
        }
}
}

