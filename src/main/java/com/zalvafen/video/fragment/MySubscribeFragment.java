/*
 * Shows the user's subscription list and lets the user unfollow entries. On resume or retry,
 * loadSubscriptions checks the network and fetches the list. Depending on serialMode it then
 * starts one of two follow-up requests: follower counts (loadFunCounts) or new-episode counts
 * (loadSerialCounts). Both write their results into the VideoBeans held in videoList. The adapter
 * is created lazily by whichever callback needs it first. Selection mode, the delete bar and the
 * unfollow request share the list kept in AppState. Separately, an area configuration is fetched
 * once a view is needed and its view is added to the go-subscribe layout.
 */
package com.zalvafen.video.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.e.funs.FunsApiImpl;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.SubscribeAdapter;
import com.zalvafen.video.beans.FunsBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SearchSeriesBean;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.fragment.update.DialogFragment;
import com.zalvafen.video.fragment.view.ItemBindable;
import com.zalvafen.video.fragment.view.ItemDescriptor;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the delete bar buttons, as the pull-to-refresh listener, and as
 * the state view's click callback (doClick).
 */
public class MySubscribeFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,StateViewManager.ClickCallback {
    private final static String TAG = "MySubscribeFragment";
    private View rootView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private LinearLayout contentLayout;
    private RelativeLayout emptyLayout;
    private ImageView defaultImage;
    private RelativeLayout goSubscribeLayout;
    private Button goSubscribeButton;
    private Context context;
    private SubscribeAdapter subscribeAdapter;
    private LinearLayout deleteLayout;
    private Button deleteAllButton;
    private Button deleteCancelButton;
    private Button deleteSelectedButton;
    /**
     * Replaced by the list from each successful load. The enrichment callbacks then mutate the
     * beans in place and match them by contentId.
     */
    private ArrayList<VideoBeans> videoList = new ArrayList<VideoBeans>();
    private SubscribeAdapter.OnCountChangedListener selectionListener;
    /**
     * Given to the adapter and also called after a delete with the remaining AppState count. A
     * positive count shows the host's edit button and hides the empty layout; zero does the
     * reverse.
     */
    OnCountChangeListener countListener = new OnCountChangeListener() {

        @Override
        public void onCountChanged(int count) {
            if (count > 0) {
                showEditButton();
                emptyLayout.setVisibility(View.GONE);
            } else {
                hideEditButton();
                emptyLayout.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * When the page stops being visible while selection mode is on, the delete bar is hidden and
     * selection is reset. The page therefore comes back in normal mode.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            if (subscribeAdapter != null && subscribeAdapter.isSelectionMode()) {
                deleteLayout.setVisibility(View.GONE);
                subscribeAdapter.resetSelection(false);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Callback for the number of items left in the list, as opposed to the adapter's selected-item
     * count.
     */
    public interface OnCountChangeListener {
        void onCountChanged(int count);
    }

    /**
     * Inflates the layout and wires the delete bar buttons to onClick. It registers this fragment
     * as the click callback and hands the root and list views to the base fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_mysubscribe_layout, container, false);
        setClickCallback(this);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
        listView.setDivider(null);
        refreshListView.setVisibility(View.VISIBLE);
        deleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_del_favorite);
        deleteSelectedButton = (Button) rootView.findViewById(R.id.btn_del_seleted_favorite);
        deleteSelectedButton.setOnClickListener(this);
        deleteAllButton = (Button) rootView.findViewById(R.id.btn_del_all_favorite);
        deleteAllButton.setOnClickListener(this);
        deleteCancelButton = (Button) rootView.findViewById(R.id.btn_del_cancel_favorite);
        deleteCancelButton.setOnClickListener(this);
        // Shows the selected count in the delete button label. For example, three selected items
        // give the delete string followed by "(3)", and zero gives the plain string.
        selectionListener = new SubscribeAdapter.OnCountChangedListener() {
            @Override
            public void onCountChanged(int count) {
                if (count > 0) {
                    deleteSelectedButton.setText(getResources().getString(R.string.delete)
                            + "(" + count + ")");
                } else {
                    deleteSelectedButton.setText(getResources().getString(R.string.delete));
                }
            }
        };
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.layout_empty_subscribe);
        defaultImage = (ImageView) rootView.findViewById(R.id.img_default);
        goSubscribeLayout = (RelativeLayout) rootView.findViewById(R.id.rel_go_subscribe);
        ViewGroup.LayoutParams layoutParams = defaultImage.getLayoutParams();
        // The placeholder image width is five sevenths of the screen width value; a value of 700
        // gives a width of 500.
        int width = StateViewManager.getInstance().getScreenWidth() * 5 / 7;
        layoutParams.width = width;
        defaultImage.setLayoutParams(layoutParams);
        // Pull gestures are off, so reloads come from onResume and doClick rather than from the
        // pull handlers below.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        setRootView(rootView);
        setContentViews(new View[]{refreshListView});
        return rootView;
    }
    /**
     * Chooses which follow-up request runs after a load. It also becomes the adapter's update
     * mode, but only when the adapter is created, so it must be set before the first successful
     * load.
     */
    private boolean serialMode = false;

    public void setSerialMode(boolean serialMode) {
        this.serialMode = serialMode;
    }

    /** The host's edit button (btn_del_history) shows only while there are subscriptions to edit. */
    private void showEditButton() {
        setEditButtonVisibility(View.VISIBLE);
    }

    private void hideEditButton() {
        setEditButtonVisibility(View.GONE);
    }

    /**
     * The edit button lives in the host activity's layout. Nothing happens when the fragment is
     * detached and getActivity() is null.
     */
    private void setEditButtonVisibility(int visibility) {
        View editButton = getActivity() == null ? null : getActivity().findViewById(R.id.btn_del_history);
        if (editButton != null) {
            editButton.setVisibility(visibility);
        }
    }

    /**
     * The edit button stays hidden until a non-empty list arrives. The loading view is shown first
     * and hidden on every outcome.
     */
    private void loadSubscriptions() {
        hideEditButton();
        showLoading();
        //判断有无网络
        if (NetworkUtil.getNetworkType() < 0) {
            emptyLayout.setVisibility(View.GONE);
            StateViewManager.getInstance().finishPullToRefresh(refreshListView, false);
            showErrorView(StringUtils.format(
                    StateViewManager.getInstance().getContext()
                            .getString(R.string.no_network), new Object[]{getTitle()}));
            hideLoading();
            deleteLayout.setVisibility(View.GONE);
            if (subscribeAdapter != null)
                subscribeAdapter.setSelectionMode(false);
            AppState.getInstance().getVideoList().clear();
            return;
        }
        FunsApiImpl funsApi = new FunsApiImpl();
        // 获取收藏用户信息
        funsApi.getStaticVideos(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object result) {
                // The listener receives an untyped result and casts it to the static-video
                // response shape.
                handleResponse((ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>) result);
            }
            public void handleResponse(ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>> response) {
                hideLoading();
                hideError();
                // A non-empty data list becomes both videoList and the AppState list, shows the
                // edit button and refreshes the adapter. It then starts exactly one enrichment
                // request, chosen by serialMode.
                if (response != null && !ListUtils.isEmpty(response.getInfo().getData())) {
                    ArrayList<VideoBeans> datas = response.getInfo().getData();
                    videoList = datas;
                    showEditButton();
                    AppState.getInstance().setVideoList(datas);
                    // The adapter is created on the first non-empty load with both listeners.
                    // Later loads only notify it.
                    if (subscribeAdapter == null) {
                        subscribeAdapter = new SubscribeAdapter(getActivity(), countListener, selectionListener);
                        subscribeAdapter.setUpdateMode(serialMode);
                        listView.setAdapter(subscribeAdapter);
                    }
                    subscribeAdapter.notifyDataSetChanged();
                    if (!serialMode) {
                        loadFunCounts(videoList);
                    } else {
                        loadSerialCounts(videoList);
                    }
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    hideEditButton();
                }
            }

            @Override
            public void responseError(Response response) {
                hideLoading();
                emptyLayout.setVisibility(View.GONE);
                showError(response);
            }
        });
    }

    /**
     * 获取剧的信息
     */
    private void loadUpdateInfo(ArrayList<VideoBeans> params) {
        String[] fields = {"imgM4", "updatetime", "playCount"};
        ApiRequest<ArrayList<VideoBeans>> builder = new ApiRequest<ArrayList<VideoBeans>>(new ApiRequest.ResponseListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void responseSuccess(Object result) {
                handleResponse((ResponseInfo<ArrayList<VideoBeans>>) result);
            }

            public void handleResponse(ResponseInfo<ArrayList<VideoBeans>> result) {
                if (result != null && result.getInfo() != null && result.getInfo().size() > 0) {
                    for (int i = 0; i < result.getInfo().size(); i++) {
                        // Each returned item is compared with every bean by contentId. Beans
                        // sharing an id all receive the same title, image, play count and update
                        // time.
                        for (int j = 0; j < videoList.size(); j++) {
                            if (videoList.get(j) instanceof VideoBeans) {
                                VideoBeans videoBeans = (VideoBeans) videoList.get(j);
                                if (videoBeans.getContentId() != null && videoBeans.getContentId().equals(result.getInfo().get(i).getContentId())) {
                                    videoBeans.setUpName(result.getInfo().get(i).getTitle());
                                    videoBeans.setUpHeadUrl(result.getInfo().get(i).getImgM4());
                                    videoBeans.setPlayCount(result.getInfo().get(i).getPlayCount());
                                    videoBeans.setUpdatetime(result.getInfo().get(i).getUpdatetime());
                                }
                            }
                        }
                    }
                }
                // Runs even when the response is empty, so the list is bound and redrawn either
                // way.
                if (subscribeAdapter == null) {
                    subscribeAdapter = new SubscribeAdapter(getActivity(), countListener, selectionListener);
                    subscribeAdapter.setUpdateMode(serialMode);
                    listView.setAdapter(subscribeAdapter);
                }
                subscribeAdapter.notifyDataSetChanged();
                loadSerialCounts(videoList);

            }


            // Failure is ignored, so the beans keep their existing values and no serial counts are
            // requested.
            @Override
            public void responseError(Response response) {

            }
        });
        // Builds a comma-separated id string, skipping null beans, empty ids and ids already
        // present in the buffer. For example, ids a, b, a become "a,b".
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < params.size(); i++) {
            if (params.get(i) != null && !TextUtils.isEmpty(params.get(i).getContentId())
                    && -1 == ids.indexOf(params.get(i).getContentId())) {
                if (i != 0) {
                    ids.append(",");
                }
                ids.append(params.get(i).getContentId());
            }
        }
        // With no usable id, no request is sent and the adapter is not touched.
        if (ids.length() <= 0) {
            return;
        }
        com.android.volley.Request request = builder.createRequest(
                HttpRequestBuilder.getInstance().buildProgramInfosUrl(getActivity(),
                        ids.toString(), fields), new TypeToken<ResponseInfo<ArrayList<VideoBeans>>>() {
                }
        );
        // A Volley tag lets the queue cancel requests that share it.
        request.setTag(Integer.valueOf(17));
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * Always "1" here. Only one page of series results is read.
     */
    private String pageIndex = "1";
    private PlaybackApi requester = new VideoDataRequester();

    /**
     * One day in milliseconds, used as a tolerance when comparing episode times.
     */
    private final int oneDayMillis = 86400000;//24*60*60*1000


    /**
     * Counts, for each subscribed series, the episodes updated since about a day before the
     * subscription's own update time. The count is stored on the bean and shown by the adapter.
     */
    protected void loadSerialCounts(List<VideoBeans> params) {
        final List<String> ids = CommonUtils.extractVideoBeanIds(params);
        String[] tvXumaoFields = {"updatetime", "publishTime"};
        requester.searchSeriesPage(pageIndex, 1, 300, StringUtils.join(ids), tvXumaoFields, new RequestCallback() {
            @Override
            public void onRequestSuccess(int id, Object result) {
                handleSuccess(id, (ResponseInfo<SearchSeriesBean>) result);
            }

            public void handleSuccess(int id, ResponseInfo<SearchSeriesBean> result) {
                try {
                    if (result != null && result.getInfo() != null
                            && !ListUtils.isEmpty(result.getInfo().getData())) {
                        for (int i = 0; i < result.getInfo().getData().size(); i++) {
                            SearchSeriesBean.VideoItem videoItem = result.getInfo().getData().get(i);
                            if (null != videoItem.getParentId()
                                    && !ListUtils.isEmpty(videoItem.getData())
                                    && -1 != ids.indexOf(videoItem.getParentId())) {
                                LogUtil.debug(TAG, "the parentCondt is %s has pointSearch", videoItem.getParentId());
                                VideoBeans parentBean = null;
                                // Finds the first bean in videoList with this parentId. Duplicate
                                // beans after the first do not get a count.
                                for (int j = 0; j < videoList.size(); j++) {
                                    if (videoItem.getParentId().equals((videoList.get(j)).getContentId())) {
                                        parentBean = videoList.get(j);
                                        break;
                                    }
                                }
                                // A subscription with no match or no update time is skipped; later
                                // series in the response still get their counts.
                                if (null == parentBean || TextUtils.isEmpty(parentBean.getUpdatetime())) {
                                    continue;
                                }
                                // Counts from the start of the episode list and stops at the first
                                // episode not newer than the cutoff, so the list is read as newest
                                // first. Take parent time T with episodes at T, T-2h and T-30h:
                                // the cutoff is T-24h, the first two count, the third stops the
                                // loop, and the result is 2. Episodes without an update time are
                                // skipped, not counted.
                                int times = 0;
                                for (int j = 0; j < videoItem.getData().size(); j++) {
                                    String mUpdateTime = videoItem.getData().get(j).getUpdatetime();
                                    if (TextUtils.isEmpty(mUpdateTime))
                                        continue;
                                    long curSerialTime = TimeUtils.parseTime(mUpdateTime);
                                    long beanUpdateTime = TimeUtils.parseTime(parentBean.getUpdatetime()) - oneDayMillis;
                                    if (curSerialTime > beanUpdateTime) {
                                        times++;
                                    } else {
                                        break;
                                    }
                                }
                                // Set even when zero, so a bean from a previous load is
                                // overwritten with the fresh value.
                                parentBean.setUpDateSerialsNumber(times);
                            }
                        }
                        // The adapter is created or notified only when the response had data. An
                        // empty response leaves the list as it was.
                        if (subscribeAdapter == null) {
                            subscribeAdapter = new SubscribeAdapter(getActivity(), countListener, selectionListener);
                            subscribeAdapter.setUpdateMode(serialMode);
                            listView.setAdapter(subscribeAdapter);
                        }
                        subscribeAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any exception, such as a failed time parse, ends the pass. Counts already
                    // set stay on their beans, but the adapter is not notified.
                    LogUtil.debug(TAG, "Could`t match the data by parentId  ");
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(int id, Response error) {
                LogUtil.debug(TAG, "Could`t match the data by parentId  ");
            }
        });
    }

    /**
     * Fetches follower counts for the subscribed ids and stores each count on the beans with the
     * same contentId.
     */
    private void loadFunCounts(ArrayList<VideoBeans> params) {
        FunsApiImpl funsApi = new FunsApiImpl();
        // 获取所有收藏用户的ID
        StringBuffer ids = CommonUtils.joinUniqueIds(params, false);
        // An empty id string means no request.
        if (ids.length() <= 0)
            return;
        funsApi.getFollowers(ids.toString(), new RequestCallback() {
            @Override
            public void onRequestSuccess(int id, Object result) {
                handleSuccess(id, (ResponseInfo<List<FunsBean>>) result);
            }

            public void handleSuccess(int id,
                                       ResponseInfo<List<FunsBean>> result) {
                // Every bean whose contentId matches a returned item receives that item's count.
                // Beans without a match keep their previous funscount.
                if (result != null && result.getInfo() != null && result.getInfo().size() > 0) {
                    for (int i = 0; i < result.getInfo().size(); i++) {
                        for (int j = 0; j < videoList.size(); j++) {
                            VideoBeans videoBeans = videoList.get(j);
                            if (videoBeans.getContentId() != null && videoBeans.getContentId().equals(result.getInfo().get(i).getContentId())) {
                                videoBeans.setFunscount(result.getInfo().get(i).getCount());
                            }
                        }
                    }
                }
                // Runs whether or not counts came back, so the list is always redrawn after this
                // response.
                if (subscribeAdapter == null) {
                    subscribeAdapter = new SubscribeAdapter(getActivity(), countListener, selectionListener);
                    subscribeAdapter.setUpdateMode(serialMode);
                    listView.setAdapter(subscribeAdapter);
                }
                subscribeAdapter.notifyDataSetChanged();
            }

            // Failure leaves the counts unchanged and shows nothing.
            @Override
            public void onRequestFail(int id, Response error) {

            }
        });
    }

    /**
     * Both pull directions reload the whole list rather than paging.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        hideError();
        loadSubscriptions();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        hideError();
        loadSubscriptions();
    }

    /**
     * Errors without a message show no error view. The screen then shows neither list nor empty
     * layout from this call.
     */
    protected void showError(Response error) {
        if (null != error && error.getMsg() != null) {
            showErrorView(error.getMsg());
        }
    }

    /**
     * Retry from the error view. The area configuration is requested again only while no area view
     * has been built.
     */
    @Override
    public void doClick(View v) {
        resetState();
        loadSubscriptions();
        if (areaView == null) {
            loadAreaConfig();
        }
    }

    /**
     * Every resume reloads the subscriptions, so returning to the page refreshes both the list and
     * its counts.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetState();
        loadSubscriptions();
        if (areaView == null) {
            loadAreaConfig();
        }
    }

    /**
     * Handles the delete bar buttons and the host's edit button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_del_history: // 编辑按钮
                // The edit button toggles selection mode. It is entered only when the AppState
                // list has items, and it is left by hiding the bar and clearing selection.
                if (subscribeAdapter != null && !subscribeAdapter.isSelectionMode()) {
                    if (AppState.getInstance().getVideoList() != null && AppState.getInstance().getVideoList().size() > 0) {
                        deleteLayout.setVisibility(View.VISIBLE);
                        subscribeAdapter.resetSelection(true);
                    }
                } else if (subscribeAdapter != null && subscribeAdapter.isSelectionMode()) {
                    deleteLayout.setVisibility(View.GONE);
                    subscribeAdapter.resetSelection(false);
                }
                break;

            case R.id.btn_del_cancel_favorite: // 编辑取消按钮
                deleteLayout.setVisibility(View.GONE);
                subscribeAdapter.resetSelection(false);
                break;

            // Deleting everything requires confirmation. Only the second dialog button runs the
            // delete; the first just closes.
            case R.id.btn_del_all_favorite: // 编辑全部删除按钮
                new DialogFragment()
                        .setTitleDefault().setContent("您确定要清空" + getTitle() + "的所有信息吗？")
                        .setButton(1, getResources().getString(R.string.cancel), null)
                        .setButton(2, getResources().getString(R.string.search_delete_history), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The bar is hidden and selection reset immediately, before the
                                // unfollow request answers.
                                deleteFavorites(true);
                                deleteLayout.setVisibility(View.GONE);
                                subscribeAdapter.resetSelection(false);

                            }
                        })
                        .show(getFragmentManager(),
                                MySubscribeFragment.class.getSimpleName());
                break;

            // Deleting the selected items needs no confirmation. An empty selection is handled
            // inside deleteFavorites.
            case R.id.btn_del_seleted_favorite: // 删除选中按钮
                deleteFavorites(false);
                break;

            default:
                break;
        }

    }


    /**
     * Builds a comma-separated id string and sends one unfollow request. With all set, the ids
     * come from every AppState entry; otherwise they come from the adapter's selected ids. For
     * example, selected ids a and b give "a,b".
     */
    private void deleteFavorites(final boolean all) {
        String ids = "";
        if (all) {
            if (null != subscribeAdapter) {
                for (int i = 0; i < AppState.getInstance().getVideoList().size(); i++) {
                    if (i == 0) {
                        ids = AppState.getInstance().getVideoList().get(i).getContentId();
                    } else {
                        ids = ids + "," + AppState.getInstance().getVideoList().get(i).getContentId();
                    }
                }
            }
        } else {
            if (null != subscribeAdapter) {
                if (subscribeAdapter.getSelectedIds().size() > 0) {
                    for (int i = 0; i < subscribeAdapter.getSelectedIds().size(); i++) {
                        if (i == 0) {
                            ids = subscribeAdapter.getSelectedIds().get(i);
                        } else {
                            ids = ids + "," + subscribeAdapter.getSelectedIds().get(i);
                        }
                    }
                }
            }
            // Only the selected-items path checks for an empty id string. It shows a toast and
            // sends nothing.
            if (TextUtils.isEmpty(ids)) {
                new MessageToast(context).show(getString(R.string.toast_no_selected), Toast.LENGTH_SHORT);
                return;
            }
        }
        FunsApiImpl unfollowUser = new FunsApiImpl();
        // Captured for the callback, which removes local entries matching the ids that were sent.
        final String finalIds = ids;
        unfollowUser.unfollowUser(ids, new RequestCallback() {

            @Override
            public void onRequestSuccess(int id, Object result) {
                handleDeleteResult(id, (Response) result);
            }


            // Runs only for a non-null result. The local list is updated, selection mode is left,
            // and countListener gets the new size to toggle the edit button and empty layout.
            public void handleDeleteResult(int id, Response result) {
                if (result != null) {
                    if (all){
                        AppState.getInstance().getVideoList().clear();
                    }else{
                        // Walks the list backwards so that removing an entry does not shift the
                        // indexes still to be visited. Entries whose contentId occurs in the sent
                        // id string are removed.
                        for(int i=AppState.getInstance().getVideoList().size()-1;i>=0;i--){
                            if(finalIds!=null&&finalIds.contains(AppState.getInstance().getVideoList().get(i).getContentId())){
                                AppState.getInstance().getVideoList().remove(i);
                            }
                        }
                        // The success toast appears only for a selected-items delete; clearing
                        // everything shows none.
                        new MessageToast(context).show(context.getString(R.string.toast_delete_message), 2000);
                    }
                    subscribeAdapter.resetSelection(false);
                    deleteLayout.setVisibility(View.GONE);
                    countListener.onCountChanged(AppState.getInstance().getVideoList().size());
                }
            }

            @Override
            public void onRequestFail(int id, Response error) {
                // Failure shows the server message and changes neither the list nor selection
                // mode.
                new MessageToast(context).show(error.getMsg(), Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * Built from the first entry of the area configuration and bound to the area view.
     */
    ItemDescriptor areaItem;// 区域配置项数据
    /**
     * Stays null until a configuration has produced a view. doClick and onResume test this field
     * before requesting the configuration again.
     */
    ItemBindable areaView;// 区域配置项视图
    /**
     * 获取区域配置文件
     */
    private void loadAreaConfig() {
        ApiRequest<String> builder = new ApiRequest<String>(new ApiRequest.ApiCallback() {

            public void handleResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    parseAreaConfig(result);
                }

            }

            @Override
            public void responseSuccess(Object result) {
                handleResult((String) result);
            }

            @Override
            public void responseError(Response error) {

            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("path", "/clt4/xtysxkhd/dyue/tjdy/index.json");
        com.android.volley.Request request = builder.createRequest(HttpRequestBuilder.getInstance()
                .buildDefaultIndexUrl(params));
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * 解析区域配置文件,生成区域数据段和视图
     */
    private void parseAreaConfig(String result) {
        try {
            JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
            int length = jsonArray.length();
            if (length > 1) {
                JSONObject sceen = jsonArray.getJSONObject(0);
                if (sceen != null && sceen.has("data")) {
                    JSONObject dataJson = sceen.getJSONObject("data");
                    // A missing areaCode is stored as -1.
                    int areaCode = -1;
                    if (dataJson.has("areaCode")) {
                        areaCode = dataJson.getInt("areaCode");
                    }
                    areaItem = new ItemDescriptor();
                    areaItem.setAreaCode(areaCode);
                    // The raw JSON of the first entry is kept on the descriptor, which creates the
                    // view from it.
                    areaItem.setData(dataJson.toString());// 把区域配置中的数据给到生成的model
                    createAreaView();
                    if (areaView != null) {
                        // Each successful parse adds another child to the go-subscribe layout.
                        goSubscribeLayout.addView((View) areaView);
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and leaves the area empty, so a later resume will request
            // it again.
            e.printStackTrace();
        }
    }

    /**
     * 根据区域数据段数据,生成区域视图
     */
    private ItemBindable createAreaView() {
        if (areaItem == null) {
            return null;
        }
        areaItem.setTabName(getTitle());
        areaView = areaItem.createView(StateViewManager.getInstance()
                .getContext(), null);
        areaView.setItem(areaItem);
        return areaView;
    }

}
