/*
 * Binds RecommendData items to grid cells. Each cell shows a cover image and a title and, when
 * showInfo is set, the current programme name and its start-end time from the item's live schedule
 * info. The list and the column count come from the constructor and can be replaced through
 * setData and setColumnCount; only setData triggers a redraw.
 */
package com.zalvafen.video.view.adp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class LiveRecommendAdapter extends BaseListAdapter {

	private static final int DEFAULT_COLUMNS = 6;
	private static final int IMAGE_HEIGHT_DP = 80;
	private static final int IMAGE_WIDTH_DP = 80;
	private static final int TEXT_HEIGHT_RATIO = 76;
	private List<RecommendData> data = new ArrayList<RecommendData>();
	private Context context;
	private int columnCount;

	@Override
	public Object getItem(int position) {
		return getRecommendData(position);
	}
	
	public LiveRecommendAdapter(Context context, List<RecommendData> diyItens, int columns) {
		this.context = context;
		// The list is kept by reference, so getCount and getView read whatever the caller's list
		// holds at bind time.
		this.data = diyItens;
		this.columnCount = columns;
	}
	
	/**
	 * The count must not be zero, because getView takes each position modulo it. The new value is
	 * not drawn until the next notifyDataSetChanged.
	 */
	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public boolean isShowInfo() {
		return showInfo;
	}

	public void setShowInfo(boolean showInfo) {
		this.showInfo = showInfo;
	}

	/**
	 * False by default, which hides the programme and time lines in every cell.
	 */
	private boolean showInfo = false;

	public void setData(List<RecommendData> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	public RecommendData getRecommendData(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveRecommendHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.live_recomemnd_gridview_item, null);
			// 缓存设置
			holder = new LiveRecommendHolder();
			holder.image = (MyImageView) convertView.findViewById(R.id.live_recommend_item_img);
			holder.titleText = (TextView) convertView.findViewById(R.id.channel_right_item_tv);
			holder.programText = (TextView) convertView.findViewById(R.id.channel_right_item_program);
			holder.timeText = (TextView) convertView.findViewById(R.id.channel_right_item_time);

			convertView.setTag(holder);
		} else {
			holder = (LiveRecommendHolder) convertView.getTag();
		}

		if (position == data.size() - 1 || position % this.columnCount == 0) { // 最后一个或每行第一个
		} else if (position % this.columnCount != 0 && position == this.columnCount - 1) {
		} else {
		}

		//直播节目名称
		if (data.get(position).getLivescheduleinfo() != null && data.get(position).getLivescheduleinfo().getTitle() != null) {
			String title = data.get(position).getLivescheduleinfo().getTitle();
			// The programme line is VISIBLE only when schedule info and its title exist; otherwise
			// it is INVISIBLE, so the cell keeps its height.
			holder.programText.setText(title);
			holder.programText.setVisibility(View.VISIBLE);
		} else {
			holder.programText.setVisibility(View.INVISIBLE);
		}
		
		if (data.get(position).getLivescheduleinfo() != null && data.get(position).getLivescheduleinfo().getStartTime() != null) {
			holder.timeText.setVisibility(View.VISIBLE);
			String startTime = data.get(position).getLivescheduleinfo().getStartTime();
			String endTime = getRecommendData(position).getLivescheduleinfo().getEndTime();
			// Values of 15 or more characters are trimmed to the span from index 11 to three
			// characters before the end. A 19-character value keeps indices 11 through 15, five
			// characters, and shorter or empty values are shown unchanged.
			if (!TextUtils.isEmpty(endTime) && endTime.length() > 14)
				endTime = endTime.substring(11, endTime.length()-3);
			if (!TextUtils.isEmpty(startTime) && startTime.length() > 14)
				startTime = startTime.substring(11, startTime.length()-3);
			// The two parts are joined with a dash even when the end time is empty.
			holder.timeText.setText(startTime+"-"+endTime);
		} else {
			holder.timeText.setVisibility(View.INVISIBLE);
		}
		
		
		// This runs after the checks above, so with showInfo false both lines become GONE,
		// whatever the schedule data, and take no space.
		if (isShowInfo() == false) {
			holder.programText.setVisibility(View.GONE);
			holder.timeText.setVisibility(View.GONE);
		}

		// 按宽度等比设置图片尺寸
		int imgWidth = (StateViewManager.getInstance().getScreenWidth() - DensityUtils.dip2px(12)) / 3
				- StateViewManager.getInstance().getScreenWidth() * 76 / 480;
		
		// imgWidth is a third of (getScreenWidth - 12dp), less getScreenWidth*76/480. For example, 480
		// with 12dp = 24px gives 456/3 - 76 = 76. Height follows the 80:80 ratio.
		ViewUtil.setViewSizeByWidth(holder.image, IMAGE_WIDTH_DP, IMAGE_HEIGHT_DP, imgWidth);
		
		// The cover and title are set on every bind, overwriting whatever a recycled cell showed.
		holder.image.setImage(data.get(position).getCover());
		holder.titleText.setText(data.get(position).getTitle());

		return convertView;
	}

	// 数据缓存结构体
	class LiveRecommendHolder {
		public MyImageView image;
		public TextView titleText;
		public TextView subtitleText;
		public TextView programText;
		public TextView timeText;
	}
}
