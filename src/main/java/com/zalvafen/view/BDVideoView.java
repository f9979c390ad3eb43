/*
 * A frame layout that plays a video into its own surface with the VideoPlayer instance, showing a
 * loading view while the player reports activity. Playback needs both a path and a live surface.
 * startPlayVideo records the path and start position and plays at once if the surface exists;
 * otherwise surfaceCreated starts playback later. surfaceCreated does this only while isActive is
 * set, which setOutCallBack turns on and the destroy methods turn off. The player listener
 * restarts playback on the first two video size changes and passes later ones to the outside
 * callback.
 */
package com.zalvafen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.zalvafen.mediaplayer.VideoPlayer;
import com.zalvafen.video.R;
import com.zalvafen.video.callback.NoOpMediaPlayerListener;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;

public class BDVideoView extends FrameLayout{
	private SurfaceHolder surfaceHolder;

	private VideoPlayer player;

	/**
	 * Set by setOutCallBack and cleared by onDestroy and onDestroyNoInvisible; when true, a newly
	 * created surface restarts playback.
	 */
	private boolean isActive = false;

	/**
	 * Start position kept from the last startPlayVideo call and reused by each restart.
	 */
	int seekPosition = 0;

	/**
	 * Counts restarts caused by video size changes; only setOutCallBack resets it to 0.
	 */
	int retryCount = 0;
	
	private SurfaceView surfaceView;
	
	private View loadingView;
	
	float cornerRadius = 0;
	
	private boolean flag;
	private String videoPath;
	
	private NoOpMediaPlayerListener outCallBack;
	
	private boolean isLive = false;
	
	public boolean isActive(){
		return isActive;
	}
	
	public boolean isLive() {
		return isLive;
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}

	public void setOutCallBack(NoOpMediaPlayerListener outCallBack){
		retryCount = 0;
		this.isActive = true;
		this.outCallBack = outCallBack;
	}

	public BDVideoView(Context context) {
		super(context);
		// The radius is computed before initView because initView hands it to the outline
		// provider.
		cornerRadius = DensityUtils.dip2px(context, 3.0F);
		initView(context);
	}

	public BDVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cornerRadius = DensityUtils.dip2px(context, 3.0F);
		initView(context);
	}


	public BDVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		cornerRadius = DensityUtils.dip2px(context, 3.0F);
		initView(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initView(Context context){
		LayoutInflater.from(getContext()).inflate(R.layout.video_view,this);
		surfaceView = (SurfaceView) findViewById(R.id.video_surface);
		loadingView = findViewById(R.id.video_loading);
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				LogUtil.debug("BDVideoView"," -------->surfaceDestroyed");

			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceHolder = holder;
				LogUtil.debug("BDVideoView"," -------->surfaceCreated");
				// A recreated surface needs a fresh player bound to it, so an active view releases
				// the old player and replays the stored path from the stored position.
				if(isActive){
					if(player != null){
						player.release();
					}
					startPlayVideo(videoPath,seekPosition);

				}

			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}
		});

		// Outline clipping on views exists from API 21, so older devices keep square corners.
		if (Build.VERSION.SDK_INT >= 21) {
			surfaceView.setOutlineProvider(new RoundRectOutlineProvider(cornerRadius));  
			surfaceView.setClipToOutline(true);
		}
	}



	/**
	 * 自定义的ViewOutlineProvider,按视图的宽度和高度返回圆角矩形轮廓
	 */  
	@TargetApi(21)
	public class RoundRectOutlineProvider extends ViewOutlineProvider {  

		private float radius;  

		public RoundRectOutlineProvider(float radius) {  
			this.radius = radius;  
		}  

		@Override  
		public void getOutline(View view, Outline outline) {  
			Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());  
			outline.setRoundRect(rect, radius);  
		}  
	}  


	private void initPlayer() {
		// Each call takes the player from VideoPlayer.getInstance() and replaces its listener,
		// which is why startPlayVideo runs initPlayer before touching the player.
		player = VideoPlayer.getInstance();
		player.setListener(new NoOpMediaPlayerListener() {
			@Override
			public void onLoopChanged(boolean active) {
				if (active)
					showLoading();
				else
					hideLoading();
			}

			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width,int height) {
				// With retryCount at 0, the first size change restarts playback and sets it to 1.
				// The second restarts and sets it to 2. From the third on, the event goes to
				// outCallBack.
				if (retryCount < 2) {
					retryCount++;
					if(player != null){
						player.release();
					}
					startPlayVideo(videoPath,seekPosition);
				}else{
					if(outCallBack!=null){
						outCallBack.onVideoSizeChanged(mp, width, height);
					}
				}
				
			}

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback begins at the stored seekPosition, and outCallBack is told the loading
				// phase has ended.
				player.start(seekPosition);
				if(outCallBack!=null){
					outCallBack.onLoopChanged(false);
				}
				
			}

			@Override
			public void onBufferingUpdate(int percent) {
			}

			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});
	}


	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}


	private void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}


	public void onStop(){
		if (player != null) {
			player.stop();
		}
	}

	public void onStart(){
		if (player != null ) {
			// Restarts from position 0, not from seekPosition.
			player.start(0);
		}
	}

	public int getSeekPosition(){
		if (player != null ) {
			return player.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * Same as onDestroy except that the surface keeps its visibility.
	 */
	public void onDestroyNoInvisible() {
		isActive = false;
		if(player != null){
			player.release();
		}
	}

	/**显示要隐藏surfaceview的时候调用*/
	public void onDestroy() {
		isActive = false;
		if(player != null){
			player.release();
		}
		surfaceView.setVisibility(INVISIBLE);
	}

	public void startPlayVideo(String path,int time) {
		// A null path returns before the stored path or position change.
		if(path == null){
			return;
		}
		videoPath = path;
		seekPosition = time;
		// Without a surface, only the path and position are stored, and surfaceCreated plays them
		// if the view is active.
		if(surfaceHolder != null ){
			LogUtil.debug("BDVideoView"," -------->startPlayVideo");
			surfaceView.setVisibility(VISIBLE);
			initPlayer();
			player.setDisplay(surfaceHolder);
			player.reset();
			// The pvv parameter is forced to 0 only in the URL actually played; videoPath keeps
			// the caller's form for later restarts.
			path = CommonUtils.replaceUrlParam(path, "pvv", "0");
			if(isLive()) {
				path = CommonUtils.appendSignature(path); //直播流 这里统一加鉴权
			}
			LogUtil.debug("BDVideoView"," -------->startPlayVideo:path="+path);
			player.play(path);
		}
	}
	
	public void setSurfaceViewVisible(){
		surfaceView.setVisibility(VISIBLE);
	}
	
	public void setSurfaceViewInVisible(){
		surfaceView.setVisibility(INVISIBLE);
	}

}
