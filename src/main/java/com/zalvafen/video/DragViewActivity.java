/*
 * Lets the user arrange channels: a top drag grid holds the chosen tabs, and a bottom grid lists
 * the channels for the user's province. onCreate wires the views and opens the ORMLite helper.
 * loadCachedData then parses any cached JSON from the Volley cache and, through the handler, asks
 * the network for fresh data 500 ms later. parseStaticData fills channelList, filters it by
 * province and hands it to refreshGrid, which builds both adapters on its first call. In edit mode
 * a tap on a bottom channel copies it into the top adapter and animates a bitmap of the cell to
 * its slot; outside edit mode the tap opens the channel.
 */
package com.zalvafen.video;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.beans.BasicLiveInteractTab;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.TabDao;
import com.zalvafen.video.fragment.view.DragGrid;
import com.zalvafen.video.fragment.view.FixedLengthGridView;
import com.zalvafen.video.fragment.view.grid.DragTabAdapter;
import com.zalvafen.video.fragment.view.grid.RecommendGridAdapter;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 频道拖放与排序
 */
public class DragViewActivity extends BaseActivity implements View.OnClickListener, DragGrid.DragListener {
	private static final String TAG = "DragViewActivity";
	public boolean ready = false;
	private DragGrid dragGrid;
	/**
	 * Parsed from the JSON and pruned by filterByProvince; the bottom adapter and buildTabList
	 * both read this same list, so flag changes made in buildTabList show in the bottom grid.
	 */
	private List<RecommendData> channelList;//所有频道
	private List<RecommendData> selectedChannels;//已选择的频道
	private RecommendGridAdapter channelAdapter;//其他频道
	private DragTabAdapter dragTabAdapter;//已选择的频道
	private TextView backButton,editButton;
	private DatabaseHelper cacheHelper;
	private TabDao tabDao;
	/** 是否开始拖动 */
	private boolean dragging;
	/** 是否进入编辑状态 */
	private boolean editing = false;
	private static final int MSG_LOAD_STATIC=1;
	private FixedLengthGridView bottomGrid;
	/**
	 * Sent as the "path" parameter of the network request, and, with every '/' turned into '_',
	 * used as the Volley cache key in loadCachedData.
	 */
	private final static String INDEX_PATH="/clt4/xtysxkhd/pdrk/pdsyfqfy/index.json";
	
	private ApiRequest<DataStaticEntity<List<RecommendData>>> staticDataRequest;
	public static final String EXTRA_SELECT_POSITION="select_position";
	public static final String EXTRA_SELECT_PATH="select_path";
	/**最大可选顶部频道*/
	private int topChannelCount=13;
	public static final int MAX_TOP_CHANNELS=13;
	public static final int REQUEST_CODE=101;
	public static final int RESULT_CODE=102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dragview_activity);
		initViews();
		loadCachedData();
	}
	
	
	/**
	 * On a cache hit the cached channels are shown at once and a network refresh follows 500 ms
	 * later. A miss, an empty body or any exception, such as a failed UTF-8 decode, goes straight
	 * to requestStaticData with nothing shown first.
	 */
	private void loadCachedData(){
		String json = null;
		 try {
			 Cache.Entry entry = AppState
				.getInstance().getRequestQueue().getCache().get(INDEX_PATH.replace("/", "_"));
			LogUtil.debug(TAG, "getDataFromCache"
					);
			if (entry != null && entry.data != null) {
				json = new String(entry.data, "UTF-8");
			}
			if (!TextUtils.isEmpty(json)) {
				parseStaticData(json);
				// 先显示缓存，稍后再请求最新数据
				handler.sendEmptyMessageDelayed(MSG_LOAD_STATIC, 500);
			}else{
				requestStaticData();
			}
		}catch(Exception e){
			e.printStackTrace();
			requestStaticData();
		}
	}
	
	
	/**
	 * 初始化界面
	 */
	private void initViews() {
		backButton = (TextView) findViewById(R.id.tv_dragview_banck);
		backButton.setOnClickListener(this);
		editButton = (TextView) findViewById(R.id.tv_dragview_edit);
		editButton.setOnClickListener(this);
		dragGrid = (DragGrid) findViewById(R.id.gridview_top);
		dragGrid.setDragListener(this);
		// OpenHelperManager counts references to the helper; this single getHelper is paired with
		// the single releaseHelper in onDestroy. TabDao reads the stored tab order through it.
		cacheHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		tabDao = new TabDao(cacheHelper);
		bottomGrid = (FixedLengthGridView)findViewById(R.id.gridview_bottom);
		bottomGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, View view, final int position,
					long id) {
				if(editing){
					//编辑状态
					if(channelList.get(position).isBottom() && channelList.get(position).getIsTop()!=2){
						// The cap starts at 13 and grows by one for each stored pinned tab, so
						// pinned tabs do not use up the regular slots.
						if (dragTabAdapter.getItems().size() >= topChannelCount) {
							ToastUtils.showText(DragViewActivity.this, "常看频道达到最大数");
							return;
						}
						dragging = true;
						final ImageView iv;
						View dragView = view.findViewById(R.id.drag_grid_item_layout);
						// A snapshot of the tapped cell, wrapped in a new ImageView, is what flies
						// to the top grid; the real item is added to the adapter below.
						iv = createDragBitmap(dragView);
						if (iv == null) {
							return;
						}
						int[] loc = new int[2];
						dragView.getLocationInWindow(loc);
						RecommendGridAdapter rga=(RecommendGridAdapter)parent.getAdapter();
						final RecommendData dragItem = rga.getRecommendData(position);
						// Drops into the top adapter stay off until the flight ends; animateDrop
						// turns them back on because the target passed to it is the bottom grid.
						dragTabAdapter.setDropEnabled(false);
						final int targetIndex;
						/*
						 * 置顶频道插入到第一个非置顶频道之前，
						 * 否则直接添加到最后
						 */
						boolean isOneByOne=false;
						// A pinned channel (isTop 1) is inserted right after the run of pinned
						// items when the top grid starts with one. For example, top items with
						// isTop 1, 1, 0 give insert index 2. Any other channel is appended, and
						// its target slot is the one after the last visible child, read before the
						// add.
						if(dragItem!=null&&dragItem.getIsTop()==1){
							dragItem.setNotInTab(true);
							if(dragTabAdapter.getItems().get(0).getIsTop()==1){
								isOneByOne=true;
							}
						}
						if(isOneByOne){
							int insertIndex=0;
							int len=dragTabAdapter.getItems().size();
							for(int i=0;i<len;i++){
								if(1!=dragTabAdapter.getItems().get(i).getIsTop()){
									dragTabAdapter.insertAt(i, dragItem);
									insertIndex=i;
									break;
								}
							}
							targetIndex = insertIndex;
						}else{
							targetIndex = dragGrid.getLastVisiblePosition() + 1;
							dragTabAdapter.addItem(dragItem);
						}
						// The 50 ms delay gives the grid time to lay out the new child before its
						// window position is read. Any exception, such as a missing child at
						// targetIndex, is caught and the flight is skipped.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try{
									int[] anchorLoc = new int[2];
									View anchorView = dragGrid.getChildAt(targetIndex);
									anchorView.getLocationInWindow(anchorLoc);
									animateDrop(iv, loc, anchorLoc, dragItem, bottomGrid);
									channelAdapter.setSelectedPosition(position);
								}catch(Exception e){
								}
							}
						}, 50);

					}
				}else {
                    //非编辑状态
					if(!ListUtils.isEmpty(channelList)){
						// Outside edit mode the channel gets a click label with its 1-based
						// position, e.g. tapping the first cell passes 1, and then handles its own
						// click type.
						channelList.get(position).setRecEvent(CommonUtils.buildClickLabel("频道入口","频道",getString(R.string.all_channel), "-1", position + 1));
						channelList.get(position).dealWithClickType(DragViewActivity.this, null, getSupportFragmentManager());
					}
				}
			}

	});
	}

	/**
	 * Destroying the old cache forces a fresh capture. The bitmap is copied with createBitmap so
	 * it outlives the cache, which is dropped when caching is switched off on the next line.
	 */
	private ImageView createDragBitmap(View view) {
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap bm = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(DragViewActivity.this);
		iv.setImageBitmap(bm);
		return iv;
	}

	/**
	 * The dragged view is placed by margins at its current window location inside a new
	 * full-window layer. It is then translated from fromPos to toPos over 500 ms;
	 * TranslateAnimation takes fromX, toX, fromY, toY, the order used here.
	 */
	private void animateDrop(View dragView, int[] fromPos, int[] toPos, final RecommendData data,
			final GridView target) {
		int[] loc = new int[2];
		dragView.getLocationInWindow(loc);
		final ViewGroup container = createAnimationContainer();
		final View v = attachAt(container, dragView, loc);
		final TranslateAnimation tlt = new TranslateAnimation(fromPos[0], toPos[0], fromPos[1], toPos[1]);
		tlt.setDuration(500L);
		final AnimationSet set = new AnimationSet(true);
		// No fill-after, so the view snaps back when the animation ends; it is removed in
		// onAnimationEnd anyway.
		set.setFillAfter(false);
		set.addAnimation(tlt);
		v.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				container.removeView(v);
				// The bottom-grid caller takes the else branch, which turns drops back on and
				// clears the bottom selection. A DragGrid target instead re-enables the bottom
				// adapter and commits the drop.
				if(target instanceof DragGrid){
					channelAdapter.setEnabled(true);
					channelAdapter.notifyDataSetChanged();
					dragTabAdapter.commitDrop();
				}else{
					dragTabAdapter.setDropEnabled(true);
					dragTabAdapter.notifyDataSetChanged();
					channelAdapter.clearSelection();
				}
				dragging = false;
			}
		});
	}

	/**
	 * Each call adds a new FILL_PARENT layout to the window's decor view, so the flying view is
	 * drawn above both grids.
	 */
	private ViewGroup createAnimationContainer() {
		final ViewGroup root = (ViewGroup) getWindow().getDecorView();
		final LinearLayout container = new LinearLayout(this);
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		container.setLayoutParams(lp);
		root.addView(container);
		return container;
	}

	/**
	 * Left and top margins are in pixels from the container's edge; because the container fills
	 * the decor view, they put the view at the given window location.
	 */
	private View attachAt(ViewGroup container, View v, int[] loc) {
		final int x = loc[0];
		final int y = loc[1];
		container.addView(v);
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		v.setLayoutParams(lp);
		return v;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves edit mode first and finishes only when not editing; returning true consumes
		// the key in both cases.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(!editing){
				finish();
			}else{
				editing = false;
				leaveEditMode();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_dragview_banck:
				// The on-screen back button follows the same rule as the hardware key, and also
				// hides the keyboard before finishing.
				if(!editing){
					CommonUtils.hideKeyboard(view);
					finish();
				}else{
					leaveEditMode();
				}
				break;
			case R.id.tv_dragview_edit:
				if (editing) {
					leaveEditMode();
				} else {
					enterEditMode();
				}
				
				break;
		}

	}
	
  /**
   * Passing true hides the two hint views and false shows them, so enterEditMode reveals the hints
   * and leaveEditMode hides them.
   */
  public void setTabsVisible(boolean hide){
	  if(hide){
		  findViewById(R.id.tv_longdowm).setVisibility(View.GONE);
	      findViewById(R.id.tv_clickadd).setVisibility(View.GONE);
	  }else{
		  findViewById(R.id.tv_longdowm).setVisibility(View.VISIBLE);
	      findViewById(R.id.tv_clickadd).setVisibility(View.VISIBLE);
	  }
  }
	public void enterEditMode() {
		editing = true;
		editButton.setText(R.string.complete);
		// The adapters are null until the first successful parse, so the mode switch must tolerate
		// their absence; the grids are switched either way.
		if (dragTabAdapter != null) {
			dragTabAdapter.setEditMode(true);
		}
		if (channelAdapter != null) {
			channelAdapter.setEditMode(true);
		}
		setTabsVisible(false);
		dragGrid.setEdit(editing);
		bottomGrid.setEdit(editing);
	}

	public void leaveEditMode() {
		editing = false;
		if (dragTabAdapter != null) {
			dragTabAdapter.setEditMode(false);
		}
		if (channelAdapter != null) {
			channelAdapter.setEditMode(false);
		}
		editButton.setText(R.string.edit);
		setTabsVisible(true);
		dragGrid.setEdit(editing);
		bottomGrid.setEdit(editing);
	}

	@Override
	public void onDragStart() {
	}
	

	@Override
	protected void onDestroy() {
		// Releases the helper once and nulls the field, so a second call cannot release it twice.
		if (cacheHelper != null) {
			OpenHelperManager.releaseHelper();
			cacheHelper = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 解析频道列表数据
	 * 
	 * @param data
	 */
	private void parseStaticData(String data) {
		// Malformed JSON, or an envelope that parses to null, ends in the catch and leaves the
		// current lists as they were; an empty data list is ignored as well.
		if (data == null || TextUtils.isEmpty(data)) {
			return;
		}
		Gson gson = new Gson();
		try {
			Type type = new TypeToken<DataStaticEntity<List<RecommendData>>>() {
			}.getType();
			DataStaticEntity<List<RecommendData>> dse = gson.fromJson(data,
					type);
			if (!ListUtils.isEmpty(dse.getData())) {
				channelList = dse.getData();
				filterByProvince();
				refreshGrid();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.debug(TAG, "StaticData:" + data);
		}
	}

	/**
	 * The province id comes from the logged-in user when the login is remembered, and falls back
	 * to the stored preference when that id is empty or "0". Channels with no provinceId are kept.
	 * A channel listing provinces, e.g. "11,31", is kept only when the id equals one of the
	 * entries; it is removed when the id is empty or not in the list.
	 */
	private void filterByProvince() {
		String id;
		if (AppState.getInstance().isRemembered()
				&& AppState.getInstance().getUser() != null) {
			id = AppState.getInstance().getUser().getProvinceId();
			if (TextUtils.isEmpty(id) || id.equals("0")) {
				id = PreferencesUtils.getProvinceIdForKv(this);
			}
		} else {
			id = PreferencesUtils.getProvinceIdForKv(DragViewActivity.this);
		}
		Iterator<RecommendData> it = channelList.iterator();
		boolean matched;
		while (it.hasNext()) {
			RecommendData pc = it.next();
			if(!TextUtils.isEmpty(pc.getProvinceId())){
				String[] ids = pc.getProvinceId().split(",");
				matched = false;
				for (int i = 0; i < ids.length; i++) {
					if (ids[i].equals(id)) {
						matched = true;
						break;
					}
				}
				// After this flip, matched means the id was not found, which together with an
				// empty id decides removal below.
				if (matched) {
					matched = false;
				}else{
					matched = true;
				}
				if (TextUtils.isEmpty(id) || matched) {
					it.remove();
				}	
			}
		}		
	}

	/**
	 * Rebuilds the top list. It starts with a synthetic pinned entry made from the first stored
	 * tab with click type 3, so at least one stored tab is required. Then, in stored order, it
	 * adds a copy of each channel whose classID matches a tab, taking the tab's path, product id
	 * and isTop. Each pinned tab raises topChannelCount by one.
	 */
	private void buildTabList() {
		topChannelCount = 13;
		selectedChannels = new ArrayList<RecommendData>();
		List<BasicLiveInteractTab> tabs = tabDao.querySorted();
		RecommendData rd_first=new RecommendData();
		rd_first.setIsTop(1);
		rd_first.setClickParam(tabs.get(0).getPath());
		rd_first.setTitle(tabs.get(0).getName());
		rd_first.setClassID(tabs.get(0).getClassID());
		rd_first.setClickType(3);
		selectedChannels.add(rd_first);
		for (BasicLiveInteractTab lit : tabs) {
			for (int i = 0, len = channelList.size(); i < len; i++) {
				if (lit.getClassID() == channelList.get(i).getClassID()) {
					if (lit.getIsTop() == 1) {
						topChannelCount++;
					}
					// clone may return null; the shared original is then used, so the edits below
					// apply to the channel in the bottom list too.
					RecommendData mine = channelList.get(i).clone();
					if(mine==null){
						mine = channelList.get(i);
					}
					mine.setBottom(false);
					mine.setIsTop(lit.getIsTop());
					// The original is also marked not bottom, so the bottom grid treats it as
					// already added.
					channelList.get(i).setBottom(false);
					channelList.get(i).setIsTop(lit.getIsTop());
					mine.setClickParam(lit.getPath());
					mine.setProductId(lit.getProductId());
					selectedChannels.add(mine);
					break;
				}
			}
		}
	}

	/**
	 * The first call creates both adapters and the top list. Later calls, such as after the
	 * delayed network refresh, only swap the bottom adapter's data, so the top grid keeps what the
	 * first buildTabList produced.
	 */
	private void refreshGrid() {
		if (channelList != null && channelList.size() > 0) {
			if (channelAdapter != null) {
				channelAdapter.setDataList(channelList);
				channelAdapter.notifyDataSetChanged();
			} else {
				channelAdapter = new RecommendGridAdapter(this, channelList, 4);
				bottomGrid.setAdapter(channelAdapter);
				channelAdapter.notifyDataSetChanged();
				// The top grid holds the stored tabs that match the channels.
				buildTabList();
				dragTabAdapter = new DragTabAdapter(this, selectedChannels);
				dragGrid.setAdapter(dragTabAdapter);
			}
		}
	}
	
	/**
	 * Errors are ignored, so after a failed request the screen keeps whatever the cache already
	 * showed, or stays empty.
	 */
	private void requestStaticData(){
		staticDataRequest = new ApiRequest<DataStaticEntity<List<RecommendData>>>(
				new ApiRequest.ApiCallback() {

					@Override
					public void responseSuccess(Object o) {
						onResponse((String) o);
					}

					public void onResponse(String data) {
						parseStaticData(data);
					}

					@Override
					public void responseError(Response error) {
					}
				});
		Map<String, String> map = new HashMap<String, String>();
		map.put("path", INDEX_PATH);
		AppState
				.getInstance()
				.getRequestQueue()
				.add(
						staticDataRequest.createRequest(
								HttpRequestBuilder.getInstance()
										.buildDefaultIndexUrl(map))
								);
	}
	
	
	   /**
	    * Created while the activity is constructed on the main thread, so the delayed
	    * MSG_LOAD_STATIC request is made there.
	    */
	   private Handler handler = new Handler( ) {
		   
		   @Override
		   public void handleMessage(Message msg) {
			   switch (msg.what) {
			   case MSG_LOAD_STATIC:
				   requestStaticData();
				   break;
			   }
		   }
	   };
}
