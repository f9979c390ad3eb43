package com.zalvafen.mediaplayer.simpleplayer;

/**
 * Events of a {@link SimpleVideoPlayerView}, all delivered on the main thread.
 */
public interface PlayerListener {

    void onVideoPreparedMainThread();

    void onVideoCompletionMainThread();

    void onErrorMainThread(int what, int extra);

    void onVideoStoppedMainThread();

    void onInfoMainThread(int what, int extra);

    void onBufferingUpdateMainThread(int percent);

    void onVideoSizeChangedMainThread(int width, int height);

    /** Takes every event and does nothing; override the events of interest. */
    class Adapter implements PlayerListener {
        @Override
        public void onVideoPreparedMainThread() {
        }

        @Override
        public void onVideoCompletionMainThread() {
        }

        @Override
        public void onErrorMainThread(int what, int extra) {
        }

        @Override
        public void onVideoStoppedMainThread() {
        }

        @Override
        public void onInfoMainThread(int what, int extra) {
        }

        @Override
        public void onBufferingUpdateMainThread(int percent) {
        }

        @Override
        public void onVideoSizeChangedMainThread(int width, int height) {
        }
    }
}
