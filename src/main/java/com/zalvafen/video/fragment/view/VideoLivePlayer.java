/*
 * Embeds a muted preview of a live or replay channel in a card: it inflates a layout with a
 * TextureView, cover image, title and corner badge, all sized from a 720x405 design size. Playback
 * needs three things together: a created surface, the visible flag, and a play URL. The URL comes
 * from an authorization step, which is live or replay depending on the item's start and end times,
 * followed by a play-info request that picks a quality. The surface, visibility and fetch
 * callbacks post delayed messages to one Handler, which runs authPlay, startPlayback or a retry.
 * Errors, and the end of a live stream, retry up to six times; release stops the player and drops
 * every pending message.
 */
package com.zalvafen.video.fragment.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.RoundedOutlineProvider;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LayoutUtils;
import com.zalvafen.video.utils.LogUtils;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.view.MyImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoLivePlayer extends RelativeLayout implements
		TextureView.SurfaceTextureListener {
	private final static String TAG = "VideoLivePlayer";

	/**
	 * One IjkMediaPlayer is reused across restarts: it is stopped, reset and reconfigured rather
	 * than recreated. It is null until the first playback and again after release.
	 */
	private IMediaPlayer mediaPlayer = null;
	private Context mContext;
	private TextureView textureView;
	/**
	 * Wraps the TextureView's SurfaceTexture; created in onSurfaceTextureAvailable and handed to
	 * the player in setupPlayer.
	 */
	private Surface surface = null;
	private MyImageView cornerImage;
	private TextView titleView;
	/**
	 * True between texture available and texture destroyed; startPlayback and the post-fetch
	 * scheduling do nothing while it is false.
	 */
	private boolean mIsSurfaceCreated = false;
	private PayAuthManager authRequester = new PayAuthManager();
	/**
	 * Null means authorization and the play-info fetch are still needed, so surface and visibility
	 * callbacks post msgAuth instead of msgPlay; updateData resets it to null.
	 */
	private String mPlayUrl = null;
	/**
	 * Used only in replay mode: stopPlayer and the retry message save the position here, and
	 * onPrepared or seekTo consume it and set it back to 0.
	 */
	private int mSeekWhenPrepared; // recording the seek position while
									// preparing
	private View progressBar;
	private MyImageView bgImage;
	private ObjectAnimator alphaAnimator;
	/**
	 * Set by setUserVisibleHint or setVisibleToUser; startPlayback returns early while it is
	 * false.
	 */
	private boolean isVisibleToUser = false;
	/**
	 * Local state: PREPARE while prepareAsync is pending, PREPARED after onPrepared, ERROR after
	 * an error or the end of a live stream, IDLE after release. The PREPARE/PREPARED checks stop a
	 * second prepare from starting.
	 */
	private MediaPlayer2.PlayerState mPlayerState = MediaPlayer2.PlayerState.IDLE;
	float cornerRadius = 0;
	/**
	 * Lets only one authorization and fetch chain run at a time; each end of that chain clears it.
	 */
	private boolean isGetPlayInfoing = false;
	// 是否为回看
	private boolean isLookBack = false;
	/**
	 * Consecutive retries after an error or the end of a live stream; a successful prepare resets
	 * it to 0.
	 */
	private int retryCount = 0;
	/**
	 * Message codes for the handler: msgAuth runs authPlay, msgPlay runs startPlayback, msgRetry
	 * runs tryPlayNow.
	 */
	private final int msgAuth = 100;
	private final int msgPlay = 101;

	private final int msgRetry = 102;

	private RecommendData mData;
	private PlaybackApi playInfoRequester;

	/**
	 * Runs the delayed steps on the main thread. Each scheduler removes pending messages of the
	 * same code before sending, so several triggers inside the delay become one run. release
	 * removes them all.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case msgAuth:
				authPlay();
				break;

			case msgPlay:
				startPlayback();
				break;

			case msgRetry:
				// Saves the replay position before the player is reset, so tryPlayNow can seek
				// back to it.
				if (isLookBack) {
					mSeekWhenPrepared = (int) mediaPlayer.getCurrentPosition();
				}
				tryPlayNow();
				break;

			}
			super.handleMessage(msg);
		}

	};

	/**
	 * mData is set before init, so init fills the title, cover and badge and installs the click
	 * handler. The XML constructors leave mData null, so init skips that block until updateData
	 * supplies data.
	 */
	public VideoLivePlayer(Context context, RecommendData data) {
		super(context);
		mData = data;
		init(context);
	}

	public RecommendData getmData() {
		return mData;
	}

	public void setmData(RecommendData data) {
		mData = data;
	}

	public VideoLivePlayer(final Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoLivePlayer(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(final Context context) {

		mContext = context;
		// Corner radius in pixels for 3dp, used by the rounded outline below.
		cornerRadius = DensityUtils.dip2px(context, 3);
		View.inflate(context, R.layout.video_live_view, this);

		textureView = (TextureView) findViewById(R.id.video_view);
		cornerImage = (MyImageView) findViewById(R.id.iv_homelive_player_corner);
		bgImage = (MyImageView) findViewById(R.id.home_live_video_bg);
		titleView = (TextView) findViewById(R.id.tv_hmelive_player_title);
		textureView.setScaleX(1.00001f);

		textureView.setSurfaceTextureListener(this);
		textureView.setVisibility(View.VISIBLE);
		// Outline clipping exists only from API 21; on older versions the video keeps square
		// corners.
		if (Build.VERSION.SDK_INT >= 21) {
			textureView.setOutlineProvider(new RoundedOutlineProvider(cornerRadius));
			textureView.setClipToOutline(true);

		}

		progressBar = findViewById(R.id.progressbar);
		progressBar.setVisibility(View.GONE);

		// The video, spinner and cover all get the same scaled size, so the cover exactly covers
		// the video until it fades out.
		setHeight(textureView);
		setHeight(progressBar);
		setHeight(bgImage);
		if (mData != null) {

			bgImage.setImage(mData.getCover());
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mData.dealWithClickType(mContext);
				}
			});
			if (mData.getChannelName() != null)
				titleView.setText(mData.getChannelName());
			// A badge number of 0 means the badge is taken from the live status computed from the
			// start and end times. Each of the three statuses maps to a fixed badge, status 5
			// hides the badge, and any other status leaves it untouched.
			if (mData.getCornerNum() == 0) {

				int type = CommonUtils.getLiveStatus(mData.getStartTime(),
						mData.getEndTime());
				if (type == 1) {
					CornerImageLoader.getInstance().showCorner(11, cornerImage);

				} else if (type == 0) {
					CornerImageLoader.getInstance().showCorner(10, cornerImage);

				} else if (type == 2) {
					CornerImageLoader.getInstance().showCorner(5, cornerImage);

				} else if(type == 5){
					cornerImage.setVisibility(View.GONE);
				}
			} else {
				CornerImageLoader.getInstance().showCorner(mData.getCornerNum(), cornerImage);

			}
		}

	}

	/**
	 * Passes the 720x405 design size and the screen width minus 16dp of padding to LayoutUtils.
	 * For example, with 16dp at 48 px on a 1080 px screen, the width given is 1032.
	 */
	private void setHeight(View view) {
		int paddingSum = DensityUtils.dip2px(mContext, 16);
		LayoutUtils.setScaledSize(view, 720, 405,
				StateViewManager.getInstance().getScreenWidth()
						- paddingSum);
	}

	/**
	 * Once the host activity is active, it schedules playback after 1 s if a URL is already known,
	 * or authorization after 0.5 s if not.
	 */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,
			int width, int height) {

		LogUtils.debug(TAG, "onSurfaceTextureAvailable,isVisibleToUser:"
				+ isVisibleToUser + ",mPlayUrl:" + mPlayUrl);
		surface = new Surface(surfaceTexture);

		mIsSurfaceCreated = true;
		// mContext must be a BaseActivity, or this cast throws ClassCastException. An inactive
		// activity only records the surface; onResume or setUserVisibleHint can schedule playback
		// later.
		if (!((BaseActivity) mContext).isActive()) {
			return;
		}
		if (mPlayUrl != null) {
			/** start to play */
			handler.removeMessages(msgPlay);
			handler.sendEmptyMessageDelayed(msgPlay, 1000);
		} else {
			handler.removeMessages(msgAuth);
			handler.sendEmptyMessageDelayed(msgAuth, 500);

		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture,
			int width, int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(
			SurfaceTexture surfaceTexture) {
		LogUtils.verbose(TAG,
				"surface surfaceDestroyed = "
						+ surfaceTexture);
		// The flag is cleared and the player released before the surface goes away, so the player
		// never renders into a dead surface.
		mIsSurfaceCreated = false;
		release();
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

	}

	/**
	 * It does not check visibility here, because startPlayback checks isVisibleToUser itself when
	 * the message runs.
	 */
	public void onResume() {
		if (mIsSurfaceCreated && mPlayUrl != null
				&& mPlayerState != MediaPlayer2.PlayerState.PREPARED
				&& mPlayerState != MediaPlayer2.PlayerState.PREPARE) {
			handler.removeMessages(msgPlay);
			handler.sendEmptyMessageDelayed(msgPlay, 1000);
		}
	}

	public void startPlayback() {

		// Any missing condition makes this a no-op. Surface, visibility and fetch callbacks each
		// reschedule it when their part becomes ready.
		if (!isVisibleToUser || mPlayUrl == null
				|| mPlayerState == MediaPlayer2.PlayerState.PREPARE || !mIsSurfaceCreated) {
			return;
		}

		// The state is set to PREPARE before any player work, so a msgPlay that arrives during
		// preparation returns early.
		mPlayerState = MediaPlayer2.PlayerState.PREPARE;
		if (mediaPlayer == null)
			mediaPlayer = createPlayer();
		else {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer = configurePlayer((IjkMediaPlayer) mediaPlayer);
		}
		// Shows the cover again; the first-rendered-frame info event fades it out.
		bgImage.setAlpha(1f);
		setupPlayer(mPlayUrl);
	}

	/**
	 * 播放
	 */
	private void tryPlayNow() {
		LogUtils.debug(TAG, "--> Mediaplayer tryPlayNowVideo()");
		if (mPlayerState == MediaPlayer2.PlayerState.PREPARED
				|| !((BaseActivity) mContext).isActive()) {
			return;
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer = configurePlayer((IjkMediaPlayer) mediaPlayer);
		} else {
			mediaPlayer = createPlayer();
		}
		mPlayerState = MediaPlayer2.PlayerState.PREPARE;
		setupPlayer(mPlayUrl);
		// The state is PREPARE here, so seekTo only stores the position, and onPrepared applies
		// it.
		if (isLookBack)
			seekTo(mSeekWhenPrepared);
	}

	/**
	 * Seeks only when PREPARED or SEEKING; otherwise it stores msec for onPrepared. The target is
	 * clamped: with a duration of 60000, a request of 70000 becomes 59000, and 0 or less becomes
	 * 1.
	 */
	private void seekTo(int msec) {
		if (mediaPlayer != null
				&& (mPlayerState == MediaPlayer2.PlayerState.PREPARED || mPlayerState == MediaPlayer2.PlayerState.SEEKING)) {
			mPlayerState = MediaPlayer2.PlayerState.SEEKING;
				if(msec >= mediaPlayer.getDuration()){
					msec = (int) (mediaPlayer.getDuration() - 1000);
				}else if(msec <=0){
					msec = 1;
				}
				mediaPlayer.seekTo(msec);
				mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
			LogUtils.info(TAG, "--> seekTo mSeekWhenPrepared ");
		}
	}

	/**
	 * Installs listeners, surface, stream type and source, then prepares asynchronously. Any
	 * exception, for example from setDataSource, is printed and swallowed.
	 */
	private void setupPlayer(String url) {
		try {
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnInfoListener(infoListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
			mediaPlayer.setSurface(surface);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(url);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.setWakeMode(mContext, 10);
			mediaPlayer.prepareAsync();
			// the preview plays muted
			mediaPlayer.setVolume(0.0f, 0.0f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the player PREPARED and resets retries. In replay mode it applies a saved position
	 * only if it is more than 1 s before the end: with a duration of 60000, a saved 30000 seeks,
	 * but 59500 does not, since 60500 is not below 60000. The saved position is always cleared
	 * before start.
	 */
	private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(IMediaPlayer mp) {
			LogUtils.debug(TAG, "onPrepared:mp-" + mp.isPlaying());
			mPlayerState = MediaPlayer2.PlayerState.PREPARED;
			retryCount = 0;
			if (mSeekWhenPrepared > 0 && isLookBack
					&& mSeekWhenPrepared + 1000 < mediaPlayer.getDuration()) {
				mp.seekTo(mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
				LogUtils.info(TAG, "--> seekTo OnPreparedListener");
			} else
				mSeekWhenPrepared = 0;
			mediaPlayer.start();

		}
	};

	/**
	 * In replay mode a finished recording loops from the start. A live stream that ends is handled
	 * like an error, using the same retry policy.
	 */
	private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(IMediaPlayer mp) {
			LogUtils.debug(TAG, "video OnCompletion");
			if (isLookBack) {
				if (mediaPlayer != null) {
					mediaPlayer.seekTo(0);
					mediaPlayer.start();
					mPlayerState = MediaPlayer2.PlayerState.PREPARED;
				}
			} else {
				// Playback is over, set player state to error, thus reset video
				// play
				mPlayerState = MediaPlayer2.PlayerState.ERROR;
				// Retries while fewer than six have run and NetworkUtil reports a type of 0 or
				// more; each retry posts msgRetry after 1 s. Counts 0 to 5 retry, so the seventh
				// consecutive failure releases the player and resets the counter.
				if (retryCount < 6 && NetworkUtil.getNetworkType() >= 0) {
					handler.sendEmptyMessageDelayed(msgRetry, 1000);
					retryCount++;
				} else {
					LogUtils.debug(TAG,
							"onError throw to mExternalOnErrorListener");
					retryCount = 0;
					release();
				}
			}
		}
	};

	private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
			LogUtils.debug(TAG, "onBufferingUpdate:mp-" + percent);

		}
	};

	/**
	 * Uses the same retry policy as completion. Returning true marks the error handled, so the
	 * player does not also report completion and start a second retry.
	 */
	private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(IMediaPlayer mp, int framework_err, int i1) {
			LogUtils.debug(TAG, "onError:mp-" + i1);
			mPlayerState = MediaPlayer2.PlayerState.ERROR;
			if (retryCount < 6 && NetworkUtil.getNetworkType() >= 0) {
				handler.sendEmptyMessageDelayed(msgRetry, 1000);
				retryCount++;
			} else {
				LogUtils.debug(TAG, "onError throw to mExternalOnErrorListener");
				retryCount = 0;
				release();
			}
			return true;
		}
	};

	/**
	 * Buffering start shows the spinner on a transparent background, and buffering end hides it.
	 * The first rendered frame hides the spinner and fades out the cover. Other events return
	 * false as unhandled.
	 */
	private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(IMediaPlayer mp, int framework_err, int i1) {

			Log.i(TAG, "onInfo:" + mp.isPlaying() + ",what " + framework_err
					+ ",extra " + i1);
			switch (framework_err) {

			case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setBackgroundResource(android.R.color.transparent);
					progressBar.setVisibility(View.VISIBLE);
				}
				return true;
			case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
				if (progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
				return true;
			case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				if (progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
				fadeOutView(bgImage);
				return true;
			}

			return false;
		}
	};

	/**
	 * Before building a new player, it points the top activity's volume keys at the music stream
	 * and runs the route check once if AppState says it has not been done.
	 */
	public IjkMediaPlayer createPlayer() {
		ActivityStack.getInstance().getTopActivity()
				.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		if (!AppState.getInstance().isRouteChecked()) {
			ActivityStack.getInstance().checkRoute();
		}
		return configurePlayer(new IjkMediaPlayer());
	}

	/**
	 * Applies the same ijk options to a new player and to one just reset; a null argument is
	 * returned unchanged.
	 */
	private IjkMediaPlayer configurePlayer(IjkMediaPlayer ijkPlayer) {

		if (ijkPlayer != null) {

			ijkPlayer.setOption(1, "http-detect-range-support", 0);
			ijkPlayer.setOption(4, "overlay-format",
					842225234L); // SDL_FCC_RV32
			ijkPlayer.setOption(2, "skip_loop_filter", 0);
			ijkPlayer.setOption(1, "hls_long_connection", PreferencesUtils
					.getHlsLongConnection(StateViewManager.getInstance().getContext()));
			// The soundtouch option is set only below Android M.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
				ijkPlayer.setOption(4, "soundtouch", 1);
			ijkPlayer.setOption(4, "mediacodec", 1); // 硬解
			ijkPlayer.setOption(4, "mediacodec-hevc", 1); // 硬解，
			ijkPlayer.setBufferSize(AppState.getInstance()
					.getBufferSize());
			
			// A proxy is set only when AppState has one configured.
			if (AppState.getInstance().getHttpProxy() != null)
				ijkPlayer.setHttpProxy(AppState.getInstance().getHttpProxy());//设置http代理
		}
		return ijkPlayer;
	}

	/**
	 * 选择清晰度
	 * 
	 */
	public int pickQualityIndex(VideoPlayInfo.VideoPlay[] plays) {
		if (plays != null) {

			int smooth = -1;//流畅
			int standard = -1;
			int hd = -1;
			int sd = -1;
			
			
			for (int i = 0; i < plays.length; i++) {

				if (plays[i].getQualityId() != null) {
					if (plays[i].getQualityId().equals("4")
							|| plays[i].getQualityId().equals("8"))
						smooth = i;
					else if (plays[i].getQualityId().equals("1024"))//标清
						standard = i;
					else if (plays[i].getQualityId().equals("2048"))//高清
						hd = i;
					else if (plays[i].getQualityId().equals("256"))//超清
						sd = i;																									
				}
			}
			LogUtils.debug(TAG, "smooth:" + smooth + ";standard:" + standard
					+ ";hd:" + hd + ";sd:" + sd+";length:"+plays.length);
			if(sd!=-1)//优先超清
				return sd;
			if(hd!=-1)//再高清
				return hd;
			if (standard != -1)
				return standard;
			if (smooth != -1)
				return smooth;


		}
		return 0;

	}

	// 授权播放
	private void authPlay() {

		// The flag is set before branching, so only the auth listeners and fetch callbacks below
		// clear it.
		if (isGetPlayInfoing)
			return;
		isGetPlayInfoing = true;
		// With either time missing, the item is treated as live.
		if (StringUtils.isEmpty(mData.getStartTime()) || StringUtils.isEmpty(mData.getEndTime())) {
			liveAuthPlay();
			return;
		}
		String startTime = mData.getStartTime();
		String endTime = mData.getEndTime();
		// If both times are past, it plays a replay of the finished program; if it has started but
		// not ended, or has not started, it plays live.
		if (TimeUtils.isBeforeNow(startTime) && TimeUtils.isBeforeNow(endTime)) {
			authLookBackPlay();
		} else if (TimeUtils.isBeforeNow(startTime) && TimeUtils.isAfterNow(endTime)) {
			liveAuthPlay();
		} else if (TimeUtils.isAfterNow(startTime)) {
			liveAuthPlay();
		}
	}

	/**
	 * 回看播放
	 */
	public void authLookBackPlay() {
		LogUtils.debug(TAG, "lookBlackAuthPlay");
		isLookBack = true;
		authRequester.startAuthWithProduct(1, (FragmentActivity) mContext,
				mData.getTrailLiveId(), null,
				TimeUtils.convertFormat(mData.getStartTime(),
						"yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"),
				TimeUtils.convertFormat(mData.getEndTime(),
						"yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"),
				mData.getProductID(), new PayAuthManager.ProductAuthListener() {

					@Override
					public void onProductFloatView(AuthBean errorResp,
							PayAuthManager authOrderHelper) {
						isGetPlayInfoing = false;
					}

					@Override
					public void onProductSecondConfirm(AuthBean errorResp) {
						isGetPlayInfoing = false;

					}

					@Override
					public void onPayAuth(int authCode, String url,
							String backInfo, String extra03) {
						// Forwards backInfo and extra03 as the start and end arguments of the
						// play-info request.
						requestLookBackUrl(url, backInfo, extra03,
								false);
					}

					@Override
					public void onProductAuthFail(Response authResp) {
						isGetPlayInfoing = false;

					}
				}, null);
	}

	/**
	 * Creates the requester lazily and shares it with requestVodUrl. On success it picks a
	 * quality, adds a "pvv" parameter holding the player version, and schedules playback after 0.5
	 * s if the surface exists. Otherwise onSurfaceTextureAvailable picks up the URL later. A
	 * play-limited or empty answer leaves mPlayUrl unchanged.
	 */
	private void requestLookBackUrl(String url, String startTime,
			String endTime, boolean isFree) {

		if (playInfoRequester == null) {
			playInfoRequester = new VideoDataRequester();

		}
		playInfoRequester.queryPlayInfoByType(url, startTime, endTime, isFree,
				new RequestCallback() {
					@Override
					public void onRequestSuccess(int requestCode, Object response) {
						ResponseInfo<VideoPlayInfo> responseInfo = (ResponseInfo<VideoPlayInfo>) response;
						isGetPlayInfoing = false;
						if (!responseInfo.getInfo().isPlayLimit()
								&& responseInfo.getInfo().getVideos() != null
								&& responseInfo.getInfo().getVideos().length > 0) {
							mPlayUrl = responseInfo.getInfo().getVideos()[pickQualityIndex(responseInfo
									.getInfo().getVideos())].getPlayUrl();
							mPlayUrl = CommonUtils.appendUrlParam(
									mPlayUrl, "pvv",
									CommonUtils.getMediaPlayerVersion());
							LogUtils.debug(TAG,
									"getLookBackMobilePlayUrlsSuccess:"
											+ mIsSurfaceCreated);
							if (mIsSurfaceCreated) {
								/** start to play */
								handler.removeMessages(msgPlay);
								handler.sendEmptyMessageDelayed(msgPlay, 500);

							}
						}
					}

					@Override
					public void onRequestFail(int requestCode,
							com.zalvafen.video.beans.Response response) {
						isGetPlayInfoing = false;

					}

					@Override
					public void onPreRequest(int requestCode) {

					}
				}, new BasicNameValuePair("siteFolderId", null));
	}

	/**
	 * Clears isLookBack, so saved positions are ignored and the end of the stream triggers a retry
	 * instead of a loop. A null URL from authorization ends the chain there.
	 */
	public void liveAuthPlay() {
		LogUtils.debug(TAG, "liveAuthPlay");
		isLookBack = false;
		authRequester.startAuthWithListener(1, (FragmentActivity) mContext,
				mData.getTrailLiveId(), null, null, null,
				new PayAuthManager.OrderAuthListener() {

					@Override
					public void onOrderFloatView(AuthBean errorResp,
							PayAuthManager authOrderHelper) {
						isGetPlayInfoing = false;
					}

					@Override
					public void onOrderSecondConfirm(AuthBean errorResp) {
						isGetPlayInfoing = false;

					}

					@Override
					public void onOrderAuthPass(int authCode, String url) {
						LogUtils.debug(TAG, "onAuthSuccess");
						if (url == null)
							return;
						requestVodUrl(url, false,
								new BasicNameValuePair("siteFolderId", null));
					}

					@Override
					public void onOrderAuthFail(Response authResp) {
						isGetPlayInfoing = false;

					}
				}, null);

	}

	/**
	 * 点播授权成功后，请求点播url
	 * 
	 * @param url
	 */
	public void requestVodUrl(String url, boolean isFree,
			NameValuePair... otherParams) {
		if (playInfoRequester == null) {
			playInfoRequester = new VideoDataRequester();

		}
		playInfoRequester.queryPlayInfoWithFlag(url, isFree, new RequestCallback() {

			@Override
			public void onRequestSuccess(int requestCode, Object response) {
				ResponseInfo<VideoPlayInfo> responseInfo = (ResponseInfo<VideoPlayInfo>) response;
				isGetPlayInfoing = false;
				if (!responseInfo.getInfo().isPlayLimit()
						&& responseInfo.getInfo().getVideos() != null
						&& responseInfo.getInfo().getVideos().length > 0) {
					mPlayUrl = responseInfo.getInfo().getVideos()[pickQualityIndex(responseInfo
							.getInfo().getVideos())].getPlayUrl();
					LogUtils.debug(TAG,
							"getVoDLiveMobilePlayInfoSuccess:"
									+ mIsSurfaceCreated);
					if (mIsSurfaceCreated) {
						/** start to play */
						handler.removeMessages(msgPlay);
						handler.sendEmptyMessageDelayed(msgPlay, 500);

					}
				}
			}

			@Override
			public void onRequestFail(int requestCode,
					com.zalvafen.video.beans.Response response) {
				isGetPlayInfoing = false;

			}

			@Override
			public void onPreRequest(int requestCode) {

			}
		}, otherParams);

	}

	/**
	 * Acts only when the new item has a different trailLiveId, or the current data or its id is
	 * missing; null new data is ignored. It tears down playback, clears the URL and the in-flight
	 * flag, then authorizes at once instead of through the handler.
	 */
	public void updateData(RecommendData data) {
		if (data == null || mData == null || mData.getTrailLiveId() == null
				|| !mData.getTrailLiveId().equals(data.getTrailLiveId())) {
			if (data == null)
				return;
			mData = data;
			if (mData.getChannelName() != null)
				titleView.setText(mData.getChannelName());
			bgImage.setImage(mData.getCover());

			release();
			mPlayUrl = null;
			isGetPlayInfoing = false;
			authPlay();

		}

	}

	/**
	 * Becoming visible schedules playback if a URL is known and the player is idle, or
	 * authorization if no URL is known, but only once the surface exists. Becoming hidden releases
	 * the player but keeps mPlayUrl, so returning skips authorization.
	 */
	public void setUserVisibleHint(boolean isVisible) {

		LogUtils.debug(TAG, "setUserVisibleHint:" + isVisible
				+ ",mIsSurfaceCreated:" + mIsSurfaceCreated + ",mPlayerState"
				+ mPlayerState + ",mPlayUrl:" + mPlayUrl);
		isVisibleToUser = isVisible;
		if (isVisible) {
			if (mIsSurfaceCreated) {
				if (mPlayUrl != null
						&& mPlayerState != MediaPlayer2.PlayerState.PREPARED
						&& mPlayerState != MediaPlayer2.PlayerState.PREPARE) {
					/** start to play */
					handler.removeMessages(msgPlay);
					handler.sendEmptyMessageDelayed(msgPlay, 1000);
				} else if (mPlayUrl == null) {
					handler.removeMessages(msgAuth);
					handler.sendEmptyMessageDelayed(msgAuth, 500);
				}
			}
		} else {
			release();

		}
	}

	/**
	 * Fades the view from opaque to transparent over 1 s. startPlayback and stopPlayer reset the
	 * cover's alpha to 1.
	 */
	public void fadeOutView(final ImageView view) {
		alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[] {
				1.0f, 0.0f });
		alphaAnimator.setDuration(1000);
		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
			}
		});
		alphaAnimator.start();

	}

	/**
	 * Shows the cover again and saves the replay position. It pauses and stops only when PREPARED
	 * or SEEKING, and it neither releases the player nor changes mPlayerState.
	 */
	public void stopPlayer() {
		bgImage.setAlpha(1f);
		if (mediaPlayer != null) {
			if (isLookBack)
				mSeekWhenPrepared = (int) mediaPlayer.getCurrentPosition();
			if (mediaPlayer != null
					&& (mPlayerState == MediaPlayer2.PlayerState.PREPARED || mPlayerState == MediaPlayer2.PlayerState.SEEKING)) {
				mediaPlayer.pause();
				mediaPlayer.stop();
			}
		}
	}

	/**
	 * Clears messages first, so a queued play or retry cannot recreate the player after release.
	 * stopPlayer runs before release to save the replay position, which survives here so the next
	 * replay prepare resumes from it.
	 */
	public void release() {
		LogUtils.debug(TAG, "realese");
		handler.removeCallbacksAndMessages(null);
		stopPlayer();
		 if(mediaPlayer!=null){  
        mediaPlayer.release();  
        mediaPlayer = null;  
		}   
		mPlayerState = MediaPlayer2.PlayerState.IDLE;
	}

	public boolean isVisibleToUser() {
		return isVisibleToUser;
	}

	public void setVisibleToUser(boolean visibleToUser) {
		isVisibleToUser = visibleToUser;
	}

	/**
	 * Also true while preparation is still pending, not only after onPrepared.
	 */
	public boolean isPrepared() {
		return mPlayerState == MediaPlayer2.PlayerState.PREPARED
				|| mPlayerState == MediaPlayer2.PlayerState.PREPARE;
	}
}
