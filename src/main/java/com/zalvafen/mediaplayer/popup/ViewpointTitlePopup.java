package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.video.R;
import com.zalvafen.video.utils.DensityUtils;

/**
 * 看点标题: the title and time of a viewpoint marker of the seek bar, shown above its arrow.
 * Tapping it plays from the viewpoint.
 */
public class ViewpointTitlePopup extends PopupWindow implements View.OnClickListener {

    private final Context context;
    private final TextView titleView;
    private int time;
    private int index;

    public ViewpointTitlePopup(Context context, String title, int time, int index) {
        super(context);
        this.context = context;
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(16, 8, 16, 8);
        titleView.setOnClickListener(this);
        setContentView(titleView);
        setFocusable(false);
        setContent(title, time, index);
    }

    /** time is in seconds from the start of the video. */
    public void setContent(String title, int time, int index) {
        this.time = time;
        this.index = index;
        titleView.setText(String.format("%02d:%02d %s", time / 60, time % 60, title == null ? "" : title));
    }

    public int getIndex() {
        return index;
    }

    /** x in pixels from the left, y in dp from the bottom. */
    public void showAt(int x, int y) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.LEFT | Gravity.BOTTOM,
                x, DensityUtils.dip2px(y));
        update();
    }

    @Override
    public void onClick(View v) {
        PlayerFactory.getPlayer(context).seekTo(time * 1000);
        dismiss();
    }
}
