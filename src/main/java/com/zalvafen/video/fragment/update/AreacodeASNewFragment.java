package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.view.MyASView;

import java.util.List;

/**
 * Fragment form of the carousel of the area's pages (area 74), turning by itself, for the pages built by the area manager.
 */
public class AreacodeASNewFragment extends BaseFragment {

    private DataStaticEntity<List<RecommendData>> dataEntity;

    /** Must be called before the view is created. */
    public void setDataEntity(DataStaticEntity<List<RecommendData>> dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MyASView(getActivity(), dataEntity.getData());
    }
}
