/*
 * Shows a share popup for paused playback with six share buttons and a close button, laid out in
 * one of two modes chosen by centered. showAt() checks that the activity is on top and not
 * finishing, and that the mode matches the detail activity's full-screen state. It then sizes the
 * window with updateSize() and positions it. onClick builds the share arguments from playInfo,
 * which must be set through setPlayInfo() before any button is clicked, because it is read before
 * the switch, even for close.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.beans.SharePlayInfoClickPrams;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.utils.ShareHelper;

import java.util.List;

public class SharePausePopup extends PopupWindow implements View.OnClickListener {
    public static final String TAG = PlayerToastPopup.class.getName();
    private Context context;
    private LayoutInflater inflater;
    private ImageView closeButton;
    private ShareHelper shareHelper;
    private TextView weixinText, weixinFriendText, yixinText, yixinFriendText, qqText, weiboText;
    private HorizontalScrollView scrollView;
    /**
     * Starting values only; updateSize() overwrites both each time showAt() runs.
     */
    private int popupWidth = 400;
    private int popupHeight = 200;
    private SharePlayInfoClickPrams playInfo;
    /**
     * True selects the full-screen layout, centered on the whole screen. False selects the band at
     * the top of the screen.
     */
    private boolean centered = true;

    public SharePausePopup(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popupwindow_shareforpause_layout, null);
        bindViews(view);
        setContentView(view);
    }

    public void setPlayInfo(SharePlayInfoClickPrams playInfo) {
        this.playInfo = playInfo;
    }

    /*设置弹出窗是否居中*/
    public void setCentered(boolean centered) {
        // Takes effect at the next showAt(), which also uses it to decide whether to show at all.
        this.centered = centered;
    }

    /**
     * 绑定界面元素
     *
     * @param view
     */
    private void bindViews(View view) {
        // 关闭按钮
        closeButton = (ImageView) view.findViewById(R.id.btn_shareforpause_close);
        // 分享按钮
        weixinText = (TextView) view.findViewById(R.id.tv_weixin);
        weixinFriendText = (TextView) view.findViewById(R.id.tv_weixin_friend);
        yixinText = (TextView) view.findViewById(R.id.tv_yixin);
        yixinFriendText = (TextView) view.findViewById(R.id.tv_yixin_friend);
        weiboText = (TextView) view.findViewById(R.id.tv_weibo_share);
        qqText = (TextView) view.findViewById(R.id.tv_share_qq);
        weixinText.setOnClickListener(this);
        weixinFriendText.setOnClickListener(this);
        yixinText.setOnClickListener(this);
        yixinFriendText.setOnClickListener(this);
        weiboText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        qqText.setOnClickListener(this);
    }

    /**
     * Centered uses 70% of fullScreenWidth by half of fullScreenHeight; otherwise 80% of screenWidth by 3/5 of
     * 35% of screenHeight. Example: screenHeight 1000 gives 350 * 3/5 = 210.
     */
    public void updateSize() {
        if (centered) {
            popupWidth = PlayerSettings.fullScreenWidth * 7 / 10;
            popupHeight = (PlayerSettings.fullScreenHeight * 1) / 2;
        } else {
            popupWidth = ((PlayerSettings.screenWidth * 4) / 5);
            popupHeight = (int) ((PlayerSettings.screenHeight * 0.35f * 3) / 5);
        }
    }

    /**
     * 显示弹框
     *
     * @param x
     * @param y
     */
    public void showAt(int x, int y) {
        // Returns silently when another activity is on top or this one is finishing. context must
        // be an Activity.
        ActivityManager manager = (ActivityManager) ((Activity) context).getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
        if (list != null && list.size() > 0 && !list.get(0).topActivity.equals
                (((Activity) context).getComponentName())) {
            return;
        }
        if (((Activity) context).isFinishing()) {
            return;
        }
        /*如果处于全屏需要多一层判断*/
        if (context instanceof VideoDetailNewActivity) {
            // In VideoDetailNewActivity the centered popup appears only in full screen and the
            // other mode only outside it. A mismatch shows nothing.
            if (centered != ((VideoDetailNewActivity) context).isFullScreen) {
                return;
            }
        }
        updateSize();
        setWidth(popupWidth);
        setHeight(popupHeight);
        // 设置空白背景
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
        if (centered) {
            int cx = PlayerSettings.fullScreenWidth;
            int cy = PlayerSettings.fullScreenHeight;
            // From API 24 the top-left offset is computed. For example, a 1920x1080 screen and a
            // 1344x540 popup give x = 960 - 672 = 288 and y = 540 - 270 = 270. Older versions use
            // Gravity.CENTER with no offset.
            if (Build.VERSION.SDK_INT >= 24) {
                showAtLocation(
                        ((Activity) context).getWindow().getDecorView(),
                        Gravity.TOP | Gravity.LEFT,
                        cx / 2 - popupWidth / 2,
                        cy / 2 - popupHeight / 2);
            } else {
                showAtLocation(
                        ((Activity) context).getWindow().getDecorView(),
                        Gravity.CENTER,
                        0,
                        0);
            }
        } else {
            // Centers the popup in the top 35% of the screen. For example, 1080x1920 gives cy =
            // 672, a popup of 864x403, x = 540 - 432 = 108 and y = 336 - 201 = 135, plus the
            // status bar height.
            int cx = PlayerSettings.screenWidth;
            int cy = (int) (PlayerSettings.screenHeight * 0.35f);
            showAtLocation(
                    ((Activity) context).getWindow().getDecorView(),
                    Gravity.TOP | Gravity.LEFT,
                    cx / 2 - popupWidth / 2,
                    // 状态栏高度偏移
                    cy / 2 - popupHeight / 2 + getStatusBarHeight());
        }
        // Reapplies the current width and height to the window just shown.
        update();
    }


    @Override
    public void onClick(View v) {
        if (shareHelper == null) {
            shareHelper = ShareHelper.getInstance((Activity) context);
        }
        // The title is filled in only when the share play type is "1", otherwise it is empty. The
        // fourth and fifth slots are null, and the last slot carries AppConfig.sharePlayInfoKey.
        // The order must match what shareWithWindow expects.
        String[] strings = {
                playInfo.getSharePlayType().equals("1") ? playInfo.getShareTitle() : "",
                playInfo.getShareContent(),
                playInfo.getShareConver(),
                null, null,
                AppConfig.sharePlayInfoKey};
        String url = playInfo.getShareUrl();
        switch (v.getId()) {
            case R.id.tv_weixin:
                // 分享
                shareHelper.shareWithWindow(url, 1, this, strings);
                AppConfig.shareChannel = "1";
                break;
            case R.id.tv_weixin_friend:
                shareHelper.shareWithWindow(url, 2, this, strings);
                AppConfig.shareChannel = "2";
                break;
            case R.id.tv_yixin:

                shareHelper.shareWithWindow(url, 3, this, strings);
                AppConfig.shareChannel = "3";
                break;
            case R.id.tv_yixin_friend:
                shareHelper.shareWithWindow(url, 4, this, strings);
                AppConfig.shareChannel = "4";
                break;
            case R.id.tv_share_qq:
                shareHelper.shareWithWindow(url, 5, this, strings);
                AppConfig.shareChannel = "5";
                break;
            case R.id.tv_weibo_share:
                shareHelper.shareWithWindow(url, 6, this, strings);
                AppConfig.shareChannel = "6";
                break;
            case R.id.btn_shareforpause_close:
                dismiss();
                break;
        }
    }

    /**
     * Looks up the status_bar_height id in com.android.internal.R$dimen by reflection and converts
     * it to pixels. Any exception is printed and gives 0, so the top-band popup is then placed
     * with no status bar offset.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> identifier = Class.forName("com.android.internal.R$dimen");
            Object object = identifier.newInstance();
            int resourceId = (Integer) identifier.getField("status_bar_height").get(object);
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
