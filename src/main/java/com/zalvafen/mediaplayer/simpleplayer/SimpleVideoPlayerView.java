package com.zalvafen.mediaplayer.simpleplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * A small video view for previews in lists: it plays one address with the system player and tells
 * its {@link PlayerListener}. It is driven by a {@link VideoManager}.
 */
public class SimpleVideoPlayerView extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer mediaPlayer;
    private PlayerListener listener;
    private PlayerState state = PlayerState.IDLE;
    private Surface surface;
    private String pendingUrl;
    private boolean pauseWhenPrepared;
    private boolean muted;
    private boolean fill;
    private int videoWidth, videoHeight;

    public SimpleVideoPlayerView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public SimpleVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public PlayerState getState() {
        return state;
    }

    public boolean isMuted() {
        return muted;
    }

    public void mute() {
        muted = true;
        applyVolume();
    }

    public void unmute() {
        muted = false;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /** With fill on, the picture takes the whole view; otherwise it keeps its shape. */
    void setFill(boolean fill) {
        this.fill = fill;
        requestLayout();
    }

    void play(String url) {
        stop();
        if (surface == null) {
            pendingUrl = url;
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setSurface(surface);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = PlayerState.PREPARED;
                if (listener != null) {
                    listener.onVideoPreparedMainThread();
                }
                applyVolume();
                if (pauseWhenPrepared) {
                    pauseWhenPrepared = false;
                    state = PlayerState.PAUSED;
                    return;
                }
                state = PlayerState.STARTING;
                mp.start();
                state = PlayerState.STARTED;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = PlayerState.STOPPED;
                if (listener != null) {
                    listener.onVideoCompletionMainThread();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = PlayerState.ERROR;
                if (listener != null) {
                    listener.onErrorMainThread(what, extra);
                }
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onInfoMainThread(what, extra);
                }
                return false;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (listener != null) {
                    listener.onBufferingUpdateMainThread(percent);
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                requestLayout();
                if (listener != null) {
                    listener.onVideoSizeChangedMainThread(width, height);
                }
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            state = PlayerState.PREPARING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            state = PlayerState.ERROR;
            if (listener != null) {
                listener.onErrorMainThread(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    void pause() {
        if (mediaPlayer != null && state == PlayerState.STARTED) {
            state = PlayerState.PAUSING;
            mediaPlayer.pause();
            state = PlayerState.PAUSED;
        } else if (mediaPlayer != null && state == PlayerState.PREPARING) {
            pauseWhenPrepared = true;
        }
    }

    void resume() {
        if (mediaPlayer != null && state == PlayerState.PAUSED) {
            state = PlayerState.STARTING;
            mediaPlayer.start();
            state = PlayerState.STARTED;
        } else if (mediaPlayer != null && state == PlayerState.PREPARING) {
            pauseWhenPrepared = false;
        }
    }

    void stop() {
        pendingUrl = null;
        pauseWhenPrepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            state = PlayerState.STOPPED;
            if (listener != null) {
                listener.onVideoStoppedMainThread();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (!fill && videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (pendingUrl != null) {
            play(pendingUrl);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        stop();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
