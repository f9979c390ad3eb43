/*
 * Pager adapter that turns each inner list of RecommendData into one NewVisionLiveFragment page.
 * Each fragment gets its position as the "num" argument and its list sorted by start time. The two
 * callbacks and the context from the constructor are passed to every fragment it creates.
 */
package com.zalvafen.video.fragment.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.callback.ChildrenCallback;
import com.zalvafen.video.callback.FragmentCallback;
import com.zalvafen.video.fragment.NewVisionLiveFragment;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.video.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 废弃
 */
@Deprecated
public class NewVisionLiveInfoFragmentAdapter extends FragmentStatePagerAdapter {
	private final String logTag = NewVisionLiveInfoFragmentAdapter.class.getSimpleName();
	/**
	 * One inner list per page; getCount returns how many there are, and getItem indexes into them
	 * by position.
	 */
	private ArrayList<ArrayList<RecommendData>> recommendLists;
	private ChildrenCallback listener;

	private FragmentCallback eventHandler;
	private Context context;

	public NewVisionLiveInfoFragmentAdapter(FragmentManager fm, ArrayList<ArrayList<RecommendData>> recommendLists,
			ChildrenCallback listener, FragmentCallback eventHandler, Context context) {
		super(fm);
		this.eventHandler = eventHandler;
		this.recommendLists = recommendLists;
		this.listener = listener;
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		NewVisionLiveFragment fragment = new NewVisionLiveFragment();
		Bundle args = new Bundle();
		// 第几条记录标识
		args.putInt("num", position);
		fragment.setArguments(args);

		// 获取该条记录需要显示的列表
		ArrayList<RecommendData> list = recommendLists.get(position);

		// Collections.sort works in place, so sorting also reorders the list stored in
		// recommendLists. Null or empty lists are passed on unsorted.
		if (list != null && list.size() > 0) {
			// 按直播开始时间排序
			list = sortByStartTime(list);
		}
		fragment.setDependencies(list, listener, eventHandler, context);

		return fragment;
	}

	@Override
	public int getCount() {
		return recommendLists.size();
	}

	private ArrayList<RecommendData> sortByStartTime(ArrayList<RecommendData> srcList) {
		// A sort that throws is only logged, and the list is returned in whatever order it has at
		// that point.
		try {
			Collections.sort(srcList, new Comparator<RecommendData>() {
				int firstTime = 0;
				int secondTime = 0;

				@Override
				public int compare(RecommendData lhs, RecommendData rhs) {
					return compareStartTime(lhs, rhs);
				}

				/**
				 * 比较第一个节目的开始时间和第二个节目的开始时间
				 * 
				 * @param firstDate
				 *            第一个节目
				 * @param secondDate
				 *            第二个节目
				 */
				public int compareStartTime(RecommendData firstDate, RecommendData secondDate) {

					if (firstDate != null && firstDate.getStartTime() != null && firstDate.getStartTime().length() > 0) {
						firstTime = CommonUtils.parseTime(firstDate.getStartTime());
					}
					if (secondDate != null && secondDate.getStartTime() != null
							&& secondDate.getStartTime().length() > 0) {
						secondTime = CommonUtils.parseTime(secondDate.getStartTime());
					}

					int time = 0;
					// Example: if parseTime gives 900 for the first item and 1200 for the second,
					// the result is -1 and the first item sorts earlier. The order is therefore
					// ascending by parsed time.
					if (firstTime == secondTime) {
						time = 0;
					} else if (firstTime > secondTime) {
						time = 1;
					} else {
						time = -1;
					}

					return time;

				}

			});
		} catch (Exception e) {
			Logger.error(logTag, "collection sort exception:" + e.getMessage());
		}

		return srcList;
	}
}
