/*
 * Shows a list of RecommendData items in a grid, keeping one item for each index value, and opens
 * an item when it is tapped. The caller sets the list with setRecommendDatas before the view is
 * made, and onCreateView builds the grid only when a list is present, passing the grid's own
 * spacings to RecommendGridAdapter.
 */
package com.zalvafen.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.fragment.adapter.RecommendGridAdapter;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreacodeLRFragment extends BaseFragment {

    protected static String TAG = "AreacodeLRFragment";
    /**
     * setupViews replaces this with the deduplicated list, so grid positions and click positions
     * refer to the same list.
     */
    private List<RecommendData> recommendDatas;
    private MyGridView gridView;
    public AreacodeLRFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_recomement_live_gridview, container, false);
        // Without data, the empty grid layout is returned.
        if (recommendDatas != null) {
            setupViews(fragmentView, inflater);
        }
        return fragmentView;
    }

    /** The gaps between the boxes of the grid, in pixels: the grid's spacings. */
    private int getBoxDistanceV() {
        return gridView.getVerticalSpacing();
    }

    private int getBoxDistanceH() {
        return gridView.getHorizontalSpacing();
    }

    public void setRecommendDatas(List<RecommendData> data) {
        recommendDatas = data;
    }


    private void setupViews(View view, LayoutInflater inflater) {

        gridView = (MyGridView) view.findViewById(R.id.home_gridview);
        recommendDatas = deduplicateByIndex(recommendDatas);
        RecommendGridAdapter adapter = new RecommendGridAdapter(getActivity(),
                recommendDatas);
        // gridView must already be found at this point, since both spacings are read from it.
        adapter.setBoxDistanceV(getBoxDistanceV());
        adapter.setBoxDistanceH(getBoxDistanceH());
        gridView.setAdapter(adapter);
        gridView
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        recommendDatas.get(position).dealWithClickType(getActivity(), null);
                    }
                });
    }

    /**
     * Keeps one item per index, preferring items by their live status.
     */
    private List<RecommendData> deduplicateByIndex(List<RecommendData> datas) {
        Map<Integer, RecommendData> rds = new HashMap<>();
        for (int i = 0; i < datas.size(); i++) {
            RecommendData item = datas.get(i);
            // The status comes from CommonUtils.getLiveStatus on the item's start and end times.
            int isIndexReapeat = CommonUtils.getLiveStatus(item.getStartTime(), item.getEndTime());
            // The first item seen for an index is kept unless a later one wins: a later item with
            // status 1 replaces it, and a later item with status 2 replaces a kept item with
            // status 0. For example, A (status 0) then B (status 2) keeps B, while A (status 1)
            // then B (status 2) keeps A.
            if (!rds.containsKey(item.getIndex())) {
                rds.put(item.getIndex(), item);
                continue;
            }
            RecommendData repeatData = rds.get(item.getIndex());
            int rpIndeStatus = CommonUtils.getLiveStatus(repeatData.getStartTime(), repeatData.getEndTime());
            if (isIndexReapeat == 1) {
                rds.remove(repeatData.getIndex());
                rds.put(repeatData.getIndex(), item);
            } else if (isIndexReapeat == 1 && rpIndeStatus == 2) {
                rds.remove(repeatData.getIndex());
                rds.put(repeatData.getIndex(), item);
            } else if (isIndexReapeat == 2 && rpIndeStatus == 0) {
                rds.remove(repeatData.getIndex());
                rds.put(repeatData.getIndex(), item);
            }
        }
        // The result follows the HashMap's key iteration order, not the input order, and is also
        // stored in recommendDatas.
        recommendDatas = new ArrayList<>() ;
        for (Integer key : rds.keySet()) {
            recommendDatas.add(rds.get(key)) ;
        }
        return recommendDatas;
    }

}
