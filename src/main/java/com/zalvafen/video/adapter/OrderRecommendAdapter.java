/*
 * Lists purchasable products, each row with a title, a description and an order button. Each bind
 * stores the row position on the button. The button's listener starts a PurchaseTask with that
 * position: it shows a loading dialog, calls requestPurchase in the background, and passes the
 * resulting map to handlePurchaseResult. That method closes the dialog and chooses a toast and an
 * activity callback based on which keys the map contains.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.OrderActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.OrderRecommendBean;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;

import java.util.List;
import java.util.Map;

public class OrderRecommendAdapter extends BaseAdapter {
	public static final String TAG = "bv";
	private Context context;
	/**
	 * May be null; getCount and getItem then report no rows.
	 */
	private List<OrderRecommendBean> beans;

	public OrderRecommendAdapter(Context context) {
		this(context, null);
	}

	public OrderRecommendAdapter(Context context, List<OrderRecommendBean> beans) {
		this.beans = beans;
		this.context = context;
	}

	/**
	 * Replaces the list and notifies the view so that it rebinds every row.
	 */
	public void setItems(List<OrderRecommendBean> beans) {
		this.beans = beans;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		if (beans == null) {
			return null;
		}
		// Positions outside 0..size-1 return null instead of throwing.
		if (position >= 0 && position <= beans.size() - 1) {
			return beans.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_recommend_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderRecommendBean bean = beans.get(position);
		// Rows with purchase type 0 get the product-package prefix before the name; other types
		// show the bare product name.
		holder.getTitleView().setText((bean.getPurchaseType() == 0 ? "产品包：" + bean.getProductName() : bean.getProductName()));
		holder.getIntroView().setText(bean.getDescription());
		// The position is stored on the button on every bind because its click listener is
		// attached only once per holder and reads the position from this tag; without this, a
		// recycled row would purchase the item it showed earlier.
		holder.getOrderButton().setTag(Integer.valueOf(position));
		return convertView;
	}

	class ViewHolder {
		private View rootView;
		private ImageView imageView;
		private TextView titleView, introView;
		private Button orderButton;

		public ViewHolder(View view) {
			this.rootView = view;
			findViews();
		}

		private void findViews() {
			imageView = (ImageView) rootView.findViewById(R.id.order_recommend_img);
			titleView = (TextView) rootView.findViewById(R.id.order_recommend_title);
			introView = (TextView) rootView.findViewById(R.id.order_recommend_intro);
			orderButton = (Button) rootView.findViewById(R.id.order_recommend_order);
			orderButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each click starts a new background task and passes the tagged row position
					// as its single parameter.
					new PurchaseTask().execute(new Integer[]{(Integer) v.getTag()});
				}
			});
		}

		public View getRootView() {
			return rootView;
		}

		public ImageView getImageView() {
			return imageView;
		}

		public TextView getTitleView() {
			return titleView;
		}

		public TextView getIntroView() {
			return introView;
		}

		public Button getOrderButton() {
			return orderButton;
		}
	}

	/**
	 * onPreExecute shows a loading dialog, doInBackground passes the positions to requestPurchase,
	 * and onPostExecute hands the returned map to handlePurchaseResult, which closes the dialog.
	 * onCancelled also closes the dialog, so it does not stay on screen after cancellation.
	 */
	class PurchaseTask extends AsyncTask {
		LoadingDialog progressDialog;

		@Override
		protected Object doInBackground(Object[] params) {
			return requestPurchase((Integer[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handlePurchaseResult((Map<String, String>) result);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = LoadingDialog.show(context, "产品购买中，请稍后...");
			progressDialog.show();
		}

		/**
		 * Runs on the background thread. The map it returns is what handlePurchaseResult checks
		 * for the infos, subId and code keys.
		 */
		protected Map<String, String> requestPurchase(Integer... params) {
			return null;
		}

		protected void handlePurchaseResult(Map<String, String> result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			LogUtil.debug("#######", result.toString());
			String message;
			// A result containing infos ends here with no toast. A result with subId counts as
			// success and calls back into the host, which requires the context to be an
			// OrderActivity for the cast to work. Any other result shows the failure code.
			if (result.containsKey("infos")) {
				return;
			} else if (result.containsKey("subId")) {
				message = "您已购买成功！";
				((OrderActivity) context).onPurchaseSuccess();
			} else {
				message = "购买失败：" + result.get("code");
			}
			new MessageToast(context).show(message, 0);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			super.onCancelled();
		}
	}
}
