package com.zalvafen.video.beans;

import java.util.List;

/**
 * A skin of the app as its manifest describes it: where to fetch it, whether it is on, for which
 * app and skin version, and the images and colours of the bottom buttons and of the title bars
 * of the home, live, VIP, ordinary and user-centre pages. Image values are file names inside the
 * downloaded skin.
 */
public class SkinBean {
    private String path;
    private int isOpen;
    private String appVersion;
    private String skinVersion;
    private ButtonBean button;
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

    public String getSkinVersion() {
        return skinVersion;
    }

    public void setSkinVersion(String skinVersion) {
        this.skinVersion = skinVersion;
    }

    public ButtonBean getButton() {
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

    /** The bottom buttons: their colours and, for each, the normal and selected image. */
    public static class ButtonBean {
        private String backColor;
        private String background;
        private String selectFont;
        private String unselectFont;
        private List<DataBeanXXXXX> data;

        public String getBackColor() {
            return backColor;
        }

        public String getBackground() {
            return background;
        }

        public String getSelectFont() {
            return selectFont;
        }

        public String getUnselectFont() {
            return unselectFont;
        }

        public List<DataBeanXXXXX> getData() {
            return data;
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
        private TitleBean title;

        public TitleBean getTitle() {
            return title;
        }

        /** The title bar of a page: background image and colour, selection line, text colour, items. */
        public static class TitleBean {
            private String background;
            private String backColor;
            private String slectLine;
            private String textColor;
            private List<DataBean> data;
            private String selectFont;
            private String unselectFont;

            public String getBackground() {
                return background;
            }

            public String getBackColor() {
                return backColor;
            }

            public String getSlectLine() {
                return slectLine;
            }

            public String getTextColor() {
                return textColor;
            }

            public List<DataBean> getData() {
                return data;
            }

            /** Text colour of the selected item. */
            public String getSelectFont() {
                return selectFont;
            }

            /** Text colour of the unselected items. */
            public String getUnselectFont() {
                return unselectFont;
            }

            /** An image of the title bar. */
            public static class DataBean {
                private String itemValue;

                public String getItemValue() {
                    return itemValue;
                }
            }
        }
    }

    public static class LiveBean {
        private TitleBeanX title;

        public TitleBeanX getTitle() {
            return title;
        }

        /** The title bar of the page, as HomeBean.TitleBean. */
        public static class TitleBeanX extends HomeBean.TitleBean {

        }
    }

    public static class VipBean {
        private TitleBeanXX title;

        public TitleBeanXX getTitle() {
            return title;
        }

        /** The title bar of the page, as HomeBean.TitleBean. */
        public static class TitleBeanXX extends HomeBean.TitleBean {

        }
    }

    public static class MycenterBean {
        private TitleBeanXXX title;

        public TitleBeanXXX getTitle() {
            return title;
        }

        /** The title bar of the page, as HomeBean.TitleBean. */
        public static class TitleBeanXXX extends HomeBean.TitleBean {

        }
    }

    public static class NormalBean {
        private TitleBeanXXXX title;

        public TitleBeanXXXX getTitle() {
            return title;
        }

        /** The title bar of the page, as HomeBean.TitleBean. */
        public static class TitleBeanXXXX extends HomeBean.TitleBean {

        }
    }
}
