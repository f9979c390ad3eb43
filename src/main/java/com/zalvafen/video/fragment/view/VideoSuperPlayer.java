/*
 * Plays a video from a URL inside a RelativeLayout that stacks a TextureView, a
 * VideoMediaController overlay, a loading view and a close view. The playVideo-style entry points
 * store the URL and an externally supplied IMediaPlayer. They then either start a player that is
 * already prepared, or wire listeners and call prepareAsync. onSurfaceTextureAvailable also
 * prepares the stored URL once a Surface exists. After onPrepared, a one-second Timer posts
 * progress messages to uiHandler and counts ticks for a one-off gateway report. Controller show
 * and hide run through delayed handler messages. release() tears everything down and sends the
 * play-mark reports through getPlayMark.
 */
package com.zalvafen.video.fragment.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.config.PreferenceKeys;
import com.zalvafen.video.floatingplayer.FloatingPlayerState;
import com.zalvafen.video.fragment.view.VideoMediaController.MediaControlListener;
import com.zalvafen.video.fragment.view.VideoMediaController.PlayState;
import com.zalvafen.video.fragment.view.VideoMediaController.SeekAction;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.ActivityCleaner;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener;

/**
 * The view registers itself as its TextureView's surface listener, and only
 * onSurfaceTextureAvailable acts on the callback; the size-changed and updated callbacks are
 * empty.
 */
public class VideoSuperPlayer extends RelativeLayout implements TextureView.SurfaceTextureListener {
    /**
     * Optional; read only by mErrorListener, which null-checks it before reporting a playback
     * error.
     */
    private ErrorCallback errorCallback;
    /**
     * Dereferenced without a null check on close click, back click and completion, so
     * setVideoPlayCallback must be called before any of those events can fire.
     */
    private PlayCallback playCallback;

    public TextureView getTextureView() {
        return textureView;
    }

    /**
     * Wall-clock start set by playVideo. A non-zero value gates getPlayMark, which resets it to 0
     * so one playVideo produces at most one set of reports.
     */
    private long playStartTime;
    /**
     * The "guid" query parameter of the URL passed to playVideo, or null when the URL has none; it
     * is forwarded to queryGatewayUrl in getPlayMark.
     */
    private String guid;
    /**
     * Sent with every gateway query in recordPlayCount and getPlayMark; playVideo also copies it
     * into sourceTag.
     */
    private String contentId;


    public interface PlayCallback {
        /**
         * back 按钮被点击了。开发者自行处理逻辑
         */
        void onBackClick();

        /**
         * 关闭按钮被点击了
         */
        void onCloseClick();

        /**
         * 播放结束了
         */
        void onPlayFinished();
    }

    /**
     * 播放错误的回调
     */
    public interface ErrorCallback {
        /**
         * 播放错误的回调
         */
        void onError(String msg);
    }

    /**
     * A no-op base listener, so the anonymous subclass in toggleController only needs to override
     * onAnimationEnd.
     */
    class EmptyAnimationListener implements AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    }

    /**
     * 媒体控制器，是个自定义View，控制 暂停、开始播放、进度等等
     */
    VideoMediaController mediaController;
    /**
     * videoView
     */
    private TextureView textureView;
    /**
     * Kept for loading animations, setting the player's wake mode and the CommonUtils traffic
     * helpers.
     */
    private Context context;
    /**
     * 视频时长
     */
    private long duration;
    /**
     * 是否准备完成了
     */
    private boolean prepared;
    /**
     * Each of the three constructors ends in initView, so the child views and listeners exist
     * whichever inflation path created the view.
     */
    public VideoSuperPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    /**
     * Starts as SHRINK. surfaceTouchListener reads it to decide whether a touch on the video
     * surface is consumed.
     */
    private VideoMediaController.PageType pageType = VideoMediaController.PageType.SHRINK;
    /**
     * The controller gets its own copy, so both must be updated together through this setter
     * rather than by writing the field.
     */
    public void setPageType(VideoMediaController.PageType pageType){
        mediaController.setPageType(pageType);
        this.pageType = pageType;
    }

    public VideoSuperPlayer(Context context) {
        super(context);
        initView(context);
    }

    public void setVideoPlayCallback(PlayCallback callback) {
        playCallback = callback;
    }

    /**
     * 页面中的video progress  view
     */
    private ProgressBar videoProgressBar;

    public ProgressBar getmVideoProgressBar() {
        return videoProgressBar;
    }

    /**
     * The external progress bar is optional and every use is null-checked. It is shown while the
     * controller is hidden and hidden while the controller is shown.
     */
    public void setmVideoProgressBar(ProgressBar mVideoProgressBar) {
        this.videoProgressBar = mVideoProgressBar;
    }

    private TextView titleView;

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Optional title view, null-checked everywhere; it is shown and hidden together with the
     * controller.
     */
    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    /**
     * 视频url
     */
    private String videoUrl;
    /**
     * Last sampled playback position in milliseconds. It is refreshed by pausePlayback and by each
     * progress tick, and getCurrentPosition returns this cached value without asking the player.
     */
    private int currentPosition;

    /**
     * Does nothing without a player. The position is sampled before pause() so the cached value
     * matches the pause point. stopHideTimer then cancels auto-hide and, once prepared, forces the
     * controller visible while paused.
     */
    public void pausePlayback() {
        if (mediaPlayer == null)
            return;
        paused = true;
        playing = false;
        currentPosition = (int) mediaPlayer.getCurrentPosition();
        mediaPlayer.pause();
        mediaController.setPlayState(PlayState.PAUSE);
        stopHideTimer();
    }

    /**
     * pausePlayback leaves the one-second progress timer running, so this variant also cancels it
     * and stops the tick-driven updates and the play counting.
     */
    public void pauseAndStopTimers() {
        pausePlayback();
        cancelProgressTimer();
    }

    /**
     * Starts true. onPrepared checks it after starting playback and pauses at once if it is still
     * set; the play entry points clear it.
     */
    private boolean paused = true;

    public boolean isPaused() {
        return paused;
    }

    /**
     * Setting true before preparation finishes makes onPrepared pause immediately after its
     * start() call.
     */
    public void setPause(boolean pause) {
        paused = pause;
    }

    /**
     * Goes through play(), which resets the view through release() when no player is attached.
     */
    public void resume() {
        play();
    }

    /**
     * Clears the state flags and timers first, so no pending message or tick touches a player that
     * is about to be released. The field is nulled, so later pause and progress calls return
     * early.
     */
    public void release() {
        playing = false;
        prepared = false;
        mediaController.setPlayState(PlayState.PAUSE);
        if (videoProgressBar != null)
            videoProgressBar.setVisibility(View.GONE);
        stopHideTimer();
        cancelProgressTimer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // The play-mark reports are sent only when a player actually existed; getPlayMark also
            // needs a start time recorded by playVideo.
            getPlayMark();
        }
        textureView.setVisibility(View.GONE);
        mediaController.setVisibility(View.GONE);

    }

    /**
     * 记录拖动进度的打点上报
     */
    public void reportPlayAction(long position, String gatewayId) {
        // Must run before seekTo, because it reads the player's current position as the pre-seek
        // point. For example, at 65,432 ms seeking to 120,000 gives "65^<player version>^120" in
        // whole seconds.
        if (mediaPlayer == null || TextUtils.isEmpty(gatewayId))
            return;
        // Seek前播放点^Player版本^Seek后播放点
        String point = String.valueOf(mediaPlayer.getCurrentPosition() / 1000L) + "^"
                + CommonUtils.getMediaPlayerVersion() + "^" + String.valueOf(position / 1000L);
        // The report is only queued on ActionReportManager's shared list; nothing is sent from
        // here.
        ActionReport actionReport = new ActionReport(426, gatewayId);
        actionReport.setValue(point);
        actionReport.setPlayType(0);
        ActionReportManager.getInstance().getActionReports().add(actionReport);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        this.context = context;

        // Inflation must come first, because every findViewById below looks up a child of the
        // inflated layout.
        inflate(context, R.layout.super_video_view, this);

        textureView = (TextureView) findViewById(R.id.video_view);
        textureView.setScaleX(1.00001f);
        mediaController = (VideoMediaController) findViewById(R.id.controller);
        loadingView = findViewById(R.id.progressbar);
        closeView = findViewById(R.id.video_close_view);

        // The controller's play, pause, seek, back and touch events arrive through
        // mediaControlListener.
        mediaController.setMediaControl(mediaControlListener);
        textureView.setOnTouchListener(surfaceTouchListener);

        closeView.setVisibility(View.INVISIBLE);
        closeView.setOnClickListener(closeClickListener);

        // The loading view is visible from the start and stays so until a play path or an info
        // event hides it.
        loadingView.setVisibility(View.VISIBLE);

        // From this point the TextureView's surface becoming available triggers prepareDataSource
        // with the stored videoUrl.
        textureView.setSurfaceTextureListener(this);

        // Returning true consumes every touch that reaches this layout, so those touches do not
        // pass on to its parent.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });
    }

    /**
     * 准备播放视频了。开发者调用该方法，传入url
     *
     * @param bgMode 背景模式，0则黑色背景，其他则透明背景
     */
    public void playVideo(IMediaPlayer mediaPlayer, String url, int bgMode, boolean isPrepare,String contentId) {
        // This timestamp drives getPlayMark's elapsed-time check, which requires more than 20
        // seconds before it sends the "PLAYVIDEO" query.
        playStartTime = System.currentTimeMillis();
        this.contentId = contentId;
        guid = Uri.parse(url).getQueryParameter("guid");
        // Marks a traffic measurement as started and takes a fresh snapshot. getPlayMark
        // accumulates the traffic and clears the flag again.
        PreferenceKeys.trafficReported = true;
        CommonUtils.resetTrafficSnapshot(context);

        if (videoProgressBar != null) {
            videoProgressBar.setProgress(0);
            videoProgressBar.setVisibility(View.INVISIBLE);
        }
        paused = false;
        playing = true;
        videoUrl = url;
        loadingView.setVisibility(View.VISIBLE);
        textureView.setVisibility(View.VISIBLE);
        if (bgMode == 0)
            //黑色背景
            loadingView.setBackgroundResource(android.R.color.black);
        else
            //透明色背景
            loadingView.setBackgroundResource(android.R.color.transparent);
        if (TextUtils.isEmpty(url)) {
            Log.e("TAG", "videoUrl should not be null");
        } else {
            this.mediaPlayer = mediaPlayer;
            // When true, the player is treated as already prepared, so it is started at once and
            // no listeners are wired here. Otherwise prepareDataSource attaches listeners and
            // onPrepared starts playback later.
            if (isPrepare) {
                play();
                loadingView.setVisibility(View.GONE);
            } else
                prepareDataSource(url);

            // onPrepared compares this tag with FloatingPlayerState.sourceTag to decide whether to
            // resume at the floating player's position.
            sourceTag = contentId;
        }
    }

    private String sourceTag;

    /**
     * 准备视频播放
     *
     * @param isPrepare (boolean)是否准备好
     */
    public void playVideoOrPrepare(IMediaPlayer mediaPlayer, String url, int seek, boolean isPrepare) {
        if (videoProgressBar != null) {
            videoProgressBar.setProgress(0);
            videoProgressBar.setVisibility(View.INVISIBLE);
        }
        paused = false;
        playing = true;
        videoUrl = url;
        loadingView.setVisibility(View.VISIBLE);
        textureView.setVisibility(View.VISIBLE);
        if (seek == 0)
            loadingView.setBackgroundResource(android.R.color.black);
        else
            loadingView.setBackgroundResource(android.R.color.transparent);
        if (TextUtils.isEmpty(url)) {
            Log.e("TAG", "videoUrl should not be null");
        } else {
            this.mediaPlayer = mediaPlayer;
            if (isPrepare) {
                play();
                loadingView.setVisibility(View.GONE);
            } else
                prepareDataSource(url);
            seekAndStart(seek);
        }
    }

    /**
     * Mirrors mOnCompletionListener, but converts duration to int by parsing its decimal string.
     */
    public void onPlayFinish() {
        cancelProgressTimer();
        stopHideTimer();
        mediaController.setCompleted(Integer.parseInt(String.valueOf(duration)));
        playCallback.onPlayFinished();
    }

    /**
     * Drops every pending progress, toggle and hide message. The player and the progress timer are
     * left to release().
     */
    public void onDestroy() {
        prepared = false;
        if (uiHandler != null)
            uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 播放视频，仅在视频地址已设置的情况下有效
     */
    public void playWithStartPosition(IMediaPlayer mediaPlayer, int startPositionInMs, boolean isPrepare) {
        if (videoProgressBar != null) {
            videoProgressBar.setProgress(0);
            videoProgressBar.setVisibility(View.INVISIBLE);
        }
        paused = false;
        playing = true;
        loadingView.setVisibility(View.VISIBLE);
        textureView.setVisibility(View.VISIBLE);
        if (startPositionInMs == 0)
            //黑色背景
            loadingView.setBackgroundResource(android.R.color.black);
        else
            //透明色背景
            loadingView.setBackgroundResource(android.R.color.transparent);
        if (TextUtils.isEmpty(videoUrl)) {
            Log.e("TAG", "videoUrl should not be null");
        } else {
            this.mediaPlayer = mediaPlayer;
            if (isPrepare)
                play();
            else {
                prepareDataSource(videoUrl);

            }
            loadingView.setVisibility(View.GONE);
            seekAndStart(startPositionInMs);
        }
    }

    /**
     * Listeners are attached before setDataSource so that prepare, info and error events are all
     * caught. When called before the texture is ready, surface is still null, and
     * onSurfaceTextureAvailable calls this again with a real Surface.
     */
    private void prepareDataSource(String url) {
        try {
            //设置播放资源之前
            mediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mediaPlayer.setOnInfoListener(mOnInfoListener);
            mediaPlayer.setOnErrorListener(mErrorListener);
            mediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Together with setScreenOnWhilePlaying, this holds a wake lock that keeps the screen
            // bright during playback.
            mediaPlayer.setWakeMode(context, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not call start(); it only sets the flags and the controller state. Positions of 1000 ms
     * or less are ignored, so 800 plays from the beginning while 1500 seeks.
     */
    private void seekAndStart(int startPosition) {
        paused = false;
        playing = true;
        if (startPosition > 1000)
            mediaPlayer.seekTo(startPosition);
        mediaController.setPlayState(PlayState.PLAY);
        requestLayout();
        invalidate();
    }

    /**
     * Without a player this resets the UI through release(). Otherwise it starts playback, marks
     * the player prepared, and arms the five-second controller toggle. It also restarts the
     * progress timer, so only one timer runs at a time.
     */
    public void play() {
        if (mediaPlayer == null) {
            release();
            return;
        }
        paused = false;
        playing = true;
        mediaPlayer.start();
        prepared = true;
        scheduleShowController();
        startProgressTimer();
        mediaController.setPlayState(PlayState.PLAY);
        requestLayout();
        invalidate();
    }

    /**
     * Tracks what the view last requested, not the player's real state; onPlayPauseClick asks the
     * player's own isPlaying instead.
     */
    private boolean playing;

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean play) {
        playing = play;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that built the view. Messages sent
     * from the Timer thread therefore reach the views on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_PROGRESS) {
                updatePlayProgressText();
                updateProgressBar();
            } else if (msg.what == MSG_TOGGLE_CONTROLLER) {
                toggleController();
            } else if (msg.what == MSG_HIDE_CONTROLLER) {
                // Checked first because toggleController would otherwise show an already hidden
                // controller.
                if (mediaController.getVisibility() == View.VISIBLE)
                    toggleController();
            }
        }
    };

    /**
     * Uses the duration stored by onPrepared or setmDuration. On any exception the player is
     * released and nulled, so later ticks return early.
     */
    final void updatePlayProgressText() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            int duration = (int) this.duration;
            currentPosition = (int) mediaPlayer.getCurrentPosition();
            mediaController.setPlayProgressTxt(currentPosition, duration);
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Percent is position × 100 / duration; for example, 30,000 ms of 120,000 gives 25.
     * bufferPercent comes from the most recent buffering update.
     */
    final void updateProgressBar() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            int position = (int) duration;
            int currentPosition = (int) mediaPlayer.getCurrentPosition();
            int percent = currentPosition * 100 / position;
            // 底部播放进度条
            mediaController.setProgressBar(percent, bufferPercent);
            // 页面的video进度条
            if (videoProgressBar != null)
                videoProgressBar.setProgress(percent);
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * When visible, the controller animates out and becomes GONE only when the exit animation
     * ends, while the external bar takes its place. When hidden, it is shown only once prepared,
     * any leftover animation is cleared before the enter animation, and auto-hide is scheduled.
     */
    final void toggleController() {
        // 如果控制器显示 则掩藏
        if (mediaController.getVisibility() == View.VISIBLE) {
            //退出视频播放view
            AnimationListener l = new EmptyAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mediaController.setVisibility(View.GONE);
                }
            };
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_exit_from_bottom);
            animation.setAnimationListener(l);
            mediaController.startAnimation(animation);
            if (titleView != null)
                titleView.setVisibility(View.GONE);
            if (videoProgressBar != null)
                videoProgressBar.setVisibility(View.VISIBLE);
        } else {
            // 显示
            // print this log when the controller will be shown
            if (!prepared) {
                return;
            }
            LogUtil.debug("mMediaController", "mMediaController:showOrHideController");
            mediaController.setVisibility(View.VISIBLE);
            mediaController.clearAnimation();
            Animation entry_ani = AnimationUtils.loadAnimation(context, R.anim.anim_enter_from_bottom);
            mediaController.startAnimation(entry_ani);
            scheduleHideController();
            if (titleView != null)
                titleView.setVisibility(View.VISIBLE);
            if (videoProgressBar != null)
                videoProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Removing before sending keeps a single pending hide, so each call restarts the five-second
     * countdown.
     */
    private void scheduleHideController() {
        uiHandler.removeMessages(MSG_HIDE_CONTROLLER);
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, HIDE_DELAY_MS);
    }

    /**
     * Runs when the controller is touched. It cancels both pending messages and schedules no new
     * hide, so the controller stays until the next tap or the end of a seek.
     */
    private void keepControllerVisible() {
        uiHandler.removeMessages(MSG_TOGGLE_CONTROLLER);
        uiHandler.removeMessages(MSG_HIDE_CONTROLLER);

        if (prepared) {
            LogUtil.debug("mMediaController", "mMediaController:alwaysShowController");
            mediaController.setVisibility(VISIBLE);
            if (titleView != null)
                titleView.setVisibility(View.VISIBLE);
            if (videoProgressBar != null)
                videoProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * First 5s. start playing the media ，set the MSG_TOGGLE_CONTROLLER after 5s
     */
    private void scheduleShowController() {
        uiHandler.removeMessages(MSG_TOGGLE_CONTROLLER);
        uiHandler.removeMessages(MSG_HIDE_CONTROLLER);

        uiHandler.sendEmptyMessageDelayed(MSG_TOGGLE_CONTROLLER, HIDE_DELAY_MS);
    }

    /**
     * Used on pause and on completion. It cancels both pending messages and, once prepared, shows
     * the controller with the enter animation so it stays on screen.
     */
    private void stopHideTimer() {
        uiHandler.removeMessages(MSG_TOGGLE_CONTROLLER);
        uiHandler.removeMessages(MSG_HIDE_CONTROLLER);

        if (prepared) {
            LogUtil.debug("mMediaController", "mMediaController:stopHideTimer");
            mediaController.setVisibility(View.VISIBLE);
            mediaController.clearAnimation();
            Animation entry_ani = AnimationUtils.loadAnimation(context, R.anim.anim_enter_from_bottom);
            mediaController.startAnimation(entry_ani);
            if (titleView != null)
                titleView.setVisibility(View.VISIBLE);
            if (videoProgressBar != null)
                videoProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs its task on the Timer's own background thread, never on the UI thread.
     */
    private Timer progressTimer;
    private TimerTask progressTimerTask;

    /**
     * A cancelled Timer cannot be reused, so each start builds a new one after cancelling the old
     * one. The task fires immediately and then every 1000 ms, and each tick posts a UI update and
     * counts one play second.
     */
    public void startProgressTimer() {
        cancelProgressTimer();
        progressTimer = new Timer();
        progressTimerTask = new TimerTask() {
            public void run() {
                uiHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                recordPlayCount();
            }
        };
        progressTimer.schedule(progressTimerTask, 0, 1000);

    }

    /**
     * Safe to call repeatedly; both references are nulled after cancel.
     */
    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
    }

    /**
     * Milliseconds. onPrepared sets it from the player; when a caller passes isPrepare and skips
     * onPrepared, setmDuration is the only way to provide it.
     */
    public long getmDuration() {
        return duration;
    }

    public void setmDuration(long mDuration) {
        this.duration = mDuration;
    }

    public ErrorCallback getmErrorCallback() {
        return errorCallback;
    }

    public void setmErrorCallback(ErrorCallback mErrorCallback) {
        this.errorCallback = mErrorCallback;
    }

    /**
     * Serves as both the delay before the first toggle after play and the auto-hide delay.
     */
    private final int HIDE_DELAY_MS = 5000;
    private final int UPDATE_INTERVAL_MS = 1000;
    /**
     * The message codes handled by uiHandler; they must stay distinct from each other.
     */
    private final int MSG_TOGGLE_CONTROLLER = 10;
    private final int MSG_UPDATE_PROGRESS = 11;
    private final int MSG_HIDE_CONTROLLER = 12;

    /**
     * Null until the TextureView reports an available SurfaceTexture; prepareDataSource passes it
     * to the player.
     */
    private Surface surface = null;

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture s, int width, int height) {
        // The player draws into this Surface wrapper. The URL stored by the last play call is then
        // prepared on the current mediaPlayer.
        surface = new Surface(s);
        prepareDataSource(videoUrl);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture s, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture s) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture s) {

    }

    private OnClickListener closeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the close view uses this listener; the id check limits the callback to that
            // view.
            if (v.getId() == R.id.video_close_view) {
                playCallback.onCloseClick();
            }
        }
    };
    /**
     * Only ACTION_DOWN toggles, so a tap flips the controller once and not again on the move and
     * up events that follow.
     */
    private OnTouchListener surfaceTouchListener = new OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //判断控制器显示或者掩藏
                toggleController();
            }
            // In EXPAND the surface consumes the gesture. In SHRINK it returns false, so the
            // gesture goes on to the container's own touch listener.
            return pageType == VideoMediaController.PageType.EXPAND;
        }
    };

    private MediaControlListener mediaControlListener = new MediaControlListener() {
        @Override
        public void onControllerTouched() {
            keepControllerVisible();
        }

        @Override
        public void onPlayPauseClick() {
            // With no attached player, this adopts the one cached by ActivityCleaner if there is
            // one, and otherwise ignores the click. Any exception from the player is only printed.
            try {
                if (mediaPlayer == null) {
                    if (ActivityCleaner.getCachedPlayer() != null) {
                        mediaPlayer = ActivityCleaner.getCachedPlayer();
                    } else
                        return;
                }
                if (mediaPlayer.isPlaying())
                    pausePlayback();
                else
                    play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBackClick() {
            playCallback.onBackClick();
        }

        @Override
        public void onSeek(SeekAction seekAction, int percent) {
            if (mediaPlayer == null) {
                return;
            }
            // Cancelling both messages at drag start keeps the controller from hiding or toggling
            // mid-drag.
            if (seekAction.equals(SeekAction.START)) {
                // seek bar 开始了滑动，则所有的隐藏都应该被取消
                uiHandler.removeMessages(MSG_TOGGLE_CONTROLLER);
                uiHandler.removeMessages(MSG_HIDE_CONTROLLER);
            } else if (seekAction.equals(SeekAction.STOP)) {
                //  滑动结束
                try {
                    if (!prepared) {
                        return;
                    }
                    int total = (int) duration;
                    // Converts the bar percentage to milliseconds; for example, a duration of
                    // 200,000 ms at 35 gives 70,000. The report is queued before seekTo so it
                    // still sees the pre-seek position.
                    int seekTo = total * percent / 100;
                    reportPlayAction(seekTo, PlayData.getInstance().getChannelId());
                    mediaPlayer.seekTo(seekTo);
                    PlayData.getInstance().getChannelId();
                    updatePlayProgressText();
                    scheduleHideController();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };
    /**
     * Buffering start shows the loading view only if it is hidden, with a transparent background
     * so the video frame stays visible. Buffering end and first render hide it, and all three
     * reveal the close view. Recognised codes return true and all others return false.
     */
    private OnInfoListener mOnInfoListener = new OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Log.i("OnInfoListener", mp.isPlaying() + ",what " + what + ",extra " + extra);
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (loadingView.getVisibility() == View.GONE) {
                        loadingView.setBackgroundResource(android.R.color.transparent);
                        loadingView.setVisibility(View.VISIBLE);
                        closeView.setVisibility(View.VISIBLE);
                    }
                    return true;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.setVisibility(View.GONE);
                        closeView.setVisibility(View.VISIBLE);
                    }
                    return true;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    if (loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.setVisibility(View.GONE);
                        closeView.setVisibility(View.VISIBLE);
                    }
                    // On this device model, compared without regard to case, the first rendered
                    // frame triggers a seek to the floating player's stored position.
                    if (CommonUtils.getDeviceModel().equalsIgnoreCase("vivo x5v")) {
                        mediaPlayer.seekTo(FloatingPlayerState.playPosition);
                    }
                    return true;
                default:
                    return false;
            }
        }
    };


    /**
     * When the floating player's tag matches this source, seekAndStart resumes at its position;
     * 1000 ms or less starts from zero. Playback then starts, and the controller shows with
     * auto-hide armed. The progress timer starts before duration is read.
     */
    private OnPreparedListener mOnPreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            Log.i("OnPreparedListener", "mp-" + mp.isPlaying());

            if (FloatingPlayerState.sourceTag.equals(sourceTag)) {
                seekAndStart(FloatingPlayerState.playPosition);
            }

            mediaPlayer.start();
            prepared = true;
            LogUtil.debug("mMediaController", "mMediaController:onprepared");
            mediaController.setVisibility(View.VISIBLE);
            mediaController.setPlayState(PlayState.PLAY);
            scheduleHideController();
            startProgressTimer();
            // Read after start() and the timer launch, so a tick that arrives before this line
            // still sees the previous duration.
            duration = mediaPlayer.getDuration();
            //判断现在是否是暂停
            if (paused) {
                pausePlayback();
            }
        }
    };

    /**
     * Stops the progress ticks and leaves the controller visible through stopHideTimer. It marks
     * the controller completed at the full duration before telling playCallback.
     */
    private OnCompletionListener mOnCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            cancelProgressTimer();
            stopHideTimer();
            mediaController.setCompleted((int) duration);
            playCallback.onPlayFinished();
            Log.e("mOnCompletionListener", "video OnCompletion");
        }
    };
    private IMediaPlayer mediaPlayer;
    private View loadingView;
    private View closeView;


    private OnBufferingUpdateListener mBufferingUpdateListener = new OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
            LogUtil.debug("OnBufferingUpdateListener", "mp-" + i);
            // Stored only; the next progress tick passes it to the controller's progress bar.
            bufferPercent = i;
        }
    };

    private int bufferPercent = 0;

    private OnErrorListener mErrorListener = new OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Reports only while the view is attached to a window; when detached, the error is
            // swallowed without a callback or log.
            if (getWindowToken() != null) {
                Resources res = getContext().getResources();
                if (errorCallback != null)
                    errorCallback.onError(res.getString(R.string.recomm_prefecture_video_erro));
                Log.e("mErrorListener", res.getString(R.string.recomm_prefecture_video_erro));
            }
            // The error is always marked handled.
            return true;
        }
    };

    /**
     * Runs on the Timer thread once per tick. It acts only when the shared static counter reaches
     * exactly 300 while the network type is 0 and the retry count is 1. The counter is reset only
     * when a query goes out, so ticks that do not send a query let it run past 300.
     */
    protected void recordPlayCount() {
        PreferenceKeys.jPushStateOne++;
        if (PreferenceKeys.jPushStateOne == 300) {//300s说明已经正常播放了
            if (NetworkUtil.getNetworkType() == 0 && AppState.getInstance().getRetryCount() == 1) {

                // The list holds the parsed stored entries, each a map with the keys
                // playvideoinfolow_uid and playvideoinfolow_num, both as strings.
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                if (list != null) {
                    list.clear();
                }
                // A one-element array gives the anonymous callback below a reference it is allowed
                // to capture.
                final JSONArray[] playVideoInfoLowNum = new JSONArray[1];
                String playvideoinfolow = PreferencesUtils.getPlayVideoInfoLowNum();
                try {
                    // A stored empty string means no entries yet, which leads to the else branch.
                    // Otherwise each JSON object must have both keys, or getString throws and the
                    // whole update is abandoned in the catch.
                    if (!playvideoinfolow.equals("")) {
                        JSONArray array = new JSONArray(playvideoinfolow);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("playvideoinfolow_uid",
                                    object.getString("playvideoinfolow_uid"));
                            map.put("playvideoinfolow_num",
                                    object.getString("playvideoinfolow_num"));
                            list.add(map);
                        }
                        for (Map<String, Object> map : list) {
                            // Entries are matched on the current user's uid. A match returns
                            // whether or not it sent anything, so an existing uid never gets a
                            // second entry.
                            if (AppState.getInstance().getUser().getUid().equals(map.get("playvideoinfolow_uid"))) {
                                int playVideoInfoLowNumNum = Integer.valueOf((String) map.get("playvideoinfolow_num"));
                                // The per-user count stops at 6. For example, a stored "3" becomes
                                // "4", the array is saved and the query is sent, while a stored
                                // "6" sends nothing and leaves the counter unreset.
                                if (playVideoInfoLowNumNum < 6) {
                                    map.put("playvideoinfolow_num", String.valueOf(playVideoInfoLowNumNum + 1));
                                    JSONArray newArray = new JSONArray();
                                    for (Map<String, Object> map1 : list) {
                                        JSONObject newObj1 = new JSONObject();
                                        newObj1.put("playvideoinfolow_uid",
                                                map1.get("playvideoinfolow_uid"));
                                        newObj1.put("playvideoinfolow_num",
                                                map1.get("playvideoinfolow_num"));
                                        newArray.put(newObj1);
                                    }
                                    PreferencesUtils.savePlayVideoInfoLowNum(newArray.toString());
                                    VideoDataRequester api = new VideoDataRequester();
                                    api.queryGatewayInfo(new RequestCallback() {
                                        @Override
                                        public void onRequestSuccess(int requestCode, Object data) {
                                            handleResponse(requestCode, (ResponseInfo<BaseGateWayInterfaceEntity<String>>) data);
                                        }

                                        private void handleResponse(final int requestCode,
                                                                    final ResponseInfo<BaseGateWayInterfaceEntity<String>> resp) {
                                        }

                                        @Override
                                        public void onRequestFail(int requestCode, Response response) {
                                        }
                                    }, contentId, "PLAYVIDEOINFLOW");
                                    PreferenceKeys.jPushStateOne = 0;
                                }
                                return;
                            }
                        }

                        // No entry exists for this user, so one is appended with count "1", the
                        // whole array is rewritten and saved, and the query is sent.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("playvideoinfolow_uid", AppState.getInstance().getUser().getUid());
                        map.put("playvideoinfolow_num", "1");
                        list.add(map);
                        JSONArray newArray = new JSONArray();
                        for (Map<String, Object> map1 : list) {
                            JSONObject newObj1 = new JSONObject();
                            newObj1.put("playvideoinfolow_uid",
                                    map1.get("playvideoinfolow_uid"));
                            newObj1.put("playvideoinfolow_num",
                                    map1.get("playvideoinfolow_num"));
                            newArray.put(newObj1);
                        }
                        PreferencesUtils.savePlayVideoInfoLowNum(newArray.toString());
                        VideoDataRequester api = new VideoDataRequester();
                        api.queryGatewayInfo(new RequestCallback() {
                            @Override
                            public void onRequestSuccess(int requestCode, Object data) {
                                handleResponse(requestCode, (ResponseInfo<BaseGateWayInterfaceEntity<String>>) data);
                            }

                            private void handleResponse(final int requestCode,
                                                        final ResponseInfo<BaseGateWayInterfaceEntity<String>> resp) {
                            }

                            @Override
                            public void onRequestFail(int requestCode, Response response) {
                            }
                        }, contentId, "PLAYVIDEOINFLOW");
                        PreferenceKeys.jPushStateOne = 0;
                    } else {
                        // First entry ever. Unlike the other branches, the new array is saved only
                        // inside the success callback, so a failed query leaves the stored string
                        // empty.
                        playVideoInfoLowNum[0] = new JSONArray();

                        JSONObject newObj1 = new JSONObject();
                        newObj1.put("playvideoinfolow_uid", AppState.getInstance().getUser().getUid());
                        newObj1.put("playvideoinfolow_num", "1");
                        playVideoInfoLowNum[0].put(newObj1);

                        VideoDataRequester api = new VideoDataRequester();
                        api.queryGatewayInfo(new RequestCallback() {
                            @Override
                            public void onRequestSuccess(int requestCode, Object data) {
                                handleResponse(requestCode, (ResponseInfo<BaseGateWayInterfaceEntity<String>>) data);
                            }

                            private void handleResponse(final int requestCode,
                                                        final ResponseInfo<BaseGateWayInterfaceEntity<String>> resp) {
                                PreferencesUtils.savePlayVideoInfoLowNum(playVideoInfoLowNum[0].toString());
                            }

                            @Override
                            public void onRequestFail(int requestCode, Response response) {
                            }
                        }, contentId, "PLAYVIDEOINFLOW");
                        PreferenceKeys.jPushStateOne = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing unless playVideo recorded a start time. The "PLAYVIDEO" query needs a
     * remembered user whose subType is not 14 and more than 20 whole seconds of elapsed time; 25 s
     * qualifies, 20 s does not. Traffic accumulation and the guid query run whenever a start time
     * exists.
     */
    private void getPlayMark() {
        if (playStartTime != 0) {
            PlaybackApi api = new VideoDataRequester();

            if (AppState.getInstance().isRemembered()
                    && AppState.getInstance().getUser().getSubType() != 14
                    && (int) ((System.currentTimeMillis() - playStartTime) / 1000) > 20) {
                api.queryGatewayInfo(new RequestCallback() {

                    @Override
                    public void onRequestSuccess(int requestCode, Object data) {
                        handleResponse(requestCode, (ResponseInfo<BaseGateWayInterfaceEntity<String>>) data);
                    }

                    private void handleResponse(
                            final int requestCode,
                            final ResponseInfo<BaseGateWayInterfaceEntity<String>> resp) {
                    }

                    @Override
                    public void onRequestFail(int requestCode, Response response) {
                    }
                }, contentId, "PLAYVIDEO");
            }


            CommonUtils.accumulateTraffic(context);
            api.queryGatewayUrl(new RequestCallback() {
                @Override
                public void onRequestSuccess(int code, Object o) {
                    handleResponse(code, (String) o);
                }

                public void handleResponse(int requestCode, String message) {

                }

                @Override
                public void onRequestFail(int code, Response response) {

                }
            }, guid, contentId);
            // Clearing these makes a second release() after the same playVideo skip all reporting.
            PreferenceKeys.trafficReported = false;
            playStartTime = 0;
        }
    }
}
