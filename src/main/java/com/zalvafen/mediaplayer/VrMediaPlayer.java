package com.zalvafen.mediaplayer;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.utils.LogUtil;

import app.player.PlayerCallback;
import app.player.VrPlayer;

/**
 * The panoramic (VR) player: plays PlayData's address through {@link VrPlayer} into two GL views
 * laid into the page's video container, one for the video and one for still pictures. Taps and
 * scrolls on the picture go to the page's listeners, and the picture can be shown for one eye or
 * split for a headset, steered by touch or by the phone's motion.
 */
public class VrMediaPlayer implements IMediaPlayer, PlayerCallback {

    private static final String TAG = "VrMediaPlayer";
    private static final int TICK_MS = 500;
    private static final int INFO_BUFFERING_START = 302;
    private static final int INFO_BUFFERING_END = 303;

    private static VrMediaPlayer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VrPlayer vrPlayer;
    private ViewGroup videoContainer;
    private GLSurfaceView videoView;
    private GLSurfaceView pictureView;
    private boolean surfaceViewCreated;
    private PlayState state = PlayState.IDLE;
    private DisplayMode displayMode = DisplayMode.ORIGINAL;
    private boolean playable = true;
    private boolean vrMode;
    private boolean sensorControl;
    private int previousPosition;
    private boolean timeUpEnabled;
    private int timeUpPosition;
    private boolean scrollingHorizontally, scrollingVertically;
    private PlayerBridge bridge;

    private OnPlayerClickListener playerClickListener;
    private OnFullScreenClickListener fullScreenClickListener;
    private OnPlayStartListener playStartListener;
    private OnSurfaceViewCreatedListener surfaceViewCreatedListener;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnLoadingListener loadingListener;
    private SurfaceListener surfaceListener;
    private OnTimeUpListener timeUpListener;
    private OnSeekToListener seekToListener;
    private OnRetryListener retryListener;
    private OnVerticalScrollListener verticalScrollListener;
    private OnHorizontalScrollListener horizontalScrollListener;

    public static VrMediaPlayer getInstance() {
        if (instance == null) {
            instance = new VrMediaPlayer();
        }
        return instance;
    }

    /**
     * Lays the two GL views into {@code container} and builds the VR player on them. The toolbar
     * stays over the picture. The player and views of an earlier attach are let go first, and
     * those of this one when the container leaves its window (its page is closed).
     */
    public void attachViews(RelativeLayout container, RelativeLayout toolbar, Activity activity) {
        release();
        videoContainer = container;
        surfaceViewCreated = false;
        videoView = new GLSurfaceView(activity);
        pictureView = new GLSurfaceView(activity);
        RelativeLayout.LayoutParams fill = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(videoView, 0, fill);
        container.addView(pictureView, 1, new RelativeLayout.LayoutParams(fill));
        if (toolbar != null) {
            toolbar.bringToFront();
        }
        videoView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceViewCreated = true;
                if (surfaceViewCreatedListener != null) {
                    surfaceViewCreatedListener.onSurfaceViewCreated();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (surfaceListener != null) {
                    surfaceListener.onSurfaceChanged(holder, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceViewCreated = false;
                if (surfaceListener != null) {
                    surfaceListener.onSurfaceReleased(holder);
                }
            }
        });
        vrPlayer = new VrPlayer(activity, videoView, pictureView, this);
        setVrMode(vrMode);
        setSensorControl(sensorControl);
        final GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (playerClickListener != null) {
                    playerClickListener.onPlayerClick(videoContainer);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (fullScreenClickListener != null) {
                    fullScreenClickListener.onFullScreenClick(videoContainer);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // In touch steering the drag turns the view, so it is no seek or volume gesture.
                if (!sensorControl) {
                    return false;
                }
                if (!scrollingVertically && (scrollingHorizontally || Math.abs(dx) > Math.abs(dy))) {
                    scrollingHorizontally = true;
                    if (horizontalScrollListener != null) {
                        horizontalScrollListener.onHorizontalScroll(videoContainer, dx);
                    }
                } else {
                    scrollingVertically = true;
                    if (verticalScrollListener != null) {
                        verticalScrollListener.onVerticalScroll(e1, videoContainer, dy);
                    }
                }
                return true;
            }
        });
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (v == videoContainer) {
                    release();
                }
            }
        });
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (scrollingHorizontally && horizontalScrollListener != null) {
                        horizontalScrollListener.onHorizontalScrollEnd();
                    }
                    if (scrollingVertically && verticalScrollListener != null) {
                        verticalScrollListener.onVerticalScrollEnd();
                    }
                    scrollingHorizontally = false;
                    scrollingVertically = false;
                }
                return true;
            }
        });
    }

    /**
     * Stops and releases the VR player, takes its GL views out of the page's container and forgets
     * the page's position, so the next page's title starts from its own.
     */
    private void release() {
        if (vrPlayer == null) {
            return;
        }
        stop();
        vrPlayer.release();
        vrPlayer = null;
        previousPosition = 0;
        videoContainer.removeView(videoView);
        videoContainer.removeView(pictureView);
        videoContainer = null;
    }

    /** Shows the picture split for a headset (true) or for one eye. */
    public void setVrMode(boolean vrMode) {
        this.vrMode = vrMode;
        if (vrPlayer != null) {
            vrPlayer.switchDisplayMode(vrMode ? VrPlayer.RENDER_MODE_STEREO : VrPlayer.RENDER_MODE_MONO);
        }
    }

    /** Steers the view by the phone's motion (true) or by dragging. */
    public void setSensorControl(boolean sensorControl) {
        this.sensorControl = sensorControl;
        if (vrPlayer != null) {
            vrPlayer.switchInteractiveMode(sensorControl ? 1 : 2);
        }
    }

    /** Keeps the position to go on from. */
    public void recordPosition() {
        if (vrPlayer != null && (state == PlayState.PLAYING || state == PlayState.PAUSED)) {
            previousPosition = vrPlayer.getCurrentPosition();
        }
    }

    /* ---------------------------playback---------------------------------- */

    @Override
    public void play() {
        String url = PlayData.getInstance().getVideoUrl();
        if (vrPlayer == null || url == null) {
            return;
        }
        state = PlayState.PREPARING;
        if (loadingListener != null) {
            loadingListener.onLoading(0);
        }
        vrPlayer.play(url, VrPlayer.MODE_VIDEO);
        startTicking();
    }

    @Override
    public void start() {
        if (vrPlayer != null && playable && (state == PlayState.PAUSED || state == PlayState.PREPARED
                || state == PlayState.COMPLETED)) {
            vrPlayer.start();
            state = PlayState.PLAYING;
            startTicking();
            if (playStartListener != null) {
                playStartListener.onPlayStart();
            }
        }
    }

    @Override
    public void pause() {
        if (vrPlayer != null && state == PlayState.PLAYING) {
            vrPlayer.pause();
            state = PlayState.PAUSED;
        }
    }

    @Override
    public void stop() {
        if (vrPlayer != null && state != PlayState.IDLE && state != PlayState.STOPPED) {
            vrPlayer.stopPlayback();
        }
        state = PlayState.STOPPED;
        handler.removeCallbacks(tick);
    }

    @Override
    public void suspend() {
        recordPosition();
        stop();
    }

    @Override
    public void retry() {
        if (retryListener != null) {
            retryListener.onRetry();
        }
        play();
    }

    @Override
    public boolean isPlaying() {
        return vrPlayer != null && state == PlayState.PLAYING && vrPlayer.isPlaying();
    }

    @Override
    public PlayState getState() {
        return state;
    }

    @Override
    public int getCurrentPosition() {
        return vrPlayer == null || state == PlayState.IDLE ? 0 : vrPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return vrPlayer == null ? 0 : (int) vrPlayer.getDuration();
    }

    @Override
    public int getPreviousPosition() {
        return previousPosition;
    }

    @Override
    public void setPlayable(boolean playable) {
        this.playable = playable;
        if (!playable) {
            pause();
        }
    }

    @Override
    public void setTimeUp(boolean enabled, int timestamp) {
        timeUpEnabled = enabled;
        timeUpPosition = timestamp;
    }

    @Override
    public void setTimeUpEnabled(boolean enabled) {
        timeUpEnabled = enabled;
    }

    /** Seeks the video, telling the seek listeners. */
    public void seekTo(int position, boolean scrubbing) {
        if (vrPlayer != null) {
            vrPlayer.seekTo(position);
            if (seekToListener != null) {
                seekToListener.onSeekTo(position, scrubbing);
            }
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete();
            }
        }
    }

    private void startTicking() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    /** Buffer progress and the armed time-up point are followed while a video is loaded. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (vrPlayer == null || state == PlayState.STOPPED || state == PlayState.ERROR
                    || state == PlayState.IDLE) {
                return;
            }
            int duration = getDuration();
            if (duration > 0 && bufferingUpdateListener != null) {
                bufferingUpdateListener.onBufferingUpdate((int) (vrPlayer.getBufferedPosition() * 100 / duration));
            }
            if (timeUpEnabled && state == PlayState.PLAYING && getCurrentPosition() >= timeUpPosition) {
                timeUpEnabled = false;
                if (timeUpListener != null) {
                    timeUpListener.onTimeUp(timeUpPosition);
                }
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    /* ---------------------------VrPlayer's reports---------------------------------- */

    /** The native player reports the end of the video here. */
    @Override
    public void onPlayerReady() {
        state = PlayState.COMPLETED;
        previousPosition = 0;
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    /** The video is open and playing. */
    @Override
    public void onImageResult(boolean isSuccess, String message) {
        LogUtil.debug(TAG, message);
        if (!isSuccess) {
            onError(VrPlayer.ERROR_NO_SOURCE);
            return;
        }
        state = PlayState.PREPARED;
        if (loadingListener != null) {
            loadingListener.onLoaded();
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
        int resume = previousPosition > 0 ? previousPosition : PlayData.getInstance().getResumePosition();
        // The kept position is for this one open; a later title or page starts from its own.
        previousPosition = 0;
        if (resume > 0) {
            seekTo(resume, false);
        }
        if (!playable) {
            vrPlayer.pause();
            state = PlayState.PAUSED;
            return;
        }
        state = PlayState.PLAYING;
        if (playStartListener != null) {
            playStartListener.onPlayStart();
        }
    }

    @Override
    public void onError(int error) {
        state = PlayState.ERROR;
        if (errorListener != null) {
            errorListener.onError(this, error, 0);
        }
    }

    @Override
    public void onWarning(int warning) {
        if (warning == INFO_BUFFERING_START && loadingListener != null) {
            loadingListener.onLoading(0);
        } else if (warning == INFO_BUFFERING_END && loadingListener != null) {
            loadingListener.onLoaded();
        }
        if (infoListener != null) {
            infoListener.onInfo(this, warning, 0);
        }
    }

    /* ---------------------------display---------------------------------- */

    @Override
    public boolean isSurfaceViewCreated() {
        return surfaceViewCreated;
    }

    @Override
    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    /** A panorama always fills its view; the mode is kept for the page's full-screen button. */
    @Override
    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
    }

    @Override
    public void setVideoLayout(int width, int height, boolean fullScreen) {
        if (videoContainer == null) {
            return;
        }
        ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
        lp.width = width;
        lp.height = height;
        videoContainer.setLayoutParams(lp);
        if (surfaceListener != null) {
            surfaceListener.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void setPlayerBridge(PlayerBridge bridge) {
        this.bridge = bridge;
    }

    /* ---------------------------listeners---------------------------------- */

    @Override
    public void setOnPlayerClickListener(OnPlayerClickListener listener) {
        playerClickListener = listener;
    }

    @Override
    public void setOnFullScreenClickListener(OnFullScreenClickListener listener) {
        fullScreenClickListener = listener;
    }

    @Override
    public void setOnPlayStartListener(OnPlayStartListener listener) {
        playStartListener = listener;
    }

    @Override
    public void setOnSurfaceViewCreatedListener(OnSurfaceViewCreatedListener listener) {
        surfaceViewCreatedListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnLoadingListener(OnLoadingListener listener) {
        loadingListener = listener;
    }

    @Override
    public void setSurfaceListener(SurfaceListener listener) {
        surfaceListener = listener;
    }

    @Override
    public void setOnTimeUpListener(OnTimeUpListener listener) {
        timeUpListener = listener;
    }

    @Override
    public void setOnSeekToListener(OnSeekToListener listener) {
        seekToListener = listener;
    }

    @Override
    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    @Override
    public void setOnVerticalScrollListener(OnVerticalScrollListener listener) {
        verticalScrollListener = listener;
    }

    @Override
    public void setOnHorizontalScrollListener(OnHorizontalScrollListener listener) {
        horizontalScrollListener = listener;
    }
}
