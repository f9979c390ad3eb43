/*
 * Supplies the pages of a tabbed live view, where each tab moves from PENDING through RUNNING to
 * COMPLETED. A pending tab shows a loading layout and starts a LiveLoadContentTask, and the result
 * comes back through setTabResult, which stores the data and calls notifyDataSetChanged. Because
 * getItemPosition always returns POSITION_NONE, every page is then re-instantiated through
 * getTabView, which inflates a content layout chosen by the tab type. Built views are kept in
 * viewCache by position and passed back as convertView, where a true tag marks a finished page. An
 * error tab of type 100 offers a refresh button that puts the tab back to pending under its stored
 * refresh type, channel tabs send their ids nine at a time, and a timer can rotate notice titles
 * whose taps open the notification screen.
 */
package com.zalvafen.video.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.video.LiveNotificationsActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.asynctasks.LiveLoadContentTask;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.InfoTitle;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.LiveInteractTab.Status;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.ProgramEntity;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.database.LiveChannelTable;
import com.zalvafen.video.fragment.adapter.RecommendLiveAdapter;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.view.adp.ChannelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as the click listener for the notice text view; see onClick.
 */
public class LivePagerTabAdapter extends PagerAdapter implements OnClickListener {

	private static final String TAG = "LivePagerTabAdapter";

	public static final int DEFAULT_POSITION = 0;

	/**
	 * Holds the list passed to the constructor rather than a copy, so status and type changes made
	 * here are visible to its owner.
	 */
	private List<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();

	private LayoutInflater mInflater;

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, LiveLoadContentTask> loadTasks = new HashMap<Integer, LiveLoadContentTask>();

	private View rootView;

	private Context mContext;

	private int selectedPosition = -1;

	/**
	 * Maps a position to the last view getTabView returned, null included; it is handed back as
	 * convertView, and a true tag on it marks a built content page.
	 */
	private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

	private boolean initialized = false;

	/**
	 * Overwritten by each pending tab; the per-position record is kept in loadTasks.
	 */
	private LiveLoadContentTask loadTask;
	
	private ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo> videos = new ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo>() ;  //需要加载的直播列表
	private ArrayList<String> contentIds = new ArrayList<String>() ;
	
	private List<ProgramEntity.ProgramVideoBean.ProgramVideo> loadedVideos =new ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo>();  //已经加载的直播列表
	/**
	 * Maximum number of channel ids sent per load; refreshListView advances loadedVideos by at
	 * most this many.
	 */
	private static final int PAGE_SIZE = 9;

	private int itemWidth;

	private int startIndex = 0;// 开始索引
	private int endIndex = 0 ;//结束索引

	private LinearLayout containerLayout;

	private ArrayList<LiveScheduleInfo> schedules = new ArrayList<LiveScheduleInfo>();

	// 通告titles
	private Timer timer = null;
	private TimerTask scrollTask;
	/**
	 * Index of the next title to show, wrapped to 0 after the last one; it is not reset when the
	 * rotation restarts.
	 */
	private int titleIndex = 0;
	private ArrayList<InfoTitle> titles = null;

	private boolean paused = false;

	public LivePagerTabAdapter(List<LiveInteractTab> tabs, Context context) {
		for (int i = 0; i < loadTasks.size(); i++) {
			loadTasks.get(i).cancel(true);// 取消原来的任务
		}
		viewCache.clear();
		this.tabs = tabs;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Integer arithmetic, e.g. a 1080 px wide display gives 5400 / 7 = 771.
		itemWidth = display.getWidth() * 5 / 7;
	}
	
	/**
	 * Walks every cached view, whatever its position. A null tag
	 * makes the next instantiateItem rebuild a TYPE_65 page instead of reusing it.
	 */
	public void clearViewCache(){
		if(viewCache != null && viewCache.size() >0){
			for(View view : viewCache.values()){
				if (view != null) {
					view.setTag(null);
				}
			}
		}
		this.notifyDataSetChanged();
		LogUtil.debug(TAG, "clear views cache");
	}

	@Override
	public int getItemPosition(Object object) {// 这个方法用来告诉PagerAdapter数据是否有发生变化
		// Every notifyDataSetChanged therefore destroys and re-instantiates all pages, which is
		// how status changes from setTabResult and the refresh button reach the screen.
		return POSITION_NONE;// 每次都刷新
	}

	@Override
	public int getCount() {
		return tabs == null ? 0 : tabs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View cachedView = null;
		// A missing position yields null. The cached view is passed as convertView so its
		// tag can decide whether a rebuild is needed.
		cachedView = viewCache.get(position);
		View tabView = getTabView(position, cachedView);
		container.addView(tabView, 0);
		LogUtil.debug(TAG, "instantiateItem position " + position);
		return tabView;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Only a null list is guarded; a position outside the list throws.
		return tabs == null ? "" : tabs.get(position).getName();
	};

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view cached for the position, not the passed object; the two match when the
		// cache entry is the view instantiateItem returned.
		container.removeView(viewCache.get(position));
		LogUtil.debug(TAG, "destroyItem position " + position);
	}

	public View getTabView(final int position, final View convertView) {
		View view = convertView;

		// Positions past the list skip all building, so the convertView, possibly null, is cached
		// and returned unchanged.
		if (tabs != null && tabs.size() > 0 && tabs.size() > position) {
			final LiveInteractTab tab = tabs.get(position);

			final int type = tab.getType();

			LoadingHolder holder = new LoadingHolder();
			// Pending tabs show the spinner layout and start loading; the tab then becomes
			// RUNNING, so later calls leave it alone until setTabResult completes it.
			if (tab.getStatus() == Status.PENDING) {

				view = mInflater.inflate(R.layout.live_interact_tab_loading, null);
				holder.adapter = this;
				holder.progressBar = (ProgressBar) view.findViewById(R.id.live_interact_loading);
				loadTask = new LiveLoadContentTask(mContext);
				switch (type) {

				case TabType.TYPE_34:
					loadTask.execute(position, type, this, tab.getPath());

					break;
				case TabType.TYPE_65:
					loadTask.execute(position, type, this, tab.getPath());
					break;
				case TabType.TYPE_18:
					// Channel tabs read the channel list from the local table and start their task
					// through refreshListView, which first attaches a batch of content ids.
					videos = LiveChannelTable.queryAllChannels(mContext);
					refreshListView(position, type, loadTask,tab);
					break;
				case TabType.TYPE_35:
					loadTask.execute(position, type, this, tab.getPath());
					break;
				case TabType.TYPE_100:
					// A pending error tab passes its refresh type to the task instead of 100, so
					// the load repeats the original tab kind.
					int code = tab.getRefreshType();
					loadTask.execute(position, code, this, tab.getPath());
					break;
				default:
					// Unknown types get a static layout and no task; they still become RUNNING, so
					// they are not rebuilt later.
					loadTask = null;
					view = mInflater.inflate(R.layout.live_interact_tab_unsupport, null);
					break;
				}

				tab.setStatus(Status.RUNNING);
				// keep record for cancel future.
				if (loadTask != null) {
					loadTasks.put(position, loadTask);
				}
			} else if (tab.getStatus() != Status.RUNNING && ((convertView != null && convertView.getTag() == null)
					|| tab.getType() == TabType.TYPE_100 || tab.getType() == TabType.TYPE_34
					|| tab.getType() == TabType.TYPE_18 || tab.getType() == TabType.TYPE_35)) {

				switch (type) {
				case TabType.TYPE_65:

					view = mInflater.inflate(R.layout.live_recommend_new_activity_gridview, null);
					GridView gridView = (GridView) view.findViewById(R.id.recommend_new_grid);

					BaseEntity data = tab.getBindData();
					// Also replaces the shared videos field with this tab's list.
					videos = (ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo>) data.getInfo();
					gridView.setAdapter(new ProgramVideoAdapter(videos, mContext));
					break;

				case TabType.TYPE_34:
					view = mInflater.inflate(R.layout.live_statellitetv_layout, null);
					((ListView) view.findViewById(R.id.live_list)).setAdapter(new RecommendLiveAdapter(mContext, mInflater,
							(List<RecommendData>) tab.getBindData().getInfo()));
					break;

				case TabType.TYPE_35:
					// The area's channels, with its first child's appended, as a channel grid.
					view = mInflater.inflate(R.layout.channel_new_activity_gridview, null);
					((GridView) view.findViewById(R.id.channel_new_right)).setAdapter(new ChannelAdapter(mContext,
							(List<RecommendData>) tab.getBindData().getInfo()));
					break;

				case TabType.TYPE_100:
					view = mInflater.inflate(R.layout.live_interact_tab_refresh, null);
					Button refreshButton = (Button) view.findViewById(R.id.refresh_bt);

					TextView contentView = (TextView) view.findViewById(R.id.ErrInfo);
					BaseEntity bean = tab.getBindData();
					if (bean != null) {
						// Shows the code alone, or code, colon and message when the message is
						// non-empty, e.g. code 5 with message "timeout" gives "5:timeout".
						contentView.setText(bean.getCode() + (TextUtils.isEmpty(bean.getMsg()) ? "" : ":" + bean.getMsg()));
					}

                    refreshButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            LiveInteractTab tab = tabs.get(position);
                            tab.setStatus(Status.PENDING);
                            // Restores the type that setTabResult saved as the refresh type, so
                            // the next load repeats the original request; zeroing refreshType
                            // keeps the old value from being reused.
                            tab.setType(tab.getRefreshType());
                            tab.setRefreshType(0);// reset refresh type.
                            // With POSITION_NONE this re-instantiates the page, now PENDING, so it
                            // shows the spinner and starts a new task.
                            notifyDataSetChanged();
                        }
                    });
					break;
				default:
					break;

				}
				// A true tag marks a built content page; clearViewCache sets it back to null.
				view.setTag(true);
			}

		}
		LogUtil.debug(TAG, "the same view :" + (viewCache.size() > position && view == viewCache.get(position))
				+ " position :" + position + " convertView :" + view + " tag :" + (view == null ? "null" : view.getTag()));
		// Stored even when null or unchanged, so the next call for this position gets the same
		// view as convertView.
		viewCache.put(position, view);
		return view;
	}

	/**
	 * mContext must be an Activity, because each update is posted through runOnUiThread.
	 */
	private synchronized void startTitleRotation(final List<InfoTitle> infoTitles, final TextView textView) {

		if (timer == null) {
			timer = new Timer();
		}

		// Cancelling the previous task keeps a single rotation running on the shared timer.
		if (scrollTask != null) {
			scrollTask.cancel();
			scrollTask = null;
		}
		scrollTask = new TimerTask() {
			@Override
			public void run() {
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// infoTitles must be non-empty; the shown title is stored as the view's
						// tag so onClick can send it.
						final InfoTitle mTitle = infoTitles.get(titleIndex);
						textView.setText(mTitle.getTitle());
						textView.setTag(mTitle);
						 textView.postInvalidate();

						// Wraps after the last title: with three titles the shown index goes 0, 1,
						// 2, 0.
						if (titleIndex < infoTitles.size() - 1) {
							titleIndex++;
						} else if (titleIndex >= infoTitles.size() - 1) {
							titleIndex = 0;
						}

					}
				});
			}
		};

		// The first update runs at once, then one every 3000 ms.
		timer.schedule(scrollTask, 0, 3000);

	}

	/**
	 * Takes the next batch of at most PAGE_SIZE channels after those already in loadedVideos and
	 * records its bounds in startIndex and endIndex; with 20 channels, successive calls cover 0 to
	 * 9, 9 to 18 and 18 to 20.
	 */
	private void refreshListView(int position, int type, LiveLoadContentTask task, LiveInteractTab tab) {
		LogUtil.info(TAG, "refreshListView");
		startIndex = 0;
		endIndex = 0;
		// A null or empty list leaves both bounds at 0, which gives an empty id array.
		if(videos !=null && !videos.isEmpty()){
			if(loadedVideos.size()+PAGE_SIZE<=videos.size()){
				startIndex = (loadedVideos.size()<=0?0:loadedVideos.size());
				endIndex = loadedVideos.size()+PAGE_SIZE;
				loadedVideos.addAll(videos.subList((loadedVideos.size()<=0?0:loadedVideos.size()), loadedVideos.size()+PAGE_SIZE));
			}else{
				startIndex = (loadedVideos.size()<=0?0:loadedVideos.size());
				endIndex = videos.size();
				loadedVideos.addAll(videos.subList((loadedVideos.size()<=0?0:loadedVideos.size()), videos.size()));
			}
		}
		String [] ids = new String[endIndex-startIndex];
		for(int i = startIndex;i<endIndex;i++){
			// The offset is the batch start counted in whole pages: for endIndex 20 it is ((20 +
			// 8) / 9 - 1) * 9 = 18, so ids 18 and 19 go to slots 0 and 1; this equals startIndex
			// while each batch begins on a multiple of PAGE_SIZE.
			ids[i-((endIndex+PAGE_SIZE-1)/PAGE_SIZE-1)*PAGE_SIZE] = videos.get(i).getContentId();
		}
		task.setLiveids(ids);
		task.execute(position, type, this, tab.getPath());
	}

	/**
	 * 设置相应tab的页面，将之前的加载动画去掉。
	 */
	public void setTabResult(int position, int type, int refreshType, BaseEntity<? extends Object> data) {
		// Positions past the list are ignored.
		if (tabs != null && tabs.size() > position) {
			LiveInteractTab tab = tabs.get(position);
			tab.setBindData(data);
			tab.setStatus(Status.COMPLETED);
			// Type and refresh type come from the caller, so a result can turn the tab into a type
			// 100 error page whose refreshType the refresh button later restores.
			tab.setType(type);
			tab.setRefreshType(refreshType);
			LiveLoadContentTask task = loadTasks.get(position);

			// Keeps the key with a null value rather than removing it.
			loadTasks.put(position, null);
			// Re-instantiates the pages, so this tab now takes the COMPLETED branch of getTabView.
			notifyDataSetChanged();
			View view = viewCache.get(position);
			view.invalidate();
		}
	}

	public void setTitles(ArrayList<InfoTitle> titles) {
		this.titles = titles;
	}

	@Override
	public void onClick(View view) {
		int i = view.getId();
		// The tag holds the InfoTitle last shown by the title rotation, and it is sent as a
		// Parcelable extra.
		if (i == R.id.tv_notify_info) {
			Bundle bundle = new Bundle();
			Intent it = new Intent(this.mContext, LiveNotificationsActivity.class);

			bundle.putParcelable("ACTION_NOTIFICATION", (InfoTitle) view.getTag());
			it.putExtras(bundle);
			this.mContext.startActivity(it);
		}

	}

	/**
	 * 设置返回结果的holder
	 * 
	 */
	public class LoadingHolder {
		public LivePagerTabAdapter adapter;
		public ProgressBar progressBar;
	}

	/**
	 * 页面类型结构
	 * 
	 */
	public class TabType {
		public static final int TYPE_NONE = -1;
		public static final int TYPE_65 = 65;
		public static final int TYPE_34 = 34;
		public static final int TYPE_18 = 18;
		public static final int TYPE_100 = 100;
		// virtual tabs
		public static final int TYPE_34_B = TYPE_34;
		public static final int TYPE_34_C = TYPE_34;
		public static final int TYPE_34_D = TYPE_34;
		public static final int TYPE_35 = 35;
	}


}
