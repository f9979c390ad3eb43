package com.zalvafen.video.beans.staticbean;

/**
 * A labelled area with its data items, and the settings for the recommendation engine: whether
 * the area is filled by it, the parameter to send, and how many items show.
 *
 * @param <D> type of the data
 */
public class LableDataStaticEntity<L, K, M, T, D> extends LableStaticArea<L, K, M, T> {
    protected D data;
    private int autoRecommend;
    private String recommendParam;
    private int visibleTotal;
    private String title;
    private String cover;

    public D getData() {
        return data;
    }

    public int getAutoRecommend() {
        return autoRecommend;
    }

    public String getRecommendParam() {
        return recommendParam;
    }

    public int getVisibleTotal() {
        return visibleTotal;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
