/*
 * Shows one label's channel list in a grid, opens the tapped item and reports the click.
 * setLabelData must be called with a non-null value before onCreateView, which reads it without a
 * null check. The grid and label are bound only when the label has a data list. A click opens the
 * item, with a series bundle in the program-series case, then reports the label name and the
 * item's title.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.RecommendChannelAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class Areacode6NewFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    protected static String TAG = "Areacode6NewFragment";
    private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelData;
    private StateRestoreListener labelHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_channel3_viewstub, container, false);
        // Throws if labelData was never set; a null list leaves the grid without an adapter or
        // click listener.
        if (this.labelData.getData() != null) {
            bindGrid(view);
            bindLabel(view, this.labelData);
        }
        return view;
    }

    private void bindGrid(View root) {
    	MyGridView gridView = (MyGridView) root.findViewById(R.id.free_gridview);
    	RecommendChannelAdapter adapter = new RecommendChannelAdapter(getActivity(), this.labelData.getData());
    	adapter.setLazyLoadImage(isLazyLoadImage());
    	adapter.updateItems(getItemList());
    	gridView.setAdapter(adapter);
    	gridView.setOnItemClickListener(this);
    }

    /** The items the grid shows: the label's own list, so click positions index it too. */
    private List<RecommendData> getItemList() {
        return labelData.getData();
    }

    public void setLabelData(
            LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelData) {
        this.labelData = labelData;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only labelData is checked; the list is taken as non-null here because the grid is only
        // built from it.
        if (labelData != null) {
            // For program series opened with clickType 4, non-TV items get a bundle holding their
            // position as series_id and the whole list, which the cast requires to be an ArrayList
            // at runtime.
            if (PreferencesUtils.isProgramSeries(getActivity()) && getActivity().getIntent().getIntExtra("clickType", 0) == 4
                    && !labelData.getData().get(position).isTV()) {
                Bundle extras = new Bundle();
                extras.putInt("series_id", position);
                extras.putParcelableArrayList("series_list", (ArrayList) labelData.getData());
                extras.putString("series_click_type", getActivity().getIntent().getStringExtra("series_click_type"));
                labelData.getData().get(position).dealWithClickType(getActivity(), extras);
            } else {
                labelData.getData().get(position).dealWithClickType(getActivity(), null);
            }
            // The stat is sent after the item is opened, only when the entity has a label, and
            // carries the label name and the clicked item's title.
            if (labelData.getLabel() != null) {
                CommonUtils.reportLiveStat(10006, labelData.getLabel().getName(), labelData.getData().get(position).getTitle());
            }
        }
    }

}
