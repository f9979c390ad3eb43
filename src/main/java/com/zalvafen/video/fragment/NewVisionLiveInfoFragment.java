/*
 * Shows yesterday's, today's and tomorrow's live schedules in a five-page ViewPager with three
 * date tabs. setup must run before the view is created: it reads each area's cached JSON into a
 * Bundle, and onCreateView then sorts those Bundles into page lists by matching each area name
 * against the day of month. Pages 1 to 3 hold yesterday, today and tomorrow, while pages 0 and 4
 * repeat tomorrow and yesterday so swiping wraps, with a jump without animation to the real page
 * once scrolling stops. Selecting a page with no list, or one recorded through addErrorPage, shows
 * a toast.
 */
package com.zalvafen.video.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendChildren;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.callback.ChildrenCallback;
import com.zalvafen.video.callback.FragmentCallback;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.fragment.adapter.NewVisionLiveInfoFragmentAdapter;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NewVisionLiveInfoFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener, FragmentCallback {

	private static final String TAG = NewVisionLiveInfoFragment.class.getSimpleName();
	// pages 0 and 4 repeat tomorrow and yesterday so the pager can wrap around
	private final int DAY_BEFORE_INDEX = 0;
	private final int DAY_YESTERDAY_INDEX = 1;
	private final int DAY_TODAY_INDEX = 2;
	private final int DAY_TOMORROW_INDEX = 3;
	private final int DAY_AFTER_INDEX = 4;
	private final String newDataKey = "newData";
	private final int ITEM_HEIGHT_DP = 52;
	/**
	 * One Bundle per area with non-empty cached text, holding its name, areaType and parsed list;
	 * stays null when setup found none.
	 */
	private ArrayList<Bundle> areaBundles;
	/**
	 * After fillDayLists, it has exactly five slots indexed by the DAY_ constants, and a null slot
	 * means no area matched that day; it stays empty when there are no area Bundles.
	 */
	private ArrayList<ArrayList<RecommendData>> dayLists = new ArrayList<ArrayList<RecommendData>>(5);
	private NewVisionLiveInfoFragmentAdapter pagerAdapter;
	private Button yesterdayButton;
	private Button todayButton;
	private Button tomorrowButton;
	private LinearLayout subTitleLayout;
	private ViewPager viewPager;
	private Context context;
	private ChildrenCallback typeClickListener;
	private ArrayList<Integer> errorPages = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_new_vision_live_info_layout, container, false);
		initView(v);
		return v;
	}	

	public void setup(Context context, List<RecommendChildren> recommendAreaData, 
			ChildrenCallback typeListener) {
		this.context = context;
		parseAreaData(recommendAreaData, context);
		this.typeClickListener = typeListener;
	}
	
	

	/**
	 * 解析区域数据
	 * 
	 * @param children
	 */
	private void parseAreaData(List<RecommendChildren> children, Context context) {
		try {
			HttpActions2 request = new HttpActions2(context);
			ArrayList<Bundle> bundles = new ArrayList<Bundle>();
			
			for (int i = 0; i < children.size(); i++) {
				String name = children.get(i).getName();
				String path = children.get(i).getPath();
				int areatype = children.get(i).getAreaType();
				String cacheContent = request.getCacheJson(context,
						path);

				// Areas without cached text are skipped, and any exception, such as malformed
				// JSON, abandons the whole batch and leaves areaBundles as it was.
				if (cacheContent != null && cacheContent.length() > 0) {
					Gson gson = new Gson();
					ArrayList<RecommendData> newDaysList = (ArrayList<RecommendData>) gson.fromJson(
							cacheContent, RecommendArea.class).getData();

					Bundle areaBundle = new Bundle();
					areaBundle.putString("name", name);
					areaBundle.putInt("areaType", areatype);
					areaBundle.putParcelableArrayList(newDataKey, newDaysList);

					bundles.add(areaBundle);
				}
			}
			// An empty result does not overwrite Bundles from an earlier setup call.
			if (bundles != null && bundles.size() > 0) {
				areaBundles = bundles;
			}
		} catch (Exception e) {
			Logger.w(TAG, "dealWithData exception:" + e.getMessage());
		}
	}

	private void initView(View root) {
		subTitleLayout = (LinearLayout) root.findViewById(R.id.ll_nv_live_info_sub_title);
		yesterdayButton = (Button) root.findViewById(R.id.btn_nv_live_info_yesterday);
		todayButton = (Button) root.findViewById(R.id.btn_nv_live_info_today);
		tomorrowButton = (Button) root.findViewById(R.id.btn_nv_live_info_tomorrow);
		viewPager = (ViewPager) root.findViewById(R.id.nv_live_info_viewpage);
		
		todayButton.setOnClickListener(this);
		yesterdayButton.setOnClickListener(this);
		tomorrowButton.setOnClickListener(this);
		
		todayButton.setText("今天");
		// The second and third hyphen-separated fields of the date string one day back or forward
		// become the month and day of the tab label.
		yesterdayButton.setText(CommonUtils.getDateString(-1).split("-")[1] + "月" + 
				CommonUtils.getDateString(-1).split("-")[2] + "日");
		tomorrowButton.setText(CommonUtils.getDateString(1).split("-")[1] + "月" + 
				CommonUtils.getDateString(1).split("-")[2] + "日");
		
		refreshPages();
	}

	private void refreshPages() {
		fillDayLists();
		
		// fillDayLists has already run, so a call without views still updates the page lists.
		if (viewPager == null || subTitleLayout == null) return;
		
		viewPager.setOnPageChangeListener(this);
		boolean hasData = false;
		if (dayLists == null || dayLists.size() <= 0) {
			subTitleLayout.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			return;
		}
		
		for (int i = 0; i < dayLists.size(); i++) {
			if (dayLists.get(i) != null && dayLists.get(i).size() > 0) hasData = true;
		}
		if (!hasData) {
			subTitleLayout.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			return;
		}
		
		subTitleLayout.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.VISIBLE);
		// The pager is sized to the longest day at 52 dp per row, so a longest day of 4 rows gives
		// 208 dp converted to pixels, and shorter days leave blank space.
		int maxCount = maxItemCount(dayLists);
		int height = CommonUtils.dpToPx(maxCount * ITEM_HEIGHT_DP);
		viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

		// This fragment goes to the adapter as its FragmentCallback, together with the click
		// listener and the five day lists.
		pagerAdapter = new NewVisionLiveInfoFragmentAdapter(getFragmentManager(), dayLists, typeClickListener, this, context);
		viewPager.setAdapter(pagerAdapter);
		
		updateTabStyle(DAY_TODAY_INDEX);
		viewPager.setCurrentItem(DAY_TODAY_INDEX);
	}

	private void fillDayLists() {
		if (areaBundles != null && areaBundles.size() > 0) {
			// Reset to five nulls on each call, so a day with no matching area stays null instead
			// of keeping an older list.
			dayLists.clear();
			for (int i = 0; i < 5; i++) {
				dayLists.add(null);
			}

			for (int i = 0; i < areaBundles.size(); i++) {
				String dayMonthStr = areaBundles.get(i).getString("name");
				if (dayMonthStr != null && dayMonthStr.length() > 0) {
					String today = CommonUtils.getCurrentDay();
					// The area name is a numeric day compared with the day fields of today,
					// yesterday and tomorrow. A non-numeric name throws NumberFormatException.
					int dayMonth = Integer.parseInt(dayMonthStr);
					int todayDayMonth = Integer.parseInt(today);
					int yesterdayDayMonth = Integer.parseInt(CommonUtils.getDateString(-1).split("-")[2]);
					int tomorrowDayMonth = Integer.parseInt(CommonUtils.getDateString(1).split("-")[2]);
					ArrayList<RecommendData> list = areaBundles.get(i)
							.getParcelableArrayList(newDataKey);
					// Only the day of month is compared, so an area named "15" lands on today when
					// today's day is 15. Yesterday's list also fills wrap page 4 and tomorrow's
					// fills wrap page 0, names matching none of the three are dropped, and a later
					// area with the same day replaces an earlier one.
					if (dayMonth == todayDayMonth) {
						dayLists.set(DAY_TODAY_INDEX, list);
					} else if (dayMonth == yesterdayDayMonth) {
						dayLists.set(DAY_YESTERDAY_INDEX, list);
						dayLists.set(DAY_AFTER_INDEX, list);
					} else if (dayMonth == tomorrowDayMonth) {
						dayLists.set(DAY_TOMORROW_INDEX, list);
						dayLists.set(DAY_BEFORE_INDEX, list);
					}
				}
			}
		}
	}

	private int maxItemCount(ArrayList<ArrayList<RecommendData>> source) {
		int maxCount = 0;
		for (int i = 0; i < source.size(); i++) {
			ArrayList<RecommendData> list = source.get(i);
			if (list != null && list.size() > 0) {
				int size = list.size();
				if (size > maxCount) {
					maxCount = size;
				}
			}
		}
		return maxCount;
	}

	private void updateTabStyle(int currentPageIndex) {
		switch (currentPageIndex) {
		// Wrap pages highlight the same tab as the real page they copy, so the tab is right during
		// the brief stay on page 0 or 4.
		case DAY_BEFORE_INDEX:// 明天
		case DAY_TOMORROW_INDEX:
			tomorrowButton.setBackgroundResource(R.drawable.date_tabbg);
			yesterdayButton.setBackgroundDrawable(null);
			todayButton.setBackgroundDrawable(null);
			todayButton.setTextColor(Color.WHITE);
			yesterdayButton.setTextColor(Color.WHITE);
			tomorrowButton.setTextColor(Color.BLACK);
			break;
		case DAY_YESTERDAY_INDEX:// 昨天
		case DAY_AFTER_INDEX:
			yesterdayButton.setBackgroundResource(R.drawable.date_tabbg);
			todayButton.setBackgroundDrawable(null);
			tomorrowButton.setBackgroundDrawable(null);
			todayButton.setTextColor(Color.WHITE);
			yesterdayButton.setTextColor(Color.BLACK);
			tomorrowButton.setTextColor(Color.WHITE);
			break;
		case DAY_TODAY_INDEX:// 今天
			todayButton.setBackgroundResource(R.drawable.date_tabbg);
			yesterdayButton.setBackgroundDrawable(null);
			tomorrowButton.setBackgroundDrawable(null);
			todayButton.setTextColor(Color.BLACK);
			yesterdayButton.setTextColor(Color.WHITE);
			tomorrowButton.setTextColor(Color.WHITE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nv_live_info_yesterday:
			updateTabStyle(DAY_YESTERDAY_INDEX);
			if (viewPager != null) {
				viewPager.setCurrentItem(DAY_YESTERDAY_INDEX);
			}
			break;
		case R.id.btn_nv_live_info_today:
			updateTabStyle(DAY_TODAY_INDEX);
			if (viewPager != null) {
				viewPager.setCurrentItem(DAY_TODAY_INDEX);
			}
			break;
		case R.id.btn_nv_live_info_tomorrow:
			updateTabStyle(DAY_TOMORROW_INDEX);
			if (viewPager != null) {
				viewPager.setCurrentItem(DAY_TOMORROW_INDEX);
			}
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Once a swipe settles on a wrap page, the pager jumps without
		// animation to the real page holding the same data, so the wrap stays invisible.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			int currentItem = viewPager.getCurrentItem();  
			if (currentItem == DAY_AFTER_INDEX) {
				// don't need animation
				viewPager.setCurrentItem(DAY_YESTERDAY_INDEX, false);
			} else if (currentItem == DAY_BEFORE_INDEX) {
				// don't need animation
				viewPager.setCurrentItem(DAY_TOMORROW_INDEX, false);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		updateTabStyle(position);

		// dayLists holds five entries whenever the pager has an adapter, so the position indexes
		// it directly, and a null day gets the no-data toast.
		if (dayLists != null && dayLists.size() > 0 && dayLists.get(position) == null) {
			new MessageToast(context).show(context.getResources().getString(R.string.new_vision_program_list_no_data_toast), Toast.LENGTH_SHORT);
		}

		// The position is matched against each recorded index, one toast per matching entry.
		if (errorPages != null && errorPages.size() > 0) {
			for (int i = 0; i < errorPages.size(); i++) {
				if (position == errorPages.get(i)) {
					new MessageToast(context).show(context.getResources().getString(R.string.new_vision_program_list_data_error_toast), 
							Toast.LENGTH_SHORT);
				}
			}
		}
	}

	@Override
	public void addErrorPage(int pageNum) {
		// Records a page index to warn about on selection; duplicates are kept, and the list is
		// never cleared.
		errorPages.add(pageNum);
	}
	
}
