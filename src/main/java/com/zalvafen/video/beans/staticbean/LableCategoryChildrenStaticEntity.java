package com.zalvafen.video.beans.staticbean;

/**
 * A labelled area of categories, each with its children.
 *
 * @param <G> type of the categories
 * @param <C> type of the children
 */
public class LableCategoryChildrenStaticEntity<L, K, M, T, G, C> extends LableStaticArea<L, K, M, T> {
    private G categorys;
    private C children;

    public G getCategorys() {
        return categorys;
    }

    public C getChildren() {
        return children;
    }
}
