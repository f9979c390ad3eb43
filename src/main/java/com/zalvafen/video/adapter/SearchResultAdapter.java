/*
 * Binds search results, each an Info, to list rows showing a title, a description and an image.
 * Rows are inflated once from the search result layout and reused through a holder stored in the
 * view tag. The list passed to the constructor is held by reference and read on every call.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.Info;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

	private Context context;
	private List<Info> infos;

	public SearchResultAdapter(List<Info> infos, Context context) {
		this.infos = infos;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return (infos == null ? null : infos.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SearchViewHolder holder = null;
		final Info info = infos.get(position);
		if (view == null) {
			holder = new SearchViewHolder();
			view = LayoutInflater.from(this.context).inflate(
					R.layout.search_result_item, null);
			holder.titleView = (TextView) view
					.findViewById(R.id.tv_search_result_item_title);
			holder.descriptionView = (TextView) view
					.findViewById(R.id.tv_search_result_item_desc);
			holder.imageView = (MyImageView) view
					.findViewById(R.id.iv_search_result_item_img);
			view.setTag(holder);
		} else {
			holder = (SearchViewHolder) view.getTag();
		}
		holder.titleView.setText(info.getTitle());
		holder.descriptionView.setText(info.getDescription());
		// The image loader is called only for a non-empty image address; an empty one leaves the
		// image view as it is.
		if (!TextUtils.isEmpty( info.getHimgM6() ) ) {
			holder.imageView.setImage(info.getHimgM6());
		}
		return view;
	}

	class SearchViewHolder {
		TextView titleView;
		TextView descriptionView;
		MyImageView imageView;
	}
}
