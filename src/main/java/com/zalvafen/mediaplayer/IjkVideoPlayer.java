/*
 * Drives one IjkMediaPlayer behind MediaPlayer2, keeping its own player and buffer states, cached
 * position and duration, and the sizes used to lay out the video view. playNewVideo2 creates or
 * reconfigures the native player; prepareDefaultPlayer attaches the listeners from
 * createListeners, prepares asynchronously and starts a one-second timer, and onPrepared applies a
 * queued seek, then starts or pauses. The timer polls the position, ends buffering from progress,
 * handles tail skipping and trial limits, and samples traffic. Errors retry through eventHandler
 * up to eight times before release2; texture callbacks attach or detach the Surface, and touches
 * reach the gesture callbacks.
 */
package com.zalvafen.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.BaseApplication;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.config.PreferenceKeys;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.http.PlayReportRecorder;
import com.zalvafen.video.http.ReportChecker;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.AppStatus;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DateUtils2;
import com.zalvafen.video.utils.FileUtils2;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.wbtech.bi.BiAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Singleton video player backed by {@link IjkMediaPlayer}.
 */
public class IjkVideoPlayer extends MediaPlayer2 {
    private static final int DEFAULT_TIMEOUT = 1800;

    /* ---------------------------Constants---------------------------------- */
    public static final String TAG = "MediaplayerIJK";

    /* ---------------------------Locals---------------------------------- */
    private static IjkVideoPlayer sInstance;

    /**
     * Null until playNewVideo2 or tryPlayNowVideo creates it, and set back to null by release2.
     * Most calls into it are guarded by a null check plus a PREPARED or SEEKING state.
     */
    private IjkMediaPlayer mediaPlayer = null;

    /**
     * The native-player listeners are built once in createListeners from the constructor, then
     * attached to the player again in prepareDefaultPlayer before each setDataSource.
     */
    private IMediaPlayer.OnPreparedListener prepareListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnTraceMsgListener traceListener;
    /**
     * Installed on the video view's parent in attachVideoView; it feeds gestureDetector and ends
     * the current scroll gesture on ACTION_UP.
     */
    private View.OnTouchListener touchListener;

    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    //    state
    private BufferState bufferState = BufferState.IDLE;
    /**
     * Moves from IDLE to PREPARE when a prepare is issued, to PREPARED in onPrepared or when
     * buffering ends, to SEEKING in seekTo, and to ERROR, UNKNOWN or IDLE on failure or
     * completion. Guards throughout treat PREPARED and SEEKING alike as "native player usable".
     */
    private PlayerState playerState = PlayerState.IDLE;
    /**
     * Only consulted by computeVideoSize when fixedSize is true; otherwise the video always fills
     * the surface size.
     */
    private ScaleMode scaleMode = ScaleMode.ORIGINAL;

    /**
     * Set and cleared by the texture callbacks; changeVideoSize and the layout methods do nothing
     * while it is false.
     */
    private boolean surfaceCreated = false;
    private Surface surface;
    private VideoView videoView;

    //    size
    private boolean fixedSize;
    /**
     * Decoded frame size reported by onVideoSizeChanged; its aspect ratio drives the ORIGINAL
     * scale mode.
     */
    private int originalWidth = 0;
    private int originalHeight = 0;
    /**
     * Target size of the video view, computed by computeVideoSize and applied by changeVideoSize.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Size of the area the video is laid out in, given through setFixedSize or setFullScreenSize;
     * the container is sized to it.
     */
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    //    fluid
    private int currentPosition = 0;
    /**
     * Seek target stored by seekTo while the native player is not usable; onPrepared applies it
     * once and clears it.
     */
    private int seekWhenPrepared;
    /**
     * Cached duration in milliseconds; 0 means not yet known, and getDuration asks the native
     * player again while it is 0 or less.
     */
    private int duration = 0;
    private int bufferPercent = 0;
    /**
     * Position captured when a buffering start is reported; it is cleared after the report is
     * queued and reset to 0 by reset2 and playNewVideo2.
     */
    public long bufferPosition;

    //    listeners
    private ReadyListener readyListener;
    private PositionListener progressListener;
    private PlayStartListener startListener;
    /**
     * Receives the native buffering percentage from bufferingUpdateListener.
     */
    private PlayStateListener bufferingListener;
    private CompletionCallback completionCallback;
    private ErrorCallback errorCallback;
    private BufferListener durationListener;
    /**
     * Notified by notifyStart on both start and pause, so the receiver has to read the play state
     * itself.
     */
    private DefinitionListener startCallback;
    private EventListener eventCallback;
    /**
     * Dereferenced without a null check in the msgStart case and in updateTcpSpeed, so it has to
     * be set before buffering events reach those paths.
     */
    private BufferCallback bufferCallback;
    private SecondaryProgressListener secondaryProgressListener;
    private SurfaceCallback surfaceCallback;
    private ProgressCallback progressCallback;
    private CompletionListenerExtra completionListenerExtra;
    private ReadyCallback readyCallback;
    private PositionCallback positionCallback;
    private TouchCallback touchCallback;
    private PlayingReadyCallback playingReadyCallback;


    //    gesture
    private ClickCallback clickCallback;
    private DoubleTapCallback doubleTapCallback;
    private LongPressCallback longPressCallback;
    private HorizontalScrollCallback horizontalScrollCallback;
    private VerticalScrollCallback verticalScrollCallback;

    /**
     * Parent of the video view, captured in attachVideoView; it receives the touch listener and
     * the surface-sized layout params.
     */
    private View videoContainer;
    //    progress
    private Timer progressTimer;
    /**
     * True while release2 runs; the progress timer and reportBufferingStart skip their work while
     * it is set.
     */
    private boolean isReleasing = false;
    /**
     * Blocks start2 and startPlayback, makes onPrepared pause instead of start, and stops
     * onSeekComplete from resuming playback.
     */
    private boolean isAdMode;
    /**
     * Shared PlayData holding the URL, resume position, live flag, head and tail times and trial
     * duration; several methods write the resume position back into it.
     */
    private PlayData playInfo = PlayData.getInstance();
    /**
     * Message codes handled by eventHandler. release2 removes messages 2 and 8 by literal value,
     * which are msgRetry and msgTcpSpeed, so renumbering these changes what release2 cancels.
     */
    private final int msgNone = 0;
    private final int msgStart = 1;
    private final int msgRetry = 2;
    private final int msgUpdateDuration = 3;
    private final int msgRefreshProgress = 4;
    private final int msgVideoInfo = 5;
    private final int msgComplete = 6;
    private final int msgPause = 7;
    private final int msgTcpSpeed = 8;
    /**
     * Position where the latest buffering began or the latest seek target; checkBufferingEnd
     * measures progress against it and isNearEndOfVideo compares it with the duration.
     */
    private int loadingStartPosition;
    /**
     * Number of automatic re-prepares since the last successful prepare; both onError and the
     * timer stop retrying once it reaches 8, and onPrepared and release2 reset it.
     */
    private int errorRetryCount = 0;
    /**
     * False by default, so the touch listener consumes every event without dispatching it until
     * setGestureEnabled(true) is called.
     */
    private boolean gestureEnabled = false;

    //    gesture
    private GestureDirection gestureDirection = GestureDirection.IDLE;
    /**
     * Traffic sampling window for checkTrafficAndReport: the start bytes are read on tick 1 and
     * the end bytes on tick 11, and all three fields are cleared after each window and by
     * stopProgressTimer.
     */
    private long bufferCheckStartBytes = 0;
    private int bufferCheckCount = 0;
    private long bufferCheckEndBytes = 0;
    /**
     * Set by pause2 and cleared by start2 and startPlayback; while it is true the jPushStateOne
     * tick counter stops advancing.
     */
    private boolean userPaused = false;

    /**
     * Built in attachVideoView by initGestureDetector; the listener type depends on whether a
     * double-tap callback was already set.
     */
    private GestureDetector gestureDetector;
    /**
     * True until the first onPrepared and again after reset2. While true,
     * onSurfaceTextureAvailable does not hand the surface to the player and start2 skips its
     * seek-back.
     */
    private boolean firstLoad = true;
    /**
     * Last extra value from info code 20, passed as the bitrate argument when the msgTcpSpeed
     * handler forwards a speed; cleared when buffering ends.
     */
    private int tcpSpeedValue = 0;
    /**
     * Set when the texture is destroyed. The next start2 on a non-live stream then seeks back one
     * second and clears it, and while it stays set onSeekComplete does not resume playback.
     */
    private boolean surfaceDestroyedFlag = false;
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructed the player; the progress timer posts refresh, duration and completion work
     * here instead of calling the listeners from its own thread.
     */
    private Handler eventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A retry saves the last position into playInfo through setResumePosition, then
                // re-prepares using the known duration.
                case msgRetry:
                    playInfo.setResumePosition(currentPosition);
                    tryPlayNowVideo(duration);
                    break;
                case msgStart:
                    sInstance.start2();
                    bufferCallback.onBufferEnd();
                    break;
                // Posted on each timer tick while buffering; it reads the current TCP speed and
                // forwards it only if the state is still BUFFERING when the message runs.
                case msgTcpSpeed:
                    long currentTcpSpeed = 0;
                    if (null != mediaPlayer) {
                        currentTcpSpeed = mediaPlayer.getTcpSpeed();
                        updateTcpSpeed(tcpSpeedValue, currentTcpSpeed);
                    }
                    break;
                case msgUpdateDuration:
                    updateDuration();
                    break;
                case msgRefreshProgress:
                    refreshProgressNow();
                    break;
                case msgVideoInfo:
                    if (onVideoInfoListener != null) {
                        onVideoInfoListener.onVideoInfo(AppStatus.defaultState);
                    }
                    break;
                // Posted by the timer after a tail-time stop, so completionCallback runs on the
                // handler thread rather than the timer thread.
                case msgComplete:
                    completionCallback.onComplete(sInstance);
                    break;
                // Posted by sendDelayedUpdate, which delays a pause2 by the given milliseconds.
                case msgPause:
                    sInstance.pause2();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Working copies of the live pause-start time and accumulated paused time kept in playInfo;
     * updateTrafficStats reloads them from playInfo on every call.
     */
    private long bufferStartTime = 0;
    private long pauseStartTime = 0;
    /**
     * Set when playNewVideo2 starts a video; stop2 measures watch time from it, and reportPlayInfo
     * zeroes it once the event has been built.
     */
    private long playStartTime;
    /**
     * Incremented on each change into BUFFERING with a buffer callback set; stop2 reports it only
     * while it is 30 or less.
     */
    private int bufferingCount;
    /**
     * Time at which a buffering start was recorded; reportBufferingEnd measures the stall length
     * from it.
     */
    private long bufferEndTime;
    /**
     * Position of the last buffering start that was recorded; a non-zero value means
     * reportBufferingEnd still has a matching end to report.
     */
    private long lastBufferLocation = 0L;
    /**
     * What isPlaying returns; set by start2 and startPlayback and cleared by pause2 and stop2, not
     * read back from the native player.
     */
    private boolean isPlayingFlag = false;
    /**
     * Written on the UI thread inside captureFrame and read by the calling thread once the latch
     * is released.
     */
    private Bitmap currentBitmap;
    private Canvas canvas;
    private VideoInfoListener onVideoInfoListener;
    /**
     * With specialNotifyTimestamp, makes the timer call progressCallback on every tick once the
     * position reaches that timestamp.
     */
    private boolean needNotify;
    private int specialNotifyTimestamp;
    /**
     * Suppresses the automatic start in onSeekComplete and the start when the surface returns;
     * onSeekComplete clears it, so it covers a single seek.
     */
    private boolean skipNextSeekNotify;

    /* --------------------------packaging areas----------------------------------- */

    public void setSkipSeekNotify(boolean skip) {
        // Set before a seek whose completion should not resume playback, for example a seek made
        // only to show a frame.
        this.skipNextSeekNotify = skip;
    }

    /**
     * Wraps the new SurfaceTexture in a Surface and relayouts the container before deciding
     * whether the player needs the surface now.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtil.verbose(TAG, " surface surfaceCreated = " + surface + ",isFirstLoad:" + firstLoad);
        this.surface = new Surface(surface);
        surfaceCreated = true;
        layoutForPlayback();
        // Means the native player is usable, not that it is currently playing.
        boolean isPlaying = mediaPlayer != null
                && (playerState == PlayerState.PREPARED || playerState == PlayerState.SEEKING);
        // On the first load or for live streams, only the ready callback runs; the surface is
        // handed to the player later in prepareDefaultPlayer.
        if (firstLoad || playInfo.isLiveFlag()) {
            notifyReady();
            return;
        }

        // When returning to a prepared video, the recreated surface is attached to the existing
        // player, and playback resumes only if the top activity is resumed and the login check
        // fails; the cast requires the top activity to be a BaseActivity.
        if (isPlaying && !firstLoad) {
            LogUtil.verbose(TAG, " surface surfaceCreated:setholder = " + this.surface);
            mediaPlayer.setSurface(this.surface);
            if (!skipNextSeekNotify) {
                if (((BaseActivity) ActivityStack.getInstance().getTopActivity()).isResumed() && !AppState.getInstance().isLoggedIn()) {
                    start2();
                }
            }
        }
    }

    /**
     * Keeps a prepared non-live player alive, paused and without a surface, when playInfo does not
     * ask for release on destroy; every other case releases the player.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtil.verbose(TAG, "surface surfaceDestroyed = " + surface);
        LogUtil.verbose(TAG, "surface defaultSurfaceHolder = " + this.surface);
        surfaceCreated = false;
        surfaceDestroyedFlag = true;
        // surfaceDestroyedFlag is already set at this point, so a later start2 seeks back one
        // second to redraw the picture on the new surface.
        if (!playInfo.shouldReleaseOnDestroy() && !playInfo.isLiveFlag() && (playerState == PlayerState.PREPARED || playerState == PlayerState.SEEKING)) {
            pause2();
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
            }
        } else {
            release2();
        }
        LogUtil.verbose(TAG, "surface mIsSurfaceCreated = " + surfaceCreated);
        // Returning false leaves releasing the SurfaceTexture to the caller instead of the
        // TextureView.
        return false;
    }


    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
    /* --------------------------packaging areas end----------------------------------- */

    /* --------------------------publicMethod----------------------------------- */

    @Override
    public void setPlayStartListener(PlayStartListener listener) {
        startListener = listener;
    }

    /**
     * Lazily creates the shared player; the listener callbacks and eventHandler act on sInstance,
     * which only this method assigns.
     */
    public static MediaPlayer2 getInstance() {
        if (sInstance == null) {
            sInstance = new IjkVideoPlayer();
        }
        return sInstance;
    }

    /**
     * The native-player listeners exist from construction, before any player is created.
     */
    public IjkVideoPlayer() {
        createListeners();
    }

    @Override
    public void start2() {
        LogUtil.info(TAG, "--> Mediaplayer start()");

        // The call is ignored unless the native player exists, is PREPARED or SEEKING and no ad is
        // playing, but userPaused is cleared either way.
        if (mediaPlayer != null
                && (playerState == PlayerState.PREPARED || playerState == PlayerState.SEEKING) && !isAdMode) {
            mediaPlayer.start();
            isPlayingFlag = true;
            updateTrafficStats(false);
            notifyStart();
            if (null != startListener) {
                startListener.onStart();
            }
        }
        userPaused = false;
        // After the surface was destroyed and recreated on a non-live stream, a small seek back
        // redraws a frame. For example, at position 60000 it seeks to 59000, and at position 500
        // it asks for -500, which seekTo turns into 1.
        if (!playInfo.isLiveFlag() && !firstLoad && surfaceDestroyedFlag) {
            seekTo(getCurrentPosition() - 1000);
            surfaceDestroyedFlag = false;
        }
    }

    /**
     * Same start sequence as start2 without the seek-back after a surface recreation;
     * onSeekComplete calls this one.
     */
    public void startPlayback() {
        LogUtil.info(TAG, "--> Mediaplayer start()");

        if (mediaPlayer != null
                && (playerState == PlayerState.PREPARED || playerState == PlayerState.SEEKING) && !isAdMode) {
            mediaPlayer.start();
            isPlayingFlag = true;
            updateTrafficStats(false);
            notifyStart();
            if (null != startListener) {
                startListener.onStart();
            }
        }
        userPaused = false;
    }

    /**
     * Stops the native player if usable, cancels the timer, queues the buffering-count and
     * watch-time reports, and clears the live pause accounting and the tick counter.
     */
    @Override
    public void stop2() {
        isPlayingFlag = false;
        LogUtil.info(TAG, "--> Mediaplayer stop()");
        // --------check if the player is available--------
        if (mediaPlayer != null && (playerState == PlayerState.PREPARED || playerState == PlayerState.SEEKING)) {
            // Pause is issued before stop when halting the native player.
            mediaPlayer.pause();
            mediaPlayer.stop();
        }

        stopProgressTimer();
        // The buffering-count report is queued only with a channel id and a recent 409 action, and
        // the count is reset only when a report was actually queued.
        if (bufferingCount <= 30 && !StringUtils.isEmpty(playInfo.getChannelId())) {
            if (ActionReportManager.hasRecentAction(409)) {
                ActionReport actionReport = new ActionReport(409, playInfo.getChannelId());
                actionReport.setValue(bufferingCount + "");
                actionReport.setPlayType(1);
                // nettype
                actionReport.setNetType(NetworkUtil.getNetworkLabel(StateViewManager.getInstance().getContext()));
                ActionReportManager.getInstance().getActionReports().add(actionReport);
                bufferingCount = 0;
            }
        }
        // Watch time in whole seconds; once a play has lasted more than 30 seconds, the persisted
        // flag is set and never cleared here.
        int pt = (int) ((System.currentTimeMillis() - playStartTime) / 1000);
        if (!PreferencesUtils.getSelfPlayerPlayActionFlag()) {
            if (pt > 30) {
                PreferencesUtils.saveSelfPlayerPlayActionFlag(true);
            }
        }
        AppState.getInstance().setLandscape(false);
        // report the play info
        if (playStartTime != 0) {
            // Queued at most once per playStartTime, because reportPlayInfo zeroes playStartTime
            // and the enclosing check skips a zero value.
            if (ActionReportManager.hasRecentAction(410)) {
                if (!TextUtils.isEmpty(playInfo.getChannelId())) {
                    ActionReport actionReport = new ActionReport(410, playInfo.getChannelId());
                    actionReport.setValue((int) ((System.currentTimeMillis() - playStartTime) / 1000) + "");
                    actionReport.setPlayType(1);
                    // nettype
                    actionReport.setNetType(NetworkUtil.getNetworkLabel(StateViewManager.getInstance().getContext()));
                    ActionReportManager.getInstance().getActionReports().add(actionReport);
                    reportPlayInfo();
                }
            }
        }

        // Restarts the tick counter that checkTrafficAndReport compares against 270 and 300.
        PreferenceKeys.jPushStateOne = 0;
        // Passing true clears both live pause timestamps in playInfo.
        updateTrafficStats(true);
        ActionReportManager.getInstance().uploadPlayerErrorLog();

    }

    /**
     * Sends an analytics event with start time, elapsed milliseconds and content id; it returns
     * early without a channel id or when fewer than 2000 ms have passed since playStartTime.
     */
    public void reportPlayInfo() {
        // With playStartTime already 0 the elapsed time is the full clock value, so the 2000 ms
        // check does not stop a second call; stop2 guards on playStartTime instead.
        if (TextUtils.isEmpty(playInfo.getChannelId()) || System.currentTimeMillis() - playStartTime < 2000) {
            return;
        }
        JSONObject analyticsJson = new JSONObject();
        try {
            analyticsJson.put("startTime", DateUtils2.formatDateTime(playStartTime));
            analyticsJson.put("duration", System.currentTimeMillis() - playStartTime);
            analyticsJson.put("contentId", playInfo.getChannelId());
            // Zeroed before the event is sent, so stop2 will not report the same play again.
            playStartTime = 0;
            BiAgent.onEvent(ActivityStack.getInstance().getTopActivity(), "event_playinfo", analyticsJson.toString(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses only a usable native player, but userPaused is set in every case so the tick counter
     * stops.
     */
    @Override
    public void pause2() {
        LogUtil.info(TAG, "--> Mediaplayer pause()");
        // --------check if the player is available--------
        if (mediaPlayer != null && (playerState == PlayerState.PREPARED || playerState == PlayerState.SEEKING)) {
            mediaPlayer.pause();
            isPlayingFlag = false;
            updateTrafficStats(false);
            // Same notification that start uses; listeners learn about the pause through it.
            notifyStart();
        }
        // Set even when no native pause happened.
        userPaused = true;
    }

    /**
     * Reflects the flag kept by start2, startPlayback, pause2 and stop2, not a query of the native
     * player.
     */
    @Override
    public boolean isPlaying() {
        return isPlayingFlag;
    }

    /**
     * Clears the native player and the cached progress state; it does nothing when no player
     * exists, so the cached values then survive.
     */
    @Override
    public void reset2() {
        LogUtil.info(TAG, "--> Mediaplayer reset()");
        if (mediaPlayer != null) {
            updateTrafficStats(true);
            mediaPlayer.reset();
            bufferPercent = 0;
            loadingStartPosition = 0;
            bufferPosition = 0;
            firstLoad = true;
            surfaceDestroyedFlag = false;
            // currentPosition is cleared only when a network is available; offline it survives the
            // reset, so getLastPosition still returns the old position.
            if (NetworkUtil.isNetworkAvailable(BaseApplication.getInstance().getBaseContext())) {
                currentPosition = 0;
            }
            duration = 0;
            playerState = PlayerState.IDLE;
            bufferState = BufferState.IDLE;
        }
    }

    /**
     * Order matters: the flag makes the timer skip ticks, pending retry and speed messages are
     * dropped, stop2 queues the reports while the state is still readable, and reset2 clears it
     * before the native player is released and dropped.
     */
    @Override
    public void release2() {
        LogUtil.info(TAG, "--> Mediaplayer release()");
        isReleasing = true;
        // Message 2 is msgRetry and 8 is msgTcpSpeed; removing them keeps a queued retry from
        // preparing a new player after release.
        eventHandler.removeMessages(2);
        eventHandler.removeMessages(8);
        // Goes through sInstance, so it calls stop2 on the shared instance.
        sInstance.stop2();
        reset2();
        errorRetryCount = 0;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            isReleasing = false;
            LogUtil.debug(TAG, "release  mIsDefaultPlayerReleasing = " + isReleasing);
        } else {
            isReleasing = false;
        }
        if (null != progressTimer) {
            progressTimer.cancel();
        }
    }
    /* --------------------------packaging areas end----------------------------------- */

    /* --------------------------get areas----------------------------------- */

    @Override
    public int getCurrentPosition() {
        // Refreshes the cached position from the native player only while it is usable; otherwise
        // the last cached value is returned unchanged.
        if (mediaPlayer != null
                && (playerState == PlayerState.PREPARED || playerState == PlayerState.SEEKING)) {
            LogUtil.debug(TAG, "getCurrentPosition = " + mediaPlayer.getCurrentPosition());
            currentPosition = (int) mediaPlayer.getCurrentPosition();
        } else {
            LogUtil.debug(TAG, "getCurrentPosition = " + currentPosition);
        }
        return currentPosition;
    }

    /**
     * Returns the cached position without querying the player; the timer compares new readings
     * against it to detect movement.
     */
    @Override
    public int getLastPosition() {
        return currentPosition;
    }

    /**
     * Reports 0 while the player is unusable, even though the last percentage is still cached.
     */
    public int getBufferPercent() {
        if (mediaPlayer != null
                && (playerState == PlayerState.PREPARED || playerState == PlayerState.SEEKING)) {
            return bufferPercent;
        }
        return 0;
    }

    /**
     * Asks the native player only while the cached duration is 0 or less, so the first positive
     * value sticks until reset2 clears it. In trial mode a trial time in seconds replaces it.
     */
    @Override
    public int getDuration() {
        if (mediaPlayer != null
                && (playerState == PlayerState.PREPARED || playerState == PlayerState.SEEKING)) {
            if (duration <= 0) {
                long duration_tmp = mediaPlayer.getDuration();
                duration = (int) duration_tmp;
                // Readings at or above this bound are reset to 0, so the next call queries the
                // player again.
                if (duration >= 1080000000) {
                    duration = 0;
                }
            }
        } else {
            if (duration <= 0) {
                duration = 0;
            }
        }
        // In trial mode the returned length is the trial time, for example 300 seconds giving
        // 300000 ms; a trial time of 0 falls back to the full duration. The chosen value is also
        // passed to setTrialDuration.
        if (AppState.PlayerState.getInstance().isPrepared()) {
            int temp = playInfo.getTrialDuration() * 1000;
            if (temp == 0) {
                temp = duration;
            }
            setTrialDuration(temp);
            return temp;
        } else {
            return duration;
        }
    }

    @Override
    public PlayerState getPlayerState() {
        return playerState;
    }


    @Override
    public void setNeedNotify(boolean needNotify) {
        this.needNotify = needNotify;
    }

    /**
     * The timer calls progressCallback on every tick from this timestamp onward; for example 60000
     * fires each second once playback passes one minute.
     */
    @Override
    public void setSpecialNotify(boolean needNotify, int specialNotifyTimestamp) {
        this.needNotify = needNotify;
        this.specialNotifyTimestamp = specialNotifyTimestamp;
    }

    /**
     * Also set by the buffering-start info and by every seekTo that reaches the player.
     */
    public void setLoadingStartPosition(int loadingStartPosition) {
        this.loadingStartPosition = loadingStartPosition;
    }

    @Override
    public int getLoadingStartPosition() {
        return loadingStartPosition;
    }

    /* --------------------------get areas end----------------------------------- */

    /* --------------------------control areas----------------------------------- */

    @Override
    public void seekTo(int msec) {
        // Seeks immediately when the player is usable, otherwise queues the target in
        // seekWhenPrepared; in both cases the buffer state becomes BUFFERING.
        if (mediaPlayer != null
                && (playerState == PlayerState.PREPARED || playerState == PlayerState.SEEKING)) {
            // In trial mode without looping, a target beyond the trial limit is dropped before any
            // state changes.
            if (AppState.PlayerState.getInstance().isPrepared() && !AppState.PlayerState.getInstance().isLooping() && isTrialLimitReached(msec)) {
                return;
            }
            // SEEKING counts as usable in every guard and is turned back to PREPARED by the
            // buffering-end info or by checkBufferingEnd.
            playerState = PlayerState.SEEKING;
            // Targets are clamped into the stream: with a 120000 ms duration, 125000 becomes
            // 119000 and 0 or a negative value becomes 1.
            if (msec >= mediaPlayer.getDuration()) {
                msec = (int) (mediaPlayer.getDuration() - 1000);
            } else if (msec <= 0) {
                msec = 1;
            }
            mediaPlayer.seekTo(msec);
            notifySeekPosition(msec);
            notifyPosition(msec, true);
            // Later progress is measured from the seek target, so checkBufferingEnd ends buffering
            // once playback is 300 ms past it.
            loadingStartPosition = msec;
            LogUtil.info(TAG, "--> seekTo  PREPARED ");
        } else {
            seekWhenPrepared = msec;
            LogUtil.info(TAG, "--> seekTo mSeekWhenPrepared ");
        }
        // Runs even for a queued seek; because setBufferState only acts on a change, repeated
        // seeks while already buffering do not count again.
        setBufferState(BufferState.BUFFERING);
    }

    /**
     * Computes an absolute target from the cached duration and current position. For example,
     * position 10000 moved back by 15000 gives 0. With a cached duration of 0, any forward offset
     * targets 0.
     */
    @Override
    public void seekByOffset(boolean isAdd, int time) {
        currentPosition = getCurrentPosition();
        int targetPosition;
        if (isAdd) {
            if (currentPosition + time > duration) {
                targetPosition = duration;
            } else {
                targetPosition = currentPosition + time;
            }
        } else {
            if (currentPosition - time > 0) {
                targetPosition = currentPosition - time;
            } else {
                targetPosition = 0;
            }
        }
        LogUtil.info(TAG, "seekToTargetPosition = " + targetPosition + "mCurrentPosition = " + currentPosition + "mDuration= " + duration);
        seekTo(targetPosition);
    }

    @Override
    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    /**
     * Stores the mode and recomputes the video size at once, resizing the view only if the player
     * is usable.
     */
    @Override
    public void setScaleMode(ScaleMode mode) {
        switch (mode) {
            case ORIGINAL:
                scaleMode = ScaleMode.ORIGINAL;
                break;
            case FOUR_RATIO_THREE:
                scaleMode = ScaleMode.FOUR_RATIO_THREE;
                break;
            case SIXTEEN_RATIO_NINE:
                scaleMode = ScaleMode.SIXTEEN_RATIO_NINE;
                break;
            case FULL:
                scaleMode = ScaleMode.FULL;
                break;
        }
        applyScale();
    }

    /**
     * The size is always recomputed, so a later layout can apply it even when the player is not
     * yet prepared.
     */
    private void applyScale() {
        computeVideoSize();
        if (playerState == PlayerState.PREPARED || playerState == PlayerState.SEEKING) {
            changeVideoSize(videoWidth, videoHeight);
        }
    }

    /**
     * In fixed mode the target size follows scaleMode, and otherwise it is the surface size.
     * Example for a 1920x1080 surface and a 640x480 frame: ORIGINAL gives 1440x1080,
     * FOUR_RATIO_THREE gives 1152x864, SIXTEEN_RATIO_NINE gives 1536x864, FULL gives 1920x1080.
     */
    private void computeVideoSize() {
        if (fixedSize) {
            // Float division keeps the aspect ratios fractional; onVideoSizeChanged only reaches
            // this after a non-zero frame size is known.
            float surfaceContainScale = (float) surfaceWidth / (float) surfaceHeight;
            float originalScale = ((float) originalWidth / (float) originalHeight);
            LogUtil.info(TAG, "surfaceContainScale = " + surfaceContainScale + "originalScale" + originalScale);
            // ORIGINAL fits the frame inside the surface while keeping its ratio: when the surface
            // is relatively wider, height is filled; otherwise width is filled.
            switch (scaleMode) {
                case ORIGINAL:
                    if (surfaceContainScale > originalScale) {
                        videoHeight = surfaceHeight;
                        videoWidth = (int) (originalScale * surfaceHeight);
                    } else {
                        videoWidth = surfaceWidth;
                        videoHeight = (int) ((float) surfaceWidth / originalScale);
                    }
                    break;
                // The fixed-ratio modes use four fifths of the surface height and derive the width
                // from the ratio with integer arithmetic.
                case FOUR_RATIO_THREE:
                    videoHeight = surfaceHeight - (surfaceHeight / 5);
                    videoWidth = videoHeight * 4 / 3;
                    break;
                case SIXTEEN_RATIO_NINE:
                    videoHeight = surfaceHeight - (surfaceHeight / 5);
                    videoWidth = videoHeight * 16 / 9;
                    break;
                case FULL:
                    videoHeight = surfaceHeight;
                    videoWidth = surfaceWidth;
                    break;
            }
        } else {
            // Without a fixed size the video view simply matches the surface size.
            videoHeight = surfaceHeight;
            videoWidth = surfaceWidth;
        }
        LogUtil.info(TAG, "mVideoWidth = " + videoWidth + "mVideoHeight = " + videoHeight);
    }

    @Override
    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    /**
     * Stores the value only; setFixedSize and setFullScreenSize relayout afterwards.
     */
    public void setSurfaceWidth(int surfaceWidth) {
        this.surfaceWidth = surfaceWidth;
    }

    @Override
    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public void setSurfaceHeight(int surfaceHeight) {
        this.surfaceHeight = surfaceHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
    /* --------------------------control areas end----------------------------------- */

    /* ---------------------------private areas---------------------------------- */

    public void prepareDefaultPlayer(String url) {
        // The url argument is only checked for null; the address actually played comes from
        // playInfo.
        LogUtil.info(TAG, "--> Mediaplayeer prepareDefaultPlayer()");
        if (mediaPlayer != null && url != null) {
            try {
                // The player version is written into the pvv query parameter before the URL is
                // reported or played.
                String playUrlWithPv = CommonUtils.replaceUrlParam(playInfo.getVideoUrl(), "pvv", CommonUtils.getMediaPlayerVersion());
                // The URL is queued for reporting cut to at most 100 characters.
                ActionReport actionReport = new ActionReport(403, null);
                actionReport.setUrl(playUrlWithPv.length() > 100 ? playUrlWithPv.substring(0, 100) : playUrlWithPv);
                ActionReportManager.getInstance().getActionReports().add(actionReport);
                AppState.getInstance().setPlayChannelId(playInfo.getChannelId());
                AppState.getInstance().setEndTime(System.currentTimeMillis());
                String realUrl;
                // When the sync flag is on and an override URL is present, that URL is played
                // instead of the playInfo URL.
                if (AppConfig.syncFlag && !StringUtils.isEmpty(AppState.getInstance().getPlayUrlOverride())) {
                    realUrl = AppState.getInstance().getPlayUrlOverride();
                } else {
                    realUrl = playUrlWithPv;
                }
                // Listeners are attached before setDataSource, so every event from this
                // preparation reaches them.
                mediaPlayer.setOnPreparedListener(prepareListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
                mediaPlayer.setOnInfoListener(infoListener);
                mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
                mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnTraceMsgListener(traceListener);
                mediaPlayer.setDataSource(realUrl);
                // On the first load onSurfaceTextureAvailable only stores the surface, so this is
                // where it reaches the player in that path; a surface still null here leaves the
                // player without one.
                mediaPlayer.setSurface(surface);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.setWakeMode(StateViewManager.getInstance().getContext(), PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
                // Preparation completes asynchronously in onPrepared; the timer starts now but
                // skips position work while the state is PREPARE.
                mediaPlayer.prepareAsync();
                startProgressTimer();
                // startListener is notified when preparation is issued, before the video has
                // actually started.
                if (null != startListener) {
                    startListener.onStart();
                }
                LogUtil.info(TAG, "mDefaultPlayer init complete");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a fresh native player, routing hardware volume keys of the top activity to the music
     * stream.
     */
    public IjkMediaPlayer createPlayer() {
        ActivityStack.getInstance().getTopActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // When the subscription check fails, every activity except the current one is cleared from
        // the stack.
        if (!AppState.getInstance().isSubscribed()) {
            ActivityStack.getInstance().clearOthers();
        }
        return configurePlayer(new IjkMediaPlayer());
    }


    /**
     * Applies the native options and current app settings to a new or reused player; it returns
     * null unchanged.
     */
    private IjkMediaPlayer configurePlayer(IjkMediaPlayer player) {
        if (null != player) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 2);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "hls_long_connection",
                    PreferencesUtils.getIjkLongConnect(StateViewManager.getInstance().getContext()));
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
            // The soundtouch option is only set on devices below API level 23.
            if (android.os.Build.VERSION.SDK_INT < 23) {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
            }
            player.setBufferSize(AppState.getInstance().getBufferSize());
            if (AppState.getInstance().getHttpProxy() != null) {
                player.setHttpProxy(AppState.getInstance().getHttpProxy());
            }
            // The playback rate stored in AppState is applied at creation, so a new player starts
            // at that rate rather than at one set through setPlaybackSpeed.
            float curSetSpeed = AppState.getInstance().getPlaybackRate();
            player.setSpeed(curSetSpeed);
        }
        return player;
    }

    /**
     * Speed updates are forwarded only while buffering, so stale readings after buffering ends are
     * dropped.
     */
    private void updateTcpSpeed(int bitrate, long tcpSpeed) {
        if (bufferState == BufferState.BUFFERING) {
            bufferCallback.onBufferUpdate(bitrate, tcpSpeed);
        }
    }

    /**
     * Starts the video described by playInfo: it stops or creates the player, prepares it, then
     * queues a resume or head-skip seek and resets per-play counters.
     */
    @Override
    public void playNewVideo2() {
        LogUtil.debug(TAG, "--> Mediaplayer playNewVideo()");
        // Without a URL nothing changes, and the current player keeps running.
        if (playInfo.getVideoUrl() == null) {
            return;
        }
        // An existing native player is reused after stop and reset rather than released.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            reset2();
            // stop play and reconfigure the player
            mediaPlayer = configurePlayer(mediaPlayer);
        } else {
            mediaPlayer = createPlayer();
        }
        // bufferPosition is cleared after the prepare has been issued.
        prepareDefaultPlayer(playInfo.getVideoUrl());

        bufferPosition = 0;
        // Set after prepareDefaultPlayer, so the seeks below are queued in seekWhenPrepared
        // instead of being sent to an unprepared player.
        playerState = PlayerState.PREPARE;

        // A saved resume position wins over head skipping; live streams never seek, but the
        // position is still cached.
        if (playInfo.getResumePosition() > 0) {
            currentPosition = playInfo.getResumePosition();
            if (playInfo.getResumePosition() != 0 && !playInfo.isLiveFlag()) {
                seekTo(playInfo.getResumePosition());
            }
        } else if (playInfo.getHeadTime() > 0 && playInfo.isSkipHeadTail()) {
            // Head time is in seconds: a head time of 90 places the start at 90000 ms.
            if (playInfo.getResumePosition() > playInfo.getHeadTime() * 1000) {
                currentPosition = playInfo.getResumePosition();
            } else {
                currentPosition = playInfo.getHeadTime() * 1000;
            }
            // The seek is queued through seekWhenPrepared because the state is PREPARE.
            if (!playInfo.isLiveFlag()) {
                seekTo(currentPosition);
            }
        }
        // Counters restart here, so stop2 measures watch time and buffer counts from this call.
        bufferingCount = 0;
        playStartTime = System.currentTimeMillis();
        notifyReadyCallback();
    }

    /**
     * Acts only on a real change, so repeated BUFFERING calls neither recount nor re-report.
     */
    public void setBufferState(BufferState bufferState) {
        if (this.bufferState != bufferState) {
            this.bufferState = bufferState;
            notifyBufferState();
            // Leaving buffering also posts a progress refresh so the progress bar catches up right
            // away.
            if (bufferState == BufferState.NONEEDBUFFERING) {
                eventHandler.sendEmptyMessage(msgRefreshProgress);
            }
        }
    }


    /**
     * Retry path from msgRetry. It re-prepares only when the player is not PREPARED and the top
     * activity, which must be a BaseActivity, is resumed.
     */
    private void tryPlayNowVideo(int duration) {
        LogUtil.debug(TAG, "--> Mediaplayer tryPlayNowVideo()");
        // When either condition fails the retry is dropped, and the timer may send another while
        // the state stays UNKNOWN.
        if (playerState != PlayerState.PREPARED && ((BaseActivity) ActivityStack.getInstance().getTopActivity()).isResumed()) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                reset2();
                mediaPlayer = configurePlayer(mediaPlayer);
            } else {
                mediaPlayer = createPlayer();
            }
            prepareDefaultPlayer(playInfo.getVideoUrl());
            // PREPARE is set after the prepare is issued, so the resume seek below is queued
            // instead of sent to an unprepared player.
            playerState = PlayerState.PREPARE;
            setBufferState(BufferState.BUFFERING);
            // Restores the duration known before the retry, since reset2 zeroed it; progress
            // clamping then keeps its range.
            this.duration = duration;
            currentPosition = playInfo.getResumePosition();
            if (playInfo.getResumePosition() != 0) {
                if (!playInfo.isLiveFlag()) {
                    seekTo(playInfo.getResumePosition());
                }
            }
        }
    }


    /**
     * Passes the sentinel, so listeners get the clamped current position.
     */
    private void refreshProgressNow() {
        notifySeekPosition(-10000);
    }

    /**
     * Pushes a position to the progress listeners; -10000 means "use the current position".
     */
    private void notifySeekPosition(int position) {
        LogUtil.debug(TAG, "test>>mCurrentPosition:" + currentPosition);
        if (progressListener != null) {
            // Clamping keeps the bar inside the range: on a non-live stream a position above the
            // duration shows the duration, for example 125000 with 120000 shows 120000; a live
            // stream with unknown duration passes the raw position.
            if (position == -10000) {
                int cp = playInfo.isLiveFlag() ? (duration <= 0 ? currentPosition : (currentPosition > duration ? duration : currentPosition))
                        : (currentPosition > duration ? duration : currentPosition);
                progressListener.onPositionChanged(cp);
            } else {
                // The clamped value is stored back into position, so the secondary listener below
                // receives the same value.
                position = position > duration ? duration : position;
                progressListener.onPositionChanged(position);
            }

        }
        if (secondaryProgressListener != null) {
            if (position == -10000) {
                int cp = playInfo.isLiveFlag() ? (duration <= 0 ? currentPosition : (currentPosition > duration ? duration : currentPosition))
                        : (currentPosition > duration ? duration : currentPosition);
                secondaryProgressListener.onSecondaryProgress(cp);
            } else {
                position = position > duration ? duration : position;
                secondaryProgressListener.onSecondaryProgress(position);
            }
        }
    }

    /**
     * Goes through getDuration, so durationListener receives the trial length in trial mode.
     */
    private void updateDuration() {
        int totalTime = getDuration();
        if (durationListener != null) {
            durationListener.onDurationChanged(totalTime);
            LogUtil.info(TAG, "getDuration = " + duration);
        }
    }

    /**
     * Called on both start and pause, so receivers cannot tell which happened from the call alone.
     */
    private void notifyStart() {
        if (startCallback != null) {
            startCallback.onPlayStateChanged();
        }
        if (secondaryProgressListener != null) {
            secondaryProgressListener.onPlayStart();
        }
    }

    /**
     * Queues a 412 report pairing the last recorded buffering start with its length, then always
     * clears lastBufferLocation so each start is ended at most once.
     */
    public void reportBufferingEnd() {
        if (0 != lastBufferLocation) {
            // Length is measured from the time the start was recorded; for example a start at
            // position 45000 ending 3200 ms later gives a value beginning 45000^3200.
            long bufLength = System.currentTimeMillis() - bufferEndTime;
            LogUtil.debug(TAG, "--> Report buffering long: " + bufLength);
            // Stalls of 300000 ms or more are not reported.
            if (bufLength < 300000 && ActionReportManager.hasRecentAction(412)) {
                if (!TextUtils.isEmpty(playInfo.getChannelId())) {
                    String strjson = lastBufferLocation + "^" + bufLength + "^" + AppState.getInstance().getLastUpdateTime();
                    ActionReport actionReport = new ActionReport(412, playInfo.getChannelId());
                    actionReport.setValue(strjson);
                    actionReport.setPlayType(1);
                    ActionReportManager.getInstance().getActionReports().add(actionReport);
                    bufferEndTime = 0;
                }
            }
        }
        lastBufferLocation = 0;
    }

    /**
     * Records a buffering start at the cached position and queues a 411 report; seeks and initial
     * preparation are excluded because those states are skipped.
     */
    public void reportBufferingStart() {
        LogUtil.info(TAG, "--> upload the buffering mSeekWhenPrepared--> " + seekWhenPrepared);
        LogUtil.info(TAG, "--> upload the buffering mDuration--> " + duration);
        LogUtil.info(TAG, "--> upload the buffering mBufferLoaction--> " + bufferPosition);
        LogUtil.info(TAG, "--> upload the buffering getProgress--> " + playInfo.getSeekOffsetMs());
        bufferPosition = currentPosition;
        // Only stalls during normal playback count; buffering caused by seekTo or by preparation
        // is ignored.
        if (playerState != PlayerState.SEEKING && playerState != PlayerState.PREPARE) {
            // if not seeking, store the buffer position
            if (bufferPosition > 0 && !isReleasing) {
                // When the share-ready flag is set, it is consumed and this one buffering start is
                // not recorded.
                if (AppConfig.shareReadyFlag) {
                    AppConfig.shareReadyFlag = false;
                    return;
                }
                LogUtil.info(TAG, "--> upload the buffering state 411 ");
                // The report value joins position, player version and last update time with ^
                // separators.
                String strjson = bufferPosition + "^" + CommonUtils.getMediaPlayerVersion() + "^" + AppState.getInstance().getLastUpdateTime();
                // Saved for reportBufferingEnd; bufferPosition is then cleared until the next
                // start.
                lastBufferLocation = bufferPosition;
                bufferPosition = 0;
                if (null != playInfo && null != playInfo.getVideoUrl() && ActionReportManager.hasRecentAction(411)) {
                    if (!TextUtils.isEmpty(playInfo.getChannelId())) {
                        ActionReport actionReport = new ActionReport(411, playInfo.getChannelId());
                        actionReport.setValue(strjson);
                        actionReport.setUrl(playInfo.getVideoUrl().length() > 100 ? playInfo.getVideoUrl().substring(0, 100) : playInfo.getVideoUrl());
                        actionReport.setPlayType(1);
                        ActionReportManager.getInstance().getActionReports().add(actionReport);
                    }
                }
                // Recorded even when the 411 report itself was not queued, so the end report can
                // still be measured.
                bufferEndTime = System.currentTimeMillis();
            }
        }
    }


    /**
     * Translates a buffer-state change into counts, reports and callbacks.
     */
    private void notifyBufferState() {
        // Without a buffer callback the count and the start and end reports are skipped as well.
        if (null == bufferCallback) {
            return;
        }
        // Entering BUFFERING reports a start and sends an initial 0,0 speed; leaving to
        // NONEEDBUFFERING reports the end; a change to IDLE only reaches the secondary listener.
        if (bufferState == BufferState.BUFFERING) {
            bufferingCount++;
            reportBufferingStart();
            bufferCallback.onBufferUpdate(0, 0);
        } else if (bufferState == BufferState.NONEEDBUFFERING) {
            reportBufferingEnd();
            bufferCallback.onBufferEnd();
        }
        // The secondary listener hears onPlayStop on every state change, including the end of
        // buffering.
        if (secondaryProgressListener != null) {
            secondaryProgressListener.onPlayStop();
        }
    }


    /**
     * Each helper forwards to one optional callback and does nothing when it is unset.
     */
    private void notifyProgress() {
        if (progressCallback != null) {
            progressCallback.onProgress(currentPosition);
        }
    }

    private void notifyReadyCallback() {
        if (readyCallback != null) {
            readyCallback.onReady();
        }
    }

    private void notifyPosition(int position, boolean withSeek) {
        if (positionCallback != null) {
            positionCallback.onPosition(position, withSeek);
        }
    }

    private void notifyCompletion() {
        if (completionListenerExtra != null) {
            completionListenerExtra.onCompletion();
        }
    }

    private void notifyReady() {
        if (playingReadyCallback != null) {
            playingReadyCallback.onPlayingReady();
        }
    }

    /**
     * Returns true when touchCallback received the event, which makes the touch listener skip the
     * gesture detector.
     */
    private boolean dispatchTouch(View v, MotionEvent e) {
        if (touchCallback != null) {
            touchCallback.onTouch(v, e);
            return true;
        }
        return false;
    }

    private void dispatchClick(View v) {
        if (clickCallback != null) {
            clickCallback.onClick(v);
        }
    }

    private void dispatchDoubleTap(View v) {
        if (doubleTapCallback != null) {
            doubleTapCallback.onDoubleTap(v);
        }
    }

    private void dispatchLongClick(View v) {
        if (longPressCallback != null) {
            longPressCallback.onLongPress(v);
        }
    }

    private void dispatchHorizontalScroll(View v, float delta) {
        if (horizontalScrollCallback != null) {
            horizontalScrollCallback.onHorizontalScroll(v, delta);
        }
    }

    private void dispatchVerticalScroll(MotionEvent e, View v, float delta) {
        if (verticalScrollCallback != null) {
            verticalScrollCallback.onVerticalScroll(e, v, delta);
        }
    }

    /**
     * Called from the touch listener on ACTION_UP with the direction locked during that gesture.
     */
    protected void onGestureDirection(GestureDirection last) {
        if (last == GestureDirection.HORIZONTAL && horizontalScrollCallback != null) {
            horizontalScrollCallback.onHorizontalScrollStart();
        }
        if (last == GestureDirection.VERTICAL && verticalScrollCallback != null) {
            verticalScrollCallback.onVerticalScrollStart();
        }
    }

    /**
     * Receives the decoded frame size from onVideoSizeChanged together with the current surface.
     */
    private void notifySurfaceChanged(Surface surface, int width, int height) {
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceChanged(surface, width, height);
        }
    }

    private void logPlayerState() {
        LogUtil.info(TAG, "mDefaultPlayerState :" + playerState);
    }

    /* --------------------------private areas end----------------------------------- */

    /* --------------------------external API----------------------------------- */

    @Override
    public void setPlayStateListener(PlayStateListener listener) {
        bufferingListener = listener;
    }

    @Override
    public void setCompletionHandler(CompletionCallback completeListener) {
        this.completionCallback = completeListener;
    }

    @Override
    public void setErrorCallback(ErrorCallback errListener) {
        this.errorCallback = errListener;
    }

    /**
     * The new listener receives the current clamped position immediately.
     */
    @Override
    public void setProgressListener(PositionListener progressListener) {
        this.progressListener = progressListener;
        notifySeekPosition(-10000);
    }

    @Override
    public void setDurationListener(BufferListener durationListener) {
        this.durationListener = durationListener;
    }

    /**
     * The listener is invoked immediately, so a null argument throws.
     */
    @Override
    public void setStartListener(DefinitionListener startListener) {
        startCallback = startListener;
        startCallback.onPlayStateChanged();
    }

    @Override
    public void setEventListener(EventListener eventListener) {
        this.eventCallback = eventListener;
    }

    /**
     * Must be set before notifyBufferState can count or report buffering.
     */
    @Override
    public void setBufferListener(BufferCallback bufferCallback) {
        this.bufferCallback = bufferCallback;
    }

    @Override
    public void setReadyListener(ReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    @Override
    public void setSecondaryProgressListener(SecondaryProgressListener secondaryProgress) {
        secondaryProgressListener = secondaryProgress;
    }

    @Override
    public void setSurfaceListener(SurfaceCallback surfaceCallback) {
        this.surfaceCallback = surfaceCallback;
    }

    @Override
    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    @Override
    public void setReadyCallback(ReadyCallback readyCallback) {
        this.readyCallback = readyCallback;
    }

    @Override
    public void setPositionListener(PositionCallback positionListener) {
        this.positionCallback = positionListener;
    }

    @Override
    public void setTouchListener(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    @Override
    public void setClickListener(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public void setLongPressListener(LongPressCallback longPressCallback) {
        this.longPressCallback = longPressCallback;
    }

    @Override
    public void setHorizontalScrollListener(HorizontalScrollCallback horizontalScrollCallback) {
        this.horizontalScrollCallback = horizontalScrollCallback;
    }

    @Override
    public void setVerticalScrollListener(VerticalScrollCallback verticalScrollCallback) {
        this.verticalScrollCallback = verticalScrollCallback;
    }

    @Override
    public void setDoubleTapListener(DoubleTapCallback doubleTapCallback) {
        this.doubleTapCallback = doubleTapCallback;
    }

    @Override
    public void setPlayingReadyCallback(PlayingReadyCallback playingReadyCallback) {
        this.playingReadyCallback = playingReadyCallback;
    }

    @Override
    public void setCompletionCallback(CompletionListenerExtra callback) {
        this.completionListenerExtra = callback;
    }

    @Override
    public VideoInfoListener getVideoInfoListener() {
        return onVideoInfoListener;
    }

    @Override
    public void setVideoInfoListener(VideoInfoListener infoCallback) {
        this.onVideoInfoListener = infoCallback;
    }

    /**
     * Treats a completion as genuine when playback or the last load started within 180000 ms of
     * the end. For duration 3600000 and position 3500000 it is true; with both positions at
     * 1000000 it is false. A duration of 0 makes the first test true for any non-negative load
     * position.
     */
    private boolean isNearEndOfVideo() {
        return loadingStartPosition + 180000 >= duration ||
                ((currentPosition > 0 && duration > 0) &&
                        ((currentPosition - 4000) <= duration)
                        && (currentPosition + 180000) >= duration);
    }

    /* --------------------------external API end----------------------------------- */
    
    /* --------------------------Listener---------------------------------- */

    private void createListeners() {

        // Caches the percentage for getBufferPercent and forwards it.
        bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                LogUtil.info(TAG, "percent = " + percent);
                bufferPercent = percent;
                if (bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(sInstance, percent);
                }
            }
        };
        // Marks the player usable first so the queued seek and start2 pass their guards.
        prepareListener = new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {

                LogUtil.debug(TAG, "--> OnPreparedListener onPrepared()");

                // ------reset the parameter status--------
                playerState = PlayerState.PREPARED;
                // A successful prepare restores the full retry budget.
                errorRetryCount = 0;

                // seek to the position requested before the player was prepared
                if (seekWhenPrepared > 0 && seekWhenPrepared + 1000 < mediaPlayer.getDuration()) {
                    // The queued seek is applied only if it lies more than one second before the
                    // end; with a 120000 ms duration a target of 119500 is dropped and playback
                    // starts from 0.
                    sInstance.seekTo(seekWhenPrepared);
                    notifyPosition(seekWhenPrepared, false);
                    seekWhenPrepared = 0;
                    LogUtil.info(TAG, "--> seekTo OnPreparedListener");
                } else {
                    seekWhenPrepared = 0;
                }
                // Ad mode, an auto-pause flag or missing window focus pause the freshly prepared
                // video instead of starting it.
                if (isAdMode || VideoPlayerFragment.autoPaused || !VideoPlayerFragment.hasWindowFocus) {
                    sInstance.pause2();
                } else {
                    sInstance.start2();
                }
                LogUtil.debug(TAG, "isAdMode is " + isAdMode);
                // firstLoad is cleared after start2, so that first start2 skips the seek-back
                // meant for recreated surfaces.
                firstLoad = false;
                // readyListener is called without a null check and must be set before any prepare
                // completes.
                readyListener.onReady(sInstance);
            }
        };
        // Sorts completions into genuine ends, premature ends and live or empty cases.
        completionListener = new IMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(IMediaPlayer mp) {
                LogUtil.debug(TAG, "onCompletion first mCurrentPosition = " + currentPosition + "mDuration =" + duration);
                // Any completion first ends the buffering display.
                if (bufferCallback != null) {
                    bufferCallback.onBufferEnd();
                }
                // Live streams, or streams that never played or reported a length, become UNKNOWN;
                // the timer then treats that state as a retry request.
                if (currentPosition == 0 && duration == 0 || playInfo.isLiveFlag()) {
                    LogUtil.debug(TAG, "onCompletion not normal");
                    playerState = PlayerState.UNKNOWN;
                    return;
                }

                // A completion far from the end is reported as an error with -1 codes and the
                // player is stopped; the timer returns early on ERROR.
                boolean isNearEnd = isNearEndOfVideo();
                if (!isNearEnd) {
                    LogUtil.debug(TAG, "onCompletion not normal");
                    playerState = PlayerState.ERROR;
                    errorCallback.onError(sInstance, -1, -1);
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                }

                // A genuine end releases the player before resuming or notifying, so
                // completionCallback sees it already released.
                if (isNearEnd) {
                    if (!playInfo.isLiveFlag()) {
                        LogUtil.debug(TAG, "onCompletion really ");
                        playerState = PlayerState.IDLE;
                        release2();
                        playInfo.setResumePosition(duration);
                        completionCallback.onComplete(sInstance);
                    }
                }
            }

        };
        // Resumes playback after a seek unless an ad plays, the skip flag is set or the surface is
        // gone.
        seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                LogUtil.debug(TAG, "--> OnSeekCompleteListener onSeekComplete()");
                if (!isAdMode && !skipNextSeekNotify && !surfaceDestroyedFlag) {
                    sInstance.startPlayback();
                    // Playback is started and then paused again if the window has no focus, so the
                    // new frame is shown without continuing.
                    if (!VideoPlayerFragment.hasWindowFocus) {
                        pause2();
                    }
                }
                // Cleared on every seek completion, so the skip flag covers one seek only.
                skipNextSeekNotify = false;
            }
        };

        // Maps native info codes onto buffer state and forwards every code to eventCallback.
        infoListener = new IMediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                LogUtil.debug(TAG, "OnInfoListener  what = " + what + "extra = " + extra);
                switch (what) {
                    // The position is captured before BUFFERING is set, so checkBufferingEnd
                    // measures progress from the stall point.
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        setLoadingStartPosition(getCurrentPosition());
                        setBufferState(BufferState.BUFFERING);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        tcpSpeedValue = 0;
                        setBufferState(BufferState.NONEEDBUFFERING);
                        // Ending buffering also ends a seek, returning SEEKING to PREPARED.
                        playerState = PlayerState.PREPARED;
                        break;
                    // Stores the extra as the bitrate for later msgTcpSpeed updates and reads the
                    // current TCP speed at once.
                    case 20://buffer update
                        long currentTcpSpeed = mediaPlayer.getTcpSpeed();
                        tcpSpeedValue = extra;
                        updateTcpSpeed(extra, currentTcpSpeed);
                        break;
                }
                // eventCallback is called without a null check and must be set before the player
                // reports info.
                eventCallback.onInfo(sInstance, what, extra);
                return false;
            }
        };

        // Retries up to 8 times with a one-second delay while a network type of 0 or more is
        // reported; after that, or with none, it reports the error and releases the player.
        errorListener = new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                LogUtil.debug(TAG, "onError  what = " + what + "extra = " + extra + "errorRetryCount = " + errorRetryCount);
                // ERROR makes the timer skip its ticks until a retry or release changes the state.
                playerState = PlayerState.ERROR;
                if (errorRetryCount < 8 && (NetworkUtil.getNetworkType() >= 0)) {
                    sendDelayedPrepare(1000);
                    errorRetryCount++;
                } else {
                    LogUtil.debug(TAG, "onError throw to mExternalOnErrorListener");
                    errorRetryCount = 0;
                    // The retry count is reset before reporting, so a later play starts with a
                    // full budget.
                    errorCallback.onError(sInstance, what, extra);
                    release2();
                }
                return false;
            }
        };
        // Stores the decoded frame size and relayouts the view for it.
        videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                           int sarNum, int sarDen) {
                LogUtil.debug(TAG, "onVideoSizeChanged" + width + ";" + height);
                originalWidth = width;
                originalHeight = height;
                // Zero sizes are skipped, so computeVideoSize never divides by a zero frame
                // height.
                if (originalWidth != 0 && originalHeight != 0) {
                    setScaleMode(scaleMode);
                    notifySurfaceChanged(surface, width, height);
                }
            }
        };
        touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true while gestures are disabled consumes every touch without
                // dispatching it.
                if (!gestureEnabled) {
                    return true;
                }
                // A set touchCallback takes priority and the gesture detector then sees nothing.
                if (!dispatchTouch(v, event)) {
                    gestureDetector.onTouchEvent(event);
                }
                // The direction locked by onScroll is reported and cleared at the end of each
                // gesture.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (gestureDirection != GestureDirection.IDLE) {
                        onGestureDirection(gestureDirection);
                        gestureDirection = GestureDirection.IDLE;
                    }
                }
                return true;
            }
        };
        traceListener = new IMediaPlayer.OnTraceMsgListener() {
            @Override
            public boolean onTraceMsg(IMediaPlayer mp, int what, String info) {
                LogUtil.debug(TAG, "OnTraceMsgListener:" + info);
                // Every native trace message is appended to the report text.
                ActionReportManager.getInstance().appendReport(info);
                return true;
            }
        };

    }

    /* --------------------------Listener end---------------------------------- */

    @Override
    public void setSurface(Surface surface) {
        // Only stores the surface; the player gets it in prepareDefaultPlayer or when a texture
        // becomes available.
        this.surface = surface;
    }

    /**
     * Retries immediately through the same msgRetry path that onError uses with a delay.
     */
    @Override
    public void sendPrepareMessage() {
        eventHandler.sendEmptyMessage(msgRetry);

    }

    /**
     * The msgRetry handler saves the cached position into playInfo and re-prepares through
     * tryPlayNowVideo.
     */
    @Override
    public void sendDelayedPrepare(int delay) {
        eventHandler.sendEmptyMessageDelayed(msgRetry, delay);
    }

    /**
     * Posts msgPause, so pause2 runs on the handler thread after the delay.
     */
    public void sendDelayedUpdate(int delay) {
        eventHandler.sendEmptyMessageDelayed(msgPause, delay);
    }

    /**
     * Called by the timer each tick; it ends buffering or seeking from position progress alone,
     * without waiting for the buffering-end info.
     */
    protected void checkBufferingEnd() {
        if (bufferState == BufferState.BUFFERING && playerState != PlayerState.ERROR) {

            // A speed update is posted on every tick while buffering.
            eventHandler.sendEmptyMessage(msgTcpSpeed);
            LogUtil.debug(TAG, "mCurrentPosition =  " + currentPosition + "mLoadingStartPosition" + loadingStartPosition);
            // More than 300 ms of progress past the load start counts as playing: load start 50000
            // and position 50400 ends buffering and sets PREPARED.
            if (currentPosition > loadingStartPosition + 300) {
                setBufferState(BufferState.NONEEDBUFFERING);
                playerState = PlayerState.PREPARED;
            }
        }
    }


    /**
     * Binds the view and sets up touch handling on its parent; the view must already have a
     * parent.
     */
    @Override
    public void attachVideoView(VideoView videoView) {
        this.videoView = videoView;
        this.videoView.bindPlayer(this);
        videoContainer = (View) videoView.getParent();
        videoContainer.setOnTouchListener(touchListener);
        // The detector type is chosen now, so a double-tap callback set after this call is not
        // used.
        initGestureDetector();
    }

    /**
     * Stores the available area and fixed-size flag, then relayouts with the current scale mode.
     */
    @Override
    public void setFixedSize(int SCREEN_WIDTH, int SCREEN_HEIGHT, boolean isFixed) {

        LogUtil.info(TAG, "setFixedSize SCREEN_WIDTH = " + SCREEN_WIDTH + "SCREEN_HEIGHT =" + SCREEN_HEIGHT);
        this.fixedSize = isFixed;
        setSurfaceWidth(SCREEN_WIDTH);
        setSurfaceHeight(SCREEN_HEIGHT);
        layoutForPlayback();
    }

    /**
     * Same as setFixedSize but forces the FULL scale mode through layoutFullScreen.
     */
    public void setFullScreenSize(int SCREEN_WIDTH, int SCREEN_HEIGHT, boolean isFixed) {

        this.fixedSize = isFixed;
        setSurfaceWidth(SCREEN_WIDTH);
        setSurfaceHeight(SCREEN_HEIGHT);
        layoutFullScreen();
    }

    /**
     * Resizes the video view only while it is bound and its surface exists; the stored size is
     * updated only then.
     */
    public void changeVideoSize(int width, int height) {
        if (videoView != null && surface != null && surfaceCreated) {
            LogUtil.debug(TAG, "changeVideoSize:" + width + "," + height);
            setVideoWidth(width);
            setVideoHeight(height);
            ViewGroup.LayoutParams lp = videoView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            videoView.setLayoutParams(lp);
        }
    }

    /**
     * The container takes the surface size, then FULL scaling makes the video view match it.
     */
    private void layoutFullScreen() {
        if (videoView != null && surface != null && surfaceCreated) {
            videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight));//mcontaier's size is the same with the surface
        }
        setScaleMode(ScaleMode.FULL);
    }

    /**
     * Sizes the container to the surface, then reapplies the current scale mode if the player is
     * usable.
     */
    private void layoutForPlayback() {

        if (videoView != null && surface != null && surfaceCreated) {
            videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight));
        }

        // setScaleMode already resizes through applyScale; the following call applies the same
        // size again.
        if (playerState == PlayerState.PREPARED || playerState == PlayerState.SEEKING) {
            setScaleMode(scaleMode);
            changeVideoSize(videoWidth, videoHeight);
        }
    }

    @Override
    public boolean isSurfaceCreated() {
        return surfaceCreated;
    }

    @Override
    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    /**
     * Changes speed only on a usable player and only to 1.0, 1.5 or 2.0; any other value is
     * ignored without notice.
     */
    @Override
    public void setPlaybackSpeed(float speed) {
        if (mediaPlayer != null
                && (playerState == PlayerState.PREPARED || playerState == PlayerState.SEEKING)) {
            if (speed == 1.0f || speed == 1.5f || speed == 2.0f) {
                mediaPlayer.setSpeed(speed);
            }
        }
    }

    /**
     * Returns 1.0 when no native player exists.
     */
    @Override
    public float getPlaybackSpeed() {
        if (mediaPlayer != null) {
            return mediaPlayer.getSpeed(0.0f);
        } else {
            return 1.0f;
        }
    }

    /**
     * Schedules a task on the Timer's own background thread, running at once and then every 1000
     * ms; an existing timer is stopped first, which also clears the traffic window.
     */
    private void startProgressTimer() {
        if (progressTimer != null) {
            stopProgressTimer();
        }
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtil.debug(TAG, "mIsDefaultPlayerReleasing = " + isReleasing);
                // Ticks are skipped without a player or during release2.
                if (mediaPlayer != null && !isReleasing) {
                    // UNKNOWN comes from a live or empty completion; each tick in that state
                    // requests another retry while the count is under 8 and a network type above 0
                    // is reported, otherwise it reports -1 codes and releases.
                    if (playerState == PlayerState.UNKNOWN) {
                        if (errorRetryCount < 8 && NetworkUtil.getNetworkType() > 0) {
                            sendDelayedPrepare(1000);
                            errorRetryCount++;
                        } else {
                            LogUtil.debug(TAG, "onError throw to mExternalOnErrorListener");
                            errorRetryCount = 0;
                            errorCallback.onError(sInstance, -1, -1);
                            release2();
                        }
                    }
                    // Ticks stop here after an error until a retry changes the state.
                    if (playerState == PlayerState.ERROR) {
                        return;
                    }
                } else {
                    return;
                }
                long curp = 0;
                // The tick is abandoned if reading the position throws a NullPointerException.
                try {
                    curp = mediaPlayer.getCurrentPosition();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return;
                }
                int position = (int) curp;
                // Negative readings are ignored for this tick.
                if (position < 0) {
                    return;
                }
                // the configured tail time has been reached: finish playback manually
                if (playInfo.getTailTime() > 0 && position >= playInfo.getTailTime() * 1000 && playInfo.isSkipHeadTail() && !playInfo.isLiveFlag()) {
                    // Tail time is in seconds: a tail time of 1500 stops playback once the
                    // position reaches 1500000 ms.
                    LogUtil.debug(TAG, "onCompletion Manual ");
                    playerState = PlayerState.IDLE;
                    playInfo.setResumePosition(duration);
                    release2();
                    // Completion is posted to the handler so completionCallback does not run on
                    // the timer thread.
                    eventHandler.sendEmptyMessage(msgComplete);
                }
                // Nothing below runs until onPrepared moves the state past PREPARE.
                if (playerState == PlayerState.PREPARE) {
                    return;
                }

                LogUtil.debug(TAG, "mTimer is run currentPosition = " + position + "PreviousPosition = " + sInstance.getLastPosition());
                LogUtil.debug(TAG, "TRYLOOK 1111111111111111111= " + AppState.PlayerState.getInstance().isPrepared());
                LogUtil.debug(TAG, "TRYLOOK series 1111111111111111111= " + AppState.PlayerState.getInstance().isLooping());
                // In trial mode without looping, ticks past the trial limit do nothing further.
                if (AppState.PlayerState.getInstance().isPrepared() && !AppState.PlayerState.getInstance().isLooping() && isTrialLimitReached(position)) {
                    return;
                }
                if (position != 0 && duration != 0 && position >= duration + 1000) {
                    playInfo.isLiveFlag();
                }
                // Only a changed position updates the cache and playInfo, refreshes progress and
                // ends the buffering display.
                if (position != sInstance.getLastPosition()) {
                    currentPosition = position;
                    playInfo.setResumePosition(currentPosition);
                    eventHandler.sendEmptyMessage(msgRefreshProgress);
                    if (bufferCallback != null) {
                        bufferCallback.onBufferEnd();
                    }
                }

                // Runs every tick, even when the position has not moved, so buffering state and
                // speed keep updating.
                checkBufferingEnd();
                eventHandler.sendEmptyMessage(msgUpdateDuration);

                // With a special timestamp, progressCallback fires on each tick at or after it,
                // not just once.
                if (needNotify && specialNotifyTimestamp > 0 && position >= specialNotifyTimestamp) {
                    notifyProgress();
                }

                LogUtil.info(TAG, "isNeedNotify = " + needNotify + "specialTimeStmap =" + specialNotifyTimestamp);

                // Runs every second, so its tick counts are roughly seconds of playback.
                checkTrafficAndReport();
            }
        }, 0, 1000);
    }

    /**
     * Runs on each timer tick: on network type 0 it samples app traffic over ten ticks, then
     * counts unpaused ticks to decide when to call requestRecommendedVideos.
     */
    protected void checkTrafficAndReport() {
        // The sampling window runs only on network type 0, and only while the report checker
        // allows it; otherwise the window is reset.
        if ((NetworkUtil.getNetworkType() == 0)) {
            ReportChecker reportChecker = new PlayReportRecorder();
            if (reportChecker.canPlayAd()) {
                bufferCheckCount++;
                // The first tick of a window records the starting byte count.
                if (bufferCheckCount == 1) {
                    bufferCheckStartBytes = CommonUtils.getAppTrafficBytes(StateViewManager.getInstance().getContext());
                }
                // The end is read on the eleventh tick, when the count minus one equals 10.
                if (bufferCheckCount - 1 == 10) {
                    bufferCheckEndBytes = CommonUtils.getAppTrafficBytes(StateViewManager.getInstance().getContext());
                    long bufferCheckDifBytes = bufferCheckEndBytes - bufferCheckStartBytes;
                    // 40 * 1024 * 1024 is 41943040 bytes; above that, recordReport is called only
                    // when the app is in the background. The window restarts in both branches.
                    if (bufferCheckDifBytes > 40 * 1024 * 1024) {
                        if (CommonUtils.isAppInBackground(BaseApplication.getInstance().getBaseContext())) {
                            reportChecker.recordReport();
                        }
                        bufferCheckCount = 0;
                        bufferCheckStartBytes = 0;
                        bufferCheckEndBytes = 0;
                    } else {
                        bufferCheckCount = 0;
                        bufferCheckStartBytes = 0;
                        bufferCheckEndBytes = 0;
                    }
                }
            } else {
                bufferCheckCount = 0;
                bufferCheckStartBytes = 0;
                bufferCheckEndBytes = 0;
            }
        }
        //  jpushstate1++
        if (!userPaused) {
            // Ticks count only while the user has not paused; stop2 and successful requests reset
            // this counter.
            PreferenceKeys.jPushStateOne++;
        }
        //判断是否满足条件
        if (PreferenceKeys.jPushStateTwo == 0) {
            // First request at 270 ticks, needing network type 0 and either a retry count of 1 or
            // APN category 1; it moves jPushStateTwo to 1 so the next request comes at 300 ticks.
            if (PreferenceKeys.jPushStateOne == 270) {
                if (NetworkUtil.getNetworkType() == 0) {
                    if (AppState.getInstance().getRetryCount() == 1) {
                        PreferenceKeys.jPushStateTwo = 1;
                        requestRecommendedVideos();
                    } else if (NetworkUtil.getApnCategory(StateViewManager.getInstance().getContext()) == 1) {
                        PreferenceKeys.jPushStateTwo = 1;
                        requestRecommendedVideos();
                    }
                }
            }
        } else {
            if (PreferenceKeys.jPushStateTwo == 1) {
                // With jPushStateTwo at 1 a second request can follow at 300 ticks;
                // stopProgressTimer returns jPushStateTwo to 0.
                if (PreferenceKeys.jPushStateOne == 300) {
                    if (NetworkUtil.getNetworkType() == 0) {
                        if (AppState.getInstance().getRetryCount() == 1) {
                            requestRecommendedVideos();
                        } else if (NetworkUtil.getApnCategory(StateViewManager.getInstance().getContext()) == 1) {
                            requestRecommendedVideos();
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps a stored per-user JSON counter and sends a gateway query with the cid taken from the
     * video URL, limiting each user to six counted requests.
     */
    private void requestRecommendedVideos() {
        List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
        Map<String, String> map = null;
        if (null != dataList) {
            dataList.clear();
        }
        // The stored value is a JSON array of objects holding a uid and a num string.
        String values = PreferencesUtils.getPlayVideoInfoLowNum();
        try {
            // An empty stored value takes the else branch, which starts a new one-entry array.
            if (!values.equals("")) {
                JSONArray jsonarray = new JSONArray(values);

                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject json = jsonarray.getJSONObject(i);
                    Map<String, String> maps = new HashMap<>();
                    maps.put("playvideoinfolow_uid", json.getString("playvideoinfolow_uid"));
                    maps.put("playvideoinfolow_num", json.getString("playvideoinfolow_num"));
                    dataList.add(maps);
                }

                // A matching entry for the current user is increased and saved before the query;
                // once it reaches 6 the method returns without a request. For example, a stored
                // num of "3" becomes "4" and a query is sent.
                for (Map<String, String> maps : dataList) {
                    if (AppState.getInstance().getUser() != null && AppState.getInstance().getUser().getUid() != null && AppState.getInstance().getUser().getUid().equals(maps.get("playvideoinfolow_uid"))) {
                        int value = Integer.valueOf(maps.get("playvideoinfolow_num"));
                        if (value < 6) {
                            value++;
                            maps.put("playvideoinfolow_num", String.valueOf(value));
                            // The cid parameter of the current video URL is sent along with the
                            // gateway query.
                            String cid = Uri.parse(playInfo.getVideoUrl()).getQueryParameter("cid");
                            JSONArray array = new JSONArray();
                            for (Map<String, String> mapArray : dataList) {
                                JSONObject object = new JSONObject();
                                object.put("playvideoinfolow_uid", mapArray.get("playvideoinfolow_uid"));
                                object.put("playvideoinfolow_num", mapArray.get("playvideoinfolow_num"));
                                array.put(object);
                            }
                            PreferencesUtils.savePlayVideoInfoLowNum(array.toString());
                            new VideoDataRequester().queryGatewayInfo(new RequestCallback<ResponseInfo<BaseGateWayInterfaceEntity<String>>>() {
                                @Override
                                public void onRequestSuccess(int requestId, ResponseInfo<BaseGateWayInterfaceEntity<String>> resultInfo) {

                                }

                                @Override
                                public void onRequestFail(int requestId, Response response) {

                                }
                            }, cid, "PLAYVIDEOINFLOW");
                            PreferenceKeys.jPushStateOne = 0;
                        }
                        // Returning here keeps a user with an existing entry from being appended
                        // as a new one.
                        return;
                    }
                }
                // A user without an entry gets a new one with num "1"; when no user is known the
                // entry has no uid.
                map = new HashMap<>();
                if (AppState.getInstance().getUser() != null) {
                    map.put("playvideoinfolow_uid", AppState.getInstance().getUser().getUid());
                }
                map.put("playvideoinfolow_num", "1");
                dataList.add(map);
                String cityCode = Uri.parse(playInfo.getVideoUrl()).getQueryParameter("cid");

                JSONArray array = new JSONArray();
                for (Map<String, String> mapAll : dataList) {
                    JSONObject object = new JSONObject();
                    object.put("playvideoinfolow_uid", mapAll.get("playvideoinfolow_uid"));
                    object.put("playvideoinfolow_num", mapAll.get("playvideoinfolow_num"));
                    array.put(object);
                }
                PreferencesUtils.savePlayVideoInfoLowNum(array.toString());

                new VideoDataRequester().queryGatewayInfo(new RequestCallback<ResponseInfo<BaseGateWayInterfaceEntity<String>>>() {
                    @Override
                    public void onRequestSuccess(int requestId, ResponseInfo<BaseGateWayInterfaceEntity<String>> resultInfo) {

                    }

                    @Override
                    public void onRequestFail(int requestId, Response response) {

                    }
                }, cityCode, "PLAYVIDEOINFLOW");

                PreferenceKeys.jPushStateOne = 0;
            } else {
                // With nothing stored, the one-entry array is saved only when the gateway query
                // succeeds.
                String cityCode = Uri.parse(playInfo.getVideoUrl()).getQueryParameter("cid");

                final JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                if (AppState.getInstance().getUser() != null) {
                    object.put("playvideoinfolow_uid", AppState.getInstance().getUser().getUid());
                }
                object.put("playvideoinfolow_num", "1");
                array.put(object);

                new VideoDataRequester().queryGatewayInfo(new RequestCallback<ResponseInfo<BaseGateWayInterfaceEntity<String>>>() {
                    @Override
                    public void onRequestSuccess(int requestId, ResponseInfo<BaseGateWayInterfaceEntity<String>> resultInfo) {
                        // Saving here means a failed first query leaves nothing stored, so the
                        // next call again takes the empty path.
                        PreferencesUtils.savePlayVideoInfoLowNum(array.toString());
                    }

                    @Override
                    public void onRequestFail(int requestId, Response response) {

                    }
                }, cityCode, "PLAYVIDEOINFLOW");
                PreferenceKeys.jPushStateOne = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the timer and also resets the second tick stage and the traffic window, so a new
     * play starts both from scratch.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        PreferenceKeys.jPushStateTwo = 0;
        bufferCheckCount = 0;
        bufferCheckStartBytes = 0;
        bufferCheckEndBytes = 0;
    }

    private void initGestureDetector() {
        // Without a double-tap callback the plain listener reports taps at once; with one,
        // GestureHandler reports single taps only after double-tap detection has ruled them out.
        if (doubleTapCallback == null) {
            gestureDetector = new GestureDetector(new TouchGestureListener());
        } else {
            gestureDetector = new GestureDetector(new GestureHandler());
        }
    }


    /**
     * Dispatches single taps, double taps, long presses and direction-locked scrolls to the
     * registered callbacks.
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LogUtil.debug(TAG, "onDoubleTap e =  ");
            dispatchDoubleTap(videoView);
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            LogUtil.debug(TAG, "onLongPress e =  ");
            dispatchLongClick(videoView);
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            LogUtil.debug(TAG, "onSingleTapConfirmed e =  ");
            dispatchClick(videoView);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            LogUtil.debug(TAG, "onFling");
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            LogUtil.debug(TAG, "e1 = " + e1 + ";e2 = " + e2 + ";distanceX = "
                    + distanceX + ";distanceY = " + distanceY + ";");
            // The direction is locked by the first scroll event of a gesture: distanceX 12 and
            // distanceY 3 lock HORIZONTAL until ACTION_UP resets it.
            if (gestureDirection == GestureDirection.IDLE) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    gestureDirection = GestureDirection.HORIZONTAL;
                } else {
                    gestureDirection = GestureDirection.VERTICAL;
                }
            }
            if (gestureDirection == GestureDirection.HORIZONTAL) {
                dispatchHorizontalScroll(videoView, distanceX);
            } else if (gestureDirection == GestureDirection.VERTICAL) {
                // Vertical scrolls pass the gesture's first event, so the receiver can tell where
                // the gesture began.
                dispatchVerticalScroll(e1, videoView, distanceY);
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }

    /**
     * Lets callers queue a start position that onPrepared applies.
     */
    @Override
    public void setSeekWhenPrepared(int position) {
        this.seekWhenPrepared = position;
    }

    /**
     * Grabs the current frame on the UI thread, blocks the caller until that finishes, then saves
     * it to targetFile; it returns false when the player is not usable or no bitmap came back.
     */
    @Override
    public boolean captureFrame(File targetFile) {
        // Cleared first so the capture below cannot return a frame left over from an earlier
        // capture.
        currentBitmap = null;

        if (videoView != null && (playerState == PlayerState.PREPARED || playerState == PlayerState.SEEKING)) {

            // The latch makes the calling thread wait for the UI-thread capture; on the UI thread
            // itself runOnUiThread runs the task at once, so the wait returns immediately.
            final CountDownLatch bitmapLatch = new CountDownLatch(1);
            ActivityStack.getInstance().getTopActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        currentBitmap = videoView.getBitmap();
                    } finally {
                        bitmapLatch.countDown();
                    }
                }
            });
            // Waits until the UI thread has run the capture, whether or not it produced a
            // bitmap.
            try {
                bitmapLatch.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored so callers up the stack still see the
                // interruption.
                Thread.currentThread().interrupt();
                return false;
            }

            // Returns true once the bitmap has been handed to FileUtils2.saveBitmap.
            if (currentBitmap != null) {
                FileUtils2.saveBitmap(currentBitmap, targetFile, true);
                return true;
            }
        }

        return false;

    }

    @Override
    public Bitmap getCurrentBitmap() {
        // Unlike captureFrame, this reads the bitmap on the calling thread.
        if (videoView != null && (playerState == PlayerState.PREPARED || playerState == PlayerState.SEEKING)) {
            return videoView.getBitmap();
        } else {
            return null;
        }

    }

    public boolean isAdMode() {
        return isAdMode;
    }

    /**
     * Affects later start, prepare and seek-complete handling; it does not pause a video that is
     * already playing.
     */
    public void setAdMode(boolean isAdMode) {
        this.isAdMode = isAdMode;
    }

    /** No danmaku is fetched while an ad plays. */
    public boolean isDanmakuBlocked() {
        return isAdMode;
    }

    /**
     * Reports false whenever no native player exists, whatever the stored buffer state.
     */
    @Override
    public boolean isBuffering() {
        return mediaPlayer != null && bufferState == BufferState.BUFFERING;
    }


    /**
     * Accounts paused time for live streams in playInfo: the resume millis hold when the current
     * pause began, the Az millis the total paused milliseconds. Callers set isPlayingFlag before
     * calling.
     */
    private void updateTrafficStats(boolean isStop) {

        pauseStartTime = playInfo.getResumeMillis();
        bufferStartTime = playInfo.getAzMillis();
        // Stopping clears both values, so a new play starts with no paused time.
        if (isStop) {
            pauseStartTime = 0;
            bufferStartTime = 0;
            playInfo.setResumeMillis(0);
            playInfo.setAzMillis(0);
            return;
        }

        // Resuming closes an open pause: paused at T with 2000 ms stored, resumed at T+5000,
        // stores 7000 and clears the pause start.
        if (playInfo.isLiveFlag() && isPlayingFlag) {
            if (pauseStartTime > 0) {
                bufferStartTime = bufferStartTime + System.currentTimeMillis() - playInfo.getResumeMillis();
                playInfo.setAzMillis(bufferStartTime);
                playInfo.setResumeMillis(0);
                pauseStartTime = 0;
            }
        } else if (playInfo.isLiveFlag()) {
            // A pause is opened only if none is open, so repeated pauses keep the first start
            // time.
            if (pauseStartTime == 0) {
                pauseStartTime = System.currentTimeMillis();
                playInfo.setResumeMillis(pauseStartTime);
            }
        }

    }

    /**
     * Axis a scroll gesture was locked to; IDLE means no scroll direction has been chosen yet.
     */
    public enum GestureDirection {
        IDLE, HORIZONTAL, VERTICAL
    }

    /**
     * The buffering state of the player.
     */
    public enum BufferState {
        /**
         * IDLE is the state before any change and after reset2; setBufferState reports only
         * changes between these values.
         */
        IDLE, NONEEDBUFFERING, BUFFERING
    }

    /**
     * Used when no double-tap callback was set: taps and long presses are dispatched at once and
     * scrolls are not handled, so gestureDirection stays IDLE.
     */
    private class TouchGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        /**
         * Fires on the first tap-up without waiting to rule out a double tap.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            dispatchClick(videoView);
            return true;
        }

        /**
         * Returning false without dispatching means no scroll callbacks run in this mode.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            dispatchLongClick(videoView);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }
}
