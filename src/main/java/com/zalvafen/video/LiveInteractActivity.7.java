/*
 * Drives the live-interaction screen, tying a player fragment to a programme schedule, ad
 * overlays, a comment list adapter, a web page reached through a JavaScript bridge, favourites and
 * an auction panel. A new play request from playIntent stops playback and replaces the stored
 * intent extras. It then shows a pre-roll ad whose onAdFinished callback resumes the request, or
 * hands the intent on directly. loadSchedule fetches the schedule, publishes it to the PlayData
 * singleton and calls markLiveSchedules to tag each item and pick the playing item. The media
 * pause and play callbacks swap a pause ad in and out, and several methods share liveId, which
 * falls back to the "contentId" extra when empty.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.favorite.FavoriteServiceImpl;
import com.zalvafen.video.adapter.AsyncAdapter;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AdInfo;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.Comment_New;
import com.zalvafen.video.beans.Comment_v2;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.Record;
import com.zalvafen.video.beans.ReplyInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.SaveStateListener;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.config.ImageSizes;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.MessageDao;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.fragment.adapter.CommentAdapter;
import com.zalvafen.video.fragment.adapter.CommentReplyAdapter;
import com.zalvafen.video.fragment.update.AuctionSuccessFragment;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.AdView;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyWebView;
import com.zalvafen.view.DanmakuListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import org.apache.http.message.BasicNameValuePair;

/**
 * 直播互动界面
 */
public class LiveInteractActivity extends VideoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		FavoriteCallback, MediaPlayerListener, ProxyBridge.TVStateListener,
		TitleListener, AdView.OnAdCloseListener, AdView.OnAdFinishListener, DanmakuListener,Comparator {
	VideoPlayerFragment playerFragment;
	Context context;
	String siteFolderId;
	ImageButton closeButton;
	public PopupWindow popupWindow;
	public PopupWindow sharePopup;
	private RelativeLayout bottomBar;
	protected static final int MSG_REFRESH=52;
	private int lastOrientationDegrees;
	public TextView tipView;
	private AuctionSuccessFragment auctionSuccessFragment;
	private AdView adView;
	private FavoriteServiceImpl contentLoader;
	public RelativeLayout contentLayout;
	public ViewPager viewPager;
	/**
	 * Empty until set; many methods use it or else the "contentId" extra, and showAd and
	 * onMediaPause write that fallback back into this field.
	 */
	public String liveId;
	protected String logTag = "LiveInteractActivity";
	public boolean isExpanded = false;
	private ArrayList<LiveInteractTab> tabs = new ArrayList<>();
	public String rankUrl = "http://203.0.113.10/game/sjm_rank.htm";
	public String gameRankUrl = "http://203.0.113.10/game/sjm_rank.htm";
	/**
	 * Gates every JavaScript callback into the web view: favourite results and the page reload
	 * after the first schedule item is opened.
	 */
	private boolean hasJsCallback = false;
	/**
	 * Starts at -1 until setAuctionState is called; the value is pushed to the auction fragment
	 * whenever it changes.
	 */
	private int auctionState = -1;
	public boolean needRefresh = false;
	public String currentPid;
	/**
	 * Handed to PlayData together with each freshly loaded schedule list in loadSchedule.
	 */
	private PlayData.ScheduleListener playbackListener;
	private boolean isCommentShown;
	SaveStateListener saveStateListener;
	public Handler handler;

	public enum InteractMode {
		NORMAL,
		AUCTION,
		GAME,
		GONE
	}

	/**
	 * 浮层点击：停止倒计时并隐藏浮层
	 */
	private class AuthClickListener implements View.OnClickListener {
		private AuthBean ob;
		private PayAuthManager payManager;
		private AuthCountdownTimer authCountdownTimer;

		public AuthClickListener(AuthBean ob, PayAuthManager payManager, AuthCountdownTimer authCountdownTimer) {
			this.ob = ob;
			this.payManager = payManager;
			this.authCountdownTimer = authCountdownTimer;
		}

		@Override
		public void onClick(View v) {
			//停止倒计时
			authCountdownTimer.cancel();
			// The countdown is cancelled before the float view is hidden and the order dialog is
			// opened for the stored AuthBean with mode 1.
			floatView.setVisibility(View.GONE);
			payManager.showOrderDialog(ob, 1, null);
		}
	}

	/**
	 * Created lazily on first use and reused afterwards; the request also carries the siteFolderId
	 * field as an extra parameter.
	 */
	public void addToFavorite() {
		if (contentLoader == null) {
			contentLoader = new FavoriteServiceImpl();
		}
		String contentId = TextUtils.isEmpty(liveId) ? arguments.getString("contentId") : liveId;
		contentLoader.addFavorite("3", contentId, null, null, new RequestCallback() {
					@Override
					public void onRequestSuccess(int requestCode,
							Object responseBean) {
						onAddSuccess(requestCode, (Response) responseBean);
					}

					public void onAddSuccess(int requestCode,
							Response responseBean) {
						if (responseBean != null) {
							refreshFavourTab();
							new MessageToast(context).show(context.getString(R.string.success_add_2_favorite), Toast.LENGTH_SHORT);
							// The response is serialised with Gson and passed inside single quotes
							// to the bridge's callBackMethodSuccess function, so the page receives
							// the raw JSON string.
							if (hasJsCallback) {
								Gson gs = new Gson();
								String callBackJsonStr = gs.toJson(responseBean);
								String calJs = "javascript:"
										+ proxyBridge.callBackMethodSuccess
										+ "('"
										+ callBackJsonStr + "')";
								webView.loadUrl(calJs);
							}
						}
					}

					@Override
					public void onRequestFail(int requestCode, Response responseBean) {
						if (responseBean != null){
							// A failure with code 141 still refreshes the favourite tab, and the
							// server's message is shown in either case.
							if(responseBean.getCode()==141){
						    	   refreshFavourTab();
							}
							if (hasJsCallback) {
								Gson gs = new Gson();
								String callBackJsonStr = gs
										.toJson(responseBean);
								String calJs = "javascript:"
										+ proxyBridge.callBackMethodSuccess
										+ "('"
										+ callBackJsonStr + "')";
								webView.loadUrl(calJs);
							}
							new MessageToast(context).show(responseBean.getMsg(), Toast.LENGTH_SHORT);
						} else{
							// A null failure response carries no server message, so the generic
							// localized failure text is shown instead.
							new MessageToast(context).show(context.getString(R.string.failure_add_2_favorite), Toast.LENGTH_SHORT);
						}
					}
		}, new BasicNameValuePair("siteFolderId", siteFolderId));
	}

	/**
	 * 播放界面跳转
	 *
	 * @param intent 点击所携带信息
	 */
	public void playIntent(Intent intent) {

		// Popups are dismissed and playback stopped before the extras are replaced, so the old
		// item is torn down first.
		playerFragment.dismissAllPopupWindows();
		playerFragment.dispatchPlayAction(VideoPlayerFragment.PlayAction.STOP);
		// Must be assigned before showAd, because showAd and later onAdFinished read the content
		// id and extras from this bundle.
		arguments = intent.getExtras();
		// Only the first ad of the array is shown; the intent itself is handled later by
		// onAdFinished, which rebuilds it from these extras.
		if(arguments.getParcelableArray("adInfo") != null && arguments.getParcelableArray("adInfo").length > 0){
			showAd((AdInfo) arguments.getParcelableArray("adInfo")[0]);
		} else{
			handleNewIntent(intent);
		}

	}

	/**
	 * 加载节目单
	 */
	public void loadSchedule(final Bundle liveBundle) {
		// Cleared at once so the previous channel's list is not used while the request is in
		// flight.
		scheduleList = null;
		// When the bundle has a "startTime" it is converted from "yyyy-MM-dd HH:mm:ss" to
		// "yyyyMMdd" to pick the day; otherwise null is sent.
		new VideoDataRequester().requestSchedule(TextUtils.isEmpty(liveId) ? arguments
				.getString("contentId") : liveId,
				liveBundle.containsKey("startTime") ? TimeUtils.convertFormat(
						liveBundle.getString("startTime"),
						"yyyy-MM-dd HH:mm:ss", "yyyyMMdd") : null, null,
				new RequestCallback() {
					@Override
					public void onRequestFail(int requestCode, Response responseBean) {
						// A null failure response is ignored silently; otherwise only the server
						// message is shown as a toast.
						if (responseBean == null) {
							return;
						}
						BaseEntity<ArrayList<LiveScheduleInfo>> entity = new BaseEntity<ArrayList<LiveScheduleInfo>>();
						entity.setCode(responseBean.getCode());
						entity.setMsg(responseBean.getMsg());
						new MessageToast(context).show(responseBean.getMsg(), Toast.LENGTH_SHORT);
					}

					@Override
					public void onRequestSuccess(int requestCode, Object responseBean) {
						onScheduleSuccess(requestCode, (BaseEntity<ArrayList<LiveScheduleInfo>>) responseBean);
					}

					public void onScheduleSuccess(int requestCode, BaseEntity<ArrayList<LiveScheduleInfo>> entity) {
						if (entity != null && entity.getInfo() != null) {

							scheduleList = entity.getInfo();

							// The list and listener are published to the PlayData singleton before
							// the player is told the video is ready.
							PlayData.getInstance().setScheduleList(scheduleList);
							PlayData.getInstance().setScheduleListener(playbackListener);
							playerFragment.onVideoReady();
							//默认播放第一条
							if (needsFirstPlay && !scheduleList.isEmpty()) {
								// The flag is consumed so only the first load after it was set
								// auto-opens an item.
								needsFirstPlay = false;
								LiveScheduleInfo psInfo = scheduleList.get(0);
								// Writing the first item's times into the bundle makes
								// markLiveSchedules treat that item as the checked, currently
								// playing one.
								liveBundle.putString("startTime", psInfo.getStartTime());
								liveBundle.putString("endTime", psInfo.getEndTime());
								markLiveSchedules(scheduleList, liveBundle);
								openScheduleItem(psInfo);
								buildLiveUrl(psInfo.getStartTime(), psInfo.getEndTime());
								if (hasJsCallback) {
									webView.loadUrl(pageUrl);
								}
							} else {
								// Without an auto-play, items are marked against whatever start
								// and end times the bundle already holds.
								markLiveSchedules(scheduleList, liveBundle);
							}
						}

					}

				}, new BasicNameValuePair("siteFolderId", arguments.getString("siteFolderId")));
	}

	private ArrayList<LiveScheduleInfo> scheduleList;
	private ProxyBridge proxyBridge;
	private MyWebView webView;
	private String pageUrl;
	private View adViewContainer;
	private RelativeLayout adContainer;
	private boolean hasProducts;
	private boolean isLandscape;
	private View fullPlayerView;
	/**
	 * Extras of the intent currently being played; playIntent replaces it and onAdFinished reuses
	 * it to rebuild the intent.
	 */
	private Bundle arguments;
	private AsyncAdapter adapter;
	private Bundle liveBundle;
	/**
	 * Read and cleared in loadSchedule to decide whether the first schedule item is opened
	 * automatically.
	 */
	private boolean needsFirstPlay;
	/**
	 * Set by markLiveSchedules: liveIndex to the live item, playingIndex to the checked item or,
	 * failing that, the live one.
	 */
	private int liveIndex;
	private int playingIndex;

	/**
	 * 为所有频道节目单打标记
	 */
	public void markLiveSchedules(ArrayList<LiveScheduleInfo> list, Bundle paramsBundle) {
		// Each item gets a reminder flag, a duration, and a productTag of "live", "forcast" or
		// "backSee", and the currently playing item is recorded.
		if (list == null) {
			return;
		}

		// 获取数据库操作类
		MessageDao dao = new MessageDao(OpenHelperManager.getHelper(this, DatabaseHelper.class));
		// 获取选中的时间节点，判断节目单状态用
		String checkedStartTime = paramsBundle
				.containsKey("startTime") ? paramsBundle
						.getString("startTime") : null, checkedEndTime = paramsBundle
								.containsKey("endTime") ? paramsBundle
										.getString("endTime") : null;
										// 时间格式化实例
										SimpleDateFormat sdf = new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss");
										// Stays null when the bundle has no start time or it fails
										// to parse; the live item then becomes the playing one.
										Date checkedStartDate = null;
										try {
											// 解析选中的播放开始时间
											checkedStartDate = TextUtils
													.isEmpty(checkedStartTime) ? null
															: sdf.parse(checkedStartTime);
										} catch (ParseException e) {
											e.printStackTrace();
										}
										// Only the first live item found gets the
										// "selectedchannel" mark.
										Boolean isFirstPlaying = true;
										Boolean isFirstForcast = true;
										// 标记直播节目单类型、提醒、已选等标识
										boolean isHasLive = false;
										// Example with now at 11:00 and items 9:00-10:00,
										// 10:30-11:30 and 12:00-13:00: tags are backSee, live and
										// forcast. The third is tagged by the isHasLive shortcut.
										for (int i = 0; i < list.size(); i++) {
											LiveScheduleInfo it = list.get(i);
											String isrecord = it.getIsrecord();
											String state = it.getState();
											String isedit = it.getIsedit();
											String currentStartTime = it
													.getStartTime(), currentEndTime = it
													.getEndTime();
													// A parse failure on an item's times skips the rest
													// of that item, so it keeps no tag or duration.
													try {
														String scheduleId = it.getContentId();
														// 判断是否提醒过
														if (dao.isReminded(
																it.getStartTime(),
																scheduleId)) {
															// 提醒过
															it.setRemindFlag("live_remind");
														}
														// 解析节目单起始时间
														Date startDate = sdf
																.parse(currentStartTime), endDate = sdf
																.parse(currentEndTime);
																// 选中时间落在节目单时间内，则为当前播放
																try {
																	// The checked start falls in the half-open range
																	// [start, end): 10:00 matches 10:00-11:00 but 11:00
																	// does not.
																	if (checkedStartDate != null && startDate != null
																			&& checkedStartDate.getTime() < endDate
																			.getTime()
																			&& checkedStartDate
																			.getTime() >= startDate
																			.getTime()) {
																		// The same item is also stored in PlayData as
																		// current info, with the bundle's end time.
																		currentPid = it
																				.getpId();
																		playingIndex = i;
																		PlayData.getInstance()
																				.setCurrentInfo(
																						it,
																						paramsBundle
																						.getString("endTime"));
																	}
																} catch (Exception e) {
																	e.printStackTrace();
																}

																// 添加自定义属性（节目单时长）
																it.tvDuration = TimeUtils
																		.getDuration(currentStartTime,
																				currentEndTime,
																				false);
																// 过滤非法数据
																if (!TextUtils.isEmpty(currentStartTime)
																		&& !TextUtils
																		.isEmpty(currentEndTime)) {
																	// 逻辑：
																	// 已有直播节目单，则其余只能是预告；
																	// 否则按当前时间判断直播、预告或回看
																	if (isHasLive) {
																		// 有播放，其余均为预告
																		it.setProductTag("forcast");
																		// Once a live item exists, every later item is
																		// forced to forcast, whatever its times.
																		continue;
																	}
																	// 判断是否直播
																	if (startDate
																			.before(TimeUtils
																					.getNowDate())
																					&& endDate
																					.after(TimeUtils
																							.getNowDate())) {
																		// 当前节目单
																		// 首选中第一个播放节目单
																		if (isFirstPlaying) {
																			it.setSelected("selectedchannel");
																			isFirstPlaying = false;
																		}
																		// With no checked start time, the live item itself
																		// becomes the playing item.
																		if (checkedStartDate == null) {
																			currentPid = it
																					.getpId();
																			playingIndex = i;
																		}
																		isHasLive = true;
																		liveIndex = i;

																		it.setProductTag("live");
																		isHasLive = true;
																	} else if (startDate
																			.after(TimeUtils
																					.getNowDate())) {
																		// 暂未开始
																		it.setProductTag("forcast");
																	} else {
																		// 已结束
																		if (endDate
																				.before(TimeUtils
																						.getNowDate())) {
																			// An item that started in the past and ended before
																			// now is replay; one ending exactly now gets no tag.
																			it.setProductTag("backSee");
																		}
																	}
																} else {
																	// 有直播则为预告，否则：判断是暂未开始or已结束
																	if (isHasLive) {
																		it.setProductTag("forcast");
																	} else {
																		// 已结束
																		if (endDate
																				.before(TimeUtils
																						.getNowDate())) {
																			it.setProductTag("backSee");
																		} else {
																			it.setProductTag("forcast");
																		}
																	}

																}
													} catch (ParseException e) {
														e.printStackTrace();
													}

										}
	}

	/**
	 * Any status other than 1 posts message 3; only status 1 posts message 2.
	 */
	public void notifyPlayState(int status) {
		if (status == 1) {
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(3);
		}
	}

	public void insertNewComment(Comment_New<List<ReplyInfo>> comment, int position) {

		// A null grade or grade "1" is inserted as a top-level comment. Any other grade is copied
		// into a ReplyInfo with only comment, user name and create time.
		if (comment.getGrade() == null || comment.getGrade().equals("1")) {
			adapter.dataList.add(position, comment);
		} else {
			ReplyInfo product = new ReplyInfo();
			product.setComment(comment.getComment());
			product.setUserName(comment.getUserName());
			product.setCreateTime(comment.getCreateTime());
			adapter.dataList.add(position, product);
		}
		//删除列表无数据的显示
		CommentReplyAdapter.removeNoData(adapter.dataList);
		adapter.refreshList();
		adapter.notifyDataSetChanged();
		// Only tabs of type 1 have their own adapters refreshed after an insert.
		for (LiveInteractTab tab : tabs) {
			if (tab.getType() == 1) {
				adapter.getTabAdapter(tab).notifyDataSetChanged();
			}
		}
	}

	public void insertComment(Comment_v2 comment, int position) {
		adapter.dataList.add(position, comment);
		// dataList is reassigned to the filtered result, so the inserted comment stays only if the
		// filter keeps it.
		adapter.dataList = CommentAdapter.filterComments(adapter.dataList);
		adapter.refreshList();
		adapter.notifyDataSetChanged();
		for (LiveInteractTab tab : tabs) {
			if (tab.getType() == 1) {
				adapter.getTabAdapter(tab).notifyDataSetChanged();
			}
		}
	}

	private void showAd(AdInfo ad) {
		// Assigning the fallback into liveId here means later reads see the content id even if
		// liveId was empty.
		adView = new AdView(context, ad, this, this, liveId = TextUtils
				.isEmpty(liveId) ? arguments.getString("contentId") : liveId);
		adViewContainer = adView.createAdView();
		// In landscape the ad takes the full screen height, and its width keeps the "800X480"
		// size's aspect ratio.
		if (isLandscape) {
			int adHeight = StateViewManager.getInstance().getScreenHeight();
			// The ad keeps the 800X480 aspect ratio: width = ratio width * height / ratio height.
			// In portrait the height is 38% of the screen height. For example, 1000 gives a height of
			// 380.
			adView.setAdImageSize(ImageSizes.getImageSize("800X480").getWidth()
					* adHeight
					/ ImageSizes.getImageSize("800X480").getHeight(), adHeight);
		} else {
			// Integer arithmetic throughout: screen height 1000 gives height 380, and with an 800
			// by 480 size the width is 800*380/480 = 633.
			int adHeight = (int) (StateViewManager.getInstance().getScreenHeight() * 0.38f);
			adView.setAdImageSize(ImageSizes.getImageSize("800X480").getWidth()
					* adHeight
					/ ImageSizes.getImageSize("800X480").getHeight(), adHeight);
		}
		tipView.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
		// Hiding the tip and close button and clearing hasProducts keeps product overlays from
		// showing over the ad.
		hasProducts = false;
		adContainer.addView(adViewContainer);
		adContainer.setVisibility(View.VISIBLE);
		// Showing the ad queues action report type 79 for the content.
		ActionReport adReport = new ActionReport(79, liveId = TextUtils
				.isEmpty(liveId) ? arguments.getString("contentId") : liveId);
		ActionReportManager.getInstance().getActionReports().add(adReport);
	}

	/* (non-Javadoc)
	 * @see com.zalvafen.view.AdView.OnAdCloseListener#onAdClose()
	 */
	@Override
	public void onAdClose() {
		// Closing only hides the ad; unlike onAdFinished, it does not resume the deferred play
		// intent.
		tipView.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
		hasProducts = false;
		adContainer.removeAllViews();
		adContainer.setVisibility(View.GONE);
	}

	public void refreshPlayer() {
		playerFragment.stopTryLookPlay();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalvafen.view.AdView.OnAdFinishListener#onAdFinished()
	 */
	@Override
	public void onAdFinished() {
		// The ad view is dropped, then the intent deferred by playIntent is rebuilt from the saved
		// extras and played.
		adContainer.removeAllViews();
		adContainer.setVisibility(View.GONE);
		adViewContainer = null;
		Intent intent = new Intent();
		intent.putExtras(arguments);
		handleNewIntent(intent);
	}

	@Override
	public void onMediaPause() {
		LogUtil.debug(logTag, "onMediaPause");
		// The pause ad appears only when an ad view was created earlier by showAd.
		playerFragment.dismissAllPopupWindows();
		if (adView != null) {
			fullPlayerView = adView.createPauseView();
			if (isLandscape) {
				// In landscape the height follows the screen width through the "480X275" size
				// ratio, and the width scales that height by the "390X275" ratio.
				float adHeight = StateViewManager.getInstance().getScreenWidth()
						* ImageSizes.getImageSize("480X275").getHeight()
						/ ImageSizes.getImageSize("480X275").getWidth();
				adView.setPauseImageSize((int) (ImageSizes.getImageSize("390X275")
						.getWidth() * adHeight
						/ ImageSizes.getImageSize("390X275").getHeight()),
						(int) adHeight);
			} else {
				float adHeight = StateViewManager.getInstance().getScreenHeight()
						* 0.38f
						* ImageSizes.getImageSize("480X275").getWidth()
						/ ImageSizes.getImageSize("480X275").getHeight();
				adView.setPauseImageSize((int) (ImageSizes.getImageSize("390X275")
						.getWidth() * adHeight
						/ ImageSizes.getImageSize("390X275").getHeight()),
						(int) adHeight);
			}
			// Old content is removed even when no pause view is produced, leaving the container
			// hidden or empty.
			adContainer.removeAllViews();
			if (fullPlayerView != null) {
				adContainer.addView(fullPlayerView);
				adContainer.setVisibility(View.VISIBLE);
			}
			// Showing the pause ad queues action report type 80.
			ActionReport adReport = new ActionReport(80, liveId = TextUtils
					.isEmpty(liveId) ? arguments.getString("contentId")
							: liveId);
			ActionReportManager.getInstance().getActionReports().add(adReport);
		}
		if (playerFragment != null) {
			playerFragment.onVideoPause();
		}

	}

	@Override
	public void onMediaPlay() {
		LogUtil.debug(logTag, "onMediaPlay");
		// Resuming playback always hides the ad container, covering the pause ad.
		adContainer.setVisibility(View.GONE);
		if (playerFragment != null) {
			playerFragment.onVideoPlay();
		}

		if (getMediaPlayer() != null
				&& getMediaPlayer().isPlaying()) {
			getMediaPlayer().pause();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.info(
				logTag,
				"LiveInteractActivity.onActivityResult()>>>>>>>requestCode = %d, resultCode = %d",
				requestCode, resultCode);
		// Result 1001 bypasses the switch and re-resolves the live type, the same action as result
		// 103.
		if (resultCode == 1001) {
			resolveLiveType();
		} else {
			switch (resultCode) {
			case 100:
				LogUtil.debug(logTag, "onActivityResult 抢拍券");
				// The Record extra is read only when present and non-null, then added to the
				// adapter.
				if (data.getExtras() != null
				&& data.getExtras().containsKey("Record")) {
					Record record = (Record) data.getExtras().get("Record");
					if (record != null) {
						adapter.addRecord(record);
					}
				}
				break;
			case 101:
				LogUtil.debug(logTag, "onActivityResult 临时会员 15天");
				MemberManager.updateMemberState(0);
				break;
			case 102:
				LogUtil.debug(logTag, "onActivityResult 相册");
				if (resultCode == RESULT_OK) {
					if (adapter != null) {
						adapter.setImageUri(data.getData());
					}
				}
				break;
			case 103:
				LogUtil.debug(logTag, "onActivityResult 会员券");
				resolveLiveType();
				break;
			default:
				// Unmatched result codes fall back to the request code. Request 102 with a data
				// URI sets the adapter image, and request 1600 with RESULT_OK reloads the web view
				// if the app state is remembered.
				if (requestCode == 102 && adapter != null) {
					if (data != null && data.getData() != null) {
						adapter.setImageUri(data.getData());
					}
				} else if (requestCode == 1600 &&
						resultCode == RESULT_OK) {
					if (webView != null && AppState.getInstance().isRemembered()) {
						webView.reload();
						LogUtil.info(logTag, "mWebView.reload()");
					}
				}
			}
		}
	}

	private void clearCachedContent() {
		try {
			// Removes the cached string for the live id, or for the "contentId" extra, from the
			// shared AppState map; any exception, such as missing extras, is swallowed.
			String key = TextUtils.isEmpty(liveId) ? arguments
					.getString("contentId") : liveId;
			if (!TextUtils.isEmpty(key)) {
				if (AppState.getInstance().getStringMap().containsKey(key)) {
					AppState.getInstance().getStringMap().remove(key);
				}
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Sorts the sessions by start time, then returns the first whose end time is after now, or the
	 * last one. With ends at 10:00, 12:00 and 14:00, 11:00 yields the second and 15:00 the third.
	 */
	public LiveScheduleInfo.ActivityAuctionInfo findCurrentAuction(List<LiveScheduleInfo.ActivityAuctionInfo> activityAuctionInfo) {
		if(activityAuctionInfo == null) return null;
		// The caller's list is sorted in place, using this activity's compare method.
		Collections.sort(activityAuctionInfo,this);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nowTime = null;
		Date endTime = null;
		try {
			nowTime = sdf.parse(TimeUtils.nowDateTime());
			for (int i=0; i<activityAuctionInfo.size(); i++) {

				LiveScheduleInfo.ActivityAuctionInfo current = activityAuctionInfo.get(i);
				endTime = sdf.parse(current.getEndTime());
				// 最后一个场次
				if(i == activityAuctionInfo.size() - 1){
					// The last session is returned once reached, even if it has already ended.
					return current;
				}
				// 当前时间早于场次结束时间
				if(nowTime.before(endTime)){
					return current;
				}
				// If the current session ended strictly before now and the next has not ended, the
				// next is returned one step early.
				current = activityAuctionInfo.get(i+1);
				Date nextEndTime = sdf.parse(current.getEndTime());
				// 当前场次已结束，而下个场次尚未结束
				if(endTime.before(nowTime) && nextEndTime.after(nowTime)){
					return current;
				}
			}
		} catch (ParseException e) {
		}
		// Reached for an empty list or when a time fails to parse.
		return null;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Orders sessions by parsed start time and compares only these. An unparseable time makes
		// the pair compare as equal, so its place after sorting is not determined by time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		LiveScheduleInfo.ActivityAuctionInfo s1 = (LiveScheduleInfo.ActivityAuctionInfo) o1;
		LiveScheduleInfo.ActivityAuctionInfo s2 = (LiveScheduleInfo.ActivityAuctionInfo) o2;
		try {
			Date dt1 = sdf.parse(s1.getStartTime());
			Date dt2 = sdf.parse(s2.getStartTime());
			if (dt1.after(dt2)) {
				return 1;
			} else if (dt1.equals(dt2)) {
				return 0;
			} else
				return -1;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int getAuctionState() {
		return auctionState;
	}

	/**
	 * The new state is pushed to the auction fragment and its view redrawn only when the fragment
	 * exists.
	 */
	public void setAuctionState(int auctionState) {
		this.auctionState = auctionState;
		if (auctionSuccessFragment != null) {
			auctionSuccessFragment.setAuctionState(getAuctionState());
			auctionSuccessFragment.refreshView();
		}
	}
}
