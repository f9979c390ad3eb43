package com.zalvafen.video.beans.staticbean;

/**
 * A trailer of a programme; trailers sort by their series number.
 */
public class PrevueBean implements Comparable<PrevueBean> {
    private String contentId;
    private int seriesId;

    public String getContentId() {
        return contentId;
    }

    public int getSeriesId() {
        return seriesId;
    }

    @Override
    public int compareTo(PrevueBean other) {
        return seriesId < other.seriesId ? -1 : (seriesId == other.seriesId ? 0 : 1);
    }
}
