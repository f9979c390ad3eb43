/*
 * Renders bill rows from a layout, but every row gets the same fixed texts; the records list only
 * decides how many rows there are. The type given at construction decides whether the payment
 * method line shows.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.R;

import java.util.ArrayList;

public class BillAdapter extends BaseListAdapter {

	private ArrayList<Object> records;
	private LayoutInflater inflater;
	private int payType;

	public BillAdapter(Context context, int type, ArrayList<Object> records) {
		this.payType = type;
		this.records = records;
		inflater = LayoutInflater.from(context);
	}

	class BillViewHolder {
		TextView buyText;
		TextView action;
		TextView rechargeTime;
		TextView payBy;
		TextView rechargeNum;

	}

	@Override
	public int getCount() {
		// Both branches give records.size(), so an empty list gives 0 and a null list throws.
		return records.size() == 0 ? 0 : records.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bill_adapter_item, null);
			holder = new BillViewHolder();
			holder.buyText = (TextView) convertView
					.findViewById(R.id.tv_buy);
			holder.action = (TextView) convertView
					.findViewById(R.id.tv_action);
			holder.rechargeTime = (TextView) convertView
					.findViewById(R.id.tv_recharge_time);
			holder.payBy = (TextView) convertView
					.findViewById(R.id.tv_pay_by);
			holder.rechargeNum = (TextView) convertView
					.findViewById(R.id.tv_recharge_num);
			convertView.setTag(holder);
		} else {
			holder = (BillViewHolder) convertView.getTag();
		}
		holder.buyText.setText("购买了XXX");
		holder.action.setText("-500V豆");
		holder.rechargeTime.setText("2015-02-09 15:36");
		// Only type 0 shows the payment method. GONE for other types also frees its space, and the
		// VISIBLE branch brings it back on recycled rows.
		if (payType == 0) {
			holder.payBy.setText("支付宝");
			holder.payBy.setVisibility(View.VISIBLE);
		} else {
			holder.payBy.setVisibility(View.GONE);
		}

		holder.rechargeNum.setText("209991111811810");

		return convertView;
	}

}
