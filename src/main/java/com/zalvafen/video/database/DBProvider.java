/*
 * Exposes one SQLite database through an Android ContentProvider, so the app's download, history,
 * message, homepage-cache and live-channel records can be read and written by URI. A static
 * UriMatcher maps each table name, and each table name followed by a numeric id, to an integer
 * code. The delete, getType, insert, query and update methods all switch on that code to pick the
 * table and, for id URIs, build a WHERE clause from the second path segment. The private
 * DatabaseHelper owns the schema and opens the database file lazily: onCreate only constructs it,
 * and each data method then asks it for a readable or writable handle. A successful insert and
 * every delete broadcast a change through the ContentResolver, and query registers its cursor for
 * those broadcasts.
 */
package com.zalvafen.video.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.zalvafen.video.utils.LogUtil;

public class DBProvider extends ContentProvider
{

	private static final String TAG = "DBProvider";
	private static final String DATABASE_NAME = "richmedia.db";
	/**
	 * SQLiteOpenHelper compares this number with the version stored in the database file. Raising
	 * it makes DatabaseHelper.onUpgrade run the next time an existing file is opened.
	 */
	private static final int DATABASE_VERSION = 9;
	// Code for the downloads table
	private static final int DOWNLOADS_DIR_CODE = 1;
	/**
	 * Each table has a directory code and an item code one higher, for example 1 and 2 here. All
	 * codes must stay distinct from each other and from UriMatcher.NO_MATCH, or two URIs would
	 * land in the same switch case.
	 */
	private static final int DOWNLOADS_ITEM_CODE = 2;
	// Code for the history table
	private static final int HISTORY_DIR_CODE = 21;
	private static final int HISTORY_ITEM_CODE = 22;
	// Code for the titleitem table
	private static final int TITLE_ITEM_DIR_CODE = 51;
	private static final int TITLE_ITEM_ITEM_CODE = 52;
	// Code for the feedback table
	private static final int FEEDBACK_DIR_CODE = 61;
	private static final int FEEDBACK_ITEM_CODE = 62;

	// Code for the message table
	private static final int MESSAGE_DIR_CODE = 71;
	private static final int MESSAGE_ITEM_CODE = 72;
	// Code for the homepagecachebean table
	private static final int HOMEPAGE_BEAN_DIR_CODE = 81;
	private static final int HOMEPAGE_BEAN_ITEM_CODE = 82;
	
	/**
	 * Paired like the other tables: 91 matches the bare table path and 92 matches the path with a
	 * numeric id.
	 */
	private static final int HOMEPAGE_CHILD_DIR_CODE = 91;
	private static final int HOMEPAGE_CHILD_ITEM_CODE = 92;

	// Code for the livechannels table
	private static final int LIVE_CHANNELS_DIR_CODE = 101;
	private static final int LIVE_CHANNELS_ITEM_CODE = 102;

	// Code for the liveschedule table
	private static final int LIVE_SCHEDULE_DIR_CODE = 111;
	private static final int LIVE_SCHEDULE_ITEM_CODE = 112;

	// Code for the freelive table
	private static final int FREE_LIVE_ID_DIR_CODE = 121;
	private static final int FREE_LIVE_ID_ITEM_CODE = 122;

	// Code for the freeproduct table
	private static final int FREE_PRODUCT_ID_DIR_CODE = 131;
	private static final int FREE_PRODUCT_ID_ITEM_CODE = 132;
	
	/**
	 * A provider URI is this authority followed by a table name and, optionally, a numeric id, so
	 * path segment 0 is always the table and segment 1 the id.
	 */
	public static final String AUTHORITY = "com.zalvafen.video.provider."
			+ "RichMediaProvider";
	/**
	 * Unlike the other table names, this one is private, so other classes reach the history table
	 * only through URIs built from the literal string.
	 */
	private static final String HISTORY_TABLE = "history";
	public static final String DOWNLOADS_TABLE = "downloads";

	public static final String TITLE_ITEM_TABLE = "titleitem";

	public static final String FEEDBACK_TABLE = "feedback";

	public static final String HOMEPAGE_BEAN_TABLE = "homepagecachebean";
	
	public static final String HOMEPAGE_CHILD_TABLE = "homepagecachechild";

	public static final String MESSAGE_TABLE = "message";

	/**
	 * These mixed-case names serve both as SQL table names and as the suffix of the MIME types
	 * returned by getType, so renaming one means changing both.
	 */
	public static final String LIVE_CHANNELS_TABLE = "LiveChannels";

	public static final String LIVE_SCHEDULE_TABLE = "LiveSchedule";

	public static final String FREE_LIVE_ID_TABLE = "FreeLiveId";

	public static final String FREE_PRODUCT_ID_TABLE = "FreeProductId";

	/**
	 * Starting from NO_MATCH means any URI not registered below yields -1. The switches have no
	 * case for -1, so such a URI falls through them.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);
	/**
	 * Set once in onCreate; every data method depends on it, so none of them may run before the
	 * provider has been created.
	 */
	private DatabaseHelper databaseHelper;

	/**
	 * Registration runs once when the class loads, before any provider instance serves a call, so
	 * the matcher is complete by the time the first URI is matched.
	 */
	static
	{
		URI_MATCHER.addURI(AUTHORITY, HISTORY_TABLE, HISTORY_DIR_CODE);
		// The "#" wildcard matches only a segment made of digits, so an item URI such as
		// history/abc does not match and is treated as unknown.
		URI_MATCHER.addURI(AUTHORITY, HISTORY_TABLE + "/#", HISTORY_ITEM_CODE);
		URI_MATCHER.addURI(AUTHORITY, DOWNLOADS_TABLE, DOWNLOADS_DIR_CODE);
		URI_MATCHER.addURI(AUTHORITY, DOWNLOADS_TABLE + "/#",
				DOWNLOADS_ITEM_CODE);
		URI_MATCHER.addURI(AUTHORITY, TITLE_ITEM_TABLE, TITLE_ITEM_DIR_CODE);
		URI_MATCHER.addURI(AUTHORITY, TITLE_ITEM_TABLE + "/#",
				TITLE_ITEM_ITEM_CODE);
		URI_MATCHER.addURI(AUTHORITY, FEEDBACK_TABLE, FEEDBACK_DIR_CODE);
		URI_MATCHER.addURI(AUTHORITY, FEEDBACK_TABLE + "/#", FEEDBACK_ITEM_CODE);

		URI_MATCHER.addURI(AUTHORITY, MESSAGE_TABLE, MESSAGE_DIR_CODE);
		URI_MATCHER.addURI(AUTHORITY, MESSAGE_TABLE + "/#", MESSAGE_ITEM_CODE);

		URI_MATCHER.addURI(AUTHORITY, HOMEPAGE_BEAN_TABLE,
				HOMEPAGE_BEAN_DIR_CODE);
		URI_MATCHER.addURI(AUTHORITY, HOMEPAGE_BEAN_TABLE + "/#",
				HOMEPAGE_BEAN_ITEM_CODE);
		
		URI_MATCHER.addURI(AUTHORITY, HOMEPAGE_CHILD_TABLE,
				HOMEPAGE_CHILD_DIR_CODE);
		URI_MATCHER.addURI(AUTHORITY, HOMEPAGE_CHILD_TABLE + "/#",
				HOMEPAGE_CHILD_ITEM_CODE);

		URI_MATCHER.addURI(AUTHORITY, LIVE_CHANNELS_TABLE,
				LIVE_CHANNELS_DIR_CODE);
		URI_MATCHER.addURI(AUTHORITY, LIVE_CHANNELS_TABLE + "/#",
				LIVE_CHANNELS_ITEM_CODE);

		URI_MATCHER.addURI(AUTHORITY, LIVE_SCHEDULE_TABLE,
				LIVE_SCHEDULE_DIR_CODE);
		URI_MATCHER.addURI(AUTHORITY, LIVE_SCHEDULE_TABLE + "/#",
				LIVE_SCHEDULE_ITEM_CODE);

		URI_MATCHER.addURI(AUTHORITY, FREE_LIVE_ID_TABLE, FREE_LIVE_ID_DIR_CODE);
		URI_MATCHER.addURI(AUTHORITY, FREE_LIVE_ID_TABLE + "/#",
				FREE_LIVE_ID_ITEM_CODE);

		URI_MATCHER.addURI(AUTHORITY, FREE_PRODUCT_ID_TABLE,
				FREE_PRODUCT_ID_DIR_CODE);
		URI_MATCHER.addURI(AUTHORITY, FREE_PRODUCT_ID_TABLE + "/#",
				FREE_PRODUCT_ID_ITEM_CODE);
	}

	/**
	 * Returns how many rows SQLite removed. Directory URIs pass the caller's selection straight
	 * through, while item URIs ignore it and bind the id segment to a fixed key column that
	 * differs per table.
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int count = 0;
		// Opening the writable database may trigger DatabaseHelper.onCreate or onUpgrade on first
		// use.
		SQLiteDatabase db = this.databaseHelper.getWritableDatabase();

		// An unmatched URI skips every case, so count stays 0, yet the change notification below
		// is still sent for it.
		switch (URI_MATCHER.match(uri))
		{
		case DOWNLOADS_DIR_CODE:
			count = db
					.delete(DOWNLOADS_TABLE, selection, selectionArgs);
			break;
		case DOWNLOADS_ITEM_CODE:
			// Segment 1 is the digits matched by "#"; for example, a URI ending in downloads/17
			// gives "17".
			String downloadsId = uri.getPathSegments().get(1);
			// Downloads items are deleted by contentId, not by _id, so the id in the URI must be
			// the content id; query, by contrast, filters this same URI on _id.
			count = db.delete(DOWNLOADS_TABLE,
					"contentId=?", new String[]
					{ downloadsId });
			break;

		case HISTORY_DIR_CODE:
			count = db.delete(HISTORY_TABLE, selection, selectionArgs);
			break;

		case HISTORY_ITEM_CODE:
			String historyId = uri.getPathSegments().get(1);
			// History items are matched on the context column, the same column insert fills from
			// the URI for an item URI.
			count = db.delete(HISTORY_TABLE, "context=?", new String[]
			{ historyId });
			break;
		case TITLE_ITEM_DIR_CODE:
			count = db.delete(TITLE_ITEM_TABLE, selection, selectionArgs);
			break;
		case TITLE_ITEM_ITEM_CODE:
			String titleid = uri.getPathSegments().get(1);
			count = db.delete(TITLE_ITEM_TABLE, "contentId=?", new String[]
			{ titleid });
			break;
		case MESSAGE_DIR_CODE:
			count = db.delete(MESSAGE_TABLE, selection, selectionArgs);
			break;
		case MESSAGE_ITEM_CODE:
			String messageid = uri.getPathSegments().get(1);
			// The message table has both _id and id columns; delete and update use id, while query
			// filters item URIs on _id.
			count = db.delete(MESSAGE_TABLE, "id=?", new String[]
			{ messageid });
			break;
		case HOMEPAGE_BEAN_DIR_CODE:
			count = db.delete(HOMEPAGE_BEAN_TABLE, selection, selectionArgs);
			break;
		case HOMEPAGE_BEAN_ITEM_CODE:
			String bannerid = uri.getPathSegments().get(1);
			count = db.delete(HOMEPAGE_BEAN_TABLE, "id=?", new String[]
			{ bannerid });
			break;
			
		case HOMEPAGE_CHILD_DIR_CODE:
			count = db.delete(HOMEPAGE_CHILD_TABLE, selection, selectionArgs);
			break;
		case HOMEPAGE_CHILD_ITEM_CODE:
			String childid = uri.getPathSegments().get(1);
			count = db.delete(HOMEPAGE_CHILD_TABLE, "id=?", new String[]
			{ childid });
			break;

		case FEEDBACK_DIR_CODE:
			count = db.delete(FEEDBACK_TABLE, selection, selectionArgs);
			break;
		case FEEDBACK_ITEM_CODE:
			String contentId = uri.getPathSegments().get(1);
			count = db.delete(FEEDBACK_TABLE, "id=?", new String[]
			{ contentId });
			break;
		case LIVE_CHANNELS_DIR_CODE:
			count = db.delete(LIVE_CHANNELS_TABLE, selection, selectionArgs);
			break;
		case LIVE_CHANNELS_ITEM_CODE:
			String LCID = uri.getPathSegments().get(1);
			count = db.delete(LIVE_CHANNELS_TABLE, "id=?", new String[]
			{ LCID });
			break;
		case LIVE_SCHEDULE_DIR_CODE:
			count = db.delete(LIVE_SCHEDULE_TABLE, selection, selectionArgs);
			break;
		case LIVE_SCHEDULE_ITEM_CODE:
			String LSID = uri.getPathSegments().get(1);
			count = db.delete(LIVE_SCHEDULE_TABLE, "id=?", new String[]
			{ LSID });
			break;
		case FREE_LIVE_ID_DIR_CODE:
			count = db.delete(FREE_LIVE_ID_TABLE, selection, selectionArgs);
			break;
		case FREE_LIVE_ID_ITEM_CODE:
			String LFID = uri.getPathSegments().get(1);
			count = db.delete(FREE_LIVE_ID_TABLE, "id=?", new String[]
			{ LFID });
			break;
		case FREE_PRODUCT_ID_DIR_CODE:
			count = db.delete(FREE_PRODUCT_ID_TABLE, selection, selectionArgs);
			break;
		case FREE_PRODUCT_ID_ITEM_CODE:
			String LPID = uri.getPathSegments().get(1);
			count = db.delete(FREE_PRODUCT_ID_TABLE, "id=?", new String[]
			{ LPID });
			break;
		}
		// The database stays open after a delete, so cursors returned by query remain readable.

		getContext().getContentResolver().notifyChange(uri, null);
		// Zero means either that no row matched or that the URI was not recognised.
		return count;
	}

	/**
	 * Maps each registered code to a MIME type string. Directory codes get the
	 * vnd.android.cursor.dir prefix and item codes the vnd.android.cursor.item prefix.
	 */
	public String getType(Uri uri)
	{
		switch (URI_MATCHER.match(uri))
		{
		case DOWNLOADS_DIR_CODE:
			// Only the history and message types carry a vnd.richmedia. segment; the rest use the
			// bare table name after the slash.
			return "vnd.android.cursor.dir/downloads";
		case DOWNLOADS_ITEM_CODE:
			return "vnd.android.cursor.item/downloads";
		case HISTORY_DIR_CODE:
			return "vnd.android.cursor.dir/vnd.richmedia.history";
		case HISTORY_ITEM_CODE:
			return "vnd.android.cursor.item/vnd.richmedia.history";
		case TITLE_ITEM_DIR_CODE:
			return "vnd.android.cursor.dir/titleitem";
		case TITLE_ITEM_ITEM_CODE:
			return "vnd.android.cursor.item/titleitem";
		case MESSAGE_DIR_CODE:
			return "vnd.android.cursor.dir/vnd.richmedia.message";
		case MESSAGE_ITEM_CODE:
			return "vnd.android.cursor.item/vnd.richmedia.message";
		case HOMEPAGE_BEAN_DIR_CODE:
			return "vnd.android.cursor.dir/homepagecachebean";
		case HOMEPAGE_BEAN_ITEM_CODE:
			return "vnd.android.cursor.item/homepagecachebean";
			
		case HOMEPAGE_CHILD_DIR_CODE:
			return "vnd.android.cursor.dir/homepagecachechild";
		case HOMEPAGE_CHILD_ITEM_CODE:
			return "vnd.android.cursor.item/homepagecachechild";
			
		case LIVE_CHANNELS_DIR_CODE:
			return "vnd.android.cursor.dir/LiveChannels";
		case LIVE_CHANNELS_ITEM_CODE:
			return "vnd.android.cursor.item/LiveChannels";
		case LIVE_SCHEDULE_DIR_CODE:
			return "vnd.android.cursor.dir/LiveSchedule";
		case LIVE_SCHEDULE_ITEM_CODE:
			return "vnd.android.cursor.item/LiveSchedule";
		case FREE_LIVE_ID_DIR_CODE:
			return "vnd.android.cursor.dir/FreeLiveId";
		case FREE_LIVE_ID_ITEM_CODE:
			return "vnd.android.cursor.item/FreeLiveId";
		case FREE_PRODUCT_ID_DIR_CODE:
			return "vnd.android.cursor.dir/FreeProductId";
		case FREE_PRODUCT_ID_ITEM_CODE:
			return "vnd.android.cursor.item/FreeProductId";
		}
		// Reached only when no case returned, meaning the URI matched nothing.
		throw new IllegalArgumentException("Unsupported URI: " + uri);
	}

	/**
	 * Returns the caller's URI with the new row id appended, or null when nothing was inserted.
	 * Only directory URIs are handled, plus history item URIs.
	 */
	public Uri insert(Uri uri, ContentValues values)
	{
		// values.toString() runs before any matching, so a null ContentValues fails here rather
		// than inside the try block below.
		LogUtil.debug(TAG, "insert " + values.toString());
		long rowId = 0L;
		Uri newUri = null;
		// The handle is fetched outside the try, so an error while opening or upgrading the
		// database propagates to the caller instead of producing a null result.
		SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
		LogUtil.debug(TAG, "insert url " + URI_MATCHER.match(uri));
		try
		{
			// Item URIs other than history match no case, so rowId stays 0 and the method returns
			// null without writing.
			switch (URI_MATCHER.match(uri))
			{
			case DOWNLOADS_DIR_CODE:
				// The timestamp is written into the caller's ContentValues object, so the caller
				// sees the added key after the call returns.
				values.put("timeStamp",
						System.currentTimeMillis());
				rowId = db.insert(
						DOWNLOADS_TABLE,
						null, values);
				break;
			case HISTORY_DIR_CODE:
				values.put("timeStamp", System.currentTimeMillis());
				// The empty string is passed as the null-column hack; any non-empty values simply
				// insert their columns.
				rowId = db.insert(HISTORY_TABLE, "", values);
				break;
			case HISTORY_ITEM_CODE:
				values.put("timeStamp", System.currentTimeMillis());
				// The id segment of the URI is stored as the context column, so inserting to
				// history/42 writes context "42" along with the timestamp.
				values.put("context", uri.getPathSegments().get(1));
				rowId = db.insert(HISTORY_TABLE, "", values);
				break;
			case TITLE_ITEM_DIR_CODE:
				rowId = db.insert(TITLE_ITEM_TABLE, null,
						values);
				break;
			case FEEDBACK_DIR_CODE:
				rowId = db.insert(FEEDBACK_TABLE, null, values);
				break;
			case MESSAGE_DIR_CODE:
				rowId = db.insert(MESSAGE_TABLE, null, values);
				break;
			case HOMEPAGE_BEAN_DIR_CODE:
				rowId = db.insert(HOMEPAGE_BEAN_TABLE, null, values);
				break;
				
			case HOMEPAGE_CHILD_DIR_CODE:
				rowId = db.insert(HOMEPAGE_CHILD_TABLE, null, values);
				break;
			case LIVE_CHANNELS_DIR_CODE:
				rowId = db.insert(LIVE_CHANNELS_TABLE, null, values);
				break;
			case LIVE_SCHEDULE_DIR_CODE:
				rowId = db.insert(LIVE_SCHEDULE_TABLE, null, values);
				break;
			case FREE_LIVE_ID_DIR_CODE:
				rowId = db.insert(FREE_LIVE_ID_TABLE, null, values);
				break;
			case FREE_PRODUCT_ID_DIR_CODE:
				rowId = db.insert(FREE_PRODUCT_ID_TABLE, null, values);
				break;
				
			}
		}
		catch (Throwable e)
		{
			// Any failure, from SQL errors to runtime exceptions, is reduced to "no row", and the
			// method then returns null.
			rowId = 0L;
		}

		// SQLiteDatabase.insert returns -1 on a constraint failure, for example a second downloads
		// row with an existing contentId. That value fails this test, so a duplicate yields null
		// and no notification.
		if (rowId > 0L)
		{
			// For a new downloads row with id 5, the result is the downloads URI with "/5"
			// appended; for a history item URI, the row id is appended after the existing id
			// segment.
			newUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(newUri, null);
		}

		return newUri;
	}

	/**
	 * Returning true tells the framework the provider started; the database file is not opened
	 * here but on the first data call.
	 */
	public boolean onCreate()
	{
		// getContext() is available inside onCreate, so the helper can be built here rather than
		// in a constructor.
		this.databaseHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * Builds a SELECT with SQLiteQueryBuilder: the matched code sets the table, an optional id
	 * filter and a default order, and a non-empty sortOrder from the caller replaces that order.
	 */
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		LogUtil.debug(TAG, "query uri = " + uri);
		// The projection and selection arguments are only logged here; they reach SQL unchanged
		// through qb.query below.
		if (projection != null)
			for (String element : projection)
			{
				LogUtil.debug(TAG, "projection = " + element);
			}
		LogUtil.debug(TAG, "selection = " + selection);
		if (selectionArgs != null)
			for (String selectionArg : selectionArgs)
			{
				LogUtil.debug(TAG, "selectionArgs = " + selectionArg);
			}
		LogUtil.debug(TAG, "sortOrder = " + sortOrder);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// This default stays in effect for cases that never set orderBy, namely history and both
		// homepage tables.
		String orderBy = "timeStamp DESC";
		switch (URI_MATCHER.match(uri))
		{
		case DOWNLOADS_DIR_CODE:
			qb.setTables(DOWNLOADS_TABLE);
			orderBy = "timeStamp DESC";
			break;
		case DOWNLOADS_ITEM_CODE:
			qb.setTables(DOWNLOADS_TABLE);
			// The segment is concatenated into SQL rather than bound, which relies on "#" having
			// admitted only digits. appendWhere is ANDed with any caller selection, so for
			// downloads/7 with selection status=1 the query filters on _id=7 and status=1.
			qb.appendWhere(
					  "_id=" + uri.getPathSegments().get(1));
			orderBy = "timeStamp DESC";
			break;

		case HISTORY_DIR_CODE:
			qb.setTables(HISTORY_TABLE);
			// History keeps the default newest-first order by timeStamp.
			break;
		case HISTORY_ITEM_CODE:
			qb.setTables(HISTORY_TABLE);
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
		case TITLE_ITEM_DIR_CODE:
			qb.setTables(TITLE_ITEM_TABLE);
			// Title items are listed by their sortId column in ascending order, the SQL default
			// when no direction is given.
			orderBy = "sortId";
			break;
		case TITLE_ITEM_ITEM_CODE:
			qb.setTables(TITLE_ITEM_TABLE);
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			orderBy = "sortId";
			break;
		case FEEDBACK_DIR_CODE:
			qb.setTables(FEEDBACK_TABLE);
			// Feedback and message rows are listed with the highest id first.
			orderBy = "id DESC";
			break;
		// This case filters the feedback table by its key column.
		case FEEDBACK_ITEM_CODE:
			qb.setTables(FEEDBACK_TABLE);
			qb.appendWhere("id=" + uri.getPathSegments().get(1));
			orderBy = "id DESC";
			break;
		case MESSAGE_DIR_CODE:
			qb.setTables(MESSAGE_TABLE);
			orderBy = "id DESC";
			break;
		case MESSAGE_ITEM_CODE:
			qb.setTables(MESSAGE_TABLE);
			// Message item lookups use the _id column, while message deletes and updates use id.
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			orderBy = "id DESC";
			break;
		case HOMEPAGE_BEAN_DIR_CODE:
			qb.setTables(HOMEPAGE_BEAN_TABLE);
			break;
		case HOMEPAGE_BEAN_ITEM_CODE:
			qb.setTables(HOMEPAGE_BEAN_TABLE);
			qb.appendWhere("id=" + uri.getPathSegments().get(1));
			break;

		case HOMEPAGE_CHILD_DIR_CODE:
			qb.setTables(HOMEPAGE_CHILD_TABLE);
			break;
		case HOMEPAGE_CHILD_ITEM_CODE:
			qb.setTables(HOMEPAGE_CHILD_TABLE);
			qb.appendWhere("id=" + uri.getPathSegments().get(1));
			break;
			
		case LIVE_CHANNELS_DIR_CODE:
			qb.setTables(LIVE_CHANNELS_TABLE);
			orderBy = "id ASC";
			break;
		case LIVE_CHANNELS_ITEM_CODE:
			qb.setTables(LIVE_CHANNELS_TABLE);
			qb.appendWhere("id=" + uri.getPathSegments().get(1));
			orderBy = "id ASC";
			break;
		case LIVE_SCHEDULE_DIR_CODE:
			qb.setTables(LIVE_SCHEDULE_TABLE);
			orderBy = "id ASC";
			break;
		case LIVE_SCHEDULE_ITEM_CODE:
			qb.setTables(LIVE_SCHEDULE_TABLE);
			qb.appendWhere("id=" + uri.getPathSegments().get(1));
			orderBy = "id ASC";
			break;
		case FREE_LIVE_ID_DIR_CODE:
			qb.setTables(FREE_LIVE_ID_TABLE);
			orderBy = "id ASC";
			break;
		case FREE_LIVE_ID_ITEM_CODE:
			qb.setTables(FREE_LIVE_ID_TABLE);
			qb.appendWhere("id=" + uri.getPathSegments().get(1));
			orderBy = "id ASC";
			break;
		case FREE_PRODUCT_ID_DIR_CODE:
			qb.setTables(FREE_PRODUCT_ID_TABLE);
			orderBy = "id ASC";
			break;
		case FREE_PRODUCT_ID_ITEM_CODE:
			qb.setTables(FREE_PRODUCT_ID_TABLE);
			qb.appendWhere("id=" + uri.getPathSegments().get(1));
			orderBy = "id ASC";
			break;
		// An unknown URI is logged rather than thrown, and the query then runs with no table set
		// on the builder.
		default:
			LogUtil.debug(TAG, new IllegalArgumentException(
					"Unknown URI " + uri).toString());
		}

		// A null or empty sortOrder keeps the default chosen above; anything else, for example
		// "title ASC", replaces it entirely.
		if (!(TextUtils.isEmpty(sortOrder)))
			orderBy = sortOrder;
		// A readable handle is requested even though the helper may return the same writable
		// connection used by the other methods.
		SQLiteDatabase db = this.databaseHelper.getReadableDatabase();

		// No GROUP BY or HAVING is applied; only the table, caller filters and the chosen order
		// shape the result.
		Cursor c = qb.query(db, projection, selection, selectionArgs,
				null, null, orderBy);

		// Ties the cursor to the requested URI, so a notifyChange on that URI or a descendant,
		// such as the id URI sent after an insert, tells observers the data changed.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Directory URIs use the caller's selection, and item URIs bind the last path segment. For
	 * downloads and history, a timeStamp is written into the caller's ContentValues first. The
	 * database is left open, and no change notification is sent.
	 */
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs)
	{
		// Unmatched URIs fall through every case and return 0 without touching the database.
		int count = 0;
		SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
		switch (URI_MATCHER.match(uri))
		{
		case DOWNLOADS_DIR_CODE:
			// The timestamp is added before the update, so every row touched through a downloads
			// URI is restamped with the current time.
			values.put("timeStamp", System.currentTimeMillis());
			count = db.update(DOWNLOADS_TABLE, values, selection,
					selectionArgs);
			break;
		case DOWNLOADS_ITEM_CODE:
			values.put("timeStamp", System.currentTimeMillis());
			// As in delete, downloads item URIs are matched on contentId rather than _id.
			String downloadsId = uri.getPathSegments().get(1);
			count = db.update(DOWNLOADS_TABLE, values, "contentId=?",
					new String[]
					{ downloadsId });
			break;
		case HISTORY_DIR_CODE:
			// History stores timeStamp as epoch milliseconds, the same form insert uses.
			values.put("timeStamp", System.currentTimeMillis());
			count = db.update(HISTORY_TABLE, values, selection,
					selectionArgs);
			break;
		case HISTORY_ITEM_CODE:
			values.put("timeStamp", System.currentTimeMillis());
			// The id segment is matched against history's context column, so updating history/42
			// restamps the rows whose context is "42".
			String downlownsId = uri.getPathSegments().get(1);
			count = db.update(HISTORY_TABLE, values, "context=?",
					new String[]
					{ downlownsId });
			break;
		case TITLE_ITEM_DIR_CODE:
			count = db.update(TITLE_ITEM_TABLE, values, selection,
					selectionArgs);
			break;
		case TITLE_ITEM_ITEM_CODE:
			String titleid = uri.getPathSegments().get(1);
			// Title items are updated by contentId, while query filters the same item URI on _id.
			count = db.update(TITLE_ITEM_TABLE, values, "contentId=?",
					new String[]
					{ titleid });
			break;

		case MESSAGE_DIR_CODE:
			count = db.update(MESSAGE_TABLE, values, selection,
					selectionArgs);
			break;
		case MESSAGE_ITEM_CODE:
			String messageid = uri.getPathSegments().get(1);
			// Message updates key on id, consistent with delete.
			count = db.update(MESSAGE_TABLE, values, "id=?", new String[]
			{ messageid });
			break;

		case HOMEPAGE_BEAN_DIR_CODE:
			count = db.update(HOMEPAGE_BEAN_TABLE, values, selection,
					selectionArgs);
			break;
		case HOMEPAGE_BEAN_ITEM_CODE:
			String bannerid = uri.getPathSegments().get(1);
			count = db.update(HOMEPAGE_BEAN_TABLE, values, "id=?",
					new String[]
					{ bannerid });
			break;
			
		case HOMEPAGE_CHILD_DIR_CODE:
			count = db.update(HOMEPAGE_CHILD_TABLE, values, selection,
					selectionArgs);
			break;
		case HOMEPAGE_CHILD_ITEM_CODE:
			String childid = uri.getPathSegments().get(1);
			count = db.update(HOMEPAGE_CHILD_TABLE, values, "id=?",
					new String[]
					{ childid });
			break;
		case LIVE_CHANNELS_DIR_CODE:
			count = db.update(LIVE_CHANNELS_TABLE, values, selection,
					selectionArgs);
			break;
		case LIVE_CHANNELS_ITEM_CODE:
			String channelsId = uri.getPathSegments().get(1);
			count = db.update(LIVE_CHANNELS_TABLE, values, "id=?",
					new String[]
					{ channelsId });
			break;
		case LIVE_SCHEDULE_DIR_CODE:
			count = db.update(LIVE_SCHEDULE_TABLE, values, selection,
					selectionArgs);
			break;
		case LIVE_SCHEDULE_ITEM_CODE:
			String scheduleId = uri.getPathSegments().get(1);
			count = db.update(LIVE_SCHEDULE_TABLE, values, "id=?",
					new String[]
					{ scheduleId });
			break;
		case FREE_LIVE_ID_DIR_CODE:
			count = db.update(FREE_LIVE_ID_TABLE, values, selection,
					selectionArgs);
			break;
		case FREE_LIVE_ID_ITEM_CODE:
			String freeLiveId = uri.getPathSegments().get(1);
			count = db.update(FREE_LIVE_ID_TABLE, values, "id=?",
					new String[]
					{ freeLiveId });
			break;
		case FREE_PRODUCT_ID_DIR_CODE:
			count = db.update(FREE_PRODUCT_ID_TABLE, values, selection,
					selectionArgs);
			break;
		case FREE_PRODUCT_ID_ITEM_CODE:
			String freeProducteId = uri.getPathSegments().get(1);
			count = db.update(FREE_PRODUCT_ID_TABLE, values, "id=?",
					new String[]
					{ freeProducteId });
			break;
		}
		// Zero covers both "no rows matched" and "URI not recognised".
		return count;
	}

	/**
	 * Holds the DDL strings and creates or migrates the schema when SQLiteOpenHelper first opens
	 * the database file.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper
	{
		/**
		 * contentId is UNIQUE NOT NULL, so each content item can have at most one downloads row,
		 * and insert returns null for a repeat.
		 */
		public static final String CREATE_DOWNLOADS_TABLE = "CREATE TABLE "
				+ "downloads" + " (" + "_id INTEGER PRIMARY KEY,"
				+ "contentId TEXT UNIQUE NOT NULL," + "contentName TEXT,"
				+ "contentType INTEGER," + "contentUrl TEXT,"
				+ "currentBytes LONG," + "totalbytes LONG," + "fileName TEXT,"
				+ "filePath TEXT," + "iconUrl TEXT," + "iconName TEXT,"
				+ "iconPath TEXT," + "videoLength TEXT," + "description TEXT,"
				+ "status INTEGER," + "timeStamp LONG" + ");";

		/**
		 * The timeStamp column has a localtime datetime default, but insert and update always
		 * supply epoch milliseconds, so the default applies only to rows written by other means.
		 */
		public static final String CREATE_HISTORY_TABLE = "CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, context TEXT,timeStamp TimeStamp NOT NULL DEFAULT (datetime('now','localtime')));";
		/**
		 * sortId drives the order of title item queries; _id is an INTEGER PRIMARY KEY, so SQLite
		 * assigns it when omitted.
		 */
		public static final String CREATE_TITLE_ITEM_TABLE = "CREATE TABLE "
				+ "titleitem" + " ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "contentId TEXT,"
				+ "productId TEXT,"
				+ "name TEXT,"
				+ "clickparam TEXT,"
				+ "clicktype INTEGER,"
				+ "sortId INTEGER," + "type INTEGER" + ");";
		/**
		 * id is AUTOINCREMENT, which is the column the feedback item URI filters on in query,
		 * update and delete.
		 */
		public static final String CREATE_FEEDBACK_TABLE = "CREATE TABLE feedback (id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT,username TEXT,time TEXT,content TEXT,issuccess TEXT);";
		public static final String CREATE_HOMEPAGE_BEAN_TABLE = "CREATE TABLE homepagecachebean (id INTEGER PRIMARY KEY AUTOINCREMENT, areaCode TEXT,areaName TEXT,clickType TEXT,channeltype TEXT,type TEXT);";
		
		public static final String CREATE_HOMEPAGE_CHILD_TABLE = "CREATE TABLE homepagecachechild (id INTEGER PRIMARY KEY AUTOINCREMENT, itemstype TEXT,parentdbid TEXT,title TEXT,description TEXT,contentId TEXT,productId TEXT,itemfrom TEXT,cover TEXT,length TEXT,startTime TEXT,endTime TEXT,tag TEXT,itemtype TEXT);";

		/**
		 * _id is the row key used by item queries, while id is a separate integer column used by
		 * item updates and deletes.
		 */
		public static final String CREATE_MESSAGE_TABLE = "CREATE TABLE message (_id INTEGER PRIMARY KEY,id INTEGER,statu INTEGER,type INTEGER,title TEXT,description TEXT,time TEXT,pushId TEXT,clickType INTEGER,clickParam TEXT,contentId TEXT,productId TEXT,startTime TEXT,endTime TEXT,live_title TEXT);";

		/**
		 * These four live and free tables all key on an AUTOINCREMENT id column, which is the
		 * column their item URIs filter on in every method.
		 */
		public static final String CREATE_LIVE_CHANNELS_TABLE = "CREATE TABLE LiveChannels (id INTEGER PRIMARY KEY AUTOINCREMENT, liveCategoryId TEXT,liveId TEXT,freeliveId TEXT,liveCategoryName TEXT,title TEXT,cover TEXT,iconindex INTEGER);";

		public static final String CREATE_LIVE_SCHEDULE_TABLE = "CREATE TABLE LiveSchedule (id INTEGER PRIMARY KEY AUTOINCREMENT, pid TEXT,duration TEXT,title TEXT,startTime TEXT,endTime TEXT,isrecord TEXT,isedit TEXT,state TEXT,productid TEXT,productTag TEXT,liveId TEXT,imgM4 TEXT,tvDuration TEXT,selected TEXT,liveName TEXT);";

		public static final String CREATE_FREE_LIVE_ID_TABLE = "CREATE TABLE FreeLiveId (id INTEGER PRIMARY KEY AUTOINCREMENT, liveId TEXT,freeliveId TEXT,title TEXT);";

		public static final String CREATE_FREE_PRODUCT_ID_TABLE = "CREATE TABLE FreeProductId (id INTEGER PRIMARY KEY AUTOINCREMENT, freeProductId TEXT,title TEXT);";

		/**
		 * The cursor factory is null, so the default cursors are used; the version constant
		 * decides whether onCreate or onUpgrade runs on open.
		 */
		public DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null,
					DBProvider.DATABASE_VERSION);
		}

		/**
		 * Runs once when the database file does not yet exist. It creates history, downloads,
		 * message and the four live and free tables.
		 */
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(CREATE_HISTORY_TABLE);
			db.execSQL(CREATE_DOWNLOADS_TABLE);
			db.execSQL(CREATE_MESSAGE_TABLE);
			db.execSQL(CREATE_LIVE_CHANNELS_TABLE);
			db.execSQL(CREATE_LIVE_SCHEDULE_TABLE);
			db.execSQL(CREATE_FREE_LIVE_ID_TABLE);
			db.execSQL(CREATE_FREE_PRODUCT_ID_TABLE);
		}

		/**
		 * Runs for any older version, whatever oldVersion is. History and downloads are left
		 * alone, so their rows survive, while message and the four live and free tables are
		 * dropped and rebuilt empty.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			db.execSQL("DROP TABLE IF EXISTS " + LIVE_CHANNELS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + LIVE_SCHEDULE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + MESSAGE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + FREE_LIVE_ID_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + FREE_PRODUCT_ID_TABLE);
			db.execSQL(CREATE_MESSAGE_TABLE);
			db.execSQL(CREATE_LIVE_CHANNELS_TABLE);
			db.execSQL(CREATE_LIVE_SCHEDULE_TABLE);
			db.execSQL(CREATE_FREE_LIVE_ID_TABLE);
			db.execSQL(CREATE_FREE_PRODUCT_ID_TABLE);
			// These four tables are dropped here and not recreated in this method.
			db.execSQL("DROP TABLE IF EXISTS " + TITLE_ITEM_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + FEEDBACK_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + HOMEPAGE_BEAN_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + HOMEPAGE_CHILD_TABLE);
		}
	}
}
