/*
 * Shows a horizontal row of cells that mixes the user's saved items with server recommendations.
 * setItem runs only while needRefresh is set, which is true at first and again after onRefresh. It
 * parses and caches the area JSON and remembers the server's label and "more" values. It then
 * either builds recommendation cells directly or, when AppState reports a remembered login,
 * requests the saved list first. The request result rebuilds the row with saved cells first and
 * recommendations after, switches the header to the default label when saved items exist, and
 * starts a history load that marks matching cells with their last played index.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.FawatchBean;
import com.zalvafen.video.beans.HistoryBean;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemView146 extends BaseItemViewWithRequest implements RefreshableItemView {
    private static final String TAG = ItemView146.class.getCanonicalName();
    /**
     * Caps the saved cells in the row. It also sets the request size for the saved list and,
     * divided by three, the fill threshold in getFillCount.
     */
    private static final int MAX_ITEMS = 10;

    private LinearLayout contentLayout;
    private HorizontalScrollView scrollContainer;
    private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelData;

    /**
     * Server-provided header and "more" values, kept so restoreLabel can undo what
     * bindDefaultLabel writes into the shared labelData object.
     */
    private String labelName;
    private String moreName;
    private int moreClickType;
    private String moreClickParam;
    private List<RecommendData> recommendList = new ArrayList<>();

    /**
     * Number of saved entries walked so far in the current rebuild, null ones included;
     * getFillCount reads it.
     */
    private int shownCount = 0;
    /**
     * Starts true so the first bind runs; onRefresh sets it again.
     */
    private boolean needRefresh = true;

    public ItemView146(Context context) {
        super(context);
    }


    @Override
    public void setItem(ItemDescriptor item) {

        // Once needRefresh is false, this block and the loading below are skipped, even for a
        // different item.
        if (item != null && needRefresh) {
            if (labelData != null) {
                // Put back the server values that bindDefaultLabel may have written into the cached object.
                labelData.getLabel().setName(labelName);
                labelData.getMore().setName(moreName);
                labelData.getMore().setClickType(moreClickType);
                labelData.getMore().setClickParam(moreClickParam);
            }
            try {
                if (item.getExtra() == null) {
                    Gson gson = new Gson();
                    labelData = gson.fromJson(item.getData(), new TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>>() {
                    }.getType());
                    item.setExtra(labelData);
                } else {
                    labelData = (LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>) item.getExtra();
                }


                if (labelData != null) {
                    release();
                    onPause();

                    if(labelData.getLabel() != null) {
                        labelName = labelData.getLabel().getName();
                    } else {
                        // Missing label or "more" objects are replaced by empty ones, so later
                        // setName and setClickType calls never hit null; the remembered values
                        // keep whatever they held before.
                        labelData.setLabel(new RecommendData());
                    }

                    if(labelData.getMore() != null) {
                        moreName = labelData.getMore().getName();
                        moreClickType = labelData.getMore().getClickType();
                        moreClickParam = labelData.getMore().getClickParam();
                    } else {
                        labelData.setMore(new RecommendData());
                    }

                    // Recommendations are only copied here; their cells are built later by
                    // rebuildViews.
                    if (!ListUtils.isEmpty(labelData.getData())) {
                        showSubViews();
                        recommendList.clear();
                        recommendList.addAll(labelData.getData());
                    } else {
                        recommendList.clear();
                        contentLayout.removeAllViews();
                    }
                } else {
                    hideSubViews();
                    onPause();
                    hideTitle();
                    findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), "areaCode=" + item.getAreaCode()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(TAG, e, e.getMessage());
                hideSubViews();
                release();
                hideTitle();
                ParseError error = new ParseError(e);
                findViewByKey(StringUtils.format(
                        StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh), error.getMessage(),
                        error.getNetworkTimeMs()));
            }
        }


        if (needRefresh) {
            // Resetting the count and clearing old saved entries keeps stale items out of both the
            // row and the duplicate check.
            shownCount = 0;
            if (fawatchList != null) {
                fawatchList.clear();
            }
            if (!AppState.getInstance().isRemembered()) {//没有登录
                if (!ListUtils.isEmpty(recommendList)) {//推荐列表不空
                    restoreLabel();//显示推荐条目标签
                    rebuildViews();//显示推荐条目
                }

            } else {//已经登录
                // Nothing is drawn yet in this branch; the row is built in onRequestResult.
                getFawatchList();//获取收藏列表
            }
        }

        // Cleared after every call, so later binds are ignored until the next onRefresh.
        needRefresh = false;


    }

    private void rebuildViews() {
        // Each rebuild starts from an empty row, so calling it after every request result never
        // duplicates cells.
        contentLayout.removeAllViews();
        shownCount = 0;
        if (AppState.getInstance().isRemembered())//如果已经登陆了，把收藏条目加在列表的开头
            addFawatchViews();
        addRecommendViews();//将推荐的条目加在收藏之后
    }

    private void addFawatchViews() {
        if (!ListUtils.isEmpty(fawatchList)) {
            // shownCount is incremented even for null entries, so a null still uses one of the ten
            // slots; with 12 saved entries only the first 10 are walked.
            for (int i = 0; i < fawatchList.size() && shownCount < MAX_ITEMS; i++) {
                FawatchBean data = fawatchList.get(i);
                if (data != null) {
                    ItemView146PersonView itemView146PersonView = new ItemView146PersonView(context);
                    itemView146PersonView.setUI(data);
                    itemView146PersonView.setPosition(i);
                    itemView146PersonView.setPakageName(packageName);
                    itemView146PersonView.setTabName(tabName);
                    itemView146PersonView.setAreaLabelName(areaLabelName);
                    itemView146PersonView.setAreaCode(areaCode);

                    contentLayout.addView(itemView146PersonView);

                }
                shownCount++;
            }

        }
    }




    private void addRecommendViews() {
        if (!ListUtils.isEmpty(recommendList)) {
            // fillCount grows inside the loop, so it is an upper bound on the cells actually added
            // rather than a fixed iteration count; the list size still ends the loop.
            int fillCount = getFillCount();//可以加的条目数

            for (int i = 0; i < fillCount && i < recommendList.size(); i++) {
                RecommendData data = recommendList.get(i);
                if (data != null) {
                    boolean hasDup = false;
                    String pid = data.getContentId();
                    if (!ListUtils.isEmpty(fawatchList)) {
                        for (FawatchBean bean : fawatchList) {

                            String id = bean.getContentId();
                            // An entry with an empty content id counts as a duplicate whenever a
                            // saved list exists, so it is never shown next to saved items; with no
                            // saved list it is shown.
                            if (TextUtils.isEmpty(pid) || pid.equals(id)) {

                                hasDup = true;
                                break;
                            }
                        }
                    }

                    if (hasDup) {
                        // Example: with fillCount 2 and recommendations [X, Y, Z] where X is
                        // already saved, X raises fillCount to 3, so Y and Z both get a cell.
                        fillCount++;//有重复的条目，本次的循环，不算减1
                        continue;
                    }

                    ItemView146PersonView itemView146PersonView = new ItemView146PersonView(context);
                    itemView146PersonView.setUI(data);
                    // Positions continue after the cells already in the row: with 2 saved cells,
                    // the first recommendation gets position 2 and reports rank 3.
                    itemView146PersonView.setPosition(contentLayout.getChildCount());
                    itemView146PersonView.setPakageName(packageName);
                    itemView146PersonView.setTabName(tabName);
                    itemView146PersonView.setAreaLabelName(areaLabelName);
                    itemView146PersonView.setAreaCode(areaCode);


                    contentLayout.addView(itemView146PersonView);


                }
            }
        }
    }


    private int getFillCount() {
        int ret = 0;
        if (!ListUtils.isEmpty(recommendList)) {//如果获取到了推荐列表
            // MAX_ITEMS / 3 is 3 by integer division. One saved item yields 2 recommendations, two
            // yield 1, and three or more yield none; with no saved items every recommendation is
            // offered.
            if (shownCount > 0 && shownCount < MAX_ITEMS / 3) {//如果收藏条目没有填满一行的，计算需要填充的数量
                ret = MAX_ITEMS / 3 - shownCount;
            } else if (shownCount <= 0) {//如果没有收藏条目
                ret = recommendList.size();
            }

        } else {
            ret = 0;
        }

        return ret;
    }


    @Override
    public void initLayout() {
        parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.view_my146view_layout, this);
        contentLayout = (LinearLayout) parentView.findViewById(R.id.vm146l_layout);
        scrollContainer = (HorizontalScrollView) parentView.findViewById(R.id.vm146_container);
        setParentView(this);
        setSubContentView(scrollContainer);
    }

    private void getProgramHistory() {
        super.loadHistoryList("1", "40", new String[]{"length", "himgM7", "categoryId", "contenttype", "indexid", "productId", "parentId"});
    }

    private void getFawatchList() {
        // Requests as many saved entries as the row can show.
        super.loadFawatchList("1", String.valueOf(MAX_ITEMS));
    }


    private void applyHistoryStatus() {
        // Both lists are needed: without saved items there is nothing for history to mark.
        if (ListUtils.isEmpty(historyList) || ListUtils.isEmpty(fawatchList)) {
            return;//There is no history records to apply;
        }
        ArrayMap<String, Integer> map = new ArrayMap<>();
        for (FawatchBean bean : fawatchList) {
            String id = "";

            // A saved entry is keyed by its parent id when present, otherwise by its content id;
            // entries with neither are skipped.
            if (!TextUtils.isEmpty(bean.getParentId()))
                id = bean.getParentId();
            else
                id = bean.getContentId();//使用ParentId或者ContentId进行匹配

            if (TextUtils.isEmpty(id)) {
                continue;
            }

            int target = 0;
            long historyDate = 0;

            // Only records with content type "1" whose parent id matches the key count. The newest
            // time wins, and ">=" lets a later record with the same time replace an earlier one.
            for (HistoryBean record : historyList) {
                if (!"1".equals(record.getContentType()))
                    continue;

                if (id.equals(record.getParentId())) {
                    try {
                        if (record.getTime() >= historyDate) {
                            historyDate = record.getTime();
                            // A non-numeric index id skips that record.
                            target = Integer.parseInt(record.getIndexid());//获取最近一次播放的状态
                        }
                    } catch (NumberFormatException e) {
                        continue;
                    }

                }
            }
            // The key is stored even when no history record matched, in which case its status is
            // 0.
            map.put(id, target);

        }
        if (map.isEmpty() || contentLayout == null || contentLayout.getChildCount() <= 0) {
            return;
        }

        //开始给各个ItemView146PersonView添加标签
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View child = contentLayout.getChildAt(i);
            if (child instanceof ItemView146PersonView) {
                ItemView146PersonView personView = (ItemView146PersonView) child;
                String id = personView.getContentId();
                // Cells are matched by their content id against the map keys, which are parent ids
                // for saved entries that have one.
                if (!TextUtils.isEmpty(id) && map.containsKey(id)) {
                    personView.setHistoryStatus(map.get(id));
                }
            }
        }
    }

    private void bindDefaultLabel() {
        if (labelData != null) {
            // These writes go into the object cached in the item's extra, which is why setItem and
            // restoreLabel put the remembered server values back.
            labelData.getLabel().setName(context.getString(R.string.fawatch_now));
            labelData.getMore().setName(context.getString(R.string.view_more));
            labelData.getMore().setClickType(29);
            labelData.getMore().setClickParam("8");
        }
        bindArea(parentView, labelData);
    }

    private void restoreLabel() {
        if (labelData != null) {
            labelData.getLabel().setName(labelName);
            labelData.getMore().setName(moreName);
            labelData.getMore().setClickType(moreClickType);
            labelData.getMore().setClickParam(moreClickParam);
        }
        bindArea(parentView, labelData);
    }

    @Override
    public void onRequestResult(int result, int type) {
        super.onRequestResult(result, type);

        // Type 4 results only add status marks to cells already in the row; a failure leaves them
        // unmarked.
        if (type == 4) {
            if (result == STATUS_SUCCESS) {
                if (!ListUtils.isEmpty(historyList)) {
                    applyHistoryStatus();
                }
            }
        } else if (type == 3) {
            if (result == STATUS_SUCCESS) {


                if (!ListUtils.isEmpty(fawatchList)) {
                    // The row is rebuilt before history is requested, so the cells exist when
                    // applyHistoryStatus walks them.
                    rebuildViews();//显示收藏条目

                    getProgramHistory();//显示完收藏条目后获取播放历史
                    bindDefaultLabel();//绑定收藏标签
                } else {
                    rebuildViews();//显示推荐条目
                    restoreLabel();//恢复推荐标签
                }
            } else {
                // A failed request still shows recommendations, under the server's header.
                rebuildViews();//显示推荐条目
                restoreLabel();//恢复推荐标签
            }
        }

    }

    @Override
    public void onRefresh() {
        // Only marks the view; the reload happens on the next setItem call.
        needRefresh = true;
    }
}
