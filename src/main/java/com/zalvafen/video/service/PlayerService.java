package com.zalvafen.video.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalvafen.video.MediaBaseApplication;
import com.zalvafen.video.media.PlayerControl;
import com.zalvafen.video.media.PlayerControlImpl;
import com.zalvafen.video.media.bean.PlaylistEntry;
import com.zalvafen.video.media.PlaylistListener;

/**
 * Audio playback in the background. Once started it hands its player to the application as the
 * playback controller, so later calls go to the player directly; the actions the application
 * sends before that ("play", "stop", "next", "prev") call the player method the application's own
 * controller would have called. The listener the application holds ("bind_listener") is reached
 * through the player's own listener, so the player has one even before the screen binds its own.
 */
public class PlayerService extends Service {
    private PlayerControl player;
    private MediaBaseApplication app;
    /**
     * The player's listener, which it needs before it plays: it passes each call on to the listener
     * the application holds (the player screen's, bound while it shows), if any.
     */
    private final PlaylistListener forwarder = new PlaylistListener() {
        @Override
        public void onStart() {
            if (app.getPlaybackListener() != null) {
                app.getPlaybackListener().onStart();
            }
        }

        @Override
        public void onComplete() {
            if (app.getPlaybackListener() != null) {
                app.getPlaybackListener().onComplete();
            }
        }

        @Override
        public void onProgress(int progress) {
            if (app.getPlaybackListener() != null) {
                app.getPlaybackListener().onProgress(progress);
            }
        }

        @Override
        public void onIndexChanged(int index) {
            if (app.getPlaybackListener() != null) {
                app.getPlaybackListener().onIndexChanged(index);
            }
        }

        @Override
        public void onEntryChanged(PlaylistEntry entry) {
            if (app.getPlaybackListener() != null) {
                app.getPlaybackListener().onEntryChanged(entry);
            }
        }

        @Override
        public void onStop() {
            if (app.getPlaybackListener() != null) {
                app.getPlaybackListener().onStop();
            }
        }

        @Override
        public boolean hasNext() {
            return app.getPlaybackListener() == null || app.getPlaybackListener().hasNext();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = MediaBaseApplication.initIjkPlayer();
        player = new PlayerControlImpl();
        player.setPlaylistListener(forwarder);
        app.setPlaybackController(player);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (player.getPlaylist() == null && app.getPlaylist() != null) {
            player.setPlaylist(app.getPlaylist());
        }
        String action = intent == null ? null : intent.getAction();
        if ("play".equals(action)) {
            player.play();
        } else if ("stop".equals(action)) {
            player.pause();
        } else if ("next".equals(action)) {
            player.stop();
        } else if ("prev".equals(action)) {
            player.release();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        player.pause();
        player.release();
        if (app.playbackController == player) {
            app.setPlaybackController(null);
        }
        super.onDestroy();
    }
}
