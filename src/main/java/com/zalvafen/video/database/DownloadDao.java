package com.zalvafen.video.database;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.Download.DownloadStatus;
import com.zalvafen.video.download2.DownloadInfo;
import com.zalvafen.video.utils.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloads of the download manager (the Download table), and, through the static methods,
 * the older downloads table of the content provider (DownloadsDb) that the update task keeps.
 */
public class DownloadDao extends BaseDao<Download> {

    public DownloadDao(OrmLiteSqliteOpenHelper helper) {
        super(helper, Download.class);
    }

    /** The stored record of the same download (same content id, else same URL), or null. */
    public Download query(Download download) {
        if (download == null) {
            return null;
        }
        if (!TextUtils.isEmpty(download.getContentId())) {
            Download found = findEq(Download.CONTENT_ID, download.getContentId());
            if (found != null) {
                return found;
            }
        }
        return TextUtils.isEmpty(download.getUrl()) ? null : findEq(Download.URL, download.getUrl());
    }

    public List<Download> queryByStatus(DownloadStatus status) {
        return queryEq(Download.STATUS, status);
    }

    /**
     * The status of the download of this content; CANCEL when it is not downloaded, as the episode
     * lists in download mode switch on it (their default style).
     */
    public DownloadStatus getStatusByContentId(String contentId) {
        Download download = contentId == null ? null : findEq(Download.CONTENT_ID, contentId);
        return download == null ? DownloadStatus.CANCEL : download.getStatus();
    }

    /**
     * After a restart no download is running: the ones left downloading, connecting, retrying,
     * waiting or pausing are stored as paused.
     */
    public void resetStatus() {
        List<Download> all = queryAll();
        List<Download> changed = new ArrayList<Download>();
        for (Download download : all) {
            DownloadStatus status = download.getStatus();
            if (status == DownloadStatus.DOWNLOADING || status == DownloadStatus.CONNECTING
                    || status == DownloadStatus.RETRYING || status == DownloadStatus.PENDING
                    || status == DownloadStatus.PAUSING) {
                download.setStatus(DownloadStatus.PAUSED);
                changed.add(download);
            }
        }
        for (Download download : changed) {
            try {
                dao.update(download);
            } catch (SQLException e) {
                LogUtil.error(tag, "resetStatus: " + e);
            }
        }
    }

    // ---- the content provider's downloads table

    public static DownloadInfo query(Context context, String contentId) {
        return DownloadsDb.getDownloadByContentId(context, contentId);
    }

    public static void insert(Context context, DownloadInfo info) {
        DownloadsDb.insertDownload(context, info);
    }

    public static int update(Context context, DownloadInfo info) {
        return DownloadsDb.updateDownload(context, info);
    }
}
