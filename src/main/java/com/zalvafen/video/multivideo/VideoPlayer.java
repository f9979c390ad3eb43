package com.zalvafen.video.multivideo;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.zalvafen.video.multivideo.widget.VideoSurfaceView;

/**
 * Plays one {@link Video} of the multi-view player with the system player. Only the player with
 * audio enabled is heard; the others play muted.
 */
public class VideoPlayer {

    public interface OnReadyCallback {
        void onReady();
    }

    private static final String TAG = "MultiVideoPlayer";

    private final Video video;
    private MediaPlayer mediaPlayer;
    private VideoSurfaceView display;
    private OnReadyCallback callback;
    private boolean audioEnabled;
    private boolean muted = true;
    private boolean prepared;
    private boolean paused;

    public VideoPlayer(Video video) {
        this.video = video;
    }

    public Video getVideo() {
        return video;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    /**
     * Told once the video is ready to play; at once when it already is. A video that cannot play
     * tells it once too, so the slots chained after it still load.
     */
    public void setCallback(OnReadyCallback callback) {
        this.callback = callback;
        if (prepared && callback != null) {
            callback.onReady();
        }
    }

    /**
     * Starts loading the video into {@code view}; the video plays as soon as it is ready, unless it
     * was paused meanwhile.
     */
    public void prepare(VideoSurfaceView view) {
        if (mediaPlayer != null) {
            setDisplay(view);
            return;
        }
        display = view;
        paused = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                applyVolume();
                if (!paused) {
                    mp.start();
                }
                if (callback != null) {
                    callback.onReady();
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (display != null) {
                    display.setVideoSize(width, height);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                DebugLog.d(TAG, video._name + " error " + what + "/" + extra);
                release();
                failed();
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(video._path);
            SurfaceHolder holder = view.getHolder();
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                mediaPlayer.setDisplay(holder);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            DebugLog.d(TAG, video._name + " cannot play: " + e);
            release();
            failed();
        }
    }

    /** Lets whoever waits for this video go on; only once, so a wait that prepares it again ends. */
    private void failed() {
        OnReadyCallback waiting = callback;
        callback = null;
        if (waiting != null) {
            waiting.onReady();
        }
    }

    /** Moves the picture to {@code view}. */
    public void setDisplay(VideoSurfaceView view) {
        display = view;
        if (mediaPlayer != null && view.getHolder().getSurface().isValid()) {
            mediaPlayer.setDisplay(view.getHolder());
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void start() {
        paused = false;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        paused = true;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
