/*
 * Shows a small play/pause button over the middle of the video player and passes its taps and the
 * player's play state to the SharePopupManager singleton as numbered messages. The constructor
 * inflates the layout and binds the button. showAtPosition checks that the activity is in front
 * and not finishing, sizes the popup and places it from the player height and bar heights. Only
 * after that does it register itself as the player's definition listener, so icon updates start
 * with the first show. onPlayStateChanged swaps the icon and sends 24 while playing or 23
 * otherwise. Dismissing while paused also sends 23.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalvafen.video.R;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.config.PlayerSettings;

import java.util.List;

public class CenterPlayPausePopup extends PopupWindow implements View.OnClickListener, MediaPlayer2.DefinitionListener {
    public static final String TAG = "com.zalvafen.mediaplayer.e.v";
    private final int popupWidth;
    private final int popupHeight;
    private final int defaultOffset;

    // components
    private ImageView playPauseButton;

    private LayoutInflater inflater;
    private Context context;
    private MediaPlayer2 player;
    /**
     * Shared singleton; every message this popup sends and both bar heights used for placement go
     * through it.
     */
    private SharePopupManager commandSender;

    /**
     * Chooses between the two vertical placements in showAtPosition; starts false and changes only
     * through setFullScreen.
     */
    private boolean fullScreen;

    public CenterPlayPausePopup(Context context) {
        super(context);
        // Width and height are in dp and are converted to pixels with DensityUtils.dip2px only when
        // the popup is shown.
        popupWidth = 80;
        popupHeight = 80;
        defaultOffset = 0;
        commandSender = SharePopupManager.getInstance();
        fullScreen = false;
        this.context = context;
        player = PlayerFactory.getPlayer(context);
        inflater = LayoutInflater.from(context);
        View popView = inflater.inflate(R.layout.popupwin_center, null);
        setupViews(popView);
        bindClickListeners();
        setContentView(popView);
    }

    private void setupViews(View popView) {
        this.setTouchable(true);
        popView.setFocusableInTouchMode(true);
        playPauseButton = (ImageView) popView.findViewById(R.id.center_pop_play_pause);

        // A dismissal while the player is paused sends message 23, the same message the paused
        // branch of updatePlayPauseIcon sends.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!player.isPlaying()) {
                    commandSender.sendMessage(23, null);
                }
            }
        });
    }

    private void bindClickListeners() {
        playPauseButton.setOnClickListener(this);
    }

    /**
     * Runs at the end of every successful show, so the listener is set again each time; before the
     * first show no state changes reach this popup.
     */
    private void registerListener() {
        player.setDefinitionListener(this);
    }

    @Override
    public void onPlayStateChanged() {
        updatePlayPauseIcon();
    }

    private void updatePlayPauseIcon() {
        // A disabled button keeps its current icon and sends no message.
        if (!playPauseButton.isEnabled()) {
            return;
        }
        if (player.isPlaying()) {
            playPauseButton.setBackgroundResource(R.drawable.video_btn_pause_selector);
            commandSender.sendMessage(24, null);
        } else {
            playPauseButton.setBackgroundResource(R.drawable.video_btn_play_selector);
            commandSender.sendMessage(23, null);
        }
    }

    public void showAtPosition(int horizontal, int vertical) {
        // Context must be an Activity for these casts. Only the top task is queried; if its top
        // activity is another component nothing is shown, and a null or empty list skips the
        // check.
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
        int h = DensityUtils.dip2px(popupHeight);
        int width = DensityUtils.dip2px(popupWidth);
        setWidth(width);
        setHeight(h);
        int controlBarHeight = commandSender.getControlBarHeight();
        int titleBarHeight = commandSender.getTitleBarHeight();
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
        // In full screen the popup is centred vertically in the player height. Outside full
        // screen, the control bar and title bar heights also adjust the centre before the y
        // offset is added.
        if (fullScreen) {
            // Example: player height 600 and h 240 give (600 - 240) / 2 = 180, plus
            // PlayerSettings.seekStep; x is measured from the horizontal centre.
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                    xoffset, (player.getPlayerHeight() - h) / 2 + PlayerSettings.seekStep);
        } else {
            // Example: player height 600, h 240, control bar 100, title bar 40 and
            // pendingOrientation 0 give (600 - 240 - 100 + 40 + 0) / 2 = 150, then pendingSpeed,
            // seekStep and yoffset are added.
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                    xoffset, (player.getPlayerHeight() - h - controlBarHeight + titleBarHeight + VideoPlayerFragment.pendingOrientation) / 2
                            + VideoPlayerFragment.pendingSpeed + PlayerSettings.seekStep + yoffset);
        }
        registerListener();
    }

    public void show() {
        showAtPosition(defaultOffset, 0);
    }

    protected void hidePopup() {
        this.dismiss();
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built the popup; message 0
     * dismisses.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                hidePopup();
                break;
            default:
                break;
            }
        };
    };

    /**
     * Removing the pending 0 first makes repeated calls restart the three-second countdown instead
     * of stacking dismissals.
     */
    protected void resetHideTimer() {
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, 3000);
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void onClick(View v) {
        LogUtil.debug(TAG, "onClick ");
        switch (v.getId()) {
        case R.id.center_pop_play_pause:
            // The tap only sends message 6; the icon changes later, when the player reports
            // through onPlayStateChanged.
            commandSender.sendMessage(6, null);
            break;
        }
    }
}
