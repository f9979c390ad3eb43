/*
 * Binds a list of Info items to grid cells, each inflated from one item layout and given a fixed
 * height. getView reuses recycled cells through the view holder stored as the view's tag. It sets
 * the title and description, a cover image, and a second image taken from the aspect value, hiding
 * either image when its value does not qualify. The list and the height come in through the
 * constructor and are read on every bind.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.Info;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class InfoGridAdapter extends BaseAdapter {
	
	private Context context;
	private List<Info> infos;
	/**
	 * Height in pixels applied to every cell through AbsListView.LayoutParams; the width is
	 * wrap-content.
	 */
	private int itemHeight;
	
	public InfoGridAdapter(List<Info> infos, Context context, int itemHeight) {
		this.infos = infos;
		this.context = context;
		this.itemHeight = itemHeight;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the grid requests no cells and getView is never reached
		// with a null list.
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
		InfoViewHolder holder = null;
		final Info info = infos.get(position);
		if (view == null) {
			holder = new InfoViewHolder();
			view = LayoutInflater.from(this.context).inflate(
					R.layout.info_gridview_item, null);
			holder.titleView = (TextView) view.findViewById(R.id.info_title);
			holder.descriptionView = (TextView) view
					.findViewById(R.id.info_content);
			holder.coverImage = (MyImageView) view.findViewById(R.id.info_img);
			holder.aspectImage = (MyImageView) view.findViewById(R.id.info_tag);
			view.setTag(holder);
		} else {
			holder = (InfoViewHolder) view.getTag();
		}
		holder.titleView.setText(info.getTitle());
		holder.descriptionView.setText(info.getDescription());
		// An empty cover hides the image, so a recycled row does not show the previous
		// item's cover.
		if (!TextUtils.isEmpty(info.getCover())) {
			holder.coverImage.setVisibility(View.VISIBLE);
			holder.coverImage.setImage(info.getCover());
		} else {
			holder.coverImage.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(info.getAspect())
				&& (info.getAspect().startsWith("http://")&&info.getAspect()
						.endsWith(".jpg") || info.getAspect()
						.endsWith(".jpeg") || info.getAspect().endsWith(".png"))) {
			holder.aspectImage.setVisibility(View.VISIBLE);
			holder.aspectImage.setImage(info.getAspect());
		} else {
			holder.aspectImage.setVisibility(View.INVISIBLE);
		}
		// Set on every bind, new or recycled, because inflating with a null parent leaves the root
		// without grid layout params.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, itemHeight);
		view.setLayoutParams(layoutParams);
		return view;
	}
	
	/**
	 * Maps type codes 1 to 4 to their icon drawables and returns null for any other code, such as
	 * 0 or 5.
	 */
	private Drawable getDrawableForType(int type)
	{
		switch (type)
		{
			case 1:
				return context.getResources().getDrawable(R.drawable.icon_law);
			case 2:
				return context.getResources().getDrawable(R.drawable.icon_life);
			case 3:
				return context.getResources().getDrawable(R.drawable.icon_livelihood);
			case 4:
				return context.getResources().getDrawable(R.drawable.icon_economy);
			default:
				return null;
		}
	}
	
	class InfoViewHolder {
		TextView titleView;
		TextView descriptionView;
		MyImageView coverImage;
		MyImageView aspectImage;
	}
}
