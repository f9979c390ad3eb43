/*
 * Lays out up to four players in a two-by-two grid of equal cells inside a RelativeLayout,
 * wrapping each cell in a VideoPlayerSlot. setCellSize and setVideos must be called before
 * createView. A tap makes the touched cell's slot the only audible, highlighted and titled one.
 * Before any tap, layoutSlots gives audio to the first player if none has it. All cells share one
 * GestureDetector, with the touched cell remembered in focusedLayout, and a double tap is also
 * passed on to the GridTapCallback.
 */
package com.zalvafen.video.multivideo.layout;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalvafen.video.R;
import com.zalvafen.video.multivideo.VideoPlayer;
import com.zalvafen.video.multivideo.widget.PlayerLayoutWithTitle;
import com.zalvafen.video.multivideo.widget.VideoPlayerFrameLayout;
import com.zalvafen.video.multivideo.widget.VideoPlayerSlot;
import com.zalvafen.video.multivideo.widget.VideoSurfaceView;

import java.util.ArrayList;
import java.util.List;

public class MultiVideoGridLayout {

	private String tag = MultiVideoGridLayout.class.getSimpleName();

	private Context context;

	private List<VideoPlayer> videos;

	List<VideoPlayerSlot> slots = new ArrayList<VideoPlayerSlot>();

	View rootView;
	RelativeLayout container;

	int cellWidth;
	int cellHeight;

	/**
	 * Holds the cell last touched. The touch listener sets it before feeding the detector, so the
	 * tap callbacks know which cell was hit.
	 */
	VideoPlayerFrameLayout focusedLayout;
	GestureDetector gestureDetector;
	GridTapCallback tapListener;

	public MultiVideoGridLayout(Context context) {
		this.context = context;

		gestureDetector = new GestureDetector(context, this.gestureListener);
	}

	void inflateLayout() {
		rootView = View.inflate(context,
				R.layout.multi_video_layout_equality, null);
		container = (RelativeLayout) rootView.findViewById(R.id.container_layout);
	}

	public View createView() {
		inflateLayout();
		this.layoutSlots();

		return rootView;
	}

	void layoutSlots() {
		// Each cell is half the area's width and height. For example, 1280 by 720 gives 640 by 360
		// cells.
		int w = cellWidth / 2;
		int h = cellHeight / 2;

		// With no videos, no cells are added and the container stays empty.
		if (videos == null || videos.size() < 1) {
			return;
		}
		boolean hasAudioEnabled = false;
		for (VideoPlayer vp : videos) {
			if (vp.isAudioEnabled()) {
				hasAudioEnabled = true;
				break;
			}
		}

		// Make sure exactly one player has audio when none was chosen
		if (!hasAudioEnabled) {
			videos.get(0).setAudioEnabled(true);
		}

		for (int i = 0; i < videos.size(); i++) {
			addSlot(w, h, i);
		}

	}

	void addSlot(int w, int h, int index) {

		VideoPlayer videoPlayer = videos.get(index);

		VideoPlayerFrameLayout slotLayout = new PlayerLayoutWithTitle(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);

		// Each of the first four players goes into its own quadrant
		if (index == 0) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		} else if (index == 1) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		} else if (index == 2) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		} else if (index == 3) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		}

		slotLayout.setLayoutParams(lp);
		slotLayout.getSurfaceView().setSurfacesizeScaleMode(2);
		// Only the audible cell starts highlighted and titled; the others get no title set.
		if (videoPlayer.isAudioEnabled()) {
			slotLayout.setSelectedBackground(true);
			((PlayerLayoutWithTitle) slotLayout).setVideoTitle(videoPlayer
					.getVideo()._name);
		} else {
			slotLayout.setSelectedBackground(false);
		}

		slotLayout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						focusedLayout = (VideoPlayerFrameLayout) v;
						gestureDetector.onTouchEvent(event);
						// Returning true keeps the rest of the touch sequence coming to this
						// listener, so the detector sees the up event and any second tap.
						return true;
					}
				});

		container.addView(slotLayout);

		VideoPlayerSlot slot = new VideoPlayerSlot();
		slot.setLayout(slotLayout);
		slot.setPlayer(videoPlayer);
		// The first slot is flagged both first and last. Each later slot is linked from the
		// current tail with setNext before being appended.
		if (slots.size() == 0) {
			slot.isFirst = true;
			slot.isLast = true;
			slots.add(slot);
		} else {
			this.slots.get(this.slots.size() - 1).setNext(slot);
			slots.add(slot);
		}
	}

	private void updateSelection(VideoPlayerFrameLayout layout) {
		if (layout == null) {
			return;
		}

		VideoSurfaceView surfaceView = layout
				.getSurfaceView();

		// All slots are updated in one pass. The one owning the tapped surface is highlighted,
		// given audio, unmuted and titled, while all others lose highlight, audio, sound and
		// title. For example, tapping the third of four cells leaves only that cell audible.
		for (VideoPlayerSlot slot : slots) {
			if (slot.isOwnedBy(surfaceView)) {
				slot.getLayout().setSelectedBackground(true);
				slot.getPlayer().setAudioEnabled(true);
				slot.setMuted(false);
				((PlayerLayoutWithTitle) slot.getLayout()).setVideoTitle(slot
						.getPlayer().getVideo()._name);
			} else {
				slot.getLayout().setSelectedBackground(false);
				slot.getPlayer().setAudioEnabled(false);
				slot.setMuted(true);
				((PlayerLayoutWithTitle) slot.getLayout()).setVideoTitle("");
			}
		}
	}

	GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			updateSelection(focusedLayout);
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// A double tap also selects the cell before the host is told.
			updateSelection(focusedLayout);
			if (tapListener != null) {
				tapListener.onGridDoubleTap();
			}
			return true;
		}
	};

	public void setCellSize(int w, int h) {
		this.cellWidth = w;
		this.cellHeight = h;
	}

	public void setVideos(List<VideoPlayer> videos) {
		this.videos = videos;
	}

	public void setTapListener(GridTapCallback callback) {
		this.tapListener = callback;
	}

	public interface GridTapCallback {
		void onGridDoubleTap();
	}

}
