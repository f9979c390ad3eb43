/*
 * Binds one area of recommended items as a row of person views, one for each non-null entry, and
 * each view carries the area's tracking fields so it can report its own click. setItem parses the
 * item's JSON once and caches it in the item's extra, then rebuilds the row on every call. A null
 * parse result shows an empty-state view, and an exception shows an error view. onItemClick reads
 * the same parsed list by position, and the copied list is emptied when the view leaves the
 * window.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple implementation of ItemView to display one data label and a row of
 * person views, one for each recommended content.
 */
public class ItemView145 extends BaseViewWithSingleBigImage implements
        AdapterView.OnItemClickListener, ItemBindable {
    private static final String TAG = ItemView145.class.getCanonicalName();
    private LinearLayout contentLayout;
    private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>> labelData;
    /**
     * Copy of the parsed entries used to build the row; it is cleared on every rebind and on
     * detach.
     */
    private List<RecommendData> recommendList = new ArrayList<RecommendData>();

    public ItemView145(Context context) {
        super(context);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // position is used directly as an index into the parsed list, and the event rank is
        // 1-based, so position 0 is reported as 1.
        if(labelData!=null){
            String recEvent = buildEventParams(tabName, areaLabelName, String.valueOf(areaCode), position + 1);
            labelData.getData().get(position).setRecEvent(recEvent);
            labelData.getData().get(position).dealWithClickType(context,null);
        }

    }

    @Override
    public void setItem(ItemDescriptor item) {


        if(item != null) {
            try {
                // Parse once, store the result in the extra, and reuse it on later binds of the
                // same item.
                if(item.getExtra() == null) {
                    Gson gson = new Gson();
                    labelData =  gson.fromJson(item.getData(), new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData,  List<RecommendData>, List<RecommendData>,  List<DataStaticEntity<List<RecommendData>>>>>() {
                    }.getType());
                    item.setExtra(labelData);
                } else {
                    labelData = (LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>) item.getExtra();
                }

                // There is no change check here: each call tears down and rebuilds the whole row,
                // even when the data is identical.
                if (labelData != null) {
                    release();
                    onPause();

                    bindArea(parentView, labelData);

                    if (!ListUtils.isEmpty(labelData.getData())) {

                        showSubViews();
                        recommendList.clear();
                        contentLayout.removeAllViews();
                        recommendList.addAll(labelData.getData());

                        // The loop index, not a count of added views, becomes the position. A null
                        // entry is skipped but leaves a gap in the numbering: entries [A, null, C]
                        // give positions 0 and 2.
                        for (int i = 0; i < recommendList.size(); i++) {
                            RecommendData data = recommendList.get(i);
                            if (data != null) {
                                ItemView145PersonView itemView145PersonView = new ItemView145PersonView(context);
                                itemView145PersonView.setUI(data);
                                itemView145PersonView.setPosition(i);
                                itemView145PersonView.setPakageName(packageName);
                                itemView145PersonView.setTabName(tabName);
                                itemView145PersonView.setAreaLabelName(areaLabelName);
                                itemView145PersonView.setAreaCode(areaCode);

                                contentLayout.addView(itemView145PersonView);
                            }
                        }

                    } else {
                        // An empty list leaves the header bound but removes every person view.
                        recommendList.clear();
                        contentLayout.removeAllViews();
                    }
                } else{
                    // A null parse result shows the empty-state string, formatted with the item's
                    // area code.
                    hideSubViews();
                    onPause();
                    onChangeBatch();
                    hideTitle();
                    findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), "areaCode=" + item.getAreaCode()));
                }
            } catch (Exception e){
                e.printStackTrace();
                LogUtil.error(TAG, e, e.getMessage());
                hideSubViews();
                release();
                onChangeBatch();
                hideTitle();
                // Wrapped in ParseError only to supply a message and a network time for the error
                // text.
                ParseError error = new ParseError(e);
                findViewByKey(StringUtils.format(
                        StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh), error.getMessage(),
                        error.getNetworkTimeMs()));
            }
        }
    }



    @Override
    public void initLayout() {
        parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.view_my145view_layout, this);
        contentLayout = (LinearLayout) parentView.findViewById(R.id.vm145l_layout);
        setParentView(this);
        setSubContentView(contentLayout);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the entries on detach releases the references this view holds; the person views
        // stay in contentLayout until the next bind.
        if (recommendList != null) {
            recommendList.clear();
        }
    }

}
