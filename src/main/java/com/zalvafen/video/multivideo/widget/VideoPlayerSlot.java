package com.zalvafen.video.multivideo.widget;

import android.view.SurfaceHolder;

import com.zalvafen.video.multivideo.VideoPlayer;

/**
 * A place of the multi-view layout: a video player and the surface it shows on. Slots can be
 * chained: the first slot's player starts when its surface is there, and each player that becomes
 * ready starts the next one, so the videos do not all load at once.
 */
public class VideoPlayerSlot implements SurfaceHolder.Callback {

    public boolean isFirst;
    public boolean isLast;

    private VideoPlayerFrameLayout layout;
    private VideoSurfaceView surfaceView;
    private VideoPlayer player;
    private VideoPlayerSlot next;
    private boolean waitsForPrevious;
    private boolean playing;

    public VideoPlayerFrameLayout getLayout() {
        return layout;
    }

    public void setLayout(VideoPlayerFrameLayout layout) {
        this.layout = layout;
        setSurfaceView(layout.getSurfaceView());
    }

    public void setSurfaceView(VideoSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        surfaceView.getHolder().addCallback(this);
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(VideoPlayer player) {
        this.player = player;
        player.setCallback(new VideoPlayer.OnReadyCallback() {
            @Override
            public void onReady() {
                startNext();
            }
        });
    }

    public void setNext(VideoPlayerSlot next) {
        this.next = next;
        next.waitsForPrevious = true;
        isLast = false;
        next.isLast = true;
    }

    private void startNext() {
        if (next != null && next.waitsForPrevious) {
            next.waitsForPrevious = false;
            next.start();
        }
    }

    private void start() {
        if (player != null && surfaceView != null && !waitsForPrevious
                && surfaceView.getHolder().getSurface().isValid()) {
            player.prepare(surfaceView);
            player.setMuted(!player.isAudioEnabled());
            playing = true;
        }
    }

    /** True when this slot's own surface is {@code view}. */
    public boolean isOwnedBy(VideoSurfaceView view) {
        return surfaceView == view;
    }

    public void setMuted(boolean muted) {
        if (player != null) {
            player.setMuted(muted);
        }
    }

    /** Shows this slot's video on {@code view}, the big surface of the layout. */
    public void attachSurface(VideoSurfaceView view) {
        if (player == null) {
            return;
        }
        if (player.getMediaPlayer() == null) {
            player.prepare(view);
        } else {
            player.setDisplay(view);
            player.start();
        }
        playing = true;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (player != null) {
            if (playing) {
                player.start();
            } else {
                player.pause();
            }
        }
    }

    public void pausePlayer() {
        setPlaying(false);
    }

    public void releasePlayer() {
        playing = false;
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player == null) {
            return;
        }
        if (player.getMediaPlayer() == null) {
            start();
        } else if (playing) {
            player.setDisplay(surfaceView);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.pause();
        }
    }
}
