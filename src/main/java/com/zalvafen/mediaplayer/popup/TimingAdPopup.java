/*
 * Shows a timed ad popup: setAdInfo() supplies the ad, and show() copies its fields into views and
 * shows the window. showPopup() places it below the screen center, schedules an automatic dismiss
 * after the ad's time in seconds, and logs an exposure report. Clicking the cover opens a detail
 * activity, and the close button dismisses at once. Each of these three actions adds an
 * ActionReport whose value is contentId^adPic.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.TimingAdInfo;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时广告弹出框
 */

public class TimingAdPopup extends PopupWindow implements View.OnClickListener {
    private static final String TAG = "PopupWindowTimingAD";
    private Context context;
    private LayoutInflater inflater;

    private MyImageView adCover;
    private TextView titleText;
    private ImageView closeButton;

    /*广告信息*/
    private TimingAdInfo.AdPicInfoBean adInfo;
    private String adUrl;
    private String adTitle;
    private String contentId;
    private String adPic;

    /**
     * Only this message is sent or handled. The dismiss listener clears it so a pending timer
     * cannot fire after a manual close.
     */
    private final int MSG_DISMISS = 0x00;
    private final int MSG_SKIP = 0x01;

    /*显示时长（秒）*/
    private int displaySeconds = 5;

    public TimingAdPopup(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        View view = bindViews();
        setupViews(view);
        setContentView(view);
    }

    /**
     * Inflates the layout, sets the cover to FIT_END scaling and wires click listeners on the
     * title, cover and close views.
     */
    private View bindViews() {
        View view = inflater.inflate(R.layout.popupwindow_timing_ad_layout, null);
        closeButton = (ImageView) view.findViewById(R.id.img_close_ad);
        adCover = (MyImageView) view.findViewById(R.id.img_ad_cover);
        adCover.setmScaleType(ImageView.ScaleType.FIT_END);
        titleText = (TextView) view.findViewById(R.id.text_ad_title);
        titleText.setOnClickListener(this);
        adCover.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        return view;
    }

    private void setupViews(View view) {
        // 可获得焦点
        setTouchable(true);
        // Lets the content view take focus in touch mode. The popup itself is not made focusable.
        view.setFocusableInTouchMode(true);
        // 弹框消失时候，取消计数消息
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissHandler.removeMessages(MSG_DISMISS);
            }
        });
    }

    public void show() {
        // Without an ad nothing happens. A popup already showing is not shown again, so the
        // exposure is not reported twice.
        if (null == adInfo || isShowing()) {
            return;
        }
        try {
            // Any failure, such as a null or non-numeric time, is swallowed and displaySeconds
            // keeps its previous value.
            displaySeconds = Integer.valueOf(adInfo.getAdTime());
        } catch (Exception e) {
        }
        titleText.setText(adInfo.getTitle());
        adCover.setImage(adInfo.getAdPic());

        adUrl = adInfo.getAdUrl();
        adTitle = adInfo.getTitle();
        contentId = adInfo.getContentId();
        adPic = adInfo.getAdPic();

        showPopup();
    }

    /**
     * Returns before the timer and exposure report when another activity is on top or this one is
     * finishing. The window is 46 dp high, and its y offset of fullScreenHeight / 4 puts it 270 px
     * below center when the height is 1080.
     */
    private void showPopup() {
        ActivityManager manager = (ActivityManager) ((Activity) context).getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
        if (list != null && list.size() > 0 && !list.get(0).topActivity.equals
                (((Activity) context).getComponentName())) {
            return;
        }
        if (((Activity) context).isFinishing()) {
            return;
        }
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(DensityUtils.dip2px(46));
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent));
        update();
        // The exposure report is added only after the window is actually shown.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, PlayerSettings.fullScreenHeight / 4);
        // 定时关闭
        scheduleDismiss(displaySeconds);
        //上报广告曝光事件
        ActionReport empRp = new ActionReport(435);
        empRp.setValue(contentId + "^" + adPic);
        ActionReportManager.getInstance().getActionReports().add(empRp);
    }

    private Handler dismissHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DISMISS) {
                dismiss();
            }
        }
    };

    /**
     * Any pending dismiss is cancelled first. 0 dismisses at once; other values become
     * milliseconds, for example 5 seconds gives a 5000 ms delay.
     */
    public void scheduleDismiss(final int outSeconds) {
        dismissHandler.removeMessages(MSG_DISMISS);
        if (outSeconds == 0) {
            dismiss();
            return;
        }
        if (dismissHandler != null) {
            dismissHandler.sendEmptyMessageDelayed(MSG_DISMISS, outSeconds * 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The popup stays open and its dismiss timer keeps running after the detail activity
            // starts.
            case R.id.img_ad_cover:
                Intent intent = new Intent(context, InteractiveDetailActivity.class);
                intent.putExtra("url", adUrl);
                intent.putExtra("title", adTitle);
                context.startActivity(intent);
                //上报广告点击事件
                ActionReport empClRp = new ActionReport(436);
                empClRp.setValue(contentId + "^" + adPic);
                ActionReportManager.getInstance().getActionReports().add(empClRp);
                break;
            case R.id.img_close_ad:
                // Cancels the pending timer and dismisses immediately before the close is
                // reported.
                scheduleDismiss(0);
                //上报广告关闭事件
                ActionReport empXXiRp = new ActionReport(437);
                empXXiRp.setValue(contentId + "^" + adPic);
                ActionReportManager.getInstance().getActionReports().add(empXXiRp);
                break;
        }
    }

    /**
     * 构建广告动作上报事件
     */
    private String buildReportJson(int actionValue) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("actionTime", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            jo.put("value", contentId + "^" + adPic);
            jo.put("actionValue", actionValue);
            LogUtil.debug(TAG, jo.toString());
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The ad is read only at the next show(); replacing it does not change a popup already shown.
     */
    public void setAdInfo(TimingAdInfo.AdPicInfoBean adInfo) {
        this.adInfo = adInfo;
    }
}
