/*
 * Binds a list of OrderBean records to rows of order_by_times_item, each showing the product name,
 * an end-time line marked expired or not, and the product package. getView reuses convertView
 * together with its OrderTimesViewHolder, and setOrders swaps the list and asks the list view to
 * rebind.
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

/**
 * 按次订购列表适配器
 *
 */
public class OrderTimesAdapter extends BaseAdapter {
	/**
	 * May be null, in which case getCount reports no rows.
	 */
	private List<OrderBean> orders;
	private Context context;
	public static final String TAG = "bt";

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文环境
	 */
	public OrderTimesAdapter(Context context) {
		this(context, null);
	}

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文环境
	 * @param orders
	 *            订购列表
	 */
	public OrderTimesAdapter(Context context, List<OrderBean> orders) {
		this.context = context;
		this.orders = orders;
	}

	/**
	 * 设置订购列表数据
	 * 
	 * @param orders
	 *            订购列表数据
	 */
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
		OrderTimesViewHolder holder = null;
		// A row is inflated only when there is none to reuse; the holder stored as its tag saves
		// later findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_by_times_item, null);
			holder = new OrderTimesViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (OrderTimesViewHolder) convertView.getTag();
		}
		OrderBean corderBean = orders.get(position);
		holder.getTitleView().setText(corderBean.getProductName());
		// setText replaces any suffix left by the row's previous position before the expiry text
		// is appended.
		holder.getOrderTimeView().setText("有效时间：" + corderBean.getPendWithHourMin());

		long pend = corderBean.getPendLong();
		long currentTime = System.currentTimeMillis();
		// getPendLong is compared directly with System.currentTimeMillis, so both must be on the
		// same millisecond clock; an end time equal to now already counts as expired.
		if (currentTime >= pend) {
			holder.getOrderTimeView().append("(");
			// Only the expired marker goes through CommonUtils.formatColoredText with red; the
			// brackets and the not-expired text are plain.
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
	class OrderTimesViewHolder {
		private View rootView;
		private MyImageView screenshotView;
		private TextView titleView;
		private TextView orderTimeView;
		private TextView belongsView;
		private TextView lengthView;

		/**
		 * Looks up the child views once for each inflated row.
		 */
		public OrderTimesViewHolder(View rootView) {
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
