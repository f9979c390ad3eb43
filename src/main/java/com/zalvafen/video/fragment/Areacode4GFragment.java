/*
 * Shows a grid of RecommendData items that setData must supply before the view is created; with no
 * list, onCreateView returns the bare layout and the grid gets no adapter. initGrid sets up a
 * RecommendGridAdapter with a name and selected index read from the hosting activity's launch
 * Intent, eager image loading and this fragment's index.
 */
package com.zalvafen.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.callback.ChildrenCallback;
import com.zalvafen.video.fragment.adapter.RecommendGridAdapter;
import com.zalvafen.view.MyGridView;

import java.util.List;

public class Areacode4GFragment extends BaseFragment {
    protected static String TAG = Areacode4GFragment.class.getSimpleName();

    private List<RecommendData> dataList;
    private MyGridView gridView;
    private ChildrenCallback clickListener;

    public Areacode4GFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_4g, container, false);

        if (dataList != null) {
            initGrid(view, inflater);
        }

        return view;
    }

    private void initGrid(View view, LayoutInflater inflater) {
        gridView = (MyGridView) view.findViewById(R.id.gv_4G);
        RecommendGridAdapter adapter = new RecommendGridAdapter(getActivity(), dataList);
        // Both values come from the activity's Intent; a missing "clickType" extra gives a
        // selected index of 0.
        adapter.setName(getActivity().getIntent().getStringExtra("series_click_type"));
        // Images are loaded at once rather than deferred, unlike fragments that take the value
        // from isLazyLoadImage().
        adapter.setLazyLoadImage(false);
        adapter.setIndex(getIndex());
        adapter.setSelectedIndex(getActivity().getIntent().getIntExtra("clickType", 0));
        gridView.setAdapter(adapter);
    }

    public void setData(List<RecommendData> dataList) {
        this.dataList = dataList;
    }

}
