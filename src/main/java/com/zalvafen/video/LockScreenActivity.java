/*
 * Lock-screen media panel: it shows over the keyguard with the current title, the date, a volume
 * bar and a play/pause button, and closes when its content is slid aside. onCreate sets up the
 * views, hides the system bars, wraps the window content in a sliding pane, and only then fills in
 * the info and button state, because those steps read fields that initViews assigns. Volume keys,
 * the plus/minus buttons and the seek bar all end in the music stream volume. For key presses, the
 * seek bar listener does the actual write. Playback is read from and toggled on the application's
 * shared controller.
 */
package com.zalvafen.video;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.view.MySlidingPaneLayout;
import com.zalvafen.view.SkbSeekBar;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own click listener for the play and volume buttons, and as the slide listener of the
 * pane built in setupSlidingPane.
 */
public class LockScreenActivity extends Activity implements SlidingPaneLayout.PanelSlideListener, View.OnClickListener {
    private ImageView btn_play_pause;
    private TextView tx_lock_screen_title;
    private TextView text_date;
    private SkbSeekBar seekBar;
    private ImageView iv_warn;
    private AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // Dismiss-keyguard and show-when-locked let this activity appear above the lock screen
        // instead of behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_lock_screen);
        initViews();
        hideSystemUi();
        setupSlidingPane();
        updateInfo();
        updatePlayButton();


    }

    private void updateInfo() {
        // The launching intent must carry extras; a non-empty title extra is used as it is.
        String title = getIntent().getExtras().getString("key_voice_tiel");
        // Falls back to the current item's title only when play mode is "2" and both that item and
        // its title exist; otherwise the extra's value is kept.
        if (TextUtils.isEmpty(title) && (((PlayData.getInstance().getPlayMode().equals("2") && PlayData.getInstance().getCurrentInfo() != null) && PlayData.getInstance().getCurrentInfo().getTitle() != null))) {
            title = PlayData.getInstance().getCurrentInfo().getTitle();
        }
        tx_lock_screen_title.setText(getString(R.string.app_name) + " " + title);
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE");

        // The numeric date is followed by the full weekday name, both in the device's default
        // locale.
        text_date.setText(sdf.format(date) + " " + sdf1.format(date));
        // Moves the bar to the current music volume; the listener then finds the stream already at
        // that value and writes nothing.
        setVolumeLevel(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Shield flag 0 hides the warning icon and 1 shows it; any other value, or no current
        // item, leaves its visibility unchanged.
        if (PlayData.getInstance().getCurrentInfo() != null) {
            if (PlayData.getInstance().getCurrentInfo().getIsShield() == 0) {
                iv_warn.setVisibility(View.GONE);
            } else if (PlayData.getInstance().getCurrentInfo().getIsShield() == 1) {
                iv_warn.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * From API 19, sticky immersive mode hides the status and navigation bars, and a swipe brings
     * them back only briefly; on API 11 and lower neither branch runs.
     */
    protected void hideSystemUi() {
        // This snippet hides the system bars.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private void initViews() {
        // Fetched first, because the bar's maximum and its listener below both use it.
        audioManager = getAudioManager();
        btn_play_pause = (ImageView) findViewById(R.id.img_play);
        tx_lock_screen_title = (TextView) findViewById(R.id.text_title);
        btn_play_pause.setOnClickListener(this);
        text_date = (TextView) findViewById(R.id.text_date);
        findViewById(R.id.img_volume_down).setOnClickListener(this);
        findViewById(R.id.img_volume_up).setOnClickListener(this);
        seekBar = (SkbSeekBar) findViewById(R.id.seekbar_volum);
        iv_warn = (ImageView) findViewById(R.id.iv_warn);
        // The bar runs from 0 to the stream maximum, so one bar step is one volume step.
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clamps progress into 0..max; with max 15, a progress of 20 becomes 15.
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int seekTo = progress > max ? max : progress;
                seekTo = seekTo < 0 ? 0 : seekTo;
                // Writes only on a real change, so a programmatic move after the stream already
                // changed causes no second write; flag 0 shows no system volume UI.
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != seekTo)
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekTo, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_play:
                // Toggles on the shared controller, then redraws the icon from its new isPlaying
                // answer.
                if (MediaBaseApplication.initIjkPlayer().getController().isPlaying()) {
                    MediaBaseApplication.initIjkPlayer().getController().pause();
                } else {
                    MediaBaseApplication.initIjkPlayer().getController().play();
                }
                updatePlayButton();
                break;
            case R.id.img_volume_down:
                adjustVolume(false);
                break;
            case R.id.img_volume_up:
                adjustVolume(true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key down and repeats (any action but UP) move the bar one step, and the bar's listener
        // then sets the stream. For example, at volume 5 a volume-down press sets the bar to 4 and
        // the listener writes 4. Returning true keeps the default volume handling from also
        // running.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) && (event.getAction() != KeyEvent.ACTION_UP)) {
            setVolumeLevel(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1);
            return true;
        }
        if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) && (event.getAction() != KeyEvent.ACTION_UP)) {
            setVolumeLevel(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Unlike the key path, this writes the stream directly with the raw value, which may be one
     * past either end, and then clamps only the bar.
     */
    private void adjustVolume(boolean up) {
        int v = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        v = up ? v + 1 : v - 1;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
        setVolumeLevel(v);
    }

    /**
     * Clamps to 0..max before moving the bar, so callers may pass current±1; with max 15, 16
     * becomes 15 and -1 becomes 0.
     */
    public void setVolumeLevel(int level) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (level < 1) {
            level = 0;
        }
        if (level > max) {
            level = max;
        }
        seekBar.setProgress(level);
    }

    /**
     * Public so other code can refresh the icon after playback changes elsewhere.
     */
    public void updatePlayButton() {
        if (MediaBaseApplication.initIjkPlayer().getController().isPlaying()) {
            btn_play_pause.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.stop));
        } else {
            btn_play_pause.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_up));
        }
    }

    private void setupSlidingPane() {
        MySlidingPaneLayout slidingPane = new MySlidingPaneLayout(this);
        try {
            // Reflection zeroes the pane's private overhang size so the content can slide fully
            // away; if the field can't be set, the exception is only printed and the default
            // stays.
            Field f = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
            f.setAccessible(true);
            f.set(slidingPane, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        slidingPane.setPanelSlideListener(this);
        slidingPane.setSliderFadeColor(getResources().getColor(android.R.color.transparent));
        // Empty pane behind the content; sliding the content away opens it and finishes the activity.
        View detailPane = new View(this);
        detailPane.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        slidingPane.addView(detailPane, 0);

        ViewGroup contentRoot = (ViewGroup) getWindow().getDecorView();
        // The decor's first child is the content that setContentView filled, so this must run
        // after it.
        ViewGroup contentView = (ViewGroup) contentRoot.getChildAt(0);
        contentView.setBackgroundColor(getResources().getColor(android.R.color.white));
        // A view can have only one parent, so it is detached before being added to the pane.
        contentRoot.removeView(contentView);
        contentRoot.addView(slidingPane);

        // Index 1 places the content above the empty pane at index 0, making it the panel that
        // slides.
        slidingPane.addView(contentView, 1);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelOpened(View panel) {
        finish();
    }

    @Override
    public void onPanelClosed(View panel) {

    }

    /**
     * Lazy, so initViews and later callers share one AudioManager.
     */
    public AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        return audioManager;
    }

    /**
     * Refreshes the title and warning icon with the same fallback as updateInfo, but from a
     * parameter instead of the intent; the date and volume are left alone.
     */
    public void updateTitle(String tauTitle) {
        String title = tauTitle;
        if (TextUtils.isEmpty(title) && (((PlayData.getInstance().getPlayMode().equals("2") && PlayData.getInstance().getCurrentInfo() != null) && PlayData.getInstance().getCurrentInfo().getTitle() != null))) {
            title = PlayData.getInstance().getCurrentInfo().getTitle();
        }
        tx_lock_screen_title.setText(getString(R.string.app_name) + " " + title);
        if (PlayData.getInstance().getCurrentInfo() != null) {
            if (PlayData.getInstance().getCurrentInfo().getIsShield() == 0) {
                iv_warn.setVisibility(View.GONE);
            } else if (PlayData.getInstance().getCurrentInfo().getIsShield() == 1) {
                iv_warn.setVisibility(View.VISIBLE);
            }
        }
    }
}
