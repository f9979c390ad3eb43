/*
 * Builds the live recommend page: one row per category, each showing one chosen program per child
 * tag plus that category's "more" entry. loadCategories fetches the page as a raw JSON string.
 * parseCategories turns it into the nested category entity with Gson, and bindCategories uses
 * pickCurrentRecommends to choose a program from each child. A non-empty response string is also
 * cached in the database under type "live_recommend" by a background StaticDataTask. When offline
 * with no channel id, or a channel id of "0", a StaticDataTask reads that cache back and passes it
 * to parseCategories on the main thread. Error-view clicks and pull-down both rerun
 * loadCategories.
 */
package com.zalvafen.video.fragment.update;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.CategoryStaticEntity;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.LableRecommendCategoryStaticEntity;
import com.zalvafen.video.beans.staticbean.StaticData;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.StaticDataDao;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.adapter.LiveNewRecommendAdapter;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新版直播地市推荐页
 */
public class AreaCodeNewRecommend extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private ApiRequest<DataStaticEntity<List<RecommendData>>> staticDataRequest;
    /**
     * Returned by getPath and sent as the "path" request parameter; it stays null unless setPath
     * is called before loadCategories runs.
     */
    private String path;

    private View rootView;
    private static final String TAG = "AreaCodeNewRecommend";

    private LiveNewRecommendAdapter categoryAdapter;
    /**
     * Holds the last parsed page; if Gson throws, the assignment is skipped and the previous value
     * stays.
     */
    private CategoryStaticEntity<List<LableRecommendCategoryStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>> categoryEntity;
    private PullToRefreshListView refreshView;

    private ListView listView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_recommend_live_listview, container, false);
        setRootView(rootView);
        refreshView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_pulltorefresh_listview);
        listView=refreshView.getRefreshableView();
        setContentViews(new View[]{refreshView});
        refreshView.setOnRefreshListener(this);
        // Loading is hidden in parseCategories, and only when the categories list is not null.
        showLoading();
        loadCategories();
        return rootView;
    }

    /**
     * With no network and no channel ID (or 0), the cached JSON is loaded from the database
     * instead and no request is sent. Offline with any other channel ID, the network request is
     * still attempted.
     */
    private void loadCategories() {
        // A network type below zero counts as offline here. The pull header is closed at once
        // because no request may follow.
        if (NetworkUtil.getNetworkType() < 0) {
            refreshView.onRefreshComplete();
            String oldtemplateId = getChannelId();
            if (TextUtils.isEmpty(oldtemplateId) || "0".equals(oldtemplateId)) {
                // The empty-string argument is ignored when loading; the thread-pool executor lets
                // this task run alongside others.
                new StaticDataTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                return;
            }
        }

        // The string listener delivers the raw body, so the same text can be parsed and also
        // cached verbatim.
        staticDataRequest = new ApiRequest<DataStaticEntity<List<RecommendData>>>(new ApiRequest.StringResponseListener() {

            @Override
            public void responseSuccess(Object result) {
                applyCategories((String) result);
            }

            public void applyCategories(String result) {
                refreshView.onRefreshComplete();
                // The UI is updated before caching. The text is saved whenever it is non-empty,
                // even when parsing it failed.
                parseCategories(result);
                if (!TextUtils.isEmpty(result)) {
                    new StaticDataTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
                }
            }

            @Override
            public void responseError(Response errorResult) {
                // A failed request leaves any list already bound in place and shows the error view
                // over it.
                refreshView.onRefreshComplete();
                showError(errorResult);
            }

        });
        Map<String, String> paramsForJsonStaticData = new HashMap<String, String>();
        paramsForJsonStaticData.put("path", getPath());
        AppState.getInstance().getRequestQueue().add(
                staticDataRequest.createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(paramsForJsonStaticData)));

    }

    public void onRecommendDataLoaded(DataStaticEntity<List<RecommendData>> entity) {
        hideLoading();
    }

    /**
     * 解析分类
     * 
     * @param data
     */
    private void parseCategories(String data) {
        // Progress is hidden for every outcome. A null or empty string, a parse exception and a
        // null categories list each show the same empty message.
        hideProgress();
        if (data != null && !TextUtils.isEmpty(data)) {
            try {
                Gson gson = new Gson();
                categoryEntity = gson
                        .fromJson(
                                data,
                                new TypeToken<CategoryStaticEntity<List<LableRecommendCategoryStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>>>() {
                                }.getType());

                // An empty but non-null categories list still binds, producing an adapter with no
                // rows.
                if (categoryEntity != null && categoryEntity.getCategorys() != null) {
                    hideLoading();
                    bindCategories(categoryEntity.getCategorys());
                } else {
                    refreshView.setEmptyView(createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
                            getTitle())));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Logs the raw text that failed to parse.
                LogUtil.debug(TAG, "StaticData:" + data);
                refreshView.setEmptyView(createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
                        getTitle())));
            }
        } else {
            refreshView.setEmptyView(createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
                    getTitle())));
        }
    }

    /**
     * 更新ui
     * 
     * @param entities
     */
    private void bindCategories(
            List<LableRecommendCategoryStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>> entities) {
        // Reads categoryEntity rather than the entities parameter; parseCategories passes that
        // same list. recommends and more stay aligned, so entry i of each belongs to category i.
        List<List<RecommendData>> recommends = new ArrayList<List<RecommendData>>();
        List more = new ArrayList();
        for (int i = 0; i < categoryEntity.getCategorys().size(); i++) {
            // 遍历每个子标签
            List<RecommendData> tempCurrentRecommendDatas = pickCurrentRecommends((categoryEntity.getCategorys().get(i).getChildren()));
            // Since i always equals the current size, this inserts at the end.
            recommends.add(i, tempCurrentRecommendDatas);
            more.add(categoryEntity.getCategorys().get(i).getMore());
        }

        // The first bind creates the adapter with the StateViewManager context and attaches it;
        // later binds update data in place. The channel id is set only when the adapter is
        // created.
        if (categoryAdapter == null) {
            categoryAdapter = new LiveNewRecommendAdapter(StateViewManager.getInstance().getContext(), recommends, more);
            categoryAdapter.setChannelId(getChannelId());
            listView.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.updateData(recommends, more);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    private void showError(Response errorResult) {
        // Unlike the list fragment's version, this hides progress itself and gives the error view
        // only focus and a click listener.
        hideProgress();
        hideError();
        if (errorResult != null) {
            View errorView = StateViewManager.getInstance().showError(rootView,
                    StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error),
                            errorResult.getMsg(), errorResult.getCode()));
            errorView.requestFocus();
            errorView.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        StateViewManager.getInstance().hideError(rootView);
        hideError();
        showLoading();
        loadCategories();

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadCategories();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    // Setter & Getter
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    // data store & load
    private void saveCategoriesToDb(String data) {
        // Runs on the task's background thread and stores the raw JSON under the same
        // "live_recommend" type that loadCategoriesFromDb reads back.
        StaticData staticData = new StaticData();
        staticData.setType("live_recommend");
        staticData.setStaticData(data);

        StaticDataDao dao = new StaticDataDao(OpenHelperManager.getHelper(StateViewManager.getInstance().getContext(),
                DatabaseHelper.class));

        dao.save(staticData);
    }

    private String loadCategoriesFromDb() {
        StaticDataDao dao = new StaticDataDao(OpenHelperManager.getHelper(StateViewManager.getInstance().getContext(),
                DatabaseHelper.class));
        return dao.findByType("live_recommend");
    }

    /**
     * One task class handles both directions; the save flag chosen at construction decides whether
     * it writes or reads the cache.
     */
    private class StaticDataTask extends AsyncTask<String, Integer, String> {
        private boolean save;

        public StaticDataTask(boolean save) {
            this.save = save;
        }

        @Override
        protected String doInBackground(String... params) {
            return loadOrSave(params);

        }

        protected String loadOrSave(String... params) {
            if (save) {
                // Only the first argument is saved, and the returned "" is ignored because
                // handleResult parses only when loading.
                String data = params[0];
                // save data
                saveCategoriesToDb(data);
                return "";
            } else {
                // load data
                return loadCategoriesFromDb();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so this can touch views. Both modes close the
            // pull header and hide progress. A null or empty cache result reaches parseCategories
            // and shows the empty message.
            refreshView.onRefreshComplete();
            hideProgress();
            if (!save) {
                parseCategories(result);
            }
        }
    }

    /**
     * 挑选每个子标签中展示在栏目页的节目：只有一个节目时直接显示该节目；否则优先取第一个状态为1的节目，其次取最后一个状态为0的节目，再次取最后一个状态为2的节目，都没有时取第一个节目。没有节目的子标签不添加。
     * 
     * @param data
     * @return
     */
    private List<RecommendData> pickCurrentRecommends(List<DataStaticEntity<List<RecommendData>>> data) {
        // The result follows the children's order but skips empty children, so its indices need
        // not match child indices. Null data gives an empty list.
        List<RecommendData> currentRecommends = new ArrayList<RecommendData>();
        if (data == null)
            return currentRecommends;
        for (int i = 0; i < data.size(); i++) {
            List<RecommendData> recommends = new ArrayList<RecommendData>();
            // A null child or one with an empty data list leaves recommends empty, and that child
            // adds nothing.
            if (data.get(i) != null && !ListUtils.isEmpty(data.get(i).getData()))
                recommends = data.get(i).getData();
            if (recommends != null && recommends.size() > 0) {
                RecommendData currentData;
                // A single program is taken without calling getLiveStatus.
                if (recommends.size() == 1) {
                    currentData = recommends.get(0);
                } else {
                    int index2 = -1;
                    int index3 = -1;
                    int index4 = -1;
                    for (int j = 0; j < recommends.size(); j++) {
                        RecommendData temp = recommends.get(j);
                        // The first status 1 ends the scan, so index2 and index3 hold the last 0
                        // and 2 seen before it. Statuses [2,0,0,2] pick index 2 (the last 0),
                        // while [0,1,2] stops at index 1. Other status values are ignored, and if
                        // nothing matches, the first program is used.
                        int status = CommonUtils.getLiveStatus(temp.getStartTime(), temp.getEndTime());
                        if (status == 1) {
                            index4 = j;
                            break;
                        }
                        if (status == 0) {
                            index2 = j;
                        } else if (status == 2) {
                            index3 = j;
                        }
                    }
                    if (index4 != -1) {
                        currentData = recommends.get(index4);
                    } else if (index2 != -1) {
                        currentData = recommends.get(index2);
                    } else if (index3 != -1) {
                        currentData = recommends.get(index3);
                    } else {
                        currentData = recommends.get(0);
                    }

                }
                currentRecommends.add(currentData);
            }
        }
        return currentRecommends;
    }
}
