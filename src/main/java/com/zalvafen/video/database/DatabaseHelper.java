package com.zalvafen.video.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalvafen.video.beans.BasicLiveInteractTab;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.beans.SearchHistory;
import com.zalvafen.video.beans.Shortcut;
import com.zalvafen.video.beans.staticbean.ChannelFilter;
import com.zalvafen.video.beans.staticbean.ChannelPullDownList;
import com.zalvafen.video.beans.staticbean.DynamicStrBean;
import com.zalvafen.video.beans.staticbean.FreeLiveChannel;
import com.zalvafen.video.beans.staticbean.FreeProdut;
import com.zalvafen.video.beans.staticbean.LiveChannel;
import com.zalvafen.video.beans.staticbean.StaticData;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.utils.LogUtil;

import java.sql.SQLException;

/**
 * The app's ORMLite database: downloads, messages and reminders, search history, the cached
 * static data and the channel, tab and free-content lists loaded at start. Callers get it with
 * OpenHelperManager.getHelper(context, DatabaseHelper.class) and hand it to the DAOs of this
 * package. An upgrade drops every table and creates it again, as the tables only hold data the
 * app can fetch or rebuild.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    private static final String DATABASE_NAME = "video.db";
    private static final int DATABASE_VERSION = Download.DOWNLOAD_VERSION;

    static final Class<?>[] TABLES = {
            Download.class, MessageBean.class, SearchHistory.class, Shortcut.class, StaticData.class,
            LiveChannel.class, FreeLiveChannel.class, FreeProdut.Product.class, ChannelFilter.Channel.class,
            ChannelPullDownList.ChannelPullDown.class, DynamicStrBean.class, BasicLiveInteractTab.class
    };

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            LogUtil.error(TAG, "cannot create tables: " + e);
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            LogUtil.error(TAG, "cannot drop tables: " + e);
            throw new IllegalStateException(e);
        }
        onCreate(database, connectionSource);
    }
}
