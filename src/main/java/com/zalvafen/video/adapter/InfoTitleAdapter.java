/*
 * Renders a list of InfoTitle entries as text tabs and highlights one of them as selected. The
 * selected index lives in the adapter: setSelectedPosition stores it and asks the list to redraw.
 * getView compares each position against it to pick white text on the highlight background, or
 * grey text on a transparent one.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.InfoTitle;

import java.util.List;

public class InfoTitleAdapter extends BaseAdapter {
	private Context context;
	private List<InfoTitle> titles;
	/**
	 * Starts at 0, so the first title is drawn as selected until setSelectedPosition is called.
	 */
	private int selectedPosition;

	public InfoTitleAdapter(Context context, List<InfoTitle> titles) {
		this.titles = titles;
		this.context = context;
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.size();
	}

	@Override
	public Object getItem(int position) {
		return (titles == null ? null : titles.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TitleViewHolder holder = null;
		final InfoTitle title = titles.get(position);
		if (view == null) {
			holder = new TitleViewHolder();
			view = LayoutInflater.from(this.context).inflate(
					R.layout.info_home_title_item, null);
			holder.titleView = (TextView) view
					.findViewById(R.id.info_home_title);
			view.setTag(holder);
		} else {
			holder = (TitleViewHolder) view.getTag();
		}
		// Both branches set the text color and the background, so a recycled row never keeps
		// another row's selected look.
		if (selectedPosition == position) {
			holder.titleView.setTextColor(Color.WHITE);
			holder.titleView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.info_home_title_bg));
		} else {
			holder.titleView.setTextColor(0xff666666);
			holder.titleView.setBackgroundColor(0x00000000);
		}
		holder.titleView.setText(title.getTitle());
		return view;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	class TitleViewHolder {
		TextView titleView;
	}
}
