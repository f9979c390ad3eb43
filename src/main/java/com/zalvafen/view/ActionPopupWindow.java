package com.zalvafen.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The menu of a web page screen: refresh, open in the browser and share. The page's script may
 * hide the browser item (setControlsVisible) and the share item (setLocked / setShareEnabled).
 */
public class ActionPopupWindow extends PopupWindow implements View.OnClickListener {

    /** The page screen that carries out the menu items. */
    public interface ActionItemListener {
        void reloadPage();

        void requestRefresh();

        void openInBrowser();

        void shareContent();

        /** The menu was closed without a choice. */
        default void onCancel() {
        }
    }

    private final ActionItemListener listener;
    private final TextView refreshItem;
    private final TextView browserItem;
    private final TextView shareItem;
    private boolean locked;

    public ActionPopupWindow(Context context, int width, int height, View contentView, ActionItemListener listener) {
        super(contentView, width, height, true);
        this.listener = listener;
        ViewGroup group;
        if (contentView instanceof ViewGroup) {
            group = (ViewGroup) contentView;
        } else {
            group = new LinearLayout(context);
            setContentView(group);
        }
        if (group instanceof LinearLayout) {
            ((LinearLayout) group).setOrientation(LinearLayout.VERTICAL);
        }
        refreshItem = addItem(context, group, "刷新");
        browserItem = addItem(context, group, "在浏览器中打开");
        shareItem = addItem(context, group, "分享");
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (ActionPopupWindow.this.listener != null) {
                    ActionPopupWindow.this.listener.onCancel();
                }
            }
        });
    }

    private TextView addItem(Context context, ViewGroup group, String text) {
        TextView item = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setText(text);
        item.setOnClickListener(this);
        group.addView(item);
        return item;
    }

    /** Shows or hides the open-in-browser item. */
    public void setControlsVisible(Boolean visible) {
        browserItem.setVisibility(visible != null && visible ? View.VISIBLE : View.GONE);
    }

    /** A locked page offers no share item. */
    public void setLocked(Boolean locked) {
        this.locked = locked != null && locked;
        shareItem.setVisibility(this.locked ? View.GONE : View.VISIBLE);
    }

    public void setShareEnabled(Boolean enabled) {
        shareItem.setVisibility(!locked && enabled != null && enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == refreshItem) {
            listener.reloadPage();
        } else if (v == browserItem) {
            listener.openInBrowser();
        } else if (v == shareItem) {
            listener.shareContent();
        }
    }
}
