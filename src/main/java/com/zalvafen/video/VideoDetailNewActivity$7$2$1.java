package com.zalvafen.video;

import com.zalvafen.video.beans.VideoUrlInfo;

/**
 * Runs once the storage permission request returns. It continues with the URL info that was held
 * back, and it does so for every result, not only when access is granted.
 */
class VideoDetailNewActivity$7$2$1 implements BaseActivity.PermissionsResultCallback {
    final VideoDetailNewActivity$7$2 this$2;
    final VideoUrlInfo val$videoUrlInfo;

    VideoDetailNewActivity$7$2$1(VideoDetailNewActivity$7$2 urlCallback, VideoUrlInfo videoUrlInfo) {
        this.this$2 = urlCallback;
        this.val$videoUrlInfo = videoUrlInfo;
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions) {
        VideoDetailNewActivity.access$7200(this.this$2.this$1.this$0, this.val$videoUrlInfo);
    }
}
