/*
 * Shows a list of episodes as rows with a title, an icon and a background styled by mode. In
 * select mode the row at the static selectedIndex is highlighted; in download mode the style
 * follows the download status that DownloadDao reports for the episode's content id. Any other
 * mode, such as MODE_RESERVED, leaves the style untouched. Tapping a row fills a Bundle with the
 * tapped episode, the parent ids and the whole list as VideoDetailItem entries, marks the position
 * selected, and hands the bundle to the StateRestoreListener. Because selectedIndex is static,
 * every instance shares one selection.
 */
package com.zalvafen.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.DownloadDao;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class VarietyAdapter extends BaseAdapter {

	/** 综艺 选集 */
	public static final int DEFAULT_INDEX = 7;

	/**
	 * Static, so a selection made in one instance shows as highlighted in every other instance.
	 */
	public static int selectedIndex;
	/**
	 * Passed through unchanged as "orderBy" in the click bundle.
	 */
	private boolean orderBy;

	/**
	 * On click the only effect of this flag is whether the list is redrawn afterwards.
	 */
	private boolean liveInteractive = false;
	private boolean episodeVisible = false;
	public static final int MODE_SELECT = 1;
	public static final int MODE_DOWNLOAD = 2;
	public static final int MODE_RESERVED = 3;
	private int mode = MODE_SELECT;
	/**
	 * Built in both constructors from the database helper that OpenHelperManager returns for the
	 * context; download mode queries it on every bind.
	 */
	private DownloadDao recordDao;

	/**
	 * The listener must be non-null before any row is tapped, since clicks call it
	 * unconditionally.
	 */
	public VarietyAdapter(List<VideoBeans> list, StateRestoreListener listener,
			Context context) {
		this.videos = list;
		this.context = context;
		clickCallback = listener;
		recordDao = new DownloadDao(OpenHelperManager.getHelper(this.context,
				DatabaseHelper.class));
	}

	public VarietyAdapter(List<VideoBeans> list, StateRestoreListener listener,
			Context context, boolean isLiveInteractive, Activity activity,
			boolean episodevisiable) {
		this.videos = list;
		this.context = context;
		this.liveInteractive = isLiveInteractive;
		this.episodeVisible = episodevisiable;
		this.activity = activity;
		clickCallback = listener;
		recordDao = new DownloadDao(OpenHelperManager.getHelper(this.context,
				DatabaseHelper.class));
	}

	private List<VideoBeans> videos;
	private Context context;
	private Activity activity;
	private StateRestoreListener clickCallback;
	private String siteFolderId;
	private String contentId;

	/**
	 * Sent in the click bundle as "parentSiteFolderId".
	 */
	public void setSiteFolderId(String siteFolderId) {
		this.siteFolderId = siteFolderId;
	}

	/**
	 * Sent in the click bundle as "parentContentid".
	 */
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	@Override
	public int getCount() {
		// The list must be non-null; no null check is made.
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * true:正序 false:倒序
	 * 
	 * @param orderBy
	 */
	public void setOrderBy(boolean orderBy) {
		this.orderBy = orderBy;
	}

	public void setSelectedIndex(int selectedIndex) {
		// Writes the static field, so the change reaches every instance.
		VarietyAdapter.selectedIndex = selectedIndex;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final VideoBeans videoBeansItem = videos.get(position);
		VarietyViewHolder holder = null;
		if (null == convertView) {
			holder = new VarietyViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.live_variety_item, null);
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.fragment_vd_list_item_img);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.fragment_vd_list_item_variety);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.fragment_vd_list_item_layout);
			convertView.setTag(holder);
		} else {
			holder = (VarietyViewHolder) convertView.getTag();

		}

		holder.titleView.setText(videoBeansItem.getTitle());

		// Style is applied on every bind because recycled rows keep the colours and drawables of
		// their previous position.
		applyItemStyle(holder, videoBeansItem, position);

		// A new listener on each bind captures this row's position and bean.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Bundle mBundle = new Bundle();
				LogUtil.debug("eee", "contentID = " + contentId + "videoBeansItem.getContentId() = " + videoBeansItem.getContentId());
				mBundle.putString("productId", videoBeansItem.getProductId());
				mBundle.putString("title", videoBeansItem.getTitle());
				String cover = videoBeansItem.getCover();
				// Falls back to the M7 image when the cover is empty.
				mBundle.putString(
						"cover",
						TextUtils.isEmpty(cover) ? videoBeansItem
								.getHimgM7() : cover);
				mBundle.putString("parentContentid", contentId);
				mBundle.putBoolean("refreshData", true);
				mBundle.putBoolean("from_live_interactive", true);
				mBundle.putBoolean("episodevisiable", true);
				mBundle.putString("parentSiteFolderId", siteFolderId);
				ArrayList<VideoDetailItem> episodes = new ArrayList<VideoDetailItem>();
				// One entry per video, each carrying the list size as its series count; for 12
				// videos, 12 entries each with count 12 and showNum set to the series id as text.
				for (int i = 0; i < videos.size(); ++i) {
					VideoBeans videoBeans = videos.get(i);
					VideoDetailItem episode = new VideoDetailItem();
					episode.setContentId(videoBeans.getContentId());
					episode.setSeriescount(videos.size());
					episode.setProductId(videoBeans.getProductId());
					episode.setTitle(videoBeans.getTitle());
					episode.setShowNum(videoBeans.getSeriesId() + "");
					episodes.add(episode);
				}

				mBundle.putBoolean("orderBy", orderBy);
				// The raw adapter position is sent, with no adjustment for orderBy.
				mBundle.putInt("indexid", position);
				mBundle.putParcelableArrayList("episodes", episodes);
				mBundle.putString("siteFolderId",
						videoBeansItem.getSitefolderid());
				// Selection is recorded before the callback runs, so the callback already sees the
				// new index.
				setSelectedIndex(position);
				// Both branches put the same values; only the non-live branch redraws to move the
				// highlight.
				if (liveInteractive) {
					mBundle.putInt("clickParam", 4);
					LogUtil.debug("", " videoBeansItem.getProductId() = " + contentId);
					mBundle.putString("contentId",
							videoBeansItem.getContentId());
					clickCallback.onRestoreState(mBundle);
				} else {
					mBundle.putInt("clickParam", 4);
					mBundle.putString("contentId",
							videoBeansItem.getContentId());
					clickCallback.onRestoreState(mBundle);
					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

	private void applyItemStyle(VarietyViewHolder holder, VideoBeans item,
			int position) {
		switch (mode) {
		case MODE_SELECT:
			// The highlighted row gets white text and the alternate icon and background.
			if (selectedIndex == position) {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
				holder.coverView.setImageResource(R.drawable.icon_gu_bg);
				holder.itemLayout.setBackgroundResource(R.drawable.bj1);
			} else {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
				holder.coverView.setImageResource(R.drawable.icon_gu);
				holder.itemLayout.setBackgroundResource(R.drawable.varietyj2);
			}
			break;

		case MODE_DOWNLOAD:
			// One DAO query per bound row.
			Download.DownloadStatus status = recordDao
					.getStatusByContentId(item.getContentId());
			switch (status) {
			// Finished downloads get black text on a gray background.
			case COMPLETED:
				holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
				holder.coverView.setImageResource(R.drawable.icon_gu_bg);
				holder.itemLayout.setBackgroundResource(R.drawable.btn_gray_new_up);
				break;
			// All five in-progress or failed states share the highlighted look used for the
			// selected row in select mode.
			case DOWNLOADING:
			case CONNECTING:
			case PAUSED:
			case PENDING:
			case ERROR:
				holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
				holder.coverView.setImageResource(R.drawable.icon_gu_bg);
				holder.itemLayout.setBackgroundResource(R.drawable.bj1);
				break;
			// Any other status gets the plain look of an unselected row.
			default:
				holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
				holder.coverView.setImageResource(R.drawable.icon_gu);
				holder.itemLayout.setBackgroundResource(R.drawable.varietyj2);
				break;
			}

			break;
		}
	}

	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	class VarietyViewHolder {
		ImageView coverView;
		TextView titleView;
		LinearLayout itemLayout ;
	}

}
