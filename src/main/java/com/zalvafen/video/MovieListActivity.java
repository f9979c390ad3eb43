/*
 * Shows a paged grid of videos for one recommendation list, with newest and hottest tabs,
 * pull-down refresh and pull-up paging. onCreate reads the intent extras, builds the views and
 * starts the first MovieListTask. The loaded page comes back through onMovieListLoaded, which
 * appends it to the shown list and to the active tab's cache, advances pageNo and closes the
 * loading dialog through the handler. Pull gestures post delayed messages to that handler, which
 * either sets resetPending and restarts at page 1 or just requests the next page. Switching tabs
 * restores that tab's cached list, and the first switch also issues a fresh page-1 request.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.adapter.VideoListAdapter;
import com.zalvafen.video.asynctasks.MovieListTask;
import com.zalvafen.video.beans.CategoryItemInfo;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.fragment.adapter.VideoGridAdapter;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.CategoryComparator;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.PopupHelper;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.PullToRefreshView;
import com.wbtech.bi.BiAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MovieListActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private static final String TAG = "MovieListActivity";

	private TextView backButton;
	private TextView titleView;
	private TextView categoryView;
	private RadioGroup tabGroup;
	private RadioButton newestButton;
	private RadioButton hottestButton;
	private GridView movieGrid;
	private BaseListAdapter adapter;

	private PullToRefreshView refreshView;

	/**
	 * Pause between a pull gesture and the request or message it triggers.
	 */
	private static final int REFRESH_DELAY_MILLIS = 1000;
	/**
	 * Message codes handled by the handler below; each is sent with sendEmptyMessage.
	 */
	public static final int MSG_REFRESH_DATA = 0;
	public static final int MSG_CLOSE_LOADING = 2;
	public static final int MSG_LOAD_MORE = 3;
	public static final int MSG_LOAD_FAILED = 6;
	/**
	 * Size of videoList after the last load or tab switch, also used as the grid position to
	 * scroll to.
	 */
	private int itemCount;

	private Context context = null;
	/**
	 * Backing list handed to the adapter, so it is changed in place with clear and addAll;
	 * replacing the object would detach it from the grid.
	 */
	private List<VideoEntity.VidoeInfo.VideoBean> videoList = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
	/**
	 * Per-tab caches that let a tab switch refill videoList without a network call.
	 */
	private List<VideoEntity.VidoeInfo.VideoBean> newestVideos = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
	private List<VideoEntity.VidoeInfo.VideoBean> hottestVideos = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
	/**
	 * Selects the orderby value of the next request and which cache receives loaded pages.
	 */
	private Boolean isNewest = true;
	/**
	 * Stays true until the first checked change, which then requests page 1 for the chosen tab.
	 */
	private Boolean isFirstLoadFlag = true;

	/**
	 * Compared with the shown item count on pull-up; when they are equal no further page is
	 * requested.
	 */
	public int totalCount = 0;
	/**
	 * pageNo is the next page to request; pageSize becomes 16 in the two-column style.
	 */
	public int pageNo = 1;// 当前页数
	public int pageSize = 15;// 每页数量
	private boolean isLoading = true;

	private LoadingDialog loadingDialog;

	private String recommendId;

	private String title;

	private String categoryName;

	private ArrayList<CategoryItemInfo> categories = new ArrayList<CategoryItemInfo>();

	/**
	 * Product id of the category last tapped in the category popup.
	 */
	public String selectedProductId = "0";
	private String productId = null;
	private String clickParam = null;
	// 1 shows the two-column list layout, 0 the default grid
	private int styleType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.movie_list);
		// The dialog stays up until MSG_CLOSE_LOADING reaches the handler.
		showLoading();
		if (getIntent().hasExtra("clickParam")) {
			clickParam = getIntent().getStringExtra("clickParam");
		}
		if (getIntent().hasExtra("styleType")) {
			styleType = getIntent().getIntExtra("styleType", 0);
		}
		if (getIntent().hasExtra("recommendid")) {
			recommendId = getIntent().getStringExtra("recommendid");
		}
		// A missing title becomes an empty string, so setText and the click label never get null.
		title = getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title");
		initViews();
		// Runs after initViews because the load callback uses refreshView, adapter and movieGrid.
		requestMovieList();
	}

	/**
	 * Each call replaces loadingDialog. Back while it shows dismisses it and finishes the
	 * activity; onKey returns false, so the key event is not consumed.
	 */
	public void showLoading() {
		loadingDialog = LoadingDialog.show(this, getString(R.string.loading_data));
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					finish();
				}
				return false;
			}
		});
		loadingDialog.show();

	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.btn_movie_list_back);
		titleView = (TextView) findViewById(R.id.movie_list_title);
		categoryView = (TextView) findViewById(R.id.tv_category);
		tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
		newestButton = (RadioButton) findViewById(R.id.rbtn_newest);
		hottestButton = (RadioButton) findViewById(R.id.rbtn_hottest);
		backButton.setOnClickListener(this);
		titleView.setText(title);
		// The category chooser starts hidden and unclickable, though its click listener is already
		// set.
		categoryView.setVisibility(View.INVISIBLE);
		categoryView.setClickable(false);
		categoryView.setOnClickListener(this);
		newestButton.setOnCheckedChangeListener(this);
		hottestButton.setOnCheckedChangeListener(this);
		// Selected state drives the tab look and is kept apart from the checked state.
		newestButton.setSelected(true);
		refreshView = (PullToRefreshView) findViewById(R.id.qnk_movie_body);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		movieGrid = (GridView) findViewById(R.id.gv_movie_list);
		// styleType 1 gives two columns with VideoListAdapter and 16 items per page; any other
		// value uses VideoGridAdapter with the default page size.
		if (styleType == 1) {
			movieGrid.setNumColumns(2);
			adapter = new VideoListAdapter(context, videoList);
			pageSize = 16;
		}else {
			adapter = new VideoGridAdapter(context, videoList, 3);
		}
		adapter.setChecked(false);
		// Lets the Universal Image Loader pause image loading while the grid scrolls or flings.
		com.nostra13.universalimageloader.core.listener.PauseOnScrollListener listener = new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), true, true);
		movieGrid.setOnScrollListener(listener);
		movieGrid.setAdapter(adapter);
		movieGrid.setVerticalScrollBarEnabled(false);
		movieGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes videoList directly because it is the adapter's own list.
				VideoEntity.VidoeInfo.VideoBean curfil = videoList.get(position);
				// categoryId goes through Integer.parseInt, so a non-numeric id throws
				// NumberFormatException here.
				int clickParam = RecommendHelper.resolveIconType(Integer.parseInt(curfil.getCategoryId()),
						curfil.getContentType());
				if (TextUtils.isEmpty(curfil.getProductId())) {
					curfil.getProductId();
				}
				Bundle params = new Bundle();
				params.putString("auth_action", "play_video");
				params.putInt("clickParam", clickParam);
				params.putInt("clickType", 0);
				params.putString("contentId", curfil.getContentId());

				// position+1 makes the first item report as 1; the label goes into the bundle as
				// recEvent2 and to BiAgent with the content id appended after a comma.
				String randRecordAction = CommonUtils.buildClickLabel("影视综合页", title, null, "-1", position+1);// 推荐算法记录行为
				params.putString("recEvent2", randRecordAction);
				BiAgent.onEvent(ActivityStack.getInstance().getTopActivity(), "rec_clk2", randRecordAction+","+curfil.getContentId(), 1);
				
				curfil.dealWithClickType(context, params);

			}
		});
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        LogUtil.info(TAG, "--> onStart");
    }
	
	@Override
	public void finish() {
		super.finish();
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.info(TAG, "--> onResume");
		// The tab flag is re-derived from the hottest button on every resume.
		isNewest = !hottestButton.isChecked();
		initCategories();
	}

	@Override
	protected void onPause() {
		LogUtil.info(TAG, "--> onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		LogUtil.info(TAG, "--> onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LogUtil.info(TAG, "--> onDestroy");
		// Drops queued load-more messages so no page request starts after destroy.
		handler.removeMessages(MSG_LOAD_MORE);
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_movie_list_back:
			finish();
			break;
		case R.id.tv_category:
			SubMenuPopupWindow menuWindow = new SubMenuPopupWindow(categoryView);
			menuWindow.showDropDownFromTop(0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Only the newly checked button's callback acts; the unchecked callback of the other
		// button is ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rbtn_newest:
				newestButton.setSelected(true);
				hottestButton.setSelected(false);
				isNewest = true;
				break;
			case R.id.rbtn_hottest:
				newestButton.setSelected(false);
				hottestButton.setSelected(true);
				isNewest = false;
				break;
			default:
				break;
			}
			// 数据缓存
			videoList.clear();
			// The hottest cache is restored only after the first load; before that the list stays
			// empty until the fresh request arrives.
			if (isNewest) {
				videoList.addAll(newestVideos);
			} else {
				if (!isFirstLoadFlag && !isNewest) {
					videoList.addAll(hottestVideos);
				}
			}

			adapter.notifyDataSetChanged();
			itemCount = videoList.size();
			// Next page is the ceiling of cached items over page size, plus one: 15 items with
			// size 15 gives (15+14)/15+1 = 2, 16 items give 3, 0 items give 1.
			pageNo = (itemCount + pageSize - 1) / pageSize + 1;
			movieGrid.setSelection(itemCount);
			// The first switch shows the dialog, forces page 1 and requests it; the flag is
			// cleared only after the request has been started.
			if (isFirstLoadFlag) {
				showLoading();
				pageNo = 1;
				requestMovieList();
				isFirstLoadFlag = false;
			}
		}
	}

	/**
	 * Fills the fixed category list only when empty, so repeated onResume calls add no duplicates,
	 * then re-sorts it with CategoryComparator each time.
	 */
	private void initCategories() {
		if (categories.size() <= 0) {
			categories.add(new CategoryItemInfo("全部", "0"));
			categories.add(new CategoryItemInfo("动作", "3"));
			categories.add(new CategoryItemInfo("喜剧", "12"));
			categories.add(new CategoryItemInfo("爱情", "11"));
			categories.add(new CategoryItemInfo("恐怖", "36"));
			categories.add(new CategoryItemInfo("伦理", "49"));
			categories.add(new CategoryItemInfo("惊悚", "50"));
			categories.add(new CategoryItemInfo("战争", "51"));
			categories.add(new CategoryItemInfo("剧情", "43"));
			categories.add(new CategoryItemInfo("悬疑", "37"));
			categories.add(new CategoryItemInfo("奇幻", "38"));
			categories.add(new CategoryItemInfo("科幻", "42"));
			categories.add(new CategoryItemInfo("灾难", "57"));
			categories.add(new CategoryItemInfo("动画", "40"));
			categories.add(new CategoryItemInfo("歌舞", "39"));
			categories.add(new CategoryItemInfo("武侠", "52"));
			categories.add(new CategoryItemInfo("冒险", "73"));
		}
		Collections.sort(categories, new CategoryComparator());

	}

	public void onLoadMoreComplete() {
		refreshView.onFooterRefreshComplete();

	}

	/**
	 * Builds the request bundle from the current paging, tab and filter state and runs a new
	 * MovieListTask; the result arrives in onMovieListLoaded.
	 */
	public void requestMovieList() {
		Bundle bundle = new Bundle();
		bundle.putInt("pno", pageNo);
		bundle.putInt("psize", pageSize);
		bundle.putString("recommendid", recommendId);
		bundle.putString("clickparam", clickParam);
		bundle.putBoolean("Loadmore", false);
		// cname and productId are sent only when non-empty.
		if (!TextUtils.isEmpty(categoryName)) {
			bundle.putString("cname", categoryName);
		}
		if (!TextUtils.isEmpty(productId)) {
			bundle.putString("productId", productId);
		}
		// Unless clickParam already carries an "orderby" clause, results are sorted by creation
		// time on the newest tab and by play count on the hottest tab.
		if(clickParam == null || !clickParam.contains("orderby")) {//默认按最新排序
			bundle.putString("orderby", isNewest ? "createtime" : "playcount");
		}
		// Replaces the earlier recommendid entry with the same intent extra read again.
		bundle.putString("recommendid", getIntent().getStringExtra("recommendid"));

		// From API 11 on, plain execute uses a serial executor, so the thread pool lets this task
		// run beside other AsyncTasks.
		if (Build.VERSION.SDK_INT >= 11) {
			new MovieListTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bundle);
		} else {
			new MovieListTask(context).execute(bundle);
		}
	}

	/**
	 * A null list means the load failed: a failure toast shows, the pull view resets and the
	 * dialog closes, while the lists and pageNo stay as they were, so the same page is requested
	 * next time.
	 */
	public void onMovieListLoaded(List<VideoEntity.VidoeInfo.VideoBean> videos) {
		isLoading = true;
		if (videos == null) {
			handler.sendEmptyMessage(MSG_LOAD_FAILED);
			refreshView.reset();
			handler.sendEmptyMessage(MSG_CLOSE_LOADING);
			return;
		}
		refreshView.reset();
		// Set by a header refresh: the shown list and the active tab's cache are emptied just
		// before page 1 lands, so a refresh replaces rather than appends.
		if (resetPending) {
			resetPending = false;
			videoList.clear();
			if (isNewest) {
				newestVideos.clear();
			} else {
				hottestVideos.clear();
			}
		}
		if (isNewest) {
			newestVideos.addAll(videos);
		} else {
			hottestVideos.addAll(videos);
		}
		videoList.addAll(videos);
		adapter.notifyDataSetChanged();
		// Uses the count from before this page, so the grid moves to the first new item: with 15
		// shown and 15 arriving, it selects 15 and itemCount becomes 30.
		movieGrid.setSelection(itemCount);
		refreshView.onFooterRefreshComplete();
		itemCount = videoList.size();
		pageNo++;
		handler.sendEmptyMessage(MSG_CLOSE_LOADING);
	}

	/**
	 * Created with the no-argument constructor, so it runs on the thread that builds the activity,
	 * the main thread; all messages here touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_DATA:
				// Header refresh: mark the next result as a replacement and restart from page 1.
				refreshView.prepareHeaderRefresh();
				resetPending = true;
				pageNo = 1;
				requestMovieList();
				break;
			case MSG_LOAD_MORE:
				requestMovieList();
				break;
			case MSG_LOAD_FAILED:
				refreshView.onFooterRefreshComplete();
				new MessageToast(MovieListActivity.this).show(
						MovieListActivity.this.getResources().getString(R.string.getData_failure), 0);
				break;
			case MSG_CLOSE_LOADING:
				// The null check keeps repeated close messages harmless.
				if (loadingDialog != null) {
					loadingDialog.cancel();
					loadingDialog = null;
				}
				break;
			}

		}
	};
	private boolean resetPending;

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A negative network type ends the pull at once without a request.
		if (NetworkUtil.getNetworkType() < 0) {
			StateViewManager.getInstance().finishPullToRefreshView(refreshView, true);
			return;
		}
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// When totalCount equals the shown count, the footer shows completion instead of
				// loading another page.
				if (totalCount == videoList.size()) {
					refreshView.showLoadCompleted();
					new MessageToast(MovieListActivity.this).show(
							MovieListActivity.this.getResources().getString(R.string.load_completed), 0);
					refreshView.onFooterRefreshComplete();
				} else {
					handler.sendEmptyMessage(MSG_LOAD_MORE);
				}
			}
		}, REFRESH_DELAY_MILLIS);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (NetworkUtil.getNetworkType() < 0) {
			StateViewManager.getInstance().finishPullToRefreshView(refreshView, false);
			return;
		}
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(MSG_REFRESH_DATA);
			}
		}, REFRESH_DELAY_MILLIS);
	}

	/**
	 * Category chooser popup that lays category buttons out in rows, starting a new row when the
	 * next button does not fit.
	 */
	private class SubMenuPopupWindow extends PopupHelper implements View.OnClickListener {

		private int screenWidth;

		public SubMenuPopupWindow(View anchor) {
			super(anchor);
			LogUtil.info(TAG, "SubMenuPopupWindow --> Constructor");
		}

		@Override
		protected void onShow() {
			LogUtil.info(TAG, "SubMenuPopupWindow --> onCreate");
			// The stored value is the width budget for each row and the basis of the margin and
			// padding sizes.
			screenWidth = StateViewManager.getInstance().getScreenHeight();

			LayoutInflater inflater = (LayoutInflater) anchorView.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.popup_sub_menu, null);
			// Clears the inflated layout's own children so only the generated rows remain.
			rootView.removeAllViews();
			LinearLayout.LayoutParams WCLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Left margin is a ninetieth of the budget, e.g. 1080 gives 12.
			lp.setMargins(screenWidth / 90, 0, 0, 0);
			LogUtil.info(TAG, "ScreenHeight = " + screenWidth);
			int lineNum = 0;
			int childCount = categories.size();
			for (int i = 0; i < childCount; i++) {
				int count = rootView.getChildCount();
				Button button = new Button(anchorView.getContext());
				button.setText(categories.get(i).getProductName());
				button.setTextColor(anchorView.getContext().getResources().getColor(R.color.black));
				button.setBackgroundResource(R.drawable.btn_seach_category_bg);
				button.setGravity(Gravity.CENTER);
				button.setTextSize(12.5f);
				button.setTextColor(Color.WHITE);
				button.setTag(i);
				// measure(0, 0) asks for an unconstrained size, so getMeasuredWidth gives the
				// button's natural width.
				button.measure(0, 0);
				button.setOnClickListener(this);
				int btnWidth = button.getMeasuredWidth();
				LinearLayout line = null;
				boolean addflag = false;
				if (count > 0) {
					// Rows are the only children after removeAllViews, so index lineNum-1 is the
					// last row.
					if (rootView.getChildAt(lineNum-1) instanceof LinearLayout) {
						line = (LinearLayout) rootView.getChildAt(lineNum-1);
						int measureWidth = measureLineWidth(line);
						LogUtil.debug(TAG, "btnWidth = " + btnWidth + "; Text = " + button.getText().toString());
						LogUtil.debug(TAG, "ScreenWidth - linetextwidth = " + (screenWidth - measureWidth));
						// Starts a new row when the button is wider than the space left: budget
						// 1080, row 900, button 200 gives 200 > 180.
						if (btnWidth > (screenWidth - measureWidth)) {
							addflag = true;
							line = null;
						}
					}
				}
				LogUtil.debug(TAG, "addLine = " + addflag);
				if (count <= 0 || addflag) {
					line = new LinearLayout(anchorView.getContext());
					line.setOrientation(LinearLayout.HORIZONTAL);
					line.setGravity(Gravity.CENTER);
					line.setBackgroundResource(R.drawable.search_sub_category);
					line.setPadding(0, 5, 0, 5);
					rootView.addView(line, WCLayoutParams);
					lineNum++;
				}
				line.addView(button, lp);

			}
			
			// Rows narrower than 19/20 of the budget are left-aligned with extra padding; with
			// 1080 the limit is 54*19 = 1026 and the padding is 24.
			for (int i = 0; i < lineNum; i++) {
				if (rootView.getChildAt(i) instanceof LinearLayout) {
					LinearLayout line = (LinearLayout) rootView.getChildAt(i);
					int measureWidth = measureLineWidth(line);
					
					if ( measureWidth < screenWidth/20 *19) {
						line.setPadding(screenWidth/45, 5, 0, 5);
						line.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					}
				}
			}

			setContentView2(rootView);

		}

		@Override
		public void onClick(View v) {
			if (v instanceof Button) {
				// The tag holds the index into categories set while building the buttons.
				int position = Integer.parseInt(((Button) v).getTag().toString());
				selectedProductId = categories.get(position).getProductId();
				requestMovieList();
			}
			dismiss();
		}

		/**
		 * Sums 2.2 times each button's measured width, stopping at the first child that is not a
		 * Button; the compound += truncates to int, so widths 100 and 120 give 220 then 484.
		 */
		private int measureLineWidth(ViewGroup line) {
			int count = line.getChildCount();
			int measureWidth = 0;
			for (int i = 0; i < count; i++) {
				if (!(line.getChildAt(i) instanceof Button)) {
					break;
				}
				int btnwidth = ((Button) line.getChildAt(i)).getMeasuredWidth();
				measureWidth += 2.2*btnwidth;
			}
			LogUtil.debug(TAG, "Line Measure Widths = " + measureWidth);
			return measureWidth;
		}

	}

}
