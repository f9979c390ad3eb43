/*
 * Drives the player's bottom control bar as a PopupWindow: play/pause, seek bar, time labels,
 * definition label, episode and next buttons, and tappable plot-point markers. The constructor
 * binds views, configures them for the play mode and lays out markers, and showPopup refreshes the
 * bar and registers this object as the player's position, buffer, definition and play-state
 * listener. Player callbacks post to a handler whose message 0 runs onTick to move the bar and
 * labels. When playInfo.isModeThree() holds, the bar spans a schedule and seeks rewrite the URL's
 * playseek parameter, then reload after a debounce; other modes seek the player directly.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.MediaPlayer2.BufferListener;
import com.zalvafen.mediaplayer.MediaPlayer2.DefinitionListener;
import com.zalvafen.mediaplayer.MediaPlayer2.PlayStateListener;
import com.zalvafen.mediaplayer.MediaPlayer2.PlayerState;
import com.zalvafen.mediaplayer.MediaPlayer2.PositionListener;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.PopupWindowInteractionBean;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.stats.StatsReporter;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyFrameLayout;
import com.zalvafen.view.SkbSeekBar;

import java.util.ArrayList;
import java.util.List;

public class BottomControlPopup extends PopupWindow implements View.OnClickListener,
		PlayStateListener, PositionListener, BufferListener,
		DefinitionListener {

	public static final String LOG_TAG = "com.zalvafen.mediaplayer.e.d";

	private final int modeZero = 0;
	private final int modeOne = 1;
	private final int modeTwo = 2;
	private final int modeThree = 3;
	private final int modeFour = 4;

	private Context context;
	private LayoutInflater inflater;

	private TextView episodeTitleView;
	private TextView bitRateView;
	private TextView playedTimeView, totalTimeView;
	private ImageView playPauseButton;
	private ImageView fullscreenButton;
	private ImageView nextPlayButton;
	private View nextPlayContainer;
	private MyFrameLayout seekBarContainer;
	private SkbSeekBar seekBar;
	private LinearLayout pointContainer;
	private LinearLayout liveContainer;
	private LinearLayout timerContainer;

	/**
	 * Left inset in dp of the seek track; addPointMarkers adds it to every marker offset and
	 * SeekBarTouchListener adds the same 18 dp to the thumb position, so markers, hit ranges and
	 * thumb share one origin.
	 */
	public static final int POINT_OFFSET_DP = 18;

	/**
	 * Bar max used when the play mode string is "3"; setupControls also copies it into
	 * maxProgress.
	 */
	private static final int PROGRESS_MAX_IN_VERTICAL_MODE = 100;
	private static final int PROGRESS_MAX = 60;

	/**
	 * Shared playback state singleton holding the mode flags, URLs, schedule times, time shift and
	 * seek offsets that this popup both reads and writes.
	 */
	private PlayData playInfo = PlayData.getInstance();
	private float ratio = 0.28f;
	private int position;
	private int duration;
	private int popupWidth;
	private PlayerController eventDispatcher = PlayerController.getInstance();
	private MediaPlayer2 player;

	/**
	 * Also used as the popup height in dp by showPopup, so the 100-step max of play mode "3" makes
	 * the bar taller than the default 60.
	 */
	private int maxProgress = PROGRESS_MAX;

	/**
	 * Last position in ms stored by onPositionChanged; onTick reads it as the current playback
	 * point.
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Dispatcher on the thread that created the popup: 0 runs onTick, 1 forwards event 20 to the
	 * controller, 2 disables the next button, 3 and 4 reload the player. seekTo schedules message
	 * 4 and removes any pending one first, so at most one message 4 waits at a time.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				onTick();
				break;
			case 1:
				eventDispatcher.notifyEvent(20, null);
				break;
			case 2:
				nextPlayContainer.setEnabled(false);
				break;
			case 3:
			case 4:
				// A reload happens only in PREPARED state and stamps lastHandleTime for seekTo's
				// debounce; in any other state it is retried as message 4 every 500 ms until the
				// player is prepared, and a null player drops it.
				if (null != player) {
					if (player.getState() == PlayerState.PREPARED) {
						player.reload();
						lastHandleTime = System.currentTimeMillis();
					} else {
						// 未知状态导致不能跳转,放入队列等待状态改变时去改变跳转
						handler.removeMessages(4);
						handler.sendEmptyMessageDelayed(4, 500);
					}
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Views are bound before setupControls and initSizes use them; only the position listener is
	 * registered here, the others wait for showPopup.
	 */
	public BottomControlPopup(Context context) {
		super(context);
		this.context = context;
		player = PlayerFactory.getPlayer(context);
		inflater = LayoutInflater.from(context);
		final View contentView = inflater.inflate(
				R.layout.popupwin_bottom_live, null);
		bindViews(contentView);
		setupControls();
		initSizes();
		setContentView(contentView);
		player.setPositionListener((PositionListener) this);
	}

	private void initSizes() {
		// Track width is 65% of the full-screen width less 36 dp of insets, e.g. 1920 px at
		// density 3 gives 1248 − 108 = 1140 px; addPointMarkers needs this width, so it runs
		// afterwards.
		popupWidth = (int) (PlayerSettings.fullScreenWidth * 0.65);
		seekBarWidth = popupWidth - DensityUtils.dip2px(36);
		addPointMarkers(playInfo.getPlotAspects());
	}

	/**
	 * currentProgress is the committed mode-three bar progress, lastPositionMs the position seen
	 * on the previous tick, used to spot a backward jump, and seekTimeMs the offset in ms from
	 * schedule start, where 0 and 1 carry the special meanings noted in refreshProgress.
	 */
	private int currentProgress;
	private float lastPositionMs;
	private boolean pending;
	private float seekTimeMs;

	/**
	 * Recomputes progress and labels from the player or playInfo and returns the progress it
	 * computed; it returns 0 when the player is neither prepared nor seeking, when the needed data
	 * is missing, or after a caught exception.
	 */
	public int refreshProgress() {
		int pos = 0;

		try {
			if (null != player
					&& (player.getState() == PlayerState.PREPARED || player
							.getState() == PlayerState.SEEKING)) {
				if (!playInfo.isModeThree()) {
					int currentPosition = player.getCurrentPosition();
					int duration = player.getDuration();
					// Mode two shows the schedule's start and end times and puts the seek label at
					// schedule start plus played seconds; the progress is only returned here, not
					// set on the bar.
					if (playInfo.isModeTwo()) {
						LiveScheduleInfo info = playInfo.getCurrentInfo();
						if (info != null) {
							liveContainer.removeAllViews();
							String start = info.getStartTime().split(" ")[1];
							String end = info.getEndTime().split(" ")[1];
							playedTimeView.setText(CommonUtils
									.extractHostPort(start));
							totalTimeView.setText(CommonUtils
									.extractHostPort(end));
							this.duration = duration;
							// Whole seconds are divided before scaling, e.g. max 60, position
							// 30500 ms and duration 120000 ms give 60 × 30 / 120 = 15.
							pos = seekBar.getMax()
									* (currentPosition / 1000)
									/ (duration / 1000);
							setSeekTextLocation(TimeUtils.secondsToClock((long) TimeUtils
									.toSeconds(playInfo.getScheduleStartTime())
									+ currentPosition / 1000));
						}
					} else {
						// A zero position or duration leaves the bar and labels unchanged and
						// returns 0.
						if (currentPosition != 0 && duration != 0) {
							this.duration = duration;
							pos = seekBar.getMax() * (currentPosition / 1000)
									/ (duration / 1000);
							seekBar.setProgress(pos);
							String durationStr = TimeUtils
									.formatSeconds(duration / 1000);
							totalTimeView.setText(durationStr);

							String current = TimeUtils
									.formatSeconds(currentPosition / 1000);
							playedTimeView.setText(current);
							seekBar.setTotalSeconds(duration / 1000);
						}
					}
				} else {
					// Mode three: atLiveEdge is reloaded from playInfo's auto-play flag and the
					// back-to-live button is shown whenever that flag is off.
					setupLiveButton();
					atLiveEdge = playInfo.isAutoPlay();
					if (!atLiveEdge) {
						backLiveButton.setVisibility(View.VISIBLE);
					}
					int currentMillSeconds = playInfo.getElapsedSeconds();
					LogUtil.debug(LOG_TAG, "live currentMillSeconds-->"
							+ currentMillSeconds);
					LogUtil.debug(LOG_TAG, "live position-->"
							+ currentMillSeconds);
					// This assigns the field, since the local duration exists only in the other
					// branch; onTick later reads it as the schedule length in seconds.
					duration = playInfo.getScheduleDuration();
					LogUtil.debug(LOG_TAG, "live duration-->" + duration);
					// Live-edge progress is elapsed over schedule length, e.g. 1800 of 3600 with
					// max 100 gives 50; livePosition is the ceiling ProgressChangeListener clamps
					// drags to.
					pos = toProgress(currentMillSeconds, duration);
					LogUtil.debug(LOG_TAG, "live pos-->" + pos);
					livePosition = pos;
					if (atLiveEdge) {
						currentProgress = livePosition;
					} else {
						seekTimeMs = playInfo.getSeekOffsetMs();
						// A seek offset of 1 is the marker written after a restart from 0
						// below; 0 means the time-shift point is unknown, so playback restarts
						// from the schedule start.
						if (seekTimeMs == 1) {
							position = 0;
						}
						if (seekTimeMs == 0f) {
							seekTo(0);
							currentProgress = 0;
							lastPositionMs = 0;
							seekTimeMs = 1;
							playInfo.setSeekOffsetMs(1f);
						} else {

							// Progress of the time-shift point: seconds from schedule start over
							// the schedule length, e.g. start 72000, time shift 72900, length 3600
							// and max 100 give 25.
							currentProgress = toProgress(
									playInfo.getTimeShift()
											- TimeUtils
													.toSeconds(playInfo
															.getScheduleStartTime()),
									duration);

						}
					}
					seekBar.setProgress(currentProgress);

					long time = TimeUtils.toSeconds(playInfo
							.getScheduleStartTime());

					// With no time shift the label shows schedule start plus getGapSeconds;
					// otherwise the time shift itself, which holds an absolute second.
					if (playInfo.getTimeShift() == 0) {
						setSeekTextLocation(TimeUtils.secondsToClock(time
								+ playInfo.getGapSeconds()));
					} else {
						setSeekTextLocation(TimeUtils.secondsToClock(playInfo
								.getTimeShift()));
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pos;
	}

	/**
	 * Scales current/duration to the bar max, so both arguments must share a unit, e.g. 900 and
	 * 3600 with max 60 give 15; a zero duration makes the float ratio infinite or NaN, which the
	 * int cast turns into an extreme int or 0.
	 */
	private int toProgress(long current, long duration) {
		float percent = current
				/ Float.parseFloat("" + duration);
		return (int) (seekBar.getMax() * percent);
	}

	/**
	 * Shows the bar only while the player is prepared, seeking or idle, the duration is known
	 * unless the complete flag is set or the player is idle, this activity is the top task and it
	 * is not finishing; each failed check returns silently and exceptions are caught.
	 */
	public void showPopup(int x, int y) {
		try {
			if ((null == player
					|| (player.getState() != PlayerState.PREPARED && player.getState() != PlayerState.SEEKING))
					&& player.getState() != PlayerState.IDLE) {
				return;
			}
			if (playInfo.isModeThree()) {
				updateLiveTimes();
			}
			// Runs before the duration check below because it is one of the places that fills the
			// duration field.
			refreshProgress();
			if (!playInfo.isCompleteFlag() && duration <= 0
					&& player.getState() != PlayerState.IDLE) {
				return;
			}

			ActivityManager am = (ActivityManager) ((Activity) context)
					.getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) yields the top task only; when its top activity is another
			// component the bar is not shown over it.
			List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
			if (rti != null && rti.size() > 0
					&& !rti.get(0).topActivity
							.equals(((Activity) context).getComponentName())) {
				return;
			}
			if (((Activity) context).isFinishing()) {
				return;
			}

			// Width fills the screen and height is maxProgress in dp, e.g. 60 dp at density 3 is
			// 180 px, placed at fullScreenHeight − 180 so the bar sits on the bottom edge.
			x = DensityUtils.dip2px(x);
			y = DensityUtils.dip2px(y);

			setWidth(LayoutParams.MATCH_PARENT);
			int xOff = DensityUtils.dip2px(maxProgress);
			setHeight(xOff);

			setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.bottom_shadow));
			// showAtLocation runs only when the content view has no parent, so calling again on a
			// visible bar just updates it and re-registers listeners.
			if (getContentView().getParent() == null)
				showAtLocation(((Activity) context).getWindow()
						.getDecorView(), Gravity.TOP | Gravity.LEFT, x,
						PlayerSettings.fullScreenHeight - xOff);
			update();
			registerListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Buffer, definition and play-state callbacks begin only once this runs from showPopup, while
	 * the position listener is also set in the constructor.
	 */
	private void registerListeners() {
		player.setPositionListener((PositionListener) this);
		player.setBufferListener((BufferListener) this);
		player.setDefinitionListener((DefinitionListener) this);
		player.setPlayStateListener((PlayStateListener) this);
	}

	public void show() {
		showPopup(0, 0);

	}

	private Button backLiveButton;
	/**
	 * Bar progress of the live edge in mode three, set by refreshProgress and the back-to-live
	 * button.
	 */
	private int livePosition;
	private int seekBarWidth;
	private final int markerHeight = 4;
	/**
	 * Marker side and its hit margin are in dp and converted with dip2px at each use.
	 */
	private final int markerSize = 4;
	private final int controlHeight = 34;

	/**
	 * The whole body runs inside a try, so an exception leaves the fields after the failing line
	 * null.
	 */
	private void bindViews(View contentView) {

		try {
			setTouchable(true);
			contentView.setFocusableInTouchMode(true);
			// Dismissing the bar also closes any open plot-point title and arrow popups.
			setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					dismissInfoPopups();
				}
			});
			episodeTitleView = (TextView) contentView
					.findViewById(R.id.txt_video_episode);
			bitRateView = (TextView) contentView
					.findViewById(R.id.video_bit_rate);
			backLiveButton = (Button) contentView
					.findViewById(R.id.back_live);
			playedTimeView = (TextView) contentView
					.findViewById(R.id.played_time);
			totalTimeView = (TextView) contentView.findViewById(R.id.total_time);
			playPauseButton = (ImageView) contentView
					.findViewById(R.id.btn_play_pause);
			fullscreenButton = (ImageView) contentView
					.findViewById(R.id.btn_fullscreen2half);
			nextPlayButton = (ImageView) contentView
					.findViewById(R.id.btn_nextplay);
			nextPlayContainer = contentView
					.findViewById(R.id.btn_nextplay_container);
			seekBarContainer = (MyFrameLayout) contentView
					.findViewById(R.id.seekbar_container);
			seekBar = (SkbSeekBar) contentView.findViewById(R.id.video_seekbar);
			pointContainer = (LinearLayout) contentView
					.findViewById(R.id.view_point_container);
			liveContainer = (LinearLayout) contentView
					.findViewById(R.id.live_container);
			timerContainer = (LinearLayout) contentView
					.findViewById(R.id.timer_container);
			// On finger-up the first marker whose hit range contains x is clicked, which reaches
			// onPointClicked; indices match because addPointMarkers adds ranges and children in
			// the same order. Every event is consumed.
			pointContainer.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_UP) {
						for (int i = 0; i < pointRanges.size(); i++) {

							if (event.getX() > pointRanges.get(i).startX
									&& event.getX() < pointRanges.get(i).endX) {
								pointContainer.getChildAt(i).performClick();
								return true;
							}

						}
					}

					return true;
				}
			});
			// Every seek-area touch goes through SeekBarTouchListener, which picks the child that
			// receives the gesture.
			seekBarContainer.setOnTouchListener(new SeekBarTouchListener());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the x offset in px of a time in seconds moved earlier by preShow seconds, or -1 when
	 * it falls outside the bar, e.g. progress 30 at 19 px per unit gives 570.
	 */
	private int toPixelX(long timeSec, int duration, int preShow) {
		int pos = toProgress((timeSec - preShow) * 1000, duration);
		if (pos < 0 || pos > seekBar.getMax()) {
			return -1;
		}
		LogUtil.debug(LOG_TAG, "pos-->" + pos);
		float pixels = pixelsPerUnit();
		LogUtil.debug(LOG_TAG, "pixels-->" + pixels);
		return (int) (pos * pixels);
	}

	/**
	 * Track pixels per progress unit, e.g. 1140 px over max 60 gives 19.
	 */
	private float pixelsPerUnit() {
		float pixelsPerUnit = seekBarWidth
				/ Float.parseFloat("" + seekBar.getMax());
		return pixelsPerUnit;
	}

	/* 设置直播标签时间 */
	private void updateLiveTimes() {
		LiveScheduleInfo info = playInfo.getCurrentSchedule();
		liveContainer.removeAllViews();
		// Only the part after the first space of each schedule time is shown, after
		// extractHostPort; a time without a space makes split()[1] throw.
		String start = info.getStartTime().split(" ")[1];
		String end = info.getEndTime().split(" ")[1];

		playedTimeView.setText(CommonUtils.extractHostPort(start));
		totalTimeView.setText(CommonUtils.extractHostPort(end));

	}

	/**
	 * Compares seconds of the day, with currentTime one hour before now. True when open is before
	 * that point and close over 300 s after it, when close is after now and open over 300 s before
	 * now, or when open is after that point and close before now. E.g. now 36000, open 34200,
	 * close 37800: close is after now and open 1800 s before, so true.
	 */
	private boolean isLiveNow(LiveScheduleInfo info) {
		boolean flag = false;
		long currentMillSeconds = TimeUtils.toSeconds(TimeUtils.formatNow(
				"HH:mm:ss", 0));
		long currentTime = currentMillSeconds - 3600;
		long openTime = TimeUtils.toSeconds(info.getStartTime()
				.split(" ")[1]);
		long closeTime = TimeUtils.toSeconds(info.getEndTime().split(
				" ")[1]);
		long startfortime = openTime - currentTime;
		long endhortime = currentMillSeconds - closeTime;
		if ((startfortime < 0 && closeTime - currentTime > 300)
				|| (endhortime < 0 && currentMillSeconds - openTime > 300)) {
			flag = true;
		} else {
			if ((startfortime > 0 && endhortime > 0)) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * True while the mode-three bar sits at the live edge; seekTo mirrors it into playInfo's
	 * auto-play flag.
	 */
	private boolean atLiveEdge = true;

	/**
	 * The back-to-live button seeks to the current elapsed second, clears all time-shift state,
	 * and resets the stored seek offset to match the edge progress.
	 */
	private void setupLiveButton() {
		backLiveButton.setClickable(true);
		backLiveButton.setFocusable(true);
		backLiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// seekTo runs with the old atLiveEdge and writes it into auto-play, and may store
				// a time shift; the assignments and resets that follow put the edge state back.
				// Since pos equals elapsed seconds, seekTo hides this button.
				seekTo(playInfo.getElapsedSeconds());
				atLiveEdge = true;
				playInfo.setAutoPlay(true);
				updateLiveTimes();
				int currentMillSeconds = playInfo.getElapsedSeconds();
				LogUtil.debug(LOG_TAG, "live currentMillSeconds-->"
						+ currentMillSeconds);
				LogUtil.debug(LOG_TAG, "live position-->"
						+ currentMillSeconds);
				duration = playInfo.getScheduleDuration();
				LogUtil.debug(LOG_TAG, "live duration-->" + duration);
				int pos = toProgress(currentMillSeconds, duration);
				LogUtil.debug(LOG_TAG, "live pos-->" + pos);
				livePosition = pos;
				currentProgress = livePosition;
				// seekTargetMs holds seconds here, the same unit ProgressChangeListener uses for
				// it in mode three.
				seekTargetMs = playInfo.getElapsedSeconds();
				seekBar.setProgress(currentProgress);
				
				String setSeekText = TimeUtils.secondsToClock((long) TimeUtils.toSeconds(playInfo
						.getScheduleStartTime()) + playInfo
						.getElapsedSeconds());

				setSeekTextLocation(setSeekText);
				playInfo.setSeekSecond(0);
				playInfo.setTimeShift(0);
				// Offset in ms from the bar position, e.g. progress 50 of 100 over a 3600 s
				// schedule gives 1800000.
				seekTimeMs = (float) seekBar.getProgress() / seekBar.getMax()
						* playInfo.getScheduleDuration() * 1000;
				playInfo.setSeekOffsetMs(seekTimeMs);

			}
		});
	}

	/**
	 * definitionCode is the stored preference digit, definitionKey the current definition name
	 * from playInfo, and definitionLabel the shown text that switchDefinition compares against to
	 * decide whether to switch.
	 */
	private String definitionCode, definitionKey = new String();
	private String definitionLabel = new String();

	/**
	 * Play mode "3" sets a 100-step bar, shows the timer views and hides next and title; "2" hides
	 * episode, live and timer views; any other mode shows episode controls only when playInfo has
	 * episodes. Returns early when fullscreenButton is null.
	 */
	private void setupControls() {
		if (fullscreenButton == null) {
			return;
		}

		updateDefinitionLabel();
		fullscreenButton.setOnClickListener(this);
		if (playInfo.getPlayMode().equals("3")) {
			playPauseButton.setEnabled(true);
			playPauseButton.setOnClickListener(this);
			totalTimeView.setVisibility(View.VISIBLE);
			playedTimeView.setVisibility(View.VISIBLE);
			nextPlayContainer.setEnabled(false);
			nextPlayContainer.setVisibility(View.GONE);
			seekBarContainer.setVisibility(View.VISIBLE);
			seekBar.setOnClickListener(null);
			// This max feeds toProgress, pixelsPerUnit and, through maxProgress, the popup height.
			seekBar.setMax(PROGRESS_MAX_IN_VERTICAL_MODE);
			seekBar.setOnSeekBarChangeListener(new ProgressChangeListener());
			episodeTitleView.setVisibility(View.GONE);
			liveContainer.setVisibility(View.GONE);
			timerContainer.setVisibility(View.VISIBLE);
			maxProgress = PROGRESS_MAX_IN_VERTICAL_MODE;
		} else {
			if (playInfo.getPlayMode().equals("2")) {
				playPauseButton.setOnClickListener(this);
				nextPlayContainer.setVisibility(View.GONE);
				seekBar.setOnClickListener(null);

				seekBar.setOnSeekBarChangeListener(new ProgressChangeListener());
				episodeTitleView.setVisibility(View.GONE);
				liveContainer.setVisibility(View.GONE);
				timerContainer.setVisibility(View.GONE);
				backLiveButton.setVisibility(View.GONE);
			} else {
				if (playPauseButton != null) {
					playPauseButton.setOnClickListener(this);
				}
				if (!playInfo.hasEpisodes()) {
					nextPlayContainer.setVisibility(View.GONE);
					episodeTitleView.setVisibility(View.GONE);
				} else {
					nextPlayContainer.setOnClickListener(this);
					episodeTitleView.setOnClickListener(this);
				}
				seekBar.setOnClickListener(null);
				seekBar.setOnSeekBarChangeListener(new ProgressChangeListener());
				liveContainer.setVisibility(View.GONE);
				timerContainer.setVisibility(View.GONE);
				backLiveButton.setVisibility(View.GONE);
			}
		}
		// Loop playback hides next, fullscreen and episode controls whatever the mode, and keeps
		// the bit-rate view's space by using INVISIBLE.
		if (playInfo.isLoopFlag()) {
			nextPlayContainer.setVisibility(View.GONE);
			fullscreenButton.setVisibility(View.GONE);
			episodeTitleView.setVisibility(View.GONE);
			bitRateView.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onPositionChanged(int position) {
		String str = TimeUtils.formatSeconds(position / 1000);
		this.position = position;
		if (!playInfo.isModeThree()) {
			if (!playInfo.isModeTwo()) {
				playedTimeView.setText(str);
			}
			handler.sendEmptyMessage(0);
		} else {

			LiveScheduleInfo info = playInfo.getCurrentSchedule();

			handler.sendEmptyMessage(0);
		}

	}

	@Override
	public void onDurationChanged(int duration) {

		// The player's duration is tracked only outside modes two and three; in mode three
		// refreshProgress and the drag listener set the field to the schedule length in seconds.
		if (!playInfo.isModeThree() && !playInfo.isModeTwo()) {
			String str = TimeUtils.formatSeconds(duration / 1000);
			this.duration = duration;
			totalTimeView.setText(str);
		}

	}

	@Override
	public void onPlayStateChanged() {
		updatePlayPauseIcon();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer2 mp, int percent) {
		// Secondary progress is the buffer percent times ten, e.g. 45 becomes 450; from Ice Cream
		// Sandwich on it is set in every mode unless looping, below that only outside play modes
		// "3" and "2".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (!playInfo.isLoopFlag()) {
				seekBar.setSecondaryProgress(percent * 10);
			}
		} else {
			if (!playInfo.getPlayMode().equals("3")
					&& !playInfo.getPlayMode().equals("2")) {
				if (!playInfo.isLoopFlag()) {
					seekBar.setSecondaryProgress(percent * 10);
				}
			}
		}
	}

	/**
	 * Moves bar and labels to the stored position and, in mode one without looping, syncs the
	 * interaction title popup with the playback second. Outside mode three progress is position
	 * over duration; in mode three without auto-play it rebuilds the time-shift point from seek
	 * offset plus played position and writes it back into playInfo.
	 */
	public void onTick() {
		int currentPosition = this.position;
		int dur = this.duration;
		if (playInfo.isModeOne() && !playInfo.isLoopFlag()) {
			// title需要在横屏时才展示。
			if (eventDispatcher.interactionBean != null
					&& eventDispatcher.interactionBean.getInfo() != null) {
				if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// Per interaction: a shown title whose end has passed is closed; inside its
					// window one title is shown unless another popup, the video container or the
					// guide is visible; outside its window a matching shown title is closed.
					for (PopupWindowInteractionBean.InteractionBeanInFo obj : eventDispatcher.interactionBean.getInfo()) {

						// 关闭title显示
						if ((this.position / 1000 >= obj.getEndTime())
								&& (eventDispatcher.titlePopWin.isShowing())
								&& (obj.getId() == eventDispatcher.titlePopWin
										.getInteraction().getId())) {
							eventDispatcher.titlePopWin.dismiss();
						}

						if ((obj.getStartTime() <= this.position / 1000)
								&& (this.position / 1000 < obj.getEndTime())) {

							// mUserCloseTime is the position in ms when the title was closed, so
							// once playback passes it the title stays hidden for the rest of its
							// window.
							if (obj.getmUserCloseTime() != null) {
								if ((Integer.valueOf(obj.getmUserCloseTime()) < this.position)) {
									continue;
								}
							}

							if (eventDispatcher.votePopWin.isShowing()
									|| eventDispatcher.pointLeftPopWin.isShowing()
									|| eventDispatcher.pointRightPopWin.isShowing()
									|| eventDispatcher.clarityPopWin.isShowing()
									|| eventDispatcher.hpPopWin.isShowing()
									|| VideoDetailNewActivity.videoContainer
									.getVisibility() != View.GONE
									|| VideoPlayerFragment.guideVisible) {
								eventDispatcher.titlePopWin.dismiss();

								continue;
							}
							// Nothing showing: the last shown title keeps priority if it was
							// user-closed and starts later than this one; otherwise this one is
							// shown with its close mark cleared.
							if (!eventDispatcher.titlePopWin.isShowing()) {

								if (eventDispatcher.titlePopWin.getInteraction() != null
										&& eventDispatcher.titlePopWin
										.getInteraction().getmUserCloseTime() != null
										&& eventDispatcher.titlePopWin
										.getInteraction().getStartTime() > obj
										.getStartTime()) {

									continue;
								} else {
									eventDispatcher.titlePopWin.dismiss();
									obj.setmUserCloseTime(null);
									eventDispatcher.titlePopWin.setInteraction(obj);
									eventDispatcher.titlePopWin.show();
									continue;
								}
							} else {
								// Something showing: the current title stays when it started
								// between this interaction's start and now; otherwise it is marked
								// closed at the current position and this one replaces it.
								if ((obj.getStartTime() <= eventDispatcher.titlePopWin
										.getInteraction().getStartTime())
										&& (eventDispatcher.titlePopWin
										.getInteraction().getStartTime() <= this.position / 1000)) {
									continue;
								} else {
									eventDispatcher.titlePopWin
											.getInteraction().setmUserCloseTime(
													String.valueOf(this.position));
									// 关闭原有title
									eventDispatcher.titlePopWin.dismiss();
									// 显示当前时间属于的title
									obj.setmUserCloseTime(null);
									eventDispatcher.titlePopWin.setInteraction(obj);
									eventDispatcher.titlePopWin.show();
									continue;
								}
							}
						} else if (eventDispatcher.titlePopWin.isShowing()
								&& (obj.getId() == eventDispatcher.titlePopWin
								.getInteraction().getId())) {
							// 关闭title显示
							eventDispatcher.titlePopWin.dismiss();
						}
						// Every branch inside the window ends in continue, so only interactions
						// outside their window reach this reset and a user close lasts only while
						// its window does.
						obj.setmUserCloseTime(null);

					}
				} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (eventDispatcher.titlePopWin.isShowing()) {
						// 竖屏时隐藏title
						eventDispatcher.titlePopWin.dismiss();
					}
				}
			}
		}

		LogUtil.info(LOG_TAG, "CurrentPosition = " + currentPosition
				+ "; Duration = " + dur + " buffer = ");
		if (dur > 0 && !playInfo.isModeThree()) {
			// The float ratio avoids integer truncation, e.g. max 60 at 45000 of 90000 ms gives
			// 30.
			int progress = (int) ((float) seekBar.getMax() * ((float) currentPosition / dur));
			seekBar.setProgress(progress);

			long currentPositionMs = (long) currentPosition / 1000;
			String str = TimeUtils.formatSeconds(currentPositionMs);


			long duractionMs = (long) eventDispatcher.getDurationSeconds();
			String duration = TimeUtils.formatSeconds(duractionMs);

			if (playInfo.isModeTwo()) {

				long startTime = TimeUtils.toSeconds(playInfo
						.getScheduleStartTime());
				long reTime = startTime + currentPositionMs;
				String setSeekText = TimeUtils.secondsToClock(reTime);

				setSeekTextLocation(setSeekText);

			} else {
				playedTimeView.setText(str);

				// When the formatted played time equals the controller's formatted duration, the
				// controller's hideAll runs.
				if (str.equals(duration)) {
					eventDispatcher.hideAll();
				}
			}

		} else if (playInfo.isModeThree() && !playInfo.isAutoPlay()) {
			// && binds tighter than ||, so this runs when the position is 0 with a negative
			// network type, or when the position went backwards since the last tick; the offset
			// and seek second are then rebuilt from the bar instead of the played position.
			if (currentPosition == 0
					&& NetworkUtil.getNetworkType() < 0
					|| lastPositionMs > currentPosition) {
				seekTimeMs = (float) seekBar.getProgress() / seekBar.getMax()
						* playInfo.getScheduleDuration() * 1000;
				playInfo.setSeekSecond((int) (TimeUtils.toSeconds(playInfo
						.getScheduleStartTime())
						+ seekTimeMs / 1000));
				playInfo.setSeekOffsetMs(seekTimeMs);

				lastPositionMs = 0;
				LogUtil.debug(LOG_TAG, "test>>mCurrentPosition Portra \u65ad\u7f51\u52a0\u8f7d >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

			} else {
				playInfo.setRetryFlag(true);

				LiveScheduleInfo currentInfo = playInfo
						.getCurrentSchedule();

				seekTimeMs = playInfo.getSeekOffsetMs();
				// An offset of 0 restarts from schedule start and writes marker 1 as in
				// refreshProgress, then rereads the position from the player.
				if (seekTimeMs == 0f) {
					seekTo(0);
					currentProgress = 0;
					lastPositionMs = 0;
					seekTimeMs = 1;
					playInfo.setSeekOffsetMs(1f);
					if (player != null) {
						currentPosition = player.getCurrentPosition();
					}
				}

				long startTime = TimeUtils.toSeconds(playInfo
						.getScheduleStartTime());

				// The time-shift point is schedule start plus offset plus played seconds, e.g.
				// 72000 + 600 + 30 = 72630; dur is the schedule length in seconds, hence × 1000,
				// so max 100 with (600000 + 30000) / 3600000 gives 17.
				float totalTimeSeconds = startTime + seekTimeMs / 1000
						+ currentPosition / 1000;
				seekBar.setProgress((int) (seekBar.getMax() * ((seekTimeMs + currentPosition) / (dur * 1000))));
				String setSeekText1 = TimeUtils
						.secondsToClock((long) totalTimeSeconds);
				LogUtil.debug(LOG_TAG,
						"test>>mCurrentPosition popupwindow time:"
								+ setSeekText1);
				setSeekTextLocation(setSeekText1);
				LogUtil.debug(LOG_TAG, "test>>mCurrentPosition:" + startTime
						+ " " + seekTimeMs + "  " + currentPosition + "  "
						+ playInfo.getSeekSecond());
				playInfo.setSeekSecond((int) (startTime + seekTimeMs / 1000));
				playInfo.setTimeShift((int) totalTimeSeconds);

				// With the marker offset the position is reset; otherwise it is kept for the
				// backward-jump check on the next tick.
				if (seekTimeMs == 1) {
					this.position = 0;
				} else {
					lastPositionMs = currentPosition;
				}
			}
		}
	}

	/**
	 * seekHeld blocks seekTo while a drag is pinned at the live edge; seekTargetMs is the drag
	 * target, ms outside mode three and seconds inside it.
	 */
	private boolean seekHeld = false;
	private long seekTargetMs = 0;

	/**
	 * Seeks mode three to pos seconds after schedule start: rewrites the URL's playseek to the
	 * distance from the live edge, schedules a reload and stores the target as seek second and
	 * time shift, both zeroed at the edge. Does nothing while seekHeld is set.
	 */
	private void seekTo(int pos) {
		if (seekHeld) {
			return;
		}
		// This only turns atLiveEdge on; the drag listener is what clears it.
		if (currentProgress == livePosition) {
			atLiveEdge = true;
		}
		playInfo.setAutoPlay(atLiveEdge);
		if (pos == playInfo.getElapsedSeconds()) {
			backLiveButton.setVisibility(View.GONE);
		} else {
			backLiveButton.setVisibility(View.VISIBLE);
		}
		long startTime = TimeUtils
				.toSeconds(playInfo.getScheduleStartTime());
		// Seconds back from the live edge, e.g. elapsed 1800 and pos 1200 give playseek=600; an
		// earlier playseek parameter is stripped first so only one remains.
		long value = playInfo.getElapsedSeconds()
				- pos;
		// the stream is re-requested with the shift from the live edge
		StringBuffer sb = new StringBuffer(playInfo.getVideoUrl());
		sb = stripPlaySeek(sb);
		sb.append("&playseek=" + value);
		LogUtil.debug(LOG_TAG, "url--->" + sb.toString());
		playInfo.setVideoUrl(sb.toString());
		long nowTime = System.currentTimeMillis();

		// Reloads are debounced through message 4: within a second of the last reload the delay is
		// the rest of that second, e.g. 400 ms since gives 600 ms, otherwise 300 ms.
		if (nowTime - lastHandleTime <= 1000) {
			handler.removeMessages(4);
			handler.sendEmptyMessageDelayed(4,
					1000 - (nowTime - lastHandleTime));
		} else {
			handler.removeMessages(4);
			handler.sendEmptyMessageDelayed(4, 300);
		}

		// Absolute seconds, e.g. start 72000 plus pos 1200 gives 73200; at the live edge both are
		// zeroed and the offset is recomputed from the bar.
		playInfo.setSeekSecond((int) (startTime + pos));
		playInfo.setTimeShift((int) (startTime + pos));
		if (atLiveEdge) {
			playInfo.setSeekSecond(0);
			playInfo.setTimeShift(0);
			seekTimeMs = (float) seekBar.getProgress() / seekBar.getMax()
					* playInfo.getScheduleDuration() * 1000;
			playInfo.setSeekOffsetMs(seekTimeMs);
		}
	}

	/**
	 * Clears timerContainer and hands the label, after extractHostPort, to the seek bar to draw.
	 */
	private void setSeekTextLocation(String setSeekText) {

		timerContainer.removeAllViews();

		seekBar.setTextLocation(CommonUtils.extractHostPort(setSeekText));

	}

	/**
	 * Deletes from the character before "playseek" to the end, e.g. "a=1&playseek=30" becomes
	 * "a=1", so any parameters after playseek go too.
	 */
	private StringBuffer stripPlaySeek(StringBuffer sb) {
		int index = sb.indexOf("playseek");
		if (index != -1) {
			sb.delete(index - 1, sb.length());
		}
		return sb;
	}

	private void resetSeekBar() {
		LogUtil.debug(LOG_TAG, "resetSeekBar ");
		playedTimeView.setText("00:00");
		totalTimeView.setText("00:00:00");
		seekBar.setSecondaryProgress(0);
		seekBar.setProgress(0);
	}

	/**
	 * Acts only while the button is enabled and the player is prepared or seeking; the icon
	 * follows isPlaying and the controller gets event 25 or 24 to match.
	 */
	private void updatePlayPauseIcon() {
		if (playPauseButton.isEnabled()
				&& (player.getState() == PlayerState.PREPARED || player.getState() == PlayerState.SEEKING)) {
			if (player.isPlaying()) {
				playPauseButton.setImageResource(R.drawable.video_btn_pause_selector_new);
				eventDispatcher.notifyEvent(25, null);
			} else {
				playPauseButton.setImageResource(R.drawable.video_btn_play_selector_new);
				eventDispatcher.notifyEvent(24, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		LogUtil.debug(LOG_TAG, "onClick ");
		switch (v.getId()) {
			case R.id.btn_play_pause:
				eventDispatcher.notifyEvent(7, null);
				break;
			case R.id.btn_fullscreen2half:
				// Event 9 turns the player to full screen or back.
				eventDispatcher.notifyEvent(9, null);
				break;
			case R.id.btn_nextplay_container:
				// Double taps are ignored; prepareNext runs before event 55 is sent.
				if (CommonUtils.isDoubleClick()) {
					return;
				}
				eventDispatcher.prepareNext();
				eventDispatcher.notifyEvent(55, null);
				break;
			case R.id.video_bit_rate:
				if (eventDispatcher.isBitRateListShowing()) {
					setBitRateSelected(false);
				} else {
					setBitRateSelected(true);
				}
				eventDispatcher.notifyEvent(4, null);
				break;
			case R.id.txt_video_episode:
				if (eventDispatcher.isEpisodeListShowing()) {
					setEpisodeSelected(false);
				} else {
					setEpisodeSelected(true);
				}
				// Event 5 is sent only when playInfo has detail items, while the selected state
				// changes either way.
				if (playInfo.getVideoDetailItems() != null) {
					eventDispatcher.notifyEvent(5, null);
				}
				break;
			default:
				break;
		}
	}

	public void setEpisodeSelected(boolean selected) {
		episodeTitleView.setSelected(selected);
	}

	public void setBitRateSelected(boolean selected) {
		bitRateView.setSelected(selected);
	}

	/**
	 * Hit ranges in px along the track, index-aligned with pointContainer's children.
	 */
	private ArrayList<PointRange> pointRanges = new ArrayList<>();

	/**
	 * Adds one marker view and one hit range per plot aspect, with times in seconds; null or empty
	 * input adds nothing.
	 */
	private void addPointMarkers(VideoPlayInfo.PlotAspects[] plotAspects) {

		if (plotAspects == null || plotAspects.length == 0) {
			return;
		}

		int durMs = 0;

		// During construction duration is still 0, so playInfo's duration in seconds is used.
		if (this.duration == 0) {
			durMs = playInfo.getDurationSeconds() * 1000;

		} else {
			durMs = this.duration;
		}
		int half = DensityUtils.dip2px(POINT_OFFSET_DP);
		for (int i = 0; i < plotAspects.length; i++) {
			int offset = 0;
			int preShow = 0;
			// The first marker's margin is its absolute offset; each later one gets only the gap
			// from the previous point, so it measures from the previous marker when children sit
			// in a row. E.g. width 1000 px, 500 s, times 100 and 250, inset 54 px, marker 12 px:
			// margins 248 and 288, so the second spans 548 to 560 around offset 554.
			if (i == 0) {
				int pos = plotAspects[i].getTime();
				offset = (pos * seekBarWidth / (durMs / 1000)) + half;
				pointContainer.addView(createPointMarker(i, offset), i);
			} else if (i > 0) {
				int pointTime = plotAspects[i].getTime();
				int lastTime = plotAspects[i - 1].getTime();
				int margin = (pointTime - lastTime) * seekBarWidth;
				preShow = margin / (durMs / 1000)
						- DensityUtils.dip2px(markerSize)
						/ 2;
				offset = (pointTime * seekBarWidth / (durMs / 1000)) + half;
				pointContainer.addView(createPointMarker(i, preShow), i);
			}

			// The hit range is the marker plus 17 dp on each side around the absolute offset, e.g.
			// 554 ± (6 + 51) at density 3 gives 497 to 611.
			PointRange pointRange = new PointRange();
			pointRange.startX = offset
					- DensityUtils.dip2px(markerSize) / 2
					- DensityUtils.dip2px(17);
			pointRange.endX = offset
					+ DensityUtils.dip2px(markerSize) / 2
					+ DensityUtils.dip2px(17);

			pointRanges.add(pointRange);
		}

	}

	public class PointRange {
		int startX;
		int endX;
	}

	/**
	 * Square marker of markerSize dp whose left margin is the offset less half its size; a click
	 * reports its index through onPointClicked.
	 */
	private ImageView createPointMarker(final int index, int offset) {
		int size = DensityUtils.dip2px(markerSize);
		ImageView img = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				DensityUtils.dip2px(markerSize),
				DensityUtils.dip2px(markerSize));
		lp.leftMargin = offset - size / 2;
		img.setLayoutParams(lp);
		img.setBackgroundResource(R.drawable.video_view_point);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPointClicked(index);
			}
		});
		return img;
	}

	protected void onPointClicked(int index) {
		eventDispatcher.notifyEvent(41, Integer.valueOf(index));
	}

	/**
	 * Title and arrow popups for a plot point, created together in showPointInfo and cleared
	 * together in dismissInfoPopups.
	 */
	private ViewpointTitlePopup titlePopup;
	private ViewpointArrowPopup pointerPopup;

	/* 关闭弹出的提示 */
	public void dismissInfoPopups() {
		if (null != titlePopup) {
			titlePopup.dismiss();
			pointerPopup.dismiss();
			titlePopup = null;
			pointerPopup = null;
		}
	}

	/**
	 * Routes each seek-area gesture to one child of seekBarContainer, chosen on ACTION_DOWN and
	 * stored in the container so move, up and cancel follow it; up and cancel then reset the
	 * choice. Every event is consumed.
	 */
	public class SeekBarTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					boolean onPoint = false;

					// Thumb x in the hit ranges' frame, e.g. progress 30 of 60 on 1140 px plus 54
					// px gives 624.
					int currentMarkerX = seekBarWidth
							* seekBar.getProgress()
							/ seekBar.getMax() + DensityUtils.dip2px(18);

					for (int i = 0; i < pointRanges.size(); i++) {

						if (event.getX() > pointRanges.get(i).startX
								&& event.getX() < pointRanges.get(i).endX) {

							// A marker the thumb already covers does not count, so the thumb can
							// still be dragged there; the search goes on with later ranges.
							if (currentMarkerX > pointRanges.get(i).startX
									&& currentMarkerX < pointRanges.get(i).endX
									) {
								continue;
							}
							onPoint = true;
							break;
						}

					}
					// Child 1 receives marker taps and child 0 all other gestures.
					if (onPoint) {
						seekBarContainer.getChildAt(1).dispatchTouchEvent(event);
						seekBarContainer.setWhichChildDispatchedActionDown(1);
					} else {
						seekBarContainer.getChildAt(0).dispatchTouchEvent(event);
						seekBarContainer.setWhichChildDispatchedActionDown(0);
					}
					break;

				case MotionEvent.ACTION_MOVE:
					int whichChild = seekBarContainer
							.getWhichChildDispatchedActionDown();
					seekBarContainer.getChildAt(whichChild).dispatchTouchEvent(
							event);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					whichChild = seekBarContainer
							.getWhichChildDispatchedActionDown();
					seekBarContainer.getChildAt(whichChild).dispatchTouchEvent(
							event);
					seekBarContainer.resetDispatchedChild();
				default:
					break;
			}

			return true;
		}

	}

	/**
	 * Shows, toggles or replaces the plot-point popups for one index; the anchor is the marker's
	 * left edge, the range centre less half a marker, shifted right by 12% of the screen width.
	 */
	public void showPointInfo(int plotIndex) {

		int point = (pointRanges.get(plotIndex).startX
				+ pointRanges.get(plotIndex).endX - DensityUtils.dip2px(markerSize)) / 2;

		// Both popups are created on first use or after dismissInfoPopups cleared them. A second
		// tap on the same index closes them but keeps the objects, so a third tap reaches the
		// replace branch and shows them again.
		if (null == titlePopup || null == pointerPopup) {
			titlePopup = new ViewpointTitlePopup(context, 
					playInfo.getPlotAspects()[plotIndex].getTitle(),
					playInfo.getPlotAspects()[plotIndex].getTime(), plotIndex);
			pointerPopup = new ViewpointArrowPopup(context);
			titlePopup.showAt((int) (PlayerSettings.fullScreenWidth * 0.12 + point), 27);
			pointerPopup.showAtPosition((int) (point + PlayerSettings.fullScreenWidth * 0.12), 20);

		} else if (titlePopup.getIndex() == plotIndex
				&& titlePopup.isShowing()) {
			/* 关闭 */
			titlePopup.dismiss();
			pointerPopup.dismiss();
		} else {
			/* 替换内容 */
			titlePopup.dismiss();
			pointerPopup.dismiss();
			titlePopup.setContent(
					playInfo.getPlotAspects()[plotIndex].getTitle(),
					playInfo.getPlotAspects()[plotIndex].getTime(), plotIndex);
			titlePopup.showAt((int) (PlayerSettings.fullScreenWidth * 0.12 + point), 27);
			pointerPopup.showAtPosition((int) (point + PlayerSettings.fullScreenWidth * 0.12), 20);

		}
	}

	/**
	 * Player events 2 and 3 become handler messages 2 and 3, which disable the next button or
	 * reload once prepared; other values are ignored.
	 */
	public void onPlayerEvent(int event) {
		if (event == 2) {
			handler.sendEmptyMessage(2);

		} else if (event == 3) {
			handler.sendEmptyMessage(3);

		}

	}

	/**
	 * Time of the last handler-driven reload, read by seekTo's one-second debounce.
	 */
	private long lastHandleTime = 0;

	/**
	 * Handles user drags: in mode three the bar is clamped to the live edge and the target is in
	 * seconds, elsewhere it is in ms; labels follow the drag and the seek happens on release.
	 */
	class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Shadows the outer duration; in mode three the value is also copied outward.
		 */
		private long duration = 0;

		@Override
		public void onProgressChanged(SeekBar bar, int progress,
									  boolean fromUser) {
			if (!fromUser) {
				return;
			}
			if (playInfo.isModeThree()) {
				duration = playInfo.getScheduleDuration();
				BottomControlPopup.this.duration = (int) duration;
				LogUtil.debug(LOG_TAG, "zttttt:progress:" + progress
						+ ";;currentprogress:" + currentProgress
						+ ";;progressThreshold:" + livePosition);

				// At or past the edge the bar snaps back to livePosition. If the committed
				// progress was already there, a pending off-edge seek runs once, then seekHeld
				// blocks every later seekTo, including the one on release, until the user drags
				// below the edge.
				if (progress >= livePosition) {

					if (currentProgress == livePosition) {
						if (!atLiveEdge) {
							seekTo((int) (seekTargetMs));
						}
						seekHeld = true;
					}
					currentProgress = livePosition;
					progress = livePosition;
					seekBar.setProgress(livePosition);
					seekTargetMs = playInfo.getElapsedSeconds();
				} else {
					seekHeld = false;
					atLiveEdge = false;
					currentProgress = progress;
					// Seconds into the schedule, e.g. 3600 × 40 / 100 = 1440.
					seekTargetMs = (duration * progress)/seekBar.getMax();
				}

			} else {

				duration = BottomControlPopup.this.duration;
				// Milliseconds, e.g. 120000 × 30 / 60 = 60000.
				seekTargetMs = (duration * progress) / seekBar.getMax();
			}
			LogUtil.debug(LOG_TAG, "duration    = " + duration);
			LogUtil.debug(LOG_TAG, "CurPosition = " + player.getCurrentPosition());
			LogUtil.debug(LOG_TAG, "newposition = " + seekTargetMs);
			if (playedTimeView != null) {
				// A target of 0 leaves the labels unchanged.
				if (seekTargetMs > 0) {
					String total = TimeUtils
							.formatSeconds(seekTargetMs / 1000);
					if (!playInfo.isModeThree()) {
						if (playInfo.isModeTwo()) {

							long startTime = TimeUtils
									.toSeconds(playInfo
											.getScheduleStartTime());
							long reTime = startTime + seekTargetMs / 1000;
							String setSeekText = TimeUtils
									.secondsToClock(reTime);
							setSeekTextLocation(setSeekText);
						} else {
							playedTimeView.setText(total);
						}

					} else {

						long startTime = TimeUtils
								.toSeconds(playInfo
										.getScheduleStartTime());
						// Target seconds are added straight to schedule start for the label, the
						// offset in ms is stored from the new progress, and lastPositionMs is
						// reset so onTick's backward-jump check starts over.
						long totalTime = startTime + seekTargetMs;
						String setSeekText = TimeUtils.secondsToClock(totalTime);
						seekTimeMs = (float) progress / seekBar.getMax()
								* playInfo.getScheduleDuration() * 1000;
						playInfo.setSeekOffsetMs(seekTimeMs);
						setSeekTextLocation(setSeekText);

						lastPositionMs = 0;

					}
				}
			}
			// Message 1 is sent on every user change, clamped ones included.
			handler.sendEmptyMessage(1);

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * Reports the seek, clears the fragment's autoPaused flag, then seeks the player in ms and
		 * starts it if paused, or in mode three calls seekTo with the target in seconds.
		 */
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			LogUtil.debug(LOG_TAG, "newposition = " + seekTargetMs);
			if (null == player) {
				return;
			}

			StatsReporter.reportEvent(30502, "cPn:" + player.getCurrentPosition() + "|sPt:"
					+ seekTargetMs);

			CommonUtils.reportPlayProgress(seekTargetMs,
					playInfo.getChannelId(), player);

			VideoPlayerFragment.autoPaused = false;

			if (!playInfo.isModeThree()) {
				player.seekToPosition((int) (seekTargetMs));
				if (!player.isPlaying()) {
					player.start();
				}
			} else {
				seekTo((int) seekTargetMs);
			}


		}

	}

	/**
	 * Derives the label from the stored preference code and the current definition name; play
	 * modes "3" and "2" set playMode to 1, which moves most labels one tier higher. bitRateView
	 * becomes clickable only for a non-null name other than smoothDefinition.
	 */
	private void updateDefinitionLabel() {
		int playMode = 0;
		if (playInfo.getPlayMode().equals("3")
				|| playInfo.getPlayMode().equals("2")) {
			playMode = 1;
		}
		definitionCode = PreferencesUtils.getVideoDefinition(context);
		definitionKey = playInfo.getCurrentDefinition();
		// With quality info open and retry count 1 only the definition name decides; otherwise the
		// preference code wins when its tier is available, then the name.
		if ("on".equals(AppState.getInstance().getQualityInfo().getIsopen())&& AppState.getInstance().getRetryCount() == 1) {
			if (definitionKey != null&& definitionKey.equals("p1080Definition")) {
				definitionLabel = context.getString(R.string.live_p1080_picture_video);
			} else if (definitionKey != null && definitionKey.equals("originalpicture")) {
				definitionLabel = context.getString(R.string.live_super_definition_video);
			}else if (definitionKey != null&& definitionKey.equals("superDefinition")) {
				definitionLabel = playMode != 0 ? context.getString(R.string.live_super_definition_video): context.getString(R.string.live_hd_video);
			}else if(definitionKey != null&& definitionKey.equals("hd")){
				definitionLabel = playMode != 0 ? context.getString(R.string.live_hd_video): context.getString(R.string.live_standard_definition_video);
			}else if(definitionKey != null&& definitionKey.equals("standardDefinition")){
				definitionLabel = playMode != 0 ? context.getString(R.string.live_standard_definition_video): context.getString(R.string.live_smooth_definition_video);
			}else if(definitionKey != null&& definitionKey.equals("smoothDefinition")){
				definitionLabel = playMode != 0 ? context.getString(R.string.live_smooth_definition_video): context.getString(R.string.live_speed_definition_video);
			}
		} else {
			// An empty preference code defaults to "2".
			if (TextUtils.isEmpty(definitionCode)) {
				definitionCode = "2";
			}
			if (definitionCode.equalsIgnoreCase("0")&& playInfo.isSmoothDefinitionAvailable()) {
				definitionLabel = playMode != 0 ? context.getString(R.string.live_standard_definition_video): context.getString(R.string.live_smooth_definition_video);
			} else if (definitionCode .equalsIgnoreCase("1") && playInfo.isStandardDefinitionAvailable()) {
				definitionLabel = playMode != 0 ? context.getString(R.string.live_hd_video): context.getString(R.string.live_standard_definition_video);
			} else if (definitionCode .equalsIgnoreCase("2") && playInfo .isHdAvailable()) {
				definitionLabel = playMode != 0 ? context.getString(R.string.live_super_definition_video): context.getString(R.string.live_hd_video);
			} else if (definitionCode .equalsIgnoreCase("3") && playInfo .isSuperDefinitionAvailable()) {
				definitionLabel = context.getString(R.string.live_super_definition_video);
			} else if (definitionCode .equalsIgnoreCase("4") && playInfo .isOriginalPictureAvailable()) {
				definitionLabel = context.getString(R.string.live_p1080_picture_video);
			} else if (definitionKey != null && definitionKey.equals("p1080Definition")) {
				definitionLabel = context.getString(R.string.live_p1080_picture_video);
			} else if (definitionKey != null && definitionKey.equals("originalpicture")) {
				definitionLabel = context.getString(R.string.live_super_definition_video);
			} else if (definitionKey != null && definitionKey.equals("superDefinition")) {
				definitionLabel = playMode != 0 ? context.getString(R.string.live_super_definition_video): context.getString(R.string.live_hd_video);
			} else if (definitionKey != null && definitionKey .equals("hd")) {
				definitionLabel = playMode != 0 ? context.getString(R.string.live_hd_video): context.getString(R.string.live_standard_definition_video);
			} else if (definitionKey != null && definitionKey.equals("standardDefinition")) {
				definitionLabel = playMode != 0 ? context.getString(R.string.live_standard_definition_video): context.getString(R.string.live_smooth_definition_video);
			} else if (definitionKey != null && definitionKey .equals("smoothDefinition")) {
				definitionLabel = playMode != 0 ? context.getString(R.string.live_smooth_definition_video): context.getString(R.string.live_speed_definition_video);
			}
			// The smoothDefinition name overrides whatever the code chose.
			if (null != definitionKey && definitionKey .equals("smoothDefinition")) {
				definitionLabel = playMode != 0 ? context.getString(R.string.live_smooth_definition_video): context.getString(R.string.live_speed_definition_video);
			}
		}
		/* 网络与视频清晰度输出表 */
		if (AppState.getInstance().getNetworkType() == 0 && context.getString(R.string.live_p1080_picture_video)
		.equalsIgnoreCase(definitionLabel)) {
			// With network type 0 a 1080p label drops to the best available of super, HD, standard
			// and smooth, and definitionCode follows; if none is available the 1080p label stays.
			if (playInfo.isSuperDefinitionAvailable()) {
				definitionLabel = context.getString(R.string.live_super_definition_video);
				definitionCode = "3";
			} else if (playInfo.isHdAvailable()) {
				definitionLabel = context.getString(R.string.live_hd_video);
				definitionCode = "2";
			} else if (playInfo.isStandardDefinitionAvailable()) {
				definitionLabel = context.getString(R.string.live_standard_definition_video);
				definitionCode = "1";
			} else if (playInfo.isSmoothDefinitionAvailable()) {
				definitionLabel = context.getString(R.string.live_smooth_definition_video);
				definitionCode = "0";
			}
		}
		if (null != bitRateView) {
			bitRateView.setText(definitionLabel);
		
		}
		if (definitionKey != null && !definitionKey.equals("smoothDefinition")) {
			if (null != bitRateView) {
				bitRateView.setOnClickListener(this);
			}
		}
	}

	/**
	 * Switches tier: 0 to 3 select the original-picture, super, HD and standard URLs, 69 selects
	 * 1080p, other values do nothing. Each case acts only when the shown label differs from its
	 * target, then swaps URL and definition name and either re-seeks in mode three or reloads at
	 * the saved resume position.
	 */
	public void switchDefinition(int definition) {
		int playMode = 0;
		if (playInfo.getPlayMode().equals("3")
				|| playInfo.getPlayMode().equals("2")) {
			playMode = 1;
		}
		if (definition != 69) {
			switch (definition) {
				case 0:
					if (!definitionLabel.equals(context.getString(R.string.live_super_definition_video))) {
						definitionLabel = context.getString(R.string.live_super_definition_video);
						bitRateView.setText(definitionLabel);
						playInfo.setVideoUrl(playInfo.getOriginalPictureUrl());
						playInfo.setCurrentDefinition("originalpicture");
						// Mode three re-seeks to the time-shift offset in seconds from schedule
						// start, or to elapsed seconds at the edge, so the new URL gets a fresh
						// playseek and reload.
						if (playInfo.isModeThree()) {
							if (!playInfo.isAutoPlay()) {
								seekTo(playInfo.getTimeShift()
										- TimeUtils.toSeconds(playInfo
										.getScheduleStartTime()));
							} else {
								seekTo(playInfo.getElapsedSeconds());
							}
						} else {
							// While seeking, the pending target is kept as the resume point
							// instead of the current position.
							if(player.getState()==PlayerState.SEEKING)
								playInfo.setResumePosition(player.getSeekTargetPosition());
							else
								playInfo.setResumePosition(player.getResumePosition());
							player.reload();
						}
						Toast.makeText(context,
								R.string.video_rate_original_hint, Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case 1:
					// && binds tighter than ||, so the label compared depends on playMode,
					// matching the label this branch then sets.
					if (!definitionLabel.equals(context.getString(R.string.live_hd_video)) && playMode == 0
							|| !definitionLabel.equals(context.getString(R.string.live_super_definition_video)) && playMode != 0) {
						if (playMode != 0) {
							definitionLabel = context.getString(R.string.live_super_definition_video);
						} else {
							definitionLabel = context.getString(R.string.live_hd_video);
						}
						bitRateView.setText(definitionLabel);
						playInfo.setVideoUrl(playInfo.getSuperDefinitionUrl());
						playInfo.setCurrentDefinition("superDefinition");
						if (playInfo.isModeThree()) {
							if (!playInfo.isAutoPlay()) {
								seekTo(playInfo.getTimeShift()
										- TimeUtils.toSeconds(playInfo
										.getScheduleStartTime()));
							} else {
								seekTo(playInfo.getElapsedSeconds());
							}
						} else {
							if(player.getState()==PlayerState.SEEKING)
								playInfo.setResumePosition(player.getSeekTargetPosition());
							else
								playInfo.setResumePosition(player.getResumePosition());
							player.reload();

						}
						if (playMode != 0) {
							Toast.makeText(
									context,
									R.string.video_rate_super_hint_live,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context,
									R.string.video_rate_super_hint,
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 2:
					if (!definitionLabel.equals(context.getString(R.string.live_standard_definition_video)) && playMode == 0
							|| !definitionLabel.equals(context.getString(R.string.live_hd_video)) && playMode != 0) {
						if (playMode != 0) {
							definitionLabel = context.getString(R.string.live_hd_video);
						} else {
							definitionLabel = context.getString(R.string.live_standard_definition_video);
						}
						bitRateView.setText(definitionLabel);
						playInfo.setVideoUrl(playInfo.getHdUrl());
						playInfo.setCurrentDefinition("hd");

						if (playInfo.isModeThree()) {
							if (!playInfo.isAutoPlay()) {
								seekTo(playInfo.getTimeShift()
										- TimeUtils.toSeconds(playInfo
										.getScheduleStartTime()));
							} else {
								seekTo(playInfo.getElapsedSeconds());
							}
						} else {
							if(player.getState()==PlayerState.SEEKING)
								playInfo.setResumePosition(player.getSeekTargetPosition());
							else
								playInfo.setResumePosition(player.getResumePosition());
							player.reload();
						}
					}
					break;
				case 3:
					if (!definitionLabel.equals(context.getString(R.string.live_smooth_definition_video)) && playMode == 0
							|| !definitionLabel.equals(context.getString(R.string.live_standard_definition_video)) && playMode != 0) {
						if (playMode != 0) {
							definitionLabel = context.getString(R.string.live_standard_definition_video);
						} else {
							definitionLabel = context.getString(R.string.live_smooth_definition_video);
						}
						bitRateView.setText(definitionLabel);
						playInfo.setVideoUrl(playInfo.getStandardDefinitionUrl());
						playInfo.setCurrentDefinition("standardDefinition");
						if (playInfo.isModeThree()) {
							if (!playInfo.isAutoPlay()) {
								seekTo(playInfo.getTimeShift()
										- TimeUtils.toSeconds(playInfo
										.getScheduleStartTime()));
							} else {
								seekTo(playInfo.getElapsedSeconds());
							}
						} else {
							if(player.getState()==PlayerState.SEEKING)
								playInfo.setResumePosition(player.getSeekTargetPosition());
							else
								playInfo.setResumePosition(player.getResumePosition());
							player.reload();
						}
					}
					break;

				default:
					break;
			}
		} else if (!definitionLabel.equals(context.getString(R.string.live_p1080_picture_video))) {
			// A 2.0 playback rate is put back to 1.0 when switching to 1080p.
			if (AppState.getInstance().getPlaybackRate() == 2.0F) {
				player.setPlaybackRate(1.0F);
				AppState.getInstance().setPlaybackRate(1.0F);
			}
			definitionLabel = context.getString(R.string.live_p1080_picture_video);
			bitRateView.setText(definitionLabel);
			playInfo.setVideoUrl(playInfo.getOriginalPictureUrl());

			playInfo.setCurrentDefinition("p1080Definition");

			if (playInfo.isModeThree()) {
				if (!playInfo.isAutoPlay()) {
					// Unlike the other tiers, 1080p uses the seek second (set to the same absolute
					// second as the time shift) for the time-shift offset.
					seekTo(playInfo.getSeekSecond()
							- TimeUtils.toSeconds(playInfo
							.getScheduleStartTime()));
				} else {
					seekTo(playInfo.getElapsedSeconds());
				}
			} else {
				if(player.getState()==PlayerState.SEEKING)
					playInfo.setResumePosition(player.getSeekTargetPosition());
				else
					playInfo.setResumePosition(player.getResumePosition());
				player.reload();
			}

			Toast.makeText(context,
					R.string.video_rate_1080p_hint, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Rereads the definition name but keeps the cached label; only updateDefinitionLabel
	 * recomputes it.
	 */
	public void refreshDefinition() {

		definitionKey = playInfo.getCurrentDefinition();
		bitRateView.setText(definitionLabel);

	}

}
