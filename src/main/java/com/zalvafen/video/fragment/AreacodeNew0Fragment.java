/*
 * Inflates a fixed layout for its block and stores the area and callback passed to
 * setRecommendArea; initView has an empty body, so the layout is shown exactly as inflated, with
 * no data bound and no listeners.
 */
package com.zalvafen.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.callback.ChildrenCallback;

/**
 * areacode:0
 */
public class AreacodeNew0Fragment extends BaseFragment {
    protected static String TAG = AreacodeNew0Fragment.class.getSimpleName();

    private RecommendArea area;
    private ChildrenCallback clickListener;

    public AreacodeNew0Fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_new0, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {}

    public void setRecommendArea(RecommendArea area, ChildrenCallback clickListener) {
        this.area = area;
        this.clickListener = clickListener;
    }

}
