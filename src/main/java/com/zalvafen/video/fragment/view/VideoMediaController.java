package com.zalvafen.video.fragment.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.utils.TimeUtils;

/**
 * The control bar of the in-list video player: play/pause, a seek bar that also shows the buffer,
 * the played and total time, and a page button that enlarges the player (in the list) or goes back
 * (at full screen). Every user action goes to the MediaControlListener.
 */
public class VideoMediaController extends FrameLayout {

	public enum PlayState {
		PLAY, PAUSE
	}

	public enum SeekAction {
		START, STOP
	}

	/** SHRINK is the player inside a list row, EXPAND the full-screen player. */
	public enum PageType {
		EXPAND, SHRINK
	}

	public interface MediaControlListener {
		/** Any touch on the bar, so the player keeps the bar shown. */
		void onControllerTouched();

		void onPlayPauseClick();

		/** The page button: enlarge from the list, or back from full screen. */
		void onBackClick();

		/** The seek bar was grabbed (START) or let go (STOP) at percent 0..100. */
		void onSeek(SeekAction seekAction, int percent);
	}

	private ImageView playButton;
	private ImageView pageButton;
	private SeekBar seekBar;
	private TextView timeText;
	private MediaControlListener listener;

	public VideoMediaController(Context context) {
		super(context);
		initViews(context);
	}

	public VideoMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.video_media_controller, this, true);
		playButton = (ImageView) findViewById(R.id.media_controller_play);
		pageButton = (ImageView) findViewById(R.id.media_controller_page);
		seekBar = (SeekBar) findViewById(R.id.media_controller_seek);
		timeText = (TextView) findViewById(R.id.media_controller_time);
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPlayPauseClick();
				}
			}
		});
		pageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBackClick();
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				if (listener != null) {
					listener.onSeek(SeekAction.START, bar.getProgress());
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				if (listener != null) {
					listener.onSeek(SeekAction.STOP, bar.getProgress());
				}
			}
		});
	}

	public void setMediaControl(MediaControlListener listener) {
		this.listener = listener;
	}

	public void setPageType(PageType pageType) {
		pageButton.setImageResource(pageType == PageType.EXPAND ? android.R.drawable.ic_menu_revert
				: android.R.drawable.ic_menu_zoom);
	}

	public void setPlayState(PlayState playState) {
		playButton.setImageResource(playState == PlayState.PLAY ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);
	}

	/** Played and total time, both in milliseconds. */
	public void setPlayProgressTxt(int currentMillis, int totalMillis) {
		timeText.setText(TimeUtils.formatDuration(currentMillis / 1000) + "/"
				+ TimeUtils.formatDuration(totalMillis / 1000));
	}

	/** Played and buffered share of the video, each 0..100. */
	public void setProgressBar(int percent, int bufferPercent) {
		seekBar.setProgress(percent);
		seekBar.setSecondaryProgress(bufferPercent);
	}

	/** The video ended: the bar shows it played to the end and offers to play again. */
	public void setCompleted(int durationMillis) {
		seekBar.setProgress(seekBar.getMax());
		setPlayProgressTxt(durationMillis, durationMillis);
		setPlayState(PlayState.PAUSE);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
			listener.onControllerTouched();
		}
		return super.onInterceptTouchEvent(ev);
	}
}
