package com.zalvafen.video.utils;

/**
 * Keeps which push message opened the page and since when, until the page lets it go.
 */
public class PushRecorder {

    private String pushId;
    private long openedAt;

    public PushRecorder(String pushId) {
        this.pushId = pushId;
        this.openedAt = System.currentTimeMillis();
    }

    public String getPushId() {
        return pushId;
    }

    public long getOpenedAt() {
        return openedAt;
    }

    /** Forgets the record (the page passes itself its own recorder). */
    public void release(PushRecorder recorder) {
        if (recorder != null) {
            recorder.pushId = null;
            recorder.openedAt = 0;
        }
    }
}
