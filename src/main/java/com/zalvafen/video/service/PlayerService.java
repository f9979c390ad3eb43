package com.zalvafen.video.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalvafen.video.MediaBaseApplication;
import com.zalvafen.video.media.PlayerControl;
import com.zalvafen.video.media.PlayerControlImpl;

/**
 * Audio playback in the background. Once started it hands its player to the application as the
 * playback controller, so later calls go to the player directly; the actions the application
 * sends before that ("play", "stop", "next", "prev", "bind_listener") call the player method the
 * application's own controller would have called.
 */
public class PlayerService extends Service {
    private PlayerControl player;
    private MediaBaseApplication app;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = MediaBaseApplication.initIjkPlayer();
        player = new PlayerControlImpl();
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
        } else if ("bind_listener".equals(action)) {
            player.setPlaylistListener(app.getPlaybackListener());
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        player.pause();
        if (app.playbackController == player) {
            app.setPlaybackController(null);
        }
        super.onDestroy();
    }
}
