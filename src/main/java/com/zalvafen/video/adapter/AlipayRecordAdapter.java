/*
 * Shows a list of withholding payment records, one row per bean, by binding a date, an amount and
 * a result into a recycled row layout. The list given to the constructor or to setRecords is kept
 * by reference and read on every getCount, getItem and getView call. A null list counts as zero
 * rows. getView reuses a row's holder from the view tag, reformats the stored creation timestamp,
 * turns the fee into a decimal amount, and picks success or failure text from the result code.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.AlipayWithholdBean;
import com.zalvafen.video.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlipayRecordAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AlipayWithholdBean> records;
	/**
	 * Parses creation times stored as full date-times, and displayDateFormat then prints only the
	 * year, month and day, both in the default locale.
	 */
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat displayDateFormat;

	public List<AlipayWithholdBean> getRecords() {
		return records;
	}

	public void setRecords(List<AlipayWithholdBean> records) {
		this.records = records;
	}

	public AlipayRecordAdapter(List<AlipayWithholdBean> vinfos, Context context) {
		inflater = LayoutInflater.from(context);
		this.records = vinfos;
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			displayDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	}

	@Override
	public int getCount() {
		if (records == null)
			return 0;
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		if (records == null)
			return null;
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlipayRecordViewHolder viewHolder = null;
		final AlipayWithholdBean record = records.get(position);
		if (convertView == null) {
			viewHolder = new AlipayRecordViewHolder();
			convertView = inflater.inflate(R.layout.alipay_recordeslist_item,
					null);
			viewHolder.warningView = (TextView) convertView
					.findViewById(R.id.tv_alipay_recode_waring);
			viewHolder.dateView = (TextView) convertView
					.findViewById(R.id.tv_alipay_recodeitem_date);
			viewHolder.moneyView = (TextView) convertView
					.findViewById(R.id.tv_alipay_recodeitem_money);
			viewHolder.stateView = (TextView) convertView
					.findViewById(R.id.tv_alipay_recodeitem_state);
			// Storing the holder as the row's tag lets a recycled convertView skip the four
			// findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AlipayRecordViewHolder) convertView.getTag();
		}
		if (record != null) {
			if(!StringUtils.isEmpty(record.getCreateTime())){
				try {
					Date date = dateFormat.parse(record.getCreateTime());
					String displayDateStr = displayDateFormat.format(date);
					viewHolder.dateView.setText(displayDateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			String price = record.getTotalFee();
			if(!StringUtils.isEmpty(price)){
				// The fee is divided by 100, so "1250" shows as 12.5 and "100" as 1.0, and a value
				// Double cannot parse throws NumberFormatException out of getView.
				double money = Double.parseDouble(price)*1.0 / 100;
				viewHolder.moneyView.setText(money+"");
			}else{
				viewHolder.moneyView.setText("未知");
			}
			// The comparison is case-insensitive against the literal, so a null result code takes
			// the failure branch.
			if("ORDER_SUCCESS_PAY_SUCCESS".equalsIgnoreCase(record.getResultCode())){
				viewHolder.stateView.setText("成功");
				viewHolder.warningView.setVisibility(View.GONE);
			}else{
				viewHolder.stateView.setText("失败");
				// The warning text is shown only when a failed record has a non-empty error
				// description.
				if(!StringUtils.isEmpty(record.getDetailErrorDesc())){
					viewHolder.warningView.setText(record.getDetailErrorDesc());
					viewHolder.warningView.setVisibility(View.VISIBLE);
				}
			}
		}

		return convertView;
	}

	class AlipayRecordViewHolder {
		TextView warningView;
		TextView dateView;
		TextView moneyView;
		TextView stateView;
	}



}
