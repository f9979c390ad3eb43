/*
 * Tracks whether the app has a started activity, and which activity last received a lifecycle
 * callback, through one instance registered with the Application. init must run before
 * getAppLifeClz returns anything but null. The started count drives the foreground flag: resume
 * sets it, and it clears only when the last started activity stops.
 */
package com.zalvafen.video.beans;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalvafen.video.utils.LogUtil;

/**
 * @描述 在 Application中注册
 */

public class AppLifeStateClz implements Application.ActivityLifecycleCallbacks {


    private final String TAG = AppLifeStateClz.class.getSimpleName();
    private boolean isForground;
    /**
     * Activities started and not yet stopped. Example: A starts (1), B starts (2), A stops (1,
     * still foreground), then B stops (0, background).
     */
    private int activeCount;
    private static AppLifeStateClz appLifeClz;
    /**
     * Last activity passed to any callback, including a paused, stopped or destroyed one, so
     * getCurrentActivity can return an activity that is no longer visible.
     */
    private Activity activity;
    private static Application application;

    private AppLifeStateClz(Application application) {
        AppLifeStateClz.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public static void init(Application application) {
        appLifeClz = new AppLifeStateClz(application);
    }

    public static AppLifeStateClz getAppLifeClz() {
        return appLifeClz;
    }

    /**
     * 应用是否处于前台
     */
    public boolean isForground() {
        return isForground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        this.activity=activity;
        LogUtil.debug(TAG, "onActivityCreated------------------" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activeCount++;
        this.activity=activity;
        LogUtil.debug(TAG, "onActivityStarted------------------" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The flag is set on resume rather than on start, so an activity that has started but not
        // yet resumed does not set it.
        isForground = true;
        this.activity=activity;
        LogUtil.debug(TAG, "onActivityResumed------------------" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        this.activity=activity;
        LogUtil.debug(TAG, "onActivityPaused--------------------" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activeCount--;
        if (activeCount == 0)
            isForground = false;
        this.activity=activity;
        LogUtil.debug(TAG, "onActivityStopped------------------" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        this.activity=activity;
        LogUtil.debug(TAG, "onActivityDestroyed-------------------" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
    public Activity getCurrentActivity(){
        return activity;
    }
}
