package com.zalvafen.video.beans.staticbean;

/**
 * A labelled area of categories shown in columns.
 *
 * @param <G> type of the categories
 * @param <C> type of the columns
 */
public class LableCategoryColumnStaticEntity<L, K, M, T, G, C> extends LableStaticArea<L, K, M, T> {
    private G categorys;
    private C columns;

    public G getCategorys() {
        return categorys;
    }

    public C getColumns() {
        return columns;
    }
}
