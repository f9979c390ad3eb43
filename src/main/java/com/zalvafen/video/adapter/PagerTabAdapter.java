/*
 * Supplies the pages of a ViewPager, one per LiveInteractTab, and moves each tab through a load
 * cycle kept in the tab's status. getTabView does the main work. For a PENDING tab it shows a
 * loading layout and starts a LoadTabContentTask, passing this adapter among the task's arguments.
 * A RUNNING tab keeps showing the loading layout, and any other tab is inflated into a layout
 * chosen by its type code. setTabData stores the fetched entity, marks the tab COMPLETED and calls
 * notifyDataSetChanged; because getItemPosition returns POSITION_NONE, every page is then rebuilt
 * through instantiateItem and getTabView. Built views are cached per position, and pull-to-refresh
 * or the error page's refresh button restart the cycle by setting a tab back to PENDING.
 */
package com.zalvafen.video.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.video.LiveNotificationsActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.asynctasks.LoadTabContentTask;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.InfoTitle;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.ProgramEntity;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.database.LiveChannelTable;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.view.adp.ChannelAdapter;
import com.zalvafen.video.view.adp.LiveRecommendAdapter;
import com.zalvafen.video.view.adp.ThreePicAdapter;
import com.zalvafen.view.MyListView;
import com.zalvafen.view.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PagerTabAdapter extends PagerAdapter implements View.OnClickListener{


    private static final String LOG_TAG = "PagerTabAdapter";
    public static final int FIRST_INDEX = 0;
    /**
     * Largest number of local channel entries whose content ids refreshListView hands to one task.
     */
    private static final int PAGE_SIZE = 9;//每页加载的直播视频个数

    private List<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
    private LoadTabContentTask loadTask;

    private LayoutInflater inflater;
    private Context context;

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, LoadTabContentTask> loadTasks = new HashMap<Integer, LoadTabContentTask>();

    /**
     * Last view getTabView produced for each page position; destroyItem removes this view from the
     * container and setTabData invalidates it, so both rely on getTabView having run for that
     * position.
     */
    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

    private View cachedView;
    private int pageCount;
    private LinearLayout infoLayout;
    private boolean dataLoaded = false;
    private ArrayList<String> contentIds = new ArrayList<String>();
    private boolean refreshing = false;
    private int selectedPosition = -1;
    List<RecommendData> recommendData = new ArrayList<RecommendData>();

    /**
     * Codes compared with LiveInteractTab.getType() in getTabView; a tab whose load failed carries
     * TYPE_ERROR, and its refresh type holds the code to retry with.
     */
    public class TabType {
        public static final int TYPE_HIDDEN       = 33;
        public static final int TYPE_STATELLITE   = 34;
        public static final int TYPE_EASYSEE      = 39;
        public static final int TYPE_CHANNEL      = 44;
        public static final int TYPE_RECOMMEND    = 65;
        public static final int TYPE_LOCAL_CACHE  = 18;
        public static final int TYPE_ERROR        = 100;
    }

    public class LoadingHolder {
        public PagerTabAdapter adapter;
        public ProgressBar progressBar;
    }

    /**
     * Keeps the given tab list as the page source and takes the layout inflater from the context's
     * system services.
     */
    public PagerTabAdapter(List<LiveInteractTab> tabs, Context context) {
        //取消未完成的加载任务并清理缓存的view
        for (int i = 0; i < loadTasks.size(); i++) {
            loadTasks.get(i).cancel(true);
        }

        viewCache.clear();
        this.tabs = tabs;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * A null tag makes the next getTabView call treat the cached view as not yet filled. Every
     * cached view is cleared, whatever its position.
     */
    public void clearViewCache(){
        // 清除缓存view的标记，使其在下次显示时重新生成
        if (viewCache != null && viewCache.size() > 0) {
        	 for (View cached : viewCache.values()) {
                 if (cached != null) cached.setTag(null);
             }
		}
       
        // Because getItemPosition returns POSITION_NONE, this makes the ViewPager rebuild every
        // page, so the views whose tags were cleared are filled again.
        notifyDataSetChanged();
        LogUtil.debug(LOG_TAG, "clear views cache");
    }

    /**
     * 获取ViewPager的页数
     */
    @Override
    public int getCount() {
        // A null tab list yields an empty pager instead of an exception.
        return null == tabs ? 0 : tabs.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The cached view for this position is handed in so getTabView can keep an already built
        // pull-to-refresh layout instead of inflating a new one.
        View view = getTabView(position, viewCache.get(position));
        container.addView(view, 0);
        LogUtil.debug(LOG_TAG, "instantiateItem position " + position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view cached for the position, which is the view getTabView last returned for
        // it, rather than the passed object.
        container.removeView(viewCache.get(position));
        LogUtil.debug(LOG_TAG, "destroyItem position " + position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null == tabs ? "" : tabs.get(position).getName();
    }



    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that no page keeps its place, so each
        // notifyDataSetChanged destroys and re-creates all pages and every status or type change
        // becomes visible.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Chooses the page view from the tab's status and type, reusing convertView only where a case
     * allows it, and stores whatever view results in viewCache under the position. For a position
     * outside the tab list the passed convertView is returned and cached unchanged.
     */
    public View getTabView(final int position_variable, View convertView) {
    	final int position = position_variable;
        if (null != tabs 
        		&& tabs.size() > 0 
        		&& tabs.size() > position) {

            final LiveInteractTab tab = tabs.get(position);

            int type = tab.getType();

            final LoadingHolder holder = new LoadingHolder();

            /** tab数据没收集好,开始采集数据 */
            if (LiveInteractTab.Status.PENDING == tab.getStatus()) {
            	convertView = inflater.inflate(R.layout.live_interact_tab_loading, null);
                holder.adapter = this;
                holder.progressBar = (ProgressBar)convertView.findViewById(R.id.live_interact_loading);
                // A new task is made for each pending tab; branches that must not register it set
                // loadTask back to null.
                loadTask = new LoadTabContentTask(context);
                switch (type) {
                case TabType.TYPE_EASYSEE:
                case TabType.TYPE_HIDDEN:
                case TabType.TYPE_RECOMMEND://直播推荐
                case TabType.TYPE_CHANNEL://频道直播
                case TabType.TYPE_STATELLITE://卫视直播
                    // The task receives the page position, the type code, this adapter and the
                    // tab's path.
                    loadTask.execute(position, type, this, tab.getPath());
                    break;
                case TabType.TYPE_LOCAL_CACHE:
                    // Local channels are read into programVideos, and refreshListView gives the
                    // task the content ids of the next batch before executing it; loadTask stays
                    // set, so this tab is then marked RUNNING and registered.
                    programVideos = LiveChannelTable.queryAllChannels(context);
                    refreshListView(position,type,loadTask,tab);
                    break;
                // The task started here is not kept in loadTasks, so loadTask is cleared after it
                // has been executed.
                case TabType.TYPE_ERROR:
                    // 按刷新类型重新加载，任务不记录到loadTasks中
                    loadTask.execute(position, tab.getRefreshType(), this, tab.getPath());
                    tab.setStatus(LiveInteractTab.Status.RUNNING);
                    loadTask = null;
                    break;
                default:
                    loadTask = null;
                    // Types without a case get the unsupport layout and no task; their status
                    // stays PENDING, so each rebuild comes back to this branch.
                    convertView = inflater.inflate(R.layout.live_interact_tab_unsupport, null);
                    break;
                }

                // The status is set to RUNNING only when a task was started, so unsupported types
                // show the unsupport layout.
                if (null != loadTask) {
                    tab.setStatus(LiveInteractTab.Status.RUNNING);
                    loadTasks.put(position, loadTask);
                }

            }
            //如果正在采集数据则显示正在加载
            else if (LiveInteractTab.Status.RUNNING == tab.getStatus()) {
                // A fresh loading layout is inflated on every rebuild until setTabData marks the
                // tab COMPLETED.
                convertView = inflater.inflate(R.layout.live_interact_tab_loading, null);
            }
            //数据采集ok,开始显示数据
            else if ((convertView != null && convertView.getTag() == null) || tab.getType() != 0) {
                switch (type) {
                //刷新按钮
                case TabType.TYPE_ERROR:
                    convertView = inflater.inflate(R.layout.live_interact_tab_refresh, null);
                    Button refreshBt = (Button) convertView.findViewById(R.id.refresh_bt);
                    TextView errInfo  = (TextView) convertView.findViewById(R.id.ErrInfo);
                    BaseEntity bindData = tab.getBindData();
                    if (bindData != null) {
                        // Shows the error code, followed by ":" and the message when the message
                        // is not empty: code 500 with message "timeout" gives "500:timeout", and
                        // with an empty message just "500".
                        errInfo.setText(bindData.getCode() + (!TextUtils.isEmpty(bindData.getMsg()) ? ":" + bindData.getMsg() : ""));
                    }
                    refreshBt.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Restores the type kept in the refresh type, resets the refresh type
                            // to 0 and sets PENDING, so the rebuild triggered by
                            // notifyDataSetChanged starts a new task with the original type.
                            LiveInteractTab clickedTab = tabs.get(position);
                            clickedTab.setStatus(LiveInteractTab.Status.PENDING);
                            clickedTab.setType(clickedTab.getRefreshType());
                            clickedTab.setRefreshType(0);
                            notifyDataSetChanged();
                        }
                    });
                    break;

                case TabType.TYPE_STATELLITE:
                    //自定义下拉刷新View
                    if (convertView == null || convertView.findViewById(R.id.pull_to_refreshview) == null) {
                        convertView = inflater.inflate(R.layout.live_statellitetv_layout, null);
                        PullToRefreshView  mPullToRefreshView=(PullToRefreshView) convertView.findViewById(R.id.pull_to_refreshview);
                        mPullToRefreshView.showRefreshing();
                        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener(){
                            @Override
                            public void onHeaderRefresh(final PullToRefreshView view) {

                                // After a fixed 2000 ms delay the header is closed with the
                                // current time as its label, and the tab goes back to PENDING so
                                // the rebuild starts a new load.
                                view.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        view.onHeaderRefreshComplete(new SimpleDateFormat(
                                                "yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                                        tab.setStatus(LiveInteractTab.Status.PENDING);
                                        notifyDataSetChanged();

                                    }
                                }, 2000);
                            }
                        });
                    }
                    break;

                case TabType.TYPE_EASYSEE:
                    List<RecommendData> data = new ArrayList<RecommendData>();
                    RecommendArea info = null;
                    if (tab.getBindData() != null) {
                        // The bound entity's info is cast to RecommendArea; a tab without bound
                        // data leaves data as an empty list.
                        info = (RecommendArea) tab.getBindData().getInfo();
                    }
                    if (null != info) {
                        //使用标签名作为区域名
                        info.setAreaName(tab.getName());
                        data = info.getData();
                    }
                    convertView = inflater.inflate(R.layout.easysee_view_2, null);
                    MyListView lv = (MyListView) convertView.findViewById(R.id.easysee_view_2_lv);
                    // With no entries the list is left without an adapter, so the page shows an
                    // empty list.
                    if (null != data && data.size() > 0) {
                        // The label joins the tab's area label and name with "-": area label
                        // "Sports" and name "News" give "Sports-News", while an empty area label
                        // gives just "News".
                        lv.setAdapter(new ThreePicAdapter(context, data,tab.getAreaLable()+(TextUtils.isEmpty(tab.getAreaLable())?"":"-")+tab.getName(),10039));
                    }

                    break;
                case TabType.TYPE_CHANNEL://频道直播
                    RecommendArea infoChannel = null;
                    if(null != tabs.get(position).getBindData()){
                        infoChannel = (RecommendArea) tab.getBindData().getInfo();
                    }

                    convertView = inflater.inflate(R.layout.channel_new_activity_gridview, null);
                    GridView channelGrid = (GridView) convertView.findViewById(R.id.channel_new_right);


                    // The grid gets an adapter only when the bound area and its data list both
                    // exist.
                    if(null != infoChannel && null != infoChannel.getData()){
                        List<RecommendData> recommendDatas = infoChannel.getData();
                        channelGrid.setAdapter(new ChannelAdapter(context, recommendDatas));
                    }
                    break;

                case TabType.TYPE_RECOMMEND://直播推荐
                    // Same reuse test as the satellite case: a new layout is built and bound only
                    // when the cached view lacks a pull-to-refresh layout.
                    if (convertView == null || convertView.findViewById(R.id.pull_to_refreshview) == null) {
                        convertView = inflater.inflate(R.layout.live_recommend_new_activity_gridview, null);
                        final PullToRefreshView mPullToRefreshView=(PullToRefreshView) convertView.findViewById(R.id.pull_to_refreshview);
                        mPullToRefreshView.showRefreshing();
                        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener(){
                            @Override
                            public void onHeaderRefresh(final PullToRefreshView view) {
                                view.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        view.onHeaderRefreshComplete(new SimpleDateFormat(
                                                "yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                                        tab.setStatus(LiveInteractTab.Status.PENDING);
                                        notifyDataSetChanged();
                                    }
                                }, 2000);
                            }});

                        GridView gridView = (GridView) convertView.findViewById(R.id.recommend_new_grid);
                        if (tab.getBindData() != null) {
                            final RecommendArea recommendInfo = (RecommendArea) tab.getBindData().getInfo();

                            if (null != recommendInfo) {
                                LiveRecommendAdapter liveListGridAdapter = new LiveRecommendAdapter(
                                        context, recommendInfo.getData(), 3);
                                gridView.setOnScrollListener(null);
                                gridView.setAdapter(liveListGridAdapter);
                                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                                        // This position is the clicked grid item's index, not the
                                        // page position, and it picks the entry from the same list
                                        // the grid adapter shows.
                                        RecommendData recommendData = recommendInfo.getData()
                                                .get(position);
                                        recommendData.dealWithClickType(context, null);
                                    }
                                });
                            }
                        }
                    } else {
                        // A reused layout keeps the grid adapter it was built with and only asks
                        // it to redraw; the bound data are not read again here.
                        GridView gridView = (GridView) convertView.findViewById(R.id.recommend_new_grid);
                        LiveRecommendAdapter recommendAdapter = (LiveRecommendAdapter) gridView.getAdapter();
                        if (recommendAdapter != null) recommendAdapter.notifyDataSetChanged();
                    }
                    break;
                }

                // The Boolean tag marks the view as filled; clearViewCache removes it so the next
                // rebuild refills the page.
                convertView.setTag(true);
            }

        }
        LogUtil.debug(LOG_TAG, "the same view :"+ (viewCache.size() > position && (convertView == viewCache.get(position)))+" position :"+position+" convertView :"+convertView+" tag :"+(convertView == null ? "null" : convertView.getTag()));
        viewCache.put(position, convertView);
        return convertView;
    }

    /**
     * 设置tab数据
     *
     * @param index 数据所在的索引
     * @param type  填充类型
     * @param entity 数据
     */
    public void setTabData(int index, int type, int refreshType, BaseEntity<? extends Object> entity)
    {
        // Indexes outside the tab list are ignored.
        if (null != tabs && tabs.size() > index)
        {
            LiveInteractTab tab = tabs.get(index);
            // Data, status, type and refresh type are all set before notifyDataSetChanged, because
            // the rebuild it triggers reads them in getTabView.
            tab.setBindData(entity);
            tab.setStatus(LiveInteractTab.Status.COMPLETED);
            tab.setType(type);
            tab.setRefreshType(refreshType);

            LoadTabContentTask task = loadTasks.get(index);
            // The position keeps its key, now mapped to null, instead of being removed.
            loadTasks.put(index, null);

            notifyDataSetChanged();
            // viewCache must already hold a view for this index, which getTabView puts there;
            // otherwise this dereferences null.
            viewCache.get(index).invalidate();
        }
    }



    private Timer titleTimer = null;

    private TimerTask titleScrollTask;

    private int titleIndex = 0;

    private ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo> programVideos = new ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo>();

    private ArrayList<InfoTitle> infoTitles = null;

    /**
     * Shows the titles one after another in tvInfo, at once and then every 3000 ms, on a single
     * lazily created Timer; any earlier scroll task is cancelled first, so only one runs. context
     * must be an Activity, because each update is posted with runOnUiThread.
     */
    private synchronized void startTitleScroll(final List<InfoTitle> titles, final TextView tvInfo) {
        if (titleTimer == null) {
            titleTimer = new Timer();
        }
        if (titleScrollTask != null) {
            titleScrollTask.cancel();
            titleScrollTask=null;
        }
        titleScrollTask = new TimerTask() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() { // UI thread
                            @Override
                            public void run() {
                                InfoTitle infoTitle = titles.get(titleIndex);
                                tvInfo.setText(infoTitle.getTitle());
                                // The shown InfoTitle is kept as the view's tag so onClick can
                                // pass it on.
                                tvInfo.setTag(infoTitle);
                                tvInfo.postInvalidate();
                                // titleIndex wraps after the last title: with three titles the
                                // shown indexes run 0, 1, 2, 0 and so on.
                                if (titleIndex < titles.size() - 1) {
                                    titleIndex++;
                                } else if (titleIndex >= (titles.size() - 1)) {
                                    titleIndex = 0;
                                }
                            }
                        });

            }
        };
        titleTimer.schedule(titleScrollTask, 0, 3000);
    }

    private int startIndex=0;
    private int endIndex=0;
    private List<ProgramEntity.ProgramVideoBean.ProgramVideo> loadedVideos = new ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo>();
    private ArrayList<LiveScheduleInfo> liveSchedules = new ArrayList<LiveScheduleInfo>();

    /**
     * Appends the next batch of at most PAGE_SIZE entries from programVideos to loadedVideos,
     * gives their content ids to the task and executes it. startIndex and endIndex mark the batch
     * inside programVideos.
     */
    private void refreshListView(int position, int type, LoadTabContentTask task, LiveInteractTab tab) {
        LogUtil.info(LOG_TAG, "refreshListView");
        //添加视频数据
        startIndex=0;
        endIndex=0;
        if (programVideos != null && !programVideos.isEmpty()) {

            // A full batch is taken while at least PAGE_SIZE entries remain, otherwise the rest.
            // With 20 channels, successive calls take 0 to 9, 9 to 18 and 18 to 20. The bounds are
            // computed before addAll, which grows loadedVideos.
            if (loadedVideos.size() + PAGE_SIZE <= programVideos.size()) {
                startIndex=loadedVideos.size() <= 0 ? 0 : loadedVideos.size();
                endIndex=loadedVideos.size() + PAGE_SIZE;
                loadedVideos.addAll(programVideos.subList(loadedVideos.size() <= 0 ? 0 : loadedVideos.size(),
                        loadedVideos.size() + PAGE_SIZE));
            } else {
                startIndex=loadedVideos.size() <= 0 ? 0 : loadedVideos.size();
                endIndex=programVideos.size();
                loadedVideos.addAll(programVideos.subList(loadedVideos.size() <= 0 ? 0 : loadedVideos.size(),
                        programVideos.size()));
            }
        }

        String[] liveids = new String[endIndex - startIndex];
        // page is the zero-based batch number of endIndex: 9 gives 0, 18 gives 1, 20 gives 2.
        // Subtracting page * PAGE_SIZE makes the liveids index start at 0, so i = 18 and 19 fill
        // slots 0 and 1. With no videos both bounds are 0, the array is empty and the loop does
        // nothing.
        int page = (endIndex + PAGE_SIZE - 1) / PAGE_SIZE - 1;
        for (int i = startIndex; i < endIndex; i++) {
            liveids[i - page * PAGE_SIZE] = programVideos.get(i).getContentId();
        }
        // The ids are set before execute, which starts the task.
        task.setLiveids(liveids);

        task.execute(position, type, this, tab.getPath());

    }

    @Override
    public void onClick(View view) {
        // Only the view with id tv_notify_info reacts: its tag, set by startTitleScroll to the
        // shown InfoTitle, is put in a Bundle under "ACTION_NOTIFICATION" and opens
        // LiveNotificationsActivity.
        if(view.getId()==R.id.tv_notify_info){
            Bundle bundle=new Bundle();
            Intent intent=new Intent(context, LiveNotificationsActivity.class);
            bundle.putParcelable("ACTION_NOTIFICATION", (InfoTitle)view.getTag());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
