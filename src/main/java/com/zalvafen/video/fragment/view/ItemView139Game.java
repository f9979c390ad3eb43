/*
 * Binds a recommendation block to a grid of game entries. setItem takes the entity cached on the
 * descriptor, or parses its JSON with Gson and caches it, then resets base state and binds the
 * area header. It hands the data list to a GameGridAdapter, which is created on the first bind and
 * refilled on later ones. A tap on a cell asks the adapter for that position's RecommendData and
 * runs its click handling.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MyGridView;

import java.util.List;

public class ItemView139Game extends BaseItemView implements ItemBindable, AdapterView.OnItemClickListener {
    private static final String TAG = ItemView139Game.class.getSimpleName();
    protected MyGridView gridView;
    /**
     * Created on the first bind that has data and kept for the life of the view, so later binds
     * only swap its items.
     */
    private GameGridAdapter adapter;
    private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>
            , List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>> entity;

    public ItemView139Game(Context context) {
        super(context);
    }

    @Override
    public void initLayout() {
        parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.view_my139view_game_layout, this);
        gridView = (MyGridView) parentView.findViewById(R.id.game139_gridview);
        gridView.setOnItemClickListener(this);
        setParentView(this);
    }

    @Override
    public void setItem(ItemDescriptor itemDescriptor) {
        if (null == itemDescriptor) {
            return;
        }

        try {
            if (itemDescriptor.getExtra() != null) {
                entity = (LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>
                        , List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>) itemDescriptor.getExtra();
            } else {
                entity = new Gson().fromJson(itemDescriptor.getData(), new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData
                        , List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>() {
                }.getType());
                itemDescriptor.setExtra(entity);
            }
            // A null entity leaves the grid showing whatever the previous bind put there.
            if (entity != null) {
                release();
                onPause();
                bindArea(parentView, entity);

                // An empty but non-null list is still passed to the adapter.
                if (entity.getData() != null) {
                    if (adapter == null) {
                        adapter = new GameGridAdapter(getContext(), entity.getData());
                        gridView.setAdapter(adapter);
                    } else {
                        adapter.setItems(entity.getData());
                    }

                }
            }
        } catch (Exception e) {
            // Any exception during parsing or binding is logged and switches the block to the
            // error state. The ParseError wrapper supplies the message and network time for the
            // error_no_refresh text.
            e.printStackTrace();
            LogUtil.error(TAG, e, e.getMessage());
            hideSubViews();
            release();
            hideTitle();
            ParseError volleyError = new ParseError(e);
            findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh),
                    volleyError.getMessage(), volleyError.getNetworkTimeMs()));
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position is looked up in the adapter. This uses the one-argument
        // dealWithClickType, and no rec event is set here.
        adapter.getRecommendData(position).dealWithClickType(getContext());
    }


}
