/*
 * Lists lottery results one per row, each with a masked phone number and a prize name taken from a
 * LotteryListDataList item. getView fills the row for a position straight from that item, and
 * maskMobile hides the middle of the number.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.LotteryListDataList;

import java.util.List;

/**
 * @description：抽奖号码列表数据适配器
 */
public class LotteryNumberAdapter extends BaseAdapter {

	/**
	 * 号码前缀长度
	 */
	public static final int PREFIX_LENGTH = 3;
	/**
	 * 号码后缀起始位置
	 */
	public static final int SUFFIX_START = 8;
	private List<LotteryListDataList> items;

	private LayoutInflater inflater;

	/**
	 * items must be non-null; getCount, getItem and getView read it directly.
	 */
	public LotteryNumberAdapter(List<LotteryListDataList> items, Context context) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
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
		View itemView = null;

		// convertView is ignored, so every call inflates and fills a new row.
		itemView = inflater
				.inflate(R.layout.live_interact_lottery_listview_item, null);
		TextView textViewNum = (TextView) itemView
				.findViewById(R.id.textviewNum);
		TextView textViewPrice = (TextView) itemView
				.findViewById(R.id.textviewprice);
		textViewNum.setText(maskMobile(items.get(position).getMobile()));
		textViewPrice.setText(items.get(position).getPrizeName());

		return itemView;
	}

	/**
	 * @description：号码脱敏
	 */
	private String maskMobile(String mobile) {
		// mobile must be non-null. For 11 characters it keeps the first 3 and the part from index
		// 8, with "XXXX" between: "13812345678" becomes "138XXXX678". Any other length gives null,
		// which TextView shows as empty text.
		if (mobile.length() == 11) {
			StringBuffer strMobile = new StringBuffer(mobile);
			StringBuffer strMask = new StringBuffer();
			String mobile_str1 = strMobile.substring(0, PREFIX_LENGTH);
			String mobile_str2 = strMobile.substring(SUFFIX_START);
			for (int i = 0; i < 4; i++) {
				strMask.append("X");
			}

			return mobile_str1 + strMask.toString() + mobile_str2;
		}

		return null;
	}

}
