package com.zalvafen.video;

import java.util.TimerTask;

/**
 * Timer task that moves the timed event to the UI thread as message 10 on the activity's handler.
 */
class VideoDetailNewActivity$7$1 extends TimerTask {
    final VideoDetailNewActivity$7 this$1;

    VideoDetailNewActivity$7$1(VideoDetailNewActivity$7 authCallback) {
        this.this$1 = authCallback;
    }

    @Override
    public void run() {
        this.this$1.this$0.uiHandler.sendEmptyMessage(10);
    }
}
