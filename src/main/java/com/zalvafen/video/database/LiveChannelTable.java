/*
 * Static helpers that read and write live-channel rows through a ContentResolver at CONTENT_URI,
 * so callers work with Bundles and beans rather than SQL. Rows go in from a Bundle keyed by the
 * column-name constants. They come back out either as ProgramVideo objects for a full listing, or
 * as small Bundles and single strings for lookups by title or live id. No state is kept between
 * calls; each query opens its own cursor and closes it before returning.
 */
package com.zalvafen.video.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;

import com.zalvafen.video.beans.ProgramEntity.ProgramVideoBean.ProgramVideo;
import com.zalvafen.video.utils.LogUtil;

import java.util.ArrayList;

public class LiveChannelTable implements BaseColumns {

    //table name
    public final static String TABLE_NAME = "LiveChannels";

    /**
     * Column named id, separate from the _id column inherited from BaseColumns.
     */
    public final static String COLUMN_ID = "id";

    /**
     * content id
     */
    public final static String COLUMN_LIVE_ID = "liveId";
    public final static String COLUMN_FREE_LIVE_ID = "freeliveId";
    public final static String COLUMN_LIVE_CATEGORY_ID = "liveCategoryId";

    public final static String COLUMN_COVER = "cover";

    public final static String COLUMN_TITLE = "title";

    public final static String COLUMN_LIVE_CATEGORY_NAME = "liveCategoryName";

    public final static String COLUMN_ICON_INDEX = "iconindex";

    public final static String SORT_ORDER = COLUMN_ID + " ASC";

    /**
     * MIME types are built from the platform cursor base types with the table name appended, for
     * example vnd.android.cursor.item/LiveChannels.
     */
    public final static String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/" + TABLE_NAME;

    public final static String CONTENT_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/" + TABLE_NAME;

    /**
     * Every method here reaches the provider through this URI, with the table name as its last
     * path segment, so renaming the table also changes the URI.
     */
    public final static Uri CONTENT_URI = Uri.parse("content://com.zalvafen.video.provider.RichMediaProvider/" + TABLE_NAME);

    /**
     * Copies seven values from the bundle, using the column names as keys. A string missing from
     * the bundle is stored as null, and a missing icon index as 0, because Bundle.getInt defaults
     * to 0.
     */
    public static int insertChannel(Context context, Bundle bundle) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_LIVE_CATEGORY_ID, bundle.getString(COLUMN_LIVE_CATEGORY_ID));
        cv.put(COLUMN_LIVE_ID, bundle.getString(COLUMN_LIVE_ID));
        cv.put(COLUMN_COVER, bundle.getString(COLUMN_COVER));
        cv.put(COLUMN_TITLE, bundle.getString(COLUMN_TITLE));
        cv.put(COLUMN_LIVE_CATEGORY_NAME, bundle.getString(COLUMN_LIVE_CATEGORY_NAME));
        cv.put(COLUMN_FREE_LIVE_ID, bundle.getString(COLUMN_FREE_LIVE_ID));
        cv.put(COLUMN_ICON_INDEX, bundle.getInt(COLUMN_ICON_INDEX));

        LogUtil.info(TABLE_NAME, "bundle-->" + bundle.toString());
        return contentResolver.insert(CONTENT_URI, cv) == null ? 1 : 0;
    }

    /**
     * Builds one ProgramVideo per row, in the provider's default order since no sort order is
     * passed. Returns an empty list when the cursor is null or has no rows. Returns null if the
     * query itself throws, because the list is only created after the query returns.
     */
    public static ArrayList<ProgramVideo> queryAllChannels(Context context) {
        ArrayList<ProgramVideo> channels = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor c = null;
        try {
            c = resolver.query(CONTENT_URI, null, null, null, null);
            channels = new ArrayList<ProgramVideo>();
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    ProgramVideo channel = new ProgramVideo();
                    // Category id is read as an int here, while queryChannelByTitle reads the same
                    // column as a string.
                    channel.setLiveCategoryId(c.getInt(c.getColumnIndex(COLUMN_LIVE_CATEGORY_ID)));
                    channel.setContentId(c.getString(c.getColumnIndex(COLUMN_LIVE_ID)));
                    channel.setFreeLiveId(c.getString(c.getColumnIndex(COLUMN_FREE_LIVE_ID)));
                    channel.setCover(c.getString(c.getColumnIndex(COLUMN_COVER)));
                    channel.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
                    channel.setCategoryName(c.getString(c.getColumnIndex(COLUMN_LIVE_CATEGORY_NAME)));
                    channel.setIconindex(c.getInt(c.getColumnIndex(COLUMN_ICON_INDEX)));
                    // The position tag cycles from 0 to 3 by row position: rows 0, 1, 4 and 5 get
                    // tags 0, 1, 0 and 1.
                    channel.setPositionTag(c.getPosition()%4);
                    channels.add(channel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on both the normal path and the exception path.
            if (c != null) {
                c.close();
            }
        }


        return channels;
    }

    /**
     * Passing no selection removes every channel row; the return value is the row count the
     * provider reports.
     */
    public static int deleteAllChannels(Context context) {
        LogUtil.info(TABLE_NAME, "delChannels");
        ContentResolver resolver = context.getContentResolver();
        return resolver.delete(CONTENT_URI, null, null);
    }


    /**
     * String.valueOf turns a null title into the text "null", which is then matched as an ordinary
     * value. Every matching row overwrites the same four keys, so when titles repeat the last row
     * wins, and with no match the bundle is empty. The keys are contentId, cname, categoryId and
     * freeliveId, not the column names.
     */
    public static Bundle queryChannelByTitle(Context context, String title) {
        Cursor c = context.getContentResolver().query(CONTENT_URI, new String[]{COLUMN_TITLE, COLUMN_LIVE_ID, COLUMN_LIVE_CATEGORY_NAME, COLUMN_LIVE_CATEGORY_ID, COLUMN_FREE_LIVE_ID}, COLUMN_TITLE + "= ?", new String[]{String.valueOf(title)}, null);
        Bundle bundle = new Bundle();
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                try {
                    c.getString(c.getColumnIndex(COLUMN_TITLE));
                    bundle.putString("contentId", c.getString(c.getColumnIndex(COLUMN_LIVE_ID)));
                    bundle.putString("cname", c.getString(c.getColumnIndex(COLUMN_LIVE_CATEGORY_NAME)));
                    bundle.putString("categoryId", c.getString(c.getColumnIndex(COLUMN_LIVE_CATEGORY_ID)));
                    bundle.putString("freeliveId", c.getString(c.getColumnIndex(COLUMN_FREE_LIVE_ID)));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (c != null) {
            c.close();
        }
        return bundle;
    }

    /**
     * Only the first row with the given live id is read, returned under the keys cover and
     * liveName; the bundle stays empty when nothing matches.
     */
    public static Bundle queryCoverAndTitleByLiveId(Context context, String liveId) {

        ContentResolver contentResolver = context.getContentResolver();
        Bundle res = new Bundle();
        Cursor cursor =contentResolver.query(CONTENT_URI,new String[]{COLUMN_COVER,COLUMN_TITLE}, COLUMN_LIVE_ID+"= ?",new String[]{String.valueOf(liveId)},null);
        if (cursor!=null&&cursor.moveToFirst()){
            try{
                res.putString("cover",cursor.getString(cursor.getColumnIndex(COLUMN_COVER)));
                res.putString("liveName",cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(cursor!=null){
            cursor.close();
        }
        return res;
    }

    /**
     * Returns the free live id of the first row with this live id, or null when there is no match
     * or reading the column throws.
     */
    public static String queryFreeLiveIdByLiveId(Context context,String liveId){
        String freeLiveId=null;
        ContentResolver resolver=context.getContentResolver();
        Cursor cursor=resolver.query(CONTENT_URI,new String[]{COLUMN_FREE_LIVE_ID},COLUMN_LIVE_ID+"= ?",new String[]{String.valueOf(liveId)},null);
        if(cursor!=null&&cursor.moveToFirst()){
            try{
                freeLiveId=cursor.getString(cursor.getColumnIndex(COLUMN_FREE_LIVE_ID));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        if(cursor!=null){
            cursor.close();
        }
        return freeLiveId;
    }
}
