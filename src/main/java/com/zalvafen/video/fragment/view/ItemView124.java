/*
 * Shows one list row per category, each holding one recommendation per child chosen from the
 * items' start and end times. setItem parses the item JSON once and caches the entity in the
 * descriptor's extra. bindCategories then builds per-category item lists through cacheData, along
 * with a parallel list of "more" entries, and passes both to a LiveNewRecommendAdapter. Categories
 * are bound only while categoryList is empty, so a view that already shows categories keeps them
 * on later setItem calls.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.CategoryStaticEntity;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.LableRecommendCategoryStaticEntity;
import com.zalvafen.video.fragment.adapter.LiveNewRecommendAdapter;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemView124 extends BaseItemView implements AdapterView.OnItemClickListener, ItemBindable {
    private static final String TAG = "ItemView124";

    private ListView listView;
    private CategoryStaticEntity<List<LableRecommendCategoryStaticEntity<RecommendData, RecommendData, RecommendData,
            List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>> categoryEntity;
    private List<LableRecommendCategoryStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>,
            List<DataStaticEntity<List<RecommendData>>>>> categoryList = new ArrayList<LableRecommendCategoryStaticEntity<RecommendData,
            RecommendData, RecommendData, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>();
    private LiveNewRecommendAdapter categoryAdapter;

    public ItemView124(Context context) {
        super(context);
    }

    /**
     * Clicks on rows are ignored at this level.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void initLayout() {
        parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.view_my124view_layout,
                ItemView124.this);
        listView = (ListView) parentView.findViewById(R.id.vm124l_listview);
        setParentView(this);
        // The layout must contain vm124l_listview as a ListView.
        setSubContentView(listView);
    }

    @Override
    public void setItem(ItemDescriptor itemData) {
        if (itemData != null) {
            try {
                // The first bind of a descriptor parses and caches the entity; later binds reuse
                // the cached object without parsing.
                if (itemData.getExtra() == null) {
                    categoryEntity = (CategoryStaticEntity) new Gson()
                            .fromJson(itemData.getData(), new TypeToken<CategoryStaticEntity<List<LableRecommendCategoryStaticEntity<RecommendData,
                                    RecommendData, RecommendData, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>>>() {
                            }.getType());
                    itemData.setExtra(categoryEntity);
                } else {
                    categoryEntity = (CategoryStaticEntity) itemData.getExtra();
                }
                if (categoryEntity != null && categoryEntity.getCategorys() != null) {
                    // Skips rebinding once categories exist, so changed data in a later descriptor
                    // is not shown by this view.
                    if (categoryList.size() < 1) {
                        bindCategories();
                    }
                } else {
                    // A missing entity or category list collapses the area and shows the empty
                    // message with the descriptor's area code.
                    onViewHide();
                    hideSubViews();
                    onPause();
                    findViewByKey(StringUtils.format(
                            StateViewManager.getInstance().getContext().getString(R.string.empty),
                            "areaCode=" + itemData.getAreaCode()));
                }
            } catch (Exception e) {
                // Any exception, including a failed cast of the cached extra, collapses the area
                // and shows a Volley ParseError's message and network time.
                e.printStackTrace();
                LogUtil.error(TAG, e, e.getMessage());
                onViewHide();
                hideSubViews();
                release();
                ParseError volleyError = new ParseError(e);
                findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext()
                        .getString(R.string.error_no_refresh), volleyError.getMessage(), volleyError.getNetworkTimeMs()));
            }
        }
    }

    private void bindCategories() {
        onViewHide();

        categoryList.clear();
        categoryList.addAll(categoryEntity.getCategorys());

        List<List<RecommendData>> datas = new ArrayList<List<RecommendData>>();
        List moreList = new ArrayList();
        // Index i of datas and of moreList both belong to category i, so the adapter can pair each
        // row with its "more" entry.
        for (int i = 0; i < categoryEntity.getCategorys().size(); i++) {
            datas.add(i, cacheData(categoryEntity.getCategorys().get(i).getChildren()));
            moreList.add(categoryEntity.getCategorys().get(i).getMore());
        }
        // Both branches create the adapter when it is missing; only the non-empty branch shows the
        // sub views and pushes new data into an existing adapter.
        if (!ListUtils.isEmpty(categoryList)) {
            showSubViews();
            if (categoryAdapter == null) {
                categoryAdapter = new LiveNewRecommendAdapter(context, datas, moreList);
                categoryAdapter.setChannelId(String.valueOf(areaCode));
                categoryAdapter.setPageSource(tabName);
                listView.setAdapter(categoryAdapter);
            } else {
                categoryAdapter.updateData(datas, moreList);
                categoryAdapter.notifyDataSetChanged();
            }
        } else {
            if (categoryAdapter == null) {
                categoryAdapter = new LiveNewRecommendAdapter(context, datas, moreList);
                categoryAdapter.setChannelId(String.valueOf(areaCode));
                categoryAdapter.setPageSource(tabName);
                listView.setAdapter(categoryAdapter);
            } else {
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }

    /***
     * 每个子节点按状态取出一条数据
     */
    private List<RecommendData> cacheData(List<DataStaticEntity<List<RecommendData>>> lists) {
        // Returns one item per child. A null child or a child with no data adds nothing, so the
        // result can be shorter than the child list, and a null input gives an empty list.
        List<RecommendData> items = new ArrayList<RecommendData>();
        if (lists == null) {
            return items;
        }
        for (int i = 0; i < lists.size(); i++) {
            List<RecommendData> childItems = new ArrayList<RecommendData>();// 存放子节点集合
            if (lists.get(i) != null) {
                if (!ListUtils.isEmpty(lists.get(i).getData())) {
                    childItems = lists.get(i).getData();
                }
            }

            // 当子节点集合不为空
            if (childItems != null && childItems.size() > 0) {
                // 子节点只有1个时
                if (childItems.size() == 1) {
                    items.add(childItems.get(0));
                } else {
                    int currentPosition = -1;
                    int beforePosition = -1;
                    int afterPosition = -1;
                    // Status 1 wins at once. Otherwise the last status-0 item is chosen, then the
                    // last status-2 item, and then the first item. For example, statuses [2, 0, 0,
                    // 2] choose index 2, and [2, 2] chooses index 1.
                    for (int j = 0; j < childItems.size(); j++) {
                        RecommendData thirdData = childItems.get(j);
                        int status = CommonUtils.getLiveStatus(thirdData.getStartTime(), thirdData.getEndTime());

                        if (status == 1) {
                            currentPosition = j;
                            break;
                        } else if (status == 0) {
                            beforePosition = j;
                        } else if (status == 2) {
                            afterPosition = j;
                        }
                    }
                    if (currentPosition != -1) {
                        items.add(childItems.get(currentPosition));
                    } else if (beforePosition != -1) {
                        items.add(childItems.get(beforePosition));
                    } else if (afterPosition != -1) {
                        items.add(childItems.get(afterPosition));
                    } else {
                        // Reached only when no item returned status 0, 1 or 2.
                        items.add(childItems.get(0));
                    }
                }
            }
        }
        return items;
    }
}
