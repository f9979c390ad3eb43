/*
 * Wraps one ijkplayer instance held in static fields, so every LivePlayer shares a single player
 * and a single set of state flags. The constructor releases any earlier player and builds a
 * configured one, with this object as its listener for all five events. openStream loads a URL and
 * prepares it asynchronously, while a one-second timer posts ticks to a Handler that raises a
 * timeout error after 20 ticks if preparation has not finished. Player callbacks update the flags
 * and turn ijkplayer codes into the numeric codes passed to PlayerCallback. The static play,
 * pause, seek, stop and destroy calls act on the player built last.
 */
package app.player;

import app.stream.listener.StreamListener;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放类
 * 1. 支持直播流和点播视频
 * 2. 实现播放器的信息、错误回调
 * 3. 支持暂停播放、寻址
 * 4. 支持静音
 */

public final class LivePlayer
        implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {

    // 日志TAG
    private final static String TAG = "TYLivePlayer";

	// 播放类
    private static IjkMediaPlayer player;

    /**
     * Set by openStream and told when the stream is prepared; it is null-checked before use.
     */
    private static StreamListener listener = null;

    // 长度和宽度，用来判断视频是否为纯音频
    private static int videoWidth;
    private static int videoHeight;

    // 超时计数
    private static int retryCount;

    // 缓冲percent [0,100]
    private static int bufferPercent;

    private static int lastSeekPosition;

    // 静音
    private static boolean muted;

    // 是否直播（时长为0）
    private static boolean isLive;
    /**
     * Set by onCompletion and cleared by the constructor, openStream and seek.
     */
    private static boolean completed;
    // 已停止（stop 之后、下一次 openStream 之前）
    private static boolean stopped;
    /**
     * True from openStream until onPrepared or onError runs; the timeout handler stops its timer
     * once this is false.
     */
    private static boolean preparing;
    private static boolean unusedFlag;
    /**
     * Set in onPrepared whenever either video dimension is zero.
     */
    private static boolean audioOnly;

    private static int unusedCounter;

    // 流URL地址
    private static String url;

    // 播放界面
    private static GLSurfaceView surfaceView;
    private static SurfaceHolder surfaceHolder;
    private Surface surface;

    // 当前Activity
    private static Activity activity;
    private static Context context;

    // 超时计时
    private static Timer timer;
    /**
     * At most one timer and task exist at a time; cancelTimer clears both before openStream
     * schedules new ones, and again after a timeout or destroy.
     */
    private static TimerTask timerTask;

    /**
     * Receives the error, warning and result codes and is called without a null check, so it must
     * be non-null.
     */
    private static PlayerCallback callback = null;

    /**
     * Because the player and flags are static, constructing a new LivePlayer releases the previous
     * player, replaces the shared callback and activity, and clears completed and stopped.
     */
    public LivePlayer(Activity activity, Context context, PlayerCallback callback) {
        this.activity = activity;
        this.callback = callback;

        // 状态变量初始化
        completed = false;
        stopped = false;

        // 释放播放器
        surfaceView = null;
        if (player != null) {
            player.release();
            player = null;
        }

        // 新建播放器
        player = new IjkMediaPlayer();
        // Turns on MediaCodec decoding with automatic rotation, RV32 overlay output, frame
        // dropping and packet buffering, all before a data source is set.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 10);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 100);

        // 设置监听
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);

        player.setScreenOnWhilePlaying(true);
    }

    /**
     * Forwards the render surface; the call is ignored when no player exists.
     */
    public void setSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    private static IjkMediaPlayer getPlayer() {
        return player;
    }

    /***
     * 打开流地址并异步准备播放
     */
    public int openStream(String href, StreamListener listener, GLSurfaceView display) {
        // Returns 0 once preparation has started, -1 when no player exists or the storage
        // permission is missing, and -2, -3 or -4 for an IllegalArgumentException,
        // IllegalStateException or IOException from reset, setDataSource or prepareAsync. The URL
        // and flags are stored before the null check, so they change even when -1 is returned.
        url = href;
        this.listener = listener;

        preparing = true;
        completed = false;
        stopped = false;
        retryCount = 0;

        surfaceView = display;

        if (player == null) {
            Log.e(TAG, "Failed to access streaming: uninitialized");
            return -1;
        }

        boolean privilegeGranted = true;
        // The check applies only to URLs containing "storage" on API 23 and later, and only the
        // write permission is tested; when it is missing, the callback gets 407 and nothing is
        // loaded.
        if (url.contains("storage") && isMarshmallowOrLater()) {
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            if (ActivityCompat.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，回调错误
                callback.onError(407);
                privilegeGranted = false;
            }

        }

        try {
            if (privilegeGranted) {
                // reset returns the player to idle so that setDataSource is legal even after an
                // earlier stream.
                player.reset();
                player.setDataSource(url);
                player.prepareAsync();

                //如果之前有计时任务，先关掉
                cancelTimer();
                //打开计时器 如果超过20秒仍未准备好则发出超时错误
                timer = new Timer();
                // The task runs on the Timer's own thread, so it only posts a what 0 message and
                // leaves the counting to the Handler.
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 0;
                        LivePlayer.this.handler.sendMessage(msg);
                    }
                };
                if (timerTask != null && timer != null) {
                    // The first tick fires at once and then one every 1000 ms, so the 20-tick
                    // limit is reached about 19 seconds after opening.
                    timer.schedule(timerTask, 0, 1000);
                }
                return 0;
            } else {
                return -1;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e(TAG, "Failed to access streaming: invalid url");
            return -2;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.e(TAG, "Failed to access streaming: no network accessment permission");
            return -3;
        } catch (IOException e) {
            e.printStackTrace();
            return -4;
        }
    }

    private static void resetPlayer() {
        if (player == null) {
            return;
        }
        player.reset();
    }

    /**
     * Starts only when the player is not already playing; in either case it returns 0.
     */
    public static int play() {
        if (player == null) {
            Log.e(TAG, "Failed to play: uninitialized");
            return -1;
        }
        if (!player.isPlaying()) {
            player.start();
        }
        return 0;
    }

    public static int pause() {
        if (player == null) {
            Log.e(TAG, "Failed to pause: uninitialized");
            return -1;
        }
        if (player.isPlaying()) {
            player.pause();
        }
        return 0;
    }

    /**
     * Stops and then resets to idle, so playback can continue only after another openStream, which
     * also clears stopped.
     */
    public static int stop() {
        if (player == null) {
            Log.e(TAG, "Failed to stop: uninitialized");
            return -1;
        }
        player.stop();
        player.reset();
        stopped = true;
        return 0;
    }

    public static int seek(long position) {
        if (player == null) {
            Log.e(TAG, "Failed to seekTo: uninitialized");
            return -1;
        }
        // Clearing completed lets isCompleted report false after seeking back from the end.
        completed = false;
        player.seekTo(position);
        return 0;
    }

    /**
     * Switches between full volume and silence on both channels; muted is not reset when a new
     * stream is opened.
     */
    public static int toggleMute() {
        if (player == null) {
            Log.e(TAG, "Failed to mute: uninitialized");
            return -1;
        }
        if (muted) {
            player.setVolume(1f, 1f);
            muted = false;
        } else {
            player.setVolume(0f, 0f);
            muted = true;
        }
        return 0;
    }

    /**
     * Meaningful only after onPrepared has run for the current stream.
     */
    public static boolean isLive() {
        return isLive;
    }

    public static boolean isPlaying() {
        if (player == null) {
            Log.e(TAG, "Failed to play: uninitialized");
            return false;
        }
        return player.isPlaying();
    }

    public static boolean isMuted() {
        return muted;
    }

    public static boolean isAudioOnly() {
        return audioOnly;
    }

    public static boolean isCompleted() {
        return completed;
    }

    public static boolean isStopped() {
        return stopped;
    }

    /**
     * Returns -1 when no player exists; onPrepared treats a duration of 0 as a live stream.
     */
    public static long getDuration() {
        if (player == null) {
            Log.e(TAG, "Failed to getDuration: uninitialized");
            return -1;
        }
        return player.getDuration();
    }

    public static long getCurrentPosition() {
        if (player == null) {
            Log.e(TAG, "Failed to getCurPosition: uninitialized");
            return -1;
        }
        return player.getCurrentPosition();
    }

    public static long getBufferedPosition() {
        if (player == null) {
            Log.e(TAG, "Failed to getCurPosition: uninitialized");
            return -1;
        }
        // Estimates the buffered position from the last buffering percentage: with bufferPercent
        // 40 and a duration of 150000 ms, the result is 60000. The 1L keeps the product in long
        // arithmetic.
        return 1L * bufferPercent * player.getDuration() / 100;
    }

    /**
     * Reads the player directly, so a player must exist when this is called.
     */
    public static int getVideoWidth() {
        return player.getVideoWidth();
    }

    public static int getVideoHeight() {
        return player.getVideoHeight();
    }

    /**
     * Pauses only when playing; onActivityResume does not restart playback, so the host must call
     * play to continue.
     */
    public static int onActivityPause() {
        if (player == null) {
            Log.e(TAG, "Failed to onActivityPause: uninitialized");
            return -1;
        }
        if (player.isPlaying()) {
            player.pause();
        }
        return 0;
    }

    public static int onActivityResume() {
        if (player == null) {
            Log.e(TAG, "Failed to onActivityResume: uninitialized");
            return -1;
        }
        return 0;
    }

    /**
     * Cancels the timeout timer, detaches the surface and releases the player; afterwards the
     * null-checked methods return -1 until a new LivePlayer is constructed.
     */
    public static int destroy() {
        if (player == null) {
            Log.e(TAG, "Failed to Destroy: uninitialized");
            return -1;
        }
        if (player.isPlaying()) {
            player.stop();
        }
        cancelTimer();
        player.setSurface(null);
        player.release();
        player = null;
        return 0;
    }

    /**
     * 缓冲百分比，百分号部分 [0, 100].
     *
     * @param iMediaPlayer The IMediaPlayer the buffering update is about.
     * @param percent      The percentage (0-100) of the content
     *                     that has been buffered or played thus far.
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        Log.i(TAG, "onBufferingUpdate: " + percent + "%");
        // Only the latest value is kept, and getBufferedPosition reads it.
        bufferPercent = percent;
    }

    /**
     * Called when playback of the media has completed.
     *
     * @param iMediaPlayer The MediaPlayer that completed playback.
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Marks the end of playback; seek and openStream clear it again.
        completed = true;
        Log.i(TAG, "Play Completed, curPos=" + player.getCurrentPosition() + " Dur=" + player.getDuration());
        // 回调
        callback.onPlayerReady();
    }


    private static boolean isMarshmallowOrLater() {
        // True for API levels above LOLLIPOP_MR1 (22), that is 23 and later, where storage
        // permissions are granted at run time.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Callback to notify about an error.
     *
     * @param iMediaPlayer The IMediaPlayer the error pertains to.
     * @param what         The type of error that has occurred.
     * @param extra        An extra code, specific to the error. Typically
     *                     implementation dependent.
     * @return True if the method handled the error.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Clearing preparing makes the next timer tick cancel the timeout, so a failed open does
        // not also report a timeout.
        preparing = false;
        Log.e(TAG, "Error happened, errorCode = " + what);
        // 映射到错误类型
        int ret = 406;
        // For example, what = -1004 maps to 400, and any code not listed keeps the default 406.
        switch (what) {
            case 100:
                ret = 403;
                break;
            case 200:
                ret = 402;
                break;
            case -110:
                ret = 404;
                break;
            case -1004:
                ret = 400;
                break;
            case -1007:
                ret = 401;
                break;
            case -1010:
                ret = 405;
                break;
            default:
                break;
        }
        // 回调
        callback.onError(ret);
        // Returning true tells the player that the error was handled.
        return true;
    }

    /**
     * Callback to notify of warnings and information.
     *
     * @param iMediaPlayer The MediaPlayer the info pertains to.
     * @param what         The type of info or warning.
     * @param extra        An extra code, specific to the info. Typically
     *                     implementation dependent.
     * @return True if the method handled the info.
     */
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        Log.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
        int ret = 0;
        // For example, 701 maps to 302; codes not listed give 0, which is still passed to
        // onWarning.
        switch (what) {
            case 1:
                ret = 300;
                break;
            // This case uses surfaceView without a check, so it depends on openStream having been
            // given a display.
            case 3:
                // 播放器界面可见
                surfaceView.setVisibility(View.VISIBLE);
                ret = 301;
                break;
            case 701:
                ret = 302;
                break;
            case 702:
                ret = 303;
                break;
            case 10001:
                ret = 304;
                break;
            case 10002:
                ret = 305;
                break;
            default:
                break;
        }
        // 回调
        callback.onWarning(ret);
        return true;
    }

    /**
     * Called when the media file is ready for playback.
     *
     * @param iMediaPlayer the MediaPlayer that is ready for playback
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Returns early when destroy has already cleared the shared player.
        if (player == null) {
            Log.i(TAG, "object destroyed");
            return;
        }
        Log.i(TAG, "access streaming: onPrepared");
        preparing = false;
        videoHeight = player.getVideoHeight();
        videoWidth = player.getVideoWidth();
        // A duration of 0 marks a live stream; any other duration is treated as on-demand.
        if (player.getDuration() == 0) {
            isLive = true;
        } else {
            isLive = false;
        }
        // The listener hears of preparation before playback starts.
        if (listener != null)
            listener.onStreamPrepared();

        // Either dimension being zero marks the stream audio only; otherwise audioOnly is reset to
        // false.
        if (videoHeight == 0 || videoWidth == 0) {
            // 无视频尺寸，按纯音频处理
            audioOnly = true;
            // Both branches start playback at once; they differ only in the flag and in the
            // message sent to onImageResult.
            player.start();
            callback.onImageResult(true, "Open audio: " + url + " successfully");
        } else {
            audioOnly = false;
            // 开始播放
            player.start();
            callback.onImageResult(true, "Open video: " + url + " successfully");
        }
    }

    /**
     * 取消计时器
     */
    private static void cancelTimer() {
        // Cancels and nulls both the timer and the task so that the next openStream schedules
        // fresh ones; a cancelled Timer cannot be scheduled again.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer = null;
        timerTask = null;
    }

    /**
     * 超时处理 handler
     */
    private Handler handler = new Handler() {
        // Runs on the Looper of the thread that created this LivePlayer, because the Handler is
        // built without an explicit Looper; each what 0 message counts one timer tick.
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ++retryCount;
                // On the 20th tick the open has timed out: the callback gets 402, the player is
                // stopped and reset to idle, and the timer ends.
                if (retryCount >= 20) {
                    // 超时
                    callback.onError(402);
                    if (player != null) {
                        player.stop();
                        player.reset();
                    }
                    cancelTimer();
                } else {
                    // Before the limit, ticking stops as soon as onPrepared or onError has cleared
                    // preparing.
                    if (!preparing) {
                        cancelTimer();
                    }
                }
            }
        }
    };

}
