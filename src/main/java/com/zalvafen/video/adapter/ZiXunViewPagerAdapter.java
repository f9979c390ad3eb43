/*
 * Supplies ViewPager pages for tabs whose content is a video list loaded by a
 * GetZiXunViewPagerTask. getTabView turns a PENDING tab into a loading page and starts the task,
 * passing it a holder that references this adapter. A RUNNING tab gets a loading page, and any
 * other tab is built from its type: a list backed by VideoSearchAdapter2 for the two video types,
 * or an error page with a refresh button. setTabData records the loaded entity, marks the tab
 * COMPLETED and calls notifyDataSetChanged; since getItemPosition returns POSITION_NONE, all pages
 * are then rebuilt. The Bundle given to the constructor is handed to every task.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.asynctasks.GetZiXunViewPagerTask;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.FavoriteEntity;
import com.zalvafen.video.beans.HistoryBean;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.OrderBean;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyListView;
import com.zalvafen.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZiXunViewPagerAdapter extends PagerAdapter{

    private static final String LOG_TAG = "CopyOfGetUserCenterAdapter";

    public static final int FIRST_INDEX = 0;

    private List<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
    private GetZiXunViewPagerTask loadTask;

    private LayoutInflater inflater;
    private Context context;

    /**
     * Task started for each page position; setTabData stores null under a position once its data
     * has arrived.
     */
    private HashMap<Integer, GetZiXunViewPagerTask> loadTasks = new HashMap<Integer, GetZiXunViewPagerTask>();

    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

    /**
     * Codes compared with LiveInteractTab.getType(); a failed load carries TYPE_ERROR, and its
     * refresh type holds the code to retry with.
     */
    public class TabType {
    	public static final int TYPE_VIDEO                     = 3;
    	public static final int TYPE_VIDEO_ALT        = 4;
    	public static final int TYPE_ERROR     = 100;
    }

    public class ZiXunLoadingHolder{
        public ZiXunViewPagerAdapter adapter;
        public ProgressBar progressBar;
    }

    /**
     * The bundle is stored in args, which getTabView passes to each new GetZiXunViewPagerTask.
     */
    public ZiXunViewPagerAdapter(Context context, List<LiveInteractTab> tabs, Bundle bundle) {
        //取消未完成的加载任务并清理缓存的View
        for (int i = 0; i < loadTasks.size(); i++) {
            loadTasks.get(i).cancel(true);
        }
        args = bundle;
        viewCache.clear();
        this.tabs = tabs;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * 获取ViewPager的页数
     */
    @Override
    public int getCount() {
        return null == tabs ? 0 : tabs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages, so
        // status changes become visible.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached view is passed only when viewCache has more entries than the position,
        // otherwise null.
        View view = getTabView(position, viewCache.size() > position ? viewCache
                .get(position) : null);
        // A view that is still attached to a parent is detached and appended at the end of the
        // container; an unattached view is inserted at index 0. If the parent is not a ViewGroup,
        // the view is returned without being added.
        ViewParent viewParent = view.getParent();
        if (viewParent != null) {
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(view);
                container.addView(view);
            }
        } else
            container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewCache.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        //无限滑动 显示适配标题
        return tabs.get(position % tabs.size()).getName().toUpperCase();
    }

    /**
     * 获取tab视图 / Retrieve the tab view
     *
     * @param position 标签位置 / the tab position
     * @param convertView 使用的View / the view reuse
     * @return 返回关联到指定标签的View / Return View associated to a specified tab
     */
    private View getTabView(final int position, View convertView) {
        if (null != tabs 
        		&& tabs.size() > 0 
        		&& tabs.size() > position) {

            LiveInteractTab tab = tabs.get(position);
            /** 获得tab类型 / Retrieve type of tab */
            int type = tab.getType();

            final ZiXunLoadingHolder holder = new ZiXunLoadingHolder();

            /** tab数据没收集好,开始采集数据 */
            if (tab.getStatus()==LiveInteractTab.Status.PENDING) {
                convertView = inflater.inflate(R.layout.live_interact_tab_loading, null);
                holder.adapter = this;
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.live_interact_loading);

                loadTask = new GetZiXunViewPagerTask(context, args);

                switch (type) {
                case TabType.TYPE_VIDEO:
                case TabType.TYPE_VIDEO_ALT:
                    loadTask.execute(position, type, holder);
                    break;


                default:
                    break;
                }

                /** 设置为正在采集数据状态 */
                tab.setStatus(LiveInteractTab.Status.RUNNING);
                // The task is registered and the loading view cached at once, so setTabData finds
                // a view to invalidate for this position.
                loadTasks.put(position, loadTask);
                viewCache.put(position, convertView);
            }
            /** 如果正在采集数据则显示正在加载 */
            else if (LiveInteractTab.Status.RUNNING==tab.getStatus()) {
                convertView = inflater.inflate(R.layout.live_interact_tab_loading, null);
                final ZiXunLoadingHolder holder_fc = new ZiXunLoadingHolder();
                holder_fc.adapter = this;
                holder_fc.progressBar = (ProgressBar) convertView.findViewById(R.id.live_interact_loading);
                // The holder is kept as the view's tag, and the early return skips the type-based
                // building below.
                convertView.setTag(holder_fc);
                viewCache.put(position, convertView);
                return convertView;
            }
            /** 开始根据获得的tab的类型分别显示 */
            else {
                switch (type) {
                
                case TabType.TYPE_VIDEO:
                    BaseEntity<? extends Object> VideoData = tab.getBindData();
                    // The tab must have bound data whose info is a VideoEntity.VidoeInfo,
                    // otherwise this line throws.
                    VideoEntity.VidoeInfo  entity = (VideoEntity.VidoeInfo) VideoData.getInfo();
                    entity.getData();
                    // Each rebuild inflates a new list layout with a new adapter; the passed
                    // convertView is not reused.
                    View view = LayoutInflater.from(context).inflate(R.layout.zx_recommend_fragment_list, null, false);
                    MyListView mlist = (MyListView) view.findViewById(R.id.listview_zixun);
                    VideoSearchAdapter2 videoSearchAdapter = new VideoSearchAdapter2(context, entity.getData());
                    mlist.setAdapter(videoSearchAdapter);
                    videoSearchAdapter.notifyDataSetChanged();
                    convertView = view;
                    viewCache.put(position, convertView);
                    break;

                // Builds the same list as TYPE_VIDEO, without the explicit notifyDataSetChanged on
                // the new adapter.
                case TabType.TYPE_VIDEO_ALT:
                    convertView = LayoutInflater.from(context).inflate(R.layout.zx_recommend_fragment_list, null, false);
                    BaseEntity<? extends Object> VideoData1 = tab.getBindData();
                    VideoEntity.VidoeInfo entity1 = (VideoEntity.VidoeInfo) VideoData1.getInfo();
                    entity1.getData();
                    VideoSearchAdapter2 videoSearchAdapter1 = new VideoSearchAdapter2(context, entity1.getData());
                    MyListView mlist1 = (MyListView) convertView.findViewById(R.id.listview_zixun);
                    mlist1.setAdapter(videoSearchAdapter1);
                    viewCache.put(position, convertView);
                    break;

                case TabType.TYPE_ERROR:
                    convertView = inflater.inflate(R.layout.live_interact_tab_refresh, null);
                    Button refreshBt = (Button) convertView.findViewById(R.id.refresh_bt);
                    TextView errInfo  = (TextView) convertView.findViewById(R.id.ErrInfo);
                    BaseEntity bindData = tab.getBindData();
                    if (bindData != null) {
                        // Shows the code, followed by ":" and the message when one is present,
                        // such as "500:timeout".
                        errInfo.setText(bindData.getCode() + (!TextUtils.isEmpty(bindData.getMsg()) ? ":" + bindData.getMsg() : ""));
                    }
                    refreshBt.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Restores the type kept in the refresh type, resets it to 0 and sets
                            // PENDING, so the rebuild starts a new task with the original type.
                            LiveInteractTab clickedTab = tabs.get(position);
                            clickedTab.setStatus(LiveInteractTab.Status.PENDING);
                            clickedTab.setType(clickedTab.getRefreshType());
                            clickedTab.setRefreshType(0);
                            notifyDataSetChanged();
                        }
                    });
                    viewCache.put(position, convertView);
                    break;
                // Other types return the passed convertView unchanged, and it is not cached.
                default:
                    break;
                }
            }
        }
        return convertView;
    }

    /**
     * 设置tab数据
     *
     * @param index 数据所在的索引
     * @param type  填充类型
     * @param entity 数据
     */
    public void setTabData(int index, int type, int refreshType, BaseEntity<? extends Object> entity) {
        // Indexes outside the tab list are ignored.
        if (null != tabs && tabs.size() > index) 
        {
            LiveInteractTab tab = tabs.get(index);
            int tabType = tab.getType();
            //类型为1且不是第一页
            if (tabType == 1 && pageIndex != 1) 
            {
                // 刷新类型为100时提示加载失败
                if (refreshType == TabType.TYPE_ERROR) 
                {
                    if (refreshView!=null) 
                    {
                        new MessageToast(context).show(context.getResources().getString(
                                R.string.getData_failure), 0);
                        refreshView.onFooterRefreshComplete();
                    }
                    return;
                }
            }

            tab.setBindData(entity);
            //设置已经加载过数据
            tab.setStatus(LiveInteractTab.Status.COMPLETED);
            tab.setType(type);
            tab.setRefreshType(refreshType);

            GetZiXunViewPagerTask task = loadTasks.get(index);
            // The position keeps its key, now mapped to null, instead of being removed.
            loadTasks.put(index, null);

            notifyDataSetChanged();
            // viewCache must hold a view for this index, which getTabView stores; otherwise this
            // dereferences null.
            viewCache.get(index).invalidate();

            // hasVideoData becomes true the first time a video type arrives while lastTabKey is
            // set, and nothing here resets it.
            if ((type == TabType.TYPE_VIDEO || type == TabType.TYPE_VIDEO_ALT) && lastTabKey != null && !hasVideoData) {
                hasVideoData = true;
            }
        }
    }

    private String lastTabKey=null;
    private PullToRefreshView refreshView;
	private boolean hasVideoData=false;

    private int pageIndex=1;

    public Bundle args = null;
    public List<HistoryBean> historyList = null;
    public List<FavoriteEntity.FavoriteInfo.FavoriteBean> favoriteList = null;



    ProgressBar loadingBar=null;

    public ListView listView = null;

	 public LinearLayout container=null;

	 public Button retryButton=null;
	 public Button secondButton=null;
	 public Button thirdButton=null;

    public CollectionAdapter pagerItem=null;
     public TextView titleView=null;
     public Button moreButton=null;
    
     public boolean editMode=false;

     public boolean selectedAll=false;

    public TimeGradeHistoryAdapter historyAdapter = null;
     public LinearLayout footerLayout=null;
     public TextView subtitleView=null;
     public Button actionButton=null;
     public TextView countView=null;
     public ListView detailListView=null;
     public OrderMonthAdapter orderAdapter=null;
     List<OrderBean> orderList = null;
     public ListView extraListView = null;
     public TextView hintView=null;


     public ViewPager pager=null;

}
