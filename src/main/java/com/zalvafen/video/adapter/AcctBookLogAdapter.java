/*
 * Shows billing log entries, one row per bean, each with its streaming number, formatted time and
 * amount followed by the 元 suffix. getView inflates the row layout only when no recycled view is
 * given, and caches the three text views in a LogViewHolder stored as the view's tag.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.AcctBookLogBean;
import com.zalvafen.video.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机账单记录adapter
 */
public class AcctBookLogAdapter extends BaseAdapter{
	private List<AcctBookLogBean> logs = new ArrayList<AcctBookLogBean>();
	private Context context;
	public AcctBookLogAdapter(Context context, List<AcctBookLogBean> logs) {
		this.context = context;
		this.logs = logs;
	}
	@Override
	public int getCount() {
		return logs.size();
	}

	@Override
	public Object getItem(int position) {
		return logs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		AcctBookLogBean	log = logs.get(position);

		LogViewHolder holder = null;
		// A recycled row already carries its holder in the tag, so the layout is inflated and
		// searched only once per row view.
		if (view == null) {
				holder = new LogViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.record_listview_single_item, null);
				holder.pidText = (TextView)view.findViewById(R.id.tv_charge_pid);
				holder.timeText = (TextView)view.findViewById(R.id.tv_charge_time);
				holder.valueText = (TextView)view.findViewById(R.id.tv_charge_value);
				view.setTag(holder);
			} else {
				holder = (LogViewHolder) view.getTag();
			}
		// A null entry returns the row without rebinding, so the row keeps whatever text its view
		// last showed.
		if (log != null) {
			holder.pidText.setText(log.getStreamingNo());
			// If TimeUtils.formatTime throws, the trace is printed and the amount is still set.
			try {
				holder.timeText.setText(TimeUtils.formatTime(log.getTimestamp()));
			} catch (Exception e) {
				e.printStackTrace();
			} 
			holder.valueText.setText(log.getMoney()+"元");
		}
		return view;
	}

	static class LogViewHolder {
		TextView pidText;
		TextView timeText;
		TextView valueText;
	}
}
