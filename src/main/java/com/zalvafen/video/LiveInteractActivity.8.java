/*
 * Drives a live-broadcast screen that combines a video player, an embedded web page, a tab pager
 * and a program schedule. Script actions from the page reach handleJsAction, which either adds a
 * favorite or calls playLiveFromJson; that method classifies the request as replay or live, asks
 * for authorization, then reloads or re-marks the schedule. Tapping a schedule entry goes through
 * openScheduleItem, which builds similar play arguments and gates playback on login state. The
 * arguments, liveBundle, scheduleList and currentPid fields are shared by these paths, so the
 * schedule match depends on currentPid being set whenever an entry is played.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.favorite.FavoriteServiceImpl;
import com.zalvafen.video.adapter.AsyncAdapter;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.FreeUtil;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.staticbean.FreeLiveChannel;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.callback.SaveStateListener;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.AdView;
import com.zalvafen.view.DanmakuPresenter;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyWebView;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveInteractActivity extends VideoBaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		FavoriteCallback, MediaPlayerListener, ProxyBridge.TVStateListener,
		TitleListener, AdView.OnAdCloseListener, AdView.OnAdFinishListener, DanmakuPresenter.DanmakuListener,
		Comparator {
    

	protected String logTag = "LiveInteractActivity";

	private MyWebView webView;
	private String pageUrl;

	private OrientationChangeListener orientationListener;

	/**
	 * Screen arguments, rewritten in place by playLiveFromJson and read for "contentId" by
	 * loadContent, so they must exist before either runs.
	 */
	private Bundle arguments;
	public PopupWindow popupWindow;

	/**
	 * Product id of the schedule entry last opened; isScheduleExists treats a request as already
	 * playing only when an entry's pId equals this value.
	 */
	public String currentPid;
	
	public String customTitle;
	public String coverUrl;
	public String cacheKey;
	
	//收藏接口加载
	private FavoriteServiceImpl contentLoader;
	SaveStateListener loader;

	// 互动及直播界面
	private AsyncAdapter adapter;
	/**
	 * Tab beans shown by the adapter; setAuctionState scans them for entries of type 2.
	 */
	private ArrayList<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
	
	Context context;
	VideoPlayerFragment playerFragment;
	public TextView textView;
	private RadioGroup menuGroup;
	private RadioGroup auctionModeGroup ;
	private RadioGroup gameMenuGroup ;
	public enum DisplayMode{
		NORMAL, AUCTION, GAME, GONE
	}
	public ViewPager viewPager;
	/**
	 * Starts on the interact menu, the only menu for which hideFragments hides the schedule and
	 * channel fragments.
	 */
	private int currentMenuId = R.id.rbtn_menu_interact;
	/**
	 * Schedule entries compared by isScheduleExists and isStartTimeChanged; null means no schedule
	 * has been stored yet.
	 */
	private ArrayList<LiveScheduleInfo> scheduleList;
    public int selectedIndex2 = -1 ;
	private BaseFragment scheduleFragment;
	private BaseFragment switchChannelFragment;
	/**
	 * Last shown menu mode; setViewCallback never stores GONE here, so after every group is hidden
	 * this still names the mode that was active.
	 */
	public DisplayMode displayMode = DisplayMode.NORMAL;
	/**
	 * Shows exactly one of the three radio groups for NORMAL, AUCTION or GAME and hides all three
	 * for GONE; the groups must already be inflated, since they are used without null checks.
	 */
	public void setViewCallback(DisplayMode pdisplayMode){
		if(pdisplayMode != DisplayMode.GONE)
			displayMode = pdisplayMode;
		switch(pdisplayMode){
			case NORMAL:
				auctionModeGroup.setVisibility(View.GONE);
				gameMenuGroup.setVisibility(View.GONE);
				menuGroup.setVisibility(View.VISIBLE);
				break;
			case AUCTION:
				gameMenuGroup.setVisibility(View.GONE);
				menuGroup.setVisibility(View.GONE);
				auctionModeGroup.setVisibility(View.VISIBLE);
				break;
			case GAME:
				auctionModeGroup.setVisibility(View.GONE);
				menuGroup.setVisibility(View.GONE);
				gameMenuGroup.setVisibility(View.VISIBLE);
				break;
			case GONE:
				auctionModeGroup.setVisibility(View.GONE);
				gameMenuGroup.setVisibility(View.GONE);
				menuGroup.setVisibility(View.GONE);
				break;
		}
		
	}
	
	/**
	  * setAuctionState:(拍卖标签是否显示出来)
	 */
	public void setAuctionState(Boolean status){
		// Does nothing when there is no adapter yet or the flag already equals status; otherwise
		// the new flag is stored and every type 2 tab is set to COMPLETED, whichever way the flag
		// changed, before the pager redraws.
		if(adapter == null)
			return;
		if(adapter.auctionEnabled == status)
			return;
		adapter.auctionEnabled = status;
		for(int i =0;i<tabs.size();i++){
			if(tabs.get(i).getType() == 2){
				tabs.get(i).setStatus(LiveInteractTab.Status.COMPLETED);
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	public boolean autoPlay5 = true ;
	public boolean hasLoaded = false;
	
	/**
	 * Set when a schedule tap opens the login screen instead of playing directly.
	 */
	private boolean loginPending;
    /**
     * Play parameters of the current live item; playLiveFromJson clears it on every call and
     * refills it only in the branch that requests authorization.
     */
    private Bundle liveBundle;
	public RelativeLayout playerLayout ;
	
	

	/**
	 * Counts down before the order dialog opens on its own; the same dialog opens sooner if the
	 * user taps, through AuthClickListener.
	 */
	class AuthCountdownTimer extends CountDownTimer {
		private PayAuthManager authCallback;
		private AuthBean authBean;
		private TextView countdownText;

		public AuthCountdownTimer(long millisInFuture, long countDownInterval,
				AuthBean authBean, PayAuthManager authCallback,
				TextView countdownText) {
			super(millisInFuture, countDownInterval);
			this.authBean = authBean;
			this.authCallback = authCallback;
			this.countdownText = countdownText;
		}

		@Override
		public void onFinish() {
			// When the countdown runs out, the floating view is hidden and the order dialog is
			// shown with the same arguments the click path uses.
			floatView.setVisibility(View.GONE);
			authCallback.showOrderDialog(authBean, 1, null);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left; for example 5400 ms remaining divides to 5, followed by
			// the float_option text.
			countdownText.setText(millisUntilFinished / 1000L
					+ getResources().getString(R.string.float_option));
		}
	}

	private class AuthClickListener implements View.OnClickListener {
		private PayAuthManager authCallback;
		private AuthBean authBean;
		private AuthCountdownTimer countDownTimer;

		public AuthClickListener(AuthBean authBean, PayAuthManager payAuth,
				AuthCountdownTimer countDownTimer) {
			this.authBean = authBean;
			this.authCallback = payAuth;
			this.countDownTimer = countDownTimer;
		}

		@Override
		public void onClick(View v) {
			// The timer is cancelled first so that onFinish cannot fire later and open the order
			// dialog a second time.
			countDownTimer.cancel();
			floatView.setVisibility(View.GONE);
			authCallback.showOrderDialog(authBean, 1, null);
		}
	}

	private void showBindPhoneDialog() {
		// The dialog opens only if the toast helper exists, is not already showing and the
		// activity is resumed.
		if (null != messageToast && !messageToast.isShowing()&&isResumed()) {
			messageToast.showDialog(new MessageToast.DialogButtonListener() {
				@Override
				public void btnRightClickListener(View v) {
					if (null != refreshTimer) {
						refreshTimer.purge();
					}
				}

				@Override
				public void btnNeutralClickListener(View v) {
					if (null != refreshTimer) {
						refreshTimer.purge();
					}
				}

				@Override
				public void btnLeftClickListener(View v) {
					// The register screen opens only when refreshTimer is non-null; with no timer,
					// this button, like the others, does nothing.
					if (null != refreshTimer) {
						refreshTimer.purge();
						Intent registerIntent = new Intent(getApplication(),
								AKeyRegisterActivity.class);
						startActivity(registerIntent);
					}
					
				}

				@Override
				public void btnCloseClickListener(View v) {
					if (null != refreshTimer) {
						refreshTimer.purge();
					}
				}
			}, getResources().getString(R.string.remaindBindPhoneNumber1));
		}
	}

	/**
	 * Every button of the bind-phone dialog calls purge on this timer, which drops cancelled tasks
	 * from its queue.
	 */
	Timer refreshTimer;


	private void loadContent() {

		// The favorite service is created once and reused for later checks and retries.
		if (contentLoader == null) {
			contentLoader = new FavoriteServiceImpl();
		}
		String contentId = arguments.getString("contentId");
		// The result comes back through onFavorited or onError with this activity as the callback.
		contentLoader.checkFavoriteState(contentId, this);

	}


	@Override
	public void onFavorited() {
		refreshFavourTab();//刷新收藏菜单
	}

	@Override
	public void onError(String contentId) {
		// Each error starts a new check for the same content id, with no retry limit.
		contentLoader.checkFavoriteState(contentId, this);
	}

	@Override
	public void onTitleChanged(String title) {
		if (webView != null) {
			// The received string is passed straight to the web view as the URL to load.
			webView.loadUrl(title);
		}
	}
	
	
	public String liveId ;

	public Handler handler;

	private Handler mainHandler;

	public void playLiveFromJson(JSONObject jsonObject) {
		try {
			Bundle b = new Bundle();
			b.putString("contentId", jsonObject.getString("contentId"));
			// Cleared before the early return below, so a request for the already selected program
			// leaves liveBundle empty.
			liveBundle.clear();


			if (!StringUtils.isEmpty(coverUrl)){
				b.putString("cover", coverUrl);
			}
			liveId = jsonObject.getString("contentId") ;
			// liveId is updated before this check, so it names the requested content even when
			// nothing new is played.
			if(isScheduleExists(scheduleList, jsonObject)){
				return ;
			}
			// Message 1007 reaches mainHandler only for a program that differs from the selected
			// one.
			mainHandler.sendEmptyMessage(1007);
			String startTime = null ;
			String endTime = null ;
			if (jsonObject.has("startTime")
					&& jsonObject.has("endTime")) {
				startTime = jsonObject.getString("startTime");
				endTime = jsonObject.getString("endTime");

				// A start time already past with a full end datetime means replay: the arguments
				// are replaced by b, their ptype is then set to "0" while b carries "2", live
				// authorization is requested, and autoplay in mode "2" is enabled. A full start
				// datetime with a date-only end means regular live.
				if (TimeUtils.isBeforeNow(startTime)
						&& TimeUtils
								.isValidDateTime(endTime)) {
					b.putString("startTime", startTime);
					b.putString("endTime", endTime);
					b.putString("ptype", "2");
					arguments.clear();
					arguments.putAll(b);
					arguments.putString("ptype",
							String.valueOf(0));
					liveBundle.putAll(b);
					requestLiveAuth(b);
					PlayData.getInstance().setAutoPlayEnabled(true);
					PlayData.getInstance().setPlayMode("2");
				} else if (TimeUtils
						.isValidDateTime(startTime)
						&& TimeUtils
								.isValidDate(endTime)) {
					// 直播--常态直播
					b.putString("ptype", "3");
					arguments.putString("ptype", "3");
					liveBundle.putAll(b);
					requestPlayAuth(b);
					PlayData.getInstance().setAutoPlayEnabled(false);
				}
			}else{
					b.putString("ptype", "3");
					arguments.putString("ptype", "3");
					liveBundle.putAll(b);
					requestPlayAuth(b);
					PlayData.getInstance().setAutoPlayEnabled(false);
			}
			// When the times show no new slot, the stored schedule is only re-marked rather than
			// fetched again.
			if(isStartTimeChanged(startTime, endTime)){
				loadSchedule(b);
			}else{
				markLiveSchedules(scheduleList, b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
     * 开始时间与结束时间相同且与之前保存的scheduleList里面的第二个对象的startTime一致时返回false，
  * 否则返回true
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	private boolean isStartTimeChanged(String startTime,String endTime){
		// Missing times always count as changed, which makes the caller reload the schedule.
		if(startTime == null || endTime == null){
			return true ;
		}
	    try {
			// Only a zero-length slot (start equal to end) is compared with the schedule, and only
			// if it holds more than two entries and its second entry has a start time; any
			// exception also falls through to true.
			if(TimeUtils.parseTime(startTime) == TimeUtils.parseTime(endTime)){
				if (scheduleList != null && scheduleList.size() > 2) {
					if (scheduleList.get(1) != null && scheduleList.get(1).getStartTime() != null) {
						LogUtil.debug(logTag, "time-->" + TimeUtils.parseTime(startTime));
						LogUtil.debug(logTag, "getStartTime-->" + TimeUtils.parseTime(scheduleList.get(1).getStartTime()));
						return !(TimeUtils.parseTime(startTime) == TimeUtils.parseTime(scheduleList.get(1).getStartTime()));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true ;
	}
	
	
	//判断JSON中的节目是否与节目单中当前选中的节目一致，节目单为空时也返回true
	public boolean isScheduleExists(ArrayList<LiveScheduleInfo> list ,JSONObject jsonObject){
		// Start times must match this pattern exactly; an entry whose times fail to parse is
		// skipped and the search moves on to the next one.
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;
		String startTime ;
		Date mTime = null ;
		try {
			 if(!TextUtils.isEmpty(jsonObject.getString("startTime"))){
				 mTime = dataFormat.parse(jsonObject.getString("startTime"));
			 }
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(scheduleList == null)return true ;
		for (LiveScheduleInfo liveScheduleInfo : scheduleList) {
			Date mStart ;
			Date mEnd ;
			 startTime = liveScheduleInfo.getStartTime();
			 String endTime = liveScheduleInfo.getEndTime();
			 try {
				  mStart = dataFormat.parse(startTime) ;
				  mEnd = dataFormat.parse(endTime) ;
				// An entry matches when the requested start equals its start, falls before its
				// end, and its pId equals currentPid.
				if(mTime.getTime() < mEnd.getTime() &&mTime.getTime() == mStart.getTime() &&TextUtils.equals(currentPid, liveScheduleInfo.getpId())){
					return true ;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			 
		}
		return false;
	}
	
	
	public void handleJsAction(String jsonData) {
		try {
			JSONObject json = new JSONObject(jsonData);
			// A missing "action" key throws and is caught below, so the call does nothing; unknown
			// actions are ignored. Matching ignores case.
			String action = json.getString("action");

			if (StringUtils.isEmpty(action)) {
				return;
			} else {
				if (action.equalsIgnoreCase("doCollect")) {
					// JS动作为添加收藏
					addToFavorite();
				} else if (action.equalsIgnoreCase("doLivePlay")) {
					// JS动作为播放回看直播
					playLiveFromJson(json);
					// The title is stored after playback is started, so playLiveFromJson still
					// sees the previous customTitle.
					if(json.has("title")){
						customTitle = json.getString("title");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	private void hideFragments(){
		// Each fragment is hidden in its own transaction, and only while the interact menu is
		// selected.
		if(R.id.rbtn_menu_interact == currentMenuId){
			if(scheduleFragment != null){
				getSupportFragmentManager().beginTransaction().hide(scheduleFragment).commit();
			}

			if (switchChannelFragment != null) {
				getSupportFragmentManager().beginTransaction().hide(switchChannelFragment).commit();
			}
		}
	}


	public void reloadWebPage() {
		if (webView != null) {
			LogUtil.debug(logTag, "original url -->" + webView.getOriginalUrl());
			LogUtil.debug(logTag, "url -->" + webView.getUrl());
			// On the bundled 404 page: without a network (type below zero) the error page is
			// reloaded, otherwise the last page before it in history is tried first.
			if (webView.getUrl().equalsIgnoreCase("file:///android_asset/404.html")){
				if (NetworkUtil.getNetworkType() < 0){
					webView.reload();
				}else{
					// The entry at size minus 2 is the one before the current page; for example, a
					// history of 3 loads index 1, while a history of 2 or fewer falls back to
					// pageUrl.
					if (webView.copyBackForwardList().getSize() - 2 > 0 &&
							webView.copyBackForwardList().getItemAtIndex(webView.copyBackForwardList().getSize() - 2)!=null){
						webView.loadUrl(webView.copyBackForwardList().getItemAtIndex(webView.copyBackForwardList().getSize() - 2).getUrl());
					}else{
						webView.loadUrl(pageUrl);
					}

				}
			}else{
				webView.loadUrl(pageUrl);
			}
		}
		
		
	}

	public void sendRefreshMessage(){
		// Message 52 is sent to handler, which must be assigned before this is called.
		handler.sendEmptyMessage(52);
	}

	/**
	 * 按节目单条目的类型（回看或直播）组装参数并播放，预告条目不处理
	 * @param tab
	 */
	private void openScheduleItem(final LiveScheduleInfo tab){

		// A second tap within the double-click window is dropped.
		if(CommonUtils.isDoubleClick()){
			return;
		}


		// Entries tagged "backSee" take the replay branch below; those tagged "forcast" do
		// nothing; any other or empty tag plays as live with ptype "3".
		if (TextUtils.isEmpty(tab.getProductTag()) || !tab.getProductTag().equals("backSee")) {

			if (!TextUtils.isEmpty(tab.getProductTag()) && tab.getProductTag().equals("forcast")) {

			} else {
				Bundle args = new Bundle();
				int isrecord = tab.getIsrecord() ;
				int state = tab.getState();
				// Only entries with a nonzero record flag and state 1 or 2 are played; all others
				// are ignored.
				if(isrecord != 0 && (state == 1 || state == 2)){
					args.putString("liveid", tab.getContentId());
					args.putString("liveId", tab.getContentId());
					args.putString("title", tab.getTitle());
					args.putString("auth_action", "comment_play_video");
					
					args.putString("contentId", tab.getContentId());
					args.putString("messageId", tab.getLmessageid());
					args.putString("messageName", tab.getMessagename());
					args.putString("lotteryId", tab.getLotteryid());
					args.putString("lotteryName", tab.getLotteryname());
					args.putString("activityId", tab.getActivityid());
					args.putString("activityName", tab.getActivityname());
					args.putString("alrist",tab.getAclist());
					args.putString("ptype", "3");
					args.putString("siteFolderId", tab.getSitefolderid());
					String freeLiveId = null ;
					// A free-live id is added when the content id is in the app's free-live map;
					// otherwise "freeliveId" is stored as null.
					if (tab != null && AppState.getInstance().getFreeLiveMap().containsKey(tab.getContentId())) {
						FreeLiveChannel channel = (FreeLiveChannel) AppState.getInstance().getFreeLiveMap().get(tab.getContentId());
						if (channel != null) {
							freeLiveId = channel.getFreeLiveId();
						}
					}
					args.putString("freeliveId", freeLiveId);
					// Playback state is saved directly if login is remembered, the product is
					// free, or the retry count is exactly 1; otherwise the login screen opens and
					// loginPending is set. Both ways, the arguments are passed on and currentPid
					// is updated, which requires context to be this activity.
					if (AppState.getInstance().isRemembered()
							|| FreeUtil.isFreeProduct(tab.getProductid())
							|| AppState.getInstance().getRetryCount() == 1) {
						loader.onSaveState(args);
					}else{
						context.startActivity(new Intent(context,LoginAndRegisterActivity.class));
						loginPending = true;
					}
					((LiveInteractActivity)context).setLiveInteractData(args,true,null);
					((LiveInteractActivity)context).currentPid = tab.getpId() ;
				}
			}
		}else{
			Bundle args = new Bundle();
			int isrecord = tab.getIsrecord() ;
			int state = tab.getState();
			if(isrecord != 0 && (state == 1 || state == 2)){
				args.putString("liveid", tab.getContentId());
				args.putString("liveId", tab.getContentId());
				args.putString("title", tab.getTitle());
				args.putString("auth_action", "comment_play_video");

				args.putString("contentId", tab.getContentId());
				args.putString("messageId", tab.getLmessageid());
				args.putString("messageName", tab.getMessagename());
				args.putString("lotteryId", tab.getLotteryid());
				args.putString("lotteryName", tab.getLotteryname());
				args.putString("activityId", tab.getActivityid());
				args.putString("activityName", tab.getActivityname());
				args.putString("alrist",tab.getAclist());
				// Replay entries also carry their pId, start and end times and the refreshSchedule
				// flag, which live entries do not.
				args.putString("ptype", "2");
				// 单片Productid
				args.putString("pId", tab.getpId());
				args.putBoolean("refreshSchedule", true);

				args.putString("siteFolderId", tab.getSitefolderid());
				args.putString("startTime", tab.getStartTime());
				args.putString("endTime", tab.getEndTime());

				if (AppState.getInstance().isRemembered()
						|| FreeUtil.isFreeProduct(tab.getProductid())
						|| AppState.getInstance().getRetryCount() == 1) {
					loader.onSaveState(args);
				}else{
					context.startActivity(new Intent(context,LoginAndRegisterActivity.class));
                    loginPending = true;
				}
				((LiveInteractActivity)context).setLiveInteractData(args,true,null);
				((LiveInteractActivity)context).currentPid = tab.getpId() ;
			}
		}


	}
	
}
