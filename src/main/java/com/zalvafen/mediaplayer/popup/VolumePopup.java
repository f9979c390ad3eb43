/*
 * Shows a vertical volume slider at the right of the player, tied to the music stream through
 * AudioManager. The constructor loads the stream's maximum and current volume into the bar and
 * installs a listener. That listener writes each change to the stream, restarts the three-second
 * hide timer and sends message 19 to SharePopupManager, and lifting the finger reports a stats
 * event. setVolume clamps a value and moves the bar from outside. showAtPosition runs the
 * foreground checks, sizes the popup from the screen height and places it vertically in the same
 * way as the centre popup.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.zalvafen.video.R;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.stats.StatsReporter;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MyVerticalSeekBar;
import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.config.PlayerSettings;

import java.util.List;

public class VolumePopup extends PopupWindow {
    public static final String TAG = "com.zalvafen.mediaplayer.e.w";
    private final float minRatio = 0.08f;
    /**
     * Fraction of PlayerSettings.screenHeight used as the popup height in pixels.
     */
    private final float heightRatio = 0.2f;

    // components
    private MyVerticalSeekBar volumeBar;

    private LayoutInflater inflater;
    private Context context;
    private MediaPlayer2 player;
    private SharePopupManager commandSender;
    private AudioManager audioManager;

    /**
     * What hideHandler handles: 0 dismisses the popup, and 1 restarts the timer and notifies
     * SharePopupManager.
     */
    private final int msgDismiss = 0;
    private final int msgVolumeChanged = 1;

    public VolumePopup(Context context) {
        super(context);
        commandSender = SharePopupManager.getInstance();
        this.context = context;
        player = PlayerFactory.getPlayer(context);
        inflater = LayoutInflater.from(context);
        View popView = inflater.inflate(R.layout.popupwin_voice, null);
        setupViews(popView);
        // Has to run after setupViews, because it needs volumeBar.
        initVolume();
        setContentView(popView);
    }

    private void setupViews(View popView) {
        this.setTouchable(true);
        popView.setFocusableInTouchMode(true);

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        volumeBar = (MyVerticalSeekBar) popView.findViewById(R.id.sb_voice);
    }

    private void initVolume() {
        audioManager = getAudioManager();
        // The bar runs from 0 to the stream maximum, so each progress value is one volume index.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(currentVolume);
        LogUtil.debug(TAG, "maxVolume=" + maxVolume);
        volumeBar.setOnSeekBarChangeListener(new MyVerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MyVerticalSeekBar seekBar, int progress) {
                LogUtil.debug(TAG, "progress=" + progress);
                // Flag 0 changes the volume silently. If the stream then reads back lower than
                // requested, the call is repeated with flag 1, AudioManager.FLAG_SHOW_UI, so the
                // system volume UI comes up.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < progress) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 1);
                }
                // Going through the handler keeps the timer reset and message 19 on the handler's
                // thread, in posting order.
                hideHandler.sendEmptyMessage(msgVolumeChanged);
            }

            @Override
            public void onStartTrackingTouch(MyVerticalSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(MyVerticalSeekBar seekBar) {
                LogUtil.debug(TAG, "onStopTrackingTouch progress=" + seekBar.getProgress());
                // Reported only once the drag ends, carrying the final progress with event id
                // 30501.
                StatsReporter.reportEvent(30501, "cVc:" + seekBar.getProgress());
            }
        });
    }

    /**
     * Created on first call. setVolume and getVolume read the field directly and rely on
     * initVolume having set it in the constructor.
     */
    public AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    public void setVolume(int progress) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example with max 15: -3 becomes 0, 20 becomes 15 and 7 stays 7.
        if (progress < 1) {
            progress = 0;
        } else if (progress > max) {
            progress = max;
        }
        volumeBar.setProgress(progress);
        // Every outside change keeps the popup open for another three seconds.
        resetHideTimer();
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void showAtPosition(int horizontal, int vertical) {
        List<ActivityManager.RunningTaskInfo> taskList = ((ActivityManager) ((Activity) context).getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1);
        if (null != taskList && taskList.size() > 0) {
            if (!taskList.get(0).topActivity.equals(((Activity) context).getComponentName())) {
                return;// activity not at foreground
            }
        }
        if (((Activity) context).isFinishing()) {
            return;
        }
        int xoffset = DensityUtils.dip2px(horizontal);
        int yoffset = DensityUtils.dip2px(vertical);
        // Height is 20% of PlayerSettings.screenHeight in pixels and is not converted from dp. For
        // example, 1080 gives 216.
        int h = (int) (PlayerSettings.screenHeight * heightRatio);
        // Width is a fixed 30 dp, while the height follows the screen.
        int width = DensityUtils.dip2px(30);
        setWidth(width);
        setHeight(h);
        int controlBarHeight = commandSender.getControlBarHeight();
        int titleBarHeight = commandSender.getTitleBarHeight();
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.video_voice_bj));

        // Example: player height 600, h 216, control bar 100, title bar 40 and pendingOrientation
        // 0 give (600 - 216 - 100 + 40) / 2 = 162, then pendingSpeed, seekStep and yoffset are
        // added; x counts from the right edge.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.RIGHT | Gravity.TOP, xoffset,
                ((player.getPlayerHeight() - h - controlBarHeight + titleBarHeight + VideoPlayerFragment.pendingOrientation) / 2
                        + VideoPlayerFragment.pendingSpeed + PlayerSettings.seekStep + yoffset));

        resetHideTimer();
    }

    public void show() {
        showAtPosition(0, 0);
    }

    protected void hidePopup() {
        this.dismiss();
    }

    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case msgDismiss:
                hidePopup();
                break;
            case msgVolumeChanged:
                // Each slider change restarts the countdown, so the popup stays up while the user
                // keeps adjusting.
                resetHideTimer();
                commandSender.sendMessage(19, null);
                break;
            default:
                break;
            }
        };
    };

    protected void resetHideTimer() {
        // Removing the pending dismissal first makes each call restart the countdown rather than
        // add a second one.
        hideHandler.removeMessages(msgDismiss);
        hideHandler.sendEmptyMessageDelayed(msgDismiss, 3000);
    }

    public MyVerticalSeekBar getVolumeBar() {
        return volumeBar;
    }
}
