package com.zalvafen.mediaplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.zalvafen.video.callback.NoOpMediaPlayerListener;
import com.zalvafen.video.utils.LogUtil;

/**
 * The one system player that small inline videos (ads, channel previews) share. A view sets its
 * display and listener, then plays; the listener is told when the player prepares, waits for
 * data, changes size and completes.
 */
public class VideoPlayer {

    private static final String TAG = "VideoPlayer";
    private static VideoPlayer instance;

    private MediaPlayer mediaPlayer;
    private SurfaceHolder display;
    private NoOpMediaPlayerListener listener;
    private boolean prepared;

    public static VideoPlayer getInstance() {
        if (instance == null) {
            instance = new VideoPlayer();
        }
        return instance;
    }

    public void setListener(NoOpMediaPlayerListener listener) {
        this.listener = listener;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    private MediaPlayer player() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (listener != null) {
                        listener.onPrepared(mp);
                    }
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (listener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        listener.onLoopChanged(true);
                    } else if (listener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        listener.onLoopChanged(false);
                    }
                    return false;
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    if (listener != null) {
                        listener.onVideoSizeChanged(mp, width, height);
                    }
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if (listener != null) {
                        listener.onBufferingUpdate(percent);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onCompletion(mp);
                    }
                }
            });
            if (display != null) {
                mediaPlayer.setDisplay(display);
            }
        }
        return mediaPlayer;
    }

    public void reset() {
        prepared = false;
        player().reset();
        if (display != null) {
            mediaPlayer.setDisplay(display);
        }
    }

    /** Loads {@code path}; the listener's onPrepared tells when it may start. */
    public void play(String path) {
        prepared = false;
        try {
            player().setDataSource(path);
            if (listener != null) {
                listener.onLoopChanged(true);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.debug(TAG, "cannot play " + path + ": " + e);
        }
    }

    /** Starts from {@code position} ms. */
    public void start(int position) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        }
    }

    public void stop() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
