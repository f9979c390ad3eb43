package com.zalvafen.video.downloader;

import com.zalvafen.video.download2.DownloadInfo;
import com.zalvafen.video.utils.ApiException;

/**
 * The older form of the download callbacks (prepare, progress, finish, error), handed the events
 * of a {@link com.zalvafen.video.download2.DownloadListener}: start is preDownload, pause is a
 * progress update, complete is finishDownload and an error is errorDownload.
 */
public abstract class DownloadListener implements com.zalvafen.video.download2.DownloadListener {

    public abstract void preDownload(DownloadInfo dlInfo);

    public abstract void updateProcess(DownloadInfo dlInfo);

    public abstract void finishDownload(DownloadInfo dlInfo);

    public abstract void errorDownload(DownloadInfo dlInfo, ApiException e);

    @Override
    public void onStart(DownloadInfo downloadInfo) {
        preDownload(downloadInfo);
    }

    @Override
    public void onPause(DownloadInfo downloadInfo) {
        updateProcess(downloadInfo);
    }

    @Override
    public void onComplete(DownloadInfo downloadInfo) {
        finishDownload(downloadInfo);
    }

    @Override
    public void onError(DownloadInfo downloadInfo, ApiException ae) {
        errorDownload(downloadInfo, ae);
    }
}
