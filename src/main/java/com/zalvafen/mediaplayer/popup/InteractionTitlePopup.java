package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.video.beans.PopupWindowInteractionBean;

/**
 * Title of the interaction due at the current play time, shown over the top of the full-screen
 * player while its time window lasts. Tapping it opens the interaction itself (vote, mark or
 * options) in {@link InteractionPopup}.
 */
public class InteractionTitlePopup extends PopupWindow implements View.OnClickListener {

    private final Activity activity;
    private final InteractionPopup interactionPopup;
    private final TextView titleView;
    private PopupWindowInteractionBean.InteractionBeanInFo interaction;

    public InteractionTitlePopup(Activity activity, InteractionPopup interactionPopup) {
        super(activity);
        this.activity = activity;
        this.interactionPopup = interactionPopup;
        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(24, 12, 24, 12);
        titleView.setOnClickListener(this);
        setContentView(titleView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x99000000));
    }

    public PopupWindowInteractionBean.InteractionBeanInFo getInteraction() {
        return interaction;
    }

    public void setInteraction(PopupWindowInteractionBean.InteractionBeanInFo interaction) {
        this.interaction = interaction;
        titleView.setText(interaction != null ? interaction.getTitle() : null);
    }

    public void show() {
        if (interaction != null && !activity.isFinishing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        interactionPopup.setInteractionInfo(interaction);
        interactionPopup.refreshView();
    }
}
