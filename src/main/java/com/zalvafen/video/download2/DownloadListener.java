/*
 * Callbacks for a download's start, failure with an ApiException, completion and pause, each
 * passed the affected DownloadInfo.
 */
package com.zalvafen.video.download2;

import com.zalvafen.video.utils.ApiException;

public interface DownloadListener {

    /**下载开始回调**/
    public void onStart(DownloadInfo downloadInfo);

    public void onError(DownloadInfo downloadInfo, ApiException ae);

    public void onComplete(DownloadInfo downloadInfo);

    public void onPause(DownloadInfo downloadInfo);

}
