/*
 * Application class that holds app-wide playback state and acts as a singleton through
 * initIjkPlayer. Its lazily built controller forwards each call to playbackController once
 * setPlaybackController has supplied one. Without one, some calls become intents to PlayerService
 * and the rest return defaults or do nothing. The playlist is kept here so it can be handed to the
 * supplied controller before play, stop or release. The class also runs a timed stop on its own
 * thread and lazily creates a shared auth client.
 */
package com.zalvafen.video;

import android.content.Intent;

import com.zalvafen.video.beans.AppLifeStateClz;
import com.zalvafen.video.callback.ReadyStateCheck;
import com.zalvafen.video.media.PlayerControl;
import com.zalvafen.video.media.PlaylistListener;
import com.zalvafen.video.media.bean.Playlist;
import com.zalvafen.video.service.PlayerService;
import com.tencent.tauth.Tencent;

/**
 * Implements Runnable only for the timed-stop thread started by scheduleStop.
 */
public class MediaBaseApplication extends BaseApplication implements Runnable {
    public static String tag = "AudioPlayer";
    private static MediaBaseApplication instance;
    private static Tencent tencentAuth;
    /**
     * The real playback engine; while it is null, the inner controller falls back to service
     * intents or defaults.
     */
    public PlayerControl playbackController;

    public ReadyStateCheck getPlaybackCallback() {
        return playbackCallback;
    }

    /**
     * Returns the instance recorded in onCreate; a new object is constructed only if none has been
     * recorded yet.
     */
    public static MediaBaseApplication initIjkPlayer() {
        if (instance == null) {
            instance = new MediaBaseApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Recorded before AppLifeStateClz.init runs, so code reached from that call already sees
        // this instance.
        instance = this;
        AppLifeStateClz.init(this);
    }

    public void setPlaybackController(PlayerControl playbackController) {
        this.playbackController = playbackController;
    }

    /**
     * Stored by setPlaylistListener and read through getPlaybackListener.
     */
    private PlaylistListener playbackListener;

    /**
     * Set by setPlaybackListener and read through getPlaybackCallback.
     */
    private ReadyStateCheck playbackCallback;

    private Playlist playlist;

    private PlayerControl controller;

    /**
     * One controller per application object, created on first use.
     */
    public PlayerControl getController() {
        if (controller == null)
            controller = new PlayerControllerImpl();
        return controller;
    }

    /**
     * Goes through the controller, so the service is told with a bind_listener intent.
     */
    public void bindPlaybackListener(PlaylistListener listener) {
        getController().setPlaylistListener(listener);
    }

    public PlaylistListener getPlaybackListener() {
        return playbackListener;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    /**
     * With no playbackController, play, stop and release start PlayerService with an action
     * string, the seek, index, next and reset calls do nothing, and isPlaying, position and
     * duration report false or 0.
     */
    private class PlayerControllerImpl implements PlayerControl {

        @Override
        public Playlist getPlaylist() {
            return playlist;
        }

        @Override
        public boolean isPlaying() {
            if (playbackController == null)
                return false;
            return playbackController.isPlaying();
        }

        @Override
        public void stop() {
            if (playbackController != null) {
                // Pushes the stored playlist in first, in case the controller was supplied after
                // setPlaylist.
                ensurePlaylistLoaded();
                playbackController.stop();
            } else {
                sendAction("next");
            }
        }

        @Override
        public void setPlaylist(Playlist playlist) {
            // Kept here even without a controller, so ensurePlaylistLoaded can pass it on later.
            MediaBaseApplication.this.playlist = playlist;
            if (playbackController != null) {
                playbackController.setPlaylist(playlist);
            }
        }

        @Override
        public void playNext() {
            if (playbackController != null) {
                playbackController.playNext();
            }
        }

        @Override
        public void play() {
            if (playbackController != null) {
                ensurePlaylistLoaded();
                playbackController.play();
            } else {
                sendAction("play");
            }
        }

        @Override
        public void release() {
            if (playbackController != null) {
                ensurePlaylistLoaded();
                playbackController.release();
            } else {
                sendAction("prev");
            }
        }

        @Override
        public void setPlaylistListener(PlaylistListener listener) {
            playbackListener = listener;
            // Sends bind_listener when a listener is given or a controller exists; clearing with
            // null while no controller is set sends nothing.
            if (playbackController != null || playbackListener != null) {
                sendAction("bind_listener");
            }
        }

        @Override
        public void setIndex(int index) {
            if (playbackController != null) {
                playbackController.setIndex(index);
            }
        }

        @Override
        public void pause() {
            // Always goes through the service, whether or not a controller is set.
            sendAction("stop");
        }

        /**
         * Starts PlayerService with the given action; the service decides what each action string
         * does.
         */
        private void sendAction(String action) {
            Intent serviceIntent = new Intent(MediaBaseApplication.this, PlayerService.class);
            serviceIntent.setAction(action);
            startService(serviceIntent);
        }

        /**
         * 保证的Playlist已被设置
         */
        private void ensurePlaylistLoaded() {
            // Fills the controller only when it has no playlist, so one already set there is never
            // replaced.
            if (playbackController != null && playbackController.getPlaylist() == null && playlist != null) {
                playbackController.setPlaylist(playlist);
            }
        }

        /**
         * Both playback-mode methods read the stored playlist, so setPlaylist must have been given
         * a non-null one first.
         */
        @Override
        public void setPlaybackMode(Playlist.PlaylistPlaybackMode playlistPlaybackMode) {
            playlist.setPlaylistPlaybackMode(playlistPlaybackMode);
        }

        @Override
        public Playlist.PlaylistPlaybackMode getPlaybackMode() {
            return playlist.getPlaylistPlaybackMode();
        }

        @Override
        public void seekForward(int millis) {
            if (playbackController != null) {
                playbackController.seekForward(millis);
            }
        }

        @Override
        public void seekBackward(int millis) {
            if (playbackController != null) {
                playbackController.seekBackward(millis);
            }
        }

        @Override
        public void reset() {
            if (playbackController != null) {
                playbackController.reset();
            }
        }

        @Override
        public void seekTo(int progress) {
            if (playbackController != null) {
                playbackController.seekTo(progress);
            }
        }

        @Override
        public void setPlaybackListener(ReadyStateCheck callback) {
            playbackCallback = callback;
        }

        @Override
        public long getCurrentPosition() {
            if (playbackController != null) {
                return playbackController.getCurrentPosition();
            }
            return 0;
        }

        @Override
        public long getDuration() {
            if (playbackController != null) {
                return playbackController.getDuration();
            }
            return 0;
        }

    }

    /**
     * Only a non-empty playlist is dropped; null or an empty one is left as it is.
     */
    public void clearPlaylist() {
        if (playlist == null || playlist.isEmpty()) {
            return;
        }
        playlist = null;
    }

    // 停止播放线程
    public Thread stopThread = null;

    // 等待毫秒
    public int sleepMillis = 0;

    /**
     * 在指定毫秒后停止播放，传入 -1 只取消已计划的停止
     */
    public void scheduleStop(int mills) {
        // Interrupting the sleeping thread makes run catch InterruptedException and skip its stop
        // intent, so at most one stop stays pending.
        if (stopThread != null && stopThread.isAlive()) {
            stopThread.interrupt();
            stopThread = null;
        }
        // -1 returns right after the cancel above; 0 stops as soon as the thread runs. For
        // example, scheduleStop(60000) followed by scheduleStop(-1) sends no stop at all.
        if (mills == -1)
            return;
        // Kept in a field because run takes no arguments.
        sleepMillis = mills;
        stopThread = new Thread(this);
        stopThread.start();
    }

    @Override
    public void run() {
        try {
            Thread.sleep(sleepMillis);
            // Reached only after the full sleep; sends the same stop action as pause.
            Intent serviceIntent = new Intent(this, PlayerService.class);
            serviceIntent.setAction("stop");
            startService(serviceIntent);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static Tencent getTencentAuth() {
        if (tencentAuth == null) {
            // Created once, with the application object as its context.
            tencentAuth = Tencent.createInstance("YOUR_QQ_APP_ID", MediaBaseApplication.initIjkPlayer());
        }
        return tencentAuth;
    }
}
