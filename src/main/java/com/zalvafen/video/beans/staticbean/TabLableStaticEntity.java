package com.zalvafen.video.beans.staticbean;

/**
 * An area of tabs with its label, link, "more" item and tags.
 *
 * @param <B> type of the tabs
 */
public class TabLableStaticEntity<B, L, K, M, T> extends LableStaticArea<L, K, M, T> {
    private B tabs;

    public B getTabs() {
        return tabs;
    }
}
