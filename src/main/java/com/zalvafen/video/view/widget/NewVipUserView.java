package com.zalvafen.video.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel that shows the newest VIP users one after another: every few seconds the listener fills
 * the icon and the name with the next user of the list.
 */
public class NewVipUserView<T> extends LinearLayout {

    public interface VipUserChangeListener {
        void onVipUserChanged(MyImageView iconView, TextView titleView, int index);
    }

    private static final long SWITCH_MILLIS = 3000;

    private final List<T> data = new ArrayList<T>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MyImageView iconView;
    private final TextView titleView;
    private VipUserChangeListener listener;
    private int index;

    private final Runnable switchUser = new Runnable() {
        @Override
        public void run() {
            if (data.isEmpty() || listener == null) {
                return;
            }
            index = (index + 1) % data.size();
            listener.onVipUserChanged(iconView, titleView, index);
            handler.postDelayed(this, SWITCH_MILLIS);
        }
    };

    public NewVipUserView(Context context) {
        this(context, null);
    }

    public NewVipUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        iconView = new MyImageView(context);
        addView(iconView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setPadding(size / 3, 0, 0, 0);
        addView(titleView);
    }

    public void setUpdateData(List<T> users) {
        data.clear();
        if (users != null) {
            data.addAll(users);
        }
        index = -1;
        restart();
    }

    public List<T> getUpdateData() {
        return data;
    }

    public void setOnNewVipUserUIChangeListener(VipUserChangeListener listener) {
        this.listener = listener;
        restart();
    }

    private void restart() {
        handler.removeCallbacks(switchUser);
        handler.post(switchUser);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(switchUser);
        super.onDetachedFromWindow();
    }
}
