package com.zalvafen.video.database;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.zalvafen.video.beans.staticbean.FreeProdut;

/**
 * The products whose content is free to watch, loaded at start.
 */
public class ContentDao extends BaseDao<FreeProdut.Product> {

    public ContentDao(OrmLiteSqliteOpenHelper helper) {
        super(helper, FreeProdut.Product.class);
    }

    /** True when productId is one of the free products. */
    public boolean hasProduct(String productId) {
        return productId != null && findEq("productId", productId) != null;
    }
}
