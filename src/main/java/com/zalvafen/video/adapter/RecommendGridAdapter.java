/*
 * Shows up to six recommendation covers in a grid, one image per cell, reusing recycled cells
 * through a holder kept in the view's tag. The constructor copies the first six entries into its
 * own list, and count, item and binding all read that copy. Later changes to the caller's list are
 * therefore not seen.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendGridAdapter extends RecommendBaseAdapter {
    private Context context;
    private List<RecommendData> recommendList = new ArrayList<RecommendData>();
    public RecommendGridAdapter(Context context,
                                List<RecommendData> recommendList) {
        this.context = context;
        // Walks the whole input but copies only indices 0 to 5; for a list of ten, the first six
        // are kept and the other four are skipped. An empty input gives an empty grid.
        for(int i = 0; i<recommendList.size(); i++){
            if(i<6){
                this.recommendList.add(recommendList.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return recommendList.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GridViewHolder gridHolder = null;
        if (view == null) {
            gridHolder = new GridViewHolder();
            view = LayoutInflater.from(this.context).inflate(
                    R.layout.fragment_recommend_new0_live_recommend_grid_item,
                    null);
            gridHolder.coverImage = (MyImageView) view
                    .findViewById(R.id.home_recommend_ws_icom);
            view.setTag(gridHolder);
        } else {
            gridHolder = (GridViewHolder) view.getTag();
        }
        gridHolder.coverImage.setImage(recommendList.get(position).getCover());
        return view;
    }

    private class GridViewHolder {
        MyImageView coverImage;
    }
}
