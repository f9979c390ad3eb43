/*
 * Row adapter for a detail list whose rows use a layout with two lines of video info. getCount
 * reports zero rows, so a list bound to this adapter never asks for a row view and never reads the
 * held items. When a row view is built, getView inflates the layout against the parent without
 * attaching it. It then stores a holder of the row's sub-views as the tag, and no view is filled
 * with data.
 */
package com.zalvafen.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;

import java.util.ArrayList;

public class LiveDetailAdapter extends BaseAdapter implements View.OnClickListener {

    private String tag = LiveDetailAdapter.class.getSimpleName();
    private Activity activity;
    private ArrayList<String> items;

    public LiveDetailAdapter(Context context, ArrayList<String> items) {
        // The context passed in must be an Activity, because getView uses its layout inflater, and
        // any other Context throws ClassCastException here.
        this.activity = (Activity)context;
        this.items = items;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        LiveDetailViewHolder holder = null;
        if(itemView == null) {
            // Inflating with the parent but with attachToRoot set to false gives the row the
            // parent's layout params while leaving attachment to the list.
            itemView = activity.getLayoutInflater().inflate(R.layout.live_detail_item, parent, false);
            holder = new LiveDetailViewHolder();
            holder.topLine = (LinearLayout) itemView.findViewById(R.id.ll_top_line);
            holder.firstLine = (LinearLayout) itemView.findViewById(R.id.ll_first_line);
            holder.firstLineBody = (RelativeLayout) itemView.findViewById(R.id.rl_first_line_body);
            holder.videoType = (TextView) itemView.findViewById(R.id.tv_video_type);
            holder.videoTitle = (TextView) itemView.findViewById(R.id.tv_video_title);
            holder.secondLine = (RelativeLayout) itemView.findViewById(R.id.rl_second_line);
            holder.secondLineBody = (RelativeLayout) itemView.findViewById(R.id.rl_second_line_body);
            holder.videoImage = (ImageView) itemView.findViewById(R.id.iv_vidoe_img);
            holder.videoTitle2 = (TextView) itemView.findViewById(R.id.tv_video_title_2);
            holder.videoDuration = (TextView) itemView.findViewById(R.id.tv_video_duration);
            itemView.setTag(holder);
        } else {
            holder = (LiveDetailViewHolder) itemView.getTag(R.id.item_tag);

        }

        return itemView;
    }

    private class LiveDetailViewHolder {
        LinearLayout topLine;
        LinearLayout firstLine;
        RelativeLayout firstLineBody;
        TextView videoType;
        TextView videoTitle;
        RelativeLayout secondLine;
        RelativeLayout secondLineBody;
        ImageView videoImage;
        TextView videoTitle2;
        TextView videoDuration;
    }
}
