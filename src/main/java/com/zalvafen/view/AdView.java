/*
 * Plays a pre-roll image ad for the video player and builds an optional pause-time ad. The
 * constructors pick how many pictures to show from the video length and the list size.
 * createAdView inflates the layout and calls startAd, which schedules AdRefreshTask on a Timer
 * once a second; each tick is posted to a Handler, which updates the countdown text, takes a new
 * picture from the front of the ad list every interval and tells the finish listener when time
 * runs out. stopAd and startAd pause and resume the countdown without resetting it, and clicks
 * open the ad page or the settings screen, change orientation and add action reports for several
 * of them.
 */
package com.zalvafen.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AdInfo;
import com.zalvafen.video.beans.AdPicInfo;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StringUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告view
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class AdView implements View.OnClickListener {

    private static final String TAG = "AdView";
    // Source value passed into each ActionReport this view adds, except the full-screen report,
    // which uses the channel id instead.
    private String reportSource = null;
    private Context context;
    private MyImageView adImageView;
    private TextView moreText;
    private TextView timeText;
    private ImageView backIcon;
    private ImageView fullScreenIcon;
    // URL, link and title of the picture now shown; showNextAdPic overwrites them, and clicks on
    // the image or the "more" text open adUrl with adTitle.
    private String adPicUrl;
    private String adUrl;
    private String adTitle;
    private String pausePicUrl;
    // Number of pre-roll pictures, fixed by initAd; it stays 0 when videoLength / 60 is negative
    // (videoLength of -60 or less), which makes remainingSeconds 0 and ends the ad on the first
    // tick.
    private int adCount;
    private AdRefreshTask refreshTask;
    private Timer timer;
    private Handler handler;
    private static final int TICK_MESSAGE = 100; // 计时消息号
    private static final int SPACE = 1000; // 计时间隔为1s
    private Button closeButton;
    private MyImageView pauseAdImage;
    private String pauseAdUrl;
    private String pauseAdTitle;
    private AdInfo adInfo;
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadListener;
    private int remainingSeconds = 15; // 广告总时长，默认为15s
    private int adIntervalSeconds = 5; // 每张广告图片显示时间5秒
    private OnAdFinishListener finishListener; // 广告播放完毕或中断的回调接口
    private OnAdCloseListener closeListener; // 暂停广告的关闭按钮回调接口
    // The five-argument constructor leaves this at 0, so initAd then picks a single picture.
    private int videoLength = 0; // 视频时长

    /**
     * @param adInfo
     *            广告信息
     * @param videoLen
     *            视频总时长
     * @param finishListener
     *            广告结束监听
     * @param closeListener
     *            关闭广告监听
     * @param reportSource
     *            点击广告上报的接口参数来源source
     */
    public AdView(Context context, AdInfo adInfo, int videoLen,
            OnAdFinishListener finishListener, OnAdCloseListener closeListener,
            String reportSource) {
        this.context = context;
        this.adInfo = adInfo;
        this.finishListener = finishListener;
        this.closeListener = closeListener;
        this.reportSource = reportSource;
        this.videoLength = videoLen;
        // initAd reads adInfo and videoLength, so it must run after they are assigned.
        initAd();
    }

    /**
     * @param adInfo
     *            广告信息
     * @param finishListener
     *            广告结束监听
     * @param closeListener
     *            关闭广告监听
     * @param reportSource
     *            点击广告上报的接口参数来源source
     */
    public AdView(Context context, AdInfo adInfo,
            OnAdFinishListener finishListener, OnAdCloseListener closeListener,
            String reportSource) {
        this.context = context;
        this.adInfo = adInfo;
        this.finishListener = finishListener;
        this.closeListener = closeListener;
        this.reportSource = reportSource;
        initAd();
    }

    private void initAd() {
        // Integer division by 60: videoLength 2400 gives 40 and 3 pictures, 900 gives 15 and 2,
        // and anything from 0 to 659 gives at most 10 and 1 picture.
        int second = videoLength / 60;
        if (second > 30) {
            adCount = 3;
        } else {
            if (second > 10) {
                adCount = 2;
            } else if (second >= 0) {
                adCount = 1;
            }
        }
        // 如果播放需要播放的广告数量大于广告的总数量，则使用最多的广告数量即可
        if ((adInfo.getAdPicInfo() != null)
                && (adInfo.getAdPicInfo().size() < adCount)) {
            adCount = adInfo.getAdPicInfo().size();
        }
        // getAdTime must hold a decimal integer, or parseInt throws NumberFormatException out of
        // the constructor.
        adIntervalSeconds = Integer.parseInt(adInfo.getAdTime());
        // Total countdown is one interval per picture, so 3 pictures at 5 s give 15. An interval
        // of 0 gives 0, so the first tick finishes the ad before the modulo below is reached.
        remainingSeconds = adCount * adIntervalSeconds;
        LogUtil.debug(TAG, "videoLength is %d ,adcount is %d , adtime is %d", videoLength, adCount, remainingSeconds);
        // The no-argument Handler binds to the Looper of the thread running the constructor, so
        // AdView must be built on a thread with a Looper, normally the main thread, and every
        // tick's view work runs there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case TICK_MESSAGE:
                    // 当广告播放完毕，关闭前贴片广告界面，开始播放视频
                    PlayerController.getInstance().hideAll();
                    LogUtil.debug(TAG, "adtime is %d", remainingSeconds);
                    // stopAd runs before the listener so the timer stops scheduling ticks before
                    // the caller reacts to the finish.
                    if (remainingSeconds <= 0) {
                        stopAd();
                        // 回调通知广告播放完毕
                        finishListener.onAdFinished();
                    } else {
                        // 每隔一个广告间隔，更换广告图片
                        if (remainingSeconds % adIntervalSeconds == 0) {
                            // With 15 s and a 5 s interval the picture changes on the ticks
                            // showing 15, 10 and 5; startAd schedules with no delay, so the first
                            // picture appears on the first tick.
                            showNextAdPic();
                        }
                        // 显示剩余时间
                        if (!moreText.isShown()) {
                            moreText.setVisibility(View.VISIBLE);
                        }
                        // Shows the value and then decrements it, so the text runs 15, 14, ... 1
                        // and the tick after 1 takes the finish branch. moreText is only assigned
                        // in createAdView, so ticks must not arrive before it has run.
                        moreText.setText(String.format(context
                                .getString(R.string.ad_more),
                                remainingSeconds--));
                    }
                    break;
                }
            }
        };
        refreshTask = new AdRefreshTask();
        timer = new Timer();
        // On a failed load the default ad drawable is put back; on success the bitmap is shown and
        // the countdown text made visible.
        imageLoadListener = new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                LogUtil.debug(TAG, "onLoadingStarted " + imageUri);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                LogUtil.error(TAG, "imageUri is " + imageUri + ", failReason is "
                        + failReason.getCause());
                adImageView.setImageResource(R.drawable.ad_default);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                LogUtil.debug(TAG, "onLoadingComplete " + imageUri);
                adImageView.setImageBitmap(bitmap);
                moreText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };
    }

    /**
     * 设置广告图片的宽高
     * @param width 宽
     * @param height 高
     */
    public void setAdImageSize(int width, int height) {
        // Does nothing until createAdView has assigned adImageView; the existing layout params are
        // edited and set back so the view is laid out again.
        if (adImageView != null) {
            ViewGroup.LayoutParams layoutParams = adImageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            adImageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置暂停广告图片的宽高
     * @param width 宽
     * @param height 高
     */
    public void setPauseImageSize(int width, int height) {
        if (pauseAdImage != null) {
            ViewGroup.LayoutParams layoutParams = pauseAdImage.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            pauseAdImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置视图状态，横屏或者竖屏
     * @param type 1为竖屏，其他为横屏
     */
    public void setFullScreenState(int type) {
        // Any value other than portrait shows the back icon and hides the full-screen icon. Both
        // icons are only assigned in createAdView, which must run first.
        if (type != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            backIcon.setVisibility(View.VISIBLE);
            fullScreenIcon.setVisibility(View.GONE);
        } else {
            backIcon.setVisibility(View.GONE);
            fullScreenIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建广告view
     */
    public View createAdView() {
        View adView = LayoutInflater.from(context).inflate(
                R.layout.ad_view_player, null);
        backIcon = (ImageView) adView.findViewById(R.id.tv_back);
        // 监听全屏按钮点击事件
        fullScreenIcon = (ImageView) adView.findViewById(R.id.tv_full_screen);
        timeText = (TextView) adView.findViewById(R.id.tv_time);
        // 显示前贴片广告时不能显示时间
        timeText.setVisibility(View.GONE);
        moreText = (TextView) adView.findViewById(R.id.tv_more);
        moreText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        fullScreenIcon.setOnClickListener(this);
        adImageView = (MyImageView) adView.findViewById(R.id.img_ad);
        adImageView.setmImgRadius(0);
        adImageView.setImageResource(R.drawable.ad_default);
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        adImageView.setOnClickListener(this);
        // Starting here, after moreText and adImageView are assigned, lets the first tick update
        // them; a second call while the task runs rebinds the fields but schedules nothing new.
        startAd();
        return adView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_close:
            // 点击叉叉关闭广告
            closeListener.onAdClose();
            break;
        case R.id.img_ad:
            // The image and the "more" text act alike: only when the current picture has a link,
            // open it in InteractiveDetailActivity, stop the countdown and queue report 81;
            // without a link the click is ignored and the countdown goes on.
            if (!TextUtils.isEmpty(adUrl)) {
                Intent intent = new Intent(context,
                        InteractiveDetailActivity.class);
                intent.putExtra("url", adUrl);
                intent.putExtra("title", (adTitle == null) ? "" : adTitle);
                context.startActivity(intent);
                stopAd();
                ActionReport report = new ActionReport(81, reportSource);
                ActionReportManager.getInstance().getActionReports().add(report);
            }
            break;
        case R.id.img_pause_ad:
            // 暂停广告有效性判断
            if (!StringUtils.isEmpty(pauseAdUrl)) {
                Intent intent = new Intent(context,
                        InteractiveDetailActivity.class);
                intent.putExtra("url", pauseAdUrl);
                intent.putExtra("title", (pauseAdTitle == null) ? ""
                        : pauseAdTitle);
                context.startActivity(intent);
                ActionReport report = new ActionReport(82, reportSource);
                ActionReportManager.getInstance().getActionReports().add(report);
            }
            break;
        // The orientation branches cast the context, so it must be an Activity.
        case R.id.tv_back:
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setFullScreenState(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            break;
        case R.id.tv_full_screen:
            // When isRemembered() is false the click is ignored: orientation stays and no report
            // is added.
            if (!AppState.getInstance().isRemembered()) {
                return;
            }
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setFullScreenState(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ActionReport report = new ActionReport(
                    449,
                    PlayData.getInstance().getChannelId());
            ActionReportManager.getInstance().getActionReports().add(report);
            break;
        case R.id.tv_more:
            if (!TextUtils.isEmpty(adUrl)) {
                Intent intent = new Intent(context,
                        InteractiveDetailActivity.class);
                intent.putExtra("url", adUrl);
                intent.putExtra("title", (adTitle == null) ? "" : adTitle);
                context.startActivity(intent);
                stopAd();
                ActionReport reportMoreAd = new ActionReport(
                        81, reportSource);
                ActionReportManager.getInstance().getActionReports()
                        .add(reportMoreAd);
            }
            break;
        case R.id.tv_time:
            // Leaves the ad for the system settings screen and stops the countdown, queuing report
            // 423.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
            stopAd();
            ActionReport reportSetting = new ActionReport(
                    423, reportSource);
            ActionReportManager.getInstance().getActionReports()
                    .add(reportSetting);
            break;
        default:
            break;
        }
    }

    /**
     * 显示下一张广告图片
     */
    private void showNextAdPic() {
        // Consumes pictures from the front of AdInfo's list, so each is shown once and the same
        // AdInfo has fewer left for any later AdView. When the list is null or empty the task is
        // cancelled and the finish listener is told at once; a null list from the start ends the
        // ad on the first tick.
        List<AdPicInfo> adPicInfoList = adInfo.getAdPicInfo();
        if (adPicInfoList != null && adPicInfoList.size() > 0) {
            AdPicInfo adPicInfo = adPicInfoList.get(0);
            adPicUrl = adPicInfo.getAdPic();
            adUrl = adPicInfo.getAdUrl();
            adTitle = adPicInfo.getTitle();
            LogUtil.debug(TAG,
                    "adPicInfo.size() = %d , adPic is %s , adUrl is %s",
                    adPicInfoList.size(), adPicUrl, adUrl);
            adImageView.setImage(adPicUrl, R.drawable.ad_default);
            adPicInfoList.remove(adPicInfo);
        } else {
            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
            }
            finishListener.onAdFinished();
        }
    }

    /**
     * 创建暂停广告
     */
    public View createPauseView() {
        // Each call takes and removes the first pause picture, so successive calls show successive
        // pictures and return null once the list is null or empty; the image and the close button
        // both route to onClick.
        List<AdPicInfo> pausePicInfo = adInfo.getPausePicInfo();
        if ((pausePicInfo != null) && (pausePicInfo.size() > 0)) {
            AdPicInfo adPicInfo = pausePicInfo.get(0);
            pausePicUrl = adPicInfo.getAdPic();
            pauseAdUrl = adPicInfo.getAdUrl();
            pauseAdTitle = adPicInfo.getTitle();
            pausePicInfo.remove(adPicInfo);
            View pauseView = LayoutInflater.from(context).inflate(
                    R.layout.ad_pause_view_player, null);
            pauseAdImage = (MyImageView) pauseView.findViewById(R.id.img_pause_ad);
            pauseAdImage.setImageResource(R.drawable.ad_default);
            pauseAdImage.setImage(pausePicUrl);
            pauseAdImage.setOnClickListener(this);
            closeButton = (Button) pauseView.findViewById(R.id.btn_close);
            closeButton.setOnClickListener(this);
            return pauseView;
        }
        return null;
    }

    /**
     * 停止广告播放
     */
    public void stopAd() {
        // A cancelled TimerTask or Timer can't be scheduled again, so both are dropped and startAd
        // builds fresh ones; remainingSeconds is kept, so a later startAd resumes the countdown
        // rather than restarting it.
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 开始或重新开始广告播放
     */
    public void startAd() {
        if (refreshTask == null) {
            refreshTask = new AdRefreshTask();
        }
        if (timer == null) {
            timer = new Timer();
        }
        // The running flag prevents scheduling the same task twice, which Timer would reject with
        // IllegalStateException.
        if (!refreshTask.isRunning()) {
            timer.schedule(refreshTask, 0, SPACE);
            refreshTask.setRunning(true);
        }
    }

    /**
     * 循环播放前贴片广告
     */
    private class AdRefreshTask extends TimerTask {

        /**
         * True from scheduling until cancel; startAd reads it to decide whether to schedule.
         */
        private boolean isRunning = false;

        public boolean isRunning() {
            return isRunning;
        }

        public void setRunning(boolean isRunning) {
            this.isRunning = isRunning;
        }

        @Override
        public void run() {
            // The flag is set by startAd at scheduling time, so a startAd call right after
            // scheduling sees true.
            if (!isRunning()) {
                setRunning(true);
            }
            // run executes on the Timer's background thread, so it only posts a message and all
            // view changes happen in the handler.
            handler.sendEmptyMessage(TICK_MESSAGE);
        }

        @Override
        public boolean cancel() {
            // Cancelling through this override clears the flag, so isRunning reports false for any
            // cancelled task.
            setRunning(false);
            return super.cancel();
        }
    }

    /**
     * 广告播放完成的回调接口，会在前贴片播放完毕或者暂停时触发
     */
    public interface OnAdFinishListener {
        void onAdFinished();
    }

    /**
     * 点击叉叉按钮的回调接口
     */
    public interface OnAdCloseListener {
        void onAdClose();
    }

    /** Told when the ad is over and its view should go. */
    public interface AdActionListener {
        void hideAdView();
    }

    /** Told when the user closes the ad. */
    public interface AdCloseListener {
        void clearAdContainer();
    }

    // Adapts the AdActionListener and AdCloseListener pair to the finish and close listeners;
    // either may be null, and the matching event is then ignored.
    public AdView(Context context, AdInfo adInfo, int videoLen, final AdActionListener actionListener,
            final AdCloseListener closeListener, String reportSource) {
        this(context, adInfo, videoLen, new OnAdFinishListener() {
            @Override
            public void onAdFinished() {
                if (actionListener != null) {
                    actionListener.hideAdView();
                }
            }
        }, new OnAdCloseListener() {
            @Override
            public void onAdClose() {
                if (closeListener != null) {
                    closeListener.clearAdContainer();
                }
            }
        }, reportSource);
    }

    // Builds a new view and starts the countdown on every call, like createAdView.
    public View getAdView() {
        return createAdView();
    }

    // Consumes one pause picture per call and returns null when none remain.
    public View getPauseView() {
        return createPauseView();
    }

    public void setAdSize(int width, int height) {
        setAdImageSize(width, height);
    }

    // Same effect as setAdSize: both resize the pre-roll image.
    public void setBannerAdSize(int width, int height) {
        setAdImageSize(width, height);
    }

    public void setPauseAdSize(int width, int height) {
        setPauseImageSize(width, height);
    }

    // Same effect as setPauseAdSize.
    public void setSquareAdSize(int width, int height) {
        setPauseImageSize(width, height);
    }

    public void setOrientation(int orientation) {
        setFullScreenState(orientation);
    }

    public void release() {
        // Pauses the countdown; resume continues from the seconds left.
        stopAd();
    }

    public void resume() {
        startAd();
    }
}
