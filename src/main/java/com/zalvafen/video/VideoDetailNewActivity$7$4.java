package com.zalvafen.video;

import android.content.Intent;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.utils.AppState;

/**
 * Callback for the ordinary play-info request. It stops paid TV audio playback before the new info
 * is applied.
 */
class VideoDetailNewActivity$7$4 extends RequestCallback {
    final VideoDetailNewActivity$7 this$1;

    VideoDetailNewActivity$7$4(VideoDetailNewActivity$7 authCallback) {
        this.this$1 = authCallback;
    }

    public void handleRequestedPlayInfo(int requestCode, ResponseInfo<VideoPlayInfo> responseInfo) {
        if (responseInfo != null) {
            // Audio playback is stopped only when the current play is not free and a player
            // exists, and its audio views and bottom bar are hidden.
            if (this.this$1.this$0.isTVPlaying() && this.this$1.this$0.getMediaPlayer() != null && !this.this$1.this$0.isPlayingFree) {
                this.this$1.this$0.getMediaPlayer().stopPlayback();
                this.this$1.this$0.audioAnimView.setVisibility(8);
                this.this$1.this$0.audioIcon.setVisibility(8);
                this.this$1.this$0.findViewById(R.id.lay_bottom).setVisibility(8);
            }
            VideoPlayInfo playInfo = responseInfo.getInfo();
            if (playInfo != null) {
                // The one-shot flag turns off auto-play-next and is removed from the intent so it
                // does not apply again.
                if (this.this$1.this$0.getIntent().getBooleanExtra("mVLC2SysFlag", false)) {
                    AppState.getInstance().setAutoPlayNext(false);
                    this.this$1.this$0.getIntent().removeExtra("mVLC2SysFlag");
                }
                this.this$1.applyPlayInfo(playInfo);
                VideoDetailNewActivity.access$7100(this.this$1.this$0, responseInfo.getInfo());
                return;
            }
            // A null info does nothing here, with no fallback request.
            return;
        }
    }

    @Override
    public void onPreRequest(int requestCode) {
    }

    @Override
    public void onRequestFail(int requestCode, Response response) {
        if (917 == response.getCode()) {
            this.this$1.this$0.toast.show(response.getMsg().toString(), 0);
            this.this$1.this$0.startActivity(new Intent(this.this$1.this$0, LoginAndRegisterActivity.class));
            this.this$1.this$0.resetPlaybackLock();
            return;
        }
        VideoDetailNewActivity.access$7000(this.this$1.this$0, response);
    }

    @Override
    public void onRequestSuccess(int requestCode, Object result) {
        this.handleRequestedPlayInfo(requestCode, (ResponseInfo) result);
    }
}
