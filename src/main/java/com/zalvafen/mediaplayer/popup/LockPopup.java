/*
 * Shows a small screen-lock button at the left of the player whose icon follows PlayData's
 * screen-lock flag. Building the popup inflates the layout, starts a favorite-status check for the
 * current channel with this popup as the callback, picks a width ratio from the loop flag and sets
 * the icon. A tap on the icon passes event 11 with no data to PlayerController; the popup does not
 * redraw the icon itself, so updateLockIcon has to be called after the lock state changes. showAt
 * places the popup only while its Activity is on top and not finishing.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.favorite.FavoriteServiceImpl;
import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.R;
import com.zalvafen.video.utils.DensityUtils;

import java.util.List;

/**
 * 视频播放锁屏
 */
public class LockPopup extends PopupWindow implements View.OnClickListener, FavoriteCallback {

    public static final String TAG = "com.zalvafen.mediaplayer.e.g";

    /**
     * Shared play state: its screen-lock and loop flags decide the icon and width ratio, and its
     * channel id is the one checked.
     */
    private PlayData settings;

    private PlayerController playbackControl;
    private LayoutInflater inflater;

    private final float marginRatio = 0.1f;

    private FavoriteServiceImpl lockRequester;

    private View container;
    private Context context;
    private ImageView lockIcon;
    private float widthRatio = 0.55f;

    /**
     * c must be an Activity context, since showAt casts it to Activity.
     */
    public LockPopup(Context c) {
        super(c);

        playbackControl = PlayerController.getInstance();

        settings = PlayData.getInstance();

        context = c;
        inflater = LayoutInflater.from(c);

        View view = inflater.inflate(R.layout.popupwin_left, null);

        initViews(view);

        setupLockIcon();

        setContentView(view);
    }

    private void initViews(View view) {
        setTouchable(true);
        view.setFocusableInTouchMode(true);

        container = view.findViewById(R.id.screen_lock_container);

        lockIcon = (ImageView) view.findViewById(R.id.screen_lock_txt);

        // Runs before setupLockIcon, so the check starts before the icon is set; its result comes
        // back through the three FavoriteCallback methods.
        requestLockState();

    }

    private void requestLockState() {

        if(lockRequester == null){
            lockRequester = new FavoriteServiceImpl();
        }

        String contentId = settings.getChannelId();

        lockRequester.checkFavoriteWithNetwork(contentId,this);
    }

    private void setupLockIcon() {
        // Loop playback lowers widthRatio from 0.55 to 0.15.
        if (settings.isLoopFlag()) {
            widthRatio = 0.15f;
        }

        lockIcon.setOnClickListener(this);

        updateLockIcon();
    }

    public void updateLockIcon() {
        // The icon follows the screen lock: lock_on while locked and un_lock otherwise.
        if (settings.isScreenLocked()) {
            lockIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.lock_on));
        } else {
            lockIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.un_lock));
        }
    }

    public void showAt(int x, int y ) {
        // check whether the Activity is running now
        ActivityManager am = (ActivityManager) ( (Activity) context).getSystemService( Context.ACTIVITY_SERVICE );
        // get the info from the currently running task
        List< ActivityManager.RunningTaskInfo > statusList = am.getRunningTasks( 1 );
        if(statusList != null && statusList.size() > 0
                && !statusList.get(0).topActivity.equals(((Activity) context).getComponentName())) {
            return;
        }
        if (((Activity) context).isFinishing())
            return;

        // x and y arrive in dp and are converted to pixels here; x then gets a further 16 px when
        // shown.
        x = DensityUtils.dip2px(x);
        y = DensityUtils.dip2px(y);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));

        // From Android N on, y is ignored and the popup is centred by hand from
        // PlayerSettings.fullScreenHeight and the content's measured height. For example, with 1080 and
        // 200 the top is 440. Older versions use CENTER_VERTICAL with y as an offset.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            showAtLocation( ( (Activity) context).getWindow().getDecorView(), Gravity.LEFT|Gravity.TOP, x + 16, (PlayerSettings.fullScreenHeight - getContentView().getMeasuredHeight())/2);
        }else{
            showAtLocation( ( (Activity) context).getWindow().getDecorView(), Gravity.LEFT|Gravity.CENTER_VERTICAL, x + 16, y);
        }

        // Applies the size and background settings to the popup that is now showing.
        update();
    }

    /**
     * Places the popup with no extra offset, which puts it 16 px from the left edge.
     */
    public void show() {

        showAt(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen_lock_txt:
                playbackControl.notifyEvent(11, null);
                break;
        }

    }

    /**
     * All three favorite-check callbacks take no action, so the check's result does not change the
     * popup.
     */
    @Override
    public void onFavorited() {

    }

    @Override
    public void onNotFavorited() {

    }

    @Override
    public void onError(String message) {

    }
}
