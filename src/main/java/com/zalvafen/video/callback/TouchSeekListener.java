package com.zalvafen.video.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.zalvafen.video.MediaPlayerActivity;
import com.zalvafen.video.media.PlayerControl;

/**
 * The next and previous buttons of the audio player: a short tap changes the track, holding the
 * button seeks in its direction every half second until it is released.
 */
public class TouchSeekListener implements View.OnTouchListener {

    /** A press held longer than this seeks instead of changing the track. */
    private static final long HOLD_MILLIS = 500;
    private static final long REPEAT_MILLIS = 500;
    /** Milliseconds moved by each seek step. */
    private static final int SEEK_STEP = 5000;

    private final Context context;
    private final PlayerControl player;
    private final MediaPlayerActivity.SeekDirection direction;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean seeking;

    private final Runnable seekStep = new Runnable() {
        @Override
        public void run() {
            seeking = true;
            if (player != null) {
                if (direction == MediaPlayerActivity.SeekDirection.EForward) {
                    player.seekForward(SEEK_STEP);
                } else {
                    player.seekBackward(SEEK_STEP);
                }
            }
            handler.postDelayed(this, REPEAT_MILLIS);
        }
    };

    public TouchSeekListener(Context context, PlayerControl player, MediaPlayerActivity.SeekDirection direction) {
        this.context = context;
        this.player = player;
        this.direction = direction;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                seeking = false;
                handler.postDelayed(seekStep, HOLD_MILLIS);
                v.setPressed(true);
                return true;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(seekStep);
                v.setPressed(false);
                if (!seeking && player != null) {
                    changeTrack();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(seekStep);
                v.setPressed(false);
                return true;
            default:
                return false;
        }
    }

    private void changeTrack() {
        if (direction == MediaPlayerActivity.SeekDirection.EForward) {
            player.playNext();
        } else if (player.getPlaylist() != null) {
            int index = player.getPlaylist().getSelectedIndex();
            if (index > 0) {
                player.setIndex(index - 1);
                player.play();
            }
        }
    }
}
