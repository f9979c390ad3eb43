package com.zalvafen.video.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * The free products kept in the content provider's FreeProductId table.
 */
public final class FreeProductDao {

    public static final Uri CONTENT_URI = Uri.parse("content://" + DBProvider.AUTHORITY + "/" + DBProvider.FREE_PRODUCT_ID_TABLE);

    private FreeProductDao() {
    }

    /** Stores the "productId" and "productName" of the bundle. */
    public static void insert(Context context, Bundle bundle) {
        ContentValues values = new ContentValues();
        values.put("freeProductId", bundle.getString("productId"));
        values.put("title", bundle.getString("productName"));
        context.getContentResolver().insert(CONTENT_URI, values);
    }
}
