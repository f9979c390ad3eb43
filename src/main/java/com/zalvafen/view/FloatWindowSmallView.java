/*
 * Provides a small floating window view in two forms. The text form, built with a close listener,
 * opens the favourites and watch-record screen on a tap, and when its right drawable is tapped it
 * slides the text out and then calls onClose. The ad form, built with ad data, shows the ad image
 * and reports its view URLs. onTouchEvent drags the window by rewriting the params given to
 * setParams and passes a press that barely moved to handleClick, which records the click per float
 * type and then opens login or hands the click to the ad.
 */
package com.zalvafen.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalvafen.video.FavoriteWatchRecordActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AdInitBean;
import com.zalvafen.video.beans.staticbean.StaticClick;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.FloatWindowManager;

import java.lang.reflect.Field;

/**
 * 悬浮小窗口，可显示文字或广告图片
 *
 */
public class FloatWindowSmallView extends LinearLayout {

    /**
     * Static, so every construction overwrites the size for all instances; it is the inflated
     * child's layout width, which may be a pixel size or a negative MATCH_PARENT or WRAP_CONTENT
     * constant.
     */
    public static int viewWidth;

    public static int viewHeight;

    /**
     * Shared cache; 0 means not yet read, and a failed lookup leaves it 0 so the next call tries
     * again.
     */
    private static int statusBarHeight;

    private WindowManager windowManager;

    /**
     * 小悬浮窗View的参数
     */
    private WindowManager.LayoutParams layoutParams;

    //广告数据对象
    private AdInitBean adData;
    //广告图片
    private MyImageView imageView;
    //文字窗口关闭回调监听
    private FloatWindowManager.OnCloseListener listener;
    //文字
    private DrawableTextView textView;
    //上下文对象
    private Context context;

    /**
     * 记录手指按下时在小悬浮窗内的横坐标值
     */
    private float touchOffsetX;

    /**
     * 记录手指按下时在小悬浮窗内的纵坐标值
     */
    private float touchOffsetY;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float downRawX;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float downRawY;

    /**
     * 记录手指移动时在屏幕上的横坐标的值
     */
    private float currentRawX;

    /**
     * 记录手指移动时在屏幕上的纵坐标的值
     */
    private float currentRawY;

    /**
     * 手指是否按下
     */
    private boolean dragging;

    /**
     * 字符广告构造，专门用于显示字符
     *
     * @param context
     */
    public FloatWindowSmallView(Context context, FloatWindowManager.OnCloseListener listener) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.float_window_small_txt, this);
        textView = (DrawableTextView) findViewById(R.id.txt_small_window);
        viewWidth = textView.getLayoutParams().width;
        viewHeight = textView.getLayoutParams().height;
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("favorite_record_title", 2);
                intent.putExtra("vodOrLiveTabIndex", 1);
                intent.setClass(context, FavoriteWatchRecordActivity.class);
                context.startActivity(intent);
            }
        });
        textView.setDrawableRightListener(new DrawableTextView.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                // A single value animates translationX from its current value to the text's width,
                // sliding it right by one width over 300 ms.
                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(textView, "TranslationX",
                        (float) textView.getWidth());
                objectAnimatorX.setDuration(300);
                objectAnimatorX.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // onClose runs only after the slide ends, and only when a listener was
                        // passed in.
                        if (listener != null) {
                            listener.onClose();
                        }
                    }
                });
                objectAnimatorX.start();
            }
        });


    }


    /**
     * The view URLs are reported as soon as this constructor runs.
     */
    public FloatWindowSmallView(Context context, AdInitBean adData) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.adData = adData;
        LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        imageView = (MyImageView) findViewById(R.id.img_small_window);
        viewWidth = imageView.getLayoutParams().width;
        viewHeight = imageView.getLayoutParams().height;
        imageView.setImage(adData.getImageUrl());
        adData.report(adData.getPvUrls());
    }

    /**
     * 处理点击事件
     */
    public void handleClick(Context context, Bundle bundle) {
        //对小广告点击状态进行记录
        if (adData.getFloatType() == 1) {
            // These flags live on the FloatWindowManager singleton, so a click is remembered
            // beyond this view; types 1 and 3 also queue action reports with codes 438 and 439.
            FloatWindowManager.getInstance().setFloat1Clicked(true);
            ActionReport actionReport = new ActionReport(438, adData.getImageUrl(), true);
            ActionReportManager.getInstance().getActionReports().add(actionReport);
        } else if (adData.getFloatType() == 2) {
            FloatWindowManager.getInstance().setFloat2Clicked(true);
        } else if (adData.getFloatType() == 3) {
            ActionReport actionReport = new ActionReport(439, adData.getImageUrl(), true);
            ActionReportManager.getInstance().getActionReports().add(actionReport);
        }
        // 处理跳转：
        // 需要登录的跳转类型在未登录时先进入登录页，其余直接跳转到广告链接
        if (adData.getClickType() == 0 || 12 == adData.getClickType() || 9 == adData.getClickType() || 23 == adData.getClickType()) {
            if (AppState.getInstance().isRemembered()) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("startTime", adData.getStartTime());
                bundle1.putString("endTime", adData.getEndTime());
                adData.dealWithClickType(context, bundle1);
            } else {
                // The cast throws unless the ad object is a StaticClick.
                AppState.getInstance().setStaticClick((StaticClick) adData);
                Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            Bundle bundle1 = new Bundle();
            bundle1.putString("startTime", adData.getStartTime());
            bundle1.putString("endTime", adData.getEndTime());
            adData.dealWithClickType(context, bundle1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                // Raw Y counts from the top of the screen; subtracting the status bar height puts
                // it in the frame updatePosition writes into layoutParams.y.
                downRawY = event.getRawY() - getStatusBarHeight();
                // Current is set equal to down, so a press released without any move still counts
                // as a tap.
                currentRawX = event.getRawX();
                currentRawY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                currentRawX = event.getRawX();
                currentRawY = event.getRawY() - getStatusBarHeight();
                // The window keeps the grab point under the finger: pressing 30 px into the view
                // and moving to raw X 400 gives x = 370.
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // 如果手指离开屏幕时，如果手指位置与按下时相近的话，说明是点击事件
                if (Math.abs(downRawX - currentRawX) < 5 && Math.abs(downRawY - currentRawY) < 5) {
                    // Down at (100, 200) and up at (103, 198) differ by 3 and 2, both under 5, so
                    // this counts as a tap.
                    handleClick(context, null);
                }
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the gesture's MOVE and UP events
        // coming to this view.
        return true;
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    public int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                // Reads the status_bar_height resource id from the platform's internal dimen class
                // by reflection, then resolves it to pixels.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updatePosition() {
        // layoutParams must come from setParams and this view must already be added to
        // windowManager, or updateViewLayout fails.
        layoutParams.x = (int) (currentRawX - touchOffsetX);
        layoutParams.y = (int) (currentRawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * 将小悬浮窗的参数传入，用于更新小悬浮窗的位置。
     *
     * @param params 小悬浮窗的参数
     */
    public void setParams(WindowManager.LayoutParams params) {
        // The reference is stored, not copied, so drags write into the caller's params object.
        layoutParams = params;
    }
}
