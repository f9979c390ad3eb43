/*
 * Feeds a Gallery with a looping carousel of RecommendData items. When items exist, it reports
 * Integer.MAX_VALUE positions and maps each one back onto the list with a modulo by the count
 * taken at construction. Cells and images are sized from the screen width once, when first
 * inflated.
 */
package com.zalvafen.video.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 *
 * KV轮播gallery视图的adapter
 *
 */
public class KvGalleryAdapter extends BaseListAdapter {

	private final String tag = KvGalleryAdapter.class.getSimpleName();
	private List<RecommendData> items;
	private Context context;

	/**
	 * Fixed at construction, so later changes to the list size are not seen by getCount or the
	 * modulo mapping.
	 */
	private int itemCount;

	public KvGalleryAdapter(Context context, List<RecommendData> items) {
		LogUtil.debug(tag, "KVImageAdapter new");
		this.items = items;
		this.context = context;
		this.itemCount = items == null ? 0 : items.size();
	}

	@Override
	public int getCount() {
		if (items != null && itemCount > 0) {
			// The huge count lets the gallery scroll on as if the items repeat without end.
			return Integer.MAX_VALUE;
		}else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (position >= itemCount) {
			// With 5 items, position 12 maps to 12 % 5 = 2.
			position = position % itemCount;
		}

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		if (position >= itemCount) {
			return position % itemCount;
		}

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GalleryHolder holder = null;
		if (convertView == null) {
			holder = new GalleryHolder();
			// The view is inflated without a parent, so its Gallery layout params are set
			// explicitly below.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.kv_gallery_item, null);
			holder.image = (MyImageView) convertView.findViewById(R.id.kv_img);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.kv_tv_title);
			holder.descView = (TextView) convertView
					.findViewById(R.id.kv_tv_describe);
			// Sizes scale from a 480 baseline. For example, a screen width of 1080 gives a 742 by
			// 900 cell and a 630 by 832 image.
			convertView.setLayoutParams(new Gallery.LayoutParams(
					StateViewManager.getInstance().getScreenWidth() * 330 / 480,
					StateViewManager.getInstance().getScreenWidth() * 400 / 480));
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image
					.getLayoutParams();
			layoutParams.width = StateViewManager.getInstance().getScreenWidth()
					* 280 / 480;
			layoutParams.height = StateViewManager.getInstance().getScreenWidth()
					* 370 / 480;
			holder.image.setLayoutParams(layoutParams);

			convertView.setTag(holder);
		} else {
			holder = (GalleryHolder) convertView.getTag();
		}
		if (position >= itemCount) {
			position = position % itemCount;
		}

		// A null entry returns the cell unchanged, so a recycled cell keeps its previous content.
		if (items.get(position) == null) {
			return convertView;
		}

		// 拼接数据到页面上

		holder.image.setImage(items.get(position).getCover());
		holder.titleView.setText(items.get(position).getTitle());
		holder.descView.setText(items.get(position).getDescription());

		return convertView;
	}

	public class GalleryHolder {
		MyImageView image;
		TextView titleView;
		TextView descView;
	}
}
