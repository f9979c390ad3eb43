package com.zalvafen.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.zalvafen.video.fragment.view.VideoMediaController;
import com.zalvafen.video.fragment.view.VideoSuperPlayer;
import com.zalvafen.video.utils.ActivityCleaner;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Full-screen, landscape playing of a hotspot list video: the shared player goes on with the
 * "url" from "position" (ms). Leaving hands the position reached back to the list as the result's
 * "position", so the list goes on from there.
 */
public class HotspotFullVideoActivity extends BaseActivity implements VideoSuperPlayer.PlayCallback {

	private VideoSuperPlayer player;
	private IMediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_hotspot_full_video);

		String url = getIntent().getStringExtra("url");
		int position = getIntent().getIntExtra("position", 0);
		player = (VideoSuperPlayer) findViewById(R.id.hotspot_full_player);
		player.setPageType(VideoMediaController.PageType.EXPAND);
		player.setVideoPlayCallback(this);
		mediaPlayer = ActivityCleaner.getMediaPlayer();
		if (mediaPlayer != null) {
			player.setmDuration(mediaPlayer.getDuration());
			player.playVideoOrPrepare(mediaPlayer, url, position, false);
		}
	}

	private int currentPosition() {
		return mediaPlayer != null ? (int) mediaPlayer.getCurrentPosition() : player.getCurrentPosition();
	}

	/** Returns the position reached to the list and closes. */
	private void finishWithPosition(int position) {
		Intent result = new Intent();
		result.putExtra("position", position);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onBackPressed() {
		finishWithPosition(currentPosition());
	}

	@Override
	public void onBackClick() {
		finishWithPosition(currentPosition());
	}

	@Override
	public void onCloseClick() {
		finishWithPosition(currentPosition());
	}

	@Override
	public void onPlayFinished() {
		// At the end the list closes its player too.
		finishWithPosition((int) player.getmDuration());
	}

	@Override
	protected void onDestroy() {
		player.onDestroy();
		super.onDestroy();
	}
}
