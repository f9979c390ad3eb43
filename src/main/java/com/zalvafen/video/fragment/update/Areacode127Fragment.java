/*
 * Shows a ranked list of recommended channels, each with the program it is airing now.
 * onCreateView shows the loading state and calls loadRecommend. If that response has autoRecommend
 * 0, its data list is used directly; if it is 1, a second request to the live counter URL supplies
 * the list instead. Either list goes into recommendList, its content IDs are sent to the
 * now-program request, and showLiveSchedule attaches the matching schedule entries, copies at most
 * 15 items into displayList and binds RankListAdapter. Failed requests lead to showError, whose
 * view restarts the chain when clicked; pulling down to refresh also restarts it.
 */
package com.zalvafen.video.fragment.update;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.staticbean.DataIntelligenceStaticEntity;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 推荐列表
 */

public class Areacode127Fragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final int FLAG_ON = 1;
    private static final int FLAG_OFF = 0;

    /**
     * 上下文 View对象
     */
    private Context context;
    /**
     * Inflated in onCreateView and used as the parent for the error view and for the ID lookups in
     * initViews.
     */
    private View rootView;

    /**
     * 推荐ListView
     */
    private ListView listView;
    private PullToRefreshListView refreshListView;
    /**
     * Created once in showLiveSchedule over displayList; later loads reuse it and only call
     * notifyDataSetChanged.
     */
    private RankListAdapter adapter;

    /**
     * 数据显示，推荐列表集合
     */

    private List<RecommendData> displayList = new ArrayList<RecommendData>();
    /**
     * Set by whichever recommend callback succeeds and read later by showLiveSchedule, so it holds
     * the list from the most recent successful response.
     */
    private List<RecommendData> recommendList; // 推荐的数据源
    /**
     * Replaced by the info list of each successful schedule response before it is merged into
     * recommendList.
     */
    private ArrayList<LiveScheduleInfo> liveScheduleList = new ArrayList<LiveScheduleInfo>();// 节目单

    /**
     * 各种请求
     */
    /**推荐列表*/
    private ApiRequest<DataIntelligenceStaticEntity<List<RecommendData>>> recommendRequest;
    /**回退推荐*/
    private ApiRequest<ResponseInfo<List<RecommendData>>> rankRequest;
    /**节目单*/
    private ApiRequest<BaseEntity<ArrayList<LiveScheduleInfo>>> liveScheduleRequest;

    private static final String TAG = "Areacode127Fragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be looked up in initViews before setContentViews receives refreshListView;
        // otherwise that field would still be null here.
        rootView = inflater.inflate(R.layout.fragment_new_live_layout, container, false);
        setRootView(rootView);
        initViews();
        setContentViews(new View[] { refreshListView });
        hideContent();
        showLoading();
        // Starts the request chain; the list stays hidden until showLiveSchedule calls
        // showContent.
        loadRecommend();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so the adapter can be built later from a response callback.
        context = activity;
    }

    /**
     * 初始化组件 成员变量
     */
    private void initViews() {

        /** 推荐列表 */
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_pulltorefresh_listview);
        // Runs after refreshListView is assigned, because the image callback calls setImage on it.
        loadBackground();

        listView = refreshListView.getRefreshableView();
        // This fragment implements OnRefreshListener2, so pull gestures reach onPullDownToRefresh
        // and onPullUpToRefresh below.
        refreshListView.setOnRefreshListener(this);
        // The listener is built once and kept in recommendRequest; each call to loadRecommend
        // creates a new request from it.
        recommendRequest = new ApiRequest<DataIntelligenceStaticEntity<List<RecommendData>>>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object o) {
                handleRecommendEntity((DataIntelligenceStaticEntity<List<RecommendData>>) o);
            }

            @Override
            public void responseError(Response error) {
                hideLoading();
                showError(error);
            }

            private void handleRecommendEntity(DataIntelligenceStaticEntity<List<RecommendData>> recommendEntity) {
                if (recommendEntity != null) {
                    // autoRecommend 0 means the response carries the list itself, and 1 means the
                    // fallback request must be made. Any other value takes neither branch.
                    if (recommendEntity.getAutoRecommend() == 0) {
                        if (ListUtils.isEmpty(recommendEntity.getData())) {
                            showEmpty();
                            return;
                        }
                        // The list is kept in the field so showLiveSchedule can merge schedule
                        // data into these same objects.
                        recommendList = recommendEntity.getData();
                        // 获取所有 contentId，用于节目单接口
                        String[] cId = getContentIds(recommendList);
                        // 更新节目单
                        loadLiveSchedule(cId);
                    } else if (recommendEntity.getAutoRecommend() == 1) {
                        // 回退方案
                        loadLiveRecommend();
                    }

                } else {
                    showEmpty();
                }
            }

        });

        // Listener for the fallback request. Its list comes from getInfo rather than getData, and
        // after that it follows the same path as the main recommend response.
        rankRequest = new ApiRequest<ResponseInfo<List<RecommendData>>>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object o) {
                handleRankInfo((ResponseInfo<List<RecommendData>>) o);
            }

            private void handleRankInfo(ResponseInfo<List<RecommendData>> rankInfo) {
                if (rankInfo != null) {
                    if (ListUtils.isEmpty(rankInfo.getInfo())) {
                        showEmpty();
                        return;
                    }
                    recommendList = rankInfo.getInfo();
                    // 获取所有 contentId，用于节目单接口
                    String[] cId = getContentIds(recommendList);
                    loadLiveSchedule(cId);
                } else {
                    showEmpty();
                }
            }

            @Override
            public void responseError(Response error) {
                hideLoading();
                showError(error);
            }
        });
    }

    /**
     * 获取推荐的 频道列表
     */
    private void loadRecommend() {
        Map<String, String> params = new HashMap<String, String>();
        // The only parameter is the fragment's path from getPath; the index URL builder turns the
        // map into the request URL.
        params.put("path", getPath());

        // The TypeToken keeps the generic type, so the response is parsed into
        // DataIntelligenceStaticEntity of a RecommendData list, which the listener then casts.
        AppState.getInstance().getRequestQueue().add(recommendRequest.createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params),
                new TypeToken<DataIntelligenceStaticEntity<List<RecommendData>>>() {
                }));
    }

    /**
     * 回退方案，重新请求推荐列表
     */
    private void loadLiveRecommend() {

        // The URL builder can throw ApiException. Its code and message are copied into a Response
        // so that showError treats the failure like a server error.
        try {
            AppState.getInstance().getRequestQueue()
                    .add(rankRequest.createRequest(HttpRequestBuilder.getInstance().buildLiveCounterUrl(),
                            new TypeToken<ResponseInfo<List<RecommendData>>>() {
                            }));
        } catch (ApiException e) {
            Response error = new Response();
            error.setCode(e.getCode());
            error.setMsg(e.getMessage());
            showError(error);
        }
    }

    private String[] getContentIds(List<RecommendData> recommendList) {
        // The array has one slot per list entry and keeps the list order. A null entry leaves its
        // slot null; for example, [A, null, C] gives [idA, null, idC].
        String[] cId = new String[recommendList.size()];
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendList.get(i) != null) {
                cId[i] = recommendList.get(i).getContentId();
            }
        }
        return cId;
    }

    private void loadLiveSchedule(String[] cId) {
        // A new request object with its own listener is made for each load, so every schedule
        // response is handled by the listener created for it.
        liveScheduleRequest = new ApiRequest<BaseEntity<ArrayList<LiveScheduleInfo>>>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object o) {
                // Called on success and on error, so a pull-down refresh started in
                // onPullDownToRefresh ends either way.
                refreshListView.onRefreshComplete();
                handleScheduleEntity((BaseEntity<ArrayList<LiveScheduleInfo>>) o);
            }

            private void handleScheduleEntity(BaseEntity<ArrayList<LiveScheduleInfo>> liveSchedule) {
                // A missing body or an empty schedule list counts as empty, even when
                // recommendations exist.
                if (liveSchedule != null && !ListUtils.isEmpty(liveSchedule.getInfo())) {
                    showLiveSchedule(liveSchedule);
                } else {
                    showEmpty();
                }
            }

            @Override
            public void responseError(Response error) {
                refreshListView.onRefreshComplete();
                hideLoading();
                showError(error);
            }
        });
        try {
            // The content IDs are joined into one value for the now-program URL, so one request
            // covers all recommended channels.
            AppState.getInstance().getRequestQueue()
                    .add(liveScheduleRequest.createRequest(HttpRequestBuilder.getInstance().buildNowProgramUrl(StateViewManager.getInstance().getContext(), StringUtils.join(cId), new NameValuePair[0]),
                            new TypeToken<BaseEntity<ArrayList<LiveScheduleInfo>>>() {
                            }));
        } catch (ApiException e) {
            Response error = new Response();
            error.setCode(e.getCode());
            error.setMsg(e.getMessage());
            showError(error);
        }
    }

    /**
     * 合并节目单并展示推荐列表，最多展示15条
     *
     * @param response
     */
    private void showLiveSchedule(BaseEntity<ArrayList<LiveScheduleInfo>> response) {
        hideLoading();
        showContent();
        liveScheduleList = response.getInfo();
        // Each recommendation is compared with every schedule entry. IDs match ignoring case, and
        // if several entries match, the last one set is kept.
        if (!ListUtils.isEmpty(recommendList) && !ListUtils.isEmpty(liveScheduleList)) {
            for (int i = 0; i < recommendList.size(); i++) {
                RecommendData recommendData = recommendList.get(i);
                for (int j = 0; j < liveScheduleList.size(); j++) {
                    LiveScheduleInfo liveScheduleInfo = liveScheduleList.get(j);
                    // Entries with no content ID on either side are skipped, so they never match
                    // each other.
                    if (recommendData != null && !TextUtils.isEmpty(recommendData.getContentId()) && !TextUtils.isEmpty(liveScheduleInfo.getContentId())) {
                        if (recommendData.getContentId().equalsIgnoreCase(liveScheduleInfo.getContentId())) {
                            recommendData.setLivescheduleinfo(liveScheduleInfo);
                        }
                    }
                }
            }
        }

        // displayList is cleared and refilled in place because the existing adapter holds this
        // same list object.
        if (!ListUtils.isEmpty(recommendList) && recommendList.size() > 0) {
            displayList.clear();
            // The list is capped at 15 items. For example, 20 recommendations show positions 0 to
            // 14, and 8 recommendations are all added.
            if (recommendList.size() > 15) {
                for (int i = 0; i < 15; i++) {
                    displayList.add(recommendList.get(i));
                }
            } else {
                displayList.addAll(recommendList);
            }
            // The first load creates the adapter and sets its name from the title. Later loads
            // only notify it, so that name is never set again.
            if (adapter == null) {
                adapter = new RankListAdapter(context, displayList);
                adapter.setName(getTitle());
            } else {
                adapter.notifyDataSetChanged();
            }
            if (listView != null) {
                // The scroll listener is cleared before the adapter is attached on each load.
                listView.setOnScrollListener(null);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * 展示 推荐列表
     */
    private void showRecommendList(Response response) {
        // Builds an adapter straight over recommendList, with no 15-item cap and no schedule
        // merge.
        showContent();
        if (!ListUtils.isEmpty(recommendList) && recommendList.size() > 0) {
            adapter = new RankListAdapter(context, recommendList);
            adapter.setName(getTitle());
            if (listView != null) {
                listView.setOnScrollListener(null);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * 展示请求错误
     *
     * @param error
     */
    private void showError(Response error) {
        // Content is hidden even when error is null; the error view is shown only when an error
        // object is present.
        hideContent();
        if (error != null) {
            View errorView = StateViewManager.getInstance().showError(rootView,
                    StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error),
                            error.getMsg(), Integer.valueOf(error.getCode())));
            errorView.requestFocus();
            errorView.setFocusable(true);
            errorView.setClickable(true);
            // Clicking the error view calls onClick in this fragment, which reloads from the
            // start.
            errorView.setOnClickListener(this);
        }
    }

    /**
     * 显示空类型产品的界面
     *
     */
    private void showEmpty() {
        hideLoading();
        // The empty view is registered on the pull-to-refresh list, and its text includes this
        // fragment's title.
        refreshListView.setEmptyView(
                createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), getTitle())));
    }

    /**
     * 点击错误界面后重新加载
     */
    @Override
    public void onClick(View v) {
        // Removes the error view and returns to the loading state before the whole chain starts
        // again with loadRecommend.
        StateViewManager.getInstance().hideError(rootView);
        hideContent();
        showLoading();
        loadRecommend();
    }

    /**
     * 主动请求刷新推荐列表, 当前没有上拉加载
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down refresh reruns both requests, so the schedule is fetched again too; the
        // gesture ends in the schedule callbacks.
        loadRecommend();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        //  no action
    }

    /**
     * 加载背景
     */
    public void loadBackground() {
        // Options cache the image in memory and on disk and decode it as RGB_565, which uses two
        // bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(URLUtil2.createDisplayer()).build();
        // The background URL comes from preferences.
        String url = PreferencesUtils.getChangeBgRefreshBg(getContext());
        ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Only a decoded bitmap is passed on; a null result leaves the current background
                // unchanged.
                if (loadedImage != null) {
                    refreshListView.setImage(loadedImage);
                }
            }
        });
    }

    /**
     * Binds each RecommendData to a row with a rank badge, title, now-playing text and a sized
     * image. It reads from the list it was given, which stays the same object across reloads.
     */
    class RankListAdapter extends BaseListAdapter {
        private StateRestoreListener restoreListener;
        private int selectedPosition = -1;
        private Context context;
        /**
         * This is the caller's list, not a copy, so changes the fragment makes to it show up after
         * notifyDataSetChanged.
         */
        List<RecommendData> dataList;
        private LayoutInflater inflater;
        private String source;

        @Override
        public Object getItem(int position) {
            return getRecommend(position);
        }

        /**
         * The two-argument form is the one this fragment calls. It sets neither inflater nor
         * source, and getView inflates rows through View.inflate instead.
         */
        public RankListAdapter(Context context, List<RecommendData> dataList) {
            this.context = context;
            this.dataList = dataList;
        }

        public RankListAdapter(Context context, List<RecommendData> dataList, String source) {
            this.context = context;
            this.dataList = dataList;
            inflater = LayoutInflater.from(this.context);
            this.source = source;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty, so the ListView shows no rows.
            if (dataList == null) {
                return 0;
            }
            return dataList.size();
        }

        public RecommendData getRecommend(int position) {
            return dataList.get(position);
        }

        @Override
        public View getView(int position, View view, ViewGroup group) {
            RecommendData data = getRecommend(position);
            ViewHolder holder;
            View itemView;
            // A new row is inflated only when there is no view to recycle. Its holder is kept in
            // the view tag, so reused rows skip findViewById.
            if (view == null) {
                holder = new ViewHolder();
                itemView = View.inflate(context, R.layout.rank_list_result_item, null);
                holder.titleView = (TextView) itemView.findViewById(R.id.tv_rank_list_item_title);
                holder.cornerView = (MyImageView) itemView.findViewById(R.id.iv_rank_list_corner);
                holder.imageView = (MyImageView) itemView.findViewById(R.id.iv_rank_list_item_img);
                holder.positionView = (TextView) itemView.findViewById(R.id.tv_rank_list_item_position);
                // The layout's starting padding is saved once per inflated row, so the reduction
                // for ranks past 15 is always measured from these values and does not build up on
                // reused rows.
                holder.positionPaddingLeft = holder.positionView.getPaddingLeft();
                holder.positionPaddingTop = holder.positionView.getPaddingTop();
                holder.descView = (TextView) itemView.findViewById(R.id.tv_rank_list_item_desc);
                // The text size is in scaled pixels because that is the default unit of
                // setTextSize.
                holder.descView.setTextSize(12.0F);
                holder.playCountView = (TextView) itemView.findViewById(R.id.tv_play_count);
                holder.playCountView.setVisibility(View.GONE);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                itemView = view;
            }
            // A VIP signal of 1 shows the corner image. Any other value hides it, which also
            // clears a corner left over from a recycled row.
            if (data.getVipSignal() == 1) {
                holder.cornerView.setVisibility(View.VISIBLE);
                CornerImageLoader.getInstance().showCorner(16, holder.cornerView);
            } else {
                holder.cornerView.setVisibility(View.GONE);
            }
            // The text is cleared first because a recycled row may still show a number from a rank
            // past 15.
            holder.positionView.setText("");
            // 排名角标
            if (position == 0) {
                holder.positionView.setBackgroundResource(R.drawable.tag_leftup_1);
            } else if (position == 1) {
                holder.positionView.setBackgroundResource(R.drawable.tag_leftup_2);
            } else if (position == 2) {
                holder.positionView.setBackgroundResource(R.drawable.tag_leftup_3);
            } else if (position == 3) {
                holder.positionView.setBackgroundResource(R.drawable.tag_leftup_4);
            } else if (position == 4) {
                holder.positionView.setBackgroundResource(R.drawable.tag_leftup_5);
            } else if (position == 5) {
                holder.positionView.setBackgroundResource(R.drawable.tag_leftup_6);
            } else if (position == 6) {
                holder.positionView.setBackgroundResource(R.drawable.tag_leftup_7);
            } else if (position == 7) {
                holder.positionView.setBackgroundResource(R.drawable.tag_leftup_8);
            } else if (position == 8) {
                holder.positionView.setBackgroundResource(R.drawable.tag_leftup_9);
            } else if (position == 9) {
                holder.positionView.setBackgroundResource(R.drawable.tag_leftup_10);
            } else if (position == 10) {
                holder.positionView.setBackgroundResource(R.drawable.tag_leftup_11);
            } else if (position == 11) {
                holder.positionView.setBackgroundResource(R.drawable.tag_leftup_12);
            } else if (position == 12) {
                holder.positionView.setBackgroundResource(R.drawable.tag_leftup_13);
            } else if (position == 13) {
                holder.positionView.setBackgroundResource(R.drawable.tag_leftup_14);
            } else if (position == 14) {
                holder.positionView.setBackgroundResource(R.drawable.tag_leftup_15);
            } else {
                // Past position 14 the rank is shown as text on a shared background. For example,
                // position 15 shows "16", with the saved left and top padding each reduced by 2
                // pixels.
                holder.positionView.setText(String.valueOf(position + 1));
                holder.positionView.setPadding(holder.positionPaddingLeft - 2, holder.positionPaddingTop - 2,
                        holder.positionView.getPaddingRight(), holder.positionView.getPaddingBottom());
                holder.positionView.setBackgroundResource(R.drawable.tag_leftup_more);
            }
            holder.titleView.setPadding(0, DensityUtils.dip2px(5), 0, 0);
            holder.titleView.setText(data.getTitle());
            // Rows with a merged schedule entry show a fixed prefix followed by that program's
            // title; other rows clear the description.
            if (data.getLivescheduleinfo() != null) {
                holder.descView.setPadding(0, DensityUtils.dip2px(5), 0, 0);
                holder.descView.setText("\u6b63\u5728\u76f4\u64ad\uff1a" + data.getLivescheduleinfo().getTitle());
            } else {
                holder.descView.setText("");
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            // The image width is 7/24 of the screen width, and the height keeps a 200:112 ratio.
            // For example, a 1920-pixel screen gives 560 by 313, since integer division drops the
            // .6.
            layoutParams.width = StateViewManager.getInstance().getScreenWidth() * 7 / 24;
            layoutParams.height = layoutParams.width * 112 / 200;
            itemView.setPadding(DensityUtils.dip2px(3), DensityUtils.dip2px(5), DensityUtils.dip2px(3), DensityUtils.dip2px(5));
            holder.imageView.setLayoutParams(layoutParams);
            // The image from getHimgM8 is used unless it is empty; otherwise the cover is shown.
            holder.imageView.setImage(TextUtils.isEmpty(data.getHimgM8()) ? data.getCover() : data.getHimgM8());
            // A new listener is attached on every bind, so a recycled row always acts on the data
            // at its current position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do something only on rows that have a schedule entry; other rows
                    // ignore them.
                    if (data.getLivescheduleinfo() != null) {
                        data.setClickParam("1");
                        // The click label uses the fragment title, the fixed code "127" and the
                        // rank counted from 1. For example, the third row gives 3.
                        String recEvent = CommonUtils.buildClickLabel(null, Areacode127Fragment.this.getTitle(), null, "127", position + 1);
                        data.setRecEvent(recEvent);
                        data.dealWithClickType(RankListAdapter.this.context, null);
                    }
                }
            });
            return itemView;
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the item ID, so IDs change whenever the list is reordered.
            return position;
        }

        /**
         * Holds the row's child views and saved padding so a recycled row can be rebound without
         * looking them up again.
         */
        public class ViewHolder {
            public TextView titleView;
            public MyImageView imageView;
            public TextView positionView;
            public TextView descView;
            public ImageView iconView;
            public TextView playCountView;
            public MyImageView cornerView;
            /**
             * Taken from the layout when the row is inflated and used as the base for the reduced
             * padding on ranks past 15.
             */
            public int positionPaddingLeft;
            public int positionPaddingTop;
        }
    }

}
