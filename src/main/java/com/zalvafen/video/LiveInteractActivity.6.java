/*
 * Runs a live-broadcast interaction screen. A radio-button menu swaps fragments inside one content
 * container, switches between a tab-pager bottom bar and a content area, and handles the share and
 * favourite actions. onCheckedChanged opens one fragment transaction per selection and hides the
 * current fragment. It then either adds a new fragment or shows the cached one, records
 * currentFragment and usually currentMenuId, and commits unless the fragment manager is destroyed.
 * Boolean flags kept across calls decide whether a pager fragment is rebuilt or shown again. Two
 * nested classes drive a countdown that hides floatView and opens the pay-auth order dialog, and
 * refreshFavourTab marks the favourite button selected and refreshes the web page.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.video.adapter.AsyncAdapter;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.staticbean.LiveChannel;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.SaveStateListener;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.InteractListFragment;
import com.zalvafen.video.fragment.LiveDetailScheduleFrament;
import com.zalvafen.video.fragment.LiveSwitchChannelFrament;
import com.zalvafen.video.fragment.RobCouponsFragment;
import com.zalvafen.video.fragment.adapter.FragmentPageStateAdapter;
import com.zalvafen.video.fragment.update.AreaCode130Fragment;
import com.zalvafen.video.fragment.update.AuctionSuccessFragment;
import com.zalvafen.video.fragment.update.CommonFragment;
import com.zalvafen.video.fragment.update.ViewPagerForFragment;
import com.zalvafen.video.fragment.update.ViewPagerFragment;
import com.zalvafen.video.fragment.view.ItemWebView;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.view.AdView;
import com.zalvafen.view.DanmakuPresenter;
import com.zalvafen.view.MyWebView;
import com.zalvafen.view.TabPageIndicator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * liveInteract页面
 * 
 */
public class LiveInteractActivity extends VideoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener ,
FavoriteCallback, MediaPlayerListener, ProxyBridge.TVStateListener, TitleListener,
AdView.OnAdCloseListener, AdView.OnAdFinishListener, DanmakuPresenter.DanmakuListener, Comparator {
	/**
	 * Tag passed to every LogUtil.info call in this class.
	 */
	protected String logTag = "LiveInteractActivity";
	ImageButton closeButton;

	/**
	 * Of these modes, onCheckedChanged tests only GAME: it builds the interact adapter from just
	 * the first tab of type 24 instead of the full tab list.
	 */
	public enum DisplayMode {
		NORMAL, // 正常显示
		AUCTION, // 竞拍显示
		GAME, // 活动
		GONE
	// 不显示
	};

	/**
	 * pageUrl is compared with the web view's current URL in refreshFavourTab. auctionId travels
	 * with liveId and extraInfo into AsyncAdapter and CommonFragment.
	 */
	private String pageUrl, auctionId;
	public String liveId;
	/**
	 * One cached fragment per menu entry, so a later selection can show it instead of building it
	 * again; currentFragment is whichever one the next selection hides.
	 */
	private BaseFragment scheduleFragment, switchChannelFragment, myInteractFragment,
			couponsFragment, talkFragment, myRankFragment, totalRankFragment, currentFragment;
	public ViewPager viewPager;
	private ViewPagerFragment pagerFragment, pagerFragmentSecondary;
	private AuctionSuccessFragment auctionSuccessFragment;

	Context context;
	private RelativeLayout contentLayout,bottomBar;
	public RelativeLayout playerLayout;
	private RadioButton favourButton;
	private AsyncAdapter adapter;
	/**
	 * arguments is handed to the schedule and switch-channel fragments. It also holds the one-shot
	 * keys "refreshSchedule" and "refreshInteract", which are removed once handled, plus title,
	 * description and cover for sharing. pageArgs supplies names and rules when a pager is
	 * rebuilt.
	 */
	private Bundle arguments, pageArgs;
	public TextView tipView;
	public boolean hasLoaded = false;
	String siteFolderId;
	/**
	 * Tab list for the interact pager's AsyncAdapter; it is read only when the adapter is first
	 * built.
	 */
	private ArrayList<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
	private String lotteryId, activityId, extraInfo;
	/**
	 * rankUrl2 is reloaded into the current interact web item whenever playerLayout comes back
	 * from GONE. rankUrlBackup seeds the my-rank fragment.
	 */
	public String rankUrl2 = "http://203.0.113.10/game/sjm_rank.htm";
	public String rankUrlBackup = "http://203.0.113.10/game/sjm_rank.htm";

	public String totalRankUrl = "http://203.0.113.10/game/sjm_zrank.htm";
	/**
	 * Last menu button that owns the content area. Share and favour re-check it so that neither
	 * action button stays selected.
	 */
	private int currentMenuId = R.id.rbtn_menu_interact;
	private String[] activityIds;
	private ShareHelper mediaController;
	/**
	 * Toggle for the share popup: a share press opens the menu when this is false and dismisses it
	 * when true.
	 */
	private Boolean isShareShown = false;
	public DisplayMode displayMode = DisplayMode.NORMAL;
	public AuctionActivityInfo.CommodityInfo commodity;
	private MyWebView webView;
	/**
	 * When showSwitchChannel is false, the next switch-channel selection commits nothing and
	 * resets the flag. isPlayerReady and autoPlay4 steer the rule pager, and isActive steers the
	 * product pager.
	 */
	public boolean showSwitchChannel = true, autoPlay4 = false,
			isPlayerReady = true, isActive = true;
	private boolean hasProducts;
	/**
	 * When newsLoaded or chatLoaded is true, the next rule or product selection rebuilds its pager
	 * from pageArgs and clears the flag. loginPending is set when favouriting needs a login first.
	 */
	private boolean newsLoaded= false, chatLoaded= false,loginPending;
	public String liveId2;
	public Handler handler;
	StateRestoreListener cacheLoader;
	SaveStateListener loader;

	/**
	 * Counts down before the order dialog opens. Each tick shows the whole seconds left, and on
	 * finish it hides floatView and opens the dialog with mode 1.
	 */
	class AuthCountdownTimer extends CountDownTimer {
		private AuthBean authBean;
		private PayAuthManager authCallback;
		private TextView countdownText;

		public AuthCountdownTimer(long millisInFuture, long countDownInterval,
				AuthBean authBean,
				PayAuthManager authCallback, TextView countdownText) {
			super(millisInFuture, countDownInterval);

			this.authBean = authBean;
			this.authCallback = authCallback;
			this.countdownText = countdownText;
		}

		@Override
		public void onFinish() {
			floatView.setVisibility(View.GONE);
			authCallback.showOrderDialog(authBean, 1, null);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 4999 ms left shows 4 followed by the float_option
			// string.
			countdownText.setText(millisUntilFinished / 1000
					+ getResources().getString(R.string.float_option));
		}

	}

	/**
	 * Lets the user skip the countdown. The timer is cancelled first so that onFinish cannot open
	 * the order dialog a second time.
	 */
	private class AuthClickListener implements View.OnClickListener {
		private AuthBean authBean;
		private PayAuthManager authCallback;
		private AuthCountdownTimer countdownTimer;

		public AuthClickListener(AuthBean authBean,
				PayAuthManager authCallback, AuthCountdownTimer countdownTimer) {
			this.authBean = authBean;
			this.countdownTimer = countdownTimer;
			this.authCallback = authCallback;

		}

		@Override
		public void onClick(View v) {
			countdownTimer.cancel();
			floatView.setVisibility(View.GONE);
			authCallback.showOrderDialog(authBean, 1, null);

		}
	}

	/**
	 * Both favour and share end by re-checking currentMenuId, which re-enters this method for that
	 * button before the outer call commits.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Favour and share only act and then return to the previous button, so the visible
		// fragment is not hidden for them.
		if (currentFragment != null) {
			if (checkedId != R.id.rbtn_menu_favour
					&& checkedId != R.id.rbtn_menu_share
					&& currentFragment != null) {
				ft.hide(currentFragment);
			}
		}
		// The three interact-style buttons use the pager in bottomBar; every other button uses
		// contentLayout.
		if (checkedId == R.id.rbtn_menu_interact
				|| checkedId == R.id.rbtn_menu_interact_auction
				|| checkedId == R.id.rbtn_menu_game) {
			contentLayout.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			bottomBar.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}

		// If playerLayout was hidden, any tab change brings it back, clears the tip and close
		// button, and reloads rankUrl2 in the current web item of the interact pager.
		if (playerLayout.getVisibility() == View.GONE) {
			playerLayout.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.GONE);
			closeButton.setVisibility(View.GONE);
			hasProducts = false;
			// The current pager item is cast to ItemWebView, so the interact adapter's items are
			// expected to be that type.
			if (adapter != null && adapter.currentItem != null && ((ItemWebView) adapter.currentItem).webView != null)
				((ItemWebView) adapter.currentItem).webView.loadUrl(rankUrl2);
		}
		switch (checkedId) {
		case R.id.rbtn_menu_schedule:// 日程
			if(mediaController != null && mediaController.isPopupShowing() && mediaController.popup != null){
				mediaController.dismissPopup();
			}
			// First visit adds the schedule fragment under the tag "lDSFrament" with the pop-down
			// transition.
			if(scheduleFragment == null){
				scheduleFragment = new LiveDetailScheduleFrament();
				scheduleFragment.setArguments(arguments);
				((LiveDetailScheduleFrament)scheduleFragment).setDataSource(loader);
				ft.add(R.id.live_interact_content, scheduleFragment,"lDSFrament");
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.setTransitionStyle(R.style.Animations_PopDownMenu);
				currentFragment = scheduleFragment;
				currentMenuId = R.id.rbtn_menu_schedule;
			}else {
				//load data
				if(arguments.containsKey("refreshSchedule")){
					arguments.remove("refreshSchedule");
					scheduleFragment = new LiveDetailScheduleFrament();
					((LiveDetailScheduleFrament)scheduleFragment).setDataSource(loader);
					scheduleFragment.setArguments(arguments);
					ft.add(R.id.live_interact_content, scheduleFragment,"lDSFrament");
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.setTransitionStyle(R.style.Animations_PopDownMenu);
				}
				ft.show(scheduleFragment);
				currentFragment = scheduleFragment;
				currentMenuId = R.id.rbtn_menu_schedule;
			}
			break;
		case R.id.rbtn_menu_switch_channel:// 切换频道
			if(mediaController != null && mediaController.isPopupShowing() && mediaController.popup != null){
				mediaController.dismissPopup();
			}
			//load data
			if(switchChannelFragment == null){
				switchChannelFragment = new LiveSwitchChannelFrament();
				switchChannelFragment.setArguments(arguments);
				((LiveSwitchChannelFrament)switchChannelFragment).setCallback(this);
				((LiveSwitchChannelFrament)switchChannelFragment).setChannelListener(loader);
				ft.add(R.id.live_interact_content, switchChannelFragment,"SChannelFrament");
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.setTransitionStyle(R.style.Animations_PopDownMenu);
			}else {
				// Returning here skips addToBackStack and commit, so the hide queued above is
				// dropped and the switch-channel fragment stays as it was; the flag is reset for
				// the next press.
				if (showSwitchChannel) {
					ft.show(switchChannelFragment);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.setTransitionStyle(R.style.Animations_PopDownMenu);
				} else {
					showSwitchChannel = true;
					return;
				}
			}
			activityId = null;
			currentFragment = switchChannelFragment;
			currentMenuId = R.id.rbtn_menu_switch_channel;
			// Queues an action report with code 41 and the live id; the interact and share
			// branches queue codes 40 and 13 the same way.
			ActionReport report = new ActionReport(41,liveId);
			ActionReportManager.getInstance().getReports().add(report);
			break;
		case R.id.rbtn_menu_product:// 购物
			// With chatLoaded, the pager is rebuilt from pageArgs and isActive goes back to true,
			// so the next press rebuilds it with the default product tab. That press clears
			// isActive, and presses after it only show the existing pager.
			if (chatLoaded) {
				pagerFragment = new ViewPagerFragment();
				isActive = true;
				pagerFragment.initLiveTab(pageArgs.getString("commidityName"),pageArgs.getString("rule"));
				chatLoaded = false;
				ft.add(R.id.live_interact_content, pagerFragment);
			} else if (isActive) {
				pagerFragment = new ViewPagerFragment();
				isActive = false;
				pagerFragment.initLiveTab(context.getString(R.string.interact_product),"http://m.video.example/480/markmain/zbhd/qt/zbhdspxqy/index.jsp");
				ft.add(R.id.live_interact_content, pagerFragment);
			} else {
				ft.show(pagerFragment);
			}
			currentFragment = pagerFragment;
			break;
		case R.id.rbtn_menu_interact:// 互动
		case R.id.rbtn_menu_interact_auction:
		case R.id.rbtn_menu_game:
			if(mediaController != null && mediaController.isPopupShowing() && mediaController.popup != null){
				mediaController.dismissPopup();
			}
			// The one-shot "refreshInteract" key calls requestSchedule and returns before commit,
			// so nothing in this transaction is applied.
			if(arguments.containsKey("refreshInteract")){
				requestSchedule();
				arguments.remove("refreshInteract");
				currentMenuId = R.id.rbtn_menu_interact;
				return;
			}
			//load data
			if(adapter == null){
				ArrayList<LiveInteractTab> ngTabs = new ArrayList<LiveInteractTab>();
				if(displayMode == DisplayMode.GAME){
					for(int i = 0; i < tabs.size(); i++){
						if(tabs.get(i).getType() == 24){
							ngTabs.add(tabs.get(i));
							break;
						}
					}
				}
				adapter = new AsyncAdapter(ngTabs.size() > 0?ngTabs:tabs,this,lotteryId,cacheLoader,this);
				adapter.setActivityId(activityId);
				adapter.setLiveInfo(liveId, auctionId, extraInfo);
				viewPager.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				TabPageIndicator mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator_live);
				mTabPageIndicator.setBackgroundResource(R.color.switch_channel_item0);
				mTabPageIndicator.setViewPager(viewPager);
				// A single tab whose name is one space hides the tab indicator.
				if(tabs.size() == 1 && tabs.get(0) != null && tabs.get(0).getName().equals(" ")){
					mTabPageIndicator.setVisibility(View.GONE);
				}else {
					mTabPageIndicator.setVisibility(View.VISIBLE);
				}
				mTabPageIndicator.refreshTabs();
			}
			// All three interact-style buttons record rbtn_menu_interact, so share and favour
			// return to that button.
			currentMenuId = R.id.rbtn_menu_interact;
			ActionReport report1 = new ActionReport(40,liveId);
			ActionReportManager.getInstance().getReports().add(report1);
			break;
		case R.id.rbtn_menu_aution_ticket: // 抢优惠券
			if (couponsFragment != null) {
				ft.show(couponsFragment);
			} else {
				couponsFragment = new RobCouponsFragment();
				ft.add(R.id.live_interact_content, couponsFragment);
			}
			currentFragment = couponsFragment;
			break;
		case R.id.rbtn_menu_my: // 我的互动列表
			if (myInteractFragment != null) {
				ft.show(myInteractFragment);
				// When the list is shown again, message 0 is sent to the first page's handler if
				// that page is an InteractListFragment.
				if (myInteractFragment instanceof ViewPagerForFragment) {
					if (null != ((ViewPagerForFragment) myInteractFragment)
							.getAdapter() && null != ((ViewPagerForFragment) myInteractFragment)
							.getAdapter().getItem(0)) {
						Fragment fragment = ((ViewPagerForFragment) myInteractFragment)
								.getAdapter().getItem(0);
						if (null != fragment
								&& fragment instanceof InteractListFragment) {
							((InteractListFragment) fragment).handler
									.sendEmptyMessage(0);
						}
					}
				}
			} else {
				myInteractFragment = new ViewPagerForFragment();
				final List<FragmentPageStateAdapter.PageItem> items = new ArrayList<FragmentPageStateAdapter.PageItem>();
				items.add(new FragmentPageStateAdapter.PageItem(getResources().getString(R.string.user_center_myinteract), new InteractListFragment()));
				// The auction-success page is built with getSelectedIndex() at creation time only;
				// later visits reuse it.
				auctionSuccessFragment = new AuctionSuccessFragment(getSelectedIndex());
				items.add(new FragmentPageStateAdapter.PageItem(getResources().getString(R.string.auctionSuccessList), auctionSuccessFragment));
				((ViewPagerForFragment) myInteractFragment).setItems(items);
				ft.add(R.id.live_interact_content, myInteractFragment);
			}
			currentFragment = myInteractFragment;
			break;
		case R.id.rbtn_menu_game_my_rank: // 我的排行榜
			if (myRankFragment != null) {
				ft.show(myRankFragment);
			} else {
				myRankFragment = new AreaCode130Fragment();
				myRankFragment.setUrl(rankUrlBackup);
				ft.add(R.id.live_interact_content, myRankFragment);
			}
			currentFragment = myRankFragment;
			break;
		case R.id.rbtn_menu_game_talk: // 聊天室与排行榜
			if(mediaController != null && mediaController.isPopupShowing() && mediaController.popup != null){
				mediaController.dismissPopup();
			}
			if (talkFragment == null) {
				talkFragment = new CommonFragment();
				((CommonFragment)talkFragment).setLiveInfo(liveId,auctionId,extraInfo);
				ft.add(R.id.live_interact_content, talkFragment,"mTalkFragment");
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.setTransitionStyle(R.style.Animations_PopDownMenu);
			} else {
				((CommonFragment)talkFragment).setLiveInfo(liveId,auctionId,extraInfo);
				ft.show(talkFragment);
			}
			currentFragment = talkFragment;
			currentMenuId =  R.id.rbtn_menu_game_talk;
			break;
		case R.id.rbtn_menu_game_total_rank: // 总排行榜
			if (totalRankFragment != null) {
				ft.show(totalRankFragment);
			} else {
				totalRankFragment = new AreaCode130Fragment();
				totalRankFragment.setUrl(totalRankUrl);
				ft.add(R.id.live_interact_content, totalRankFragment);
			}
			currentFragment = totalRankFragment;

			break;
		case R.id.rbtn_menu_rule: // 竞拍帮助
			LogUtil.info(logTag, "rbtn_menu_rule onclick");
			if(mediaController != null && mediaController.isPopupShowing() && mediaController.popup != null){
				mediaController.dismissPopup();
			}
			//load data
			if(newsLoaded){
				// The rule pager works like the product pager: newsLoaded rebuilds it from
				// pageArgs in non-auction mode and re-arms isPlayerReady. isPlayerReady alone
				// builds it in auction mode and then clears itself.
				pagerFragmentSecondary = new ViewPagerFragment();
				pagerFragmentSecondary.setKeywords(activityIds);
				pagerFragmentSecondary.initAuctionTabs(pageArgs.getString("name"),pageArgs.getString("rule"));
				pagerFragmentSecondary.setAuctionMode(false);
				newsLoaded = false;
				isPlayerReady = true;
				pagerFragmentSecondary.setTitle(getResources().getString(R.string.rules));
				ft.add(R.id.live_interact_content, pagerFragmentSecondary,"mActivityRules");
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.setTransitionStyle(R.style.Animations_PopDownMenu);

			}else if(isPlayerReady){
				pagerFragmentSecondary = new ViewPagerFragment();
				pagerFragmentSecondary.setKeywords(activityIds);
				pagerFragmentSecondary.setAuctionMode(true);
				isPlayerReady = false;
				pagerFragmentSecondary.setTitle(getResources().getString(R.string.rules));
				ft.add(R.id.live_interact_content, pagerFragmentSecondary,"mActivityRules");
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.setTransitionStyle(R.style.Animations_PopDownMenu);
			}else {
				// autoPlay4 makes the existing pager reload its auction tabs once before it is
				// shown, and the flag is then cleared.
				if(autoPlay4)
				pagerFragmentSecondary.loadAuctionTabs();
				autoPlay4 = false;
				ft.show(pagerFragmentSecondary);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.setTransitionStyle(R.style.Animations_PopDownMenu);
			}
			currentFragment = pagerFragmentSecondary;
			currentMenuId = R.id.rbtn_menu_rule;
			break;
		case R.id.rbtn_menu_share: // 分享
			((RadioButton)findViewById(currentMenuId)).setChecked(true);//返回默认按钮
			String description = arguments.getString("description");
			if(description == null){
				description = "";
			}
			// An empty liveId or siteFolderId falls back to the "contentId" or "siteFolderId"
			// value in arguments.
			liveId = TextUtils.isEmpty(liveId)?arguments.getString("contentId"):liveId;
			siteFolderId = TextUtils.isEmpty(siteFolderId)?arguments.getString("siteFolderId"):siteFolderId;
			String cover = null;
			// The cover is looked up in order: the cached LiveChannel for liveId, then arguments
			// "cover", then the intent extra "cover".
			if(!TextUtils.isEmpty(liveId)){
				LiveChannel liveChannel = (LiveChannel) AppState.getInstance().getLiveChannelMap().get(liveId);
				if(liveChannel != null){
					cover = liveChannel.getCover();
								
				}
			}
			if(cover == null && arguments.containsKey("cover")){
				cover = arguments.getString("cover");
			 }else if(cover == null && getIntent().getExtras().containsKey("cover")){
				cover = getIntent().getStringExtra("cover");
			}
			// ShareHelper receives, in order: title, description (empty if missing), cover, live
			// id and the constant "2".
			String[] contentInfo = {arguments.getString("title"),description,cover,liveId,"2"};
			if(mediaController == null){
				mediaController = ShareHelper.getInstance(this);
			}
			// A second share press while the popup exists dismisses it instead of opening it
			// again.
			if (mediaController != null && mediaController.popup != null && isShareShown) {
				mediaController.dismissPopup();
				isShareShown = false;
			} else {
				mediaController.showShareMenu(contentInfo);
				isShareShown = true;
			}
			ActionReport report2 = new ActionReport(13,liveId);
			ActionReportManager.getInstance().getReports().add(report2);
			break;
		case R.id.rbtn_menu_favour:
			if(mediaController != null && mediaController.isPopupShowing() && mediaController.popup != null){
				mediaController.dismissPopup();
			}
			// If switch channel was current, the re-check on the next line re-enters that case.
			// With this flag false, that re-entry commits nothing instead of showing or adding the
			// fragment again.
			showSwitchChannel = currentMenuId != R.id.rbtn_menu_switch_channel;
			((RadioButton)findViewById(currentMenuId)).setChecked(true);
			// A remembered login favourites at once; otherwise the login screen opens and
			// loginPending records that the favourite still needs doing.
			if(AppState.getInstance().isRemembered()){
				addToFavorite();
			}else {
				startActivity(new Intent(getBaseContext(),LoginAndRegisterActivity.class));
				loginPending = true;
			}
			break;
		}
		// Every committed selection goes onto the back stack. commitAllowingStateLoss avoids an
		// exception after state has been saved, and the destroyed check skips committing on a dead
		// manager.
		ft.addToBackStack(null);
		if (!getSupportFragmentManager().isDestroyed()) {
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Sets hasLoaded and styles the favourite button as selected. The bounds must be set because
	 * setCompoundDrawables draws nothing without them. Any exception is printed and swallowed.
	 */
	public void refreshFavourTab() {
		try {
			hasLoaded = true;

			Drawable img = context.getResources().getDrawable(R.drawable.live_favour_tab_selected);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			favourButton.setCompoundDrawables(null, img, null, null);
			favourButton.setTextColor(context.getResources().getColor(R.color.lightblue_xtysx));

			// If the web view still shows pageUrl, it is reloaded. Otherwise pageUrl is replaced
			// by its signed form and passed to onTitleChanged, so later calls compare against the
			// signed URL.
			if (null != webView && null != webView.getUrl()) {
				if (webView.getUrl().equalsIgnoreCase(pageUrl)) {
					webView.reload();
					LogUtil.info(logTag, "mWebView.reload(),current url unchanged");
				} else {
					pageUrl = CommonUtils.buildSignedUrl(this, pageUrl);
					onTitleChanged(pageUrl);
					LogUtil.info(logTag, "mWebView.reload(),current url change, new url is %s",pageUrl);
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Static, so one value is shared by every instance of this activity.
	 */
	public static boolean debugEnabled;


}
