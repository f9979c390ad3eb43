package com.zalvafen.video.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * The free live programmes kept in the content provider's FreeLiveId table: each row maps a
 * live id to the free live id it plays by.
 */
public final class LiveProgramDao {

    public static final Uri CONTENT_URI = Uri.parse("content://" + DBProvider.AUTHORITY + "/" + DBProvider.FREE_LIVE_ID_TABLE);

    private LiveProgramDao() {
    }

    /** Stores the "liveId", "freeliveId" and "title" of the bundle. */
    public static void insert(Context context, Bundle bundle) {
        ContentValues values = new ContentValues();
        values.put("liveId", bundle.getString("liveId"));
        values.put("freeliveId", bundle.getString("freeliveId"));
        values.put("title", bundle.getString("title"));
        context.getContentResolver().insert(CONTENT_URI, values);
    }

    public static void clear(Context context) {
        context.getContentResolver().delete(CONTENT_URI, null, null);
    }
}
