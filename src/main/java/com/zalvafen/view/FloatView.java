/*
 * Shows an ad image as a small view inside the screen layout. setAdData hides the view for null
 * data or for a float type whose click was already recorded; otherwise it sets margins on the
 * first call, loads the image, reports the view URLs and shows the view. A click hides the view,
 * marks types 1 and 2 as clicked on this instance so later setAdData calls for them stay hidden,
 * and either opens the login screen or passes the click to the ad data.
 */
package com.zalvafen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AdInitBean;
import com.zalvafen.video.beans.staticbean.StaticClick;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.DensityUtils;

/**
 * 屏幕上的一个悬浮小窗口
 */
public class FloatView extends FrameLayout implements View.OnClickListener {
    /**
     * 用于显示广告图片
     */
    private MyImageView image;
    /**
     * 用于记录本地广告数据对象
     */
    private AdInitBean adData;
    /**
     * 用于记录上下文对象
     */
    private Context context;

    /**
     * false ： 未设置/true：设置
     */
    private boolean isMarginSet = false;

    //float1被点击后不再显示
    private boolean isFloat1Clicked = false;
    //float2被点击后不再显示
    private boolean isFloat2Clicked = false;

    public FloatView(Context context) {
        super(context);
        initView(context);
    }

    public FloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * 初始化屏幕组建
     */
    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children to this FrameLayout and
        // returns this, so the lookup searches the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        image = (MyImageView) view.findViewById(R.id.img_small_window);
        this.context = context;
        setOnClickListener(this);
    }

    /**
     * 填充数据
     */
    public void setAdData(AdInitBean adData) {
        // Null data only hides the view; the previous adData stays in place.
        if (adData == null) {
            setVisibility(GONE);
            return;
        }
        if (adData.getFloatType() == 1 && isFloat1Clicked) {
            setVisibility(GONE);
            return;
        }
        if (adData.getFloatType() == 2 && isFloat2Clicked) {
            setVisibility(GONE);
            return;
        }
        // The margins are set once, and only when the parent is a RelativeLayout. The bottom
        // margin adds 50 dp to the value from AppState.getTabHeight.
        if (!isMarginSet) {
            // The flag is set before the type check, so if the first params are not RelativeLayout
            // params no later call sets the margins.
            isMarginSet = true;
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relatine = (RelativeLayout.LayoutParams) params;
                // The right margin is a raw 10 pixels, while the bottom margin is converted from
                // dp.
                relatine.rightMargin = 10;
                relatine.bottomMargin = AppState.getInstance().getTabHeight()
                        + DensityUtils.dip2px(50);
                setLayoutParams(params);
            }
        }
        this.adData = adData;
        image.setImage(adData.getImageUrl());
        // View URLs are reported on every call that shows the view, not only the first.
        adData.report(adData.getPvUrls());
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏控件
     */
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (adData == null) {
            return;
        }
        setVisibility(View.GONE);
        //对小广告点击状态进行记录
        if (adData.getFloatType() == 1) {
            isFloat1Clicked = true;
            // Type 1 also queues an action report with code 438 and the image URL; type 2 only
            // sets its flag.
            ActionReport actionReport = new ActionReport(438, adData.getImageUrl(), true);
            ActionReportManager.getInstance().getActionReports().add(actionReport);
        } else if(adData.getFloatType() == 2) {
            isFloat2Clicked = true;
        }
        // 处理跳转：
        // 需要登录的跳转类型在未登录时先进入登录页，其余直接跳转到广告链接
        if (adData.getClickType() == 0 || 12 == adData.getClickType() || 9 == adData.getClickType() || 23 == adData.getClickType()) {
            // Logged-in users get the ad's start and end times in a Bundle; otherwise the ad is
            // stored as the pending StaticClick, whose cast throws unless the object is one, and
            // login opens in a new task because context need not be an activity.
            if (AppState.getInstance().isRemembered()) {
                Bundle bundle = new Bundle();
                bundle.putString("startTime", adData.getStartTime());
                bundle.putString("endTime", adData.getEndTime());
                adData.dealWithClickType(context, bundle);
            } else {
                AppState.getInstance().setStaticClick((StaticClick) adData);
                Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("startTime", adData.getStartTime());
            bundle.putString("endTime", adData.getEndTime());
            adData.dealWithClickType(context, bundle);
        }

    }

}
