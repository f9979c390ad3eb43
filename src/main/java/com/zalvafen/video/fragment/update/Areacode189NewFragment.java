/*
 * Shows one label's recommendation list in a grid and opens the tapped item. setLabelData must be
 * called before the view is created; onCreateView then fills the grid, binds the label and hides
 * the title when the label has none. A click hands the item to dealWithClickType, with a series
 * bundle in the program-series case.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.RecommendAdapter2;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class Areacode189NewFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    protected static String TAG = "Areacode189NewFragment";
    /**
     * Set only through setLabelData; while it is null the grid gets no adapter and the title keeps
     * its layout visibility.
     */
    private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv__newlive_stub, container, false);
        bindGrid(view);
        // Called even when labelData is null.
        bindLabel(view, labelData);
        bindTitleVisibility(view);
        return view;
    }

    /**
     * Only hides the title and never shows it; a missing title view throws inside the try and is
     * logged.
     */
    private void bindTitleVisibility(View view) {
        View titleView = view.findViewById(R.id.tv189_title);
        try {
            if (labelData != null) {
                if (labelData.getLabel() == null) {
                    titleView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "title Show: " + e.getMessage());
        }
    }

    private void bindGrid(View root) {
        if (this.labelData != null) {
            MyGridView gridView = (MyGridView) root.findViewById(R.id.gridview);
            // The adapter receives the list both in its constructor and through setData, and
            // getItemList returns that same list.
            RecommendAdapter2 adapter = new RecommendAdapter2(getActivity(), this.labelData.getData());
            adapter.setLazyLoadImage(isLazyLoadImage());
            adapter.setData(getItemList());
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
        }
    }

    /** The items the grid shows: the label's own list, so click positions index it too. */
    private List<RecommendData> getItemList() {
        return labelData.getData();
    }

    /** 绑定显示数据 **/
    public void setLabelData(LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelData) {
        this.labelData = labelData;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards the get(position) calls below against a null label or list.
        if (this.labelData != null && !ListUtils.isEmpty(this.labelData.getData())) {
            // For program series opened with clickType 4, a series bundle is built for non-TV
            // items and passed on with the click.
            if (PreferencesUtils.isProgramSeries(getActivity())
                    && getActivity().getIntent().getIntExtra("clickType", 0) == 4
                    && !this.labelData.getData().get(position).isTV()) {
                Bundle extras = new Bundle();
                // series_id is the grid position, an index into the series_list put next; the cast
                // needs the list to be an ArrayList at runtime.
                extras.putInt("series_id", position);
                extras.putString("series_click_type", getActivity().getIntent().getStringExtra("series_click_type"));
                extras.putParcelableArrayList("series_list", (ArrayList) this.labelData.getData());
                this.labelData.getData().get(position).dealWithClickType(getActivity(), extras);
            } else {
                this.labelData.getData().get(position).dealWithClickType(getActivity(), null);
            }
        }
    }
}
