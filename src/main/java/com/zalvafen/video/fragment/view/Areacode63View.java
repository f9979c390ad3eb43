/*
 * Shows a titled recommendation block as a vertical list of search-result style rows, with the
 * layout's grid and split line hidden. The constructor attaches the inflated root, binds the list
 * through initView, then binds the title area. The entity is kept in a field so that onItemClick
 * can map a tapped row back to its entry. setData can later swap the entity and rebind or clear
 * the list.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.view.adp.SearchResultAdapter;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MyListView;

import java.util.List;

/**
 * 区域码推荐模板
 */
public class Areacode63View extends BaseView implements AdapterView.OnItemClickListener {

    /**
     * Log tag used when initView fails.
     */
    protected static String tag = "Areacode63View";
    private Context context;
    private LayoutInflater inflater;
    private StateRestoreListener channelHelper;
    private MyGridView gridView;
    private MyListView listView;

    private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> data;

    public Areacode63View(Context context, LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> data) {
        super(context);
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        View rootView = inflater
                .inflate(R.layout.fragment_recommend_channel2_viewstub, null);

        // The root is attached before binding, so it stays attached even if initView throws
        // partway through.
        addView(rootView);
        initView(rootView); // 初始化显示并绑定数据
        showTitleArea(rootView, data);
    }

    private void initView(final View v) {
        // Any exception here is logged and swallowed, including the one thrown when the
        // constructor is given a null entity. The view can be left with no adapter, or with
        // listView unset.
        try {
            listView = (MyListView) v.findViewById(R.id.ll_focus_item);
            gridView = (MyGridView) v.findViewById(R.id.fragment_recommend_channel2_gv);
            // Only the list is used in this layout; the grid and the split line above it stay
            // hidden.
            gridView.setVisibility(View.GONE);
            ImageView splitLineView = (ImageView) v.findViewById(R.id.split_line);
            splitLineView.setVisibility(View.GONE);

            // An empty list leaves the list view with no adapter and no click listener.
            if (!ListUtils.isEmpty(data.getData())) {
                SearchResultAdapter adapter = new SearchResultAdapter(context, data.getData());
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
            }
        } catch (Exception e) {
            LogUtil.error(tag, "initView exception: " + e.getMessage());
        }
    }

    /**
     * This replaces the entity used by onItemClick and rebinds the list adapter to its list.
     */
    public void setData(LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> data) {
        this.data = data;
        // listView is null only if initView failed before it looked up the list; the new entity is
        // still stored.
        if (listView != null) {
            if (data != null && !ListUtils.isEmpty(data.getData())) {
                listView.setAdapter(new SearchResultAdapter(context, data.getData()));
                listView.setOnItemClickListener(this);
            } else {
                // Clearing the adapter empties the list, so no row from a previous entity stays
                // visible.
                listView.setAdapter(null);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the current entity's list, which is the list shown.
        if (null != data && !ListUtils.isEmpty(data.getData())) {
            // This single-argument dealWithClickType differs from the three-argument form used by
            // the grid template.
            data.getData().get(position).dealWithClickType(context);
        }
    }
}
