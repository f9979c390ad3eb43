package com.zalvafen.video.utils;

import android.app.Activity;

import com.zalvafen.video.beans.AdInitBean;

/**
 * Shows the floating ad of a given float type over the portrait player page and takes it away
 * when the page turns to landscape or goes to the background.
 */
public class RotationManager {
    private static RotationManager instance;

    public static synchronized RotationManager getInstance() {
        if (instance == null) {
            instance = new RotationManager();
        }
        return instance;
    }

    /**
     * Shows the app's floating ad when it is of floatType, rightDp and bottomDp from the bottom
     * right corner of the page in front.
     */
    public void enable(int rightDp, int bottomDp, int floatType) {
        AdInitBean ad = AppState.getInstance().getFloatAd();
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (ad == null || activity == null || ad.getFloatType() != floatType) {
            return;
        }
        FloatAdManager.getInstance().show(activity, ad, DensityUtils.dip2px(bottomDp), DensityUtils.dip2px(rightDp));
    }

    public void disable() {
        FloatAdManager.getInstance().hide();
    }
}
