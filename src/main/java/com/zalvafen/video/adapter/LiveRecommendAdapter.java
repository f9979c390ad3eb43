/*
 * Shows live programme rows with a cover, a title, a status icon and a time line. Taps on the
 * status icon go to the LiveItemClickListener given at construction. The adapter itself is the
 * click listener for every status icon. It tags each icon with its row position so the outer
 * listener can tell rows apart.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class LiveRecommendAdapter extends BaseListAdapter implements
		View.OnClickListener {

	private Context context;
	private List<RecommendData> items = new ArrayList<RecommendData>();
	private LiveItemClickListener listener;

	public LiveRecommendAdapter(Context context, List<RecommendData> items,
			LiveItemClickListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	/**
	 * The listener must be non-null. The tapped view carries its row position as an Integer tag.
	 */
	@Override
	public void onClick(View v) {
		listener.onViewClick(v);
	}

	public interface LiveItemClickListener {
		void onViewClick(View view);
	}

	@Override
	public int getCount() {
		// Only getCount tolerates a null list; getItem and getView index it directly.
		if (items == null) {
			return 0;
		} else {
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveRecommendViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.live_recommend_listview_item, null);
			holder = new LiveRecommendViewHolder();
			holder.icon = (MyImageView) convertView
					.findViewById(R.id.live_recommend_item130_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_item130_title);
			holder.status = (ImageView) convertView
					.findViewById(R.id.tv_item130_statu_img);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_item130_time);
			convertView.setTag(holder);
		} else {
			holder = (LiveRecommendViewHolder) convertView.getTag();
		}

		RecommendData item = items.get(position);
		holder.title.setText(item.getTitle());

		// Status values 0 to 3 each pick a drawable; any other value leaves the icon a recycled
		// row already had.
		if (item.getLiveStatu() == 0) {
			holder.status.setImageResource(R.drawable.hot_live_order);
		} else if (item.getLiveStatu() == 1) {
			holder.status.setImageResource(R.drawable.hot_live_living);
		} else if (item.getLiveStatu() == 2) {
			holder.status.setImageResource(R.drawable.hot_live_look_back);
		} else if (item.getLiveStatu() == 3) {
			holder.status.setImageResource(R.drawable.hot_live_ordered);
		}
		// The time text is the subscript, then " | ", then start~end. A formatting failure is
		// printed, and the row keeps its earlier time text.
		try {
			String startTime = TimeUtils.formatTime(item.getStartTime());
			String endTime = TimeUtils.formatTime(item.getEndTime());
			String times = startTime + "~" + endTime;
			times = item.getSubscript() + " | " + times;
			holder.time.setText(times);
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.status.setOnClickListener(this);
		holder.status.setTag(position);

		// 调整图片大小
		ViewGroup.LayoutParams params = holder.icon
				.getLayoutParams();
		// The icon's width is 7/25 of the screen and its height is 120/200 of that width. For
		// example, a 1080 px screen gives 302 by 181 after integer division.
		int width = StateViewManager.getInstance().getScreenWidth() * 7 / 25;
		int height = width * 120 / 200;
		params.width = width;
		params.height = height;
		holder.icon.setLayoutParams(params);
		// The cover loads through ImageLoader directly, not through MyImageView.setImage as the
		// other adapters here do.
		ImageLoader.getInstance().displayImage(item.getCover(), holder.icon);
		return convertView;
	}

	class LiveRecommendViewHolder {
		public MyImageView icon;
		public ImageView status;
		public TextView title;
		public TextView time;

	}

}
