/*
 * Shows album rows with a square cover, a title, a count line and a date line, and opens
 * AudioVoiceListActivity for the tapped album. All binding runs inside one try block. A failure at
 * any step is printed, and the rest of that row's binding is skipped. The click handler is
 * attached after the try block, so it is still set when binding fails.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.AudioVoiceListActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.media.bean.Album;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class AudioAlbumAdapter extends BaseListAdapter {
	private Context context;
	private List<Album> albums;

	public AudioAlbumAdapter(Context context, List<Album> albums) {
		this.context = context;
		this.albums = albums;

	}

	@Override
	public int getCount() {
		return albums.size();
	}

	/**
	 * Returns the boxed position rather than the Album, so callers must look the album up in their
	 * own list.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AudioAlbumViewHolder holder;
		final Album album = albums.get(position);
		if (convertView == null) {
			holder = new AudioAlbumViewHolder();
			convertView = View.inflate(context, R.layout.audio_listview_item,
					null);
			holder.cover = ((MyImageView) convertView
					.findViewById(R.id.iv_search_result_item_img));
			holder.title = ((TextView) convertView
					.findViewById(R.id.tv_search_result_item_title));
			holder.userCount = ((TextView) convertView
					.findViewById(R.id.tv_search_result_item_desc));
			holder.playCount = ((TextView) convertView.findViewById(R.id.tv_playcount));
			convertView.setTag(holder);
		} else {
			holder = (AudioAlbumViewHolder) convertView.getTag();
		}
		try {
			holder.title.setText(album.getTitle());
			//播放次数  如果播放次数为0 则显示章节数
			holder.userCount.setText(context.getResources().getString(R.string.audio_user_num) + ((album.getPlays_count() == 0) ? album.getTracks_count() : album.getPlays_count()));
			// The last update date wins over the creation date, and each keeps only its first ten
			// characters. A shorter string throws, and the catch below absorbs it before the cover
			// is sized. With both dates null, a recycled row keeps its earlier date text.
			if(album.getLast_uptrack_at()!= null){
				holder.playCount.setText(context.getResources().getString(R.string.audio_update_date) + album.getLast_uptrack_at().substring(0, 10));
			}else if(album.getCreated_at() != null){
				holder.playCount.setText(context.getResources().getString(R.string.audio_created_date) +  album.getCreated_at().substring(0, 10));
			}

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cover
					.getLayoutParams();
			// The cover is a square a quarter of the screen wide; for example, a 1080 px screen
			// gives 1080 * 2 / 8 = 270 by 270. The cast needs the cover to sit in a
			// RelativeLayout.
			int width = StateViewManager.getInstance().getScreenWidth() * 2 / 8;
			int height = width;
			params.width = width;
			params.height = height;
			holder.cover.setLayoutParams(params);
			// The middle-size cover is used unless its URL is null or empty, in which case the
			// small one is used.
			holder.cover
					.setImage(TextUtils.isEmpty(album.getCover_url_middle()) ? album
							.getCover_url_small() : album.getCover_url_middle());
		} catch (Exception e) {
			e.printStackTrace();
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,
						AudioVoiceListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("albumId", album.getId());
				// The title extra comes from getName, not from getTitle, which supplies the row
				// text.
				bundle.putString("title", album.getName());
				bundle.putString("description", album.getIntro());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class AudioAlbumViewHolder {
		public MyImageView cover;
		public TextView title;
		public TextView subtitle;
		public ImageView icon;
		public TextView userCount;
		public TextView playCount;
	}

}
