/*
 * Static helpers that store and read live schedule rows through a ContentResolver at CONTENT_URI.
 * insertSchedules writes each LiveScheduleInfo as its own row keyed by its content id.
 * queryProgramByLiveId gathers all rows for one live id back into LiveScheduleInfo objects wrapped
 * in a LiveProgramEntity. queryStartTimeByLiveId reads just the start time of the first match, and
 * deleteAllSchedules clears the table. Nothing is cached between calls; each query opens and
 * closes its own cursor.
 */
package com.zalvafen.video.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.zalvafen.video.beans.LiveProgramEntity;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.utils.LogUtil;

import java.util.ArrayList;

public class LiveScheduleTable implements BaseColumns {

    //table name
    public final static String TABLE_NAME = "LiveSchedule";


    /**
     * Column named id, distinct from the _id column inherited from BaseColumns.
     */
    public final static String COLUMN_ID = "id";


    public final static String COLUMN_LIVE_ID = "liveId";

    public final static String COLUMN_PID = "pid";

    public final static String COLUMN_DURATION = "duration";

    public final static String COLUMN_TITLE = "title";

    public final static String COLUMN_START_TIME = "startTime";

    public final static String COLUMN_END_TIME = "endTime";


    /**
     * The record, edit and state columns are read back as ints by queryProgramByLiveId.
     */
    public final static String COLUMN_IS_RECORD = "isrecord";
    public final static String COLUMN_IS_EDIT = "isedit";
    public final static String COLUMN_STATE = "state";
    public final static String COLUMN_PRODUCT_ID = "productid";




    public final static String COLUMN_PRODUCT_TAG = "productTag";
    public final static String COLUMN_IMG_M4 = "imgM4";
    public final static String COLUMN_TV_DURATION = "tvDuration";
    public final static String COLUMN_SELECTED = "selected";
    public final static String COLUMN_LIVE_NAME = "liveName";
    public final static String COLUMN_MESSAGE_ID = "messageId";
    public final static String COLUMN_MESSAGE_NAME = "messageName";
    public final static String COLUMN_LOTTERY_ID = "lotteryId";
    public final static String COLUMN_LOTTERY_NAME = "lotteryName";
    public final static String COLUMN_ACTIVITY_ID="activityId";
    public final static String COLUMN_ACTIVITY_NAME="activityName";





    public final static String SORT_ORDER = COLUMN_ID + " ASC";

    /**
     * MIME types are built from the platform cursor base types with the table name appended.
     */
    public final static String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/" + TABLE_NAME;

    public final static String CONTENT_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/" + TABLE_NAME;

    /**
     * Same provider authority as the channel table, with LiveSchedule as the path segment.
     */
    public final static Uri CONTENT_URI = Uri.parse("content://com.zalvafen.video.provider.RichMediaProvider/" + TABLE_NAME);


    /**
     * Issues one insert call per list element, in list order, so n schedules cost n provider calls
     * and an empty list writes nothing. Fourteen fields are copied; the tv-duration, message,
     * lottery and activity columns are not set by this method.
     */
    public static void insertSchedules(Context context, ArrayList<LiveScheduleInfo> liveschedules) {
        ContentResolver cResolver = context.getContentResolver();
        for (int i = 0; i < liveschedules.size(); ++i) {
            ContentValues cv = new ContentValues();
            // The content id is stored in the liveId column, which is the key both query methods
            // filter on.
            cv.put(COLUMN_LIVE_ID, liveschedules.get(i).getContentId());
            cv.put(COLUMN_PID, liveschedules.get(i).getpId());
            cv.put(COLUMN_DURATION, liveschedules.get(i).getDuration());
            cv.put(COLUMN_TITLE, liveschedules.get(i).getTitle());
            cv.put(COLUMN_START_TIME, liveschedules.get(i).getStartTime());
            cv.put(COLUMN_END_TIME, liveschedules.get(i).getEndTime());

            cv.put(COLUMN_IS_RECORD, liveschedules.get(i).getIsrecord());

            cv.put(COLUMN_IS_EDIT, liveschedules.get(i).getIsedit());
            cv.put(COLUMN_STATE, liveschedules.get(i).getState());
            cv.put(COLUMN_PRODUCT_ID, liveschedules.get(i).getProductid());

            cv.put(COLUMN_PRODUCT_TAG, liveschedules.get(i).getProductTag());
            cv.put(COLUMN_IMG_M4, liveschedules.get(i).getImgM4());
            cv.put(COLUMN_SELECTED, liveschedules.get(i).getSelected());
            cv.put(COLUMN_LIVE_NAME, liveschedules.get(i).getLiveName());
            cResolver.insert(CONTENT_URI, cv);
            LogUtil.info(TABLE_NAME, "setlivename-->" + liveschedules.get(i).getTitle());

        }
    }

    /**
     * Returns the start time of the first row whose liveId equals liveid, or null when nothing
     * matches or the query throws. A null liveid is matched as the text "null".
     */
    public static String queryStartTimeByLiveId(final Context context, final String liveid) {
        String starttime = null;
        Cursor c = null;
        ContentResolver cResolver = context.getContentResolver();
        try {
            c = cResolver.query(CONTENT_URI, new String[]{COLUMN_START_TIME},
                    COLUMN_LIVE_ID + " = ?", new String[]{String.valueOf(liveid)}, null);
            // On a fresh cursor, moveToNext moves to the first row, so only that row is read even
            // if several rows match.
            if (c != null && c.getCount() > 0 && c.moveToNext()) {
                starttime = c.getString(c.getColumnIndex(COLUMN_START_TIME));
                LogUtil.info(TABLE_NAME, c.getString(c.getColumnIndex(COLUMN_START_TIME)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return starttime;
    }

    /**
     * Returns null only when the query throws before the entity is created. With no matching rows
     * it returns an empty entity whose program list and live id are left unset. Rows arrive in the
     * provider's default order, since no sort order is passed.
     */
    public static LiveProgramEntity queryProgramByLiveId(Context context,
                                                         String contentId) {
        LiveProgramEntity program = null;
        ContentResolver cResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cResolver.query(CONTENT_URI, null, COLUMN_LIVE_ID
                    + " = ?", new String[]{String.valueOf(contentId)}, null);
            ArrayList<LiveScheduleInfo> programs = new ArrayList<LiveScheduleInfo>();
            program = new LiveProgramEntity();
            if (cursor != null && cursor.getCount() > 0) {
                // i counts the rows already added, so add(i, item) always appends at the end and
                // keeps cursor order.
                int i = 0;
                while (cursor.moveToNext()) {

                    LiveScheduleInfo item = new LiveScheduleInfo();
                    item.setDuration(cursor.getString(cursor
                            .getColumnIndex(COLUMN_DURATION)));
                    item.setEndTime(cursor.getString(cursor
                            .getColumnIndex(COLUMN_END_TIME)));
                    item.setImgM4(cursor.getString(cursor
                            .getColumnIndex(COLUMN_IMG_M4)));
                    // Edit, record and state are read with getInt; every other field is read with
                    // getString.
                    item.setIsedit(cursor.getInt(cursor
                            .getColumnIndex(COLUMN_IS_EDIT)));
                    item.setIsrecord(cursor.getInt(cursor
                            .getColumnIndex(COLUMN_IS_RECORD)));
                    item.setContentId(cursor.getString(cursor
                            .getColumnIndex(COLUMN_LIVE_ID)));
                    item.setLiveName(cursor.getString(cursor
                            .getColumnIndex(COLUMN_LIVE_NAME)));
                    item.setpId(cursor.getString(cursor
                            .getColumnIndex(COLUMN_PID)));
                    item.setProductid(cursor.getString(cursor
                            .getColumnIndex(COLUMN_PRODUCT_ID)));
                    item.setProductTag(cursor.getString(cursor
                            .getColumnIndex(COLUMN_PRODUCT_TAG)));
                    item.setSelected(cursor.getString(cursor
                            .getColumnIndex(COLUMN_SELECTED)));
                    item.setStartTime(cursor.getString(cursor
                            .getColumnIndex(COLUMN_START_TIME)));
                    item.setState(cursor.getInt(cursor
                            .getColumnIndex(COLUMN_STATE)));
                    item.setTitle(cursor.getString(cursor
                            .getColumnIndex(COLUMN_TITLE)));
                    programs.add(i, item);
                    LogUtil.info(TABLE_NAME, "getlivename-->"
                            + item.getTitle());
                    i++;
                }
                // The list and live id are set only when at least one row matched, after the loop
                // has filled the list.
                program.setPrograms(programs);
                program.setLiveid(contentId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after an exception, so the cursor is closed before
            // returning.
            if (cursor != null) {
                cursor.close();
            }
        }
        return program;
    }

    /**
     * With no selection every schedule row is removed; the method returns the count the provider
     * reports.
     */
    public static int deleteAllSchedules(Context context) {

        ContentResolver resolver = context.getContentResolver();
        return resolver.delete(CONTENT_URI, null, null);
    }


}
