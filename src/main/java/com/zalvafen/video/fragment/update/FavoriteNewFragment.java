/*
 * Shows the signed-in user's favourites in one list and lets the user delete some or all of them.
 * loadData checks the login state and, in mode 82, requestFavorites sends two requests, both
 * started from the same call. The first fetches favourites and then looks up live schedules for
 * their content ids, marking the entries that match as live. The second fetches another group of
 * favourites. Both results are appended to displayedFavorites, the list the adapter shows. For
 * deletion, each selected id is sorted by the request list it came from into one of two
 * comma-joined strings, and the matching rows are removed once the server answers with code 0.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.favorite.FavoriteService;
import com.zalvafen.favorite.FavoriteServiceImpl;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.CollectionAdapter;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.FavoriteEntity;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Buttons and the error view report to onClick; list rows report to onItemClick.
 */
public class FavoriteNewFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
   
    private View rootView;
    /** 收藏列表 */
    private ListView listView;
    /** 下拉刷新布局 */
    public LinearLayout refreshLayout;
    /** 收藏列表展示数据 */
    private List<FavoriteEntity.FavoriteInfo.FavoriteBean> displayedFavorites = new ArrayList<FavoriteEntity.FavoriteInfo.FavoriteBean>();
    /** 从收藏中获取的数据 */
    private List<FavoriteEntity.FavoriteInfo.FavoriteBean> fetchedFavorites = new ArrayList<FavoriteEntity.FavoriteInfo.FavoriteBean>();
    /** 从第二个收藏请求中获取的数据 */
    private List<FavoriteEntity.FavoriteInfo.FavoriteBean> extraFavorites = new ArrayList<FavoriteEntity.FavoriteInfo.FavoriteBean>();
    /** 直播信息 */
    private ArrayList<LiveScheduleInfo> liveSchedules = new ArrayList<LiveScheduleInfo>();
    /** 请求的数据类型 */
    private int mode;
    public CollectionAdapter adapter = null;
    /** 外部设置的关键字 */
    private String keyword;
    /** 是否处于编辑模式 */
    public Boolean editing = false;
    /** 请求 */
    private FavoriteService requestManager = null;
    /** 删除按钮 */
    private Button deleteButton;
    /** 取消按钮 */
    private Button cancelButton;
    /** 删除所选按钮 */
    private Button deleteSelectedButton;
    /** 删除全部按钮 */
    private Button deleteAllButton;
    /** 删除收藏视图 */
    private LinearLayout deleteLayout;

    /** 收藏内容ID */
    private String[] contentIds;
    /** Whether the favourites have been shown once; the pager refreshes only a loaded page. */
    public boolean favoritesLoaded = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up in this inflated root, and the error view is later shown inside it.
        rootView = inflater.inflate(R.layout.fragment_new_favorite, container, false);
        setRootView(rootView);
        // bindViews must run before setContentViews, because refreshLayout stays null until
        // bindViews looks it up.
        bindViews(rootView);
        setContentViews(new View[]{refreshLayout});

        // 显示加载视图后立即隐藏
        StateViewManager.getInstance().showLoading(rootView);
        hideLoading();

        return rootView;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** Empties the list before the favourites are loaded again (after the user changed). */
    public void clearData() {
        displayedFavorites.clear();
        extraFavorites.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews(View rootView) {
        refreshLayout = (LinearLayout) rootView.findViewById(R.id.pull_toRefresh);
        listView = (ListView) rootView.findViewById(R.id.listview_favorite);

        deleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_del_favorite);
        deleteButton = (Button) rootView.findViewById(R.id.btn_del_favorite);
        // The delete button stays hidden until showList has built the adapter, so onClick never
        // enters edit mode with a null adapter.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(this);


        deleteSelectedButton = (Button) rootView.findViewById(R.id.btn_del_seleted_favorite);
        deleteSelectedButton.setOnClickListener(this);

        deleteAllButton = (Button) rootView.findViewById(R.id.btn_del_all_favorite);
        deleteAllButton.setOnClickListener(this);

        cancelButton = (Button) rootView.findViewById(R.id.btn_del_cancel_favorite);
        cancelButton.setOnClickListener(this);

        listView.setOnItemClickListener(this);
        listView.setDividerHeight(0);
        requestManager = new FavoriteServiceImpl();
    }

    /**
     * 请求
     */
    public void loadData() {
        if (AppState.getInstance().isRemembered()) {
            showProgress();
            showContent();
            hideContent();
            requestFavorites();
        } else {
            hideLoading();
            hideError();
            hideContent();
            showEmptyView(StateViewManager.getInstance().getContext().getString(R.string.user_center_not_login_nodata));
            deleteButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        // The list reloads on every resume except while deleting.
        if (!editing) {
            loadData();
        }
        super.onResume();
    }

    /**
     * 请求最新的收藏数据
     */
    private void requestFavorites() {
        switch (mode) {
            case 82:
                // Both callbacks append with addAll, so clearing all three lists first keeps a
                // reload from repeating rows from the previous load.
                deleteButton.setVisibility(View.GONE);
                displayedFavorites.clear();
                fetchedFavorites.clear();
                extraFavorites.clear();
                //1.获取收藏
                requestManager.loadFavorites(new RequestCallback() {
                    
                    @Override
                    public void onRequestSuccess(int requestCode, Object responseData) {
                        BaseEntity<FavoriteEntity.FavoriteInfo> response = (BaseEntity<FavoriteEntity.FavoriteInfo>) responseData;
                        handleFavorites(requestCode, response);
                    }

                    public void handleFavorites(int requestCode, 
                            BaseEntity<FavoriteEntity.FavoriteInfo> response) {
                        hideContent();
                        if (null != response && null != response.getInfo()) {
                            // The list object is replaced by the response's list. The delete
                            // handlers later search this list object, not the one cleared above.
                            fetchedFavorites = response.getInfo().getData();
                            if (!ListUtils.isEmpty(fetchedFavorites)) {
                                // Ids keep the order of fetchedFavorites, for example [A, B] gives
                                // {A, B}.
                                contentIds = new String[fetchedFavorites.size()];
                                for (int i = 0; i < fetchedFavorites.size(); i++) {
                                    contentIds[i] = fetchedFavorites.get(i).getContentId();
                                }
                                //2.获取直播信息
                                requestManager.loadLiveSchedules(contentIds, new RequestCallback() {
                                    @Override
                                    public void onRequestSuccess(int requestCode, Object responseData) {
                                        BaseEntity<ArrayList<LiveScheduleInfo>> liveScheduleResp = (BaseEntity<ArrayList<LiveScheduleInfo>>) responseData;
                                        handleLiveSchedules(requestCode,liveScheduleResp);
                                    }

                                    public void handleLiveSchedules(int requestCode, BaseEntity<ArrayList<LiveScheduleInfo>> response){
                                        liveSchedules = response.getInfo();
                                        //3.填充直播信息
                                        if(!ListUtils.isEmpty(liveSchedules)){
                                            // Each favourite is compared with every schedule. On a
                                            // match it gets the start and end times, the schedule
                                            // title in categoryId, and the live flag. If several
                                            // schedules share an id, the last one wins. For
                                            // example, favourites [A, B] and a schedule for B mark
                                            // only B as live.
                                            for (int i = 0; i < fetchedFavorites.size(); i++) {
                                                FavoriteEntity.FavoriteInfo.FavoriteBean fb = fetchedFavorites.get(i);
                                                for (LiveScheduleInfo info : liveSchedules) {
                                                    if (fb.getContentId().equals(info.getContentId())) {
                                                        fb.setStartTime(info.getStartTime());
                                                        fb.setEndTime(info.getEndTime());
                                                        fb.setCategoryId(info.getTitle());
                                                        fb.setLiveType(true);
                                                    }
                                                }
                                                // The object written back is the same one just
                                                // changed, so the list's contents stay as they are.
                                                fetchedFavorites.set(i, fb);
                                            }
                                            // Favorites reach the display whether or not a
                                            // schedule came back.
                                            displayedFavorites.addAll(fetchedFavorites);
                                            showList();
                                        }else{
                                            displayedFavorites.addAll(fetchedFavorites);
                                            showList();
                                        }
                                    }

                                    @Override
                                    public void onRequestFail(int requestCode, Response response) {
                                        // On a failed schedule lookup the fetched favorites are
                                        // shown without live information.
                                        displayedFavorites.addAll(fetchedFavorites);
                                        showList();
                                    }
                                });

                            } else {
                                showEmpty();
                            }
                        } else {
                            // A missing response or missing info shows the no-favourites message.
                            showEmpty();
                        }
                    }
                    
                    @Override
                    public void onRequestFail(int requestCode, Response response) {
                        // A failed first request shows the error view; the second request is still
                        // handled on its own.
                        showError(response);
                    }
                    
                });
                //4.获取另一组收藏数据
                requestManager.loadRecentFavorites(new RequestCallback() {
                    
                    @Override
                    public void onRequestSuccess(int requestCode, Object responseData) {
                        BaseEntity<FavoriteEntity.FavoriteInfo> response = (BaseEntity<FavoriteEntity.FavoriteInfo>) responseData;
                        handleRecent(requestCode,response);
                    }

                    public void handleRecent(int requestCode, BaseEntity<FavoriteEntity.FavoriteInfo> response){
                        if (response!=null && response.getInfo()!=null) {
                            extraFavorites.addAll(response.getInfo().getData());
                            //5.展示该组数据
                            if (!ListUtils.isEmpty(extraFavorites)) {
                                displayedFavorites.addAll(extraFavorites);
                                showList();
                            } else if (ListUtils.isEmpty(displayedFavorites)) {
                                showEmpty();
                            }
                        }else if (ListUtils.isEmpty(displayedFavorites)) {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onRequestFail(int requestCode, Response response) {
                        // A failure here shows the error view whatever the first request has
                        // already put in the list.
                        showError(response);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 显示空视图
     */
    private void showEmpty() {
        hideError();
        hideProgress();
        deleteButton.setVisibility(View.GONE);
        showEmptyView(StateViewManager.getInstance().getContext()
                .getString(R.string.user_center_no_collect)
                + "\n"
                + StateViewManager.getInstance().getContext()
                .getString(R.string.user_center_collect_prompt));
    }

    /**
     * 显示错误视图
     */
    private void showError(Response response) {
        hideError();
        hideLoading();
        if (response == null) {
            showErrorView(StateViewManager.getInstance().getContext().getString(R.string.unknow));
            return;
        }
        StateViewManager
                .getInstance()
                .showError(
                        rootView,
                        StringUtils.format(StateViewManager.getInstance().getContext()
                                .getString(R.string.error), response.getMsg(), response.getCode()))
                .setOnClickListener(this);
    }

    /**
     * 展示收藏列表
     */
    private void showList() {
        showProgress();
        hideError();
        hideProgress();
        if (adapter == null) {
            adapter = new CollectionAdapter(StateViewManager.getInstance().getContext(), displayedFavorites);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        deleteButton.setVisibility(View.VISIBLE);
        // Set on the first display and not reset anywhere in this class.
        favoritesLoaded = true;

        if (editing) {
            adapter.setEditMode(0);
            editing = false;
            deleteLayout.setVisibility(View.GONE);
        }
    }

    /*
    * 收藏视图条目点击
    * */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores clicks while the list is empty.
        if(displayedFavorites==null || displayedFavorites.size()==0){
            return ;
        }
        FavoriteEntity.FavoriteInfo.FavoriteBean favoriteBean = displayedFavorites.get(position);
        favoriteBean.dealWithClickType(StateViewManager.getInstance().getContext(),null,null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Edit mode is adapter mode 1. The delete bar replaces the delete button until cancel,
            // a delete result, or exitEditMode.
            case R.id.btn_del_favorite:
                editing = true;
                adapter.setEditMode(1);
                deleteLayout.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                break;
            // For each selected row, its id is appended to the first string once for every
            // matching entry in extraFavorites, and to the second string once for every match in
            // fetchedFavorites. For example, selected X found only in extraFavorites and Y found
            // only in fetchedFavorites give "X" and "Y". An id present in both lists goes into
            // both strings.
            case R.id.btn_del_seleted_favorite:
                StringBuffer deleteLiveString = new StringBuffer();
                StringBuffer deleteVodString = new StringBuffer();
                for (int i = 0; i < displayedFavorites.size(); i++) {
                    FavoriteEntity.FavoriteInfo.FavoriteBean favoriteBean = displayedFavorites.get(i);
                    if (favoriteBean.isSelected) {
                        for (int y = 0; y < extraFavorites.size(); y++) {
                            if (displayedFavorites.get(i).getContentId()
                                    .equals(extraFavorites.get(y).getContentId())) {
                                if (deleteLiveString.length() == 0) {
                                    deleteLiveString.append(displayedFavorites.get(i).getContentId());
                                } else {
                                    deleteLiveString.append(",");
                                    deleteLiveString.append(displayedFavorites.get(i).getContentId());
                                }
                            }
                        }
                        for (int y = 0; y < fetchedFavorites.size(); y++) {
                            if (displayedFavorites.get(i).getContentId()
                                    .equals(fetchedFavorites.get(y).getContentId())) {

                                if (deleteVodString.length() == 0) {
                                    deleteVodString.append(displayedFavorites.get(i).getContentId());
                                } else {
                                    deleteVodString.append(",");
                                    deleteVodString.append(displayedFavorites.get(i).getContentId());
                                }
                            }
                        }
                    }

                }
                // With nothing selected, a toast is shown and edit mode stays on.
                if (deleteLiveString.toString().equals("") && deleteVodString.toString().equals("")) {
                    //未选中任何一项
                    Toast.makeText(StateViewManager.getInstance().getContext(),
                            R.string.toast_no_selected, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Up to two delete requests are sent, each with its own callback. Each callback
                // removes only the rows in its own string.
                if (!deleteLiveString.toString().equals("")) {
                    deleteFavorites(deleteLiveString.toString());
                }
                if (!deleteVodString.toString().equals("")) {
                    deleteFavorites(deleteVodString.toString());
                }
                break;
            // Same sorting as deleting the selection, but every displayed row counts, whether
            // selected or not.
            case R.id.btn_del_all_favorite:
                StringBuffer deleteAllLiveString = new StringBuffer();
                StringBuffer deleteAllVodString = new StringBuffer();
                for (int i = 0; i < displayedFavorites.size(); i++) {
                    for (int y = 0; y < extraFavorites.size(); y++) {
                        if (displayedFavorites.get(i).getContentId()
                                .equals(extraFavorites.get(y).getContentId())) {

                            if (deleteAllLiveString.length() == 0) {
                                deleteAllLiveString.append(displayedFavorites.get(i).getContentId());
                            } else {
                                deleteAllLiveString.append(",");
                                deleteAllLiveString.append(displayedFavorites.get(i).getContentId());
                            }
                        }
                    }
                    for (int y = 0; y < fetchedFavorites.size(); y++) {
                        if (displayedFavorites.get(i).getContentId()
                                .equals(fetchedFavorites.get(y).getContentId())) {

                            if (deleteAllVodString.length() == 0) {
                                deleteAllVodString.append(displayedFavorites.get(i).getContentId());
                            } else {
                                deleteAllVodString.append(",");
                                deleteAllVodString.append(displayedFavorites.get(i).getContentId());
                            }
                        }
                    }
                }
                if (!deleteAllLiveString.toString().equals("")) {
                    deleteFavorites(deleteAllLiveString.toString());
                }
                if (!deleteAllVodString.toString().equals("")) {
                    deleteFavorites(deleteAllVodString.toString());
                }
                break;
            // Leaves edit mode without a request.
            case R.id.btn_del_cancel_favorite:
                adapter.setEditMode(0);
                deleteLayout.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                editing = false;
                break;
            // Reached from the error view's click listener, and from any other view whose listener
            // is this fragment: the list reloads.
            default:
                hideContent();
                showContent();
                requestFavorites();
                break;
        }
    }

    /*
     * 删除收藏
     * */
    private String deleteFavorites(final String categoryIds) {
        requestManager.addFavorite(categoryIds, new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object responseData) {
                Response response = (Response) responseData;
                handleDeleteResponse(requestCode, response);
            }

            public void handleDeleteResponse(int requestCode, Response response) {
                // Code 0 is the only answer that removes rows.
                if (response.getCode() == 0) {
                    String ids = categoryIds;
                    // Walks backwards so a removal never shifts rows not yet checked. For example,
                    // [A, B, C] with ids "A,C": i=2 removes C, i=1 keeps B, i=0 removes A, leaving
                    // [B].
                    for (int i = displayedFavorites.size() - 1; i >= 0; i--) {
                        // Whole ids are matched in the comma-joined list.
                        if (HistoryDeleteController.containsId(ids, displayedFavorites.get(i).getContentId())) {
                            displayedFavorites.remove(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // When no rows remain, edit mode ends, the delete button is hidden, and the
                    // no-favourites message is shown.
                    if (adapter.getCount() == 0) {
                        adapter.setEditMode(0);
                        deleteButton.setVisibility(View.GONE);
                        editing = false;
                        deleteLayout.setVisibility(View.GONE);
                        showEmptyView(StateViewManager.getInstance().getContext()
                                .getString(R.string.user_center_no_collect)
                                + "\n"
                                + StateViewManager.getInstance().getContext()
                                .getString(R.string.user_center_collect_prompt));
                    } else {
                        adapter.setEditMode(0);
                        deleteLayout.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.VISIBLE);
                        editing = false;
                    }
                    // Shown only after the rows have been removed.
                    new MessageToast(StateViewManager.getInstance().getContext()).show(
                            StateViewManager.getInstance().getContext()
                                    .getString(R.string.toast_clear_history_success),
                            Toast.LENGTH_SHORT);
                } else {
                    // Code 926 skips the error dialog. Any other non-zero code shows the server
                    // message in a dialog. Either way the delete button reappears, and the delete
                    // bar is left as it was.
                    if (926 != response.getCode()) {
                        MessageToast messageToast = new MessageToast(StateViewManager.getInstance().getContext());
                        messageToast.show(StateViewManager.getInstance().getContext()
                                        .getString(R.string.dialog_title_error),
                                response.getMsg(),
                                StateViewManager.getInstance().getContext()
                                        .getString(R.string.ok), null);
                    }
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                // A null response shows the generic unknown-error text. Otherwise the formatted
                // error view is shown, and tapping it reloads through onClick's default branch.
                hideError();
                if (response == null) {
                    showErrorView(StateViewManager.getInstance().getContext().getString(R.string.unknow));
                } else {
                    hideLoading();
                    StateViewManager
                            .getInstance()
                            .showError(
                                    rootView,
                                    StringUtils.format(StateViewManager.getInstance().getContext()
                                                    .getString(R.string.error), response.getMsg(),
                                            response.getCode())).setOnClickListener(FavoriteNewFragment.this);
                }
            }

            @Override
            public void onPreRequest(int requestCode) {

            }
        });
        return null;
    }


    /**
     * 退出编辑状态
     */
    public void exitEditMode() {
        if (adapter != null && editing) {
            adapter.setEditMode(0);
            deleteLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            editing = false;
        }
    }
}
