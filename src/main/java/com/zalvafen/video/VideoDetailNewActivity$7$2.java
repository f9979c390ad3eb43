package com.zalvafen.video;

import android.content.Intent;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoUrlInfo;
import com.zalvafen.video.utils.StateViewManager;

class VideoDetailNewActivity$7$2 extends RequestCallback {
    final VideoDetailNewActivity$7 this$1;

    VideoDetailNewActivity$7$2(VideoDetailNewActivity$7 authCallback) {
        this.this$1 = authCallback;
    }

    /**
     * The loading dialog is hidden before the null checks, so it also closes when there is nothing
     * to act on.
     */
    public void handleUrlInfo(int requestCode, ResponseInfo<VideoUrlInfo> videoUrlInfo) {
        VideoUrlInfo urlInfo;
        this.this$1.this$0.hideLoadingDialog();
        if (videoUrlInfo == null) {
            return;
        }
        if ((urlInfo = videoUrlInfo.getInfo()) != null) {
            // ask for storage access first and continue once it is granted
            if (!this.this$1.this$0.getPermissionHelper().hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                // The callback must be registered before the request so the result can find it.
                // Request code 101 identifies this request.
                this.this$1.this$0.setPermissionCallback(new VideoDetailNewActivity$7$2$1(this, urlInfo));
                this.this$1.this$0.getPermissionHelper().requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
                return;
            }
            VideoDetailNewActivity.access$7200(this.this$1.this$0, urlInfo);
            return;
        }
    }

    @Override
    public void onPreRequest(int requestCode) {
        VideoDetailNewActivity.access$6500(this.this$1.this$0, this.this$1.this$0.appContext, StateViewManager.getInstance().getContext().getResources().getString(R.string.download_loading));
    }

    @Override
    public void onRequestFail(int requestCode, Response response) {
        this.this$1.this$0.hideLoadingDialog();
        // Code 917 sends the user to the login screen and releases the playback lock. Other codes
        // go to the shared error handler.
        if (917 == response.getCode()) {
            Toast.makeText(this.this$1.this$0.appContext, response.getMsg().toString(), 0).show();
            this.this$1.this$0.startActivity(new Intent(this.this$1.this$0, LoginAndRegisterActivity.class));
            this.this$1.this$0.resetPlaybackLock();
            return;
        }
        VideoDetailNewActivity.access$7000(this.this$1.this$0, response);
    }

    @Override
    public void onRequestSuccess(int requestCode, Object result) {
        this.handleUrlInfo(requestCode, (ResponseInfo) result);
    }
}
