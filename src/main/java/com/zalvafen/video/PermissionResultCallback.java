/*
 * Keeps the video URL info alive across the storage-permission request and starts the download
 * when the activity reports the result. The request code and permission array are ignored.
 */
package com.zalvafen.video;

import com.zalvafen.video.beans.VideoUrlInfo;

class PermissionResultCallback implements BaseActivity.PermissionCallback {
    final VideoUrlCallback outer;
    final VideoUrlInfo videoUrlInfo;

    PermissionResultCallback(VideoUrlCallback videoUrlCallback, VideoUrlInfo videoUrlInfo2) {
        this.outer = videoUrlCallback;
        this.videoUrlInfo = videoUrlInfo2;
    }

    @Override
    public void onPermissionResult(int i, String[] strArr) {
        this.outer.outer.activity.startDownload(this.videoUrlInfo);
    }
}
