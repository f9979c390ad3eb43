package com.zalvafen.mediaplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.VrMediaPlayer;
import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.video.R;

/**
 * The control bar of the VR player in landscape: title, play/pause, the time bar, and the hints
 * of the volume and seek gestures. It drives {@link VrMediaPlayer} and tells the page what the
 * user did. {@link PortraitMediaController} is its portrait form.
 */
public class MediaPlayerManager {

    /** Told of every touch on the bar, so the page can put off hiding it. */
    public interface OnInteractionListener {
        void onInteraction();
    }

    /** Told when the play button is pressed before playback may start, and when it changes. */
    public interface OnPlayButtonListener {
        void onPlayButtonPending();

        void onPlayButtonChanged(boolean playing);
    }

    /** Message of the page's volume keys; its value is 101 for down and 102 for up. */
    public static final int MSG_VOLUME_KEY = 100;
    /** Bundles of a new play, for the portrait and the landscape bar. */
    public static final int BUNDLE_PORTRAIT = 22;
    public static final int BUNDLE_LANDSCAPE = 23;
    private static final String GESTURE_VOLUME = "volumChange";
    private static final String GESTURE_SEEK = "videoSeek";

    private static MediaPlayerManager instance;

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected Activity activity;
    protected PopupWindow bar;
    protected TextView titleView;
    protected ImageButton playButton;
    protected SeekBar seekBar;
    protected TextView timeView;
    protected TextView gestureView;
    private Toast bufferTip;
    private MediaPlayerListener mediaEventListener;
    private OnInteractionListener interactionListener;
    private OnPlayButtonListener playButtonListener;
    private boolean tracking;

    public static MediaPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new MediaPlayerManager();
        }
        return instance;
    }

    public static MediaPlayerManager getInstance() {
        return getInstance(null);
    }

    /** The player of the normal (not VR) pages, for screens that pause it while they show. */
    public static MediaPlayer2 getController(Context context) {
        return PlayerFactory.getPlayer(context);
    }

    public static void showLockTip(Activity activity) {
        PlayerController.showLockHint(activity);
    }

    public void setMediaEventListener(MediaPlayerListener listener) {
        mediaEventListener = listener;
    }

    public void setOnInteractionListener(OnInteractionListener listener) {
        interactionListener = listener;
    }

    public void setOnPlayButtonListener(OnPlayButtonListener listener) {
        playButtonListener = listener;
    }

    /** Builds the bar for the page {@code context}. */
    public void attach(Context context) {
        dismiss();
        activity = (Activity) context;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0x99000000);
        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageButton(activity);
        playButton.setBackgroundColor(Color.TRANSPARENT);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interacted();
                togglePlay();
            }
        });
        seekBar = new SeekBar(activity);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    interacted();
                    showTime(progress, bar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                VrMediaPlayer.getInstance().seekTo(bar.getProgress(), true);
            }
        });
        timeView = new TextView(activity);
        timeView.setTextColor(Color.WHITE);
        row.addView(playButton);
        row.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(timeView);
        root.addView(titleView);
        root.addView(row);
        bar = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        gestureView = new TextView(activity);
        gestureView.setTextColor(Color.WHITE);
        gestureView.setBackgroundColor(0x99000000);
        gestureView.setPadding(24, 12, 24, 12);
        updatePlayButton();
    }

    private void interacted() {
        if (interactionListener != null) {
            interactionListener.onInteraction();
        }
    }

    private void togglePlay() {
        VrMediaPlayer player = VrMediaPlayer.getInstance();
        if (player.isPlaying()) {
            player.pause();
            if (mediaEventListener != null) {
                mediaEventListener.onMediaPause();
            }
        } else if (player.getState() == VrMediaPlayer.PlayState.IDLE
                || player.getState() == VrMediaPlayer.PlayState.PREPARING) {
            // Nothing to start yet: the page starts playback once the video is there.
            if (playButtonListener != null) {
                playButtonListener.onPlayButtonPending();
            }
        } else {
            player.start();
            if (mediaEventListener != null) {
                mediaEventListener.onMediaPlay();
            }
        }
        updatePlayButton();
    }

    private void updatePlayButton() {
        boolean playing = VrMediaPlayer.getInstance().isPlaying();
        if (playButton != null) {
            playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
        if (playButtonListener != null) {
            playButtonListener.onPlayButtonChanged(playing);
        }
    }

    private static String clock(int ms) {
        int s = Math.max(ms, 0) / 1000;
        return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format("%02d:%02d", s / 60, s % 60);
    }

    private void showTime(int position, int duration) {
        if (timeView != null) {
            timeView.setText(clock(position) + "/" + clock(duration));
        }
    }

    /** Keeps the time bar with the player once a second while the bar shows. */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (!isShowing()) {
                return;
            }
            if (!tracking) {
                int duration = VrMediaPlayer.getInstance().getDuration();
                int position = VrMediaPlayer.getInstance().getCurrentPosition();
                seekBar.setMax(Math.max(duration, 0));
                seekBar.setProgress(position);
                showTime(position, duration);
            }
            handler.postDelayed(this, 1000);
        }
    };

    /** Gravity of the bar on the page: at the bottom in landscape. */
    protected int barGravity() {
        return Gravity.BOTTOM;
    }

    public void show() {
        if (bar == null || activity == null || activity.isFinishing() || bar.isShowing()) {
            return;
        }
        bar.showAtLocation(activity.getWindow().getDecorView(), barGravity(), 0, 0);
        updatePlayButton();
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    public boolean isShowing() {
        return bar != null && bar.isShowing();
    }

    /** The bar has no settings panel of its own. */
    public boolean isSettingShowing() {
        return false;
    }

    public void dismiss() {
        handler.removeCallbacks(progress);
        if (bar != null && bar.isShowing()) {
            bar.dismiss();
        }
    }

    /** The page turned: the bar is laid out again for the new size. */
    public void onScreenModeChanged() {
        if (isShowing()) {
            dismiss();
            show();
        }
    }

    /** A new play: its bundle brings the title. */
    public void sendBundle(int what, Bundle bundle) {
        if (bundle != null && titleView != null) {
            titleView.setText(bundle.getString("title"));
        }
    }

    /** The page's volume keys (100 with 101 or 102) turn the music volume a step. */
    public void sendMessage(int what, Object obj) {
        if (what != MSG_VOLUME_KEY || !(obj instanceof Integer) || activity == null) {
            return;
        }
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int direction = (Integer) obj == 102 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        showGesture(GESTURE_VOLUME, audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / Math.max(max, 1));
    }

    /** Shows the hint of a running gesture: the volume in percent or the seek target in ms. */
    public void showGesture(String gesture, int value) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (GESTURE_VOLUME.equals(gesture)) {
            gestureView.setText(value + "%");
        } else if (GESTURE_SEEK.equals(gesture)) {
            gestureView.setText(clock(value) + "/" + clock(VrMediaPlayer.getInstance().getDuration()));
        }
        gestureHint().showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        handler.removeCallbacks(hideGesture);
        handler.postDelayed(hideGesture, 1500);
    }

    private PopupWindow gesturePopup;

    private PopupWindow gestureHint() {
        if (gesturePopup == null || gesturePopup.getContentView() != gestureView) {
            hideGesture.run();
            gesturePopup = new PopupWindow(gestureView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (gesturePopup.isShowing()) {
            gesturePopup.dismiss();
        }
        return gesturePopup;
    }

    private final Runnable hideGesture = new Runnable() {
        @Override
        public void run() {
            if (gesturePopup != null && gesturePopup.isShowing()) {
                gesturePopup.dismiss();
            }
        }
    };

    /** The gesture ended; a seek gesture goes to its target. */
    public void finishGesture(String gesture, int value) {
        if (GESTURE_SEEK.equals(gesture)) {
            VrMediaPlayer.getInstance().seekTo(value, false);
        }
        hideGesture.run();
    }

    /** Tells for {@code durationMs} that the network is slow. */
    public void showBufferTip(Context context, int durationMs) {
        if (bufferTip != null) {
            bufferTip.cancel();
        }
        bufferTip = Toast.makeText(context, R.string.toast_net_slow, Toast.LENGTH_LONG);
        bufferTip.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bufferTip != null) {
                    bufferTip.cancel();
                }
            }
        }, durationMs);
    }

    public void pause() {
        VrMediaPlayer.getInstance().pause();
        updatePlayButton();
    }

    /** Closes the bar and stops the player, e.g. when the user signs out. */
    public void close() {
        dismiss();
        VrMediaPlayer.getInstance().stop();
    }

    public void release() {
        dismiss();
        hideGesture.run();
        handler.removeCallbacksAndMessages(null);
        bar = null;
        activity = null;
        mediaEventListener = null;
        interactionListener = null;
        playButtonListener = null;
    }
}
