/*
 * Feeds a list of program videos to a list widget: count and items come straight from that list,
 * which must be non-null. Each row is the grid item layout, inflated once and reused when the
 * widget passes back a recycled view.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.ProgramEntity;

import java.util.List;

public class ProgramVideoAdapter extends BaseAdapter {
	private Context context;
	private List<ProgramEntity.ProgramVideoBean.ProgramVideo> programs;

	public ProgramVideoAdapter(List<ProgramEntity.ProgramVideoBean.ProgramVideo> programs, Context context) {
		this.programs = programs;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Throws if the list was null; an empty list gives no rows.
		return programs.size();
	}

	@Override
	public Object getItem(int position) {
		return programs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null root, the layout_* attributes on the item's root are not applied against
			// the parent.
			convertView = inflater.inflate(R.layout.livelist_gv_item, null);
		}
		ImageView iv = (ImageView) convertView
				.findViewById(R.id.im_livelist_gv_item);

		return convertView;
	}

}
