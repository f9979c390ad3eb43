package com.zalvafen.video.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.zalvafen.video.beans.AdInitBean;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.view.FloatView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The small floating ad laid over the bottom right corner of the page in front. Its data comes
 * from a CMS page or is given directly; {@link #hide()} takes it away again.
 */
public class FloatAdManager {
    private static FloatAdManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FloatView floatView;
    private int requestSerial;

    public static synchronized FloatAdManager getInstance() {
        if (instance == null) {
            instance = new FloatAdManager();
        }
        return instance;
    }

    /** Loads the ad of the CMS page at path and shows it bottomPx above and rightPx left of the corner. */
    public void show(final int bottomPx, final int rightPx, final String path) {
        final Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null || TextUtils.isEmpty(path)) {
            return;
        }
        final int serial = ++requestSerial;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdInitBean ad = null;
                try {
                    ad = parseAd(new HttpActions2(activity).getOmsIndexByPath(activity, path));
                } catch (ApiException e) {
                    LogUtil.error("FloatAdManager", "float ad failed: " + e.getMessage());
                }
                final AdInitBean result = ad;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A hide() or a newer show() since the request makes this answer stale.
                        if (serial == requestSerial && result != null) {
                            show(activity, result, bottomPx, rightPx);
                        }
                    }
                });
            }
        }).start();
    }

    /** Shows this ad on the page, with margins in pixels from the bottom right corner. */
    public void show(Activity activity, AdInitBean ad, int bottomPx, int rightPx) {
        if (activity == null || activity.isFinishing() || ad == null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            return;
        }
        removeView();
        floatView = new FloatView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
        params.bottomMargin = bottomPx;
        params.rightMargin = rightPx;
        ((ViewGroup) content).addView(floatView, params);
        floatView.setAdData(ad);
    }

    public void hide() {
        requestSerial++;
        removeView();
    }

    private void removeView() {
        if (floatView != null) {
            floatView.hide();
            if (floatView.getParent() instanceof ViewGroup) {
                ((ViewGroup) floatView.getParent()).removeView(floatView);
            }
            floatView = null;
        }
    }

    /** The ad object of the page: its "info" object, the first of its "data" list, or the page itself. */
    private static AdInitBean parseAd(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONObject ad = root.optJSONObject("info");
            if (ad == null) {
                JSONArray data = root.optJSONArray("data");
                ad = data != null && data.length() > 0 ? data.optJSONObject(0) : root;
            }
            return ad == null ? null : new Gson().fromJson(ad.toString(), AdInitBean.class);
        } catch (Exception e) {
            LogUtil.error("FloatAdManager", "float ad parse failed: " + e);
            return null;
        }
    }
}
