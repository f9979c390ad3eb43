/*
 * Pager adapter that shows RecommendData items as cards with an image, a title and a description,
 * reusing item views through a ViewHolder stored in each view's tag. With the infinite loop on,
 * getCount reports a very large count and getView wraps every position back into the list, so the
 * pager appears to cycle through the items.
 */
package com.zalvafen.video.fragment.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.RecyclingPagerAdapter;

import java.util.ArrayList;

public class NewVisionViewFlowFragmentAdapter extends RecyclingPagerAdapter {
	private Context context;
	/**
	 * Read on every call of getCount and getView rather than copied, so the adapter always works
	 * on the list the field currently holds.
	 */
	public ArrayList<RecommendData> dataList;
	/** 是否开启无穷循环 */
	private boolean infiniteLoop = false;

	public NewVisionViewFlowFragmentAdapter(Context cxt, ArrayList<RecommendData> list) {
		this.context = cxt;
		dataList = list;
	}

	public void setInfiniteLoop(boolean infiniteLoop) {
		this.infiniteLoop = infiniteLoop;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets the pager scroll almost without end. Positions map back to data
		// with a modulo, so an empty list reports its own size of zero instead.
		return infiniteLoop && !dataList.isEmpty() ? Integer.MAX_VALUE : dataList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder holder;
		// A new view is inflated only when the pager has none to reuse; otherwise the holder saved
		// in its tag is taken back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.new_vision_view_flow_item, null);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.fragment_nv_vf_lay);
			holder.image = (MyImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Example: with three items and position 7, index 7 % 3 = 1 is shown. Without the loop,
		// position is already below the size and maps to itself.
		final RecommendData data = dataList.get(position % dataList.size());
		if (data != null) {
			holder.image.setImage(data.getCover());
			holder.title.setText(data.getTitle());
			holder.detail.setText(data.getDescription());
			
			// The container carries the item's data as a Bundle in its tag, while the click itself
			// is handled by the item's dealWithClickType.
			Bundle b = CommonUtils.recommendToBundle(data);
			holder.container.setTag(b);

			holder.container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					data.dealWithClickType(context, null);
				}
			});
		}

		return convertView;
	}

	private class ViewHolder {

		private RelativeLayout container;
		private MyImageView image;
		private TextView title;
		private TextView detail;
	}
}
