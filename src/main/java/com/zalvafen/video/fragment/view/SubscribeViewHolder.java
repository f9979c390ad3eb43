package com.zalvafen.video.fragment.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.R;

/**
 * One coming programme of the reservation row: title, start time, how many reserved it, the
 * reserve button and the mark of the one previewing now.
 */
public class SubscribeViewHolder extends RecyclerView.ViewHolder {

    public final View playingIndicator;
    public final TextView titleView;
    public final TextView timeView;
    public final TextView subscribeCountView;
    public final TextView subscribeButton;

    public SubscribeViewHolder(View itemView) {
        super(itemView);
        playingIndicator = itemView.findViewById(R.id.subscribe_playing_indicator);
        titleView = (TextView) itemView.findViewById(R.id.subscribe_item_title);
        timeView = (TextView) itemView.findViewById(R.id.subscribe_item_time);
        subscribeCountView = (TextView) itemView.findViewById(R.id.subscribe_item_count);
        subscribeButton = (TextView) itemView.findViewById(R.id.subscribe_item_button);
    }
}
