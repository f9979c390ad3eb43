package com.zalvafen.video.beans.staticbean;

import com.zalvafen.video.beans.RecommendData;

import java.util.List;

/**
 * A labelled area whose data items are grouped into children (sub-areas), with its subtitles,
 * bottom buttons and "change batch" items.
 *
 * @param <C> type of the children
 */
public class LableDataChildrenStaticEntity<L, K, M, T, D, C> extends LableDataStaticEntity<L, K, M, T, D> {
    private C children;
    private T subtitlelist;
    private int isAd;
    private List<RecommendData> bottomClick;
    private List<RecommendData> changeBat;

    public C getChildren() {
        return children;
    }

    public T getSubtitlelist() {
        return subtitlelist;
    }

    public int getIsAd() {
        return isAd;
    }

    public List<RecommendData> getBottomClick() {
        return bottomClick;
    }

    public List<RecommendData> getChangeBat() {
        return changeBat;
    }
}
