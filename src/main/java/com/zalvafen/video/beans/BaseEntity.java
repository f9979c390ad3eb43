package com.zalvafen.video.beans;

import java.util.ArrayList;

/**
 * A server reply whose payload comes under "info" or "commentList" (as in ResponseInfo) or under
 * "data". Replies that lead somewhere (hot words, banners) also carry a click target and its
 * titles; some lists carry extra recommendations and title tabs, and sign-up replies the user's
 * uuid.
 */
public class BaseEntity<T> extends ResponseInfo<T> {
    private static final long serialVersionUID = 1L;
    private T data;
    private ArrayList<RecommendData> extraData;
    private ArrayList<InfoTitle> titleInfo;
    private String uuid;
    private int clickType;
    private String clickParam;
    private int openType;
    private String recommendid;
    private String contentId;
    private String parentId;
    private String title;
    private String name;
    private String cover;

    public T getData() {
        return data;
    }

    public ArrayList<RecommendData> getExtraData() {
        return extraData;
    }

    public void setTitleInfo(ArrayList<InfoTitle> titleInfo) {
        this.titleInfo = titleInfo;
    }

    public String getUuid() {
        return uuid;
    }

    public int getClickType() {
        return clickType;
    }

    public String getClickParam() {
        return clickParam;
    }

    public int getOpenType() {
        return openType;
    }

    public String getRecommendid() {
        return recommendid;
    }

    public String getContentId() {
        return contentId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
