package com.zalvafen.video.beans;

import com.zalvafen.video.download2.DownloadInfo;
import com.zalvafen.video.download2.DownloadListener;

/**
 * A download of the older download list (DownloadInfo) with the listener told of its progress,
 * and the texts and tick the list shows for it.
 */
public class DownloadBean {
    private DownloadInfo downloadInfo;
    private DownloadListener listener;
    private String title;
    private String size;
    private String pgStr;
    private int pgInt;
    public boolean isSelected;

    public DownloadBean() {
    }

    public DownloadBean(DownloadInfo downloadInfo, DownloadListener listener) {
        this.downloadInfo = downloadInfo;
        this.listener = listener;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public String getSize() {
        return size;
    }

    public String getPgStr() {
        return pgStr;
    }

    public int getPgInt() {
        return pgInt;
    }
}
