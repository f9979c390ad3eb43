/*
 * Lists an album's tracks and colours light blue any track whose title matches the track selected
 * in the shared player's playlist. A tap starts MediaPlayerActivity with a new Playlist built from
 * the album and positioned at the tapped track. The track list and album come from the constructor
 * and are read again at tap time.
 */
package com.zalvafen.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.AudioVoiceListActivity;
import com.zalvafen.video.MediaBaseApplication;
import com.zalvafen.video.MediaPlayerActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.media.bean.Album;
import com.zalvafen.video.media.bean.Playlist;
import com.zalvafen.video.media.bean.Track;
import com.zalvafen.video.utils.TimeUtils;

import java.util.List;

public class AudioTrackAdapter extends BaseListAdapter {
	Context context;
	List<Track> tracks;
	private LayoutInflater inflater;
	private Album album;

	public AudioTrackAdapter(Context context, List<Track> tracks, Album album) {
		this.context = context;
		this.tracks = tracks;
		inflater = LayoutInflater.from(context);
		this.album = album;
	}

	@Override
	public int getCount() {
		return tracks.size();
	}

	@Override
	public Object getItem(int position) {
		return tracks.get(position);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AudioTrackViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.push_video_item, null);
			holder = new AudioTrackViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.push_video_item_title);
			holder.desc = (TextView) convertView
					.findViewById(R.id.push_video_item_desc);
			holder.time = (TextView) convertView
					.findViewById(R.id.push_video_item_time);
			convertView.setTag(holder);
		} else {
			holder = (AudioTrackViewHolder) convertView.getTag();
		}
		Track track = tracks.get(position);
		try {
			// Titles are matched case-insensitively, so tracks that share a title are all
			// highlighted. Any exception on the way, such as no selected track, falls back to
			// black, as the no-playlist case does.
			if (MediaBaseApplication.initIjkPlayer().getController()
					.getPlaylist() != null
					&& track.getTitle()
							.equalsIgnoreCase(
									MediaBaseApplication
											.initIjkPlayer().getController()
											.getPlaylist().getSelectedTrack()
											.getTrack().getTitle())) {
				holder.title.setTextColor(context.getResources().getColor(
						R.color.lightblue_xtysx));
			} else {
				holder.title.setTextColor(context.getResources().getColor(
						R.color.black));
			}
		} catch (Exception e) {
			holder.title.setTextColor(context.getResources()
					.getColor(R.color.black));
		}
		holder.title.setText(track.getTitle());
		// This runs outside the try block, so created_at must be non-null and at least ten
		// characters long, or getView throws.
		holder.desc.setText(context.getResources().getString(R.string.audio_created_date)
				+ track.getCreated_at().substring(0, 10));
		holder.time.setText(context.getResources().getString(R.string.audio_time_length)
				+ TimeUtils.formatDuration(track.getDuration()));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				 intent.setClass(context, MediaPlayerActivity.class);
				 Playlist playlist = new Playlist();
				 // The album's track list is set to this adapter's tracks before the playlist
				 // takes the album's tracks, so select(position) indexes the same order the list
				 // shows.
				 album.setTracks(tracks);
				 playlist.addTracks(album);
				 playlist.select(position);
				 intent.putExtra("playlist",playlist);
				 context.startActivity(intent);

				// The transition override comes right after startActivity, which Android requires.
				// It runs only when the context is an AudioVoiceListActivity; any other context
				// gets the default animation.
				if (context instanceof AudioVoiceListActivity) {
					((AudioVoiceListActivity) context).overridePendingTransition(
							R.anim.slide_up, R.anim.my_alpha_action);
				}
			}
		});
		return convertView;
	}

	class AudioTrackViewHolder {
		public TextView title;
		public TextView desc;
		public TextView time;
	}

	/**
	 * Ids are plain positions.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

}
