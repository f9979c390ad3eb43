/*
 * Backs a grid of recommended games: it keeps its own copy of a RecommendData list and binds each
 * entry's cover, title, grade and install/open button into a recycled cell layout. Callers replace
 * the contents through setItems, which redraws the grid, and read an entry back by position
 * through getRecommendData.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.view.FiveStarGradeView;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

class GameGridAdapter extends BaseAdapter {

    private Context context;

    /**
     * Owned copy of the data; the constructors and setItems copy into it, so later changes to the
     * caller's list are not seen until setItems runs again.
     */
    private List<RecommendData> items = new ArrayList();

    public GameGridAdapter(Context context) {
        this.context = context;
    }

    public GameGridAdapter(Context context, List<RecommendData> data) {
        this.context = context;
        items.clear();
        items.addAll(data);
    }

    /**
     * Clears and refills the owned list, then tells the grid to redraw; data must be non-null
     * because addAll rejects null.
     */
    public void setItems(List<RecommendData> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public RecommendData getRecommendData(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder = null;

        // A null convertView means there is no recycled cell, so one is inflated and its holder is
        // stored as the tag; recycled cells reuse the stored holder and skip the findViewById
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_my139game_girdview_item_layout, null);
            holder = new GridViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        RecommendData info = items.get(position);
        holder.coverImage.setImage(info.getCover());
        holder.titleView.setText(info.getTitle());
        holder.gradeView.setGrade(info.getGrade());

        // State 0 shows the install button; 1 and any other value show the open button, e.g. state
        // 2 falls to the last branch.
        if (info.getState() == 0) {
            holder.buttonView.setImageResource(R.drawable.itemview139_button_install);
        } else if (info.getState() == 1) {
            holder.buttonView.setImageResource(R.drawable.itemview139_button_open);
        } else {
            holder.buttonView.setImageResource(R.drawable.itemview139_button_open);
        }

        return convertView;
    }

    private class GridViewHolder {
        private MyImageView coverImage;
        private TextView titleView;
        private FiveStarGradeView gradeView;
        private ImageView buttonView;

        public GridViewHolder(View convertView) {
            coverImage = (MyImageView) convertView.findViewById(R.id.image);
            titleView = (TextView) convertView.findViewById(R.id.text);
            gradeView = (FiveStarGradeView) convertView.findViewById(R.id.grade);
            buttonView = (ImageView) convertView.findViewById(R.id.button);
        }

    }
}
