package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.beans.TitleItemBeans;

import java.util.ArrayList;
import java.util.List;

/**
 * A sideways-scrolling row of text tabs. Each tab's id is its index; a tap tells every tab
 * listener which tab view was chosen.
 */
public class MyHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {

    public interface TabClickCallback {
        void onTabSelected(View v);
    }

    private final LinearLayout container;
    private List<TabClickCallback> listeners = new ArrayList<TabClickCallback>();
    private int textColor = 0xff666666;

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    /** The row holding the tab views. */
    public LinearLayout getContainer() {
        return container;
    }

    public void setTitleItems(List<TitleItemBeans> items) {
        container.removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; items != null && i < items.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setId(i);
            tab.setText(items.get(i).getName());
            tab.setTextColor(textColor);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(this);
            container.addView(tab);
        }
    }

    public void setItemClickListener(List<TabClickCallback> listeners) {
        this.listeners = listeners == null ? new ArrayList<TabClickCallback>() : listeners;
    }

    /** A background picture of the row, by resource id. */
    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setTextColor(int color) {
        this.textColor = color;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }

    @Override
    public void onClick(View v) {
        for (TabClickCallback listener : listeners) {
            listener.onTabSelected(v);
        }
    }
}
