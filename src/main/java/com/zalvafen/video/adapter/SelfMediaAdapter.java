/*
 * Backs a list that mixes section titles with video rows, and plays at most one video in place
 * inside its row. A tap on a cover, or playSelectedItem, points the shared player field at that
 * row's VideoSuperPlayer, records playingPosition and calls startPlayback. startPlayback runs a
 * pay-authorization check; on success it fetches play info, fills the shared PlayData singleton
 * with one URL per definition and starts the stream. getView shows a player only in the row whose
 * position equals playingPosition, so each change of playback state ends with
 * notifyDataSetChanged. Pausing, the close and finish callbacks and the full-screen result all
 * work on the same fields, and stopping posts a play record for a remembered user.
 */
package com.zalvafen.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.e.funs.FunsApiImpl;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.HotspotFullVideoActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.SubscribeMainPageActivity;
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
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;
import com.zalvafen.mediaplayer.state.PlayData;
import com.wbtech.bi.BiAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Items are either String titles or VideoBeans entries; getItemViewType relies on that split, and
 * the casts elsewhere assume that any non-String entry is a VideoBeans.
 */
public class SelfMediaAdapter extends BaseAdapter {
	private final static String TAG = "SelfMediaAdapter";
	/**
	 * Request code passed to startActivityForResult when onBackClick opens the full-screen player.
	 */
	public static final int REQUEST_CODE_PLAYER = 1001;
	List<Object> items;
	/**
	 * Row whose player is visible, or -1 when nothing plays; getView, addToHistory, the click
	 * label and the analytics event all read it.
	 */
	int playingPosition = -1;
	/**
	 * Row chosen by a tap or by setSelectedPosition; playSelectedItem replays it and does nothing
	 * while it is -1.
	 */
	private int selectedPosition = -1;
	/**
	 * Set by pausePlayback and checked in handlePlayInfo, so play info that arrives after a pause
	 * fills PlayData but does not start the player.
	 */
	boolean paused = false;
	/**
	 * Reset on each startPlayback; when set, onAuthSuccess only shows the order-success toast and
	 * does not fetch play info.
	 */
	boolean secondConfirmed;//表示是否已经二次确认
	public PayAuthManager orderManager = new PayAuthManager();
	Context context;
	/**
	 * The row player that owns playback now; reassigned on each tap and by playSelectedItem, and
	 * null before the first of these.
	 */
	VideoSuperPlayer player;
	LayoutInflater inflater;
	PlaybackApi playInfoRequester = new VideoDataRequester();
	MessageToast toaster = null;
	// 显示更新对话框
	private ErrorDialogHelper updateDialog = null;
	private boolean playing;
	/**
	 * Cleared only in onBackClick before the full-screen player opens; while it is false
	 * pausePlayback does nothing. The auth callbacks and the resume branch of
	 * onPlayerActivityResult set it back to true.
	 */
	boolean autoPlayEnabled = true;
	private String pendingKey;
	private static final int VIEW_TYPE_TITLE = 0;
	private static final int VIEW_TYPE_ITEM = 1;
	/**
	 * Holds every ItemHolder that getView creates, so playSelectedItem can find the one whose last
	 * bound position matches selectedPosition; recycled rows reuse their holder, so the list grows
	 * only when a new row view is inflated.
	 */
	private List<ItemHolder> holders = new ArrayList<>();
	private FunsApiImpl subscribeApi = new FunsApiImpl();
	private SubscribeClickListener subscribeClickListener = new SubscribeClickListener();
	HeadClickListener headClickListener = new HeadClickListener();

	/**
	 * sourceId and sourceRef feed the click label built in startPlayback.
	 */
	private String sourceId;
	/**
	 * Passed to the auth request; startPlayback appends a label to it on each call.
	 */
	private String extraParams;
	private String sourceRef;

	/**
	 * Later code casts context to FragmentActivity, BaseActivity and Activity, so it has to be an
	 * activity of those types; with a null context none of these fields is set.
	 */
	public SelfMediaAdapter(Context context) {
		if (null != context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			toaster = new MessageToast(this.context);
			orderManager.setNormalState(true);
		}
	}
	/**
	 * Activity返回的数据
	 */
	public void onPlayerActivityResult(int requestCode, int resultCode, Intent data) {
		// Does nothing without an inline player; the returned position decides between ending
		// playback and resuming from that position.
		if (player != null) {

			LogUtil.debug(TAG, "onActivityResult:position" + data.getIntExtra("position", 0) + ",duration:" + player.getmDuration());

			// A returned position within 600 of the player's duration counts as finished; for
			// example 59500 against a duration of 60000 gives 60100, which ends playback instead
			// of resuming.
			if (data.getIntExtra("position", 0) + 600 >= player.getmDuration()) {

				player.onPlayFinish();

			} else {
				// Restores the flag that onBackClick cleared before opening full screen, so later
				// pausePlayback calls take effect again.
				autoPlayEnabled = true;

				// Up to API level 17 the row player restarts the shared media player at the
				// returned position; newer levels only seek the shared media player in place.
				if (Build.VERSION.SDK_INT <= 17) {
					player.playWithStartPosition(ActivityCleaner.getMediaPlayer(), data.getIntExtra("position", 0),
							false);

				} else {
					ActivityCleaner.getMediaPlayer().seekTo(data.getIntExtra("position", 0));

				}
			}

		}
	}

	/**
	 * Shared PlayData singleton holding the URLs and definition of the current item;
	 * handlePlayInfo resets it before filling it and startFloatingWindow resets it after handing
	 * the stream off.
	 */
	PlayData playerConfig = PlayData.getInstance();

	public int getPlayingPosition() {
		return playingPosition;
	}

	public void setPlayingPosition(int playingPosition) {
		this.playingPosition = playingPosition;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public boolean isPlaying() {
		return playing;
	}
	public boolean isVideoPlaying(){
		if(player != null)
			return player.isPlaying();
		return false;
	}
	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	/**
	 * Unlike setPlaying, this also pushes the flag to the current row player when one exists.
	 */
	public void syncPlayingState(boolean playingState) {
		playing = playingState;
		if (null != player) {
			player.setPlaying(playing);
		}
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Stops the inline player and forgets which row plays. The record is posted first because
	 * addToHistory needs playingPosition and the player's position before both are cleared;
	 * notifyDataSetChanged then hides and releases the player in every row, and the queued auth
	 * and play-info requests are dropped.
	 */
	public void pausePlayback() {
		LogUtil.debug(TAG, "onPause");
		// Skipped when there is no player, or while autoPlayEnabled is false.
		if(player != null && autoPlayEnabled){
			paused = true;
			playing = false;
			addToHistory();
			playingPosition = -1;
			player.onDestroy();
			notifyDataSetChanged();
			ActivityCleaner.releasePlayer();
			cancelAuthAndPlayInfoRequests();
		}
	}

	/**
	 * Cancels every request in the shared queue whose tag equals one of these two values; requests
	 * with other tags, such as the like request tagged in sendLikeRequest, stay queued.
	 */
	public void cancelAuthAndPlayInfoRequests() {
		AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(1));
		AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(8));
	}

	/**
	 * Posts a play record for the current channel only when the user is remembered and a row is
	 * playing; any exception is printed and swallowed, so stopping playback goes on regardless.
	 */
	private void addToHistory() {
		try {
			if(AppState.getInstance().isRemembered() && playingPosition >= 0){
				LogUtil.debug(TAG, "add2History start getContentId() = " + playerConfig.getChannelId() +
						"getPlayTime() = " +  player.getCurrentPosition());
				PlaybackApi api = new VideoDataRequester();
				int currentPosition = player.getCurrentPosition();
				// Converts the player position to whole seconds by integer division; for example
				// 125400 becomes 125 and 999 becomes 0.
				int duration = currentPosition == 0 ? 0 : currentPosition / 1000;
				// A response with code 0 is only logged; failures are ignored.
				api.submitPlayRecord("1", playerConfig.getChannelId(), "",duration, "0", new RequestCallback() {
					@Override
					public void onRequestSuccess(int requestId, Object object) {
						handlePlayRecord(requestId, (Response) object);

					}

					public void handlePlayRecord(int requestId, Response response) {

						if (null != response && response.getCode() == 0) {
							LogUtil.verbose(TAG,
									response.getMsg());

						}
					}

					@Override
					public void onRequestFail(int requestId, Response response) {

					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public List<Object> getItems() {
		return items;
	}

	public void setItems(List<Object> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// An unset list shows as empty; getItem likewise returns null instead of indexing a
		// missing list.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types, matching VIEW_TYPE_TITLE and VIEW_TYPE_ITEM, so the list recycles title
		// rows only into title rows and video rows only into video rows.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Any String entry is a title row; everything else is treated as a video row and cast to
		// VideoBeans in getView.
		return items.get(position) instanceof String ? VIEW_TYPE_TITLE : VIEW_TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		TitleHolder titleHolder = null;
		int type = getItemViewType(position);
		LogUtil.debug(TAG,"getView-->type:"+type+",position:"+position);
		switch (type){
			case VIEW_TYPE_TITLE://Title type
				if(null==convertView){
					titleHolder = new TitleHolder();
					convertView = inflater.inflate(R.layout.item_hotspot_timegrad_layout,null);
					titleHolder.titleView = (TextView) convertView.findViewById(R.id.tv_hotspot_timegrad_title);
					convertView.setTag(titleHolder);
				}else{
					titleHolder = (TitleHolder) convertView.getTag();
				}
				String title = (String) items.get(position);
				titleHolder.titleView.setText(title);
				break;
			case VIEW_TYPE_ITEM://Item type
				if(convertView==null){

					holder = new ItemHolder();
					convertView = inflater.inflate(R.layout.item_hotspot_layout, null);
					holder.playerView = (VideoSuperPlayer) convertView.findViewById(R.id.video);
					holder.playButton = (ImageView) convertView.findViewById(R.id.play_btn);

					holder.iconView = (MyImageView) convertView.findViewById(R.id.img_hotpot_icon);
					holder.iconView.setmImgRadius(0);//不使用圆角
					holder.videoTitleView = (TextView)convertView.findViewById(R.id.tv_hotspot_vtitle);
					//圆形头像
					holder.upHeadView = (MyImageView)convertView.findViewById(R.id.img_hotspot_up_headimg);
					//粉丝数
					holder.playCountView = (TextView)convertView.findViewById(R.id.tv_hotspot_playcount);
					//点赞数
					holder.goodCountView = (TextView)convertView.findViewById(R.id.tv_hotspot_goodcount);

					holder.parentNameView = (TextView)convertView.findViewById(R.id.tv_parent_name);
					holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_hotspot);
					holder.subscribeView = (ImageView)convertView.findViewById(R.id.img_subscribe);

					// The subscribe and head listeners are shared by all rows and read the row
					// from the view tag, so they are attached once; the tags themselves are
					// refreshed below on every bind.
					holder.subscribeView.setOnClickListener(subscribeClickListener);
					holder.upHeadView.setOnClickListener(headClickListener);


					convertView.setTag(holder);
					holders.add(holder);
				}else{
					holder = (ItemHolder) convertView.getTag();
				}
				// This listener carries the position and this row's player, so it is replaced on
				// every bind to follow recycling.
				holder.iconView.setOnClickListener(new PlayClickListener(holder.playButton,holder.playerView, position));
				holder.position = position;
				// Only the playing row shows its player; every other row hides and releases its
				// player, which is how notifyDataSetChanged stops stale inline players.
				if (playingPosition == position) {
					holder.playerView.setVisibility(View.VISIBLE);
				} else {
					holder.playerView.setVisibility(View.GONE);
					holder.playerView.release();
				}


				VideoBeans item = (VideoBeans) items.get(position);
				holder.playerView.setTitleView(holder.videoTitleView);
				holder.playerView.setmVideoProgressBar(holder.progressBar);
				holder.iconView.setImage(item.getHimgM0());
				holder.videoTitleView.setText(item.getTitle());
				holder.videoTitleView.setVisibility(View.VISIBLE);
				holder.parentNameView.setText(item.getUpName());
				// A parent id longer than 3 characters marks an uploader entry, shown with its fan
				// count and uploader name; otherwise the description takes that text field and the
				// name is hidden.
				if(item.getParentId() != null && item.getParentId().length() > 3){//up主
					holder.playCountView.setText("粉丝："+item.getFunscount());
					holder.parentNameView.setVisibility(View.VISIBLE);
				}else{
					holder.playCountView.setText(item.getDescription());
					holder.parentNameView.setVisibility(View.GONE);
				}
				// Starts from the unsubscribed icon and tag, then switches both when the parent id
				// matches, ignoring case, the content id of an entry in the shared followed list;
				// the check runs only for a remembered user.
				holder.subscribeView.setImageResource(R.drawable.icon_subscribe);
				holder.subscribeView.setTag(new SubscribeTag(item.getParentId(),item.getTitle(),item.getUpHeadUrl(),item.getUpName(),false));
				if(AppState.getInstance().isRemembered() && AppState.getInstance().getVideoList() != null && AppState.getInstance().getVideoList().size() > 0){
					for (int i = 0; i < AppState.getInstance().getVideoList().size(); i++) {
						if(item.getParentId() != null && item.getParentId().equalsIgnoreCase(AppState.getInstance().getVideoList().get(i).getContentId())){
							holder.subscribeView.setImageResource(R.drawable.icon_subscribe_check);
							holder.subscribeView.setTag(new SubscribeTag(item.getParentId(),item.getTitle(),item.getUpHeadUrl(),item.getUpName(),true));
							break;
						}
					}
				}

				// A null or empty parent id hides the subscribe button.
				if(TextUtils.isEmpty(item.getParentId())){
					holder.subscribeView.setVisibility(View.GONE);
				}else {
					holder.subscribeView.setVisibility(View.VISIBLE);
				}

				// Only a null head URL hides the avatar; an empty string still shows it.
				if(item.getUpHeadUrl() != null){
					holder.upHeadView.setVisibility(View.VISIBLE);
					holder.upHeadView.setImage(item.getUpHeadUrl());
				}else{
					holder.upHeadView.setVisibility(View.GONE);
				}
				// HeadClickListener reads this position back from the tag.
				holder.upHeadView.setTag(Integer.valueOf(position));
				break;

		}
		return convertView;
	}

	/**
	 * Recomputes the fan count of every loaded item with this parent id, ignoring case. The new
	 * value comes from the first match and is then written to all matches: with add and a first
	 * count of 5 every matching item becomes 6, and without add a first count of 5 gives 4.
	 */
	private void updateFunscount(String parentId,boolean add) {
		int newFunsCount = 0;
		for (int i = 0; i < items.size(); i++) {
			if(items.get(i) instanceof VideoBeans){
					VideoBeans videoBeans = (VideoBeans) items.get(i);
				if(videoBeans != null && videoBeans.getParentId() != null && videoBeans.getParentId().equalsIgnoreCase(parentId)){
					if (add && newFunsCount == 0) {
						newFunsCount = videoBeans.getFunscount() + 1;
					}else if((videoBeans.getFunscount() > 0) && newFunsCount == 0){
						newFunsCount = videoBeans.getFunscount() - 1;
					}
					videoBeans.setFunscount(newFunsCount);
				}
			}
		}
	}

	/**
	 * 鉴权
	 *
	 * @param contentId   视频id
	 * @param purchaseWay 价格类型
	 */
	public void startPlayback(String contentId, String purchaseWay) {
		// Runs auth for one content id and, on success, play info and playback in the row player
		// already stored in player, so callers set player and playingPosition first. The flags are
		// reset so a previous attempt's second confirmation does not suppress this attempt's
		// play-info request.
		secondConfirmed = false;
		final String cid = contentId;
		final Bundle bundle = new Bundle();
		orderManager.requestInFlight = false;
		// The click label uses a 1-based position, so row 0 reports 1. It is appended to
		// extraParams after an '&', and because the result is stored back in the field, each later
		// call appends one more label to the same string.
		String report = CommonUtils.buildClickLabel(sourceId, sourceRef, null, "85", playingPosition+1);
		if (!TextUtils.isEmpty(extraParams)) {
			extraParams = extraParams + "&" + report;
		}else{
			extraParams = "&" + report;
		}
		// BI
		BiAgent.onEvent(ActivityStack.getInstance().getTopActivity(), "rec_clk2", CommonUtils.buildClickLabel(sourceId, sourceRef, null, "85", playingPosition+1) + "," + contentId,1);

		// Outcomes arrive through the callbacks below; bundle and cid are captured from this call,
		// so each attempt fills its own Bundle.
		orderManager.startAuthWithCallback(1,
				(FragmentActivity) context, cid,extraParams,purchaseWay, new PayAuthManager.AuthCallback() {

					@Override
					public void onSecondConfirm(AuthBean authBean) {
						// Stops inline playback, clears the second-confirm mark on the first
						// product when it is set, records secondConfirmed so a later success only
						// toasts, then shows the order dialog.
						autoPlayEnabled = true;
						pausePlayback();
						// 清除二次确认标记
						if(null != authBean && !ListUtils.isEmpty(authBean.getProducts())
								&& null != authBean.getProducts().get(0)
								&& ((AuthBean.Product) authBean.getProducts().get(0)).isSecondConfirm()){
							((AuthBean.Product) authBean.getProducts().get(0)).setSecondConfirm(0);
						}
						secondConfirmed = true;
						orderManager.showOrderDialog(authBean, 1,null);
					}

					@Override
					public void onAuthSuccess(int authCode, int authStatus,
											  String playInfo) {
						autoPlayEnabled = true;
						// Auth code 1 leaves requestInFlight as it is; any other code clears it,
						// and 1003 also shows the SMS-order success toast.
						if (authCode == 1003) {
							new MessageToast(context)
									.show(context
											.getResources()
											.getString(
													R.string.dialog_order_sms_success),
											Toast.LENGTH_LONG);
							orderManager.requestInFlight = false;
						} else if (authCode == 1) {
						} else {
							orderManager.requestInFlight = false;
						}
						// After a second confirmation only the order-success toast shows;
						// otherwise play info is fetched only when authStatus is 1.
						if (secondConfirmed) {
							new MessageToast(context).show(context.getResources()
									.getString(R.string.dialog_order_success),
									Toast.LENGTH_LONG);
						} else {
							if (authStatus == 1) {
								requestPlayInfo();
							}
						}
					}

					// Fetches play info for cid and hands a non-null info to handlePlayInfo; the
					// row player is hidden first and is shown again only if handlePlayInfo starts
					// the stream.
					private void requestPlayInfo() {
						playInfoRequester
								.queryPlayInfo(cid,
										new RequestCallback() {

											@Override
											public void onPreRequest(
													int requestId) {

											}

											@Override
											public void onRequestSuccess(
													int requestId, Object object) {
												onPlayInfoResponse(
														requestId,
														(ResponseInfo<VideoPlayInfo>) object);
											}

											public void onPlayInfoResponse(
													int requestId,
													ResponseInfo<VideoPlayInfo> object) {
												player.setVisibility(View.GONE);
												if (null != object) {
													VideoPlayInfo info = object
															.getInfo();
													if (null != info) {
														handlePlayInfo(info, cid);
													}
												}
											}

											@Override
											public void onRequestFail(
													int requestId,
													Response response) {
												// Code 917 toasts the server message and opens the
												// login screen; any other failure goes to the error
												// dialog.
												if (917 == response.getCode()) {
													toaster.show(response.getMsg().toString(), Toast.LENGTH_SHORT);
													Intent login_intent = new Intent(context,LoginAndRegisterActivity.class);
													context.startActivity(login_intent);
												} else {
													showUpdateDialog(response);
												}
											}
										}, new BasicNameValuePair(
												"siteFolderId", null));
					}

					@Override
					public void onAuthFail(Response response) {

						// Stops inline playback first, then splits on the response code the same
						// way as the play-info failure above.
						autoPlayEnabled = true;
						pausePlayback();
						if (917 == response.getCode()) {
							toaster.show(response.getMsg().toString(), Toast.LENGTH_SHORT);
							Intent login_intent = new Intent(context,LoginAndRegisterActivity.class);
							context.startActivity(login_intent);
						} else {
							showUpdateDialog(response);
						}

					}

					@Override
					public void onShowOrderFloatView(
							AuthBean authBean, PayAuthManager payAuthManager) {
						// Hides and stops the inline player, marks the attempt as second-confirmed
						// and shows the order dialog through the manager passed in.
						player.setVisibility(View.GONE);
						autoPlayEnabled = true;
						pausePlayback();
						secondConfirmed = true;
						payAuthManager.showOrderDialog(authBean,
								1,null);
					}

					@Override
					public void tryLookResponse(TryLookBean tryLookBean) {
						// The debug toast shows only while logging is enabled; the try-look bean
						// then goes straight to handlePlayInfo without a play-info request.
						if (LogUtil.isLogEnabled()) {
							Toast.makeText(
									context,
									"试看视频~~~~~~~~~~~~~~",
									Toast.LENGTH_LONG)
									.show();
						}
						autoPlayEnabled = true;
						handlePlayInfo(tryLookBean, cid);
					}

					final void handlePlayInfo(VideoPlayInfo info,
											  String contentId) {
						// PlayData is reset first so URL slots from an earlier item do not carry
						// over; a play limit, or a null or empty video list, only shows a toast.
						playerConfig.reset();
						if(!info.isPlayLimit()) {
							if (info.getVideos() != null
									&& info.getVideos().length>0){
								bundle.putParcelableArray(
										"VideoPlayArray",
										info.getVideos());
								bundle.putParcelableArray(
										"VideoPlotAspectArray",
										info.getPlotAspects());
								// Head and tail time points are stored by name and other names are
								// skipped; without a tailtime entry Bundle.getInt returns 0 for
								// setDurationSeconds.
								if (info.getViewPoints().length > 0){
									for (int i = 0; i < info.getViewPoints().length; i++){
										if (info.getViewPoints()[i].getName().equals("headtime")) {
											bundle.putInt("headTime", info
													.getViewPoints()[i].getTimePoint());
										} else if (info.getViewPoints()[i].getName().equals("tailtime")) {
											bundle.putInt("tailTime", info
													.getViewPoints()[i].getTimePoint());
										}
									}
								}
								bundle.putString("title", info.getTitle());
								// The length is taken from the first video entry only.
								bundle.putInt("length",info.getVideos()[0].getLength());
								bundle.putString("tags",
										info.getTags());
								bundle.putParcelableArray("adInfo",info.getAd());

								//设置进度百分比
								playerConfig.setDurationSeconds(bundle
										.getInt("tailTime"));
								// 取清晰度类型
								if (!TextUtils.isEmpty(PreferencesUtils.getVideoDefinition(context))) {
									playerConfig.setPreferredDefinition(PreferencesUtils.getVideoDefinition(context));
								} else {
									playerConfig.setPreferredDefinition("2");
								}

								// 封装 播放地址
								selectPlayUrls(bundle, context);
								// Each preferred id maps to one slot: "2" super, "1" hd, "0"
								// standard, "3" original. When that slot is empty, or the id is
								// anything else, selectDefinition takes the best filled slot
								// instead; for example a preference of "1" with no hd or original
								// URL but a super URL plays super.
								if (playerConfig.getPreferredDefinition().equals("2") && playerConfig.isSuperDefinitionAvailable()) {
									playerConfig.setVideoUrl(playerConfig.getSuperDefinitionUrl());
									playerConfig.setCurrentDefinition("superDefinition");
								} else if (playerConfig.getPreferredDefinition().equals("1") && playerConfig.isHdAvailable()) {
									playerConfig.setVideoUrl(playerConfig.getHdUrl());
									playerConfig.setCurrentDefinition("hd");
								} else if (playerConfig.getPreferredDefinition().equals("0") && playerConfig.isStandardDefinitionAvailable()) {
									playerConfig.setVideoUrl(playerConfig.getStandardDefinitionUrl());
									playerConfig.setCurrentDefinition("standardDefinition");
								} else if (playerConfig.getPreferredDefinition().equals("3") && playerConfig.isOriginalPictureAvailable()) {
									playerConfig.setVideoUrl(playerConfig.getOriginalPictureUrl());
									playerConfig.setCurrentDefinition("originalpicture");
								}else {
									selectDefinition();
								}

								// A pausePlayback that ran while auth or play info was pending has
								// set paused, so the URL is chosen but nothing plays.
								if (paused) {
									return;
								}
								playerConfig.setChannelId(contentId);

								// The URL's pvv parameter is set to the media player version
								// before it is stored and played.
								playerConfig.setVideoUrl(CommonUtils.replaceUrlParam(playerConfig.getVideoUrl(),"pvv",CommonUtils.getMediaPlayerVersion()));
								player.setVisibility(View.VISIBLE);
								player.playVideo(ActivityCleaner.getMediaPlayer(), playerConfig.getVideoUrl(), 0,
										false, playerConfig.getChannelId());

								// The analytics event is sent only while a row is recorded as
								// playing, using that row's content type.
								if (playingPosition >= 0) {

									VideoBeans video = (VideoBeans) items.get(playingPosition);
									Map<String, String> map = new HashMap<String, String>();
									map.put("title", info.getTitle());
									map.put("contentType",
											video.getContentType());
									map.put("channelid", info.getChannelid() + "");
									com.tencent.beacon.event.UserAction.onUserAction("PLAY_INFOS", true, -1L, -1L, map, true);
								}
							}else {
								toaster.show(StateViewManager.getInstance().getContext().getString(R.string.miss_video_play_info), Toast.LENGTH_SHORT);
							}

						}else{
							toaster.show(info.getPlayLimitDesc(), Toast.LENGTH_SHORT);
						}

					}
				}, null);

	}


	/*
	 * 按可用的清晰度选择播放地址
	 */
	final void selectDefinition() {
		// Takes the first filled slot in the order original, super, hd, standard, smooth, so
		// smooth is used only when no other slot exists; with no slot at all it only toasts and
		// leaves the video URL unchanged.
		if (playerConfig.isOriginalPictureAvailable()) {
			playerConfig.setVideoUrl(playerConfig.getOriginalPictureUrl());
			playerConfig.setCurrentDefinition("originalpicture");
		} else if (playerConfig.isSuperDefinitionAvailable()) {
			playerConfig.setVideoUrl(playerConfig.getSuperDefinitionUrl());
			playerConfig.setCurrentDefinition("superDefinition");
		} else if (playerConfig.isHdAvailable()) {
			playerConfig.setVideoUrl(playerConfig.getHdUrl());
			playerConfig.setCurrentDefinition("hd");
		} else if (playerConfig.isStandardDefinitionAvailable()) {
			playerConfig.setVideoUrl(playerConfig.getStandardDefinitionUrl());
			playerConfig.setCurrentDefinition("standardDefinition");
		} else if (playerConfig.isSmoothDefinitionAvailable()) {
			playerConfig.setVideoUrl(playerConfig.getSmoothDefinitionUrl());
			playerConfig.setCurrentDefinition("smoothDefinition");
		} else {
			new MessageToast(context)
					.show("视频地址错误！", Toast.LENGTH_SHORT);
		}
	}


	/*
	 * 初始化地址
	 */
	private void selectPlayUrls(Bundle bundle, Context mContext) {
		// The definition slots are filled in list order. In a "1" or "2" group the first match
		// always fills the slot, and a later match replaces it until the preferred id is held: "2"
		// for the smoothDefinitionUrl slot, "8" for the standardDefinitionUrl slot, "16" for the superDefinitionUrl slot and "2"
		// for the standardDefinitionUrl slot in the other play mode.
		int arrayLength = bundle.getParcelableArray("VideoPlayArray").length;
		// Copies the parcelled array into a typed array, casting each element to
		// VideoPlayInfo.VideoPlay.
		VideoPlayInfo.VideoPlay[] tempbeans = new VideoPlayInfo.VideoPlay[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			tempbeans[i] = (VideoPlayInfo.VideoPlay) bundle
					.getParcelableArray("VideoPlayArray")[i];

		}
		for (int i = 0; i < tempbeans.length; i++) {
			// 逐条处理地址，按照清晰度进行分类

			VideoPlayInfo.VideoPlay tempbean = tempbeans[i];
			LogUtil.info(TAG, "qualityid = " + tempbean.getQualityId());
			// A null quality id shows a toast, finishes the host activity and stops reading later
			// entries; handlePlayInfo still goes on with whatever slots were filled before it.
			if (tempbean.getQualityId() == null) {
				Toast.makeText(mContext, R.string.toast_wrong_video_address,
						Toast.LENGTH_SHORT).show();
				((Activity) context).finish();
				return;
			} else {

				// Play modes "2" and "3" use one quality-id table; every other mode uses a
				// different one, so the same id can fill a different slot. For example, "8" fills
				// the standardDefinitionUrl slot here but the hdUrl slot below.
				if (playerConfig.getPlayMode().equals("3")
						|| playerConfig.getPlayMode().equals("2")) {

					// For example the list "1", "2", "1" leaves the smooth slot with the "2" URL,
					// because once "2" is held the later "1" no longer replaces it.
					if (tempbean.getQualityId().equals("1")
							|| tempbean.getQualityId().equals("2")) {// 标清
						if (!playerConfig.isSmoothDefinitionAvailable()
								|| !(playerConfig.getSmoothDefinitionQualityId().equals("2"))) {
							playerConfig.setSmoothDefinitionUrl(tempbean.getPlayUrl());
							playerConfig.setSmoothDefinitionQualityId(tempbean.getQualityId());
							playerConfig.setSmoothDefinitionAvailable(true);

						}
					} else if (tempbean.getQualityId().equals("4")
							|| tempbean.getQualityId().equals("8")) {// 高清
						if (!playerConfig.isStandardDefinitionAvailable()
								|| !(playerConfig.getStandardDefinitionQualityId().equals("8"))) {
							playerConfig.setStandardDefinitionUrl(tempbean.getPlayUrl());
							playerConfig.setStandardDefinitionQualityId(tempbean.getQualityId());
							playerConfig.setStandardDefinitionAvailable(true);

						}

					} else if (tempbean.getQualityId().equals("1024")) {
						playerConfig.setHdUrl(tempbean.getPlayUrl());
						playerConfig.setHdAvailable(true);

					} else if (tempbean.getQualityId().equals("2048")) {
						playerConfig.setSuperDefinitionUrl(tempbean.getPlayUrl());
						playerConfig.setSuperDefinitionQualityId(tempbean.getQualityId());
						playerConfig.setSuperDefinitionAvailable(true);

					}

				} else {
					// Id "1" fills the smooth slot only when it is the sole entry in the list.
					if (tempbean.getQualityId().equals("1")
							&& tempbeans.length == 1) {// 标清
						playerConfig.setSmoothDefinitionUrl(tempbean.getPlayUrl());
						playerConfig.setSmoothDefinitionAvailable(true);
					} else if (tempbean.getQualityId().equals("16")
							|| tempbean.getQualityId().equals("512")) {// 超清
						if (!playerConfig.isSuperDefinitionAvailable()
								|| !(playerConfig.getSuperDefinitionQualityId().equals("16"))) {
							playerConfig.setSuperDefinitionUrl(tempbean.getPlayUrl());
							playerConfig.setSuperDefinitionQualityId(tempbean
									.getQualityId());
							playerConfig.setSuperDefinitionAvailable(true);
						}

					} else if (tempbean.getQualityId().equals("8")) {
						// Id "8" always overwrites the hd slot, so the last such entry wins.
						playerConfig.setHdUrl(tempbean.getPlayUrl());
						playerConfig.setHdAvailable(true);

					} else if (tempbean.getQualityId().equals("2")
							|| tempbean.getQualityId().equals("4")) {// 高清
						if (!playerConfig.isStandardDefinitionAvailable()
								|| !(playerConfig.getStandardDefinitionQualityId().equals("2"))) {
							playerConfig.setStandardDefinitionUrl(tempbean.getPlayUrl());
							playerConfig.setStandardDefinitionQualityId(tempbean.getQualityId());
							playerConfig.setStandardDefinitionAvailable(true);
						}

					} else if (tempbean.getQualityId().equals("4096")) {// 原画
						// Id "4096" fills the original slot outright, again with the last such
						// entry winning.
						playerConfig.setOriginalPictureUrl(tempbean.getPlayUrl());
						playerConfig.setOriginalPictureAvailable(true);
					}
				}
			}

		}
	}

	/**
	 * The dialog helper is created once and reused; the dialog shows only while the host activity
	 * is resumed, so an error that arrives in the background is dropped.
	 */
	private void showUpdateDialog(Response ro) {
		if (updateDialog == null) {
			updateDialog = new ErrorDialogHelper(context);

		}
		if (((BaseActivity) context).isResumed()) {
			updateDialog.showErrorDialog(
					((FragmentActivity) context).getSupportFragmentManager(),
					ro);
		}
	}

	/**
	 * Replays the selected row: finds its holder among those kept by getView, points player at
	 * that row's player and starts auth there. It returns at once when selectedPosition is -1;
	 * when no holder matches, the shared media player has still been released.
	 */
	public void playSelectedItem() {
		if(selectedPosition == -1)
			return;
		ActivityCleaner.releasePlayer();

		playing = true;
		paused = false;

		VideoBeans item = (VideoBeans) items.get(selectedPosition);
		ImageView play = null;
		for (ItemHolder holder: holders) {
			if(selectedPosition==holder.position){
				play = holder.playButton;
				player = holder.playerView;
				break;
			}
		}
			if (null != player && play != null) {
				player.setVisibility(View.VISIBLE);
				// The duration is the item length times 1000, which the end check in
				// onPlayerActivityResult compares against.
				player.setmDuration(item.getLength()*1000);
				player.setmErrorCallback(new VideoSuperPlayer.ErrorCallback() {
					@Override
					public void onError(String errorInfo) {
						Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT).show();
						player.onPlayFinish();
					}
				});
				player.setVideoPlayCallback(new PlayerCallbackImpl(play, player, item));
				// Set before startPlayback so the click label and the analytics event read this
				// row.
				playingPosition = selectedPosition;
				startPlayback(item.getContentId(), item.getProductId());
				notifyDataSetChanged();
			}

	}
	/**
	 * Hands the current stream to the floating-window service with its URL, position and channel
	 * id, then resets PlayData; it does nothing without a URL or while the inline player is not
	 * playing.
	 */
	public void startFloatingWindow() {
		String url = playerConfig.getVideoUrl();
		if(TextUtils.isEmpty(url))
			return;
		if (null != player && player.isPlaying()){
			Intent intent = new Intent(context,FloatingWindowService.class);
			intent.putExtra("param",1);
			intent.putExtra("url", playerConfig.getVideoUrl());
			intent.putExtra("position", player.getCurrentPosition());
			intent.putExtra("contentid", playerConfig.getChannelId());
			context.startService(intent);
			playerConfig.reset();
		}
	}

	public void stopFloatingWindow() {
		// Stops the floating-window service only when it is running.
		if(CommonUtils.isFloatingWindowRunning(context)){
			Intent intent = new Intent(context,FloatingWindowService.class);
			context.stopService(intent);
		}
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getExtraParams() {
		return extraParams;
	}

	public void setExtraParams(String extraParams) {
		this.extraParams = extraParams;
	}

	public String getSourceRef() {
		return sourceRef;
	}

	public void setSourceRef(String sourceRef) {
		this.sourceRef = sourceRef;
	}

	/**
	 * Views of one video row plus the position it was last bound to, which playSelectedItem
	 * matches against.
	 */
	class ItemHolder {
		private ImageView playButton;
		//头像
		public MyImageView upHeadView;
		//title
		private TextView videoTitleView;
		private MyImageView iconView;
		//progress
		private ProgressBar progressBar;
		//点赞数
		private TextView goodCountView;
		//上传作者
		public TextView parentNameView;
		private TextView playCountView;
		 //订阅按钮
		public ImageView subscribeView;

		private int position;
		private VideoSuperPlayer playerView;
	}


	/*
	 *
	 *
	 * 播放结束监听
	 */
	class PlayerCallbackImpl implements VideoSuperPlayer.PlayCallback {

		/**
		 * Handles close, back and finish events for one row's player; the button, player and item
		 * are fixed when playback starts in that row.
		 */
		ImageView playButtonView;

		VideoBeans beans;

		VideoSuperPlayer player;

		public PlayerCallbackImpl(ImageView playButton, VideoSuperPlayer player,
								  VideoBeans bean) {
			super();
			playButtonView = playButton;
			beans = bean;
			this.player = player;

		}

		@Override
		public void onCloseClick() {

			this.resetPlaybackState();
		}

		@Override
		public void onBackClick() {
			// Acts only in portrait: autoPlayEnabled is cleared so pausePlayback leaves the inline
			// player alone, and the full-screen activity receives the URL and the current
			// position.
			if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

				autoPlayEnabled = false;
				Intent it = new Intent(new Intent(context,HotspotFullVideoActivity.class));
				it.putExtra("url",playerConfig.getVideoUrl());
				it.putExtra("position",player.getCurrentPosition());
				((Activity) (context)).startActivityForResult(it,REQUEST_CODE_PLAYER);
				LogUtil.debug(TAG,"onSwitchPageType:position"+player.getCurrentPosition());
			}
		}

		@Override
		public void onPlayFinished() {

			this.resetPlaybackState();
		}

		/*
		 * 重置播放器状态
		 */
		private void resetPlaybackState() {
			// Shared by close and finish. The record is posted before playingPosition is cleared,
			// since addToHistory skips a negative position; then the row player and the shared
			// media player are released and the play button shows again.
			playing = false;
			addToHistory();
			playingPosition = -1;
			player.release();
			ActivityCleaner.releasePlayer();
			playButtonView.setVisibility(View.VISIBLE);

			player.setVisibility(View.GONE);
		}


	}

	class PlayClickListener implements View.OnClickListener {
		int position;
		VideoSuperPlayer player;
		ImageView playButtonView;

		public PlayClickListener(ImageView playButton, VideoSuperPlayer player,
								 int position) {
			// Starts playback in the tapped row: stops a running floating window, releases the
			// shared media player, records the row as both playing and selected, wires the row
			// player's callbacks and calls startPlayback.
			this.position = position;
			this.player = player;
			this.playButtonView = playButton;
		}

		@Override
		public void onClick(View v) {
			if (CommonUtils.isFloatingWindowRunning(context)) {
				Intent floatingIntent = new Intent(context,FloatingWindowService.class);
				context.stopService(floatingIntent);
			}

			ActivityCleaner.releasePlayer();

			playingPosition = position;
			selectedPosition = position;
			playing = true;
			paused = false;
			NetworkUtil.showMobileWarning(context,2);
			if (CommonUtils.getDeviceModel().equalsIgnoreCase("vivo x5v")) {
				FloatingPlayerState.mode = 0;
			}

			final VideoBeans item = (VideoBeans) items.get(position);

			player.setVisibility(View.VISIBLE);
			player.setmDuration(item.getLength()*1000);
			player.setmErrorCallback(new VideoSuperPlayer.ErrorCallback() {
				@Override
				public void onError(String errorInfo) {
					Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT).show();
					player.onPlayFinish();
				}
			});
			player.setVideoPlayCallback(new PlayerCallbackImpl(
					playButtonView, player, item));
			// The adapter-wide player is switched to this row only after the earlier shared media
			// player was released above.
			SelfMediaAdapter.this.player = player;
			startPlayback(item.getContentId(), item.getProductId());

			// Rebinding hides and releases the player in every other row, since only
			// playingPosition keeps a player visible.
			notifyDataSetChanged();
		}
	}


	class TitleHolder{
		/**
		 * Holder for title rows, kept in the row's tag.
		 */
		private TextView titleView;
	}

	class HeadClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The position comes from the tag getView sets on the avatar at each bind.
			int position = (int) v.getTag();
			if(items.get(position) instanceof VideoBeans){
				VideoBeans beans=(VideoBeans) items.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("title",beans.getUpName());
				bundle.putString("clickParam", beans.getParentId());
				bundle.putString("cover",beans.getUpHeadUrl());
				Intent intent = new Intent(context,
					SubscribeMainPageActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}
	}
	/**
	 * 订阅
	 *
	 */
	private class SubscribeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Double clicks are ignored, and a user who is not remembered only gets a toast.
			if (CommonUtils.isDoubleClick())
				return;
			if(!AppState.getInstance().isRemembered()){
				new MessageToast(context).show("未登录", Toast.LENGTH_SHORT);
				return;
			}
			final SubscribeTag subscribeTag = (SubscribeTag) v.getTag();
			// An uploader already followed opens the uploader page instead of sending another
			// follow request; the extras match those of HeadClickListener.
			if (subscribeTag.subscribed) {
				// 已订阅时进入视频主页
				Bundle bundle = new Bundle();
				bundle.putString("title",subscribeTag.upName);
				bundle.putString("clickParam",subscribeTag.parentId);
				bundle.putString("cover",subscribeTag.upHeadUrl);
				Intent intent = new Intent(context,
					SubscribeMainPageActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
				return;
			}



			// On success the uploader joins the shared followed list unless an entry with the same
			// id, ignoring case, is already there; fan counts for that parent id go up by one and
			// rebinding shows the subscribed icon.
			subscribeApi.followUser("1", subscribeTag.parentId,
					new RequestCallback() {

						@Override
						public void onRequestFail(int requestId,
												  Response response) {
							new MessageToast(context).show(response.getMsg(), Toast.LENGTH_SHORT);
						}

						@Override
						public void onRequestSuccess(int requestId,
													 Object object) {
							handleFollowResponse(requestId,
									(Response) object);
						}

						public void handleFollowResponse(int requestId,
														 Response response) {

							if (null != response) {
								if (AppState.getInstance().getVideoList() == null) {
									AppState.getInstance().setVideoList(new ArrayList<VideoBeans>());
								}
							boolean find = false;
								for (int i = 0; i < AppState.getInstance().getVideoList().size(); i++) {
									if (subscribeTag.parentId != null && subscribeTag.parentId.equalsIgnoreCase(AppState.getInstance().getVideoList().get(i).getContentId())) {
										find = true;
										break;
									}
								}
							if (!find) {
								VideoBeans vb = new VideoBeans();
								vb.setContentId(subscribeTag.parentId);
								vb.setImgM4(subscribeTag.upHeadUrl);
								vb.setTitle(subscribeTag.title);
								AppState.getInstance().getVideoList().add(vb);
							}
								updateFunscount(subscribeTag.parentId, true);
								SelfMediaAdapter.this.notifyDataSetChanged();
								new MessageToast(context).show(
									context.getResources().getString(
											R.string.subscribed),
									Toast.LENGTH_SHORT);
							}
						}
					});


		}
	}

	/**
	 * Sends a like for one content id with the shown count plus one; the view stays disabled until
	 * a response arrives, and on success the count, the item's top count, the colour and the icon
	 * change and the content id is added once to the shared pendingUrls list.
	 */
	class LikeClickListener implements View.OnClickListener{
		private TextView countView;
		private String contentId;
		private int itemPosition;
		public LikeClickListener(TextView view,String contentId,int position){
			countView = view;
			this.contentId = contentId;
			this.itemPosition = position;
		}

		@Override
		public void onClick(View v) {
			countView.setEnabled(false);
			// The view's text must parse as an integer; for example "12" sends 13.
			int count = Integer.parseInt(countView.getText().toString());
			sendLikeRequest(contentId, "top",count+1,countView);
		}
		/**
		 * 点赞请求
		 */
		public void sendLikeRequest(final String contentId,final String flag,final int count,final TextView view){
			 com.android.volley.Request request = new ApiRequest<>(new ApiRequest.ApiCallback() {
				 @Override
				 public void responseSuccess(Object resultObj) {
					 handleResult((String) resultObj);
				 }

				 public void handleResult(String result) {
					 view.setText(String.valueOf(count));
					 view.setEnabled(true);
					 ((VideoBeans)items.get(itemPosition)).setTopcount(String.valueOf(count));
					 view.setTextColor(context.getResources().getColor(R.color.lightblue_xtysx));
					 Drawable nomalDraw = context.getResources().getDrawable(R.drawable.btn_hotspot_good2);
					 nomalDraw.setBounds(0, 0, nomalDraw.getMinimumWidth(), nomalDraw.getMinimumHeight());
					 view.setCompoundDrawables(nomalDraw,null,null,null);

					 if (!AppState.getInstance().pendingUrls.contains(contentId)) {
						 LogUtil.debug(TAG,"插入点赞数据-->"+contentId);
						 AppState.getInstance().pendingUrls.add(contentId);
					 }else{
						 LogUtil.debug(TAG,"已经插入过-->"+contentId);
					 }
				 }

				 @Override
				 public void responseError(Response response) {
					 view.setEnabled(true);
				 }
			 }).createRequest(HttpRequestBuilder.getInstance().addContentCount(contentId, flag, count));
			 // This tag is not one of the two that cancelAuthAndPlayInfoRequests cancels.
			 request.setTag(Integer.valueOf(143));
			 AppState.getInstance().getRequestQueue().add(request);
		}
	}


	/**
	 * Snapshot set on the subscribe button at each bind, telling the click listener which uploader
	 * it is and whether the user already follows it.
	 */
	class SubscribeTag{
		public String parentId;
		public boolean subscribed;
		public String title;
		public String upHeadUrl;
		public String upName;

		public SubscribeTag(String parentId,String title,String headUrl,String upName,boolean subscribed){
			this.parentId=parentId;
			this.subscribed=subscribed;
			this.title = title;
			this.upHeadUrl = headUrl;
			this.upName = upName;
		}
	}

	/**
	 * Has an empty body, so calling it changes no state.
	 */
	public void reset() {

	}
}
