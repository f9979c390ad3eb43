/*
 * Shows a list of OrderBean entries as rows with product, monthly fee, validity and payment mode,
 * plus one button whose label and action depend on the subscription state and on whether the
 * period end has passed. getView stores the row position and an action type in the button's tags.
 * The click listener, attached once per inflated row, reads those tags and either asks for
 * confirmation and then runs UnorderTask, or runs ReorderTask directly. Each task shows a
 * cancelable LoadingDialog, makes the HttpActions2 call off the UI thread and turns an
 * ApiException into the same code/msg map a reply yields. On code 0 it edits the OrderBean in the
 * shared orders list and calls notifyDataSetChanged so the row redraws in its new state.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.OrderBean;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListAdapter extends BaseAdapter {
	/**
	 * Used as the log tag for the debug lines both tasks write.
	 */
	public static final String TAG = OrderTimesAdapter.class.getSimpleName();
	private Context context;

	private List<OrderBean> orders;
	/**
	 * Compared against getUnsubscribed() and stored under the R.id.action_type tag so the click
	 * listener knows which task to start.
	 */
	private static final int STATE_SUBSCRIBED = 0;
	private static final int STATE_UNSUBSCRIBED = 1;

	public OrderListAdapter(Context context) {
		// The list starts null, so the adapter shows no rows until updateOrders supplies one.
		this(context, null);
	}

	public OrderListAdapter(Context context, List<OrderBean> orders) {
		this.context = context;
		this.orders = orders;
	}

	/**
	 * Keeps the given list reference; the tasks later index into whatever list is held here when
	 * they run.
	 */
	public void updateOrders(List<OrderBean> orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not asked for any position.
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
		View view;
		OrderItemHolder holder;
		// A fresh row gets its holder, and with it its click listener, only once; a reused row
		// gets everything from the tag, so per-row data must be rebound below on every call.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.order_by_month_item, null);
			holder = new OrderItemHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (OrderItemHolder) view.getTag();
		}
		OrderBean order = orders.get(position);
		holder.projectView
				.setText(context.getString(R.string.details_productsuites)
						+ order.getProductName());
		// The division binds tighter than the string concatenation, so the fee is divided by 100
		// before it is appended between the two labels.
		holder.feeView.setText(context
				.getString(R.string.order_by_baoyuedingou)
				+ order.getFee()
				/ 100 + context.getString(R.string.order_by_yuan_yue));
		holder.orderTimeView.setText(context.getString(R.string.order_by_youxiaoshijian)
				+ order.getPend());
		// Three cases: subscribed gives an enabled unorder button; unsubscribed with pend not yet
		// past gives a disabled button; unsubscribed and past pend gives an enabled reorder
		// button.
		if (order.getUnsubscribed() == STATE_SUBSCRIBED) {
			holder.actionButton.setText(R.string.order_unorder);
			holder.actionButton.setEnabled(true);
			holder.actionButton.setBackgroundResource(R.drawable.btn_black_round_bg);
			holder.actionButton.setTag(R.id.action_type,STATE_SUBSCRIBED);
		} else if (!TimeUtils.isBeforeNow(String.valueOf(order.getPendLong()))) {
			holder.actionButton.setText(R.string.order_deorder);
			holder.actionButton.setEnabled(false);
			holder.actionButton.setBackgroundResource(R.drawable.btn_light_grey_btn);
		} else {
			holder.actionButton.setText(R.string.order_reorder);
			holder.actionButton.setEnabled(true);
			holder.actionButton.setBackgroundResource(R.drawable.btn_deepred_bg);
			// Replaces the validity text set above with the start time and the expired suffix for
			// lapsed orders.
			holder.orderTimeView
					.setText(context.getString(R.string.order_by_prdertime)
							+ order.getPstart() + context.getString(R.string.order_by_yiguoqi));
			holder.actionButton.setTag(R.id.action_type,STATE_UNSUBSCRIBED);
		}
		
		// A pay mode name from the bean takes priority; otherwise mode 0 maps to a fixed label and
		// any other code is shown in parentheses, so mode 3 appears as the other label followed by
		// "(3)".
		if(!TextUtils.isEmpty(order.getPayModeName())){
			holder.paymentTypeView.setText(context.getString(R.string.order_by_zhifufangshi)
					+ order.getPayModeName());
		} else{
			if(order.getPayMode() == 0){
				holder.paymentTypeView.setText(context.getString(R.string.order_by_zhifufangshi)
						+ context.getString(R.string.order_by_dianxinshouji));
			} else{
				holder.paymentTypeView.setText(context.getString(R.string.order_by_zhifufangshi)
						+ context.getString(R.string.order_qita)+"("+order.getPayMode()+")");
			}
		}
		
		// Set on every bind, after the state branch, so a reused button always reports the
		// position it currently shows.
		holder.actionButton.setTag(R.id.data_index,position);//绑定位置
		return view;
	}

	class OrderItemHolder {
		ImageView imageView;
		TextView projectView;
		TextView orderTimeView;
		TextView feeView;
		TextView paymentTypeView;
		Button actionButton;

		View itemView;

		public OrderItemHolder(View itemview) {
			this.itemView = itemview;
			bindViews();
		}

		private void bindViews() {
			imageView = (ImageView) itemView
					.findViewById(R.id.order_by_month_img);
			projectView = (TextView) itemView
					.findViewById(R.id.order_by_moth_project);
			orderTimeView = (TextView) itemView
					.findViewById(R.id.order_by_month_order_time);
			feeView = (TextView) itemView.findViewById(R.id.order_by_month_fee);
			paymentTypeView = (TextView) itemView
					.findViewById(R.id.order_by_month_payment_type);
			actionButton = (Button) itemView
					.findViewById(R.id.order_by_month_action);
			actionButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both tags are read at click time and unboxed; action_type is set for every
					// state whose button is enabled.
					final int index = (Integer) v.getTag(R.id.data_index);
					int type = (Integer) v.getTag(R.id.action_type);
					switch (type) {
						case STATE_SUBSCRIBED:
							new MessageToast(context).show(context.getString(R.string.dialog_net_remian),
									context.getString(R.string.user_center_unOrder_before) + "\"" + orders.get(index).getProductName()
											+ "\"" + context.getString(R.string.user_center_unOrder_after),
									context.getString(R.string.ok), new MessageToast.DialogButtonListener() {

										@Override
										public void btnRightClickListener(View v) {

										}

										@Override
										public void btnNeutralClickListener(View v) {

										}

										@Override
										public void btnLeftClickListener(View v) {
											// The task starts only from the left dialog button;
											// the other buttons leave the order unchanged.
											new UnorderTask().execute(new Integer[]{index});
										}

										@Override
										public void btnCloseClickListener(View v) {

										}
									});
							break;
						case STATE_UNSUBSCRIBED:
							// Renewal starts at once, with no confirmation dialog.
							new ReorderTask().execute(new Integer[]{index});
							break;
					}


				}
			});
		}
	}

	public class ReorderTask extends AsyncTask<Integer, Integer, Map<String, String>> {


		LoadingDialog loadingDialog;
		int position;

		protected void onPreExecute() {
			super.onPreExecute();
			// Cancelling the dialog calls cancel(true), so AsyncTask then runs onCancelled instead
			// of onPostExecute and no result toast appears.
			loadingDialog = LoadingDialog.show(context, "", context.getString(R.string.reorder_loading), true);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					ReorderTask.this.cancel(true);
				}
			});
			loadingDialog.show();
		}

		protected Map<String, String> doInBackground(Integer... params) {
			Map<String, String> msgMap = null;
			// Saved in a field because onPostExecute needs the same index to update the bean.
			position = params[0];
			LogUtil.debug(TAG, "续订数据：" + orders.get(position).getProductId());
			try {
				String info = (new HttpActions2(context)).subscribeProduct(context, orders.get(position).getProductId(), "", "0");
				msgMap = (new ResponseParser()).parseSubscribeMap(info);
			} catch (ApiException e) {
				// Builds the same code/msg keys a parsed reply has, so onPostExecute handles
				// failures and replies the same way.
				msgMap = new HashMap<String, String>();
				msgMap.put("code", "" + e.getCode());
				msgMap.put("msg", e.getMessage());
			}
			return msgMap;
		}


		protected void onPostExecute(Map<String, String> msgMap) {
			super.onPostExecute(msgMap);
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			String result = "";
			// Code 0 means success. The new subId is stored because UnorderTask later sends
			// getSubId() for this order.
			if (Integer.parseInt(msgMap.get("code")) == 0) {
				result = context.getString(R.string.order_xudingchenggong);
				orders.get(position).setUnsubscribed(STATE_SUBSCRIBED);
				orders.get(position).setSubId(msgMap.get("subId"));
				OrderListAdapter.this.notifyDataSetChanged();
			} else {
				// The failure text ends with the numeric code, for example ":-1" after the failure
				// label.
				result = context.getString(R.string.order_xudingshibai) + ":"
						+ msgMap.get("code");
			}
			new MessageToast(context).show(result, 0);
		}

		@Override
		protected void onCancelled() {

			// Closes the dialog when the task is cancelled, since onPostExecute will not run to do
			// it.
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			super.onCancelled();
		}
	}

	public class UnorderTask extends AsyncTask<Integer, Integer, Map<String, String>> {

		LoadingDialog loadingDialog;
		int position;

		@Override
		protected Map<String, String> doInBackground(Integer... params) {
			Map<String, String> msgMap = null;
			position = params[0];
			LogUtil.debug(TAG, "退订数据：" + orders.get(position).toString());
			try {
				// Needs both the subscription id and the product id; the subId may have come from
				// an earlier ReorderTask on this row.
				String info = (new HttpActions2(context)).unSubscribeProduct(context, orders.get(position).getSubId(), orders.get(position).getProductId());
				msgMap = (new ResponseParser()).parseCodeMap(info);
			} catch (ApiException e) {
				msgMap = new HashMap<String, String>();
				msgMap.put("code", "" + e.getCode());
				msgMap.put("msg", e.getMessage());
			}
			return msgMap;
		}

		@Override
		protected void onPreExecute() {
			loadingDialog = LoadingDialog.show(context, "", context.getString(R.string.unorder_loading), true);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					UnorderTask.this.cancel(true);
				}
			});
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Map<String, String> msgMap) {
			super.onPostExecute(msgMap);
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			LogUtil.debug(TAG, "unOrder result = " + msgMap.get("code") + " : "
					+ msgMap.get("msg"));
			String result = "";
			// On success the row is redrawn as unsubscribed, landing in the disabled or reorder
			// branch of getView depending on whether pend has passed.
			if (Integer.parseInt(msgMap.get("code")) == 0) {
				result = context.getString(R.string.unsubscirbe_result_success);
				orders.get(position).setUnsubscribed(STATE_UNSUBSCRIBED);
				OrderListAdapter.this.notifyDataSetChanged();
			} else {
				result = context.getString(R.string.unsubscirbe_result_failure)
						+ msgMap.get("code");
			}
			new MessageToast(context).show(result, 0);
		}

		@Override
		protected void onCancelled() {
			// Same dialog cleanup as ReorderTask, for the cancel path.
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			super.onCancelled();
		}

	}

}
