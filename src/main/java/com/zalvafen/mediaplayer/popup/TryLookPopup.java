/*
 * Shows a preview-limit hint over the player, which after five seconds turns into a single action
 * button that calls a TrackNavigationListener. computeFlags packs three bit flags from the player
 * type, an auth flag and a length. updateText reads those flags to build the tip and button text
 * and writes looping, completed and muted state into AppState.PlayerState. showTip shows the popup
 * only while finished is false. showAtPosition puts up the tip view and posts message 0, whose
 * handling hides the tip and reveals the button, and onDismiss clears anything pending. The button
 * calls onNext in vip mode and onPrevious otherwise, so a callback must be set before it can be
 * tapped.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.callback.TrackNavigationListener;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.config.PlayerSettings;

public class TryLookPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private static final String TAG = "PreviewPopWindow";
    /**
     * Each flag is a separate power of two, so they can be set and cleared independently inside
     * flags.
     */
    public static final int FLAG_VIP = 2;
    public static final int FLAG_TIMED = 4;
    public static final int FLAG_SERIES = 8;

    // components
    private TextView tipText = null;
    private Button actionButton = null;
    private RelativeLayout rootLayout;


    /**
     * Written only by computeFlags. While it is 0, updateText takes the non-series and login
     * branches.
     */
    private int flags = 0;
    private int heightDp = 40;
    private boolean vipMode = false;
    /**
     * Set through setAuthorized and read only by showTip.
     */
    private boolean finished = false;
    private LayoutInflater inflater;
    private Context context;
    private MediaPlayer2 player;
    private TrackNavigationListener callback = null;
    private final int offset = 0;
    
    public boolean isFinished() {
        return finished;
    }

    public void setAuthorized(boolean finished) {
        this.finished = finished;
    }

    public void setCallback(TrackNavigationListener callback) {
        this.callback = callback;
    }

    public TryLookPopup(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        View popView = inflater.inflate(R.layout.pop_preview_hint, null);
        setupViews(popView);
        setContentView(popView);
    }

    private void setupViews(View popView) {
        this.setTouchable(true);
        this.setOnDismissListener(this);
        player = PlayerFactory.getPlayer(context);
        popView.setFocusableInTouchMode(true);
        tipText = (TextView) popView.findViewById(R.id.finish_tip);
        rootLayout = (RelativeLayout) popView.findViewById(R.id.rl_preview_parent);
        actionButton = (Button) popView.findViewById(R.id.finish_fuction);
        actionButton.setOnClickListener(this);
    }

    /**
     * Example: playerType 3, no auth, length 600, playback not started: 6, then |8 = 14, &~2 = 12,
     * &~4 = 8, leaving FLAG_SERIES alone. With playerType 1, auth and length 1500 the result is 6,
     * VIP plus TIMED.
     */
    public void computeFlags(int playerType, boolean hasFingerAuth, int length) {
        boolean isFree = playerType != 3;
        int tryFlags = FLAG_VIP | FLAG_TIMED;
        if (isFree) {
            tryFlags &= ~FLAG_SERIES;
        } else {
            tryFlags |= FLAG_SERIES;
        }
        if (!hasFingerAuth) {
            tryFlags &= ~FLAG_VIP;
        }
        // TIMED is kept when playback has started or the length is at least 1200, and cleared
        // otherwise.
        if (AppState.PlayerState.getInstance().hasStarted() || length >= 1200) {
            tryFlags |= FLAG_TIMED;
        } else {
            tryFlags &= ~FLAG_TIMED;
        }
        this.flags = tryFlags;
    }

    public void updateText() {
        AppState.PlayerState playerState = AppState.PlayerState.getInstance();

        String finishTip = "";
        String finishTitle = "";
        // The series branch turns looping on and adds no time text.
        if ((flags & FLAG_SERIES) != 0) {
            finishTip += context.getString(R.string.video_free_watch_series);
            playerState.setLooping(true);
        } else {
            playerState.setLooping(false);
            String tryTime;
            LogUtil.debug(TAG,"tryLookLength---->"+AppState.PlayerState.getInstance().getPosition());
            // After playback has started, the time shown is the current position formatted.
            // Otherwise a fixed label is chosen by the TIMED bit, and only these two branches set
            // the completed state.
            if(AppState.PlayerState.getInstance().hasStarted()){
                tryTime = TimeUtils.formatDuration(AppState.PlayerState.getInstance().getPosition());
            }
             else if ((FLAG_TIMED & flags)!=0) {
                 tryTime = "5分钟";
                 playerState.setCompleted(true);
            } else {
                 tryTime = "30秒";
                 playerState.setCompleted(false);
            }
            finishTip += context.getString(R.string.video_free_watch_time, tryTime);
        }
        
        // The VIP bit picks the wording and button text and sets vipMode, which later picks onNext
        // or onPrevious and is written as the muted state.
        if ((flags & FLAG_VIP) != 0) {
            finishTip += context.getString(R.string.video_free_watch_vip);
            finishTitle = context.getString(R.string.video_free_watch_buy_rightnow);
            vipMode = true;
        } else {
            finishTip += context.getString(R.string.video_free_watch_login);
            finishTitle = context.getString(R.string.video_free_watch_login_rightnow);
            vipMode = false;
        }
        actionButton.setText(finishTitle);
        playerState.setMuted(vipMode);
        // Both branches show the same text; the SpannableString carries no spans here.
        if (vipMode) {
            SpannableString styledText = new SpannableString(finishTip);
            tipText.setText(styledText);
        } else {
            tipText.setText(finishTip);
        }

    }


    /**
     * Once authorized (or finished), the hint is not shown again until setAuthorized(false) is called.
     */
    public void showTip() {
        // This is the only place finished is checked; calling showAtPosition directly ignores it.
        if (!finished) {
            showAtPosition(0, 0);
        }
    }

    /**
     * true shows the tip on the preview background and hides the button; false hides the tip,
     * clears the background and shows the button.
     */
    private void updateVisibility(boolean showHint) {
        if (showHint) {
            tipText.setVisibility(View.VISIBLE);
            rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_trylook_preview));
            actionButton.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.GONE);
            rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    public void showAtPosition(int horizontal, int vertical) {
        // Every show starts again in tip mode, even if the previous one had switched to the
        // button.
        updateVisibility(true);

        int h = DensityUtils.dip2px(heightDp);
        setHeight(h);
        int xoffset = DensityUtils.dip2px(horizontal);
        int yoffset = DensityUtils.dip2px(vertical);
        
        Resources res = context.getResources();
        this.setBackgroundDrawable(res.getDrawable(R.drawable.transparent_background));
        
        
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Portrait placement matches LoginHintPopup: with player height 600, h 120 and all offsets
        // 0, y is 480.
        if (dm.widthPixels < dm.heightPixels) {
            setWidth(PlayerSettings.screenWidth);
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP, xoffset,
                    player.getPlayerHeight() + PlayerSettings.seekStep + VideoPlayerFragment.pendingSpeed - h + yoffset);
        } else {
            setWidth(PlayerSettings.screenHeight);
            // With Gravity.BOTTOM, yoffset is measured upward from the bottom edge.
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, xoffset, yoffset);
        }

        // Nothing is removed before posting, so repeated shows can leave several messages pending.
        // Message 0 only switches the view; the popup stays open until something dismisses it.
        hideHandler.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.finish_fuction:
            if (vipMode) {
                callback.onNext();
            } else {
                callback.onPrevious();
            }
            break;
        }
    }

    protected void hidePopup() {
        this.dismiss();
    }

    /**
     * Message 0 switches to the button view; this handler never calls hidePopup.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                updateVisibility(false);
                break;
            default:
                break;
            }
        };
    };

    @Override
    public void onDismiss() {
        // Clearing on dismiss keeps a pending switch from changing the views of a closed popup.
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
    }
}
