package com.zalvafen.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.utils.FileUtils2;
import com.zalvafen.video.utils.LogUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton player backed by the system {@link MediaPlayer}; the fallback when the app's own
 * player is switched off. It plays PlayData's address into a {@link VideoView}.
 */
public class MediaPlayerSys extends MediaPlayer2 {
    public static final String TAG = "MediaplayerSys";

    private static MediaPlayerSys sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayData playInfo = PlayData.getInstance();
    private MediaPlayer mediaPlayer;
    private PlayerState playerState = PlayerState.IDLE;
    private ScaleMode scaleMode = ScaleMode.ORIGINAL;
    private VideoView videoView;
    private Surface surface;
    private boolean surfaceCreated;
    private boolean fixedSize;
    private boolean isAdMode;
    private boolean gestureEnabled;
    private boolean buffering;
    private int surfaceWidth, surfaceHeight, videoWidth, videoHeight, originalWidth, originalHeight;
    private int currentPosition, duration, seekWhenPrepared, loadingStartPosition, bufferPercent;
    private float speed = 1.0f;
    private Timer progressTimer;
    private GestureDetector gestureDetector;

    private ReadyListener readyListener;
    private PositionListener progressListener;
    private PlayStartListener startListener;
    private PlayStateListener bufferingListener;
    private CompletionCallback completionCallback;
    private ErrorCallback errorCallback;
    private BufferListener durationListener;
    private DefinitionListener startCallback;
    private EventListener eventCallback;
    private BufferCallback bufferCallback;
    private SecondaryProgressListener secondaryProgressListener;
    private SurfaceCallback surfaceCallback;
    private ProgressCallback progressCallback;
    private CompletionListenerExtra completionListenerExtra;
    private ReadyCallback readyCallback;
    private PositionCallback positionCallback;
    private TouchCallback touchCallback;
    private PlayingReadyCallback playingReadyCallback;
    private ClickCallback clickCallback;
    private DoubleTapCallback doubleTapCallback;
    private LongPressCallback longPressCallback;
    private HorizontalScrollCallback horizontalScrollCallback;
    private VerticalScrollCallback verticalScrollCallback;
    private VideoInfoListener videoInfoListener;

    public static MediaPlayer2 getInstance() {
        if (sInstance == null) {
            sInstance = new MediaPlayerSys();
        }
        return sInstance;
    }

    private boolean isActive() {
        return mediaPlayer != null && (playerState == PlayerState.PREPARED || playerState == PlayerState.SEEKING);
    }

    /* ---------------------------surface---------------------------------- */

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        surfaceCreated = true;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
        if (playingReadyCallback != null) {
            playingReadyCallback.onPlayingReady();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        surfaceCreated = false;
        // Video on demand keeps its decoder and resumes in place; live streams are torn down.
        if (!playInfo.isLiveFlag() && isActive()) {
            pause2();
            mediaPlayer.setSurface(null);
        } else {
            release2();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    /* ---------------------------playback---------------------------------- */

    @Override
    public void playNewVideo2() {
        String url = playInfo.getVideoUrl();
        if (url == null) {
            return;
        }
        release2();
        mediaPlayer = new MediaPlayer();
        attachListeners();
        try {
            mediaPlayer.setDataSource(url);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            playerState = PlayerState.PREPARE;
            setBuffering(true);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.debug(TAG, "prepare failed: " + e);
            playerState = PlayerState.ERROR;
            if (errorCallback != null) {
                errorCallback.onError(this, -1, -1);
            }
            return;
        }
        currentPosition = playInfo.getResumePosition();
        if (currentPosition > 0 && !playInfo.isLiveFlag()) {
            seekWhenPrepared = currentPosition;
        }
        if (startListener != null) {
            startListener.onStart();
        }
        if (readyCallback != null) {
            readyCallback.onReady();
        }
        startProgressTimer();
    }

    private void attachListeners() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playerState = PlayerState.PREPARED;
                setBuffering(false);
                if (seekWhenPrepared > 0) {
                    seekTo(seekWhenPrepared);
                    if (positionCallback != null) {
                        positionCallback.onPosition(seekWhenPrepared, false);
                    }
                    seekWhenPrepared = 0;
                }
                applySpeed();
                if (isAdMode) {
                    pause2();
                } else {
                    start2();
                }
                if (durationListener != null) {
                    durationListener.onDurationChanged(getDuration());
                }
                if (readyListener != null) {
                    readyListener.onReady(MediaPlayerSys.this);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playInfo.isLiveFlag()) {
                    return;
                }
                playerState = PlayerState.IDLE;
                playInfo.setResumePosition(duration);
                if (completionListenerExtra != null) {
                    completionListenerExtra.onCompletion();
                }
                if (completionCallback != null) {
                    completionCallback.onComplete(MediaPlayerSys.this);
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
                if (bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(MediaPlayerSys.this, percent);
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    loadingStartPosition = getCurrentPosition();
                    setBuffering(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setBuffering(false);
                }
                if (eventCallback != null) {
                    eventCallback.onInfo(MediaPlayerSys.this, what, extra);
                }
                return false;
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (playerState == PlayerState.SEEKING) {
                    playerState = PlayerState.PREPARED;
                }
                setBuffering(false);
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                originalWidth = width;
                originalHeight = height;
                if (width != 0 && height != 0) {
                    setScaleMode(scaleMode);
                    if (surfaceCallback != null) {
                        surfaceCallback.onSurfaceChanged(surface, width, height);
                    }
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.debug(TAG, "onError what = " + what + " extra = " + extra);
                playerState = PlayerState.ERROR;
                if (errorCallback != null) {
                    errorCallback.onError(MediaPlayerSys.this, what, extra);
                }
                release2();
                return true;
            }
        });
    }

    private void setBuffering(boolean now) {
        if (buffering == now) {
            return;
        }
        buffering = now;
        if (bufferCallback != null) {
            if (now) {
                bufferCallback.onBufferUpdate(0, 0);
            } else {
                bufferCallback.onBufferEnd();
            }
        }
    }

    @Override
    public void start2() {
        if (isActive() && !isAdMode) {
            mediaPlayer.start();
            notifyPlayState();
            if (startListener != null) {
                startListener.onStart();
            }
        }
    }

    @Override
    public void pause2() {
        if (isActive()) {
            mediaPlayer.pause();
            notifyPlayState();
        }
    }

    private void notifyPlayState() {
        if (startCallback != null) {
            startCallback.onPlayStateChanged();
        }
        if (secondaryProgressListener != null) {
            secondaryProgressListener.onPlayStart();
        }
    }

    @Override
    public void stop2() {
        if (isActive()) {
            mediaPlayer.stop();
        }
        stopProgressTimer();
    }

    @Override
    public void reset2() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        bufferPercent = 0;
        loadingStartPosition = 0;
        duration = 0;
        playerState = PlayerState.IDLE;
        buffering = false;
    }

    @Override
    public void release2() {
        stop2();
        reset2();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return isActive() && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isBuffering() {
        return mediaPlayer != null && buffering;
    }

    @Override
    public int getCurrentPosition() {
        if (isActive()) {
            currentPosition = mediaPlayer.getCurrentPosition();
        }
        return currentPosition;
    }

    @Override
    public int getLastPosition() {
        return currentPosition;
    }

    @Override
    public int getDuration() {
        if (isActive() && duration <= 0) {
            duration = Math.max(mediaPlayer.getDuration(), 0);
        }
        return duration;
    }

    @Override
    public int getLoadingStartPosition() {
        return loadingStartPosition;
    }

    @Override
    public PlayerState getPlayerState() {
        return playerState;
    }

    @Override
    public void seekTo(int msec) {
        if (isActive()) {
            if (isTrialLimitReached(msec)) {
                return;
            }
            int total = mediaPlayer.getDuration();
            if (msec >= total) {
                msec = total - 1000;
            } else if (msec <= 0) {
                msec = 1;
            }
            playerState = PlayerState.SEEKING;
            mediaPlayer.seekTo(msec);
            loadingStartPosition = msec;
            if (progressListener != null) {
                progressListener.onPositionChanged(msec);
            }
            if (positionCallback != null) {
                positionCallback.onPosition(msec, true);
            }
            setBuffering(true);
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public void seekByOffset(boolean isAdd, int time) {
        int target = getCurrentPosition() + (isAdd ? time : -time);
        seekTo(Math.max(0, Math.min(target, getDuration())));
    }

    @Override
    public void setSeekWhenPrepared(int position) {
        seekWhenPrepared = position;
    }

    @Override
    public void sendPrepareMessage() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                playNewVideo2();
            }
        });
    }

    @Override
    public void sendDelayedPrepare(int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playNewVideo2();
            }
        }, delay);
    }

    @Override
    public void setNeedNotify(boolean needNotify) {
    }

    @Override
    public void setSpecialNotify(boolean needNotify, int specialNotifyTimestamp) {
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        if (speed == 1.0f || speed == 1.5f || speed == 2.0f) {
            this.speed = speed;
            applySpeed();
        }
    }

    private void applySpeed() {
        if (isActive() && android.os.Build.VERSION.SDK_INT >= 23) {
            try {
                PlaybackParams params = mediaPlayer.getPlaybackParams().setSpeed(speed);
                mediaPlayer.setPlaybackParams(params);
            } catch (IllegalStateException e) {
                LogUtil.debug(TAG, "speed not applied: " + e);
            }
        }
    }

    @Override
    public float getPlaybackSpeed() {
        return speed;
    }

    private void startProgressTimer() {
        stopProgressTimer();
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTick();
                    }
                });
            }
        }, 0, 1000);
    }

    private void onTick() {
        if (!isActive()) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        if (isTrialLimitReached(position)) {
            return;
        }
        if (position != currentPosition) {
            currentPosition = position;
            playInfo.setResumePosition(position);
            if (progressListener != null) {
                progressListener.onPositionChanged(position);
            }
            if (secondaryProgressListener != null) {
                secondaryProgressListener.onSecondaryProgress(position);
            }
            if (progressCallback != null) {
                progressCallback.onProgress(position);
            }
            setBuffering(false);
        }
        if (durationListener != null) {
            durationListener.onDurationChanged(getDuration());
        }
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /* ---------------------------display---------------------------------- */

    @Override
    public void attachVideoView(VideoView view) {
        videoView = view;
        videoView.bindPlayer(this);
        View container = (View) videoView.getParent();
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickCallback != null) {
                    clickCallback.onClick(videoView);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapCallback != null) {
                    doubleTapCallback.onDoubleTap(videoView);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longPressCallback != null) {
                    longPressCallback.onLongPress(videoView);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (horizontalScrollCallback != null) {
                        horizontalScrollCallback.onHorizontalScroll(videoView, dx);
                    }
                } else if (verticalScrollCallback != null) {
                    verticalScrollCallback.onVerticalScroll(e1, videoView, dy);
                }
                return true;
            }
        });
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!gestureEnabled) {
                    return true;
                }
                if (touchCallback != null) {
                    touchCallback.onTouch(v, event);
                } else {
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public boolean isSurfaceCreated() {
        return surfaceCreated;
    }

    @Override
    public void setFixedSize(int width, int height, boolean isFixed) {
        fixedSize = isFixed;
        surfaceWidth = width;
        surfaceHeight = height;
        setScaleMode(scaleMode);
    }

    @Override
    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    /** Fits the video box into the surface the way IjkVideoPlayer does. */
    @Override
    public void setScaleMode(ScaleMode mode) {
        scaleMode = mode;
        videoWidth = surfaceWidth;
        videoHeight = surfaceHeight;
        if (fixedSize && originalWidth > 0 && originalHeight > 0 && surfaceHeight > 0) {
            float surfaceScale = (float) surfaceWidth / surfaceHeight;
            float originalScale = (float) originalWidth / originalHeight;
            if (mode == ScaleMode.ORIGINAL) {
                if (surfaceScale > originalScale) {
                    videoWidth = (int) (originalScale * surfaceHeight);
                } else {
                    videoHeight = (int) (surfaceWidth / originalScale);
                }
            } else if (mode == ScaleMode.FOUR_RATIO_THREE) {
                videoHeight = surfaceHeight - surfaceHeight / 5;
                videoWidth = videoHeight * 4 / 3;
            } else if (mode == ScaleMode.SIXTEEN_RATIO_NINE) {
                videoHeight = surfaceHeight - surfaceHeight / 5;
                videoWidth = videoHeight * 16 / 9;
            }
        }
        if (videoView != null && surfaceCreated && videoWidth > 0 && videoHeight > 0) {
            ViewGroup.LayoutParams lp = videoView.getLayoutParams();
            lp.width = videoWidth;
            lp.height = videoHeight;
            videoView.setLayoutParams(lp);
        }
    }

    @Override
    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    @Override
    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    @Override
    public boolean captureFrame(File targetFile) {
        Bitmap bitmap = getCurrentBitmap();
        if (bitmap == null) {
            return false;
        }
        FileUtils2.saveBitmap(bitmap, targetFile, true);
        return true;
    }

    @Override
    public Bitmap getCurrentBitmap() {
        return videoView != null && isActive() ? videoView.getBitmap() : null;
    }

    public void setAdMode(boolean isAdMode) {
        this.isAdMode = isAdMode;
    }

    /** No danmaku is fetched while an ad plays. */
    public boolean isDanmakuBlocked() {
        return isAdMode;
    }

    /* ---------------------------listeners---------------------------------- */

    @Override
    public void setPlayStartListener(PlayStartListener listener) {
        startListener = listener;
    }

    @Override
    public void setPlayStateListener(PlayStateListener listener) {
        bufferingListener = listener;
    }

    @Override
    public void setCompletionHandler(CompletionCallback listener) {
        completionCallback = listener;
    }

    @Override
    public void setErrorCallback(ErrorCallback listener) {
        errorCallback = listener;
    }

    @Override
    public void setProgressListener(PositionListener listener) {
        progressListener = listener;
        if (listener != null) {
            listener.onPositionChanged(currentPosition);
        }
    }

    @Override
    public void setDurationListener(BufferListener listener) {
        durationListener = listener;
    }

    @Override
    public void setStartListener(DefinitionListener listener) {
        startCallback = listener;
        if (listener != null) {
            listener.onPlayStateChanged();
        }
    }

    @Override
    public void setEventListener(EventListener listener) {
        eventCallback = listener;
    }

    @Override
    public void setBufferListener(BufferCallback listener) {
        bufferCallback = listener;
    }

    @Override
    public void setReadyListener(ReadyListener listener) {
        readyListener = listener;
    }

    @Override
    public void setSecondaryProgressListener(SecondaryProgressListener listener) {
        secondaryProgressListener = listener;
    }

    @Override
    public void setSurfaceListener(SurfaceCallback listener) {
        surfaceCallback = listener;
    }

    @Override
    public void setProgressCallback(ProgressCallback listener) {
        progressCallback = listener;
    }

    @Override
    public void setReadyCallback(ReadyCallback listener) {
        readyCallback = listener;
    }

    @Override
    public void setPositionListener(PositionCallback listener) {
        positionCallback = listener;
    }

    @Override
    public void setTouchListener(TouchCallback listener) {
        touchCallback = listener;
    }

    @Override
    public void setClickListener(ClickCallback listener) {
        clickCallback = listener;
    }

    @Override
    public void setLongPressListener(LongPressCallback listener) {
        longPressCallback = listener;
    }

    @Override
    public void setHorizontalScrollListener(HorizontalScrollCallback listener) {
        horizontalScrollCallback = listener;
    }

    @Override
    public void setVerticalScrollListener(VerticalScrollCallback listener) {
        verticalScrollCallback = listener;
    }

    @Override
    public void setDoubleTapListener(DoubleTapCallback listener) {
        doubleTapCallback = listener;
    }

    @Override
    public void setPlayingReadyCallback(PlayingReadyCallback listener) {
        playingReadyCallback = listener;
    }

    @Override
    public void setCompletionCallback(CompletionListenerExtra listener) {
        completionListenerExtra = listener;
    }

    @Override
    public VideoInfoListener getVideoInfoListener() {
        return videoInfoListener;
    }

    @Override
    public void setVideoInfoListener(VideoInfoListener listener) {
        videoInfoListener = listener;
    }
}
