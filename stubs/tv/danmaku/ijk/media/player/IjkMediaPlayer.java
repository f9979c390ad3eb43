// Stand-in for ijkplayer (tv.danmaku.ijk.media.player), whose engine is native code that can't load
// here. It hands playback on to android.media.MediaPlayer (which Robolectric serves) and passes its
// events back as IMediaPlayer events. The native engine's options, buffer size and proxy have no
// counterpart there and are left unapplied; the download speed is measured from the app's received
// bytes.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;
    public static final int IJK_LOG_DEBUG = 3;
    public static final int IJK_LOG_ERROR = 6;

    private static int logLevel = IJK_LOG_ERROR;

    private final MediaPlayer player = new MediaPlayer();
    private float speed = 1.0f;
    private OnTraceMsgListener traceListener;
    private long lastRxBytes = -1;
    private long lastRxTime;

    public static void loadLibrariesOnce(IjkLibLoader loader) {
        // android's player needs no native library
    }

    /** 0: ready, as android's player always is. */
    public static int appInit(Context context) {
        return 0;
    }

    public static String getVersion() {
        return "android.media.MediaPlayer " + android.os.Build.VERSION.RELEASE;
    }

    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public IjkMediaPlayer() {
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (logLevel <= IJK_LOG_ERROR) {
                    Log.e(TAG, "error " + what + "/" + extra);
                }
                if (traceListener != null) {
                    traceListener.onTraceMsg(IjkMediaPlayer.this, what, "error " + what + "/" + extra);
                }
                return false;
            }
        });
    }

    public void setOption(int category, String name, long value) {
        if (logLevel <= IJK_LOG_DEBUG) {
            Log.d(TAG, "option not applied to android's player: " + name + "=" + value);
        }
    }

    public void setOption(int category, String name, String value) {
        if (logLevel <= IJK_LOG_DEBUG) {
            Log.d(TAG, "option not applied to android's player: " + name + "=" + value);
        }
    }

    public void setBufferSize(int size) {
        setOption(OPT_CATEGORY_PLAYER, "buffer-size", size);
    }

    public void setHttpProxy(String proxy) {
        setOption(OPT_CATEGORY_FORMAT, "http-proxy", proxy);
    }

    public void setSpeed(float newSpeed) {
        speed = newSpeed;
        try {
            player.setPlaybackParams(new PlaybackParams().setSpeed(newSpeed));
        } catch (RuntimeException notSupportedNow) {
            // applied once the player can take it; the wanted speed is kept
        }
    }

    public float getSpeed(float defaultSpeed) {
        return speed > 0 ? speed : defaultSpeed;
    }

    /** Bytes a second received by this app since the previous call (0 on the first call). */
    public long getTcpSpeed() {
        long rx = TrafficStats.getUidRxBytes(Process.myUid());
        long now = SystemClock.elapsedRealtime();
        long result = 0;
        if (lastRxBytes >= 0 && rx >= lastRxBytes && now > lastRxTime) {
            result = (rx - lastRxBytes) * 1000 / (now - lastRxTime);
        }
        lastRxBytes = rx;
        lastRxTime = now;
        return result;
    }

    public void setOnTraceMsgListener(OnTraceMsgListener listener) {
        traceListener = listener;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(IjkMediaPlayer.this, percent);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener == null ? null : new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                listener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (traceListener != null) {
                    traceListener.onTraceMsg(IjkMediaPlayer.this, what, "error " + what + "/" + extra);
                }
                return listener != null && listener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }
}
