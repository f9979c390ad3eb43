package com.zalvafen.video.beans;

import com.zalvafen.video.beans.staticbean.StaticClick;

import java.util.ArrayList;

/**
 * The tabs of a detail or live page. The server sends them with the page; without that, a detail
 * page builds its default tabs from the kind of content it shows (the clickParam of its click).
 */
public class NewLiveInteractNavigation {
    /** areaType of the tabs of a detail page, as VideoDetailPagerTabAdapter.AreaType reads them. */
    private static final int AREA_EPISODE = 100;
    private static final int AREA_DETAIL = 101;
    private static final int AREA_RELATED = 102;
    private static final int AREA_COMMENT = 106;
    private int areaCode;
    private RecommendData lable;
    private RecommendData link;
    private RecommendData more;
    private ArrayList<NewLiveInteractNavigation.LiveInteractNewTab> tabs;
    private NewLiveInteractNavigation.VideoDetailParam videoDetailParm;

    public NewLiveInteractNavigation() {
    }

    /**
     * The default tabs of a detail page: series and columns open on their episodes, live and
     * look-back programmes have no related list, and every page has its detail and comments.
     */
    public NewLiveInteractNavigation(int clickParam) {
        tabs = new ArrayList<LiveInteractNewTab>();
        switch (clickParam) {
            case StaticClick.CLICK_PARAM_DETAIL_TELEPLAY:
            case StaticClick.CLICK_PARAM_DETAIL_COLUMN:
                tabs.add(new LiveInteractNewTab("\u5267\u96c6", AREA_EPISODE, clickParam));
                tabs.add(new LiveInteractNewTab("\u8be6\u60c5", AREA_DETAIL, clickParam));
                tabs.add(new LiveInteractNewTab("\u76f8\u5173", AREA_RELATED, clickParam));
                break;
            case StaticClick.CLICK_PARAM_DETAIL_LIVE:
            case StaticClick.CLICK_PARAM_DETAIL_BACK:
                tabs.add(new LiveInteractNewTab("\u8be6\u60c5", AREA_DETAIL, clickParam));
                break;
            default:
                tabs.add(new LiveInteractNewTab("\u8be6\u60c5", AREA_DETAIL, clickParam));
                tabs.add(new LiveInteractNewTab("\u76f8\u5173", AREA_RELATED, clickParam));
                break;
        }
        tabs.add(new LiveInteractNewTab("\u8bc4\u8bba", AREA_COMMENT, clickParam));
    }

    public int getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    /** The title item of the navigation. */
    public RecommendData getLable() {
        return lable;
    }

    public RecommendData getLink() {
        return link;
    }

    public RecommendData getMore() {
        return more;
    }

    public ArrayList<NewLiveInteractNavigation.LiveInteractNewTab> getTabs() {
        return tabs;
    }

    public void setTabs(ArrayList<NewLiveInteractNavigation.LiveInteractNewTab> tabs) {
        this.tabs = tabs;
    }

    public void setVideoDetailParm(NewLiveInteractNavigation.VideoDetailParam videoDetailParm) {
        this.videoDetailParm = videoDetailParm;
    }

    public static class LiveInteractNewTab extends BasicLiveInteractTab {
        private String clickParam;
        private LiveInteractTab.Status status;
        private ResponseInfo bindData;
        private int refreshType;
        private boolean needLoad;

        public LiveInteractNewTab() {
        }

        LiveInteractNewTab(String name, int areaType, int clickParam) {
            setName(name);
            setAreaType(areaType);
            this.clickParam = String.valueOf(clickParam);
            this.status = LiveInteractTab.Status.PENDING;
            this.needLoad = true;
        }

        public String getClickParam() {
            return clickParam;
        }

        public void setClickParam(int clickParam) {
            this.clickParam = String.valueOf(clickParam);
        }

        public LiveInteractTab.Status getStatus() {
            return status;
        }

        public void setStatus(LiveInteractTab.Status status) {
            this.status = status;
        }

        public ResponseInfo getBindData() {
            return bindData;
        }

        public void setBindData(ResponseInfo bindData) {
            this.bindData = bindData;
        }

        public int getRefreshType() {
            return refreshType;
        }

        public void setRefreshType(int refreshType) {
            this.refreshType = refreshType;
        }

        public boolean isNeedLoad() {
            return needLoad;
        }

        public void setNeedLoad(boolean needLoad) {
            this.needLoad = needLoad;
        }
    }

    public static class VideoDetailParam {
        private String contenid;
        private String recommendid;
        private String contentType;
        private String productId;

        public String getcontentId() {
            return contenid;
        }

        public String getRecommendid() {
            return recommendid;
        }

        public String getContentType() {
            return contentType;
        }

        public String getProductId() {
            return productId;
        }
    }
}

