package com.zalvafen.video.beans.staticbean;

/**
 * A labelled category area of the recommendation page, its data being the category's items.
 */
public class LableRecommendCategoryStaticEntity<L, K, M, T, D> extends LableDataStaticEntity<L, K, M, T, D> {
    private D children;

    /** The category's sub-areas, each with its items. */
    public D getChildren() {
        return children;
    }
}
