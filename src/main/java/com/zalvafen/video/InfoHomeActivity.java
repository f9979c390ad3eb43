/*
 * Shows a news section as a row of channel tabs over one content area, filled either with a paged
 * video list or with a swipeable set of static pages. Loading runs as a chain through the Handler:
 * the opening page request leads showInfoPage to queue the channel-list request, then showTitleNav
 * builds the tabs and loads the first channel, and each tab tap resets paging and loads its own
 * channel. Each load message starts a background task that is given this activity, while
 * appendVideos and showInfoPages put loaded videos and static pages on screen. The fields pageNo,
 * totalCount, videos, clickType, clickParam and staticPath are shared by the tab, refresh, scroll
 * and load paths.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.adapter.InfoFragmentAdapter;
import com.zalvafen.video.adapter.VideoSearchAdapter;
import com.zalvafen.video.asynctasks.InfoListTask;
import com.zalvafen.video.asynctasks.InfoPageTask;
import com.zalvafen.video.asynctasks.InfoStaticTask;
import com.zalvafen.video.asynctasks.InfoTitleListTask;
import com.zalvafen.video.beans.InfoEntity;
import com.zalvafen.video.beans.InfoPage;
import com.zalvafen.video.beans.InfoTitle;
import com.zalvafen.video.beans.TitleItemBeans;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.beans.staticbean.JsonPath;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.MyHorizontalScrollView;
import com.zalvafen.view.MessageToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 资讯板块列表页面
 */
public class InfoHomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener ,AbsListView.OnScrollListener,AdapterView.OnItemClickListener {
  
	
	
	
	/**
	 * Compared with a channel's click type to pick a video list; any other type gets the
	 * static-page pager.
	 */
	private static final int TYPE_LIST = 1;
	private static final int TYPE_STATIC = 3;
	
	
	
	
	public static boolean sIsActive;
	
	
	
	/**
	 * Message codes for the handler; each one starts a single background load task.
	 */
	private static final int MSG_LOAD_LIST = 1;
	private static final int MSG_LOAD_TITLES = 2;
	private static final int MSG_LOAD_STATIC = 3;
	private static final int MSG_LOAD_PAGE = 4;
	
	
	/**
	 * Rows asked for per list request; also used on scroll to turn the row count back into the
	 * next page number.
	 */
	private static final int PAGE_SIZE = 10;
	
	
	
	
	private TextView backButton ;
    private ImageButton refreshButton;
	private TextView titleText;
	private LinearLayout contentContainer; // 所有显示的内容都加载到它里面
	private RelativeLayout navLayout;
	private MyHorizontalScrollView tabScroll;
	
	
	private Handler handler;	// UI线程与异步线程交互
	
	private List<InfoTitle> titles = new ArrayList<InfoTitle>();			// 资讯频道
	private List<InfoEntity> infoEntities = new ArrayList<InfoEntity>();	// 静态页面
	/**
	 * Video rows shown in the list, accumulated across pages and emptied whenever a channel is
	 * switched, first loaded or refreshed.
	 */
	private List<VideoEntity.VidoeInfo.VideoBean> videos = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();	
	/**
	 * 当前页面内容，不同的类型内容不同：
	 * <p>ListView、ViewPager
	 */
	private View currentContent = null;
	private ListView videoList;
	private ViewPager pager;
	private TextView pageIndicator;
	private VideoSearchAdapter videoAdapter;
	private InfoFragmentAdapter infoAdapter;
	
	
	/**
	 * Channel-list path taken from the opening page's first data entry and sent with
	 * MSG_LOAD_TITLES.
	 */
	private String titlePath = null;
	/**
	 * Opening page path from the launching intent's "path" extra; stays null when the extra is
	 * absent or empty.
	 */
	private String initialPath;
	private InfoPage infoPage = null;
	/**
	 * Parameter of the list channel on screen; MSG_LOAD_LIST adds it to the request only once
	 * channels are loaded.
	 */
	private String clickParam;
 
	
	
	
	/**
	 * Path of the static channel on screen, sent with MSG_LOAD_STATIC.
	 */
	private String staticPath = null;
	/**
	 * Click type of the channel on screen, -1 before any is chosen; refresh uses it to choose
	 * between reloading the list and reloading the static pages.
	 */
	private int clickType = -1;
	/**
	 * 1-based page number sent as "pno" with the next list request.
	 */
	private int pageNo = 1;
	private boolean loadEnabled = true;		// 是否允许加载
	/**
	 * -1 means unknown, which turns off the "no more" check until a page reports a total.
	 */
	private int totalCount = -1;			// 记录总条数
	
	/**
	 * 顶部频道tab
	 */
	private ArrayList<TitleItemBeans> titleItems = new ArrayList<TitleItemBeans>();
	private List<MyHorizontalScrollView.TabClickCallback> tabListeners = new ArrayList<MyHorizontalScrollView.TabClickCallback>();// tab监听器
	
	
	/**
	 * Footer row added under the video list on tab taps, showing the time it was made, and removed
	 * once every row is loaded.
	 */
	private View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_home_regular_layout);
		
		// findViews must run before bindClicks and readIntentAndLoad, which use its views, and the
		// handler must exist before readIntentAndLoad posts the first message.
		findViews();
		createHandler();
		bindClicks();
		readIntentAndLoad();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	};

	/**
	 * Turns channels into tab items in the same order, with the position as sort id and type 2 for
	 * the first tab and 0 for the rest, then hands the items and their listeners to the tab strip.
	 * Null or empty input changes nothing, and any exception is printed rather than thrown.
	 */
	private void showTitles(List<InfoTitle> beans){
		
		try {
			if(beans!=null&&beans.size()>0){
				List<TitleItemBeans> itembeans = new  ArrayList<TitleItemBeans>();
				for(int i=0;i<beans.size();i++){
					InfoTitle bean = beans.get(i);
					TitleItemBeans titlebeans = new TitleItemBeans();
					titlebeans.setName(bean.getTitle());
					titlebeans.setClickType(bean.getClickType());
					titlebeans.setClickParam(bean.getClickParam());
					titlebeans.setSortId(i);
					if(i==0){
						titlebeans.setType(2);
					}else{
						titlebeans.setType(0);
					}
	
					itembeans.add(titlebeans);
				}
				
				// Clearing and refilling keeps the same titleItems list object that the tab strip
				// is given.
				titleItems.clear();
				titleItems.addAll(itembeans);
				//添加tab监听
				createTabListeners();
				tabScroll.setTitleItems(titleItems);
				tabScroll.setItemClickListener(tabListeners);
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends one new TabItemListener per tab item to tabListeners and returns that list; entries
	 * already in it are kept.
	 */
	public List<MyHorizontalScrollView.TabClickCallback> createTabListeners(){
		
		for(int i=0;i<titleItems.size();i++){
			TabItemListener listener = new TabItemListener();
			tabListeners.add(listener);
		}
		return tabListeners;
	}

	
	
	/**
	 * tab切换内容
	 */
	class TabItemListener implements MyHorizontalScrollView.TabClickCallback{

		@Override
		public void onTabSelected(View v) {
			int tabIndex = v.getId();
			for (int c = 0; c  < tabScroll.getContainer().getChildCount(); c++) {
				TextView child = (TextView) tabScroll.getContainer()
						.getChildAt(c);
				if (c == tabIndex) {
					child.setSelected(true);
					child.setTextColor(0xffffffff);
				} else {
					child.setSelected(false);
					child.setTextColor(0xff666666);
				}
			}

			TitleItemBeans beans = titleItems.get(tabIndex);
			if(titles != null && titles.size() > 0){
				// Switching channel drops the old content and paging state: pageNo back to 1,
				// totalCount to unknown, rows cleared, and the adapter dropped so appendVideos
				// builds a new one for the new ListView.
				contentContainer.removeAllViews();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				LayoutInflater inflater = LayoutInflater.from(getBaseContext());
				pageNo = 1;
				totalCount = -1;
				videos.clear();
				infoEntities.clear();
				videoAdapter = null;
				// 增加ListView
				if(TYPE_LIST == beans.getClickType()){
					currentContent = inflater.inflate(R.layout.info_listview_layout, null);
					videoList = (ListView)currentContent.findViewById(R.id.info_list);
					// The footer is stamped with the current time in year/month/day hour:minute
					// form.
					footerView = LayoutInflater.from(InfoHomeActivity.this).inflate(R.layout.refresh_footer, null);
					((TextView)footerView.findViewById(R.id.pull_to_load_updated_at)).setText(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(System.currentTimeMillis())));
					videoList.addFooterView(footerView);
					videoList.setOnItemClickListener(InfoHomeActivity.this);
					videoList.setOnScrollListener(InfoHomeActivity.this);
					contentContainer.addView(currentContent, params);
					clickType = beans.getClickType();
					clickParam = beans.getClickParam();
					
					// clickType and clickParam are set first because MSG_LOAD_LIST reads
					// clickParam and refresh reads clickType.
					handler.sendEmptyMessage(MSG_LOAD_LIST);
					
				}else { // 增加静态页面
					clickType = beans.getClickType();
					currentContent = inflater.inflate(R.layout.info_static_layout, null);
					pager = (ViewPager)currentContent.findViewById(R.id.info_view_pager);
					pageIndicator = (TextView)currentContent.findViewById(R.id.info_page);
					contentContainer.addView(currentContent, params);
					pager.setOnPageChangeListener(InfoHomeActivity.this);
					// staticPath is read by MSG_LOAD_STATIC, so it is set before the message is
					// sent.
					staticPath = beans.getClickParam();
					handler.sendEmptyMessage(MSG_LOAD_STATIC);

				}
			}
			
			
			
			
			
			
		} 
	
	}
	
	private void findViews(){
		backButton = (TextView)findViewById(R.id.title_back_btn);
		titleText = (TextView)findViewById(R.id.ty_title_tv);
		refreshButton=(ImageButton)this.findViewById(R.id.btn_refresh);
		contentContainer = (LinearLayout)findViewById(R.id.layout_info_home_content);
		navLayout = (RelativeLayout)findViewById(R.id.info_nav);
		tabScroll = (MyHorizontalScrollView)findViewById(R.id.myHorizontalScrollView1);
	}
	
	/**
	 * Sets the tab strip's look, takes the optional title and path extras, then asks for the
	 * opening page; an empty extra leaves the title text or initialPath as it was.
	 */
	private void readIntentAndLoad(){
		tabScroll.setBackground(R.drawable.transparent);
		tabScroll.setTextColor(0xff666666);
		// 修改标题
		if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
			titleText.setText(getIntent().getStringExtra("title"));
		}
		if(!TextUtils.isEmpty(getIntent().getStringExtra("path"))){
			initialPath = getIntent().getStringExtra("path");
		}
		// 加载资讯首页数据
		handler.sendEmptyMessage(MSG_LOAD_PAGE);
	}
	
	private void bindClicks(){
		refreshButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	
	private void createHandler(){
		// A Handler made with no Looper uses the calling thread, here the main thread from
		// onCreate, so messages are handled there; tasks run on AsyncTask.THREAD_POOL_EXECUTOR, so
		// several can run at once.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// A fresh Bundle per message carries the task's arguments.
				Bundle bundle = new Bundle();
				switch (msg.what) {
				case MSG_LOAD_LIST:
					// Once a total is known, no request is made when the rows already reach it:
					// totalCount 25 with 25 rows shows the "no more" toast, while totalCount -1
					// always requests.
					if(videos.size()>=totalCount&&totalCount!=-1){
						MessageToast msgToast = new MessageToast(InfoHomeActivity.this);
						msgToast.show("没有更多资讯", 0);
					}else{
						bundle.putInt("psize",PAGE_SIZE);
						bundle.putInt("pno",pageNo);
						if(titles != null && titles.size() > 0){
							bundle.putString("clickParam", clickParam);
						}
						InfoListTask task = new InfoListTask(InfoHomeActivity.this);
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,bundle);
					}
					break;

				case MSG_LOAD_STATIC:
					bundle.putString("path", staticPath);
					// The launching intent's recommendid goes with every static, page and
					// channel-list request.
					bundle.putString("recommendid", getIntent().getStringExtra("recommendid"));
					InfoStaticTask staticTask = new InfoStaticTask(InfoHomeActivity.this);
					staticTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,bundle);
					break;
					
					
				case MSG_LOAD_PAGE:
					new InfoPageTask(InfoHomeActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							initialPath, getIntent().getStringExtra("recommendid"));
					break;
				case MSG_LOAD_TITLES:
					InfoTitleListTask taskTitle = new InfoTitleListTask(InfoHomeActivity.this);
					taskTitle.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							titlePath, getIntent().getStringExtra("recommendid"));
					break;
				default:
					break;
				}
				
			}
			
			
		};

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// categoryId must parse as an integer or this throws. position also counts the footer row,
		// and that row has no entry in videos, so it is ignored.
		if (position >= videos.size()) {
			return;
		}
		int categoryId = Integer.parseInt(videos.get(position).getCategoryId());
		int type = RecommendHelper.resolveIconType(categoryId, videos	.get(position).getContentType());
		// The icon type from category and content type decides what a tap does: types 5, 3, 4, 6
		// and 0 open VideoDetailNewActivity with contentId and auth_action "play_video", and any
		// other type does nothing.
		if (parent.getId() == R.id.info_list) {
			if (type != 0) {
				switch (type) {
				case 5:{
					boolean free=false;
					
					  // Opening is allowed when the product id is in the free-product map,
					  // otherwise only when CommonUtils.requireLogin returns true.
					  if (AppState.getInstance().getFreeProductMap().get(videos.get(position).getProductId()) != null) {
						  free = true;
				      } else if (CommonUtils.requireLogin(this)) {
						  free = true;
					  }
				  
					if(free){
			    		Intent intent = new Intent(this, VideoDetailNewActivity.class);
			            intent.putExtra("contentId", videos.get(position).getContentId());
			            Bundle bundle= new Bundle();
			            bundle.putString("auth_action", "play_video");
			            intent.putExtras(bundle);
			            startActivity(intent);
			    	}
				}	break;
				case 3:
				case 4:
				case 6:
					boolean canPlay = false;
					 if (AppState.getInstance().getFreeProductMap().get(videos.get(position).getProductId()) != null) {
			            	canPlay = true;
			            } else if (CommonUtils.requireLogin(this)) {
			            	canPlay = true;
			            }
					 if(canPlay){
						 Intent intent = new Intent(this, VideoDetailNewActivity.class);
				            intent.putExtra("contentId", videos.get(position).getContentId());
				            // Types 3, 4 and 6 also pass the type as the clickParam extra, which
				            // type 5 omits; the type-0 branch below passes 0.
				            intent.putExtra("clickParam", type);
				            Bundle bundle = new Bundle();
				            bundle.putString("auth_action", "play_video");
				            intent.putExtras(bundle);
				            startActivity(intent);
					 }
					
					break;

				default:
					break;
				}
			} else if (AppState.getInstance().getFreeProductMap().get(videos.get(position).getProductId()) != null
					 ||CommonUtils.requireLogin(InfoHomeActivity.this)) {
				Intent intent = new Intent(this, VideoDetailNewActivity.class);
				intent.putExtra("contentId", videos.get(position).getContentId());
				intent.putExtra("clickParam", 0);
				Bundle bundle = new Bundle();
				bundle.putString("auth_action", "play_video");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
			
		}
	}
	
	
	public boolean isLoadEnabled(){
		return loadEnabled;
	}
	
	/**
	 * 显示电影列表内容
	 * @param lists
	 */
	public void appendVideos(List<VideoEntity.VidoeInfo.VideoBean> lists, int total){
		// The total is stored even when the page is empty, so the next MSG_LOAD_LIST can stop
		// asking.
		totalCount = total;
		if(lists != null && lists.size() > 0){
			if(videos != null){
				videos.addAll(lists);
			}
			// The footer goes once rows equal the total exactly: with a total of 23 and pages of
			// 10, the third page brings rows to 23 and removes it.
			if(videos==null||(videos!=null&&videos.size()==total)){
				videoList.removeFooterView(footerView);
			}
			// The first page after a reset builds and attaches a new adapter; later pages only
			// notify the existing one.
			if(videoAdapter == null){
				
				videoAdapter = new VideoSearchAdapter(getBaseContext(), videos);
				videoList.setAdapter(videoAdapter);
			} else {
				videoAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	public void showInfoPages(List<InfoEntity> beans){
		
		// Null or empty beans leave the current content untouched.
		if(beans != null && beans.size() > 0){
			if(infoAdapter != null){
				// The previous adapter's release is called before it is replaced.
				infoAdapter.release();
			}
			// The given list itself is kept, and onPageSelected reads its size for the indicator.
			infoEntities = beans;
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			LayoutInflater inflater = LayoutInflater.from(getBaseContext());
	
			infoAdapter = new InfoFragmentAdapter(getSupportFragmentManager(), infoEntities);
			contentContainer.removeAllViews();
			// The static layout is inflated again here, so this works whether or not a tab tap
			// already inflated it.
			currentContent = inflater.inflate(R.layout.info_static_layout, null);
			pager = (ViewPager)currentContent.findViewById(R.id.info_view_pager);
			pageIndicator = (TextView)currentContent.findViewById(R.id.info_page);
			
			
			contentContainer.addView(currentContent, params);
			
			pager.setOnPageChangeListener(this);
			pager.setAdapter(infoAdapter);
			// The indicator starts at the pager's current item, e.g. "1/4" for four pages.
			pageIndicator.setText((pager.getCurrentItem()+1)+"/"+infoEntities.size());
			
			
		}
	}
	
	/**
	 * 显示顶部导航栏
	 * @param select
	 */ 
	public void showTitleNav(List<InfoTitle> beans, boolean select){

		// select sets only the nav bar's visibility; tabs are still built from beans either way.
		if(!select){
			navLayout.setVisibility(View.GONE);
		}else{
			navLayout.setVisibility(View.VISIBLE);
		}
		
		if(beans!=null&&beans.size()>0){
			titles = beans;
			showTitles(titles);
			
			if(titles != null && titles.size() > 0){
				// The first tab is highlighted here, since onTabSelected does that only on taps.
				TextView child = (TextView) tabScroll.getContainer().getChildAt(0);
				child.setSelected(true); //第一个默认选中
				child.setTextColor(0xffffffff);
				
				contentContainer.removeAllViews();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				LayoutInflater inflater = LayoutInflater.from(getBaseContext());
				// 增加ListView
				pageNo = 1;
				videos.clear();
				infoEntities.clear();
				videoAdapter = null;
				
				if(TYPE_LIST == titles.get(0).getClickType()){
					currentContent = inflater.inflate(R.layout.info_listview_layout, null);
					videoList = (ListView)currentContent.findViewById(R.id.info_list);
					videoList.setOnItemClickListener(this);
					videoList.setOnScrollListener(this);
					contentContainer.addView(currentContent, params);
					clickParam = titles.get(0).getClickParam();
					clickType = titles.get(0).getClickType();
					handler.sendEmptyMessage(MSG_LOAD_LIST);
				}else { // 增加静态页面
					// For a static first channel only the path is set here; showInfoPages builds
					// the pager when the pages are shown.
					staticPath = titles.get(0).getClickParam();
					handler.sendEmptyMessage(MSG_LOAD_STATIC);

				}
				
				
			}
		
		}
	}
	
	public void showInfoPage(InfoPage bean){
		// The opening page is kept and, when it has data, the channel list is asked for; null or
		// empty data ends the chain here.
		if(bean != null && bean.getData() != null && bean.getData().size() > 0){
			infoPage = bean;
			// Only the first data entry is read; as a JsonPath it gives the
			// channel-list path.
			titlePath = bean.getData().get(0).getPath();
			handler.sendEmptyMessage(MSG_LOAD_TITLES);
		}
	}

	@Override
	public void onClick(View v) {
		// Memory figures are logged for every click before it is handled.
		LogUtil.debug("memory", "total:" + Runtime.getRuntime().totalMemory() +
				"freeMomory:" + Runtime.getRuntime().freeMemory());
		switch (v.getId()) {
		case R.id.title_back_btn:
			// Back asks for garbage collection and logs memory again before finishing.
			System.gc();
			LogUtil.debug("memory", "InfoHomeActivity total:" + Runtime.getRuntime().totalMemory() +
					" freeMomory:" + Runtime.getRuntime().freeMemory());
			finish();
			break;
		case R.id.btn_refresh:
		// Refresh does nothing until channels are loaded; it reloads whichever kind of content
		// clickType says is showing.
		if(this.titles != null && this.titles.size() > 0){
			if(TYPE_LIST == clickType){
				// The list restarts at page 1 with no rows while totalCount keeps its value; the
				// cleared rows fall below any positive total, so the request goes ahead and the
				// existing adapter is only notified.
				pageNo = 1;
				videos.clear();
				handler.sendEmptyMessage(MSG_LOAD_LIST);
			} else {
				infoEntities.clear();
				handler.sendEmptyMessage(MSG_LOAD_STATIC);
			}
		}
			break;
		
		default:
			break;
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) {
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}


	@Override
	public void onPageSelected(int position) {
		// E.g. position 2 of five pages shows "3/5".
		pageIndicator.setText((position+1)+"/"+infoEntities.size());
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// Fires when scrolling stops on the last row, which is the footer when one is
			// attached; the page asked for is the one after the rows held, so a page whose load
			// was cancelled or failed is asked for again.
			if(view.getLastVisiblePosition() == view.getCount() - 1){
				// E.g. 20 rows give (20+9)/10+1 = 3, 23 rows give (23+9)/10+1 = 4, and no rows
				// give 1.
				pageNo = (videos.size() + PAGE_SIZE - 1) / PAGE_SIZE + 1;
				handler.sendEmptyMessage(MSG_LOAD_LIST);
			}
		}
	}
}
