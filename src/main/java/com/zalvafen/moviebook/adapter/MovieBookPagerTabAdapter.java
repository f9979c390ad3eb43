/*
 * Backs a ViewPager of detail pages, one per LiveInteractTab, where each tab's status and type
 * decide what its page shows. A PENDING tab gets a loading page and starts a
 * MovieBooklLoadContentTask for DETAILS or RELATIVE content; setTab later stores the result, marks
 * the tab COMPLETED and refreshes, after which drawView builds a details page, a related-items
 * list, or a retry page for REFRESH. Because getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged makes the pager rebuild its pages through instantiateItem and drawView, so
 * mViews caches each position's view and the view tag and mgetdata flag decide whether a page is
 * rebuilt or reused. mState selects whether detail data is read as WorksBean (1) or MovieBookBean
 * (2).
 */
package com.zalvafen.moviebook.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.moviebook.asyntasks.MovieBooklLoadContentTask;
import com.zalvafen.moviebook.bean.MovieBookBean;
import com.zalvafen.moviebook.bean.MovieBookInfo;
import com.zalvafen.moviebook.bean.WorksBean;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.LiveInteractTab.Status;
import com.zalvafen.video.beans.SeriesBean;
import com.zalvafen.video.callback.ChildrenCallback;
import com.zalvafen.video.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频包月且和直播详情整合的tab 适配器
 * 
 * 
 */
public class MovieBookPagerTabAdapter extends PagerAdapter implements
		OnClickListener {
	private static final String TAG = "LivePagerTabAdapter";
	/**
	 * Replaced by the caller's list in the main constructor; the list is held by reference, so
	 * getCount follows the caller's changes.
	 */
	private List<LiveInteractTab> mTitles = new ArrayList<LiveInteractTab>();
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, MovieBooklLoadContentTask> allTasks = new HashMap<Integer, MovieBooklLoadContentTask>();
	/**
	 * Last view drawn for each page position; destroyItem only detaches a view from the container,
	 * so it stays here for reuse by instantiateItem.
	 */
	private HashMap<Integer, View> mViews = new HashMap<Integer, View>();
	private LayoutInflater mInflater;
	/** 视频的id */
	private String contentid;
	private OnGetDownMovieBookBean mOnGetDownMovieBookBean;
	private MovieBooklLoadContentTask mLoadContentTask;
	private boolean mRefreshView = false;// 需要更换页面
	private Context context;
	private boolean whether_reverse = false;// 播放了反转功能
	private ChildrenCallback onClickTypeListener;
	/** 获取专辑ID */
	private String mTid;
	/** 获取点播ID */
	private String mTempId;
	private String mWid;
	/** 获取视频状态 */
	private int mState;
	/**
	 * True once a details page has been drawn or a details load came back as a REFRESH tab with
	 * refresh type 101; while true, drawView keeps the existing details view instead of inflating
	 * a new one, and the retry button clears it.
	 */
	private boolean mgetdata = false;	
	/**
	 * Static, so the value is shared by every instance of this adapter rather than kept per pager.
	 */
	private static int nowseriescount;
	/**
	 * Refresh type written to a tab after its retry button has restored the original type from it.
	 */
	public static final int NONE_REFRESH_TYPE = 0;

	private int mSeries;
	private int index = 0;

	private int nextEsip = -1; 
	/** 剧集列表 */
	private static final List<com.zalvafen.video.beans.VideoBeans> seriesBean = null;
	private Handler handler;

	public MovieBookPagerTabAdapter() {
	}

	/**
	 * mViews and mTitles are still empty on a new instance, so the clear calls change nothing
	 * before titles takes over.
	 */
	public MovieBookPagerTabAdapter(List<LiveInteractTab> titles,
			Context context, ChildrenCallback onClickTypeListener,int mState) {
		mViews.clear();
		if (!mTitles.isEmpty()) {
			mTitles.clear();
		}
		this.mTitles = titles;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.onClickTypeListener = onClickTypeListener;
		this.mState = mState;
	}
	public void setmOnGetDownMovieBookBean(OnGetDownMovieBookBean listener){
		mOnGetDownMovieBookBean = listener;
	}
	public void setmTempId(String mTempId){
		this.mTempId = mTempId;
	}
	public void setTid(String tid){
		this.mTid = tid;
	}

	/** 详情加载完成的回调 */
	public interface OnGetDownMovieBookBean {
		public void onCompleted(MovieBookBean movieBookBean,WorksBean worksBean);
	}

	/** 获取图片的URL */
	private String cover;

	public String getCover() {
		return cover;
	}

	/**
	 * Returns the value it was given so the call can be used inline.
	 */
	public String setCover(String cover) {
		this.cover = cover;
		return cover;
	}

	public boolean isWhether_reverse() {
		return whether_reverse;
	}
	/** 获取视频的简介 */
	private String description;
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	/** 获取视频的ID */
	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public static int getNowseriescount() {
		return nowseriescount;
	}

	/**
	 * Writes the static field, so this changes the count read through getNowseriescount for all
	 * instances.
	 */
	public void setNowseriescount(int nowseriescount) {
		MovieBookPagerTabAdapter.nowseriescount = nowseriescount;
	}

	
	public void setmWid(String mWid) {
		this.mWid = mWid;
	}
	/**
	 * Stores the value and refreshes; with POSITION_NONE this redraws every page.
	 */
	public void setHanndler(int esIp){
		this.nextEsip = esIp;
		notifyDataSetChanged();// 刷新页面
	}

	/**
	 * 清除缓存视图
	 */
	public void clearCacheViews() {
		// Clearing each tag makes the tag == null test in drawView true for cached views, so they
		// are rebuilt on the refresh below; the loop reads keys 0 to size-1 of the position-keyed
		// map.
		if (mViews != null && mViews.size() > 0) {
			int size = mViews.size();
			for (int i = 0; i < size; i++) {
				mViews.get(i).setTag(null);
			}
		}
		this.notifyDataSetChanged();
		Logger.debug(TAG, "clear views cache");
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as gone on each notifyDataSetChanged, so
		// pages are destroyed and drawn again through instantiateItem.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return mTitles == null ? 0 : mTitles.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = null;
		// Detaches the cached view first, because a View can have only one parent and drawView may
		// hand the same instance back to be added again.
		if (mViews.get(position) != null) {
			container.removeView(mViews.get(position));
		}

		// With views cached for positions 0 and 1, a request for position 1 passes the cached view
		// to drawView and a request for position 2 passes null.
		if (mViews.size() > position) {
			convertView = mViews.get(position);
		}

		convertView = drawView(position, convertView);

		container.addView(convertView, 0);
		Logger.debug(TAG, "instantiateItem position " + position);
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view from the container but leaves it in mViews, so instantiateItem can
		// reuse it when the page returns.
		container.removeView(mViews.get(position));
		Logger.debug(TAG, "destroyItem position " + position);
	}

	/**
	 * 绘制view
	 */
	public View drawView(final int position, View convertView) {
		
		// Positions beyond the title list skip all drawing and simply cache and return the view
		// passed in.
		if (mTitles != null && mTitles.size() > 0 && mTitles.size() > position) {
			final LiveInteractTab tab = mTitles.get(position);
			int type = tab.getType();
			ViewHolder holder = new ViewHolder();
			// A PENDING tab shows the loading layout and starts one load; marking it RUNNING
			// afterwards keeps the redraws caused by notifyDataSetChanged from starting another
			// task until setTab marks it COMPLETED.
			if (tab.getStatus() == Status.PENDING) { // 加载请求
				convertView = mInflater.inflate(R.layout.live_interact_tab_loading, null);

				holder.mAdapter = MovieBookPagerTabAdapter.this;
				holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.live_interact_loading);
				// The task is given the ids and state set on this adapter, so setTid, setmTempId
				// and setmWid must be called before the tab is first drawn.
				mLoadContentTask = new MovieBooklLoadContentTask(context);
				mLoadContentTask.setTid(mTid);
				mLoadContentTask.setmTempId(mTempId);
				mLoadContentTask.setmState(mState);
				mLoadContentTask.setmWid(mWid);
				switch (type) {
				case MyVideoDetailInteractType.DETAILS:// 详情接口
					mLoadContentTask.execute(position, type, this,tab.getPath());
					break;
				case MyVideoDetailInteractType.RELATIVE:// 相关推荐接口
					mLoadContentTask.execute(position, type, this,tab.getPath());
					break;
				default:
					mLoadContentTask = null;
					if (convertView == null) {
						convertView = mInflater.inflate(R.layout.live_interact_tab_unsupport, null);
					}
					break;
				}
				tab.setStatus(Status.RUNNING);
				if (mLoadContentTask != null) {
					allTasks.put(position, mLoadContentTask);
				}
			} else if (tab.getStatus() != Status.RUNNING && ((convertView != null && convertView.getTag() == null) || tab.getType() == MyVideoDetailInteractType.REFRESH || 
					tab.getType() == MyVideoDetailInteractType.DETAILS || tab.getType() == MyVideoDetailInteractType.RELATIVE)) {
				// Reached for a tab that is not RUNNING when its cached view lacks the drawn tag
				// or its type is REFRESH, DETAILS or RELATIVE, so a COMPLETED tab of those three
				// types is redrawn on every refresh.
				switch (type) {
				case MyVideoDetailInteractType.DETAILS:// 详情

					Logger.debug(TAG, "get details success");
					WorksBean vd = null;
					MovieBookBean mb = null;
					if (tab.getBindData() != null) {
						// State 1 reads the result as WorksBean and 2 as MovieBookBean; any other
						// state leaves both null and no details page is built.
						switch (mState) {
						case 1:
							vd = (WorksBean) tab.getBindData().getInfo();
							break;
						case 2:
							mb = (MovieBookBean) tab.getBindData().getInfo();
							break;
						}
					}
					// With no data, or once a details page has been drawn, the passed-in cached
					// view is kept as it is, which stops each refresh from inflating a new details
					// page.
					if ((vd == null && mb == null) || mgetdata) {
						break;
					}
					convertView = mInflater.inflate(R.layout.framment_vd_details, null);
					TextView vd_name = (TextView) convertView.findViewById(R.id.vd_name);
					TextView vd_details = (TextView) convertView.findViewById(R.id.vd_details);
					TextView download_instruction = (TextView) convertView.findViewById(R.id.download_instruction);
					LinearLayout linelayout_region = (LinearLayout) convertView.findViewById(R.id.linelayout_region);// 上映时间和地区
					LinearLayout linearLayout_director = (LinearLayout) convertView.findViewById(R.id.linearLayout_director);// 导演，型，主演
					LinearLayout linearLayout_type = (LinearLayout) convertView.findViewById(R.id.linearLayout_type);// 类型
					// Region, director, type and download rows stay hidden; only the name and
					// description are filled in.
					linearLayout_type.setVisibility(View.GONE);
					linearLayout_director.setVisibility(View.GONE);
					linelayout_region.setVisibility(View.GONE);
					download_instruction.setVisibility(View.GONE);
					String name = "";
					String desc = "";
					String coverurl = "";
					
					// Fields come from the MovieBookBean when present, otherwise from the
					// WorksBean, and the description is prefixed with six spaces as an indent.
					name = (mb == null) ? vd.getWork_order_name() : mb.getTitle(); desc = (mb == null) ? ("      "+vd.getWork_order_title()) :("      "+mb.getDescription()); coverurl = (mb ==null) ? vd.getImgM7() : mb.getImgM7();
					
					
					vd_name.setText(name);
					vd_details.setLines(5);
					vd_details.setTextColor(context.getResources().getColor(R.color.grey));
					vd_details.setEllipsize(TruncateAt.END);
					vd_details.setText(desc);
					// Stored so getDescription and getCover return the values shown on the page.
					setDescription(desc);
					setCover(coverurl);
					// Marks the page as drawn and refreshes the pager so it picks up the new view;
					// the flag makes the next drawView for this page keep it.
					mgetdata = true;
					this.notifyDataSetChanged();
					break;
				case MyVideoDetailInteractType.RELATIVE:// 相关推荐

					// Starts empty so a tab without data still yields a list page; the null check
					// below also covers a null result from getData.
					List<MovieBookBean> bean = new ArrayList<MovieBookBean>();

					if (tab.getBindData() != null) {
						if (tab.getBindData().getInfo() != null){
							MovieBookInfo<List<MovieBookBean>> mbfo = (MovieBookInfo<List<MovieBookBean>>) tab.getBindData().getInfo();
							bean = mbfo.getData();
						}
					}
					convertView = mInflater.inflate(R.layout.related_detail_liveview, null);
					ListView related_detail_list = (ListView) convertView.findViewById(R.id.related_detail_list);
					
					related_detail_list.setOnScrollListener(null);
					// With no items the list view gets no adapter and shows nothing.
					if (bean != null && bean.size() > 0) {
						MovieBookRelatedAdapter adapter = new MovieBookRelatedAdapter(
								context, bean, onClickTypeListener);
						adapter.setIndex(position);
						related_detail_list.setAdapter(adapter);
					}
					break;
				case MyVideoDetailInteractType.REFRESH:// 刷新view
					convertView = mInflater.inflate(R.layout.live_interact_tab_refresh, null);
					Button refresh = (Button) convertView.findViewById(R.id.refresh_bt);
					TextView ErrInfo = (TextView) convertView.findViewById(R.id.ErrInfo);

					BaseEntity<?> bd = tab.getBindData();

					if (bd != null) {
						// Shows the error code alone, or code and message joined by a colon; code
						// 500 with message timeout gives 500:timeout.
						ErrInfo.setText(String.valueOf(bd.getCode()) +
								(TextUtils.isEmpty(bd.getMsg()) ? "" : ":" + bd.getMsg()));
					}
					// 101 equals DETAILS (0x65), so this page replaces a failed details load;
					// setting mgetdata stops later details draws from rebuilding, and the refresh
					// runs only on the first such failure.
					if (tab.getRefreshType() == 101) {
						Logger.debug(TAG, "get episode fail");
						if (!mgetdata) {
							mgetdata = true;
							this.notifyDataSetChanged();
						}

					}
					refresh.setOnClickListener(new OnClickListener() {
						/** 重新加载功能 */
						@Override
						public void onClick(View arg0) {
							// Reads the tab again by position when the button is clicked.
							final LiveInteractTab tab = mTitles.get(position);
							// PENDING with the original type restored from refreshType makes the
							// next drawView show the loading page and start a new task for that
							// type.
							tab.setStatus(Status.PENDING);
							tab.setType(tab.getRefreshType());
							tab.setRefreshType(NONE_REFRESH_TYPE);

							// 重新加载详情时允许再次绘制详情
							if (tab.getType() == 101) {
								mgetdata = false;
							}
							MovieBookPagerTabAdapter.this.notifyDataSetChanged();
						}
					});
					break;
				default:
					break;
				}
				// Tags the view as drawn so the tag == null test does not force a rebuild;
				// clearCacheViews removes this tag.
				convertView.setTag(true);
			}// status
		}
		Logger.debug(TAG,
				new StringBuilder().append("the same view :").append((mViews.size() > position ? 
						(convertView == mViews.get(position) ? true : false) : false)  )
						.append(" position :").append(position)
						.append(" convertView :")
						.append(convertView)
						.append(" tag :")
						.append(convertView == null ? "null" : convertView
								.getTag()).toString());
		// Caches whatever view results for this position, including a null or unchanged one.
		mViews.put(position, convertView);
		return convertView;
	}

	/**
	 * 设置tab
	 */
	public void setTab(int position, int type, int refreshType,
			BaseEntity<?> baseEntity) {
		// Positions outside the title list are ignored.
		if (mTitles != null && mTitles.size() > position) {
			final LiveInteractTab tab = mTitles.get(position);
			tab.setBindData(baseEntity);
			
			baseEntity.getData();
			
			// COMPLETED takes the tab off the PENDING and RUNNING paths, so the refresh below
			// draws its content page, or the retry page when type is REFRESH.
			tab.setStatus(Status.COMPLETED);
			tab.setType(type);
			tab.setRefreshType(refreshType);
			MovieBooklLoadContentTask task = allTasks.get(position);
			// Keeps the key with a null value so allTasks no longer holds the finished task.
			allTasks.put(position, null);
			this.notifyDataSetChanged();

			// Needs a view already cached for this position.
			mViews.get(position).invalidate();
			// 按状态回传详情：1=WorksBean 2=MovieBookBean
			if(type == MyVideoDetailInteractType.DETAILS&&mOnGetDownMovieBookBean!=null){
				// The callback gets the same object the details page reads, with the other
				// argument null; states other than 1 and 2 get no callback.
				switch (mState) {
				case 1:
					mOnGetDownMovieBookBean.onCompleted(null,(WorksBean) tab.getBindData().getInfo());
					break;
				case 2:
					mOnGetDownMovieBookBean.onCompleted((MovieBookBean)tab.getBindData().getInfo(),null);
					break;
				}
			}
		}
	}
	
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo wraps positions onto the list, so with 3 tabs position 4 shows the name of
		// tab 1, upper-cased.
		return mTitles.get(position % mTitles.size()).getName().toUpperCase();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * In decimal DETAILS is 101, RELATIVE 102 and REFRESH 105; the REFRESH branch and the retry
	 * button compare against 101 as a literal.
	 */
	public class MyVideoDetailInteractType {
		public static final int DETAILS = 0x65;
		public static final int RELATIVE = 0x66;
		public static final int REFRESH = 0x69;
	}

	public class ViewHolder {
		public ProgressBar mProgressBar;
		public MovieBookPagerTabAdapter mAdapter;
	}

	
	
	
	
	

}
