/*
 * Static helpers that read and write download records through the content provider at CONTENT_URI,
 * turning rows into DownloadInfo objects and back. Writes go through toContentValues, which fills
 * every data column from one DownloadInfo. Reads look up rows by contentId or _id, filter by a
 * status list turned into an IN clause, or scan the whole table. The two delete methods call
 * queryFilePaths with the same where clause first, then delete the rows, then remove the files on
 * disk, because the paths can only be read while the rows still exist. No state is kept between
 * calls, and each method opens and closes its own cursor.
 */
package com.zalvafen.video.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zalvafen.video.download2.DownloadInfo;
import com.zalvafen.video.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 下载的相关表
 */
public final class DownloadsDb implements BaseColumns {

	/**
	 * Log tag passed to every LogUtil call in this class.
	 */
	public static final String TAG = "g";

	/**
	 * CONTENT_URI 的路径，/downloads 表示获取全部的下载数据
	 */
	public final static Uri CONTENT_URI = Uri
			.parse("content://com.zalvafen.video.provider.RichMediaProvider/downloads");

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "downloads";
	/**
	 * 默认的排序字段
	 */
	public static final String SORT_ORDER = "timeStamp" + " DESC";
	/**
	 * CONTENT_TYPE
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/downloads";
	/**
	 * CONTENT_ITEM_TYPE
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/downloads";

	/**
	 * contentId
	 */
	private static final String COLUMN_CONTENT_ID = "contentId";
	/**
	 * contentName
	 */
	private static final String COLUMN_CONTENT_NAME = "contentName";
	/**
	 *  contentType
	 */
	private static final String COLUMN_CONTENT_TYPE = "contentType";
	/**
	 * contentUrl
	 */
	private static final String COLUMN_CONTENT_URL = "contentUrl";
	/**
	 * currentBytes
	 */
	private static final String COLUMN_CURRENT_BYTES = "currentBytes";
	/**
	 * totalbytes
	 */
	private static final String COLUMN_TOTAL_BYTES = "totalbytes";
	/**
	 * fileName
	 */
	private static final String COLUMN_FILE_NAME = "fileName";
	/**
	 * filePath
	 */
	private static final String COLUMN_PATH = "filePath";
	/**
	 * iconUrl
	 */
	private static final String COLUMN_IMAGE_URL = "iconUrl";
	/**
	 * iconName
	 */
	private static final String COLUMN_IMAGE_NAME = "iconName";
	/**
	 * iconPath
	 */
	private static final String COLUMN_IMAGE_PATH = "iconPath";
	/**
	 * timeStamp
	 */
	private static final String COLUMN_TIME_STAMP = "timeStamp";
	/**
	 * status
	 */
	private static final String COLUMN_STATUS = "status";
	/**
	 * description
	 */
	private static final String COLUMN_DESCRIPTION = "description";
	/**
	 * videoLength
	 */
	private static final String COLUMN_VIDEO_LENGTH = "videoLength";

	/**
	 * 删除 downloads 中状态属于 deleteMode 的数据，并删除对应的文件
	 */
	public static int deleteByStatus(Context context, String[] deleteMode) {
		// Returns the number of rows the provider deleted. It returns -1 when deleteMode is null
		// or empty, and in that case nothing is queried or removed.
		LogUtil.debug(TAG, "deleteAlldata");
		if (deleteMode != null && deleteMode.length > 0) {
			// The status filter is built as text rather than bound arguments. Arrays.toString on
			// {"2","4"} gives "[2, 4]", the first and last characters are cut off, and the clause
			// becomes "status IN ( 2, 4)".
			String tmpString = Arrays.toString(deleteMode);
			StringBuilder whereClause = new StringBuilder();
			whereClause.append(COLUMN_STATUS);
			whereClause.append(" IN (").append(" ");
			whereClause.append(tmpString.substring(1, tmpString.length() - 1));
			whereClause.append(")");

			ContentResolver contentResolver = context.getContentResolver();
			// where
			String where = whereClause.toString();

			// The filePaths need to to delete;
			List<String> list = queryFilePaths(context, where, null);

			// The file paths were collected just before this call because the rows holding them
			// are gone afterwards. Rows not in status 3 came back with the "temp" suffix added by
			// queryFilePaths.
			int delete = contentResolver.delete(CONTENT_URI,
					where.toString(), null);

			// if the filePaths need to to delete is exists , will delete it's
			// file;
			for (String path : list) {
				// A file is removed only if it exists. The result of File.delete is not checked
				// and does not change the returned row count.
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}

			return delete;
		}
		return -1;

	}

	/**
	 * 按照 contentId 获取任务的状态
	 */
	public static int getStatusByContentId(Context context, String contentId) {
		// Returns -1 for a null contentId, when the provider gives no cursor, or when no row
		// matches.
		if (contentId == null)
			return -1;
		Cursor queryCursor = context.getContentResolver()
				.query(CONTENT_URI,
						new String[] { COLUMN_STATUS },
						COLUMN_CONTENT_ID + " = ?", new String[] { contentId }, null);
		int cursorcount = -1;
		if (queryCursor != null) {
			if (queryCursor.getCount() > 0) {
				// If several rows share the contentId, each one is visited and the status of the
				// last row wins.
				while (queryCursor.moveToNext()) {
					cursorcount = queryCursor.getInt(0);
				}
			}
			queryCursor.close();
		}
		return cursorcount;
	}

	/**
	 * Runs one query per id and returns a list parallel to the input, where entry i is the status
	 * for contentId.get(i), or -1 when that id is null or has no row. For {"a", null, "b"} with
	 * only "a" stored at status 2, the result is [2, -1, -1]. An exception stops the loop and
	 * returns the statuses gathered so far. A null list throws on size() and yields an empty list.
	 */
	public static List<Integer> getStatusesByContentIds(Context context, List<String> contentId){
		List<Integer> result = new ArrayList<>();
		Cursor queryCursor = null;
		try{
			for(int i = 0;i < contentId.size();i ++){
				String id = contentId.get(i);
				// Reset on every pass so that a null id does not reuse the cursor from the
				// previous id, which is already closed.
				queryCursor = null;
				if (id != null) {
					queryCursor = context.getContentResolver()
							.query(CONTENT_URI,
									new String[] { COLUMN_STATUS },
									COLUMN_CONTENT_ID + " = ?", new String[] { id }, null);
				}
				int status = -1;
				if (queryCursor != null) {
					if (queryCursor.getCount() > 0) {
						while (queryCursor.moveToNext()) {
							status = queryCursor.getInt(0);
						}
					}
				}
				result.add(status);
				// Each cursor is closed before the next id is queried, so at most one is open at a
				// time.
				if(queryCursor != null){
					queryCursor.close();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (queryCursor != null) {
				queryCursor.close();
			}
		}
		return result;
	}

    /**
     * Accepts one contentId or several joined by commas, deletes every matching row together with
     * its file, and returns the provider's delete count. It returns -1 for an empty id or a list
     * that yields no ids.
     */
    public static int deleteByContentId(Context context, String contentId) {
		if (TextUtils.isEmpty(contentId))
			return -1;
		String tempParam = "";
		String[] whereArgs;
		// One placeholder is built per id so the ids are bound as arguments. For "a,b,c" this
		// gives whereArgs {"a","b","c"}, the placeholders "?, ?, ?", and the clause "contentId IN(
		// ?, ?, ? )". String.split drops trailing empty strings, so "a," yields just {"a"}.
		if (contentId.contains(",")) {
			whereArgs = contentId.split(",");
			for (int i = 0; i < whereArgs.length; i++) {
				tempParam = tempParam + ((i == 0) ? "?" : ", ?");
			}
		} else {
			tempParam = "?";
			whereArgs = new String[] { contentId };
		}
		// Reached for input such as "," or ",,": split returns an empty array, the loop adds
		// nothing, and the method stops before any query.
		if (TextUtils.isEmpty(tempParam))
			return -1;
		LogUtil.debug(TAG, "deleteContentId: " + contentId);
		ContentResolver contentResolver = context.getContentResolver();
		String where = COLUMN_CONTENT_ID + " IN( " + tempParam + " )";
		// The filePaths need to to delete;
		List<String> list = queryFilePaths(context, where, whereArgs);

		// The paths were queried with this same clause and these arguments before the delete,
		// since they cannot be read once the rows are removed.
		int delete = contentResolver.delete(CONTENT_URI, where, whereArgs);

		// if the filePaths need to to delete is exists , will delete it's file;
		for (String path : list) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
        return delete;
    }

	/**
	 * 获取符合条件的任务的文件路径，状态不为 3 的路径追加 temp 后缀
	 */
	private static List<String> queryFilePaths(Context context, String where, String[] whereArgs) {
		// Returns one path per matching row, or an empty list when nothing matches or the query
		// throws. whereArgs may be null when the clause carries its values inline, as in
		// deleteByStatus.
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					CONTENT_URI,
					new String[] { COLUMN_PATH, COLUMN_STATUS }, where, whereArgs,
					null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					int resultCode =  cursor.getInt(1);
					// A row with status 3 keeps its stored path. Any other status gets "temp"
					// appended, so "/sdcard/v.mp4" becomes "/sdcard/v.mp4temp", and that is the
					// file the callers delete.
					if (3 != resultCode)
					path = path + "temp";
					list.add(path);
				}
			}
		} catch (Exception ex) {
			LogUtil.error(TAG, ex.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * 查询最新状态
	 */
	public static int getLatestStatus(Context context) {
		// Queries all rows with no selection and no sort order, and reads the status of the first
		// row the provider returns. It returns -1 when the table is empty or the query fails.
		int status = -1;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CONTENT_URI, null,
					null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					// The column is found by name because the query asked for every column, so its
					// position is not fixed.
					status = cursor.getInt(cursor
							.getColumnIndex(COLUMN_STATUS));
				}
			}
			LogUtil.info(TAG, "The latest task statu is : " + status);
		} catch (Exception ex) {
			LogUtil.error(TAG, ex.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return status;
	}

	/**
	 * M 获取所有下载的信息
	 */
	public static ArrayList<DownloadInfo> queryAllDownloads(
			Context pContext) {
		// Maps every row to a DownloadInfo in the provider's default order. Unlike queryDownloads
		// and the single-row lookups, this method does not read description or videoLength. An
		// empty table gives an empty list.
		LogUtil.debug(TAG, "alldownloads");
		ArrayList<DownloadInfo> returnList = null;
		ContentResolver contentResolver = pContext.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(CONTENT_URI, null, null, null,
					null);
			returnList = new ArrayList<DownloadInfo>();
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						DownloadInfo info = new DownloadInfo();
						info.status = cursor.getInt(cursor
								.getColumnIndex(COLUMN_STATUS));
						info.contentType = cursor.getInt(cursor
								.getColumnIndex(COLUMN_CONTENT_TYPE));
						info.timeStamp = cursor.getLong(cursor
								.getColumnIndex(COLUMN_TIME_STAMP));
						info.totalBytes = cursor.getLong(cursor
								.getColumnIndex(COLUMN_TOTAL_BYTES));
						info.currentBytes = cursor.getLong(cursor
								.getColumnIndex(COLUMN_CURRENT_BYTES));
						info.contentId = cursor.getString(cursor
								.getColumnIndex(COLUMN_CONTENT_ID));
						info.contentName = cursor.getString(cursor
								.getColumnIndex(COLUMN_CONTENT_NAME));
						info.contentUrl = cursor.getString(cursor
								.getColumnIndex(COLUMN_CONTENT_URL));
						info.fileName = cursor.getString(cursor
								.getColumnIndex(COLUMN_FILE_NAME));
						info.filePath = cursor.getString(cursor
								.getColumnIndex(COLUMN_PATH));
						info.iconUrl = cursor.getString(cursor
								.getColumnIndex(COLUMN_IMAGE_URL));
						info.iconName = cursor.getString(cursor
								.getColumnIndex(COLUMN_IMAGE_NAME));
						info.iconPath = cursor.getString(cursor
								.getColumnIndex(COLUMN_IMAGE_PATH));
						returnList.add(info);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		LogUtil.debug(TAG, "alldownloads:  " + returnList.toString());
		return returnList;

	}

	/**
	 * M 按状态查询下载队列，查询结果不填充，返回空列表
	 */
	public static LinkedList<DownloadInfo> getDownloadsByStatus(
			Context pContext, String[] status) {
		LogUtil.debug(TAG, "getDownloadsData");
		if (status != null && status.length > 0) {
			for (String s : status) {
				LogUtil.debug(TAG, "status = " + s);
			}
		}
		// 定义返回类型
		LinkedList<DownloadInfo> returnList = null;
		returnList = new LinkedList<DownloadInfo>();
		// 获取全局的ContentResolver
		ContentResolver contentResolver = pContext.getContentResolver();
		LogUtil.debug(TAG, "contentResolver == null");

		// 定义游标
		Cursor cursor = null;
		if (status != null && (status == null || status.length != 0)) {
			String tmpString = Arrays.toString(status);
			StringBuilder whereClause = new StringBuilder();
			whereClause.append(COLUMN_STATUS);
			whereClause.append(" IN (").append(" ");
			whereClause.append(tmpString.substring(1,
					tmpString.length() - 1));
			whereClause.append(")");
			cursor = contentResolver.query(CONTENT_URI, null,
					whereClause.toString(), null, SORT_ORDER);
		} else {
			cursor = contentResolver.query(CONTENT_URI, null,
					null, null, SORT_ORDER);
		}
		LogUtil.debug(TAG, "cursor == null");
		if (cursor != null) {
			cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		return returnList;
	}

	/**
	 * M 获取下载到队列的信息
	 */
	public static ArrayList<DownloadInfo> queryDownloads(
			Context pContext, String[] columns, String[] status) {
		// Returns null when columns is an empty array, while a null columns array asks for all
		// columns. Rows come back newest timeStamp first. A null or empty status array drops the
		// filter. Otherwise the statuses are joined into an inline IN clause as in deleteByStatus,
		// so {"1"} becomes "status IN ( 1)".
		LogUtil.debug(TAG, "getDownloadsData");
		if (columns != null) {
			for (String s : columns) {
				LogUtil.debug(TAG, "columns = " + s);
			}
		}
		if (status != null) {
			for (String s : status) {
				LogUtil.debug(TAG, "status = " + s);
			}
		}
		// 定义返回类型
		ArrayList<DownloadInfo> returnList = null;
		if (columns != null && columns.length == 0) {
			return null;
		} else {
			// 获取全局的ContentResolver
			ContentResolver contentResolver = pContext.getContentResolver();
			LogUtil.debug(TAG, "contentResolver == null");
			// 定义游标
			Cursor cursor = null;
			try {
				if (status != null && status.length != 0) {
					String tmpString = Arrays.toString(status);
					StringBuilder whereClause = new StringBuilder();
					whereClause.append(COLUMN_STATUS);
					whereClause.append(" IN (").append(" ");
					whereClause.append(tmpString.substring(1,
							tmpString.length() - 1));
					whereClause.append(")");
					cursor = contentResolver.query(CONTENT_URI, columns,
							whereClause.toString(), null, SORT_ORDER);
				} else {
					cursor = contentResolver.query(CONTENT_URI, columns,
							null, null, SORT_ORDER);
				}
				LogUtil.debug(TAG, "cursor == null");
				// The list is created only after the query returns. If the query throws, the
				// method returns null instead of an empty list.
				returnList = new ArrayList<DownloadInfo>();
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							// Each field is read by column name, so any projection passed in
							// columns needs every column read here.
							DownloadInfo info = new DownloadInfo();
							info.status = cursor.getInt(cursor
									.getColumnIndex(COLUMN_STATUS));
							info.contentType = cursor.getInt(cursor
									.getColumnIndex(COLUMN_CONTENT_TYPE));
							info.timeStamp = cursor.getLong(cursor
									.getColumnIndex(COLUMN_TIME_STAMP));
							info.totalBytes = cursor.getLong(cursor
									.getColumnIndex(COLUMN_TOTAL_BYTES));
							info.currentBytes = cursor.getLong(cursor
									.getColumnIndex(COLUMN_CURRENT_BYTES));
							info.contentId = cursor.getString(cursor
									.getColumnIndex(COLUMN_CONTENT_ID));
							info.contentName = cursor.getString(cursor
									.getColumnIndex(COLUMN_CONTENT_NAME));
							info.contentUrl = cursor.getString(cursor
									.getColumnIndex(COLUMN_CONTENT_URL));
							info.fileName = cursor.getString(cursor
									.getColumnIndex(COLUMN_FILE_NAME));
							info.filePath = cursor.getString(cursor
									.getColumnIndex(COLUMN_PATH));
							info.iconUrl = cursor.getString(cursor
									.getColumnIndex(COLUMN_IMAGE_URL));
							info.iconName = cursor.getString(cursor
									.getColumnIndex(COLUMN_IMAGE_NAME));
							info.iconPath = cursor.getString(cursor
									.getColumnIndex(COLUMN_IMAGE_PATH));
							info.description = cursor.getString(cursor
									.getColumnIndex(COLUMN_DESCRIPTION));
							info.videoLength = cursor.getString(cursor
									.getColumnIndex(COLUMN_VIDEO_LENGTH));
							returnList.add(info);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// returnList is null here only when the query threw before the list was created. Otherwise
		// the caller gets a list, which may be empty.
		if (returnList != null) {
			LogUtil.debug(TAG, "getDownloadsData " + returnList.toString());
		}
		return returnList;
	}

	/**
	 * M 按 contentId 获取下载信息的 JSON 字符串
	 */
	public static String getDownloadJson(Context pContext,
			String[] columns, String contentId) {
		// Serialises one row with the given contentId into a JSON string. Because of SORT_ORDER
		// and moveToFirst, it picks the row with the newest timeStamp. It returns null for an
		// empty columns array, for no match, or when the query or a JSON put throws.
		LogUtil.debug(TAG, "COLUMN_CONTENT_ID contentId = " + contentId);
		if (columns != null && columns.length == 0) {
			return null;
		} else {
			// 获取全局的ContentResolver
			ContentResolver contentResolver = pContext.getContentResolver();
			Cursor cursor = null;
			try {
				cursor = contentResolver.query(CONTENT_URI, columns,
						COLUMN_CONTENT_ID + "=?", new String[] { contentId },
						SORT_ORDER);
				if (cursor != null && cursor.getCount() > 0) {
					LogUtil.debug(TAG,
							"cursor != null && cursor.getCount() > 0");
					JSONObject json = new JSONObject();
					cursor.moveToFirst();
					// With no projection, a fixed set of ten fields is written, keyed by column
					// name. totalbytes is read with getString, so it appears as a JSON string,
					// while currentBytes and timeStamp are written as numbers.
					if (columns == null) {
						json.put(
								COLUMN_CONTENT_ID,
								cursor.getString(cursor
										.getColumnIndex(COLUMN_CONTENT_ID)));
						json.put(
								COLUMN_CONTENT_NAME,
								cursor.getString(cursor
										.getColumnIndex(COLUMN_CONTENT_NAME)));
						json.put(
								COLUMN_CONTENT_TYPE,
								cursor.getLong(cursor
										.getColumnIndex(COLUMN_CONTENT_TYPE)));
						json.put(
								COLUMN_CURRENT_BYTES,
								cursor.getLong(cursor
										.getColumnIndex(COLUMN_CURRENT_BYTES)));
						json.put(
								COLUMN_TOTAL_BYTES,
								cursor.getString(cursor
										.getColumnIndex(COLUMN_TOTAL_BYTES)));
						json.put(
								COLUMN_CONTENT_URL,
								cursor.getString(cursor
										.getColumnIndex(COLUMN_CONTENT_URL)));
						json.put(
								COLUMN_FILE_NAME,
								cursor.getString(cursor
										.getColumnIndex(COLUMN_FILE_NAME)));
						json.put(COLUMN_IMAGE_URL,
								cursor.getString(cursor
										.getColumnIndex(COLUMN_IMAGE_URL)));
						json.put(COLUMN_STATUS,
								cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS)));
						json.put(COLUMN_TIME_STAMP,
								cursor.getLong(cursor.getColumnIndex(COLUMN_TIME_STAMP)));
					} else {
						// With a projection, every requested column is copied with getString under
						// its own name, so numeric columns also appear as strings.
						for (String s : columns) {
							LogUtil.error(TAG, "column = " + s);
							json.put(s, cursor.getString(cursor
									.getColumnIndex(s)));
						}
					}
					LogUtil.debug(TAG, "-- " + json.toString());
					return json.toString();
				}
			} catch (Exception e) {
				LogUtil.error(TAG, e.toString());
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		LogUtil.error(TAG, "-- getDownLoadsData = NULL ");
		return null;
	}

	/**
	 * 按 _id 获取下载的信息
	 */
	public static DownloadInfo getDownloadById(Context pContext, int id) {
		// The int id is bound as text against _id. Only the first row is mapped, and the method
		// returns null when no row has that id or the read throws.
		LogUtil.debug(TAG, "getDownloadInfoBy_Id _id = " + id);
		DownloadInfo info = null;
		ContentResolver contentResolver = pContext.getContentResolver();
		Cursor cursor = null;
		String _id = "" + id;
		try {
			if (TextUtils.isEmpty(_id)) {
			} else {
				cursor = contentResolver.query(CONTENT_URI, null,
						DownloadsDb._ID + "=?", new String[] { _id },
						SORT_ORDER);
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
					info = new DownloadInfo();
					// Unlike getDownloadByContentId, this mapping does not copy _ID into the
					// result.
					info.status = cursor.getInt(cursor.getColumnIndex(DownloadsDb.COLUMN_STATUS));
					info.contentType = cursor.getInt(cursor.getColumnIndex(DownloadsDb.COLUMN_CONTENT_TYPE));
					info.timeStamp = cursor.getLong(cursor.getColumnIndex(DownloadsDb.COLUMN_TIME_STAMP));
					info.totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadsDb.COLUMN_TOTAL_BYTES));
					info.currentBytes = cursor.getLong(cursor.getColumnIndex(DownloadsDb.COLUMN_CURRENT_BYTES));
					info.contentId = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_CONTENT_ID));
					info.contentName = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_CONTENT_NAME));
					info.contentUrl = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_CONTENT_URL));
					info.fileName = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_FILE_NAME));
					info.filePath = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_PATH));
					info.iconUrl = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_IMAGE_URL));
					info.iconName = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_IMAGE_NAME));
					info.iconPath = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_IMAGE_PATH));
					info.description = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_DESCRIPTION));
					info.videoLength = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_VIDEO_LENGTH));
				}
			}
			if (info != null) {
				LogUtil.debug(TAG, "getDownloadInfoBy_Id " + info.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return info;
	}

	/**
	 * 按 contentId 获取下载的信息
	 */
	public static DownloadInfo getDownloadByContentId(Context pContext, String contentId) {
		// Maps the row with this contentId and the newest timeStamp to a DownloadInfo. It returns
		// null for a null id, when nothing matches, or on an exception.
		LogUtil.debug(TAG, "getdownloadsByContentId contentId = " + contentId);
		DownloadInfo info = null;

		Cursor cursor = null;
		try {
			if (contentId != null) {
				cursor = pContext.getContentResolver().query(CONTENT_URI, null,
						DownloadsDb.COLUMN_CONTENT_ID + "=?", new String[] { contentId },
						SORT_ORDER);
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
					info = new DownloadInfo();
					// The returned object carries the row's _ID in its errorCode field.
					info.errorCode = cursor.getInt(cursor.getColumnIndex(DownloadsDb._ID));
					info.status = cursor.getInt(cursor.getColumnIndex(DownloadsDb.COLUMN_STATUS));
					info.contentType = cursor.getInt(cursor.getColumnIndex(DownloadsDb.COLUMN_CONTENT_TYPE));
					info.timeStamp = cursor.getLong(cursor.getColumnIndex(DownloadsDb.COLUMN_TIME_STAMP));
					info.totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadsDb.COLUMN_TOTAL_BYTES));
					info.currentBytes = cursor.getLong(cursor.getColumnIndex(DownloadsDb.COLUMN_CURRENT_BYTES));
					info.contentId = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_CONTENT_ID));
					info.contentName = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_CONTENT_NAME));
					info.contentUrl = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_CONTENT_URL));
					info.fileName = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_FILE_NAME));
					info.filePath = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_PATH));
					info.iconUrl = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_IMAGE_URL));
					info.iconName = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_IMAGE_NAME));
					info.iconPath = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_IMAGE_PATH));
					info.description = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_DESCRIPTION));
					info.videoLength = cursor.getString(cursor.getColumnIndex(DownloadsDb.COLUMN_VIDEO_LENGTH));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		if (info != null) {
			LogUtil.debug(TAG, "getdownloadsByContentId " + info.toString());
		}
		return info;
	}

	/**
	 * Returns true when at least one row exists for contentId, whatever its status or byte counts.
	 * It returns false for a null id, no match, or a failing query.
	 */
	public static boolean isDownloaded(Context pContext, String contentId) {
		boolean result = false;
		LogUtil.debug(TAG, "chkIsDownloads contentId = " + contentId);
		Cursor cursor = null;
		try {
			if (contentId != null) {
				cursor = pContext.getContentResolver().query(CONTENT_URI,
						null, COLUMN_CONTENT_ID + "=?",
						new String[] { contentId }, null);
				if (cursor != null && cursor.getCount() > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			result = false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * Gives the same answer as isDownloaded, to which it delegates.
	 */
	public static boolean hasDownloadRecord(Context pContext, String contentId) {
		return isDownloaded(pContext, contentId);
	}

	// 添加下载的信息
	public static void insertDownload(Context pContext, DownloadInfo info) {
		// info must not be null, since its toString is logged before the insert. The row from
		// toContentValues has no _id, so the provider assigns one. This method does not check for
		// an existing row with the same contentId.
		LogUtil.debug(TAG, "insertIntoDownloads " + info.toString());
		pContext.getContentResolver().insert(CONTENT_URI, toContentValues(info));
	}

	// 更新下载的信息
	public static synchronized int updateDownload(Context pContext, DownloadInfo info) {
		// The method is synchronized on the class, so concurrent updates through it run one at a
		// time. It returns the number of rows changed: 0 when the context or info is null, when
		// contentId is empty, or when no row matches.
		if (info != null) {
			LogUtil.debug(TAG, "updateDownloads " + info.toString());
		}
		int result = 0;
		if (null != pContext && info != null && !TextUtils.isEmpty(info.contentId)) {
			// Writes every column from info, not just the changed ones, and applies it to every
			// row that shares the contentId.
			result = pContext.getContentResolver().update(CONTENT_URI, toContentValues(info), COLUMN_CONTENT_ID + "=?",
					new String[] { info.contentId });
		}
		return result;
	}

	private static ContentValues toContentValues(DownloadInfo info) {
		// Covers all fifteen data columns but not _id. The same map is used for both insert and
		// update, so any column added here reaches both paths.
		ContentValues values = new ContentValues();
		values.put(COLUMN_CONTENT_ID, info.contentId);
		values.put(COLUMN_CONTENT_NAME, info.contentName);
		values.put(COLUMN_CONTENT_TYPE, info.contentType);
		values.put(COLUMN_CONTENT_URL, info.contentUrl);
		values.put(COLUMN_CURRENT_BYTES, info.currentBytes);
		values.put(COLUMN_TOTAL_BYTES, info.totalBytes);
		values.put(COLUMN_FILE_NAME, info.fileName);
		values.put(COLUMN_PATH, info.filePath);
		values.put(COLUMN_IMAGE_URL, info.iconUrl);
		values.put(COLUMN_IMAGE_NAME, info.iconName);
		values.put(COLUMN_IMAGE_PATH, info.iconPath);
		values.put(COLUMN_STATUS, info.status);
		values.put(COLUMN_TIME_STAMP, info.timeStamp);
		values.put(COLUMN_DESCRIPTION, info.description);
		values.put(COLUMN_VIDEO_LENGTH, info.videoLength);
		return values;
	}
}
