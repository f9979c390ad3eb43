package com.zalvafen.video.beans.staticbean;

/**
 * The head of a labelled area of a static page: its area code, its label (title item), the link
 * and "more" items beside the label, and its tags.
 *
 * @param <L> type of the label
 * @param <K> type of the link
 * @param <M> type of the "more" item
 * @param <T> type of the tags
 */
public class LableStaticArea<L, K, M, T> {
    protected int areaCode;
    protected L label;
    protected K link;
    protected M more;
    protected T tags;

    public int getAreaCode() {
        return areaCode;
    }

    public L getLabel() {
        return label;
    }

    public void setLabel(L label) {
        this.label = label;
    }

    public K getLink() {
        return link;
    }

    public M getMore() {
        return more;
    }

    public void setMore(M more) {
        this.more = more;
    }

    public T getTags() {
        return tags;
    }
}
