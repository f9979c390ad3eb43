package com.zalvafen.video;

import android.content.Intent;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.utils.LogUtil;

/**
 * Callback for the push-specific play-info request. Any failure other than 917 falls back to the
 * ordinary play-info request.
 */
class VideoDetailNewActivity$7$3 extends RequestCallback {
    final VideoDetailNewActivity$7 this$1;

    VideoDetailNewActivity$7$3(VideoDetailNewActivity$7 authCallback) {
        this.this$1 = authCallback;
    }

    public void handlePushPlayInfo(int requestCode, ResponseInfo<VideoPlayInfo> videoPlayInfo) {
        if (LogUtil.isLogEnabled()) {
            // Debug-only toast, shown only while logging is enabled.
            Toast.makeText(this.this$1.this$0, "\u6b63\u5e38\u8ba2\u8d2d\u8fc7\u70b9\u64ad\u89c6\u9891~~~~~~~~~~~~~~", 1).show();
        }
        // A null response or null info is not treated as an error. The ordinary play-info request
        // is tried instead.
        if (videoPlayInfo != null) {
            VideoPlayInfo playInfo = videoPlayInfo.getInfo();
            if (playInfo != null) {
                this.this$1.applyPlayInfo(playInfo);
                return;
            }
            this.this$1.requestPlayInfo();
            return;
        }
        this.this$1.requestPlayInfo();
    }

    @Override
    public void onPreRequest(int requestCode) {
    }

    @Override
    public void onRequestFail(int requestCode, Response response) {
        // Code 917 needs login, so it ends the flow rather than falling back.
        if (917 == response.getCode()) {
            this.this$1.this$0.toast.show(response.getMsg().toString(), 0);
            this.this$1.this$0.startActivity(new Intent(this.this$1.this$0, LoginAndRegisterActivity.class));
            this.this$1.this$0.resetPlaybackLock();
            return;
        }
        this.this$1.requestPlayInfo();
    }

    @Override
    public void onRequestSuccess(int requestCode, Object result) {
        this.handlePushPlayInfo(requestCode, (ResponseInfo) result);
    }
}
