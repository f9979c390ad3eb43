/*
 * Builds one view per live tab, choosing a layout by the tab's type code. Type 1 gets a live
 * recommendation layout, types 2 and 3 a satellite layout, type 4 a sport layout filled with seven
 * item rows, type 5 a variety layout, and types 6 through 9 a refresh page that shows the tab's
 * bound info text. For any other type, or a position outside the list, the convertView argument is
 * returned unchanged. For the known types, each call inflates a fresh layout and ignores
 * convertView.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.LiveInteractTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来处理直播tab的布局
 */
public class SwitchTabAdapter extends BaseAdapter {
	private static final String TAG = "SwitchTabAdapter";
	/**
	 * The constructor replaces this list with the caller's, which may be null; getCount then
	 * returns 0.
	 */
	private List<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
	private LayoutInflater inflater;
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param tabs
	 */
	public SwitchTabAdapter(List<LiveInteractTab> tabs, Context context) {
		this.tabs = tabs;
		// The context is also kept, because the sport rows are inflated through View.inflate
		// rather than through this inflater.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		return tabs == null ? 0 : tabs.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list is null; a position out of range still reaches tabs.get.
		return tabs == null ? null : tabs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	/**
	 * No case in createTabView matches 0, so this type goes to the default branch and returns
	 * convertView.
	 */
	public static final int TYPE_NONE = 0;

	/**
	 * 
	 * 功能描述：tab类型 
	 * 
	 */
	public class TabType {
		public static final int TYPE_LIVE = 1; // 直播推送
		public static final int TYPE_SATELLITE_2 = 2;// 直播列表
		public static final int TYPE_SATELLITE_3 = 3;// 直播列表
		public static final int TYPE_SPORT = 4;// 体育赛事
		public static final int TYPE_VARIETY = 5;// 综艺节目
		public static final int TYPE_REFRESH_6 = 6;
		public static final int TYPE_REFRESH_7 = 7;
		public static final int TYPE_REFRESH_8 = 8;// 刷新项
		public static final int TYPE_REFRESH_9 = 9;// 刷新项
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return createTabView(position, convertView);
	}

	public View createTabView(int position, View convertView) {

		View view = convertView;

		// Returns convertView when the list is null or the position is at or beyond the size. For
		// example, position 3 with three tabs returns whatever view was passed in, possibly null.
		if (tabs != null && tabs.size() > 0 && tabs.size() > position) {
			LiveInteractTab tab = tabs.get(position);
			int type = tab.getType();

			switch (type) {
			case TabType.TYPE_LIVE:// 1
				view = inflater.inflate(
						R.layout.fragment_recommend_new0_live_recommend1, null);

				ImageView imageView = (ImageView) view
						.findViewById(R.id.item_img0);
				break;
			case TabType.TYPE_SATELLITE_2:// 2
			case TabType.TYPE_SATELLITE_3:// 3
				view = inflater.inflate(
						R.layout.fragment_recommend_new0_satellite, null);
				LinearLayout parent = (LinearLayout) view
						.findViewById(R.id.satellite_parent);
				final int NUMBER_OF_CELL = 9;
					for (int i = 0; i < NUMBER_OF_CELL; i++) {
						parent.addView(null,
								new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT));

					}

				break;
			case TabType.TYPE_SPORT:// 4
				view = inflater.inflate(R.layout.fragment_recommend_new0_sport,
						null);
				LinearLayout sportParent = (LinearLayout) view
						.findViewById(R.id.sport_parent);
				// Adds seven rows, each inflated with the stored context, stretched to the
				// parent's width and wrapped to its content's height.
				for (int i = 0; i < 7; i++) {
					View sportItem = View.inflate(context,
							R.layout.fragment_recommend_new0_sport_item, null);
					LinearLayout topLayout = (LinearLayout) sportItem
							.findViewById(R.id.home_sport_top_layout);
					RelativeLayout bottomLayout = (RelativeLayout) sportItem
							.findViewById(R.id.home_sport_bottom_layout);

					// 前三项显示上部布局，其余显示下部布局
					if (i > 2) {
						topLayout.setVisibility(View.GONE);
						bottomLayout.setVisibility(View.VISIBLE);
					} else {
						topLayout.setVisibility(View.VISIBLE);
						bottomLayout.setVisibility(View.GONE);
					}

					sportParent.addView(sportItem,
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
				}

				break;
			case TabType.TYPE_VARIETY:// 5
				view = inflater.inflate(
						R.layout.fragment_recommend_new0_variety, null);

				break;
			// All four refresh codes share this branch, so the order of the case labels does not
			// matter.
			case TabType.TYPE_REFRESH_8:// 8 
			case TabType.TYPE_REFRESH_9:// 9
			case TabType.TYPE_REFRESH_6:// 6
			case TabType.TYPE_REFRESH_7:// 7

				// 刷新数据页面
				view = inflater.inflate(R.layout.live_interact_tab_refresh,
						null);
				Button button = (Button) view.findViewById(R.id.refresh_bt);
				
				TextView textView = (TextView) view.findViewById(R.id.ErrInfo);
				// Appending an empty string turns the info value into text, so a null info is
				// shown as the word null.
				textView.setText(tab.getBindData().getInfo() + "");

				break;

			default:
				break;
			}
		}
		return view;
	}
}
