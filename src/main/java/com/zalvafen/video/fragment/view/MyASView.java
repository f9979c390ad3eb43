/*
 * Shows a horizontally paging banner of recommendation images that scrolls itself every eight
 * seconds and wraps around. setItem parses the item's JSON into a list, caching the result in the
 * item's extra, and removes entries hidden by the filter. It then calls initView, which sizes the
 * banner, builds one page per entry in buildPages and requests ads, and onGetAdInfoSuccess puts
 * the ad images on the matching pages. A one-thread scheduler posts ticks to scrollHandler, which
 * advances currentPosition. Touches, page-change callbacks, detach and onLifeCycleChanged stop or
 * restart that scheduler.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MyASView extends BaseViewWithSingleBigImage implements ItemBindable {

	private static final String TAG = MyASView.class.getCanonicalName();
	private ViewPager viewPager;
	private KvPagerAdapter pagerAdapter;
	private LayoutInflater inflater;
	/**
	 * One inflated page per entry of recommendList, index for index; the adapter and
	 * onGetAdInfoSuccess both look pages up by that index.
	 */
	private List<RelativeLayout> pageViews = new ArrayList<RelativeLayout>();
	private List<RecommendData> recommendList;
	/**
	 * Pager index the next auto-scroll tick advances from; the page-change listener keeps it in
	 * step and the wrap jumps reset it to 1.
	 */
	private int currentPosition = 0;
	/**
	 * Null until the first startAutoScroll; once shut down it is replaced, never reused.
	 */
	private ScheduledExecutorService scheduler = null;
	/**自动滚动间隔时间（单位：毫秒）*/
	private static final int SCROLL_INTERVAL_MS = 8 * 1000;
	/**
	 * Touch x on ACTION_DOWN and on the latest ACTION_MOVE, compared to decide whether the parent
	 * may intercept the gesture.
	 */
	private float downX = 0;
	private float moveX = 0;
	// 是否暂停自动滚动
	private boolean paused = false;
	/**
	 * Cleared once initView has built pages; while false, setItem skips parsing and only makes
	 * sure auto-scroll runs.
	 */
	private boolean needsInit = true;
	private DataStaticEntity<List<RecommendData>> dataEntity;

	public MyASView(Context context) {
		super(context);

	}

	/**
	 * Copies the given list so buildPages can append the wrap entries without touching the
	 * caller's list; a null list throws here.
	 */
	public MyASView(Context context, List<RecommendData> kvRecommendList) {
		super(context);
		this.recommendList = new ArrayList<RecommendData>(kvRecommendList);

		initView();
	}

	public void setData(String data) {
		ItemDescriptor item = new ItemDescriptor();
		item.setAreaCode(74);
		item.setData(data);
		
		setItem(item);
	}

	@Override
	public void initLayout() {
		parentView=inflateView(StateViewManager.getInstance().getContext(), R.layout.fragment_advertisement_viewpager, this);
		viewPager = (ViewPager) parentView.findViewById(R.id.vpkvmanger);
		setParentView(this);
		setSubContentView(viewPager);
	}

	@Override
	public void setItem(ItemDescriptor item) {
		if (item != null && needsInit ) {
			try {
				// The parsed result is stored as the item's extra, so binding the same item again
				// reuses it instead of parsing the JSON again.
				if (item.getExtra() == null) {
					Gson gson = new Gson();
					TypeToken<DataStaticEntity<List<RecommendData>>> token = new TypeToken<DataStaticEntity<List<RecommendData>>>() {};
					dataEntity = gson.fromJson(item.getData(),token.getType());
					item.setExtra(dataEntity);
				}else{
					dataEntity=(DataStaticEntity<List<RecommendData>>) item.getExtra();
				}


				// A null entity or an empty list shows the empty-state message with the area code
				// and returns before any page is built.
				if (dataEntity == null || ListUtils.isEmpty(dataEntity.getData())) {
					hideSubViews();
					onPause();
					findViewByName(StringUtils.format(
							StateViewManager.getInstance().getContext()
									.getString(R.string.empty), "areaCode="
									+ item.getAreaCode()));
					return;
				}

				// Order matters here. Hidden items are filtered before pages are built, and the
				// old scheduler is stopped so that initView starts a fresh one.
				this.recommendList = new ArrayList<RecommendData>(dataEntity.getData());
				filterHiddenItems();
				release();
				onPause();
				initView();
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
				LogUtil.error(TAG, e1, e1.getMessage());
				hideSubViews();
				release();
				ParseError error = new ParseError(e1);
				findViewByKey(StringUtils.format(
						StateViewManager.getInstance().getContext()
								.getString(R.string.error_no_refresh),
						error.getMessage(), error.getNetworkTimeMs()));
			}
		}else if(!needsInit&&recommendList!=null){
			startAutoScroll();
		}
	}

	/**
	 * Removes, in place, each entry whose comma-separated hide list contains the fixed id; entries
	 * with a null or empty list stay.
	 */
	private void filterHiddenItems() {
		Iterator<RecommendData> iterator = recommendList.iterator();
		while (iterator.hasNext()) {
			RecommendData d = iterator.next();
			if (!TextUtils.isEmpty(d.getHideAppIds())) {
				try {
					String[] split = d.getHideAppIds().split(",");
					List<String> filters = Arrays.asList(split);
					if (filters.contains("115020310221")) {
						iterator.remove();
					}
				} catch (Exception e) {
				}
			}
		}

	}

	private void initView() {

		// An empty list leaves needsInit true, so a later setItem parses again.
		if (!ListUtils.isEmpty(this.recommendList)) {
			needsInit = false;
			LogUtil.debug(TAG,"initView()");

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout vpKvLayout = (RelativeLayout) parentView
					.findViewById(R.id.rlkv_layout);
			int screenWidth = StateViewManager.getInstance().getScreenWidth();// 屏幕宽
			int screenHeight;
			int h, w;
			// The first entry's size sets the banner's aspect ratio; a zero on either side falls
			// back to 480x90.
			if (recommendList.get(0).getHeight() == 0
					|| recommendList.get(0).getWidth() == 0) {
				h = 90;
				w = 480;
			} else {
				h = recommendList.get(0).getHeight();
				w = recommendList.get(0).getWidth();
			}
			// Integer math: a 1080-pixel-wide screen with the 480x90 fallback gives 1080*90/480 =
			// 202.
			screenHeight = screenWidth * h / w;
			// The cast requires the banner container to sit in a LinearLayout.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vpKvLayout
					.getLayoutParams();
			layoutParams.height = screenHeight;
			vpKvLayout.setLayoutParams(layoutParams);

			buildPages();
			requestAds();
		}

	}

	/**
	 * zoneNoLabel holds the last requested zones: a new label loads ads, the same label skips the
	 * load and applies the ads already held, and an empty label does nothing.
	 */
	public void requestAds() {
		String label = joinZoneNos(recommendList);
		if (!StringUtils.isEmpty(label)) {
			if (!label.equals(zoneNoLabel)) {

				loadAdData(label,null,null);
				zoneNoLabel = label;
			} else {
				onGetAdInfoSuccess();

			}
		}
	}

	@Override
	public void onGetAdInfoSuccess() {
		// zoneIndexes is a comma-separated list of positions in recommendList that carry ad zones;
		// nothing happens unless the ads, the entries and that list all exist.
		if (adZoneList != null && adZoneList.size() > 0 && recommendList!=null
				&& recommendList.size() > 0 && !StringUtils.isEmpty(zoneIndexes)) {
			String[] zoneIndexArray;
			LogUtil.debug(TAG, "onGetAdInfoSuccess,zoneNoIndex:"
					+ zoneIndexes + ",adSize:" + adZoneList.size() + ";listSize:" + recommendList.size());
			zoneIndexArray = zoneIndexes.split(",");
			// For each listed position the first ad with the same zone number wins: its image and
			// click fields overwrite the entry, its page image is swapped and its pv urls are
			// reported. An ad without an image still ends the search.
			for (int i = 0; i < zoneIndexArray.length; i++) {
				for (int j = 0; j < adZoneList.size(); j++) {
					// A non-numeric entry throws NumberFormatException out of this method, and a
					// position past the list throws IndexOutOfBoundsException.
					int index = Integer.parseInt(zoneIndexArray[i]);
					if (adZoneList.get(j).getZoneNo()
							.equals(recommendList.get(index).getZoneNo())&&pageViews!=null) {
						if (!StringUtils.isEmpty(adZoneList.get(j).getImageUrl())) {
							adZoneList.get(j).setData();

							recommendList.get(index).setCover(adZoneList.get(j).getImageUrl());
							recommendList.get(index).setClickParam(adZoneList.get(j).getClickParam());
							recommendList.get(index).setClickType(adZoneList.get(j).getClickType());
							recommendList.get(index).setOpenType(adZoneList.get(j).getOpenType());
							recommendList.get(index).setCkUrls(adZoneList.get(j).getCkUrls());

							final MyImageView iv = (MyImageView) pageViews.get(index).findViewById(R.id.fragment_kv_image);
							// 获取广告图
							iv.setImage(adZoneList.get(j).getImageUrl());
							adZoneList.get(j).report(adZoneList.get(j).getPvUrls());

						}
						break;
					}

				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void buildPages() {

		// With n > 1 entries the list grows to n+2 by appending the first two: A B C becomes A B C
		// A B, so pages 0 and 3 both show A and pages 1 and 4 both show B.
		if (recommendList.size() > 1){
			recommendList.add(recommendList.size(), recommendList.get(0));
			recommendList.add(recommendList.size(), recommendList.get(1));
		}

		pageViews.clear();
		viewPager.setTag(recommendList);
		for (int i = 0; i < recommendList.size(); i++) {
			// Captured per page so a click builds its event from the 1-based position and
			// dispatches that entry.
			final int position = i;
			RelativeLayout pageLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_kv_item, null);

			MyImageView miv = (MyImageView) pageLayout.findViewById(R.id.fragment_kv_image);

			MyImageView cornerView = (MyImageView) pageLayout
					.findViewById(R.id.fragment_kv_iv_corner);

			if (recommendList.get(i) != null) {
				CornerImageLoader.getInstance().showCorner(recommendList.get(i).getCornerNum(), cornerView);
				// 获取图片
				miv.setImage(recommendList.get(i).getCover().toString());
				pageLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String recEvent = buildEventParams(tabName, areaLabelName,
								String.valueOf(areaCode), position+1);
						recommendList.get(position).setRecEvent(recEvent);
						recommendList.get(position).dealWithClickType(context, null, null);
					}

				});

				// Returns false so the touch still reaches the click listener and the pager.
				pageLayout.setOnTouchListener(new View.OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {
						try {
							if (event.getAction() == MotionEvent.ACTION_UP
									|| event.getAction() == MotionEvent.ACTION_CANCEL) {
								startAutoScroll();
							} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
								// ACTION_DOWN stops the scheduler and drops a pending tick so the
								// page does not move under the finger; ACTION_UP or ACTION_CANCEL
								// restarts it.
								downX = event.getX();
								if (scrollHandler.hasMessages(0)){
									scrollHandler.removeMessages(0);
								}

								stopAutoScroll();
								if (recommendList != null
										&& recommendList.size() > 1) {
									getParent().requestDisallowInterceptTouchEvent(true);
								}
							} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
								if (recommendList != null
										&& recommendList.size() > 1) {
									moveX = event.getX();
									// Only a move of more than 5 pixels from the down point keeps
									// the parent from intercepting; smaller moves hand the gesture
									// back.
									if (Math.abs(moveX - downX) > 5) {
										getParent()
												.requestDisallowInterceptTouchEvent(true);
									} else {
										getParent()
												.requestDisallowInterceptTouchEvent(false);
									}
								}
							}
						} catch (Exception e) {
						}
						return false;
					}
				});
			}
			pageViews.add(pageLayout);
		}
		// The adapter and listener are created once; later rebuilds only notify the existing
		// adapter.
		if (pagerAdapter == null) {
			pagerAdapter = new KvPagerAdapter();
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new KvPageChangeListener());
		} else {
			pagerAdapter.notifyDataSetChanged();
		}
		startAutoScroll();
	}

	// 自定义ViewPager适配器
	private class KvPagerAdapter extends PagerAdapter {

		// 获得size
		@Override
		public int getCount() {
			if (pageViews != null)
				return pageViews.size();
			else
				return 0;
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Position 0 becomes pageViews.size(), which the modulo maps back to index 0. The page
			// is removed and, having no parent afterwards, gets its image refreshed and is added
			// back.
			if (position == 0)
				position = pageViews.size();
			container.removeView(pageViews.get(position % pageViews.size()));
			if (pageViews.get(position % pageViews.size()).getParent() == null) {
				((MyImageView) pageViews.get(position % pageViews.size()).findViewById(R.id.fragment_kv_image)).refresh();
				container.addView(pageViews.get(position % pageViews.size()));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (position == 0)
				position = pageViews.size();
			// A page is added only while the container holds no more children than there are
			// pages. If the container already has children, the page is first removed, so the view
			// is not added while still attached.
			if (container.getChildCount() <= pageViews.size()) {
				if (container.getChildCount() != 0) {
					container.removeView(pageViews.get(position%pageViews.size()));
				}

				 ((MyImageView)pageViews.get(position%pageViews.size()).findViewById(R.id.fragment_kv_image)).refresh();
				container.addView(pageViews.get(position % pageViews.size()));
			}
			return pageViews.get(position % pageViews.size());

		}

		// 判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}
	}

	private class KvPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int index) {
			// When scrolling settles on a duplicate, the pager jumps without animation to the
			// matching real page: with A B C A B (count 5), idle at 0 goes to 3, and idle at 4 or
			// more goes to 1.
			if (index == ViewPager.SCROLL_STATE_IDLE) {
				LogUtil.debug(TAG,"onPageScrollStateChanged:"+"SCROLL_STATE_IDLE");
				int current = viewPager.getCurrentItem();
				int lastIndex = viewPager.getAdapter().getCount();
				if (current == 0 && recommendList.size() > 1) {
					int target = lastIndex - 2;
					LogUtil.debug(TAG, "onPageScrollStateChanged:0->" + target);
					viewPager.setCurrentItem(target, false);
					currentPosition = target;
				} else if (recommendList.size() > 1 && current >= lastIndex - 1) {
					LogUtil.debug(TAG, "onPageScrollStateChanged:" + current + "->1");
					currentPosition = 1;
					viewPager.setCurrentItem(1, false);
				}
				startAutoScroll();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// Maps the duplicate ends the same way as the idle handler, but only updates the
			// position for the next tick and does not move the pager.
			int currentPage = index;
			if (currentPage == 0 && recommendList.size() > 1) {
				int target = recommendList.size() - 2;
				LogUtil.debug(TAG, "onPageScrollStateChanged:0->"+target);
				currentPage = target;
			} else if (recommendList.size() > 1
					&& currentPage >= recommendList.size() - 1) {
				LogUtil.debug(TAG, "onPageSelected:" + currentPage+ "->1");
				currentPage = 1;
			}
			currentPosition = currentPage;
		}
	}

	/**
	 * Created on the thread that builds the view and bound to that thread's looper, so ticks from
	 * the scheduler thread are handled there and can touch the pager.
	 */
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!paused) {
				currentPosition++;
				// Clamped at the last page (the copy of the second entry). After the animated move
				// there, the pager snaps without animation to page 1, the same entry, and the next
				// tick goes on to page 2.
				if (currentPosition >= recommendList.size() - 1) {
					currentPosition = recommendList.size() - 1;
				}
				viewPager.setCurrentItem(currentPosition);
				if (currentPosition >= recommendList.size() - 1) {
					LogUtil.debug(TAG, "Runnable:" + currentPosition + "->1");
					currentPosition = 1;
					viewPager.setCurrentItem(currentPosition, false);
				}
			}
		}

	};

	/**
	 * Runs on the scheduler thread and only posts a message; all view work happens in
	 * scrollHandler.
	 */
	Runnable scrollRunnable = new Runnable() {
		public void run() {
			if (!paused) {
				scrollHandler.sendEmptyMessage(0);
			}
		}
	};

	private void startAutoScroll() {
		// Keeps at most one live scheduler: a running one is kept, so repeated calls do not add
		// ticks. The first tick comes 8 s after start, then one every 8 s.
		if (scheduler ==null|| scheduler.isShutdown()) {
			LogUtil.debug(TAG, "startScheduled");
			scheduler = Executors.newScheduledThreadPool(1);
			scheduler
					.scheduleAtFixedRate(scrollRunnable, SCROLL_INTERVAL_MS,
							SCROLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
		}

	}

	private void stopAutoScroll() {
		if (scheduler != null && !scheduler.isShutdown()) {
			LogUtil.debug(TAG, "shutDownScheduled");
			// shutdownNow ends the executor for good; startAutoScroll replaces it with a new one.
			scheduler.shutdownNow();
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtil.debug(TAG,"onDetachedFromWindow()");
		stopAutoScroll();
	}




	public void onLifeCycleChanged(int type) {
		LogUtil.debug(TAG, "lifeCycleChange:" + type);
		// Types 1 and 3 stop scrolling. Type 2 restarts it only if a scheduler was created and has
		// since been shut down. Other values are ignored.
		switch (type) {
			case 1:
				stopAutoScroll();
				break;
			case 2:
				if (scheduler!=null&&scheduler.isShutdown())
					startAutoScroll();
				break;
			case 3:
				stopAutoScroll();
				break;

			default:
				break;
		}
	}
}
