package com.zalvafen.mediaplayer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.io.File;

/**
 * Base of the app's players (the self-developed {@link IjkVideoPlayer} and the system
 * {@link MediaPlayerSys}). The player draws into a {@link VideoView}, whose surface callbacks it
 * receives, and reports to the listener interfaces declared here.
 */
public abstract class MediaPlayer2 implements TextureView.SurfaceTextureListener {

    public enum PlayerState {
        IDLE, PREPARE, PREPARED, SEEKING, ERROR, UNKNOWN
    }

    public enum ScaleMode {
        ORIGINAL, FOUR_RATIO_THREE, SIXTEEN_RATIO_NINE, FULL
    }

    /* ---------------------------listeners---------------------------------- */

    public interface ReadyListener {
        void onReady(MediaPlayer2 player);
    }

    public interface PositionListener {
        void onPositionChanged(int position);
    }

    public interface PlayStartListener {
        void onStart();
    }

    public interface PlayStateListener {
        void onBufferingUpdate(MediaPlayer2 player, int percent);
    }

    public interface CompletionCallback {
        void onComplete(MediaPlayer2 player);
    }

    public interface ErrorCallback {
        void onError(MediaPlayer2 player, int what, int extra);
    }

    public interface BufferListener {
        void onDurationChanged(int duration);
    }

    public interface DefinitionListener {
        void onPlayStateChanged();
    }

    public interface EventListener {
        void onInfo(MediaPlayer2 player, int what, int extra);
    }

    public interface BufferCallback {
        void onBufferUpdate(int bitrate, long tcpSpeed);

        void onBufferEnd();
    }

    public interface SecondaryProgressListener {
        void onSecondaryProgress(int position);

        void onPlayStart();

        void onPlayStop();
    }

    public interface SurfaceCallback {
        void onSurfaceChanged(Surface surface, int width, int height);
    }

    public interface ProgressCallback {
        void onProgress(int position);
    }

    public interface CompletionListenerExtra {
        void onCompletion();
    }

    public interface ReadyCallback {
        void onReady();
    }

    public interface PositionCallback {
        void onPosition(int position, boolean withSeek);
    }

    public interface TouchCallback {
        void onTouch(View v, MotionEvent event);
    }

    public interface PlayingReadyCallback {
        void onPlayingReady();
    }

    public interface ClickCallback {
        void onClick(View v);
    }

    public interface DoubleTapCallback {
        void onDoubleTap(View v);
    }

    public interface LongPressCallback {
        void onLongPress(View v);
    }

    public interface HorizontalScrollCallback {
        void onHorizontalScroll(View v, float delta);

        void onHorizontalScrollStart();
    }

    public interface VerticalScrollCallback {
        void onVerticalScroll(MotionEvent e, View v, float delta);

        void onVerticalScrollStart();
    }

    public interface VideoInfoListener {
        void onVideoInfo(Object info);
    }

    /** Told the watched seconds, so an activity can limit landscape viewing. */
    public interface OnPlayTimeListener {
        void onPlayTimeChanged(int seconds);
    }

    /** Trial length in ms; 0 when the whole video may be watched. */
    private int trialDuration;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /* ---------------------------playback---------------------------------- */

    public abstract void start2();

    public abstract void stop2();

    public abstract void pause2();

    public abstract void reset2();

    public abstract void release2();

    public abstract void playNewVideo2();

    public abstract boolean isPlaying();

    public abstract boolean isBuffering();

    public abstract int getCurrentPosition();

    public abstract int getLastPosition();

    public abstract int getDuration();

    public abstract int getLoadingStartPosition();

    public abstract PlayerState getPlayerState();

    public abstract void seekTo(int msec);

    public abstract void seekByOffset(boolean isAdd, int time);

    public abstract void setSeekWhenPrepared(int position);

    public abstract void sendPrepareMessage();

    public abstract void sendDelayedPrepare(int delay);

    public abstract void setNeedNotify(boolean needNotify);

    public abstract void setSpecialNotify(boolean needNotify, int specialNotifyTimestamp);

    public abstract void setPlaybackSpeed(float speed);

    public abstract float getPlaybackSpeed();

    /* ---------------------------display---------------------------------- */

    public abstract void attachVideoView(VideoView videoView);

    public abstract void setSurface(Surface surface);

    public abstract boolean isSurfaceCreated();

    public abstract void setFixedSize(int width, int height, boolean isFixed);

    public abstract ScaleMode getScaleMode();

    public abstract void setScaleMode(ScaleMode mode);

    public abstract int getSurfaceWidth();

    public abstract int getSurfaceHeight();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void setGestureEnabled(boolean enabled);

    public abstract boolean captureFrame(File targetFile);

    public abstract Bitmap getCurrentBitmap();

    /* ---------------------------listeners---------------------------------- */

    public abstract void setPlayStartListener(PlayStartListener listener);

    public abstract void setPlayStateListener(PlayStateListener listener);

    public abstract void setCompletionHandler(CompletionCallback listener);

    public abstract void setErrorCallback(ErrorCallback listener);

    public abstract void setProgressListener(PositionListener listener);

    public abstract void setDurationListener(BufferListener listener);

    public abstract void setStartListener(DefinitionListener listener);

    public abstract void setEventListener(EventListener listener);

    public abstract void setBufferListener(BufferCallback listener);

    public abstract void setReadyListener(ReadyListener listener);

    public abstract void setSecondaryProgressListener(SecondaryProgressListener listener);

    public abstract void setSurfaceListener(SurfaceCallback listener);

    public abstract void setProgressCallback(ProgressCallback listener);

    public abstract void setReadyCallback(ReadyCallback listener);

    public abstract void setPositionListener(PositionCallback listener);

    public abstract void setTouchListener(TouchCallback listener);

    public abstract void setClickListener(ClickCallback listener);

    public abstract void setLongPressListener(LongPressCallback listener);

    public abstract void setHorizontalScrollListener(HorizontalScrollCallback listener);

    public abstract void setVerticalScrollListener(VerticalScrollCallback listener);

    public abstract void setDoubleTapListener(DoubleTapCallback listener);

    public abstract void setPlayingReadyCallback(PlayingReadyCallback listener);

    public abstract void setCompletionCallback(CompletionListenerExtra listener);

    public abstract VideoInfoListener getVideoInfoListener();

    public abstract void setVideoInfoListener(VideoInfoListener listener);

    /* ---------------------------shared forms---------------------------------- */

    public void start() {
        start2();
    }

    public void play() {
        start2();
    }

    public void pause() {
        pause2();
    }

    public void resume() {
        start2();
    }

    /** Prepares the current play address again, from the start position kept in PlayData. */
    public void reload() {
        playNewVideo2();
    }

    public PlayerState getState() {
        return getPlayerState();
    }

    public int getPosition() {
        return getCurrentPosition();
    }

    /** Where the running seek goes to: the position playback restarts from after it. */
    public int getSeekTargetPosition() {
        return getLoadingStartPosition();
    }

    public int getResumePosition() {
        return getCurrentPosition();
    }

    public void seekToPosition(int msec) {
        seekTo(msec);
    }

    public void setPlaybackRate(float speed) {
        setPlaybackSpeed(speed);
    }

    public int getPlayerHeight() {
        return getSurfaceHeight();
    }

    public void setPositionListener(PositionListener listener) {
        setProgressListener(listener);
    }

    public void setBufferListener(BufferListener listener) {
        setDurationListener(listener);
    }

    public void setDefinitionListener(DefinitionListener listener) {
        setStartListener(listener);
    }

    /* ---------------------------trial---------------------------------- */

    public int getTrialDuration() {
        return trialDuration;
    }

    public void setTrialDuration(int trialDuration) {
        this.trialDuration = trialDuration;
    }

    /**
     * In trial mode playback may not pass the trial length: a position at or past it pauses the
     * player and answers true, so the caller drops the seek or the progress update. The check
     * runs on the progress timer's thread too, so the pause is posted to the main thread.
     */
    public boolean isTrialLimitReached(int position) {
        if (trialDuration > 0 && position >= trialDuration) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isPlaying()) {
                        pause2();
                    }
                }
            });
            return true;
        }
        return false;
    }
}
