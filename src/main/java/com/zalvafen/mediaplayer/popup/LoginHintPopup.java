/*
 * Shows a one-line login prompt with a button, either along the bottom of the player in portrait
 * or above the full-screen bottom in landscape, and opens the login screen when tapped. updateText
 * fills the tip and button text from string resources; nothing else here sets them. showAtPosition
 * adds a resumed check to the foreground and finishing checks before sizing and placing the
 * window. showTimed and showAutoDismiss show the popup and then post MSG_DISMISS to
 * dismissHandler, and release clears whatever is still pending. getPopupTimeRecord creates its
 * record on first use and keeps it for the popup's life.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.beans.PopupWindowInteractionBean;
import com.zalvafen.video.R;
import com.zalvafen.video.callback.TrackNavigationListener;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.config.PlayerSettings;

import java.util.List;

/**
 * 登录提示
 */
public class LoginHintPopup extends PopupWindow implements View.OnClickListener {
    public static final int MSG_DISMISS = 101;
    /**
     * Request code passed to startActivityForResult only when the host is a LiveInteractActivity.
     */
    private static final int REQUEST_LOGIN = 1600;
    private static final int AUTO_DISMISS_MS = 5000;
    // components
    private TextView tipText = null;
    private Button loginButton = null;
    /**
     * Height in dp; converted to pixels on every show.
     */
    private int heightDp = 40;
    private MediaPlayer2 player;
    /**
     * The isShowing check makes a late MSG_DISMISS harmless after the popup was already closed by
     * other means.
     */
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DISMISS) {
                if (isShowing()) {
                    dismiss();
                }
            }
        }
    };

    private LayoutInflater inflater;
    private Context context;
    private PopupWindowInteractionBean.InteractionBeanInFo popupTimeRecord;

    public LoginHintPopup(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        View popView = inflater.inflate(R.layout.pop_preview_hint, null);
        setupViews(popView);
        setContentView(popView);
    }

    private void setupViews(View popView) {
        this.setTouchable(true);
        // Used only for getPlayerHeight in the portrait placement.
        player = PlayerFactory.getPlayer(context);
        popView.setFocusableInTouchMode(true);
        tipText = (TextView) popView.findViewById(R.id.finish_tip);
        loginButton = (Button) popView.findViewById(R.id.finish_fuction);
        tipText.setTextSize(14);
        loginButton.setBackgroundResource(R.drawable.tourist_play_btn_bg);
        loginButton.setTextColor(Color.WHITE);
        loginButton.setOnClickListener(this);
    }

    public void updateText() {
        String tipString = context.getResources().getString(R.string.login_interaction);
        loginButton.setText(context.getString(R.string.video_watch_login));
        tipText.setText(tipString);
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
        // Context must also be a BaseActivity; while it is not resumed the popup is not shown.
        if (!((BaseActivity)context).isResumed()) {
            return;
        }

        int h = DensityUtils.dip2px(heightDp);
        setHeight(h);
        int xoffset = DensityUtils.dip2px(horizontal);
        int yoffset = DensityUtils.dip2px(vertical);
        Resources res = context.getResources();
        this.setBackgroundDrawable(res.getDrawable(R.drawable.video_type1_bj));

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Orientation is judged from the default display's pixel size: narrower than tall counts
        // as portrait.
        if (dm.widthPixels < dm.heightPixels) {
            setWidth(PlayerSettings.screenWidth);
            // Example: player height 600, h 120 and seekStep, pendingSpeed and yoffset all 0 give
            // y = 480, so the popup's bottom edge meets the player's bottom edge.
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP, xoffset,
                    player.getPlayerHeight() + PlayerSettings.seekStep + VideoPlayerFragment.pendingSpeed - h + yoffset);
        } else {
            setWidth(PlayerSettings.screenHeight);
            // In landscape the popup is placed h pixels above PlayerSettings.fullScreenHeight, and
            // yoffset moves it up rather than down.
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, xoffset, PlayerSettings.fullScreenHeight - h - yoffset);
        }

        // If the popup was already showing, showAtLocation returns without moving it; update then
        // applies the new size and background to the existing window.
        update();
    }
    /**
     * delayed is in milliseconds. Each call posts another message, so several can be pending and
     * the earliest one dismisses.
     */
    public void showTimed(int delayed) {
        showAtPosition(0, 0);
        dismissHandler.sendEmptyMessageDelayed(MSG_DISMISS, delayed);
    }
    
    public void showAutoDismiss() {
        showAtPosition(0, 0);
        // Posts only when none is pending, so repeated calls do not extend the five-second window
        // already running.
        if (!dismissHandler.hasMessages(MSG_DISMISS)) {
            dismissHandler.sendEmptyMessageDelayed(MSG_DISMISS, AUTO_DISMISS_MS);
        }
    }

    /** Drops a pending timed dismissal, for a popup closed for good. */
    public void release() {
        // A null token matches every message and callback on this handler.
        dismissHandler.removeCallbacksAndMessages(null);
    }

    /** When the user closed this hint, kept like an interaction's close time. */
    public PopupWindowInteractionBean.InteractionBeanInFo getPopupTimeRecord() {
        // Created on first call; later calls return the same instance.
        if (popupTimeRecord == null) {
            popupTimeRecord = new PopupWindowInteractionBean.InteractionBeanInFo();
        }
        return popupTimeRecord;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the login screen starts. From LiveInteractActivity the
        // login is started for a result with an extra naming that activity; any other host uses a
        // plain startActivity.
        if (context != null) {
            dismiss();
            if (context instanceof LiveInteractActivity) {
                Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                intent.putExtra(TrackNavigationListener.class.getSimpleName(), LiveInteractActivity.class.getSimpleName());
                ((LiveInteractActivity) context).startActivityForResult(intent, REQUEST_LOGIN);
            } else {
                context.startActivity(new Intent(context, LoginAndRegisterActivity.class));
            }
        }

    }
}
