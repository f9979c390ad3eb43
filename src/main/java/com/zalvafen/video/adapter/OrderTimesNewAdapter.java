/*
 * Fills rows of order_by_times_item_new from a list of OrderBean records, showing the product
 * name, an end time marked expired or still valid, and the product package. Each row view keeps an
 * OrderTimesNewViewHolder as its tag so recycled rows skip view lookups, and setOrders replaces
 * the list and asks the list view to redraw.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.OrderBean;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class OrderTimesNewAdapter extends BaseAdapter {
	/**
	 * May be null, in which case getCount reports no rows.
	 */
	private List<OrderBean> orders;
	private Context context;
	public static final String TAG = "bu";

	public OrderTimesNewAdapter(Context context) {
		this(context, null);
	}

	public OrderTimesNewAdapter(Context context, List<OrderBean> orders) {
		this.context = context;
		this.orders = orders;
	}

	public void setOrders(List<OrderBean> orders) {
		this.orders = orders;
		// Makes the attached list view rebind its visible rows from the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (orders == null) {
			return 0;
		}
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderTimesNewViewHolder holder = null;
		// A row is inflated only when there is none to reuse; later binds take the holder back
		// from the row's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_by_times_item_new, null);
			holder = new OrderTimesNewViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (OrderTimesNewViewHolder) convertView.getTag();
		}
		OrderBean corderBean = orders.get(position);
		holder.getTitleView().setText(corderBean.getProductName());
		// setText clears the suffix from the row's previous position before the expiry text is
		// appended.
		holder.getOrderTimeView().setText("有效时间：" + corderBean.getPendWithHourMin());

		long pend = corderBean.getPendLong();
		long currentTime = System.currentTimeMillis();
		// The end time is compared directly with System.currentTimeMillis, so it must be in
		// milliseconds on the same clock; an end equal to now is already shown as expired.
		if (currentTime >= pend) {
			holder.getOrderTimeView().append("(");
			// Only the expired marker is coloured red through CommonUtils.formatColoredText; the
			// brackets around it are plain text.
			holder.getOrderTimeView().append(CommonUtils.formatColoredText("已过期", "red", ""));
			holder.getOrderTimeView().append(")");
		} else {
			holder.getOrderTimeView().append("(未过期)");
		}
		holder.getBelongsView().setText("产品包：" + corderBean.getProductName());
		return convertView;
	}

	/**
	 * 按次订购View封装
	 */
	class OrderTimesNewViewHolder {
		private View rootView;
		private MyImageView screenshotView;
		private TextView titleView;
		private TextView orderTimeView;
		private TextView belongsView;
		private TextView lengthView;

		/**
		 * Finds the child views once for each inflated row.
		 */
		public OrderTimesNewViewHolder(View rootView) {
			this.rootView = rootView;
			initViews();
		}

		private void initViews() {
			screenshotView = (MyImageView) rootView.findViewById(R.id.order_by_times_screenshot);
			titleView = (TextView) rootView.findViewById(R.id.order_by_times_title);
			orderTimeView = (TextView) rootView.findViewById(R.id.order_by_times_order_time);
			belongsView = (TextView) rootView.findViewById(R.id.order_by_times_belongs);
			lengthView = (TextView) rootView.findViewById(R.id.order_by_times_length);
		}

		public View getRootView() {
			return rootView;
		}

		public MyImageView getScreenshotView() {
			return screenshotView;
		}

		public TextView getTitleView() {
			return titleView;
		}

		public TextView getOrderTimeView() {
			return orderTimeView;
		}

		public TextView getBelongsView() {
			return belongsView;
		}

		public TextView getLengthView() {
			return lengthView;
		}
	}
}
