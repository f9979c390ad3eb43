/*
 * Builds one labelled grid block from a LableDataStaticEntity. The two-argument constructor
 * inflates a stub layout, fills the grid from the entity's data, inflates the title stub when
 * needed and hides the title view when there is no label. Grid clicks come back to onItemClick,
 * which hands the tapped item its own click handling, adding a series bundle on Wi-Fi when
 * clickType is 4. The one-argument constructor builds no content. The entity must be non-null,
 * because bindTitleViews reads it outside any try block.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.FreeGridAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class My189View extends RelativeLayout implements AdapterView.OnItemClickListener {

    private Context context;

    private List<RecommendData> items = new ArrayList<RecommendData>();

    private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> entity;


    public My189View(Context context) {
        super(context);
        this.context = context;
    }

    public My189View(Context context, LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> entity) {
        super(context);
        this.context = context;
        this.entity = entity;
        View ll = LayoutInflater.from(context).inflate(R.layout.fragment_tv__newlive_stub, null);
        addView(ll);
        initGridView(ll);
        bindTitleViews(ll, entity);
        hideEmptyTitle(ll);
    }


    /**
     * Defaults to 0. Only the value 4 enables the series bundle in onItemClick; every other value
     * sends a null bundle.
     */
    private int clickType = 0;

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    /**
     * 标签为空时隐藏标题
     */
    private void hideEmptyTitle(View ll) {
        View txt_Title = ll.findViewById(R.id.free_tab);
        try {
            if (entity != null) {
                if (entity.getLabel() == null) {
                    txt_Title.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Logger.d("", "title Show: " + e.getMessage());
        }
    }

    /**
     * 绑定标题
     */
    private void bindTitleViews(View ll, LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> entity) {
        int styleType = entity.getAreaCode();
        List<RecommendData> lableLists = entity.getTags();
        RecommendData more = entity.getLink();
        RecommendData moreTxt = entity.getMore();
        RecommendData data = entity.getLabel();
        // The title stub is inflated only when the label, link or more text is null, or the tag
        // list is empty. When all four are present, the method returns without touching the stub.
        if (data != null && more != null && moreTxt != null && !ListUtils.isEmpty(lableLists)) {
            return;
        }
        ViewStub viewStub = (ViewStub) ll.findViewById(R.id.viewsub_title);
        // A layout without the stub, or one whose stub was already inflated and replaced, yields
        // null here, and the title step is skipped.
        if (viewStub != null) {
            View layout = viewStub.inflate();
            RecommendHelper.setTitleWithItems(layout, lableLists, moreTxt, more, data, styleType);
        }
    }


    private void initGridView(View view) {
        try {
            if (entity != null && !ListUtils.isEmpty(entity.getData())) {
                List<RecommendData> datas = entity.getData();
                if (!ListUtils.isEmpty(datas) && datas.size() > 0) {
                    // Copies the entries into items, while the adapter below is given the entity's
                    // own list.
                    items.addAll(datas);
                }
                MyGridView gridView = (MyGridView) view
                        .findViewById(R.id.freegridview);
                if (entity.getLabel() != null) {
                    entity.getLabel().getName();
                }
                FreeGridAdapter adapter = new FreeGridAdapter(
                        context, entity.getData(), null);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(this);
            }
        } catch (Exception e) {
            Logger.d("", "initView exception: " + e.getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item receives a bundle only on Wi-Fi, with clickType 4 and a non-TV item; the bundle
        // holds its position, the whole data list and the click type as a string. Every other case
        // passes null. The position indexes entity.getData() directly, the same list the adapter
        // shows.
        if (CommonUtils.isWifiConnected(context) && getClickType() == 4 && !entity.getData().get(position).isTV()) {
            Bundle mBundle = new Bundle();
            mBundle.putInt("series_id", position);
            // The raw cast requires the data list to be an ArrayList at runtime, otherwise
            // ClassCastException is thrown.
            mBundle.putParcelableArrayList("series_list", (ArrayList) entity.getData());
            mBundle.putString("series_click_type", String.valueOf(getClickType()));
            entity.getData().get(position).dealWithClickType(context, mBundle);
        } else {
            entity.getData().get(position).dealWithClickType(context,null);
        }
    }

}
