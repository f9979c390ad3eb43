/*
 * Fetches the winners of one activity type from the server and lists them in a pull-to-refresh
 * list, or shows an empty-state message when nothing comes back. onCreateView builds the views and
 * one reusable request in initViews, then calls loadWinners, which cancels any pending request
 * tagged 120 and queues a new one. The response listener copies the server list into allUsers and
 * then into displayedUsers, which the adapter holds by reference, so notifyDataSetChanged redraws
 * the rows. Pull-down, the refresh image and the empty message all go through refreshList, which
 * clears the rows and reloads; type picks both the query parameter and each row's wording.
 */
package com.zalvafen.video.fragment.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuctionNameInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 竞拍
 * 
 * 
 */
@SuppressLint("ValidFragment")
public class AuctionSuccessFragment extends BaseFragment implements
        OnRefreshListener2<ListView>, OnClickListener {
    /**
     * 区分不同类型的竞拍
     */
    private int type = 0;

    private View rootView;
    private RelativeLayout headLayout;
    private TextView moreText;
    private ImageView refreshImg;
    private TextView auctionNumText;

    private PullToRefreshListView listView;
    private TextView emptyText;
    private LinearLayout rankLayout ;
    private TextView rankText;
    /**
     * allUsers keeps the full server list, while displayedUsers is the part the adapter draws; the
     * "more" click grows displayedUsers toward allUsers.
     */
    private List<AuctionNameInfo.AuctionUser> allUsers = new ArrayList<AuctionNameInfo.AuctionUser>();
    private List<AuctionNameInfo.AuctionUser> displayedUsers = new ArrayList<AuctionNameInfo.AuctionUser>();

    private AuctionUserAdapter userAdapter;
    public static final int MAX_ROWS_PER_PAGE = 4;

    /**
     * Built once in initViews and reused by every loadWinners call, so its listener must exist
     * before the first load.
     */
    private ApiRequest<ResponseInfo<AuctionNameInfo>> winnersRequest;

    public AuctionSuccessFragment() {
    }

    /**
     * Sets the activity type sent to the server and used for row text; the no-argument constructor
     * leaves it at 0.
     */
    public AuctionSuccessFragment(int type) {
        this.type = type;
    }

    /**
     * initViews must run before loadWinners, because loading uses listView, the adapter and
     * winnersRequest, which are all created there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle bundle) {
        // 得到视图
        rootView = (RelativeLayout) inflater.inflate(
                R.layout.auction_success_new, container, false);
        // 初始化
        initViews();
        // 添加缺省布局
        setRootView(rootView);
        // 设置显示的视图
        setContentViews(new View[] { listView });
        // 显示加载数据
        showLoading();
        // 加载数据
        loadWinners();
        return rootView;
    }

    private void initViews() {

        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.vm34l_listview);
        // Only pull-down starts a refresh, so onPullUpToRefresh is not expected to be reached.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView realListView = listView.getRefreshableView();

        // 更新列表
        userAdapter = new AuctionUserAdapter(displayedUsers, getActivity());
        // The adapter gets the displayedUsers list object itself, not a copy, so any later clear
        // or addAll on that field changes what it shows.
        realListView.setAdapter(userAdapter);

        listView.setOnRefreshListener(this);

        // 获取各视图

        // 头部布局
        headLayout = (RelativeLayout) rootView.findViewById(R.id.head);
        // 查看全部文本
        moreText = (TextView) rootView.findViewById(R.id.tv_more);

        refreshImg = (ImageView) rootView.findViewById(R.id.refresh_img);
        // 竞拍人数文本
        auctionNumText = (TextView) rootView.findViewById(R.id.auciton_num_tv);
        
        rankLayout =(LinearLayout) rootView.findViewById(R.id.myRank_ll);
         
        rankText =(TextView) rootView.findViewById(R.id.rank_tv);
        
        emptyText = (TextView) rootView.findViewById(R.id.empty_message);
        // Tapping the empty or error message reloads through refreshList.
        emptyText.setOnClickListener(this);

        // 查看全部的监听
        moreText.setOnClickListener(this);
        // 刷新监听
        refreshImg.setOnClickListener(this);
        // 初始化竞拍名单请求
        winnersRequest = new ApiRequest<ResponseInfo<AuctionNameInfo>>(
                new ApiRequest.ResponseListener<ResponseInfo<AuctionNameInfo>>() {

                    @Override
                    public void responseSuccess(
                            ResponseInfo<AuctionNameInfo> response) {
                        onWinnersLoaded(response);
                    }

                    // Ends the pull-to-refresh animation and the loading state first, so they stop
                    // whatever the data turns out to be.
                    public void onWinnersLoaded(
                            ResponseInfo<AuctionNameInfo> response) {
                        // 刷新完成
                        listView.onRefreshComplete();
                        // 关闭数据正在加载文本
                        hideLoading();

                        // A null response, a null info object and an empty user list all lead to
                        // the same empty message.
                        if (response == null
                                || null == response.getInfo()
                                || ListUtils.isEmpty(response.getInfo()
                                        .getUserInfo())) {
                            moreText.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(StringUtils.format(
                                    StateViewManager.getInstance().getContext()
                                            .getString(R.string.empty3),
                                    "中奖名单"));

                        } else {

                            // 记录下所有用户
                            allUsers.clear();

                            // The old list is cleared just before this, so a reload replaces the
                            // data rather than adding to it.
                            allUsers.addAll(response.getInfo().getUserInfo());

                            emptyText.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // The "more" text stays hidden even with data, because every user is
                            // copied into displayedUsers at once.
                            moreText.setVisibility(View.GONE);

                            // displayedUsers is cleared here as well as in refreshList(), which
                            // keeps the server list from being added twice.
                            displayedUsers.clear();
                            displayedUsers.addAll(allUsers);

                            userAdapter.notifyDataSetChanged();
                            showContent();
                        }

                    }

                    // On a failed request the list is not cleared here; the error shows the same
                    // empty message, and tapping it retries.
                    @Override
                    public void responseError(Response error) {
                        // 刷新完成
                        listView.onRefreshComplete();
                        // 关闭数据正在加载文本
                        hideLoading();

                        // 重置空文本
                        resetEmptyState();
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(StringUtils.format(StateViewManager
                                .getInstance().getContext()
                                .getString(R.string.empty3), "中奖名单"));

                    }
                });

    }

    private void loadWinners() {

        resetEmptyState();
        hideEmptyView();

        // 取消标记为120的请求
        AppState.getInstance().getRequestQueue()
                .cancelAll(Integer.valueOf(120));

        // The type is sent as a string, so type 3 becomes the parameter type=3; the TypeToken
        // keeps the generic response type for parsing.
        com.android.volley.Request request = winnersRequest.createRequest(
                HttpRequestBuilder.getInstance().buildDailyUrl(
                        new BasicNameValuePair("ac", "liveActivity"),
                        new BasicNameValuePair("f", "queryWinningUser"),
                        new BasicNameValuePair("type", type + "")),
                new TypeToken<ResponseInfo<AuctionNameInfo>>() {
                });

        // Because of this tag, the next loadWinners call cancels this request if it is still
        // waiting. In Volley a cancelled request delivers no response, so results from an older
        // load cannot overwrite newer ones.
        request.setTag(Integer.valueOf(120));

        AppState.getInstance().getRequestQueue().add(request);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_more:// 查看全部
            // The "more" click shows ten more users at a time. With 30 users and 4 shown, the gap
            // is 26, which is more than 10, so the first 14 are shown. With 20 users and 14 shown,
            // the gap is 6, so all 20 are shown and the text is hidden.
            if (displayedUsers.size() < allUsers.size()) {
                if (allUsers.size() - displayedUsers.size() <= 10) {
                    displayedUsers.clear();
                    displayedUsers.addAll(allUsers);
                    userAdapter.notifyDataSetChanged();
                    moreText.setVisibility(View.GONE);
                    new MessageToast(getActivity()).show(getActivity()
                            .getResources().getString(R.string.load_completed),
                            0);
                } else {
                    // subList(0, alrdyCount + 10) stays in range because this branch runs only
                    // when more than ten users are still hidden.
                    int alrdyCount = displayedUsers.size();
                    displayedUsers.clear();
                    displayedUsers.addAll(allUsers.subList(0,
                            alrdyCount + 10));
                    userAdapter.notifyDataSetChanged();
                }

            } else {
                // Everything is already shown, so the text is hidden and the "load completed"
                // toast appears.
                moreText.setVisibility(View.GONE);
                new MessageToast(getActivity()).show(getActivity()
                        .getResources().getString(R.string.load_completed),
                        0);
            }

            break;
        case R.id.refresh_img:// 刷新
            refreshList();
            break;
        case R.id.empty_message:
            refreshList();
            break;
        }

    }

    public void refreshList() {
        // INVISIBLE keeps the message's space in the layout during the reload, while GONE would
        // let the layout shift.
        emptyText.setVisibility(View.INVISIBLE);
        // The rows are cleared before the request, so old winners do not stay on screen while the
        // new list loads.
        displayedUsers.clear();
        userAdapter.notifyDataSetChanged();
        loadWinners();
    }

    /**
     * 活动列表适配器
     * 
     * 
     */
    class AuctionUserAdapter extends BaseAdapter {

        /**
         * Design size of the row icon, scaled below to a width taken from the screen width.
         */
        private static final int IMAGE_WIDTH = 160;
        private static final int IMAGE_HEIGHT = 160;
        /**
         * Starts as an empty list for the Context-only constructor; the two-argument constructor
         * replaces it with the caller's list.
         */
        public List<AuctionNameInfo.AuctionUser> users = new ArrayList<AuctionNameInfo.AuctionUser>();
        private Context context;

        public AuctionUserAdapter(Context context) {
            this.context = context;
        }

        public AuctionUserAdapter(List<AuctionNameInfo.AuctionUser> users,
                Context context) {
            // Keeps a reference to the caller's list, so the caller changes the data and then
            // calls notifyDataSetChanged.
            this.users = users;
            this.context = context;
        }

        @Override
        public int getCount() {

            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AuctionNameInfo.AuctionUser mUser = users.get(position);
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise the ViewHolder
            // kept in the tag saves the findViewById lookups.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.auction_success_list_new, null);
                holder = new ViewHolder();

                holder.icon = (MyImageView) convertView.findViewById(R.id.icon);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_hot_title);
                holder.descriptionText = (TextView) convertView
                        .findViewById(R.id.tv_hot_description);
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.time_tv);
                holder.rankingText = (TextView)convertView.findViewById(R.id.time_raning_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            try {

                // Uses the last URL in the head-URL list. A null list or a null last entry gives
                // an empty string, and the default user icon is shown instead.
                holder.icon
                        .setImage(
                                mUser.getHeadUrl() != null
                                        && mUser.getHeadUrl().get(
                                                mUser.getHeadUrl().size() - 1) != null ? mUser
                                        .getHeadUrl().get(
                                                mUser.getHeadUrl().size() - 1)
                                        : "",
                                R.drawable.aucition_user_icon_default);

                holder.titleText.setText(mUser.getUITitle());
                // Sets the commodity name as the default description; types 1 to 5 then replace it
                // below, and any other type, such as the default 0, keeps it.
                holder.descriptionText.setText(mUser.getCommodityName());
                
                switch(type){
                case 1:
                    holder.descriptionText.setText("已经成功竞拍了一份"+mUser.getUIDes());
                    break;
                case 2:
                    holder.descriptionText.setText("已经成功抢购了一份"+mUser.getUIDes());
                    break;
                case 3:
                    holder.descriptionText.setText("已经成功猜中了一份"+mUser.getUIDes()+"的价格");
                    break;
                case 4:
                    holder.descriptionText.setText("在"+mUser.getCommodityName()+"活动中，点赞"+mUser.getPraiseCount()+"次！");
                    break;
                case 5:
                    holder.descriptionText.setText("在指数竞猜活动中，获得特别奖！");
                    break;
                }
                // Type 4 shows the ranking in place of the time; every other type shows the
                // formatted win time and hides the ranking.
                if(4==type){
                    holder.rankingText.setText(mUser.getRanking()+"");
                    holder.rankingText.setVisibility(View.VISIBLE);
                    holder.timeText.setVisibility(View.GONE);
                }else{
                    holder.timeText.setText(TimeUtils.formatDate(mUser
                            .getUITime()));
                    holder.rankingText.setVisibility(View.GONE);
                    holder.timeText.setVisibility(View.VISIBLE);
                }
                // The icon width comes from getScreenWidth() / 8, with the height kept in the
                // 160:160 ratio.
                ViewUtil.setViewSizeByWidth(holder.icon, IMAGE_WIDTH,
                        IMAGE_HEIGHT,
                        StateViewManager.getInstance().getScreenWidth() / 8);

            } catch (Exception e) {
                // An exception anywhere in binding is only printed, so the row is still returned
                // with whatever fields were set before the failure.
                e.printStackTrace();
            }
        
            return convertView;
        }

        /**
         * Holds the five views of one row so that recycled rows can be filled without searching
         * the layout again.
         */
        class ViewHolder {
            public MyImageView icon;

            public TextView titleText;
            public TextView descriptionText;
            public TextView timeText;
            public TextView rankingText;

        }

    }

    /**
     * 获得type
     * 
     * @return
     */
    public int getType() {
        return type;
    }

    /**
     * 设置type，默认为0
     * 
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }

    /** The live page's auction state names the activity type whose winners are listed. */
    public void setAuctionState(int auctionState) {
        setType(auctionState);
    }

    /** Loads the winners again once the view exists; the same as refreshList. */
    public void refreshView() {
        if (userAdapter != null) {
            refreshList();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down refresh clears the rows and reloads, just like the refresh image.
        refreshList();
    }

    /**
     * Does nothing, since the list only refreshes by pulling from the start.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

}
