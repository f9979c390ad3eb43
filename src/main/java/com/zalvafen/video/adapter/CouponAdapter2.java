/*
 * Binds coupon records to rows that show the value, name, usable scope and validity period, with
 * colors that mark whether each coupon is usable. The list can be swapped through setRecords, and
 * getView reuses each row's CouponViewHolder from the view tag.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.Record;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter2 extends RecommendBaseAdapter {

	private Context context;
	private List<Record> records;
	private LayoutInflater inflater;

	public CouponAdapter2(Context context, List<Record> records) {
		this.context=context;
		inflater = LayoutInflater.from(context);
		this.records = new ArrayList<Record>();
		this.records = records;
	}
	
	/**
	 * Replaces the backing list without notifying, so callers must call notifyDataSetChanged for
	 * the rows to update.
	 */
	public void setRecords(List<Record> records) {
		this.records = records;
	}
	
	public List<Record> getRecords() {
		return records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Record record = records.get(position);
		CouponViewHolder holder;
		if (convertView==null) {
			holder = new CouponViewHolder();
			convertView = inflater.inflate(R.layout.dhq_list_item, null);
			holder.feeView = (TextView) convertView.findViewById(R.id.tv_dhq_fee);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_dhq_type);
			holder.placeView = (TextView) convertView.findViewById(R.id.tv_dhq_use_place);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_dhq_use_time);
			holder.headLayout = (LinearLayout) convertView.findViewById(R.id.ll_coupons_head);
			holder.endLayout = (LinearLayout) convertView.findViewById(R.id.ll_coupons_end);
			convertView.setTag(holder);
		} else {
			holder = (CouponViewHolder) convertView.getTag();
		}
		
		if (record != null) {
			// The fee is stored as integer hundredths: "1250" shows as 12.5 and "500" as 5.0. A
			// non-numeric fee is logged and the value text is left unset.
			try {
				double fee = Integer.parseInt(record.getFee())/100.0;
				holder.feeView.setText(context.getString(R.string.dhq_value) + fee);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			holder.typeView.setText(record.getName());
			holder.timeView.setText(context.getString(R.string.dhq_use_time) + record.getStart()+"-"+record.getEnd());
			// Scope "1" maps to the live-mall label and "0" to unrestricted; any other value shows
			// the place prefix with nothing after it.
			String place = "";
			if (record.getScope().equals("1")) {
				place = "直播商城";
			} else if (record.getScope().equals("0")) {
				place = "无限制";
			}
			holder.placeView.setText(context.getString(R.string.dhq_use_place) + place);
			// Only status "1" counts as usable, with a red header and black text; every other
			// status gets the gray look. Both branches set the header and both colors, so a
			// recycled row never keeps the other state.
			if (record.getStatus().equals("1")) {//可用
				//改变 背景颜色、文字颜色
				holder.headLayout.setBackgroundResource(R.drawable.dhq_bg_red_left);
				holder.placeView.setTextColor(Color.BLACK);
				holder.timeView.setTextColor(Color.BLACK);
			} else {//过期
				//改变 背景颜色、文字颜色
				holder.headLayout.setBackgroundResource(R.drawable.dhq_bg_gray_left);
				holder.placeView.setTextColor(Color.GRAY);
				holder.timeView.setTextColor(Color.GRAY);
			}
		}
		return convertView;
	}

	class CouponViewHolder {
		TextView timeView;
		TextView feeView;
		TextView typeView;
		TextView placeView;
		LinearLayout headLayout;
		LinearLayout endLayout;
	}
}
