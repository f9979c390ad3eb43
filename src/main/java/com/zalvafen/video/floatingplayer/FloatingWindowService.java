package com.zalvafen.video.floatingplayer;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.utils.LogUtil;

/**
 * Plays a video in a small window floating over other apps, after it was scrolled out of a list.
 * Started with the extras "param" (1 to play), "url", "position" (ms) and "contentid". The window
 * can be dragged and closed; stopping the service keeps the position in
 * {@link FloatingPlayerState} so the list can go on from there.
 */
public class FloatingWindowService extends Service {

    private static final String TAG = "FloatingWindowService";

    private WindowManager windowManager;
    private FrameLayout window;
    private WindowManager.LayoutParams params;
    private MediaPlayer mediaPlayer;
    private int startPosition;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getIntExtra("param", 0) != 1) {
            return START_NOT_STICKY;
        }
        String url = intent.getStringExtra("url");
        if (url == null || url.length() == 0
                || (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this))) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String contentId = intent.getStringExtra("contentid");
        FloatingPlayerState.sourceTag = url;
        FloatingPlayerState.playingContentId = contentId == null ? "" : contentId;
        FloatingPlayerState.playPosition = startPosition = intent.getIntExtra("position", 0);
        PlayData.getInstance().setInFloatWindow(true);
        showWindow(url);
        return START_NOT_STICKY;
    }

    private void showWindow(final String url) {
        removeWindow();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = Math.min(metrics.widthPixels, metrics.heightPixels) / 2;
        params = new WindowManager.LayoutParams(width, width * 9 / 16,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.y = FloatingPlayerState.deviceOffset;

        window = new FrameLayout(this);
        window.setBackgroundColor(0xFF000000);
        if (FloatingPlayerState.mode == 1) {
            TextureView texture = new TextureView(this);
            texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int w, int h) {
                    play(url, new Surface(surface));
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int w, int h) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
            window.addView(texture);
        } else {
            SurfaceView surfaceView = new SurfaceView(this);
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    play(url, holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
            });
            window.addView(surfaceView);
        }
        ImageView close = new ImageView(this);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });
        window.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        window.setOnTouchListener(new DragListener());
        windowManager.addView(window, params);
    }

    private void play(String url, Surface surface) {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (startPosition > 1000) {
                        mp.seekTo(startPosition);
                    }
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    releasePlayer();
                    FloatingPlayerState.playPosition = 0;
                    stopSelf();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtil.debug(TAG, "error " + what + "/" + extra);
                    stopSelf();
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.debug(TAG, "cannot play: " + e);
            stopSelf();
        }
    }

    /** Moves the window with the finger. */
    private class DragListener implements View.OnTouchListener {
        private float downX, downY;
        private int startX, startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // The window is anchored at the right, so moving right lowers x.
                    params.x = startX - (int) (event.getRawX() - downX);
                    params.y = startY + (int) (event.getRawY() - downY);
                    windowManager.updateViewLayout(window, params);
                    return true;
                default:
                    return false;
            }
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                FloatingPlayerState.playPosition = mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException ignored) {
                // Not prepared yet: the start position stays.
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void removeWindow() {
        if (window != null && windowManager != null) {
            windowManager.removeView(window);
        }
        window = null;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        removeWindow();
        PlayData.getInstance().setInFloatWindow(false);
        super.onDestroy();
    }
}
