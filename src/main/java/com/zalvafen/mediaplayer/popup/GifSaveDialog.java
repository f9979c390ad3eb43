/*
 * Shows a full-screen popup that times a GIF recording and then offers the saved GIF for sharing.
 * show() starts a Handler loop that adds stepMs to progress on each tick and moves the bar. When
 * progress reaches totalDuration, showSaved() has gifCreator save the file, pauses the player if
 * it is still playing and switches to a waiting result view. showResult() later swaps in the
 * finished file. pausedByGif and the static VideoPlayerFragment.autoPaused flag record whether
 * this popup paused playback, so back, cancel and dismiss can restore it.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.mediaplayer.gif.GifCreator;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.FileUtils2;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifSaveDialog extends PopupWindow implements View.OnClickListener {
    public static final String TAG = "com.zalvafen.mediaplayer.e.n";
    private Context context;

    // 进度（毫秒）
    private int progress = 0;
    // 录制总时长（毫秒）
    private int totalDuration = 3000;
    /**
     * Both the timer interval and the amount added to progress per tick, so a run of 3000 ms takes
     * 30 ticks.
     */
    private int stepMs = 100;
    private LayoutInflater inflater;
    private ProgressBar progressBar;
    private RelativeLayout rootLayout;
    private RelativeLayout resultLayout;
    private GifImageView gifImage;
    private TextView progressAlarmText, finishAlarmText, yixinText, yixinFriendText, weiboText, qqText,
            weixinText, weixinFriendText, cancelText;
    private View progressView;
    private View shareView;
    /**
     * Told to save in showSaved() and set to stopped when the popup is dismissed.
     */
    private GifCreator gifCreator;
    // 是否结束
    private boolean finished = false;
    private MediaPlayer2 player;
    /**
     * True only while playback is paused by showSaved(). Back and cancel resume the player only
     * when this is set.
     */
    private boolean pausedByGif = false;
    private ShareHelper shareHelper;
    /**
     * Empty until showResult() gets a file; the share buttons pass it as it stands.
     */
    private String savedPath = "";
    /**
     * Receives onPressUp() from the tick handler when the activity is no longer resumed during
     * recording.
     */
    private CapturePopup capturePopup;
    // 等待结果
    private boolean resultPending = false;

    /**
     * Inflates the progress layout and binds every view before it becomes the content view.
     * bindViews() also fetches the player.
     */
    public GifSaveDialog(Context context, GifCreator gifCreator, CapturePopup capturePopup) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.gifCreator = gifCreator;
        this.capturePopup = capturePopup;
        /*创建view*/
        View view = inflater.inflate(R.layout.pop_savegif_progress, null);
        bindViews(view);
        setContentView(view);
    }

    public void showSaved() {
        // progress is 0 before any tick and after a previous call zeroed it, so a repeated call in
        // the same run saves nothing.
        if (progress <= 0) {
            return;
        }
        // 保存文件
        File file = new File(FileUtils2.getSaveDir(), "GSY-Z-" + System.currentTimeMillis() +
                ".gif");
        gifCreator.saveGif(file);
        // 已经结束
        finished = true;
        // 进度归零
        progress = 0;
        // 视频仍在播放时暂停，并由本弹框接管状态
        if (!VideoPlayerFragment.autoPaused || player.isPlaying()) {
            pausedByGif = true;
            player.pause();
            VideoPlayerFragment.autoPaused = true;
        }
        // 移除进度消息
        handler.removeMessages(1000);
        // The bar is forced to full whatever time has actually elapsed.
        progressBar.setProgress(progressBar.getMax());
        setAlarmIcon(R.drawable.icon_savegif_finish);
        progressAlarmText.setText(context.getString(R.string.savegif_finish));
        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_color));
        rootLayout.setBackground(context.getResources().getDrawable(R.drawable.video_type1_bj));
        cancelText.setVisibility(View.VISIBLE);
        finishAlarmText.setVisibility(View.VISIBLE);
        gifImage.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.VISIBLE);
        // 默认显示加载
        showResult(null);
    }

    /**
     * 显示结果，null则显示等待
     */
    public void showResult(File gif) {
        LogUtil.debug("PhonePopupwindowSaveGifProgress", "showResult");
        try {
            if (gif != null) {
                // 保存路径
                savedPath = gif.getAbsolutePath();
                LogUtil.debug("PhonePopupwindowSaveGifProgress", "showResult:" + savedPath);
                progressView.setVisibility(View.GONE);
                GifDrawable drawable = new GifDrawable(gif);
                gifImage.setImageDrawable(drawable);
                finishAlarmText.setText(context.getString(R.string.savegif_finish_alarm));
                resultPending = false;
            } else {
                progressView.setVisibility(View.VISIBLE);
                finishAlarmText.setText(context.getString(R.string.savegif_wait));
                resultPending = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置提示图标
     *
     * @param resId
     */
    private void setAlarmIcon(int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // setCompoundDrawables draws the drawable within its own bounds, unlike the
        // WithIntrinsicBounds variant. Without these bounds the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        progressAlarmText.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 绑定界面元素
     *
     * @param view
     */
    private void bindViews(View view) {
        // 可获得焦点
        setTouchable(true);
        // A focusable popup takes key events, so the back key reaches the content view's key
        // listener instead of the activity.
        setFocusable(true);
        setOutsideTouchable(true);
        view.setFocusableInTouchMode(true);
        // 进度条
        progressBar = (ProgressBar) view.findViewById(R.id.pb_save_gif);
        progressAlarmText = (TextView) view.findViewById(R.id.tv_savegif_progress_alarm);
        cancelText = (TextView) view.findViewById(R.id.tv_sharegif_cancel);
        finishAlarmText = (TextView) view.findViewById(R.id.tv_savegif_finish_alarm);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_savegif_parent);
        resultLayout = (RelativeLayout) view.findViewById(R.id.rl_view_showresult);
        gifImage = (GifImageView) view.findViewById(R.id.gimg_savegif_show);
        // 进度
        progressView = view.findViewById(R.id.progressbar);
        shareView = view.findViewById(R.id.sc_savegif_share);
        // Both the spinner and the GIF preview get half the full-screen size.
        scaleToHalf(progressView);
        scaleToHalf(gifImage);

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
        qqText.setOnClickListener(this);

        // Back resumes the player only if this popup paused it, then dismisses. The back key is
        // consumed; other keys are left to default handling.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtil.debug("onKey", "onKey:" + keyCode);
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (pausedByGif) {
                        VideoPlayerFragment.autoPaused = false;
                        player.resume();
                        pausedByGif = false;
                    }
                    // 回到原来状态
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // 回到原来状态
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                finished = true;
                if (pausedByGif) {
                    VideoPlayerFragment.autoPaused = false;
                    pausedByGif = false;
                }
                // Stops the creator and drops every queued tick, so no tick or showSaved() runs
                // after the window is gone.
                gifCreator.setStopped(true);
                handler.removeCallbacksAndMessages(null);
            }
        });
        // 取消
        cancelText.setOnClickListener(this);
        player = PlayerFactory.getPlayer(context);

    }

    /**
     * 缩放为一半尺寸
     */
    private void scaleToHalf(View view) {
        // Width and height come from PlayerSettings.fullScreenWidth and fullScreenHeight halved. For example,
        // a value of 1080 gives 540.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = PlayerSettings.fullScreenWidth/2;
        layoutParams.height = PlayerSettings.fullScreenHeight/2;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 显示并开始计时
     */
    public void show() {
        // 仅在Activity最上层才显示
        ActivityManager manager = (ActivityManager) ((Activity) context).getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
        if (list != null && list.size() > 0 && !list.get(0).topActivity.equals
                (((Activity) context).getComponentName())) {
            return;
        }
        if (((Activity) context).isFinishing()) {
            return;
        }
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        // Fills the window below the status bar by offsetting from the top by its height.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP, 0, CommonUtils.getStatusBarHeight());
        // Starts the tick loop. Each later tick schedules the next one only while finished is
        // false.
        handler.sendEmptyMessageDelayed(1000, stepMs);
    }

    /**
     * 重置状态
     */
    public void reset() {
        // 设置初始值
        finished = false;
        progress = 0;
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_color_red));
        progressAlarmText.setText(context.getString(R.string.savegif_alarm_one));
        setAlarmIcon(R.drawable.icon_savegif_alarm);
        // 显示加载
        showResult(null);
        rootLayout.setBackground(context.getResources().getDrawable(R.drawable.transparent));
        cancelText.setVisibility(View.GONE);
        finishAlarmText.setVisibility(View.GONE);
        gifImage.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        shareView.setVisibility(View.GONE);
    }

    /**
     * Each tick adds stepMs. At exactly 1000 ms (the 10th tick) the bar colour and hint switch to
     * the second stage. Bar value is progress * max / totalDuration; with a max of 100, 1500 ms
     * gives 50. At 3000, progress is no longer below totalDuration, so showSaved() runs and no
     * tick is rescheduled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                progress += stepMs;
                if (progress < totalDuration) {
                    if (progress == 1000) {
                        // 更换颜色
                        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_color));
                        setAlarmIcon(R.drawable.icon_savegif_alarm_two);
                        progressAlarmText.setText(context.getString(R.string.savegif_alarm_two));
                    }
                    // 设置进度占比：progress * 最大值 / 总时长
                    progressBar.setProgress((progress * progressBar.getMax()) / totalDuration);
                    // context must be a BaseActivity. While it is not resumed, every tick sends
                    // capturePopup an onPressUp with the current time.
                    if (!((BaseActivity) context).isResumed()) {
                        // 不在前台时触发抬起
                        capturePopup.onPressUp(System.currentTimeMillis());
                    }
                    // 未结束时继续计时
                    if (!finished) {
                        handler.sendEmptyMessageDelayed(1000, stepMs);
                    }
                } else {
                    // 显示制作结果
                    showSaved();
                }
            }
        }
    };

    /**
     * ShareHelper is fetched on the first click. Buttons map to channel numbers 1 to 6, which are
     * passed to the helper and stored in AppConfig.shareChannel. Only tv_weixin and tv_share_qq
     * check resultPending and show the wait toast; the other four share savedPath as it stands.
     */
    @Override
    public void onClick(View v) {
        if (shareHelper == null) {
            shareHelper = ShareHelper.getInstance((Activity) context);
        }
        switch (v.getId()) {
            case R.id.tv_weixin:
                if (!resultPending) {
                    // 分享
                    shareHelper.shareViaOption(savedPath, 1, this);
                    AppConfig.shareChannel = "1";
                } else {
                    ToastUtils.showResId(context, R.string.savegif_wait_alarm);
                }
                break;
            case R.id.tv_weixin_friend:
                shareHelper.shareViaOption(savedPath, 2, this);
                AppConfig.shareChannel = "2";
                break;
            case R.id.tv_yixin:
                shareHelper.shareViaOption(savedPath, 3, this);
                AppConfig.shareChannel = "3";
                break;
            case R.id.tv_yixin_friend:
                shareHelper.shareViaOption(savedPath, 4, this);
                AppConfig.shareChannel = "4";
                break;
            case R.id.tv_share_qq:
                if (!resultPending) {
                    shareHelper.shareViaOption(savedPath, 5, this);
                    AppConfig.shareChannel = "5";
                } else {
                    ToastUtils.showResId(context, R.string.savegif_wait_alarm);
                }
                break;
            case R.id.tv_weibo_share:
                shareHelper.shareViaOption(savedPath, 6, this);
                AppConfig.shareChannel = "6";
                break;
            case R.id.tv_sharegif_cancel:
                // 恢复播放
                if (pausedByGif) {
                    VideoPlayerFragment.autoPaused = false;
                    player.resume();
                    pausedByGif = false;
                }
                // 关闭
                dismiss();
                break;

        }
    }
}
