/*
 * Shows a titled block of recommendation entries as a four-column grid inside a BaseView. The
 * constructor inflates the layout, sets up the grid and passes the entity to setData. setData
 * installs a GridRecommendAdapter over the entity's list and stores the entity. onItemClick uses
 * the tapped position to pick an entry from that stored list and calls dealWithClickType on it.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.view.adp.GridRecommendAdapter;

import java.util.List;

/**
 * Viewstub 动态加载布局-----区域码 “新片推荐”模板
 */
public class AreaCode73View extends BaseView implements OnItemClickListener {

    private static final String recommendTag = "AreaCodeNewRecommend";

    /**
     * Fixed column count for the grid; for example, eight entries fill two rows of four.
     */
    private static final int columnCount = 4;
    private Context context;
    private View rootView;
    private GridView gridView;
    private LayoutInflater inflater;
    /**
     * Shared by setData and onItemClick: click positions are looked up in this entity's list.
     */
    private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> entity;

    public AreaCode73View(Context context, LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> data) {
        super(context);
        this.context = context;
        this.entity = data;
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.freeview_model_viewstub, null);
        gridView = (GridView) rootView.findViewById(R.id.fragment_freeview_mygridview);
        gridView.setVisibility(View.VISIBLE);
        gridView.setNumColumns(columnCount);
        gridView.setOnItemClickListener(this);

        // The title area is bound before setData installs the adapter. The root view is attached to this
        // container last.
        showTitleArea(rootView, data);
        setData(data);
        addView(rootView);
    }

    public void setData(LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> data) {
        this.entity = data;
        // On a null or empty list the entity is still replaced, but the grid keeps whatever
        // adapter it had before.
        if (null != data && !ListUtils.isEmpty(data.getData())) {
            // The adapter takes its context from StateViewManager rather than the context given to
            // the constructor.
            GridRecommendAdapter adapter = new GridRecommendAdapter(StateViewManager.getInstance().getContext(), data.getData());

            gridView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored while the stored entity is null or its list is empty.
        if (null != entity && !ListUtils.isEmpty(entity.getData())) {
            entity.getData().get(position).dealWithClickType(context, null, null);
        }
    }

}
