package com.zalvafen.video.beans;

public class LiveInteractTab extends BasicLiveInteractTab {
    private String clickParm;
    private int areaCode;
    private String areaLable;
    private Status status = Status.PENDING; // a new tab loads its content when first shown
    private BaseEntity bindData;
    private int refreshType;
    private int msgNum;
    private String content;
    private int seachType;
    private String liveId;
    private String liveTitle;
    private String id;
    private String siteFolderId;
    private String[] activityids;
    private boolean needLoad = true; // and binds its list the first time it is loaded
    private String contenttype;
    private String areaFilter;

    public void setClickParm(String clickParm) {
        this.clickParm = clickParm;
    }

    /** Same as setClickParm, for a numeric parameter (an area type). */
    public void setClickParm(int clickParm) {
        this.clickParm = String.valueOf(clickParm);
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaLable() {
        return areaLable;
    }

    public void setAreaLable(String areaLable) {
        this.areaLable = areaLable;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public BaseEntity getBindData() {
        return bindData;
    }

    public void setBindData(BaseEntity bindData) {
        this.bindData = bindData;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSeachType(int seachType) {
        this.seachType = seachType;
    }

    public int getSeachType() {
        return seachType;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSiteFolderId() {
        return siteFolderId;
    }

    public void setSiteFolderId(String siteFolderId) {
        this.siteFolderId = siteFolderId;
    }

    public String[] getActivityids() {
        return activityids;
    }

    public void setActivityids(String[] activityids) {
        this.activityids = activityids;
    }

    public boolean isNeedLoad() {
        return needLoad;
    }

    public void setNeedLoad(boolean needLoad) {
        this.needLoad = needLoad;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    /** A search tab's filter, as query text (e.g. "&categoryId=0"), in place of an area type. */
    public void setAreaType(String areaFilter) {
        this.areaFilter = areaFilter;
    }

    /** A search tab's filter is its click parameters (the query its result page sends). */
    @Override
    public String getClickParams() {
        return areaFilter != null ? areaFilter : super.getClickParams();
    }

    /** Loading state of a tab's content. */
    public enum Status {
        PENDING, RUNNING, COMPLETED, NONEEDREFRESHING
    }
}

