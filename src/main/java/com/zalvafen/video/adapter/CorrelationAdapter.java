/*
 * Binds a list of video beans to a three-column grid of cells, each with a cover and a title, and
 * sizes each cover from the current screen width so that three fit across a row. getView reuses
 * cells through a ViewHolder kept in the view's tag, fills the title and cover, and resizes the
 * cover with applyItemSize. It also installs a click listener that packs the video's identifiers
 * and the current clickParam into a Bundle, then hands the Bundle to the video's own
 * dealWithClickType.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class CorrelationAdapter extends BaseListAdapter {
	private List<VideoEntity.VidoeInfo.VideoBean> videos;
	private LayoutInflater inflater;
	private StateRestoreListener callback;
	/**
	 * Copied into each click Bundle under "clickParam". It is read when the click happens, so a
	 * later setClickParam also affects clicks on cells already on screen.
	 */
	private int clickParam;

	public void setClickParam(int clickParam) {
		this.clickParam = clickParam;
	}

	/** Pager position of the tab that holds this grid. */
	private int position;

	public void setPosition(int position) {
		this.position = position;
	}

	private Context context;
	private static final int BASE_COVER_WIDTH = 137;
	private static final int BASE_COVER_HEIGHT = 180;
	private static final int HORIZONTAL_PADDING_DP = 6;
	private static final int COLUMN_COUNT = 3;
	private static final int SPACING_LEFT = 8;
	private static final int SPACING_RIGHT = 8;
	private static final int DEFAULT_CLICK_PARAM = 0;

	public CorrelationAdapter(List<VideoEntity.VidoeInfo.VideoBean> videos, Context context, StateRestoreListener callback) {
		this.videos = videos;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// When ListUtils reports the list as empty, this returns zero, so the list view requests
		// no cells.
		return (ListUtils.isEmpty(videos) ? 0 : videos.size());
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final VideoEntity.VidoeInfo.VideoBean video = videos.get(position);

		// A cell is inflated only when there is no recycled view to reuse; otherwise the holder
		// stored in the tag supplies the same child views without another findViewById.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.from(context).inflate(R.layout.vd_correlation_view_item, null);
			holder.coverView = (MyImageView) convertView.findViewById(R.id.vd_recommend_fragment_item);
			holder.titleView = (TextView) convertView.findViewById(R.id.vd_recommend_item_title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleView.setText(video.getTitle());
		holder.coverView.setUseAnima(false);
		// The grid image prefers imgM8 and falls back to cover when imgM8 is null or empty.
		holder.coverView.setImage(TextUtils.isEmpty(video.getImgM8()) ? video.getCover() : video.getImgM8());// 改变封面地址
		applyItemSize(holder.coverView);
		// The listener is replaced on every bind so that a recycled cell opens the video now at
		// this position, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("contentId", video.getContentId());
				// The same content id fills both contentId and parentContentid; the site folder id
				// below likewise fills both folder keys.
				bundle.putString("parentContentid", video.getContentId());
				bundle.putString("productId", video.getProductId());
				bundle.putString("auth_action", "play_video");
				bundle.putString("title", video.getTitle());
				bundle.putString("cid", video.getCategoryId());
				bundle.putInt("contentType", video.getContentType());
				bundle.putInt("clickParam", clickParam);
				// A missing recommendation id is stored as an empty string rather than null.
				bundle.putString("recommendid", TextUtils.isEmpty(video.getRecommendid()) ? "" : video.getRecommendid());
				bundle.putString("siteFolderId", video.getSitefolderid());
				bundle.putString("parentSiteFolderId", video.getSitefolderid());
				// The Bundle's cover falls back in order: cover, then himgM8, then himgM7. This
				// order differs from the one used for the grid image.
				String cover = video.getCover();
				if (TextUtils.isEmpty(cover)) {
					cover = TextUtils.isEmpty(video.getHimgM8()) ? video.getHimgM7() : video.getHimgM8();
				}
				bundle.putString("cover", cover);
				// Resets the shared static currentPosition in VideoEpisodeAdapter2 to 0 before the
				// video handles the click.
				VideoEpisodeAdapter2.currentPosition = 0;
				video.dealWithClickType(context, bundle);
			}

		});
		return convertView;
	}

	/**
	 * The width is the screen width minus twice the HORIZONTAL_PADDING_DP padding and a further
	 * 16dp, split across COLUMN_COUNT columns; the height keeps the 137:180 cover ratio. For
	 * example, with a 1080px screen and dip2px giving 12 and 32: (1080 - 24 - 32) / 3 = 341, and
	 * the height is 341 * 180 / 137 = 448, all in integer division.
	 */
	public void applyItemSize(View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		int desWidth = DensityUtils.dip2px(context, 16.0F);
		int defWidth = DensityUtils.dip2px(context, CorrelationAdapter.HORIZONTAL_PADDING_DP) * 2;
		int screenWidth = StateViewManager.getInstance().getScreenWidth();
		layoutParams.width = (screenWidth - defWidth - desWidth) / CorrelationAdapter.COLUMN_COUNT;
		layoutParams.height = layoutParams.width * CorrelationAdapter.BASE_COVER_HEIGHT / CorrelationAdapter.BASE_COVER_WIDTH;
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Cached child views of one cell, stored as that cell's tag.
	 */
	class ViewHolder {
		TextView titleView;
		MyImageView coverView;
	}
}
