/*
 * Builds a view with one big player and a strip of small titled players, one per VideoPlayer.
 * setCellSize and setVideos must be called before createView, because inflating sizes the small
 * cells from cellWidth and adding them walks the video list. The slot whose player has audio
 * enabled becomes selectedSlot, and its frames move onto the big surface once the player reports
 * ready. Clicking another small cell moves sound and the big surface to that slot. A single tap on
 * the big view slides the strip out of or into sight, and a double tap is passed to the
 * BigSmallTapCallback.
 */
package com.zalvafen.video.multivideo.layout;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.multivideo.DebugLog;
import com.zalvafen.video.multivideo.VideoPlayer;
import com.zalvafen.video.multivideo.widget.PlayerLayoutWithTitle;
import com.zalvafen.video.multivideo.widget.VideoPlayerFrameLayout;
import com.zalvafen.video.multivideo.widget.VideoPlayerSlot;
import com.zalvafen.video.multivideo.widget.VideoSurfaceView;
import com.zalvafen.video.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiVideoBigSmallLayout {

	private String tag = MultiVideoBigSmallLayout.class.getSimpleName();
	private Context context;
	private List<VideoPlayer> videos;

	View rootView;
	VideoPlayerFrameLayout bigPlayer;
	LinearLayout smallViewBg, animLayout;
	TextView statusText;
	LinearLayout smallContainer;

	/**
	 * These are defaults, overwritten in inflateLayout from cellWidth.
	 */
	int smallWidth = 320;
	int smallHeight = 200;

	List<VideoPlayerSlot> smallSlots = new ArrayList<VideoPlayerSlot>();
	/**
	 * This is the slot shown in the big view and heard. It stays null until an audio-enabled
	 * player is added or a small cell is clicked.
	 */
	VideoPlayerSlot selectedSlot;

	/**
	 * Starts true because the strip is laid out visible.
	 */
	private boolean panelShown = true;

	int cellWidth;
	int cellHeight;

	VideoPlayerFrameLayout selectedPlayer;

	private BigSmallTapCallback tapListener;

	public MultiVideoBigSmallLayout(Context context) {
		this.context = context;
		gestureDetector = new GestureDetector(context, this.gestureListener);
	}

	public void setCellSize(int w, int h) {
		this.cellWidth = w;
		this.cellHeight = h;
	}

	public View createView() {
		inflateLayout();
		addSmallViews();
		return rootView;
	}

	void inflateLayout() {
		rootView = View.inflate(context,
				R.layout.multi_video_layout_1_big_n_small, null);
		bigPlayer = (VideoPlayerFrameLayout) rootView
				.findViewById(R.id.bigplayer);
		smallViewBg = (LinearLayout) rootView.findViewById(R.id.small_view_bg);
		animLayout = (LinearLayout) rootView.findViewById(R.id.layout_for_anim);
		statusText = (TextView) rootView.findViewById(R.id.small_list_status);
		smallContainer = (LinearLayout) rootView
				.findViewById(R.id.container_small);

		bigPlayer.getSurfaceView().getHolder()
				.addCallback(surfaceCallback);
		bigPlayer.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on the big view goes to the detector and is consumed, so that single
				// and double taps are recognised there.
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});

		// Small views are a quarter of the width, in 16:9
		smallWidth = Math.round(cellWidth / (float) 4);
		// For a cellWidth of 1280 this gives 320 by 180. Note that smallWidth * 9 is integer math
		// done before the float division.
		smallHeight = Math.round(smallWidth * 9 / (float) 16);
	}

	void addSmallViews() {
		int w = smallWidth;
		int h = smallHeight;
		DebugLog.d(tag, "--small video view--w:" + w + ",h:" + h);
		// Cells are added to the strip in list order.
		for (int i = 0; i < videos.size(); i++) {
			addSmallView(w, h, videos.get(i));
		}
	}

	private void addSmallView(int w, int h, final VideoPlayer video) {
		VideoPlayerFrameLayout slotLayout = new PlayerLayoutWithTitle(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);

		slotLayout.setLayoutParams(lp);
		slotLayout.setSelectedBackground(false);
		((PlayerLayoutWithTitle) slotLayout).setVideoTitle(video.getVideo()._name);

		// Media-overlay Z order draws the small surfaces above a regular SurfaceView such as the
		// big player's.
		slotLayout.getSurfaceView().setZOrderMediaOverlay(true);
		slotLayout.getSurfaceView().setSurfacesizeScaleMode(2);
		slotLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPlayer((VideoPlayerFrameLayout) v);
			}
		});

		smallContainer.addView(slotLayout);

		// With several videos, each gets its own slot bound to its small cell. Only the
		// audio-enabled one later takes over the big surface.
		if (this.videos.size() > 1) {
			final VideoPlayerSlot slot = new VideoPlayerSlot();
			slot.setLayout(slotLayout);
			slot.setPlayer(video);
			smallSlots.add(slot);

			if (video.isAudioEnabled()) {
				selectedSlot = slot;
				// The highlight, unmute and move to the big surface are deferred until this player
				// signals ready.
				video.setCallback(new VideoPlayer.OnReadyCallback() {
							@Override
							public void onReady() {
								slot.getLayout().setSelectedBackground(true);
								slot.setMuted(false);
								slot.attachSurface(bigPlayer.getSurfaceView());
							}
						});
			}
		} else {
			// A single video plays directly in the big view; the small list is hidden
			VideoPlayerSlot slot = new VideoPlayerSlot();
			slot.setSurfaceView(bigPlayer.getSurfaceView());
			slot.setPlayer(video);
			smallSlots.add(slot);

			animLayout.setVisibility(View.GONE);
			smallContainer.setVisibility(View.GONE);
		}

	}

	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			LogUtil.debug(tag, "bigViewCallback:surfaceCreated 1");
			// Without a selected slot or a created media player there is nothing to attach, so the
			// callback returns early.
			if (selectedSlot == null
					|| selectedSlot.getPlayer().getMediaPlayer() == null) {
				return;
			}

			selectedSlot.setPlaying(true);
			// Re-registers the ready callback so the selected player is attached to this new big
			// surface when the callback fires.
			selectedSlot.getPlayer().setCallback(
					new VideoPlayer.OnReadyCallback() {
						@Override
						public void onReady() {
							LogUtil.debug(tag, "bigViewCallback:surfaceCreated 2");
							selectedSlot.getLayout().setSelectedBackground(true);
							selectedSlot.setMuted(false);
							selectedSlot.attachSurface(bigPlayer
									.getSurfaceView());

						}
					});
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Losing the big surface releases only the selected slot's player. Other slots are
			// left as they are.
			if (selectedSlot != null) {
				selectedSlot.releasePlayer();
			}
		}
	};

	private void selectPlayer(VideoPlayerFrameLayout slotLayout) {

		VideoSurfaceView surfaceView = slotLayout
				.getSurfaceView();

		// Clicking the already selected cell does nothing. Otherwise the old slot loses its
		// highlight, audio and sound, and is paused before a new one is chosen.
		if (selectedSlot != null) {
			if (!selectedSlot.getLayout().equals(slotLayout)) {
				selectedSlot.getLayout().setSelectedBackground(false);
				selectedSlot.getPlayer().setAudioEnabled(false);
				selectedSlot.setMuted(true);
				selectedSlot.pausePlayer();
			} else {
				return;
			}
		}

		// The new slot is found by matching the clicked cell's surface. If several matched, the
		// last one would win.
		for (VideoPlayerSlot slot : smallSlots) {
			if (slot.isOwnedBy(surfaceView)) {
				selectedSlot = slot;
			}
		}

		// The chosen slot gets the highlight and audio, and its output moves onto the big surface.
		if (selectedSlot != null) {
			selectedSlot.getLayout().setSelectedBackground(true);
			selectedSlot.getPlayer().setAudioEnabled(true);
			selectedSlot.setMuted(false);
			selectedSlot.attachSurface(bigPlayer.getSurfaceView());
		}
	}

	GestureDetector gestureDetector;
	GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Each single tap flips the strip. The first tap hides it and the second shows it
			// again.
			if (panelShown) {
				hideSmallList();
			} else {
				showSmallList();
			}
			panelShown = !panelShown;
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (tapListener != null) {
				tapListener.onBigSmallDoubleTap();
			}
			return true;
		}
	};

	private void hideSmallList() {
		// Slides the strip down by the container's height over 200 ms, moving it out of sight, and
		// switches the status text to the show hint.
		ObjectAnimator anim = ObjectAnimator.ofFloat(animLayout,
				"translationY",
				new float[] { 0f, smallContainer.getHeight() });
		anim.setDuration(200);
		anim.start();
		statusText.setText(R.string.multi_video_click_show);
	}

	private void showSmallList() {
		
		// This is the reverse of hideSmallList: the strip slides from the container's height back
		// to 0.
		ObjectAnimator anim = ObjectAnimator.ofFloat(animLayout,
				"translationY",
				new float[] { smallContainer.getHeight(), 0f });
		anim.setDuration(200);
		anim.start();
		statusText.setText(R.string.multi_video_click_hide);
	}

	/**
	 * The list is stored as given and must be set before createView.
	 */
	public void setVideos(List<VideoPlayer> videos) {
		this.videos = videos;
	}

	public void setTapListener(BigSmallTapCallback callback) {
		this.tapListener = callback;
	}

	/**
	 * Lets the host react to a double tap on the big view.
	 */
	public interface BigSmallTapCallback {
		void onBigSmallDoubleTap();
	}
}
