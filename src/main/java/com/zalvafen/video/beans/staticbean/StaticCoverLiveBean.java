/*
 * Live picture bean that adds a separate click target for its cover image on top of
 * StaticLiveBean: product id, content id, click type and click parameter, each with a plain getter
 * and setter.
 */
package com.zalvafen.video.beans.staticbean;

/**
 * 带点击事件的直播图片
 */
public class StaticCoverLiveBean extends StaticLiveBean {


    private String coverproductId;

    private String covercontentId;

    /**
     * Starts at -1 instead of 0, so an unset type stays apart from every non-negative type value.
     */
    private int coverclickType = -1;

    private String coverclickParam;

    public String getCoverproductId() {
        return coverproductId;
    }

    public void setCoverproductId(String coverproductId) {
        this.coverproductId = coverproductId;
    }

    public String getCovercontentId() {
        return covercontentId;
    }

    public void setCovercontentId(String covercontentId) {
        this.covercontentId = covercontentId;
    }

    public int getCoverclickType() {
        return coverclickType;
    }

    public void setCoverclickType(int coverclickType) {
        this.coverclickType = coverclickType;
    }

    public String getCoverclickParam() {
        return coverclickParam;
    }

    public void setCoverclickParam(String coverclickParam) {
        this.coverclickParam = coverclickParam;
    }

}
