/*
 * Lists the payment channels held in PayChannelConfig.payChannels as rows with a name and a check
 * box, and tracks one selected channel. Tapping a row's check box calls selectChannel, which
 * disables the previously tracked channel, enables the tapped one and redraws the list. getView
 * then sets each check box from that channel's enabled flag. Because the list is the config's own
 * object, the enabled flags changed here stay on those channel objects after the adapter is gone.
 */
package com.zalvafen.video.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.config.PayChannelConfig;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.util.List;

public class PayChannelAdapter extends RecommendBaseAdapter {

	/**
	 * Holds the same list object as PayChannelConfig.payChannels, not a copy, so any code reading
	 * that list sees the enabled flags set here.
	 */
	private List<PayChannelConfig.PayChannel> channels;
	private PayChannelConfig.PayChannel selectedChannel;

	public PayChannelAdapter() {
		channels = PayChannelConfig.payChannels;
	}

	/**
	 * Only the channel tracked in selectedChannel is disabled, so a channel enabled by other code
	 * stays enabled. Positions at or above the list size are ignored without a redraw.
	 */
	public void selectChannel(int position) {
		if (channels != null && (position < channels.size())) {
			if (selectedChannel != null) {
				selectedChannel.setEnabled(false);
			}
			selectedChannel = channels.get(position);
			selectedChannel.setEnabled(true);
			notifyDataSetChanged();
		}
	}

	public PayChannelConfig.PayChannel getSelectedChannel() {
		return selectedChannel;
	}

	@Override
	public int getCount() {
		return channels == null ? 0 : channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels == null ? null : channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ChannelHolder {
		TextView name;
		CheckBox checkBox;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PayChannelConfig.PayChannel channel = channels.get(position);
		ChannelHolder holder;
		if (convertView == null) {
			holder = new ChannelHolder();
			convertView = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(
					R.layout.listview_thirdpart_choice_item_layout, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_thirdpart_pay_name);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_thirdpart_pay_select);
			convertView.setTag(holder);
		} else {
			holder = (ChannelHolder) convertView.getTag();
		}
		// A name that StringUtils.isEmpty reports as empty is shown as an empty string.
		holder.name.setText(StringUtils.isEmpty(channel.getChannelName()) ? ""
				: channel.getChannelName());
		// A new listener is attached on every bind, so a recycled row reports its current position
		// rather than the position it was created for.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectChannel(position);
			}
		});
		// selectedChannel is set by selectChannel and again while binding an enabled row.
		// With several channels enabled, the last one bound wins.
		if (channel.isEnabled()) {
			selectedChannel = channel;
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		return convertView;
	}

}
