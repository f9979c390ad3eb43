package com.zalvafen.video.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.DensityUtils;

import java.util.List;

/**
 * Text-only grid: each cell is the item's title on one line. The host handles the clicks.
 */
public class PlainTextAdapter extends BaseListAdapter {

	private static final int CELL_HEIGHT_DP = 36;
	private static final int TEXT_SIZE_SP = 14;

	private Context context;
	private List<RecommendData> items;

	public PlainTextAdapter(Context context, List<RecommendData> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					DensityUtils.dip2px(CELL_HEIGHT_DP)));
			cell.setGravity(Gravity.CENTER);
			cell.setSingleLine(true);
			cell.setEllipsize(TextUtils.TruncateAt.END);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
		}
		cell.setText(items.get(position).getTitle());
		return cell;
	}
}
