/*
 * Bottom control bar shown as a popup over the video, with a seek bar, a play/pause button, played
 * and total time labels and a full-screen button. It works in three modes read from the shared
 * PlayData singleton: ordinary playback, a scheduled programme (mode two) and live (mode three).
 * Player callbacks store values and post MSG_UPDATE, so refreshProgress redraws on the handler;
 * these callbacks are registered only by a successful show(). Drags go through SeekListener.
 * Outside live mode they seek the player directly; in live mode applySeek rewrites the stream
 * URL's playseek value and schedules a delayed start. Button taps are forwarded to
 * SharePopupManager as numbered commands.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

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
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.stats.StatsReporter;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.SkbSeekBar;

import java.util.List;

/**
 * 媒体播放页的控制面板
 */
public class BottomControlPopup2 extends PopupWindow implements OnClickListener, PlayStateListener, PositionListener,
		BufferListener, DefinitionListener {

	
	public static final String TAG = "com.zalvafen.mediaplayer.e.t";

	/**窗口所显示的内容*/
	private LayoutInflater inflater;// 用于将xml布局文件，解析成实际View
	protected boolean visible;
	private ViewGroup timerContainer;
	private TextView playedTimeView;// 已播放时间
	private TextView totalTimeView;// 总时间

	private SeekBar seekBar;
	private ImageView playButton;
	private ImageView fullscreenButton;
	private FrameLayout controlContainer;//播放器控制面板

	/**参数*/
	private Context context;
	/**
	 * Last position reported by the player, in milliseconds; refreshProgress may reset it to 0 or
	 * replace it with the player's own position.
	 */
	private int currentPosition;
	/**
	 * Milliseconds outside live mode; in live mode it holds the schedule duration in seconds,
	 * written by updateProgress and by the seek listener.
	 */
	private int duration;
	/**
	 * Progress-bar width less 36dp, in pixels, used by getProgressScale.
	 */
	private int maxWidth;
	private int progressWidth;
	private int controlsWidth;
	private boolean ready;
	private final float ratio = 0.12f;
	private boolean fullScreen = false;
	private MediaPlayer2 player;

	private PlayData playerConfig = PlayData.getInstance();
	private int heightDp = 40;
	private SharePopupManager controller = SharePopupManager.getInstance();

	private final int MSG_UPDATE = 0;
	private final int MSG_HIDE_SEEK = 1;
	private final int MSG_PLAY = 4;
	// 通知类
	private final int commandNotice = 18;
	/**
	 * Target chosen by dragging: milliseconds outside live mode, seconds after schedule start in
	 * live mode.
	 */
	private long seekPosition = 0;
	/**
	 * True while the bar sits at the live point; applySeek copies it into PlayData's auto-play
	 * flag.
	 */
	private boolean atLiveEdge = true;
	/**
	 * Bar value of the live point, recomputed by updateProgress from the elapsed schedule seconds.
	 */
	private int liveProgress;
    /**
     * Set when the user drags to or past the live point, which makes applySeek return at once
     * until a drag lands behind it again.
     */
    private boolean seekLocked = false;
    private int lastProgress;
	/**
	 * Position seen on the previous live refresh; a smaller position later means playback
	 * restarted, and the offset is then rebuilt from the bar.
	 */
	private float lastBufferPosition;
	/**
	 * Offset from schedule start in milliseconds, mirrored in PlayData; 0 asks for a seek to the
	 * start and 1 marks that seek as done.
	 */
	private float startPointMilli;
    /**
     * Time of the last player.start() from MSG_PLAY, used by applySeek to keep starts at least one
     * second apart.
     */
    private long lastPlayTime = 0;
    
	/**
	 * Modes two and three use the live layout and other modes the non-live one. initViews must run
	 * before setupListeners and updateLayoutSizes, because both read the views it finds.
	 */
	public BottomControlPopup2(Context context) {
		super(context);
		this.context = context;
		player = PlayerFactory.getPlayer(context);
		inflater = LayoutInflater.from(context);
		View view;
		if(playerConfig.isModeThree() || playerConfig.isModeTwo()){
			 view = inflater.inflate(R.layout.popupwin_bottom_live, null);
		}else{
			 view = inflater.inflate(R.layout.popupwin_bottom_unlive, null);
		}
		initViews(view);
		setupListeners();
		updateLayoutSizes();
		setContentView(view);
	}

	/**
	 * 初始化View所占用的总宽度
	 */
	private void updateLayoutSizes() {
		// Skipped when the layout lacks any of the four views. Each view is measured with 0, 0,
		// which are UNSPECIFIED specs, so it reports its natural width before layout.
		if(playButton == null || playedTimeView == null
				|| totalTimeView == null || fullscreenButton == null)
			return;
		//控制播放时间Layout
		playButton.measure(0, 0);
		playedTimeView.measure(0, 0);
		totalTimeView.measure(0, 0);
		fullscreenButton.measure(0, 0);
		controlsWidth = playButton.getMeasuredWidth() + playedTimeView.getMeasuredWidth();
		// The bar gets what remains of the screen after the four side views; for example, a 1,080
		// px screen with views of 100, 150, 100 and 150 px leaves 580 px.
		progressWidth = PlayerSettings.screenWidth - controlsWidth - fullscreenButton.getMeasuredWidth()
						- totalTimeView.getMeasuredWidth();
		maxWidth = progressWidth - DensityUtils.dip2px(36);
		
	}

	/**
	 * 控制面板的高度
	 */
	@Override
	public int getHeight() {
		return DensityUtils.dip2px(this.heightDp);
	}


	/**
	 * Reads the player position and repaints the labels and bar for the current mode, returning
	 * the computed progress. It acts only in PREPARED or SEEKING, and any exception is printed and
	 * gives 0.
	 */
	public int updateProgress() {
		  	
	        int progress = 0;
	        try {
	            if (player != null && (player.getState() == PlayerState.PREPARED||player.getState() == PlayerState.SEEKING)) {
	            	/** 当前播放的模式1，2*/
	                 if(!playerConfig.isModeThree()){
	                	
						int newPosition = player.getCurrentPosition();
						int duration = player.getDuration();
						/** 预告*/
						 if(playerConfig.isModeTwo()){
							 LiveScheduleInfo schedule = playerConfig.getCurrentInfo();
		                	 if(schedule != null ) {
		            			// Only the part after the first space of each schedule time is
		            			// shown, passed through CommonUtils.extractHostPort.
		            			String timeSpit = schedule.getStartTime().split(" ")[1];
		            			String endTime = schedule.getEndTime().split(" ")[1];
		            			playedTimeView.setText(CommonUtils.extractHostPort(timeSpit));
		    	    			totalTimeView.setText(CommonUtils.extractHostPort(endTime));
		    	    			this.duration = duration;
		    	    			// Whole seconds are used, so on a 1,000 bar, 30,500 of 120,000 ms
		    	    			// gives 1000 * 30 / 120 = 250. In mode two the value is returned
		    	    			// but not put on the bar here.
		    	    			progress = seekBar.getMax() * (newPosition / 1000) / (duration / 1000);
		            	        String currentTime = TimeUtils.formatTime(TimeUtils.parseTime(playerConfig.getScheduleStartTime()) + newPosition / 1000);
			                    setTimeText(currentTime);
		            	    }
		                }/** 普通模式1*/
		                else if (newPosition != 0 && duration != 0) {
		    	    		this.duration = duration;
		    	    		progress = seekBar.getMax() * (newPosition / 1000) / (duration / 1000);
		    	            seekBar.setProgress(progress);

		    	            String time = TimeUtils.formatSeconds(duration / 1000);
		    	            totalTimeView.setText(time);
		    	            time = TimeUtils.formatSeconds(newPosition / 1000);
		    	            playedTimeView.setText(time);
		    	            ((SkbSeekBar)seekBar).setTotalSeconds(duration/1000);
		    	    	}
	                 }else {
		        	        // Live mode: the bar position comes from schedule time, not from the
		        	        // player position.
		        	        atLiveEdge = playerConfig.isAutoPlay();
		        	        updateTimeLabels();
		                	 int playPosition = playerConfig.getElapsedSeconds();
		                 	LogUtil.debug(TAG, "live currentMillSeconds-->" + playPosition);
		                 	LogUtil.debug(TAG, "live position-->" + playPosition);
		                 	// This assigns the field, not a local, so later refreshes and drags
		                 	// see the schedule duration in seconds.
		                 	duration = playerConfig.getScheduleDuration();
		                 	LogUtil.debug(TAG, "live duration-->" + duration);
		                 	progress = calcProgress(playPosition ,duration);
		                 	LogUtil.debug(TAG, "live pos-->" + progress);
		                       liveProgress = progress;
		           	        // 未往前seek时，初始时候游标所在位置为直播点，
		           	        if (atLiveEdge)
		           	        {
		           	            lastProgress = liveProgress;
		           	        }	
		           	        else
		           	        {
		                 	    startPointMilli = playerConfig.getSeekOffsetMs();
		                 	    // An offset of exactly 1 marks a seek back to the program start that
		                 	    // was already applied, so the local position restarts from zero.
		                 	    if (startPointMilli == 1) {
		                 	        currentPosition = 0;
		                 	    }
		                 	    // An offset of 0 means the user dragged to the very start: seek
		                 	    // there once, then store 1 so later refreshes do not seek again.
		                 	    if(startPointMilli == 0) {
		                 	        	applySeek(0);
		                 	        lastProgress = 0;
		                 	   	    lastBufferPosition = 0;
		                 	       	startPointMilli = 1;
		                 	     	playerConfig.setSeekOffsetMs(startPointMilli);
		                 	    }else{
		                 	    	  /** 直播往回seek*/
			           	            long scheduleStartSeconds = TimeUtils.parseTime(playerConfig.getScheduleStartTime());

			           	            // Seconds between schedule start and the stored time shift
			           	            // give the bar position behind live.
			           	            long mediaSeconds = playerConfig.getTimeShift() - scheduleStartSeconds;
			           	           lastProgress = calcProgress(mediaSeconds, duration);
		                 	    }
		           	        }
		           	        
		             		seekBar.setProgress(lastProgress);
		                     long timeStamp = TimeUtils.parseTime(playerConfig.getScheduleStartTime());
		                     // A time shift of 0 means none is set, so the label shows schedule
		                     // start plus PlayData's gap seconds.
		                     if(playerConfig.getTimeShift() == 0){
		            	    	timeStamp = timeStamp + playerConfig.getGapSeconds();
		            	    }else{
		            	    	timeStamp = playerConfig.getTimeShift();
		            	    }
		                     	 String date = TimeUtils.formatTime(timeStamp);
		                       	 setTimeText(date);
                      }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }

	        return progress;
	    }
   
	/** 
	 * 直播节目的起止时间
	 */
	  private void updateTimeLabels() {
		  // Requires getCurrentSchedule to return a schedule; the labels are formatted the same
		  // way as the mode-two labels in updateProgress.
		  LiveScheduleInfo schedule =  playerConfig.getCurrentSchedule();
		  String timeSpit = schedule.getStartTime().split(" ")[1];
		  String endTime = schedule.getEndTime().split(" ")[1];
		  playedTimeView.setText(CommonUtils.extractHostPort(timeSpit));
		  totalTimeView.setText(CommonUtils.extractHostPort(endTime));
	}
	// 按照进度计算刻度位置
	 private int calcProgress(long mediaSeconds, long duration) {
		    // Maps seconds into bar units by fraction: 1,800 of 3,600 seconds on a 10,000 bar
		    // gives 5,000.
		    float ratio = mediaSeconds / Float.parseFloat(duration+"");
	        return (int) (seekBar.getMax() * ratio);
	   }
	/**
	 * Pixels per bar unit; for example, a 580 px maxWidth over a max of 1,000 gives 0.58.
	 */
	private float getProgressScale() {
        // 像素与progress值的比例，对应时间区
        float scale = maxWidth / Float.parseFloat(seekBar.getMax()+"");
        
        return scale;
    }
	

	/**------------------------直播-------------*/
	private void setTimeText(String time) {
		// The timer container is emptied, and the time goes to SkbSeekBar.setTextLocation instead
		// of a label.
		timerContainer.removeAllViews();

		((SkbSeekBar)seekBar).setTextLocation(CommonUtils.extractHostPort(time));

	}
	/**
	 * 显示控制面板
	 */
	public void show(int offsetXDp, int offsetYDp) {
		
		// Shows only in PREPARED, SEEKING or IDLE. After the refresh, a zero duration still blocks
		// it unless playback completed or the player is IDLE. Any exception is printed and show
		// returns.
		try{
			if((player == null || player.getState() != PlayerState.PREPARED && player.getState() != PlayerState.SEEKING)
					&& player.getState() != PlayerState.IDLE){
				return;
			}

			updateProgress();//刷新一下页面
			if(playerConfig.isCompleteFlag()==false && duration <= 0 && player.getState()!=PlayerState.IDLE) {
				return;
			}
			ActivityManager manager = (ActivityManager) ((Activity) context).getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
			// Shown only while this activity is on top of its running task and not finishing.
			if (list != null && list.size() > 0 && !list.get(0).topActivity.equals(((Activity) context)
					.getComponentName()))
				return;
			if (((Activity) context).isFinishing())
				return;
			setWidth(PlayerSettings.screenWidth);
			// Full screen uses the video width instead of the screen width.
			if (fullScreen)
				setWidth(player.getVideoWidth());
			setHeight(DensityUtils.dip2px(heightDp));
			
			  // Offsets arrive in dp and are converted to pixels here.
			  offsetXDp = DensityUtils.dip2px(offsetXDp);
		        offsetYDp = DensityUtils.dip2px(offsetYDp);
			
			setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bottom_shadow));
	        LogUtil.info(TAG,"(Activity) mContext = "+((Activity) context).getClass().getName() );
	        if(fullScreen){
			  // Full screen: the bar's bottom edge is placed at the bottom of the video, which is
			  // centred in the screen height left after seekStep.
			  showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP, offsetXDp,
	        		  (PlayerSettings.screenHeight - PlayerSettings.seekStep - player.getVideoHeight())/2+PlayerSettings.seekStep+player.getVideoHeight() - DensityUtils.dip2px(heightDp));
			  }
	        else{  
            // Otherwise the bar overlaps the bottom of the video area, below seekStep and
            // VideoPlayerFragment.pendingSpeed, and is moved down by the Y offset.
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP, offsetXDp,player.getVideoHeight()+PlayerSettings.seekStep+ VideoPlayerFragment.pendingSpeed - DensityUtils.dip2px(heightDp) + offsetYDp);
	        }	   
			update();
			// Listeners attach only after a successful show, so player callbacks before that are
			// not received.
			registerListeners();// 监听各种状态
		}
		catch(Exception e){
	 		e.printStackTrace();
	 	}
	} 
	 
	  private void registerListeners() {
	        player.setPositionListener(this);
	        player.setBufferListener(this);
	        player.setDefinitionListener(this);
	        player.setPlayStateListener(this);
	    }
	public void showAtDefault() {
		show(0, 0);
	}

	/**
	 * 初始化窗口
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		this.setTouchable(true);
		view.setFocusableInTouchMode(true);
		setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

		/**所有参数*/
		seekBar = (SeekBar) view.findViewById(R.id.video_seekbar);
		controlContainer = (FrameLayout) view.findViewById(R.id.control_container);
		fullscreenButton = (ImageView) view.findViewById(R.id.btn_fullscreen2half);

		/**直播*/
		timerContainer = (ViewGroup) view.findViewById(R.id.timer_container);

		/**共同参数*/
		playButton = (ImageView) view.findViewById(R.id.played_state);
		playedTimeView = (TextView) view.findViewById(R.id.played_time);
		totalTimeView = (TextView) view.findViewById(R.id.total_time);


		// fullScreen is still false when the constructor calls this, so the else branch runs then.
		if (fullScreen) {
			playedTimeView.setVisibility(View.VISIBLE);
			totalTimeView.setVisibility(View.VISIBLE);
			if (fullscreenButton != null)
				fullscreenButton.setVisibility(View.GONE);
			if (controlContainer != null)
				controlContainer.setVisibility(View.GONE);
		} else {
			playedTimeView.setVisibility(View.VISIBLE);
			totalTimeView.setVisibility(View.VISIBLE);
			if (fullscreenButton != null)
				fullscreenButton.setVisibility(View.VISIBLE);
			if (controlContainer != null)
				controlContainer.setVisibility(View.VISIBLE);
		}
		if (null != playButton)
			playButton.setOnClickListener(this);

	}

	/**
	 * Does nothing when the layout has no full-screen button. Play mode "3" also shows the live
	 * widgets and sets the bar max to 10,000; other modes keep the max they already have.
	 */
	private void setupListeners() {
		if (fullscreenButton == null) {
			return;
		}
		if(playerConfig.getPlayMode().equals("3")){
			 seekBar.setVisibility(View.VISIBLE);
		     seekBar.setOnSeekBarChangeListener(new SeekListener());
	         playedTimeView.setVisibility(View.VISIBLE);
	         totalTimeView.setVisibility(View.VISIBLE);
	         seekBar.setMax(10000);
			 timerContainer.setVisibility(View.VISIBLE);
		}else{
			seekBar.setOnSeekBarChangeListener(new SeekListener());
		}
			/**全屏*/
	   		if (!fullScreen) {
	   			// The full-screen button gets the click handler only when not in full screen.
	   			fullscreenButton.setOnClickListener(this);
	   		}


	}

	/**
	 * Stores the position and posts MSG_UPDATE, so refreshProgress runs on the handler's thread.
	 * The played label is set directly only in mode one.
	 */
	@Override
	public void onPositionChanged(int position) {	

		String currentTime;

		currentPosition = position;
		handler.sendEmptyMessage(MSG_UPDATE);

		currentTime = TimeUtils.formatSeconds(position / 1000);


		if(!playerConfig.isModeThree() && !playerConfig.isModeTwo()){
			playedTimeView.setText(currentTime);
		} /** 直播*/
		else if(playerConfig.isModeThree()){
			playerConfig.getCurrentSchedule();
		}

	}


	@Override
	public void onDurationChanged(int duration) {
		// Only mode one takes the player's duration; the other modes take theirs from the
		// schedule.
		LogUtil.debug(TAG, "mDuration = " + duration);
		if(!playerConfig.isModeThree() && !playerConfig.isModeTwo()){
			this.duration = duration;
			
			String time = TimeUtils.formatSeconds(duration / 1000);
			totalTimeView.setText(time);
		}
	}
	
	// 设置播放器的缓冲进度
	@Override
	public void onBufferingUpdate(MediaPlayer2 inMediaPlayer, int percent) {
       // Percent times 10 puts buffering on a 0 to 1,000 scale, so 45% gives 450. Below API 14
       // this is skipped for play modes "3" and "2".
       if (Build.VERSION.SDK_INT >= 14) {
            seekBar.setSecondaryProgress(percent*10);
        } else {
           if(!playerConfig.getPlayMode().equals("3") && !playerConfig.getPlayMode().equals("2")
        		   ){
        	   seekBar.setSecondaryProgress(percent*10);
           }
        }
	}

	/**
	 * 刷新进度条
	 */
	public void refreshProgress() {
		// Works on local copies, so the fallback duration below does not overwrite this.duration.
		int currentPosition = this.currentPosition;
		int duration = this.duration;
		// With no player duration the schedule duration is used. The schedule value is in
		// seconds, so outside live mode it is scaled to milliseconds to match the position.
		duration = (duration == 0) ? playerConfig.getScheduleDuration() * (playerConfig.isModeThree() ? 1 : 1000) : duration;
		LogUtil.info(TAG, "CurrentPosition = " + currentPosition + "; Duration = " + duration + "% buffer = " );
		// Non-live: progress is the float fraction of position over duration, so 30,000 of 120,000
		// ms on a 1,000 bar gives 250.
		if (duration > 0 && !playerConfig.isModeThree()) {
			/**不是直播状态*/
			float percent = (float) currentPosition / duration;
			int progress = (int) (seekBar.getMax() * percent);
			seekBar.setProgress(progress);
			if (playerConfig.isModeTwo()) {
				setTimeText(TimeUtils.formatTime(TimeUtils.parseTime(playerConfig.getScheduleStartTime()) + currentPosition / 1000));
			} else {
				String time = TimeUtils.formatSeconds(currentPosition / 1000);
				playedTimeView.setText(time);
			}
		} else if (playerConfig.isModeThree() && !playerConfig.isAutoPlay()) {
     		{ 
				// Live mode without auto-play. Because && binds tighter than ||, this branch runs
				// when the position is 0 with a network type below 0, or when the position fell
				// below the one saved last time. The offset is then rebuilt from the bar and
				// nothing else is drawn.
				if (currentPosition == 0 && NetworkUtil
						    .getNetworkType() < 0 || lastBufferPosition > currentPosition) {
					/**seekBar.getProgress() / seekBar.getMax()直播进度条百分比，*/
					startPointMilli = (float)seekBar.getProgress() / seekBar.getMax()
	                                        * playerConfig.getScheduleDuration() * 1000;

	                playerConfig.setSeekOffsetMs(startPointMilli);
	                playerConfig.setSeekSecond((int) (TimeUtils.parseTime(playerConfig.getScheduleStartTime()) + startPointMilli/1000));
	                lastBufferPosition = 0;
	                LogUtil.debug(TAG, "test>>mCurrentPosition Portra 断网加载 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
	                return;
				}
				
				// Sets PlayData's error flag, then reads the stored offset.
				playerConfig.setErrorFlag(true);
				playerConfig.getCurrentSchedule();
				startPointMilli = playerConfig.getSeekOffsetMs();

 			   // An offset of 0 seeks to schedule start once, marks it done with 1 and takes the
 			   // player's own position.
 			   if (startPointMilli == 0) {
				   applySeek(0);
                   lastProgress = 0;
                   lastBufferPosition = 0;
                   startPointMilli = 1;
                   playerConfig.setSeekOffsetMs(startPointMilli);
                       if(player !=null){
	        	            currentPosition = player.getCurrentPosition();
	        	            
	                     }
			        }
				
			         long timeStamp = TimeUtils.parseTime(playerConfig.getScheduleStartTime());
 			         float startTimeStamp = timeStamp;
					 // Wall-clock seconds to show: offset seconds plus schedule start plus whole
					 // played seconds.
					 float totalTimeSeconds = startPointMilli / 1000f + startTimeStamp + currentPosition / 1000;
    				
    			 float oSeekBarMax = seekBar.getMax();
    			 float position = currentPosition;
    				
    			 // duration is in seconds here, so it is scaled to ms. An offset of 900,000 ms
    			 // plus a position of 60,000 ms over 3,600 s gives 0.2667, or 2,666 on a 10,000
    			 // bar.
    			 seekBar.setProgress((int)(oSeekBarMax * ((startPointMilli + position) / (duration * 1000))));

    			 String date = TimeUtils.formatTime((long) totalTimeSeconds);
    			 LogUtil.debug(TAG, "test>>mCurrentPosition Portra mLastStartPointMilli:" + startPointMilli);
    			 LogUtil.debug(TAG, "test>>mCurrentPosition Portra time:" + date);
    			 setTimeText(date);
    			
    			 // The seek second keeps the chosen start, and the time shift keeps the displayed
    			 // time.
    			 playerConfig.setSeekSecond((int) (startTimeStamp + startPointMilli / 1000f));
    			 playerConfig.setTimeShift((int)totalTimeSeconds);
	             LogUtil.debug(TAG, "test>>mCurrentPosition:" +timeStamp + " "+ startPointMilli +"  "
	            		 +currentPosition + "  " +playerConfig.getSeekSecond());
    			   // With the sentinel 1 the local position restarts at 0; otherwise the position
    			   // is kept, to detect a restart on the next refresh.
    			   if(startPointMilli == 1) {
        	            this.currentPosition = 0;
        	        }
    			   else{
    				   
    		        lastBufferPosition = position;
    			   }
			
			} 
		}

	}

	/**
	 * Live-mode seek to progresslast seconds after schedule start. It sets the URL's playseek to
	 * elapsed schedule seconds minus that value, records the target in PlayData and schedules
	 * MSG_PLAY to start the player.
	 */
	private void applySeek(int progresslast) {
		
        if (seekLocked) {
            return;
            
        }

        // Landing exactly on the live point switches back to live-edge mode.
        if (lastProgress == liveProgress) {
			atLiveEdge = true;
        }

        playerConfig.setAutoPlay(atLiveEdge);
		int newPos = (int) TimeUtils.parseTime(playerConfig.getScheduleStartTime());
		
        // For example, 3,000 elapsed seconds and a target of 1,200 give playseek=1800.
        long playseek = playerConfig.getElapsedSeconds()
        		- progresslast;
   
        StringBuffer str = stripPlaySeek(new StringBuffer(playerConfig.getVideoUrl()));
        str.append("&playseek="+playseek);
        
        LogUtil.debug(TAG, "url--->" + str.toString());
        playerConfig.setVideoUrl(str.toString());

       // 距上次开始播放不足1秒时，推迟到满1秒再播放
       long offsetTime = System.currentTimeMillis() - lastPlayTime;
        
       // If the last start was 400 ms ago, the delay is 600 ms; otherwise it is 300 ms. Removing
       // the message first leaves a single pending start after rapid seeks.
       if( offsetTime <= 1000) {
        	handler.removeMessages(MSG_PLAY);
        	handler.sendEmptyMessageDelayed(MSG_PLAY, 1000 - offsetTime);
        } else {
        	handler.removeMessages(MSG_PLAY);
        	handler.sendEmptyMessageDelayed(MSG_PLAY,300);
        }
        
        playerConfig.setSeekSecond(newPos + progresslast);
        playerConfig.setTimeShift(newPos + progresslast);
		
        // At the live edge the time shift and seek second are cleared to 0, and the offset is
        // rebuilt from the bar.
        if (atLiveEdge)
        {
            playerConfig.setSeekSecond(0);
            playerConfig.setTimeShift(0);
            startPointMilli = (float) seekBar.getProgress() / seekBar.getMax()
					* playerConfig.getScheduleDuration() * 1000;
            playerConfig.setSeekOffsetMs(startPointMilli);
        }
    }

	
	
	
	 // 去掉url中已有的playseek参数
	 private StringBuffer stripPlaySeek(StringBuffer mVideoUrl) {
	        // Cuts from the character before "playseek" to the end, so "a=1&playseek=120" becomes
	        // "a=1"; anything after that parameter is dropped too.
	        int begin = mVideoUrl.indexOf("playseek");
	        if (begin != -1) {
	            mVideoUrl.delete(begin - 1, mVideoUrl.length());
	        }
	        return mVideoUrl;

	    }

	/**
	 * 重置进度条
	 */
	private void resetSeekBar() {
		LogUtil.debug(TAG, "resetSeekBar ");
		seekBar.setSecondaryProgress(0);
		seekBar.setProgress(0);

		playedTimeView.setText("00:00");
		totalTimeView.setText("00:00");
	}

	/**
	 * 设置是否为全屏
	 * 
	 * @param fullScreen
	 */
	public void setFullScreen(boolean fullScreen) {
		// Only switches the views into the full-screen arrangement; passing false stores the flag
		// but does not show the button or container again.
		this.fullScreen = fullScreen;

		if (fullscreenButton != null)
			fullscreenButton.setVisibility(View.GONE);

		if (playedTimeView != null)
			playedTimeView.setVisibility(View.VISIBLE);
		if (totalTimeView != null)
			totalTimeView.setVisibility(View.VISIBLE);

		if (controlContainer != null)
			controlContainer.setVisibility(View.GONE);

	}



	@Override
	public void onClick(View v) {
		LogUtil.debug(TAG, "onClick ");
		switch (v.getId()) {
		  	/**全屏*/
			case R.id.btn_fullscreen2half:
				// Command 9 is sent only when PlayData reports no ad and AppState reports
				// remembered.
				if(!playerConfig.hasAd() && AppState
						    .getInstance().isRemembered()){
				       controller.sendMessage(9, null);
					
			   }
				 break;
			 
			case R.id.played_state:
				// Command 6 is sent only in PREPARED or SEEKING.
				if(!(player.getState() == PlayerState.PREPARED||player.getState() == PlayerState.SEEKING)|| playerConfig == null){
					return;
				}
				controller.sendMessage(6, null);
				break;
				
            
		}
	}
	@Override
	public void onPlayStateChanged() {
		// Shows the pause image while playing and the play image otherwise.
		if (player.isPlaying()&&playerConfig != null) 
    	{
			playButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.biz_video_pause));

    	    
    	}
    	else
    	{
    		 /**播放状态图片变换*/
    		playButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.biz_video_play));

    	}
	}

	 public void onTick(int elapsed) {
	        
	    }

	 /**
	  * 拖动监听
	  */
	class SeekListener implements OnSeekBarChangeListener {
		/**
		 * Duration used for the current drag: schedule seconds in live mode, player milliseconds
		 * otherwise.
		 */
		private long duration2 = 0;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// setProgress calls made by this class also arrive here, so only user drags are
			// handled.
			if (!fromUser)
				return;

		    
            if (playerConfig.isModeThree()) {

                duration2 = playerConfig.getScheduleDuration();// 获取播放的时间总长,得到的是秒
                duration = (int)duration2;
                // A drag at or past the live point snaps back to it and locks further seeks. If
                // the bar was already at the live point while live-edge mode was off, applySeek
                // runs first, which returns to the live edge.
                if (progress >= liveProgress) {
                    if (lastProgress == liveProgress) {
                        if(!atLiveEdge) {
                            applySeek((int)seekPosition);
                        }
                        seekLocked = true;
                    }
                    lastProgress = liveProgress;
                    progress = liveProgress;
                    seekBar.setProgress(liveProgress);
                    seekPosition = playerConfig.getElapsedSeconds();

                } else {
                    // Behind the live point: unlock, leave the live edge and map the bar to
                    // seconds, so 2,500 of 10,000 over 3,600 s gives 900.
                    seekLocked = false;
                    atLiveEdge = false;
                    lastProgress = progress;
                    seekPosition = (duration2 * progress)
                            / seekBar.getMax();

                }

            } else {

                duration2 = duration;
                // Non-live: maps to milliseconds, so 250 of 1,000 over 120,000 ms gives 30,000.
                seekPosition = (duration2 * progress)
                        / seekBar.getMax();
            }
			
           
            
            LogUtil.debug(TAG, "duration    = " + duration2);
            LogUtil.debug(TAG, "CurPosition = " + player.getCurrentPosition());
            LogUtil.debug(TAG, "newposition = " + seekPosition);
             
             
             // Labels update only for a positive target; a drag to the very start leaves them
             // unchanged.
             if (playedTimeView != null && seekPosition > 0) {

                 String time = TimeUtils.formatSeconds(seekPosition / 1000);
                 if (!playerConfig.isModeThree()) {
                	/** 预告*/
                     if(playerConfig.isModeTwo()){
                     	String currentTime = TimeUtils.formatTime(TimeUtils.parseTime(playerConfig.getScheduleStartTime()) + (seekPosition)/1000);
                     	setTimeText(currentTime);
                     }
                    /** 基本播放**/
                     else { 
                         playedTimeView.setText(time);
                     }

                 }
                 /**直播*/
                 else {
                	// In live mode seekPosition is already in seconds, so it is added to schedule
                	// start without dividing. The same fraction is stored in PlayData as a
                	// millisecond offset.
                	String currentTime = TimeUtils.formatTime(TimeUtils.parseTime(playerConfig.getScheduleStartTime()) + seekPosition);
                	startPointMilli = (float)progress / seekBar.getMax()
                                    	* playerConfig.getScheduleDuration() * 1000;
                
                	playerConfig.setSeekOffsetMs(startPointMilli);
                    setTimeText(currentTime);
                 	lastBufferPosition = 0;
                }
            }
             
			// Command 18 goes to SharePopupManager on every user change.
			handler.sendEmptyMessage(MSG_HIDE_SEEK);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
				// Reports the drag and clears VideoPlayerFragment.autoPaused, then seeks. Non-live
				// uses player.seekTo in ms and starts playback if paused; live goes through
				// applySeek in seconds.
				LogUtil.debug(TAG, "newposition = " + seekPosition);
				if(player == null) {
					return;
				}
			    StatsReporter.report(30502 , "cPn:" + player.getCurrentPosition() + "|sPt:"+seekPosition);
			    CommonUtils.reportPlayProgress(seekPosition, playerConfig.getChannelId(), player);
			    VideoPlayerFragment.autoPaused = false;
				
				if (!playerConfig.isModeThree() ) {
					player.seekTo((int) seekPosition);   
                	/**未在播放则开始播放*/
                	if(!player.isPlaying()){
                		player.play();
                	}
				} else {
					applySeek((int) seekPosition);
				}
				
		}

	}

	/**
	 * Built on the thread that creates the popup, so refreshProgress and player starts run on that
	 * thread's looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATE:
					refreshProgress();
				break;
			case MSG_HIDE_SEEK:
				controller.sendMessage(commandNotice, null);
				break;
			case MSG_PLAY :
				if(player!=null){
					// Starts only when PREPARED; otherwise it retries every 500 ms until it is.
					if (player.getState() == PlayerState.PREPARED) {
						player.start();
						lastPlayTime = System.currentTimeMillis();
					} else {
						handler.removeMessages(MSG_PLAY);
						handler.sendEmptyMessageDelayed(MSG_PLAY, 500);
					}
					
				}
			    break;
			default:
				break;
			}
		}
	};
	
}
