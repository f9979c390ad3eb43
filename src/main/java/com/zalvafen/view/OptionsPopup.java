package com.zalvafen.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.video.media.AudioCountDown;

/**
 * A small list popup. Shown at a view it offers the sleep timer of the audio player (off, 15, 30,
 * 60 or 90 minutes); shown with play data over the player it lists the playing item's options.
 */
public class OptionsPopup extends PopupWindow implements View.OnClickListener {

    private static final int[] TIMER_MINUTES = {0, 15, 30, 60, 90};

    private final Context context;
    private final LinearLayout list;
    private Activity activity;
    private int selection;

    public OptionsPopup(Context context) {
        super(context);
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xcc000000);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** Marks the option at this index as chosen (0 is "off" for the timer). */
    public void setSelection(int index) {
        this.selection = index;
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setSelected(i == index);
        }
    }

    /** The sleep timer choices, under the view. */
    public void show(View anchor) {
        list.removeAllViews();
        for (int i = 0; i < TIMER_MINUTES.length; i++) {
            addItem(TIMER_MINUTES[i] == 0 ? "不开启" : TIMER_MINUTES[i] + "分钟", i);
        }
        setSelection(selection);
        showAsDropDown(anchor);
    }

    /** The options of the playing item (its title and the activity's actions), over the player. */
    public void show(Bundle options, View container) {
        list.removeAllViews();
        String title = options == null ? null : options.getString("title");
        if (title != null) {
            TextView head = new TextView(context);
            head.setText(title);
            head.setTextColor(0xffffffff);
            list.addView(head);
        }
        for (int i = 0; i < TIMER_MINUTES.length; i++) {
            addItem(TIMER_MINUTES[i] == 0 ? "不开启" : TIMER_MINUTES[i] + "分钟", i);
        }
        showAtLocation(container, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
    }

    /** The activity whose screen the popup belongs to; the popup closes when it finishes. */
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    private void addItem(String text, int index) {
        TextView item = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setTextColor(0xffffffff);
        item.setText(text);
        item.setTag(index);
        item.setOnClickListener(this);
        list.addView(item);
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        setSelection(index);
        int minutes = TIMER_MINUTES[index];
        if (minutes == 0) {
            AudioCountDown.getInstance().stop();
        } else {
            AudioCountDown.getInstance().start(minutes * 60 * 1000L);
        }
        if (activity == null || !activity.isFinishing()) {
            dismiss();
        }
    }
}
