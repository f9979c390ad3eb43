package com.zalvafen.mediaplayer;

import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * The player as the VR pages drive it ({@link VrMediaPlayer}): playback, the picture's layout
 * and the touch gestures on it, with a listener for each event.
 */
public interface IMediaPlayer {

    enum DisplayMode {
        ORIGINAL, FULL
    }

    enum PlayState {
        IDLE, PREPARING, PREPARED, PLAYING, PAUSED, STOPPED, COMPLETED, ERROR
    }

    /** Whoever hosts the player's page; handed to the player with {@link #setPlayerBridge}. */
    interface PlayerBridge {
    }

    interface OnPlayerClickListener {
        /** True when the tap was handled. */
        boolean onPlayerClick(View view);
    }

    interface OnFullScreenClickListener {
        void onFullScreenClick(View view);
    }

    interface OnPlayStartListener {
        void onPlayStart();
    }

    interface OnSurfaceViewCreatedListener {
        void onSurfaceViewCreated();
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnLoadingListener {
        void onLoading(int percent);

        void onLoaded();
    }

    interface SurfaceListener {
        void onSurfaceReplaced(SurfaceHolder holder, SurfaceHolder newHolder, int width, int height);

        void onSurfaceReleased(SurfaceHolder holder);

        void onVideoSizeChanged(int width, int height);

        void onSurfaceChanged(SurfaceHolder holder, int width, int height);
    }

    interface OnTimeUpListener {
        /** The play time armed with {@link #setTimeUp} is reached. */
        void onTimeUp(int position);
    }

    interface OnSeekToListener {
        void onSeekTo(int time, boolean isScrubbing);
    }

    interface OnRetryListener {
        void onRetry();
    }

    interface OnVerticalScrollListener {
        void onVerticalScroll(MotionEvent e1, View view, float distanceY);

        void onVerticalScrollEnd();
    }

    interface OnHorizontalScrollListener {
        void onHorizontalScroll(View view, float distanceX);

        void onHorizontalScrollEnd();
    }

    /* playback */

    /** Loads and plays the current address of PlayData. */
    void play();

    void start();

    void pause();

    void stop();

    /** Stops and keeps the position, to go on from it when the page comes back. */
    void suspend();

    /** Loads the current address again after an error. */
    void retry();

    boolean isPlaying();

    PlayState getState();

    int getCurrentPosition();

    int getDuration();

    /** The position kept by the last {@link #suspend}. */
    int getPreviousPosition();

    /** With false the player does not start, e.g. while the page is not in front. */
    void setPlayable(boolean playable);

    /** Arms (or disarms) an OnTimeUpListener call at play time {@code timestamp} ms. */
    void setTimeUp(boolean enabled, int timestamp);

    void setTimeUpEnabled(boolean enabled);

    /* display */

    boolean isSurfaceViewCreated();

    DisplayMode getDisplayMode();

    void setDisplayMode(DisplayMode mode);

    void setVideoLayout(int width, int height, boolean fullScreen);

    void setPlayerBridge(PlayerBridge bridge);

    /* listeners */

    void setOnPlayerClickListener(OnPlayerClickListener listener);

    void setOnFullScreenClickListener(OnFullScreenClickListener listener);

    void setOnPlayStartListener(OnPlayStartListener listener);

    void setOnSurfaceViewCreatedListener(OnSurfaceViewCreatedListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnLoadingListener(OnLoadingListener listener);

    void setSurfaceListener(SurfaceListener listener);

    void setOnTimeUpListener(OnTimeUpListener listener);

    void setOnSeekToListener(OnSeekToListener listener);

    void setOnRetryListener(OnRetryListener listener);

    void setOnVerticalScrollListener(OnVerticalScrollListener listener);

    void setOnHorizontalScrollListener(OnHorizontalScrollListener listener);
}
