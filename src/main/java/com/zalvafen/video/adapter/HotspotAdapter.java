/*
 * Drives a list of short videos with inline playback: items are either String time headings or
 * VideoBeans rows, and tapping a row's cover image starts a pay/auth check, then a play-info
 * query, then playback inside that row's VideoSuperPlayer. The adapter keeps the playing and
 * clicked row indexes, the active player, and the shared PlayData singleton that holds the chosen
 * stream URLs. PlayClickListener and playClickedItem both start playback by calling requestPlay,
 * and its auth callback calls applyPlayInfo and applyPlayUrls, which fill PlayData and pick one
 * definition. PlayerCallback stops playback or moves it to a full-screen activity, and
 * restorePlayPosition resumes it from that activity's result. Like taps go through
 * PraiseClickListener, which updates the count in the row and in the data list.
 */
package com.zalvafen.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.HotspotFullVideoActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.TryLookBean;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.floatingplayer.FloatingPlayerState;
import com.zalvafen.video.floatingplayer.FloatingWindowService;
import com.zalvafen.video.fragment.update.ErrorDialogHelper;
import com.zalvafen.video.fragment.view.VideoSuperPlayer;
import com.zalvafen.video.utils.ActivityCleaner;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;
import com.wbtech.bi.BiAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Adapter with two row types; getView binds rows and attaches click listeners, and the listeners'
 * play and like requests update state on this adapter.
 */
public class HotspotAdapter extends BaseAdapter {

	/**
	 * View type ids returned by getItemViewType; getViewTypeCount must stay equal to the number of
	 * these (2) so recycled views match their type.
	 */
	private static final int TYPE_TIMEGRAD = 0;
	private static final int TYPE_VIDEO = 1;
	public static final int FULL_SCREEN_REQUEST_CODE = 1001;
	
	private static final String TAG = "HotSpotAdapter";
	Context context;
	VideoSuperPlayer player;
	/**
	 * Index of the row whose player is shown, or -1 when none; getView shows the player only on
	 * this row and releases it on the others.
	 */
	private int playingPosition = -1;
	private int clickedPosition = -1;
	private boolean playing;
	/**
	 * Set when playback is stopped by resetPlayback and cleared when a new row starts playing.
	 */
	private boolean playFinished = false;
	public PayAuthManager authManager = new PayAuthManager();
	PlaybackApi historyRecorder = new VideoDataRequester();
	MessageToast tipDialog = null;
	private ErrorDialogHelper updateDialog = null;
	/**
	 * Gate for resetPlayback: it is cleared while an auth request runs or while playback has moved
	 * to full screen, so a reset in that window does nothing.
	 */
	boolean allowPlay = true;
	/**
	 * Every VideoItemHolder ever inflated, in creation order; playClickedItem searches it by the
	 * holder's current position to find the player for a row.
	 */
	private List<VideoItemHolder> holders = new ArrayList<VideoItemHolder>();
	/**
	 * Process-wide play configuration; applyPlayInfo resets it and then fills in the stream URLs,
	 * and startFloatingWindow and the full-screen switch read the chosen URL from it.
	 */
	PlayData playerConfig = PlayData.getInstance();
	/**
	 * 记录热点页trackParams
	 */
	private String trackParams;
	private String pageId;
	private String pageType;
	/**
	 * 数据源
	 */
	List<Object> dataList;
	
	private String unusedText;

	LayoutInflater inflater;
	
	/**
	 * Handles the full-screen activity's result: the "position" extra is the playback time in
	 * milliseconds that the full-screen player reached.
	 */
	public void restorePlayPosition(int requestCode, int resultCode, Intent data){
		if (player != null) {
			LogUtil.debug(TAG, "onActivityResult:position"+data.getIntExtra("position", 0)
					+",duration:"+player.getmDuration());
			// Within 600 ms of the end counts as finished; for example duration 60000 and position
			// 59500 gives 60100, which is at least 60000, so the row finishes instead of resuming.
			if(data.getIntExtra("position", 0)+600 >= player.getmDuration()){
				player.onPlayFinish();
			}else {
				allowPlay = true;
				// On API 17 and below playback is restarted from the returned position; on newer
				// versions the shared media player is only seeked.
				if(Build.VERSION.SDK_INT <=17){
					player.playWithStartPosition(ActivityCleaner.getMediaPlayer(), data.getIntExtra("position", 0), false);
				}else{
					ActivityCleaner.getMediaPlayer().seekTo(data.getIntExtra("position", 0));
				}
			}
		}
	}
	public int getPlayingPosition() {
		return playingPosition;
	}

	/**
	 * 设置当前播放的项的索引
	 * 
	 * @param playingPosition
	 */
	public void setPlayingPosition(int playingPosition) {
		this.playingPosition = playingPosition;
	}

	public int getClickedPosition() {
		return clickedPosition;
	}

	public void setClickedPosition(int clickedPosition) {
		this.clickedPosition = clickedPosition;
	}

	/**
	 * 获取当前的播放状态，即是否有播放项正在播放或初始化播放器来播放
	 */
	public boolean isPlaying() {
		return playing;
	}
	
	/**
	 * Unlike isPlaying, which returns the adapter's own flag, this asks the current player and
	 * returns false when no row has played yet.
	 */
	public boolean isVideoPlaying(){
		if(player != null){
			return player.isPlaying();
		}
		return false;
	}
	
	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	/**
	 * 设置播放状态，并同步到当前播放器
	 * 
	 * @param playing
	 */
	public void setPlayingState(boolean playing) {
		// Keeps the adapter flag and the active player's flag in step; when there is no player
		// only the flag changes.
		this.playing = playing;
		if (player != null)
			player.setPlaying(playing);
	}

	public boolean isPlayFinished() {
		return playFinished;
	}

	public void setPlayFinished(boolean playFinished) {
		this.playFinished = playFinished;
	}

	/**
	 * 重置播放状
	 */
	public void resetPlayback() {
		
		// Does nothing before any row has played, or while allowPlay is false during auth or full
		// screen.
		if (player != null) {
			if(allowPlay){
				playFinished = true;
				playing = false;
				
				playingPosition = -1;
				// Redraws before the player is released, so with playingPosition now -1 getView
				// hides and releases the row's player view.
				notifyDataSetChanged();
				ActivityCleaner.releasePlayer();
				addToHistory();
			}
		}
	}

	/**
	 * With a null context every context-based field stays null, so the adapter cannot inflate
	 * rows.
	 */
	public HotspotAdapter(Context context) {
		if(context != null){
			this.context = context;
			inflater = LayoutInflater.from(context);
			tipDialog = new MessageToast(context);
			authManager.setNormalState(true);
		}
	}
	
	/**
	 * 添加到历史记录
	 */
	private void addToHistory(){
		try {
			// A play record is only sent when AppState reports the user as remembered; any
			// exception in building or sending it is caught and printed.
			if(AppState.getInstance().isRemembered()){
				LogUtil.debug(TAG, "add2History start getContentId() = " + playerConfig.getChannelId() + "getPlayTime() = " + player.getCurrentPosition());
				PlaybackApi recorder = new VideoDataRequester();
				// The player position is in milliseconds and the record takes whole seconds, for
				// example 65400 becomes 65.
				int position = player.getCurrentPosition();
				recorder.submitPlayRecord("1", playerConfig.getChannelId(), "", 
						position == 0 ? 0 : position / 1000, "0", new RequestCallback() {
                        @Override
                        public void onRequestSuccess(int requestId, Object result) {
                            Response response = (Response) result;
                            handleHistoryResponse(requestId, response);
                        }

                        public void handleHistoryResponse(int requestId, Response response) {
                            // A null response or a non-zero code is ignored; a successful record
                            // only logs its message.
                            if (response == null || response.getCode() != 0) {
                                return;
                            }
                            LogUtil.verbose(TAG, response.getMsg());
                        }

                        @Override
                        public void onRequestFail(int requestId, Response error) {

                        }
                    }
                    , new NameValuePair[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	

	public List<Object> getDataList() {
		return dataList;
	}

	public void setDataList(List<Object> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null data list is treated as empty, so the list shows no rows until setDataList is
		// called.
		if(dataList != null)
			return dataList.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if(dataList != null)
			return dataList.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// String entries are time headings; every other entry is taken to be a VideoBeans and is
		// cast as one in getView.
		if(dataList.get(position) instanceof String){
			return TYPE_TIMEGRAD;
		}else{
			return TYPE_VIDEO;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		int type = getItemViewType(position);
		LogUtil.debug(TAG, "getView-->type:"+type+",position:"+position);
		VideoItemHolder hotHolder = null;
		TimeTitleHolder timeHolder = null;
		switch (type) {
		case TYPE_TIMEGRAD:
			// Standard view-holder reuse: a new view is inflated only when the list passes none,
			// and the holder is kept in the view's tag.
			if(view == null){
				timeHolder = new TimeTitleHolder();
				view = inflater.inflate(R.layout.item_hotspot_timegrad_layout, null);
				timeHolder.titleView = (TextView) view.findViewById(R.id.tv_hotspot_timegrad_title);
				view.setTag(timeHolder);
			}else{
				timeHolder = (TimeTitleHolder) view.getTag();
			}
			String title = (String) dataList.get(position);
			timeHolder.titleView.setText(title);
			break;
			
		case TYPE_VIDEO:
			if(view == null){
				hotHolder = new VideoItemHolder();
				view = inflater.inflate(R.layout.item_hotspot_layout, null);
				hotHolder.playerView = (VideoSuperPlayer) view.findViewById(R.id.video);
				hotHolder.playButton = (ImageView) view.findViewById(R.id.play_btn);
				hotHolder.iconView = (com.zalvafen.view.MyImageView) view.findViewById(R.id.img_hotpot_icon);
				hotHolder.titleText = (TextView) view.findViewById(R.id.tv_hotspot_vtitle);
				hotHolder.playCountView = (TextView) view.findViewById(R.id.tv_hotspot_playcount);
				hotHolder.goodCountView = (TextView) view.findViewById(R.id.tv_hotspot_goodcount);
				hotHolder.progressBar = (ProgressBar) view.findViewById(R.id.pb_hotspot);
				view.setTag(hotHolder);
				// Only newly inflated holders are added, so the list grows once per created view;
				// recycled holders keep their entry and get a new position below.
				holders.add(hotHolder);
			}else{
				hotHolder = (VideoItemHolder) view.getTag();
			}
			
			// A new listener is bound on each bind, so a recycled row's cover always starts the
			// row it now shows.
			hotHolder.iconView.setOnClickListener(new PlayClickListener(hotHolder.playButton, hotHolder.playerView, position));
			
			hotHolder.position = position;
			// A recycled view may still hold the player of another row, so every row other than
			// playingPosition is hidden and released.
			if(playingPosition == position){
				hotHolder.playerView.setVisibility(View.VISIBLE);
			}else{
				hotHolder.playerView.setVisibility(View.GONE);
				hotHolder.playerView.release();
			}
			VideoBeans video = (VideoBeans) dataList.get(position);
			hotHolder.playerView.setTitleView(hotHolder.titleText);
			hotHolder.playerView.setmVideoProgressBar(hotHolder.progressBar);
			hotHolder.iconView.setImage(video.getHimgM0());
			hotHolder.titleText.setText(video.getTitle());
			hotHolder.titleText.setVisibility(View.VISIBLE);
			
			//播放次数和点赞次数部分逻辑处理
			int numericalPart = Integer.parseInt((video.getContentId().substring(video.getContentId().length()-4,video.getContentId().length())));
					
			// The last four characters of the content id are parsed as a number and used as a base
			// like count. With an id ending in "0123", an empty topcount shows 123; topcount "40"
			// is below 123 and shows 163; topcount "200" is not below 123 and shows 200.
			if(StringUtils.isEmpty(video.getTopcount()))
				hotHolder.goodCountView.setText(String.valueOf(numericalPart));
			else{
				if(Integer.parseInt(video.getTopcount())<numericalPart){
					numericalPart+=Integer.parseInt(video.getTopcount());
					hotHolder.goodCountView.setText(String.valueOf(numericalPart));
				}else{
					hotHolder.goodCountView.setText(video.getTopcount());
				}
			}
					
			//设置实际点赞数量
			hotHolder.goodCountView.setOnClickListener(new PraiseClickListener(hotHolder.goodCountView,video.getContentId(), position));
					
			// The play count is shown in units of ten thousand with one decimal place, cut rather
			// than rounded.
			double playCount = video.getPlayCount();
			if(playCount != 0){
				String realNum = String.valueOf(playCount/10000);
				// For example 123456 gives "12.3456", and cutting just after the first digit past
				// the dot gives "12.3"; when the count is 0 the text is not set here.
				realNum = realNum.substring(0, realNum.indexOf('.')+2);
				hotHolder.playCountView.setText(String.format(context.getResources().getString(R.string.hotspot_playcount),
						realNum));
			}
			
			//设置是否已经点击过
			if(!AppState.getInstance().pendingUrls.contains(video.getContentId())){
				// Content ids in AppState.pendingUrls are the ones already liked, which
				// PraiseClickListener adds on success; these rows get the blue icon and the others
				// the grey one.
				LogUtil.debug(TAG,"未查询到 点赞记录-->"+video.getContentId());
				hotHolder.goodCountView.setTextColor(Color.rgb(153, 153, 153));
				Drawable drawable=context.getResources().getDrawable(R.drawable.btn_hotspot_good1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				hotHolder.goodCountView.setCompoundDrawables(drawable, null, null, null);
			}else{
				LogUtil.debug(TAG,"查询到 点赞记录-->"+video.getContentId());
				hotHolder.goodCountView.setTextColor(Color.rgb(47, 157, 238));
				Drawable drawable=context.getResources().getDrawable(R.drawable.btn_hotspot_good2);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				hotHolder.goodCountView.setCompoundDrawables(drawable, null, null, null);
			}
			LogUtil.debug(TAG, "playCount:"+video.getPlayCount()+",publishTime:"+video.getPublishTime());
			break;

		default:
			break;
		}
		return view;
	}

	/**
	 * 请求鉴权
	 * 
	 * @param contentId
	 */
	public void requestPlay(String contentId, final String productId) {
		// Playback is blocked for the duration of auth; each auth callback that ends the attempt,
		// success, failure or trial, sets it back to true.
		allowPlay = false;
		final String videoId = contentId;
		final Bundle bundle = new Bundle();
		authManager.requestInFlight = false;
		// Every play appends a click label to trackParams, joined by "&", so with trackParams null
		// it becomes "&label1", and the next play makes it "&label1&label2"; the list index is
		// sent 1-based.
		String trackParam = CommonUtils.buildClickLabel(pageType, pageId, null, "85",playingPosition+1);
		if(!TextUtils.isEmpty(trackParams)){
			trackParams+="&"+trackParam;
		}else{
			trackParams = "&"+trackParam;
		}
			BiAgent.onEvent(ActivityStack.getInstance().getTopActivity(), "rec_clk2", CommonUtils.buildClickLabel(pageType, pageId, null, "85", playingPosition+1)+","+contentId, 1);
			
		authManager.startAuthWithCallback(1,(FragmentActivity) context,videoId, trackParams, productId, new PayAuthManager.AuthCallback(){
			@Override
			public void onAuthSuccess(int action, int rspCode, String msg) {
				allowPlay = true;
                // Action 1003 shows the SMS order success message; any action other than 1 also
                // clears the in-flight flag, while action 1 leaves it as it is.
                if (action == 1003) {
                	new MessageToast(context).show(context.getResources().getString(R.string.dialog_order_sms_success), Toast.LENGTH_LONG);
            		authManager.requestInFlight = false;
                } else if (action != 1) {
                	authManager.requestInFlight = false;
                }
                // Only response code 1 goes on to fetch play info; any other code leaves the row
                // without a stream.
                if(rspCode == 1)
                	 loadPlayInfo();
			}
			
			// Queries the play info for this content id; on success with a non-null info body the
			// result goes to applyPlayInfo.
			private void loadPlayInfo(){
				historyRecorder.queryPlayInfo(videoId, new RequestCallback(){
					@Override
					public void onPreRequest(int requestId) {
					}

					@Override
					public void onRequestSuccess(int requestId, Object result) {
						handlePlayInfo(requestId, (ResponseInfo<VideoPlayInfo>) result);
					}

					public void handlePlayInfo(int requestId, ResponseInfo<VideoPlayInfo> response) {
						if (response != null) {
							VideoPlayInfo data = response.getInfo();
							if (data != null) {
								applyPlayInfo(data, videoId);
							}
						}
					}

					//请求播放信息失败
					@Override
					public void onRequestFail(int requestId, Response error) {
						// Error code 917 shows the server message and opens the login screen; any
						// other error goes to the error dialog.
						if(917 == error.getCode()){
							tipDialog.show(error.getMsg().toString(), Toast.LENGTH_SHORT);
							context.startActivity(new Intent(context, LoginAndRegisterActivity.class));
						}else{
							showUpdateDialog(error);
						}
					}
						
				}, new BasicNameValuePair("siteFolderId", null));
			}
			
			// A failed auth first lifts the gate so resetPlayback can clear the row and release
			// the player, then it reports the error the same way as a failed play-info query.
			@Override
			public void onAuthFail(Response errorResponse) {
				allowPlay = true;
				resetPlayback();
				if(917 == errorResponse.getCode()){
					tipDialog.show(errorResponse.getMsg().toString(), Toast.LENGTH_SHORT);
					context.startActivity(new Intent(context, LoginAndRegisterActivity.class));
				}else{
					showUpdateDialog(errorResponse);
				}
			}
			
			// Builds the play configuration from the play info and starts the current player; the
			// trial path passes a TryLookBean here as well.
			final void applyPlayInfo(final VideoPlayInfo playInfo, final String videoId){
				playerConfig.reset();
				// Play-limited content only shows the limit text, and content with no video
				// entries shows a missing-info message; neither starts playback.
				if (!playInfo.isPlayLimit()) {
					// 获得URL
					if (playInfo.getVideos()!= null && playInfo.getVideos().length > 0) {
						bundle.putParcelableArray("VideoPlayArray", playInfo.getVideos());
						bundle.putParcelableArray("VideoPlotAspectArray", playInfo.getPlotAspects());
						// 视频头尾
						if (playInfo.getViewPoints().length > 0) {// 视频有头尾
							// Only view points named "headtime" and "tailtime" are used; if one
							// appears more than once, the last one wins.
							for (int i = 0; i < playInfo.getViewPoints().length; i++) {
								if (playInfo.getViewPoints()[i].getName().equals("headtime")) {
									bundle.putInt("headTime",
											playInfo.getViewPoints()[i].getTimePoint());
								} else if (playInfo.getViewPoints()[i].getName().equals("tailtime")) {
									bundle.putInt("tailTime",
											playInfo.getViewPoints()[i].getTimePoint());
								}
							}
						}
						// Only the first video entry's length is stored in the bundle.
						bundle.putString("title", playInfo.getTitle());
						bundle.putInt("length", playInfo.getVideos()[0].getLength());
						bundle.putString("tags", playInfo.getTags());
						// 广告信息
						bundle.putParcelableArray("adInfo", playInfo.getAd());
						//参数封装,准备播放
						playerConfig.setDurationSeconds(bundle.getInt("tailTime"));
                    	// A saved definition preference is used when present, otherwise "2", which
                    	// the checks below match to the super-definition stream.
                    	if(!TextUtils.isEmpty(PreferencesUtils.getVideoDefinition(context))){
                    		playerConfig.setPreferredDefinition(PreferencesUtils.getVideoDefinition(context));
                    	}else{
                    		playerConfig.setPreferredDefinition("2");
                    	}
                    	//获得地址
                    	applyPlayUrls(bundle, context);
                    	//清晰度判断
                    	if(playerConfig.getPreferredDefinition().equals("2") && playerConfig.isSuperDefinitionAvailable()){//超清
                    		// The preferred definition is used only if applyPlayUrls found a
                    		// stream for it ("2" super, "1" HD, "0" standard, "3" original);
                    		// otherwise switchToAvailableQuality picks the best stream found.
                    		playerConfig.setVideoUrl(playerConfig.getSuperDefinitionUrl());
                    		playerConfig.setCurrentDefinition("superDefinition");
                    	}else if(playerConfig.getPreferredDefinition().equals("1") && playerConfig.isHdAvailable()){//高清
                    		playerConfig.setVideoUrl(playerConfig.getHdUrl());
                    		playerConfig.setCurrentDefinition("hd");
                    	}else if(playerConfig.getPreferredDefinition().equals("0") && playerConfig.isStandardDefinitionAvailable()){//标清
                    		playerConfig.setVideoUrl(playerConfig.getStandardDefinitionUrl());
                    		playerConfig.setCurrentDefinition("standardDefinition");
                    	}else if(playerConfig.getPreferredDefinition().equals("3") && playerConfig.isOriginalPictureAvailable()){//原画
                    		playerConfig.setVideoUrl(playerConfig.getOriginalPictureUrl());
                    		playerConfig.setCurrentDefinition("originalpicture");
                    	}else{
                    		switchToAvailableQuality();
                    	}
                    	// The content id is stored as the channel id, which addToHistory and the
                    	// floating window later read back as the content id.
                    	playerConfig.setChannelId(videoId);
                    	player.setVisibility(View.VISIBLE);
						player.playVideo(ActivityCleaner.getMediaPlayer(), playerConfig.getVideoUrl(), 0, false, playerConfig.getChannelId());
						// The analytics event is sent only while a row is playing, using that
						// row's content type from the data list.
						if(playingPosition>=0){
							VideoBeans video = (VideoBeans) dataList.get(playingPosition);
							Map<String, String> param = new HashMap<String, String>();
							param.put("title", playInfo.getTitle());
							param.put("contentType", video.getContentType());
							param.put("channelid", playInfo.getChannelid() + "");
							com.tencent.beacon.event.UserAction.onUserAction("PLAY_INFOS", true, -1L, -1L, param, true);
						}
					} else {
						// No playable entries in the response: a message is shown and the player
						// is left as it was.
						tipDialog.show(StateViewManager.getInstance().getContext()
								.getString(R.string.miss_video_play_info), Toast.LENGTH_SHORT);
					}
				} else {
					// Play-limited content: the server's limit description is shown.
					tipDialog.show(playInfo.getPlayLimitDesc(), Toast.LENGTH_SHORT);
				}
			}
			
			// Auth asks for an order: the inline player is hidden while the order dialog is shown.
			@Override
			public void onShowOrderFloatView(AuthBean authResult, PayAuthManager pm) {
				player.setVisibility(View.GONE);
				pm.showOrderDialog(authResult, 1, null);
			}

			// Trial playback is allowed: the trial info goes through the same applyPlayInfo path,
			// and a debug toast is shown only when logging is on.
			@Override
			public void tryLookResponse(TryLookBean obj) {
				if(LogUtil.isLogEnabled()){
					Toast.makeText(context, "试看视频~~~~~~~~~~~~~~", Toast.LENGTH_LONG).show();
				}
				allowPlay = true;
				applyPlayInfo(obj, videoId);
			}

			@Override
			public void onSecondConfirm(AuthBean authResult) {
				
			}
		},null);
	}
	
	/**
	 * Fallback when the preferred definition has no stream: takes the first available of original,
	 * super, HD, standard and smooth, in that order, and shows an error message if none was found.
	 */
	final void switchToAvailableQuality(){
		if(playerConfig.isOriginalPictureAvailable()){
			playerConfig.setVideoUrl(playerConfig.getOriginalPictureUrl());
    		playerConfig.setCurrentDefinition("originalpicture");
		}else if(playerConfig.isSuperDefinitionAvailable()){
			playerConfig.setVideoUrl(playerConfig.getSuperDefinitionUrl());
    		playerConfig.setCurrentDefinition("superDefinition");
		}else if(playerConfig.isHdAvailable()){
			playerConfig.setVideoUrl(playerConfig.getHdUrl());
    		playerConfig.setCurrentDefinition("hd");
		}else if(playerConfig.isStandardDefinitionAvailable()){
			playerConfig.setVideoUrl(playerConfig.getStandardDefinitionUrl());
    		playerConfig.setCurrentDefinition("standardDefinition");
		}else if(playerConfig.isSmoothDefinitionAvailable()){
			playerConfig.setVideoUrl(playerConfig.getSmoothDefinitionUrl());
    		playerConfig.setCurrentDefinition("smoothDefinition");
		}else{
			new MessageToast(context).show("视频地址错误！", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Copies the bundle's parcelables into a typed array, then maps each entry's quality id to a
	 * definition slot in PlayData; which ids go to which slot depends on PlayData's play mode.
	 */
	private void applyPlayUrls(Bundle bundle, Context context){
		VideoPlayInfo.VideoPlay[] videoPlayArr = new VideoPlayInfo.VideoPlay[bundle.getParcelableArray("VideoPlayArray").length];
		for (int i = 0; i < videoPlayArr.length; i++) {
			videoPlayArr[i] = (VideoPlayInfo.VideoPlay) bundle.getParcelableArray("VideoPlayArray")[i];
		}
		for (int i = 0; i < videoPlayArr.length; i++) {
			VideoPlayInfo.VideoPlay video = videoPlayArr[i];
			LogUtil.info(TAG, "qualityid = " + video.getQualityId());
			// An entry without a quality id shows an error, finishes the hosting activity and
			// stops the loop, so later entries are not mapped.
			if (video.getQualityId() == null) {
				Toast.makeText(context,
						R.string.toast_wrong_video_address,
						Toast.LENGTH_SHORT).show();
				((Activity)this.context).finish();
				break;
			}
			// In play modes "2" and "3", ids 1 and 2 fill smooth with 2 preferred, 4 and 8 fill
			// standard with 8 preferred, 1024 fills HD and 2048 fills super. For example ids [1,
			// 2, 1] set smooth to 1, then replace it with 2, and the last 1 is ignored because the
			// stored id is already "2".
			if(playerConfig.getPlayMode().equals("3") || playerConfig.getPlayMode().equals("2")){
				if (video.getQualityId().equals("1") || video.getQualityId().equals("2")) {
					// Once the slot holds its preferred id it is kept; until then each matching
					// entry replaces the stored one.
					if(!playerConfig.isSmoothDefinitionAvailable() || (playerConfig.isSmoothDefinitionAvailable() && !playerConfig.getSmoothDefinitionQualityId().equals("2"))){
						playerConfig.setSmoothDefinitionUrl(video.getPlayUrl());
						playerConfig.setSmoothDefinitionQualityId(video.getQualityId());
						playerConfig.setSmoothDefinitionAvailable(true);
					}
				} else if (video.getQualityId().equals("4") || video.getQualityId().equals("8")) {
					if(!playerConfig.isStandardDefinitionAvailable() || (playerConfig.isStandardDefinitionAvailable() && !playerConfig.getStandardDefinitionQualityId().equals("8"))){
						playerConfig.setStandardDefinitionUrl(video.getPlayUrl());
						playerConfig.setStandardDefinitionQualityId(video.getQualityId());
						playerConfig.setStandardDefinitionAvailable(true);
					}
				} else if (video.getQualityId().equals("1024")) {
					playerConfig.setHdUrl(video.getPlayUrl());
					playerConfig.setHdAvailable(true);
				} else if(video.getQualityId().equals("2048")){
					playerConfig.setSuperDefinitionUrl(video.getPlayUrl());
					playerConfig.setSuperDefinitionQualityId(video.getQualityId());
					playerConfig.setSuperDefinitionAvailable(true);
				}
			}else{
				// Id 1 counts as smooth only when it is the only entry in the list.
				if (video.getQualityId().equals("1") && videoPlayArr.length == 1) {
					playerConfig.setSmoothDefinitionUrl(video.getPlayUrl());
					playerConfig.setSmoothDefinitionAvailable(true);
				} else if (video.getQualityId().equals("16") || video.getQualityId().equals("512")) {
					if(!playerConfig.isSuperDefinitionAvailable() || (playerConfig.isSuperDefinitionAvailable() && !playerConfig.getSuperDefinitionQualityId().equals("16"))){
						playerConfig.setSuperDefinitionUrl(video.getPlayUrl());
						playerConfig.setSuperDefinitionQualityId(video.getQualityId());
						playerConfig.setSuperDefinitionAvailable(true);
					}
				} else if (video.getQualityId().equals("8")) {
					playerConfig.setHdUrl(video.getPlayUrl());
					playerConfig.setHdAvailable(true);
				} else if(video.getQualityId().equals("2") || video.getQualityId().equals("4")){
					if(!playerConfig.isStandardDefinitionAvailable() || (playerConfig.isStandardDefinitionAvailable() && !playerConfig.getStandardDefinitionQualityId().equals("2"))){
						playerConfig.setStandardDefinitionUrl(video.getPlayUrl());
						playerConfig.setStandardDefinitionQualityId(video.getQualityId());
						playerConfig.setStandardDefinitionAvailable(true);
					}
				} else if(video.getQualityId().equals("4096")){
					playerConfig.setOriginalPictureUrl(video.getPlayUrl());
					playerConfig.setOriginalPictureAvailable(true);
				}
			}
		}
	}

	/**
	 * The error dialog helper is created once and reused; the context must be a FragmentActivity
	 * for its fragment manager.
	 */
	private void showUpdateDialog(Response response){
		if (updateDialog == null) {
			updateDialog = new ErrorDialogHelper(context);
		}
		updateDialog.showErrorDialog(((FragmentActivity)context).getSupportFragmentManager(), response);
	}

	/**
	 * Starts playback of the row stored by setClickedPosition; -1 means no row was chosen and
	 * nothing happens.
	 */
	public void playClickedItem(){
		if(clickedPosition == -1)
			return;
		// The shared media player is released and the playing state is set before the row's player
		// is found, so these changes stay even when the lookup below returns early.
		ActivityCleaner.releasePlayer();
		playing = true;
		playFinished = false;
		playingPosition = clickedPosition;
		final VideoBeans video = (VideoBeans) dataList.get(clickedPosition);
		ImageView playButton;
		// The holder whose current position equals the clicked row provides both the player and
		// the play button; positions change as views are recycled, so only a row currently bound
		// to a view is found.
		Iterator<VideoItemHolder> it = holders.iterator();
		VideoItemHolder holder = null;
		playButton = null;
		while (it.hasNext()) {
			holder = it.next();
			if(clickedPosition == holder.position){
				playButton=holder.playButton;
				player = holder.playerView;
				break;
			}
		}
		// Leaves without starting when no bound view shows the clicked row.
		if(player == null || playButton == null){
				return;
		}
		player.setVisibility(View.VISIBLE);
		player.setmErrorCallback(new VideoSuperPlayer.ErrorCallback() {
			
			@Override
			public void onError(String error) {
				Toast.makeText(context,error,Toast.LENGTH_SHORT).show();
				player.onPlayFinish();
			}
		});
		// The callback closes over this row's play button and video, so closing or finishing
		// resets this row.
		player.setVideoPlayCallback(new PlayerCallback(playButton,player,video));
		// Playback itself starts only after auth and the play-info query succeed, inside the
		// requestPlay callbacks.
		requestPlay(video.getContentId(), video.getProductId());
		notifyDataSetChanged();
	}
	
	/**
	 * Does nothing before a stream URL has been chosen or after the previous floating start reset
	 * PlayData.
	 */
	public void startFloatingWindow(){
		if(TextUtils.isEmpty(playerConfig.getVideoUrl())){
			return;
		}
		// The floating service gets the URL, the current position in milliseconds and the content
		// id.
		if(player != null){
			Intent floatingIntent = new Intent(context,FloatingWindowService.class);
			floatingIntent.putExtra("param", 1);
			floatingIntent.putExtra("url", playerConfig.getVideoUrl());
			floatingIntent.putExtra("position", player.getCurrentPosition());
			floatingIntent.putExtra("contentid", playerConfig.getChannelId());
			context.startService(floatingIntent);
			// Clears PlayData after the hand-off, so a second call returns at the URL check until
			// a new stream is chosen.
			playerConfig.reset();
		}
	}
	
	/**
	 * Stops the floating player service only if it is running.
	 */
	public void stopFloatingWindow(){
		if(CommonUtils.isFloatingWindowRunning(context)){
			Intent floatingIntent = new Intent(context,FloatingWindowService.class);
			context.stopService(floatingIntent);
		}
	}
	
	/**
	 * Holder for a time heading row.
	 */
	class TimeTitleHolder{
		
		private TextView titleView;
	}
	
	/**
	 * Holder for a video row; position is the row the view is bound to now, updated on each
	 * getView.
	 */
	class VideoItemHolder{
		
		private VideoSuperPlayer playerView;
		
		private ImageView playButton;
		
		private MyImageView iconView;
		
		private TextView titleText;
		
		private TextView playCountView;
		
		private TextView goodCountView;
		
		private ProgressBar progressBar;
		
		private int position;
	}
	
	
	/**
	 * Click handler for a row's cover image; it starts playback of that row in the player view of
	 * the same item.
	 */
	class PlayClickListener implements View.OnClickListener{
		
		ImageView playButton;
		VideoSuperPlayer player;
		int position;
		
		public PlayClickListener(ImageView playButton,VideoSuperPlayer player,int position){
			this.position = position;
			this.player = player;
			this.playButton = playButton;
		}

		@Override
		public void onClick(View v) {
			// A running floating window is stopped first, so only one player uses the shared media
			// player.
			if(CommonUtils.isFloatingWindowRunning(context)){
				Intent intent = new Intent(context, FloatingWindowService.class);
				context.stopService(intent);
			}
			// The previous row's media player is released before this row becomes the playing one.
			ActivityCleaner.releasePlayer();
			playingPosition = position;
			clickedPosition = position;
			playing = true;
			playFinished = false;
			
			// On this one device model the floating player offset is set to 0.
			if(CommonUtils.getDeviceModel().equalsIgnoreCase("vivo x5v")){
				FloatingPlayerState.deviceOffset = 0;
			}
			
			final VideoBeans video = (VideoBeans) dataList.get(position);
			player.setVisibility(View.VISIBLE);
			// The video length is in seconds and the player duration in milliseconds, for example
			// 90 becomes 90000; restorePlayPosition compares against this duration.
			player.setmDuration(video.getLength()*1000);
			player.setmErrorCallback(new VideoSuperPlayer.ErrorCallback() {
				
				@Override
				public void onError(String error) {
					Toast.makeText(context,error,Toast.LENGTH_SHORT).show();
					player.onPlayFinish();
				}
			});
			player.setVideoPlayCallback(new PlayerCallback(playButton,player,video));
			// Makes this row's player the adapter's current player, which the auth callbacks and
			// resetPlayback act on.
			HotspotAdapter.this.player=player;
			requestPlay(video.getContentId(), video.getProductId());
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Player events for one row: close and finish stop playback and record history, and the back
	 * button in portrait moves playback to full screen.
	 */
	class PlayerCallback implements com.zalvafen.video.fragment.view.VideoSuperPlayer.PlayCallback{

		ImageView playButton;
		VideoSuperPlayer player;
		VideoBeans video;
		
		public PlayerCallback(ImageView playButton,VideoSuperPlayer player,VideoBeans video){
			this.playButton = playButton;
			this.video = video;
			this.player = player;
		}
		
		@Override
		public void onCloseClick() {
			stopPlayback();
		}

		@Override
		public void onBackClick() {
			// Only a portrait activity switches to full screen; otherwise the back button does
			// nothing here.
			if(((Activity)context).getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				//切换成全屏模式
				allowPlay = false;
				// The gate is cleared before launching, so resets are ignored while full screen
				// plays; the result comes back with FULL_SCREEN_REQUEST_CODE and goes to
				// restorePlayPosition, which sets the gate again.
				Intent fullScreenIntent = new Intent(new Intent(context,HotspotFullVideoActivity.class));
				fullScreenIntent.putExtra("url", playerConfig.getVideoUrl());
				fullScreenIntent.putExtra("position", player.getCurrentPosition());
				((Activity)context).startActivityForResult(fullScreenIntent, FULL_SCREEN_REQUEST_CODE);
				LogUtil.debug(TAG, "onSwitchPageType:position"+player.getCurrentPosition());
			}
				
		}

		@Override
		public void onPlayFinished() {
			stopPlayback();
			
		}
		
		/**
		 * Clears the playing row, releases both the row's player and the shared media player,
		 * shows the play button again and sends the play record.
		 */
		private void stopPlayback(){
			playing = false;
			playingPosition = -1;
			player.release();
			ActivityCleaner.releasePlayer();
			playButton.setVisibility(View.VISIBLE);
			player.setVisibility(View.GONE);
			addToHistory();
		}

		
	}
	
	/**
	 * Like button handler: sends the new count and, on success, marks the content as liked both in
	 * the row and in the data list.
	 */
	class PraiseClickListener implements View.OnClickListener{

		private TextView countView;
		private String contentId;
		private int position;
		
		public PraiseClickListener(TextView countView, String contentId, int position){

			this.countView = countView;
			this.contentId = contentId;
			this.position = position;
		}
		
		
		@Override
		public void onClick(View v) {
			
			// The view stays disabled until a response arrives, so repeated taps cannot send
			// several requests at once.
			countView.setEnabled(false);
			
			// The shown text must be a plain integer, as getView sets it; the request sends the
			// count plus one.
			String countStr = countView.getText().toString();
			int count = Integer.parseInt(countStr);
			
			// The flag "top" is passed as the like type to the count request.
			requestPraise(contentId, "top", count+1, countView);
			
		}
		
		/**
		 * Builds the count request and adds it to the app's shared request queue; success and
		 * error are both handled in the callback.
		 */
		public void requestPraise(final String contentId, String flag, final int count, final TextView countView) {
			com.android.volley.Request request = new ApiRequest<>(new ApiRequest.ApiCallback(){
				@Override
				public void responseSuccess(Object result) {
					onSuccess((String) result);
				}

				public void onSuccess(String t) {
					countView.setText(String.valueOf(count));
					countView.setEnabled(true);
					((VideoBeans)dataList.get(position)).setTopcount(String.valueOf(count));
					// The liked style here uses a color resource, while getView uses a fixed RGB
					// color for the same liked state.
					countView.setTextColor(context.getResources().getColor(R.color.lightblue_xtysx));
					Drawable drawable=context.getResources().getDrawable(R.drawable.btn_hotspot_good2);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					countView.setCompoundDrawables(drawable, null, null, null);
					// Content ids are added only once, and getView reads them to show the liked
					// icon when the row is bound again.
					if(!AppState.getInstance().pendingUrls.contains(contentId)){
						LogUtil.debug(TAG,"插入点赞数据-->"+contentId);
						AppState.getInstance().pendingUrls.add(contentId);
					}else{
						LogUtil.debug(TAG,"已经插入过-->"+contentId);
					}
				}


				@Override
				public void responseError(Response error) {
					// On error the button is enabled again and the shown count is left unchanged.
					countView.setEnabled(true);
				}
			}).createRequest(HttpRequestBuilder.getInstance().addContentCount(contentId, flag, count));
			// The request is tagged with a fixed integer tag before it is queued.
			request.setTag(Integer.valueOf(143));
			AppState.getInstance().getRequestQueue().add(request);
		}
	}
	
	public void reset(){}

	public String getPageType() {
		return pageType;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public String getTrackParams() {
		return trackParams;
	}

	public void setTrackParams(String trackParams) {
		this.trackParams = trackParams;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

}
