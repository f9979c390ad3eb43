package com.zalvafen.video.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.MediaBaseApplication;
import com.zalvafen.video.MediaPlayerActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.media.PlayerControl;
import com.zalvafen.video.media.bean.PlaylistEntry;
import com.zalvafen.view.MyImageView;

/**
 * The audio bar at the bottom of the audio screens: the playing track's cover and title, with
 * play/pause and next. Tapping the bar opens the full player on the current playlist.
 */
public class AudioBottomFrament extends Fragment implements View.OnClickListener {

	private MyImageView coverView;
	private TextView titleView;
	private ImageView playButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.audio_bottom_fragment, container, false);
		coverView = (MyImageView) rootView.findViewById(R.id.audio_bottom_cover);
		titleView = (TextView) rootView.findViewById(R.id.audio_bottom_title);
		playButton = (ImageView) rootView.findViewById(R.id.audio_bottom_play);
		playButton.setOnClickListener(this);
		rootView.findViewById(R.id.audio_bottom_next).setOnClickListener(this);
		rootView.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	private PlayerControl getController() {
		return MediaBaseApplication.initIjkPlayer().getController();
	}

	/** Shows the track the playlist has selected and the play state. */
	private void refresh() {
		PlayerControl controller = getController();
		if (controller == null || controller.getPlaylist() == null) {
			return;
		}
		PlaylistEntry entry = controller.getPlaylist().getSelectedTrack();
		if (entry != null && entry.getTrack() != null) {
			titleView.setText(entry.getTrack().getTitle());
			coverView.setImage(entry.getTrack().getCover_url_middle());
		}
		playButton.setImageResource(controller.isPlaying() ? R.drawable.player_pause_light
				: R.drawable.player_play_light);
	}

	@Override
	public void onClick(View v) {
		PlayerControl controller = getController();
		int id = v.getId();
		if (id == R.id.audio_bottom_play) {
			if (controller != null) {
				if (controller.isPlaying()) {
					controller.pause();
				} else {
					controller.play();
				}
			}
			refresh();
		} else if (id == R.id.audio_bottom_next) {
			if (controller != null) {
				controller.playNext();
			}
			refresh();
		} else {
			// Without a "playlist" extra the player shows what is playing now.
			startActivity(new Intent(getActivity(), MediaPlayerActivity.class));
		}
	}
}
