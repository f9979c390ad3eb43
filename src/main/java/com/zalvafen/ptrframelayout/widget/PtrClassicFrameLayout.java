package com.zalvafen.ptrframelayout.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.ptrframelayout.indicator.PtrIndicator;
import com.zalvafen.video.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * {@link PtrFrameLayout} with the classic header: a picture (set by the page), the state text and
 * the time of the last refresh, kept per page.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout implements PtrUIHandler {

    private static final String PREFS = "ptr_classic_header_last_update";

    private ImageView imageView;
    private TextView stateView;
    private TextView timeView;
    private String lastUpdateKey;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        header.setPadding(0, padding, 0, padding);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        header.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        header.addView(stateView);
        timeView = new TextView(context);
        timeView.setGravity(Gravity.CENTER);
        timeView.setVisibility(GONE);
        header.addView(timeView);
        setHeaderView(header);
        addPtrUIHandler(this);
    }

    /** The picture shown in the header (e.g. the page's refresh background). */
    public void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /** The last refresh time is kept under the class of this object (the page). */
    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateKey = object == null ? null : object.getClass().getName();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, 0);
    }

    private void showLastUpdate() {
        if (TextUtils.isEmpty(lastUpdateKey)) {
            timeView.setVisibility(GONE);
            return;
        }
        long last = prefs().getLong(lastUpdateKey, -1);
        if (last <= 0) {
            timeView.setVisibility(GONE);
            return;
        }
        timeView.setText(getContext().getString(R.string.refresh_at)
                + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(last)));
        timeView.setVisibility(VISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        stateView.setText("");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        stateView.setText(R.string.refresh);
        showLastUpdate();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        stateView.setText(R.string.pull_to_refresh_refreshing_label);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (!TextUtils.isEmpty(lastUpdateKey)) {
            prefs().edit().putLong(lastUpdateKey, System.currentTimeMillis()).commit();
        }
        stateView.setText("");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
    }
}
