/*
 * Shows a small arrow anchored to the bottom-left of the activity window at a given spot. It is
 * shown only when the activity is in front and not finishing. The popup never takes focus and
 * sizes itself to its content.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalvafen.video.R;
import com.zalvafen.video.utils.DensityUtils;

import java.util.List;

/**
 * 视角箭头
 *
 */
public class ViewpointArrowPopup extends PopupWindow {
    public static final String TAG = "com.zalvafen.mediaplayer.e.z";

    private LayoutInflater inflater;
    private Context context;

    public ViewpointArrowPopup(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        View popView = inflater.inflate(R.layout.popupwin_viewpoint_arrow, null);
        setupViews(popView);
        setContentView(popView);
    }

    private void setupViews(View popView) {
        this.setFocusable(false);
    }

    public void showAtPosition(int horizontal, int vertical) {
        // horizontal is used as pixels and only shifted left by 5 dp, while vertical is converted
        // from dp. Example: horizontal 200 at density 2 gives x = 190.
        int xoffset = horizontal - DensityUtils.dip2px(5);
        int yoffset = DensityUtils.dip2px(vertical);
        List<ActivityManager.RunningTaskInfo> taskList = ((ActivityManager) ((Activity) context).getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1);
        if (null != taskList && taskList.size() > 0) {
            if (!taskList.get(0).topActivity.equals(((Activity) context).getComponentName())) {
                return;// activity not at foreground
            }
        }
        if (((Activity) context).isFinishing()) {
            return;
        }
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
        // With LEFT | BOTTOM, x counts from the left edge and y upward from the bottom; update
        // resizes the window if it was already showing.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.LEFT | Gravity.BOTTOM, xoffset, yoffset);
        update();
    }

    public void show() {
        // With horizontal 0, x becomes minus 5 dp, so the arrow starts slightly past the left
        // edge.
        showAtPosition(0, 0);
    }
}
