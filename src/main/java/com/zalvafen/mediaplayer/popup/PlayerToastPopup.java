/*
 * Shows short-lived feedback over the player in one of several modes, chosen by a string given to
 * the constructor. The modes cover screen brightness, music volume, seek position, a definition
 * prompt, a plain icon/text toast, a double-tap pause hint and speed-change text.
 * createContentView inflates the layout for the mode and records its size in dp; for brightness
 * and volume it also applies the value at once. During a gesture, updateProgress repeats that
 * mode's work for each new value. show sizes and positions the popup for the orientation and
 * schedules Handler message 0 to dismiss it. In the definition prompt, clicking the second text
 * asks PlayerController to switch to the best lower definition PlayData reports as available.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.R;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.TimeUtils;

import java.util.List;

/**
 * 播放器提示弹窗
 */
public class PlayerToastPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Log tag for this class's debug output.
     */
    public static final String TAG = "com.zalvafen.mediaplayer.e.q";

    /**
     * Mode is set by the constructor and decides how this popup handles updateProgress, seekTo
     * and show.
     */
    private String mode;

    private TextView tipText;
    private SeekBar seekBar;
    private TextView label;
    private ImageView seekIcon;
    private ImageView brightnessIcon;

    private AudioManager audioManager;
    /**
     * Maximum STREAM_MUSIC volume, read only in the volume branch of createContentView.
     * updateProgress divides by it, so a volume popup must have been built through that branch.
     */
    private int maxVolume;

    /**
     * Width and height are in dp. A width of MATCH_PARENT marks the definition prompt, whose real
     * width comes from measuredWidth, which is in pixels.
     */
    private int width;
    private int height;
    private int measuredWidth;


    private Context context;
    private LayoutInflater inflater;
    private Drawable icon;
    private String text;
    private MediaPlayer2 playerController;
    /**
     * Vertical offset passed by showDefault.
     */
    private final int offset = 0;
    /**
     * Auto-dismiss delay in ms; 0 means the 1000 ms default.
     */
    private int timeoutMillis = 0;
    /**
     * Message 0 is the only dismiss message, so removeMessages(0) cancels any pending
     * auto-dismiss.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                dismissToast();
            }
        }
    };

    public String getMode() {
        return mode;
    }

    private PlayData playerData = PlayData.getInstance();

    /**
     * Defaults to landscape; the icon/text constructor never changes it.
     */
    private boolean landscape = true;
    private PlayerController playbackManager = PlayerController.getInstance();

    /**
     * Text toast with a caller-chosen dismiss delay; no player is looked up.
     */
    public PlayerToastPopup(Context context,
                            String mode, String text, int delay, boolean horizontal) {
        super(context);
        this.context = context;
        this.landscape = horizontal;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
        icon = null;
        this.text = text;
        this.timeoutMillis = delay;
        View view = createContentView(0);
        configure(view);
        setContentView(view);
    }

    /**
     * Icon/text toast. Any exception during inflation is only printed, leaving the popup without
     * content.
     */
    public PlayerToastPopup(Context context,
                            String mode, Drawable icon, String text) {
        super(context);
        this.context = context;
        try {
            this.mode = mode;
            inflater = LayoutInflater.from(context);
            this.icon = icon;
            this.text = text;
            View view = createContentView(0);
            configure(view);
            setContentView(view);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * seekTime is the mode's value: 0–255 for brightness, a 0–100 percentage for volume, or a
     * target position in ms for seeking. Only this constructor sets playerController, which the
     * seek branches and seekTo need.
     */
    public PlayerToastPopup(Context context, String mode, int seekTime,
                            boolean horizontal) {
        super(context);
        this.context = context;
        this.mode = mode;
        this.landscape = horizontal;
        playerController = PlayerFactory.getPlayer(this.context);
        inflater = LayoutInflater.from(context);
        View view = createContentView(seekTime);
        configure(view);
        setContentView(view);
    }

    /**
     * Only the definition prompt is touchable, so its text can receive clicks. The dismiss
     * listener removes any queued message 0 so a dismissed popup is not dismissed again later.
     */
    private void configure(View view) {
        if (mode == "videoRateChange") {
            setTouchable(true);
        } else {
            setTouchable(false);
        }
        setOutsideTouchable(false);
        view.setFocusableInTouchMode(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.removeMessages(0);
            }
        });
    }

    private View createContentView(int seekTime) {
        View view = null;
        if (mode == "brightnessChange") {
            if (landscape) {
                width = 150;
                height = 120;
            } else {
                width = 120;
                height = 90;
            }
            view = inflater.inflate(R.layout.popupwin_volume_toast, null);
            brightnessIcon = (ImageView) view
                    .findViewById(R.id.pop_toast_volum_img);
            seekBar = (SeekBar) view.findViewById(R.id.pop_toast_volum_seekbar);
            brightnessIcon.setBackgroundResource(R.drawable.light_max);
            // Scales 0–255 to the bar's range. With a max of 100, a value of 128 gives 100 * 128 /
            // 255 = 50.
            int num = (int) (seekBar.getMax() * seekTime / 255.0F);
            seekBar.setProgress(num);
            if (context instanceof Activity) {
                // The value is applied to this window and also written to the system brightness
                // setting.
                applyWindowBrightness((Activity) context, seekTime);
                saveSystemBrightness((Activity) context, seekTime);
            } else {
                LogUtil.debug(TAG,
                        "chgScreenBrightness->mContext is instanceof actvity");
            }
        } else if (mode == "volumChange") {
            if (null == audioManager) {
                audioManager = (AudioManager) context.getSystemService(
                        Context.AUDIO_SERVICE);
            }
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (landscape) {
                width = 150;
                height = 120;
            } else {
                width = 120;
                height = 90;
            }
            view = inflater.inflate(R.layout.popupwin_volume_toast, null);
            seekBar = (SeekBar) view.findViewById(R.id.pop_toast_volum_seekbar);
            // A percentage maps straight onto the bar; with a max of 100, 40 stays 40.
            seekBar.setProgress(seekBar.getMax() * seekTime / 100);
            changeVolume(seekTime);
        } else if (mode == "videoSeek") {
            if (landscape) {
                width = 180;
                height = 100;
            } else {
                width = 140;
                height = 90;
            }
            view = inflater.inflate(R.layout.popupwin_video_seek_toast, null);
            label = (TextView) view.findViewById(R.id.textView1);
            seekIcon = (ImageView) view.findViewById(R.id.imageView1);
            // Html.fromHtml(...).toString() drops the font tags, leaving plain "position/duration"
            // text built from the seek target and the player's duration, both in seconds.
            String mediaPlayTime = Html.fromHtml(
                    "<font color='white'>"
                            + TimeUtils.formatTime(seekTime / 1000L) + "</font>"
                            + "<font color='white'>"
                            + "/" + TimeUtils.formatDuration((long) (playerController.getDuration() / 1000)) + "</font>"
            ).toString();
            if (mediaPlayTime != null) {
                // A leading hour field of "00:" is cut off, so "00:05:30/01:20:00" becomes
                // "05:30/01:20:00".
                if (mediaPlayTime.startsWith("00:")) {
                    mediaPlayTime = mediaPlayTime.substring(mediaPlayTime.indexOf(":") + 1);
                }
            }
            label.setText(mediaPlayTime);
            updateSeekIcon(seekTime);
        } else if (mode == "videoRateChange") {
            width = WindowManager.LayoutParams.MATCH_PARENT;
            height = 50;
            view = inflater.inflate(R.layout.popupwin_video_rate_change_toast, null);
            TextView videoRateChangeText1 = (TextView) view.findViewById(R.id.pop_toast_video_rate_change_txt);
            TextView videoRateChangeText2 = (TextView) view.findViewById(R.id.pop_toast_video_rate_change_txt2);

            // For smooth or standard definition only the first text shows. Other definitions also
            // show the second, clickable text that leads to onClick.
            if (playerData.getCurrentDefinition().equals("smoothDefinition") || playerData.getCurrentDefinition().equals("standardDefinition")) {
                videoRateChangeText2.setVisibility(View.GONE);
                videoRateChangeText1.setText(R.string.toast_net_slow);
            } else {
                videoRateChangeText2.setVisibility(View.VISIBLE);
                videoRateChangeText1.setText(R.string.toast_turn_low_resolution);
            }
            videoRateChangeText2.setOnClickListener(this);
            // From KitKat on, the view is measured to get its natural width. Below KitKat it is
            // never measured, so measuredWidth stays 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            }
            measuredWidth = view.getMeasuredWidth();
        } else if (mode == "Normal") {
            width = 100;
            height = 100;
            view = inflater.inflate(R.layout.popupwin_toast, null);
            if (icon != null) {
                ImageView icon_imageView = (ImageView) view.findViewById(R.id.pop_toast_img);
                icon_imageView.setBackgroundDrawable(icon);
            }
            if (text != null && !text.isEmpty()) {
                TextView txt_textView = (TextView) view.findViewById(R.id.pop_toast_txt);
                txt_textView.setText(text);
            }
        }else if (mode == "double_click_pause") {
            if (landscape) {
                width = 150;
                height = 50;
            }else {
                width = 120;
                height = 45;
            }
            view =  inflater.inflate(R.layout.popupwin_double_pause,null);
        }else if (mode == "toastspeedchanged") {
            width = 300;
            height = 70;
            view = inflater.inflate(R.layout.popupwin_toast, null);
            // tipText is set only when text is non-empty; otherwise setTipText has no effect.
            if (text != null && !text.isEmpty()) {
                tipText = (TextView) view.findViewById(R.id.pop_toast_txt);
                tipText.setTextSize(15);
                tipText.setText(text);
            }
        }
        return view;
    }

    /**
     * 设置toast文案
     *
     * @param text
     */
    public void setTipText(String text) {
        if (tipText != null && text != null) {
            tipText.setText(text);
        }
    }

    /**
     * Called repeatedly during a gesture with a value in the same units the constructor took for
     * this mode.
     */
    public void updateProgress(int progress) {
        if (mode == "brightnessChange") {
            int num = (int) (seekBar.getMax() * progress / 255.0F);
            seekBar.setProgress(num);
            if (context instanceof Activity) {
                saveSystemBrightness((Activity) context, progress);
                applyWindowBrightness((Activity) context, progress);
            } else {
                LogUtil.debug(TAG, "chgScreenBrightness->mContext is instanceof actvity");
            }
        } else if (mode == "volumChange") {
            changeVolume(progress);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Maps the stream volume back to the bar with integer maths. With volume 7 of 15 and a
            // bar max of 100: 7 * 100 * 100 / 15 / 100 = 46.
            seekBar.setProgress(currentVolume * seekBar.getMax() * 100 / maxVolume / 100);
        } else if (mode == "videoSeek") {
            String startTime = "";
            String endTime = "";
            // In PlayData's mode three, the start is a clock time: the schedule start in seconds
            // plus the progress in seconds. The end is the part after the first space of the
            // current item's end time. Unlike createContentView, this path does not strip a
            // leading "00:".
            if (playerData.isModeThree() && playerData.getCurrentInfo() != null) {
                startTime = TimeUtils.secondsToClock((long) TimeUtils.toSeconds(playerData.getScheduleStartTime()) + progress / 1000);
                endTime = CommonUtils.formatClock((playerData.getCurrentInfo().getEndTime().split(" ")[1]));
            } else {
                startTime = TimeUtils.formatTime(progress / 1000L);
                endTime = TimeUtils.formatDuration((long) (playerController.getDuration() / 1000));
            }
            String mediaPlayTime = Html.fromHtml(
                    "<font color='white'>" + startTime + "</font>"
                            + "<font color='white'>"
                            + "/" + endTime + "</font>"
            ).toString();
            label.setText(mediaPlayTime);
            updateSeekIcon(progress);
        }
    }

    /**
     * Sizes were fixed in createContentView, so this only changes how the next show positions the
     * popup.
     */
    public void setLandscape(boolean isLandscape) {
        landscape = isLandscape;
    }

    /**
     * Writes the 0–255 value to the system setting. Any exception, such as a refused permission,
     * is printed and ignored.
     */
    private void saveSystemBrightness(Activity activity, float progress) {
        try {
            android.provider.Settings.System.putInt(
                    activity.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS,
                    Math.round(progress));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts 0–255 to the window's 0.0–1.0 override; 128 becomes about 0.502.
     */
    public static void applyWindowBrightness(Activity activity, float progress) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = progress / 255;
        window.setAttributes(layoutParams);
    }

    /**
     * Acts only in videoSeek mode: it seeks the player and starts it if it was paused.
     */
    public void seekTo(String messages, int seekPosition) {
        if (mode != "volumChange" && mode == "videoSeek") {
            playerController.seekTo(seekPosition);
            if (!playerController.isPlaying()) {
                playerController.start();
            }
        }
    }

    private void changeVolume(int progress) {
        LogUtil.debug(TAG, "changeVolume = " + progress);

        // Small non-zero percentages map to volume 1 so they never round down to mute. With a max
        // of 15, 5% gives 15 * 5 / 100 = 0, which is replaced by 1; 0% still sets 0.
        if (progress > 0 && progress <= 7) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume * progress / 100, 0);
        }

        // If the stream ended up below the target, the target is written again as the volume
        // with flag 1, which shows the system volume UI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < maxVolume * progress / 100) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume * progress / 100, 1);
        }

    }

    /**
     * The icon shows fast-forward when the target is past the current position, and rewind
     * otherwise.
     */
    private void updateSeekIcon(int position) {
        if (position > playerController.getCurrentPosition()) {
            seekIcon.setBackgroundResource(R.drawable.fast_forward);
        } else {
            seekIcon.setBackgroundResource(R.drawable.rewind);
        }
    }

    /**
     * Does not show when another activity is on top of the task or the host is finishing. The offX
     * and offY values have no effect on where it is placed.
     */
    public void show(int offX, int offY) {
        ActivityManager am = (ActivityManager) ((Activity) context)
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
        if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
            if (!runningTaskInfo.get(0).topActivity
                    .equals(((Activity) context).getComponentName())) {
                return;
            }
        }
        if (((Activity) context).isFinishing()) {
            return;
        }
        // For the definition prompt, the window wraps its content and the measured pixel width is
        // turned back into dp, so the centring maths below stays in dp.
        if (width == WindowManager.LayoutParams.MATCH_PARENT) {
            setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            width = DensityUtils.px2dip(context, measuredWidth);
        } else {
            setWidth(DensityUtils.dip2px(width));
        }
        setHeight(DensityUtils.dip2px(height));
        if (mode == "videoRateChange" || mode == "toastspeedchanged") {
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.video_type2_bj));
        } else if (mode == "double_click_pause"){
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_bg_pause));
        } else {
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.alert_bg_new));
        }

        int space = PlayerSettings.fullScreenWidth;
        int sp = PlayerSettings.fullScreenHeight;
        if (timeoutMillis == 7000 && !landscape) {
            space = PlayerSettings.screenWidth;
            sp = PlayerSettings.screenHeight;
        }

        // In portrait, the popup is centred in the top 35% of the screen and pushed down by
        // PlayerSettings.seekStep. With a screen height of 1920, the area is 672 px; a 90 dp popup
        // at density 3 (270 px) gets y = 336 − 135 + seekStep. Below Jelly Bean it is not shown.
        if (!landscape) {
            int areaWidth = PlayerSettings.screenWidth;
            int areaHeight = (int) (PlayerSettings.screenHeight * 0.35f);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                showAtLocation(
                        ((Activity) context).getWindow().getDecorView(),
                        Gravity.TOP | Gravity.LEFT,
                        areaWidth / 2 - DensityUtils.dip2px(width) / 2,
                        (areaHeight / 2 - DensityUtils.dip2px(height) / 2) + PlayerSettings.seekStep);
            } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT
                    && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                showAtLocation(((Activity) context).getWindow().getDecorView(),
                        Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                        (areaHeight / 2 - DensityUtils.dip2px(height) / 2) + PlayerSettings.seekStep);
            }
        } else {
            // From Android N, landscape placement uses explicit top-left offsets centred on the
            // full-screen size; earlier versions centre by gravity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                showAtLocation(
                        ((Activity) context).getWindow().getDecorView(),
                        Gravity.TOP | Gravity.LEFT,
                        space / 2 - DensityUtils.dip2px(width) / 2,
                        sp / 2 - DensityUtils.dip2px(height) / 2);
            } else {
                showAtLocation(
                        ((Activity) context).getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);
            }
        }

        update();
        // The double-tap pause hint uses a fixed 2 s, ignoring timeoutMillis.
        if(mode == "double_click_pause"){
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 2000);
        }else {
            scheduleDismiss();
        }
    }

    public void showDefault() {
        show(0, offset);
    }

    protected void dismissToast() {
        dismiss();
    }

    /**
     * Removing the pending message first makes a repeated show restart the timer instead of
     * closing early.
     */
    protected void scheduleDismiss() {
        handler.removeMessages(0);
        if (timeoutMillis != 0) {
            handler.sendEmptyMessageDelayed(0, timeoutMillis);
        } else {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onClick(View view){
        // Only the second definition-prompt text has this listener.
        int id = view.getId();
        if (id == R.id.pop_toast_video_rate_change_txt2){
            // Each definition lists which lower definitions it may drop to, checked in priority
            // order. For example, superDefinition drops only to hd or standardDefinition. If none is available,
            // no event is sent, but the popup still closes.
            int changeType = -1;
            if (playerData.getCurrentDefinition().equals("p1080Definition")) {
                if (playerData.isOriginalPictureAvailable()) {
                    changeType = 0;
                } else if (playerData.isSuperDefinitionAvailable()) {
                    changeType = 1;
                } else if (playerData.isHdAvailable()) {
                    changeType = 2;
                } else if (playerData.isStandardDefinitionAvailable()){
                    changeType = 3;
                }
            } else if (playerData.getCurrentDefinition().equals("originalpicture")) {
                if (playerData.isSuperDefinitionAvailable()) {
                    changeType = 1;
                } else if (playerData.isHdAvailable()) {
                    changeType = 2;
                } else if (playerData.isStandardDefinitionAvailable()){
                    changeType = 3;
                }
            } else if (playerData.getCurrentDefinition().equals("superDefinition")) {
                if (playerData.isHdAvailable()) {
                    changeType = 2;
                }else if (playerData.isStandardDefinitionAvailable()){
                    changeType = 3;
                }
            } else if (playerData.getCurrentDefinition().equals("hd")) {
                if (playerData.isStandardDefinitionAvailable()){
                    changeType = 3;
                }
            }
            // The chosen code (0 original, 1 super, 2 hd, 3 standard) is sent first, followed by
            // event 37.
            if (changeType != -1) {
                playbackManager.notifyEvent(changeType, null);
                playbackManager.notifyEvent(37, null);
            }
            dismissToast();
        }
    }
}
