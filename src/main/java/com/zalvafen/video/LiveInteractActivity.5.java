/*
 * Hosts a live broadcast screen that pairs a video player fragment with a pager of interaction
 * tabs (auction, lottery, activity, game and web pages) and an ad container, and rearranges them
 * when the device rotates. Tab descriptors are gathered into the shared tabs list, either from
 * launch bundle keys or from a JSON list under "alrist", and then handed to refreshTabs for
 * display. Key events, window focus and call state are routed to the player fragment, and Back
 * first closes popups, leaves landscape or honours the screen lock. onConfigurationChanged is the
 * one place that flips isLandscape, toggles fullscreen flags and fragment visibility, and resizes
 * the ad for the new orientation. Key handlers use the player fragment directly and saving reads
 * arguments, so both must exist by the time those calls arrive.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.popup.LoginHintPopup;
import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.video.adapter.AsyncAdapter;
import com.zalvafen.video.beans.Aclist;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.AuthBean.Product;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.LiveScheduleInfo.ActivityAuctionInfo;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.config.ImageSizes;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.fragment.view.ItemWebView;
import com.zalvafen.video.stats.StatsReporter;
import com.zalvafen.video.utils.AuctionNameFormatter;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.AdView;
import com.zalvafen.view.AlwaysMarqueeTextView;
import com.zalvafen.view.DanmakuPresenter;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyWebView;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Activity implementing the listener interfaces for player, favorites, TV state, title, ad and
 * danmaku callbacks, plus a raw Comparator.
 */
public class LiveInteractActivity extends VideoBaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, FavoriteCallback,
        MediaPlayerListener, ProxyBridge.TVStateListener, TitleListener,
        AdView.OnAdCloseListener, AdView.OnAdFinishListener, DanmakuPresenter.DanmakuListener, Comparator {

    /**
     * Live id read from the bundle key "liveid", copied into the tabs built here and passed to
     * checkFavorite on each return to portrait.
     */
    public String liveId;
    /**
     * Ordered tab descriptors for the pager: setLiveInteractData clears and rebuilds it,
     * buildTabsFromBundle appends to it without clearing, and refreshTabs renders it.
     */
    private ArrayList<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
    public ViewPager viewPager;
    private RadioGroup menuGroup;
    private RelativeLayout contentLayout;
    private BaseFragment scheduleFragment;
    private BaseFragment switchChannelFragment;
    private RelativeLayout adContainer;
    /**
     * Written only in onConfigurationChanged; while true, Back rotates to portrait instead of
     * leaving the screen.
     */
    private boolean isLandscape;

    /**
     * Gates volume-key forwarding and focus forwarding; while false, volume keys get default
     * handling and the player is always told focus is lost.
     */
    private boolean autoPlay2 = true;
    private MyWebView webView;
    /**
     * Page loaded into webView on return to portrait when pendingPlay is set.
     */
    private String pageUrl;

    private AsyncAdapter adapter;
    /**
     * Used without a null check in dispatchKeyEvent, so it must exist before volume or menu keys
     * arrive.
     */
    VideoPlayerFragment playerFragment;

    /** 是否有加载过 */
    public boolean hasLoaded = false;
    public static boolean debugEnabled;

    /**
     * Activity ids of the auction infos from the last non-NORMAL call to setLiveInteractData.
     */
    private String[] activityIds;

    private AlwaysMarqueeTextView marqueeText;

    private View adViewContainer;

    private AdView adView;

    private View fullPlayerView;
    /**
     * One-shot flag: the next portrait rotation with a web view loads pageUrl and clears it.
     */
    private boolean pendingPlay;
    /**
     * Comes from the bundle key "messageId" or from the content of a type-2 entry in the JSON tab
     * list.
     */
    private String auctionId;
    String siteFolderId;
    protected String logTag = "LiveInteractActivity";
    private String extraInfo;
    /**
     * Time of the last Back event let through; Back events within 2000 ms of it are consumed.
     */
    private long lastBackPressTime;
    public RelativeLayout playerLayout;
    Context context;
    /**
     * Together with isAuthShown, makes the next window-focus gain be swallowed once and both flags
     * be cleared.
     */
    private boolean isDialogShowing = false;
    private LoginHintPopup alertDialog;
    private boolean hasProducts;
    private boolean isAuthShown = false;
    /**
     * Saved launch bundle: the JSON tab path reads title and siteFolderId from it, delayed player
     * creation uses it, and onSaveInstanceState writes playTime into it, so it must be non-null by
     * then.
     */
    private Bundle arguments;
    private String lotteryId;
    private String lotteryName;
    public PopupWindow popupWindow;
    public PopupWindow sharePopup;
    /**
     * Set when the player fragment is to be created on the next focus gain instead of being
     * resumed; cleared once that happens.
     */
    private boolean createPlayerOnFocus = false;
    /**
     * Pager index of the auction tab (type 1), or -1 when none was added; it is set to tabs.size()
     * just before the add so it points at the new element.
     */
    public int selectedIndex2 = -1;
    public String rankUrl2 = "http://203.0.113.10/game/sjm_rank.htm";
    private String messageName;
    private PopupWindow configPopup = null;
    /**
     * ShareHelper fetched on each rotation; onKeyDown dismisses its popup when one is showing.
     */
    private ShareHelper mediaController;
    private String activityId;
    private String activityName;
    ImageButton closeButton;
    public TextView tipView;
    /**
     * Payment authorization data; its first product's second-confirm flag decides whether the
     * marquee is shown and whether reAuth confirms an order.
     */
    private AuthBean authBean;
    StateRestoreListener restoreListener;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.info(logTag, "event.getKeyCode = " + event.getKeyCode()
                + "event.getAction() = " + event.getAction());
        // Debounces Back across both down and up events: with a Back at 10000 ms recorded, one at
        // 11500 ms is consumed, while one at 12100 ms passes and becomes the new mark.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime <= 2 * 1000) {
                return true;
            } else {
                lastBackPressTime = System.currentTimeMillis();
            }
        }
        // Volume keys go to the player as message 100 with argument 101 or 102 while autoPlay2 is
        // set; only non-up events are sent, so each repeated down sends another message.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                && event.getAction() != KeyEvent.ACTION_UP) {
            if (autoPlay2) {
                playerFragment.sendPlayerMessage(100, 101);
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                && event.getAction() != KeyEvent.ACTION_UP) {
            if (autoPlay2) {
                playerFragment.sendPlayerMessage(100, 102);
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() != KeyEvent.ACTION_UP) {
            if (PlayData.getInstance().isScreenLocked()) {
                PlayerController.handleBackPressed(this);
            } else if (isLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                super.dispatchKeyEvent(event);
            } else {
                BaseApplication.isGoHome = true;
                finish();
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() != KeyEvent.ACTION_UP) {
            if (!playerLayout.isShown()) {
                return false;
            }
            if (playerFragment.isPopupVisible()) {
                playerFragment.togglePopups();
            } else {
                playerFragment.togglePopups();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is handled: the share popup is closed if showing (otherwise isGoHome is set),
        // both popup windows are dismissed, and the activity finishes.
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event);
        if (mediaController != null && mediaController.isPopupShowing()
                && mediaController.popup != null) {
            mediaController.dismissPopup();
        } else {
            BaseApplication.isGoHome = true;
        }
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        if (sharePopup != null) {
            if (sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
        }
        finish();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 开关来电
     * 
     * @param callActive
     */
    @Override
    protected void onCallStateChanged(boolean callActive) {
        // An active call is reported to the player as lost window focus and a finished call as
        // regained focus.
        if (null != playerFragment) {
            playerFragment.handleWindowFocus(!callActive);
        }
    }

    /**
     * 根据窗口焦点的改变选择性地释放资源，避免冲突
     * 
     * @param hasFocus
     */
    private void doVideoFragmentFocusChanged2(boolean hasFocus) {
        LogUtil.debug(logTag,
                "--> LiveInteractActivity doVideoFragmentFocusChanged()  hasFocus = "
                        + hasFocus);
        // If onCreate ran from saved state and left the player fragment uncreated, it is built from
        // the saved arguments instead of resumed, and the flag is cleared so this happens once.
        if (hasFocus && createPlayerOnFocus) {
            createPlayerFragment(arguments);
            createPlayerOnFocus = false;
        } else if (null != playerFragment) {
            playerFragment.onWindowFocusChangedWithCall(hasFocus,
                    super.isInCall());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A focus gain right after a dialog or auth prompt never reaches the player; both one-shot
        // flags are cleared by it.
        if ((isDialogShowing & hasFocus) || (hasFocus && isAuthShown)) {
            isDialogShowing = false;
            isAuthShown = false;
            return;
        }
        // With autoPlay2 false even a gain is passed as false, so delayed player creation cannot
        // fire.
        doVideoFragmentFocusChanged2(hasFocus & autoPlay2);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.info(logTag, "onConfigurationChanged");
        // Without a player fragment the rotation is ignored entirely, including popup dismissal.
        if (playerFragment == null) {
            return;
        }
        mediaController = ShareHelper.getInstance(LiveInteractActivity.this);
        if (mediaController != null) {
            mediaController.dismissPopup();
        }
        if (configPopup != null && configPopup.isShowing()) {
            configPopup.dismiss();
        }
        // 判断当前是竖屏还是横屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the login hint is dismissed and released; in portrait it is only
            // dismissed.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.release();
            }
            getWindow().getDecorView().setSystemUiVisibility(2048);
            CommonUtils.hideKeyboard(getWindow().getDecorView());
            // Landscape shows only the player: content and marquee are hidden, and the static
            // adapter orientation fields become 2 and 1, the reverse of portrait's 1 and 2.
            if (!playerLayout.isShown()) {
                playerLayout.setVisibility(View.VISIBLE);
            }
            contentLayout.setVisibility(View.GONE);
            marqueeText.setVisibility(View.GONE);
            AsyncAdapter.currentOrientation = 2;
            AsyncAdapter.reverseOrientation = 1;
            // Fragments are hidden before isLandscape changes, and the player learns the new mode
            // before the fullscreen flags are applied.
            setFragmentsHidden(true);
            isLandscape = true;

            playerFragment.setLandscape(isLandscape);
            playerFragment.initLandscapePlayer();
            clearPendingState();
            setFullscreenFlags(isLandscape);
            if (adView != null) {
                if (adViewContainer == null) {
                    // The landscape ad height is the screen width scaled by the 480X275
                    // height-to-width ratio. The width then follows the 390X275 ratio. For
                    // example, if those sizes report 480x275 and 390x275 and the count is 960, the
                    // height is 550 and the width is 780.
                    float appHeight = StateViewManager.getInstance()
                            .getScreenWidth()
                            * ImageSizes.getImageSize("480X275").getHeight()
                            / ImageSizes.getImageSize("480X275").getWidth();
                    int aLen = (int) (ImageSizes.getImageSize("390X275").getWidth()
                            * appHeight
                            / ImageSizes.getImageSize("390X275").getHeight());
                    int aHeight = (int) appHeight;
                    adView.setSquareAdSize(aLen, aHeight);
                    // Clearing the container first detaches the view added for the previous
                    // orientation, since adding a view that already has a parent throws.
                    adContainer.removeAllViews();
                    if (fullPlayerView != null) {
                        // The player view gets the same width formula as the square ad, so both
                        // match in size.
                        adContainer.addView(fullPlayerView,
                                (int) (appHeight
                                        * ImageSizes.getImageSize("390X275").getWidth()
                                        / ImageSizes.getImageSize("390X275").getHeight()),
                                aHeight);
                    }
                } else {

                    // With a banner container the ad is sized from the 800X480 ratio: width =
                    // 800-size width * screenWidth / 800-size height, and height = screenWidth.
                    int screenWidth = StateViewManager.getInstance()
                            .getScreenWidth();
                    adView.setBannerAdSize(ImageSizes.getImageSize("800X480").getWidth()
                            * screenWidth
                            / ImageSizes.getImageSize("800X480").getHeight(), screenWidth);
                    adContainer.removeAllViews();
                    if (adViewContainer != null) {
                        adContainer.addView(adViewContainer);
                    }
                }
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait restores the content layout, clears the system UI flags, sets the adapter
            // fields back to 1 and 2, and reloads the pending page once.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // 是否是待播放
            if (pendingPlay) {
                if (webView != null) {
                    pendingPlay = false;
                    webView.loadUrl(pageUrl);
                }
            }
            hideFragments();
            getWindow().getDecorView().setSystemUiVisibility(0);
            AsyncAdapter.currentOrientation = 1;
            AsyncAdapter.reverseOrientation = 2;
            isLandscape = false;
            playerFragment.setLandscape(isLandscape);
            playerFragment.initPortraitPopups();
            contentLayout.setVisibility(View.VISIBLE);
            // The tab adapter is refreshed so its pages redraw after being hidden in landscape.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The marquee reappears only when the first product needs a second confirmation.
            if (authBean != null
                    && !ListUtils.isEmpty(authBean.getProducts())
                    && authBean.getProducts().get(0).isSecondConfirm()) {
                marqueeText.setVisibility(View.VISIBLE);
            }
            clearPendingState();
            setFullscreenFlags(isLandscape);
            // Called with false here, so the checked fragment is shown again and the view mode is
            // restored from displayMode.
            setFragmentsHidden(isLandscape);
            if (adView != null) {

                if (adViewContainer == null) {
                    // In portrait the ad gets 38% of the screen height, scaled the same way as in
                    // landscape. For example, a height of 1000 gives 380 before the aspect
                    // scaling.
                    float aLen = 0.38F * StateViewManager.getInstance()
                            .getScreenHeight()
                            * ImageSizes.getImageSize("480X275").getHeight()
                            / ImageSizes.getImageSize("480X275").getWidth();
                    adView.setSquareAdSize((int) (ImageSizes.getImageSize("390X275").getWidth()
                            * aLen
                            / ImageSizes.getImageSize("390X275").getHeight()), (int) aLen);
                    adContainer.removeAllViews();
                    if (fullPlayerView != null) {
                        adContainer.addView(fullPlayerView);
                    }
                } else {

                    // Truncation happens after taking 38%, so a height of 999 gives 379.
                    int adHeight = (int) (0.38F * StateViewManager.getInstance()
                            .getScreenHeight());
                    adView.setBannerAdSize(ImageSizes.getImageSize("800X480").getWidth()
                            * adHeight
                            / ImageSizes.getImageSize("800X480").getHeight(), adHeight);
                    adContainer.removeAllViews();
                    if (adViewContainer != null) {
                        adContainer.addView(adViewContainer);
                    }
                }

            }
            // Favorite state is rechecked on every return to portrait.
            checkFavorite(liveId);
        }
        // Popup windows are closed after any rotation, whichever orientation results.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        
        if (sharePopup != null) {
            if (sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
        }
        
    }

    /**
     * Acts only on the fragment behind the checked menu button; any other button leaves the
     * transaction empty but still runs the keyboard and view-mode steps.
     */
    private void setFragmentsHidden(boolean hidden) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        switch (menuGroup.getCheckedRadioButtonId()) {
        case R.id.rbtn_menu_schedule:
            if (scheduleFragment != null) {
                if (hidden) {
                    fragmentTransaction.hide(scheduleFragment);
                } else {
                    // With player type 1, showing the schedule instead moves the menu selection to
                    // the interact button, and the transaction stays empty.
                    if (PlayerFactory.playerType == 1) {
                        menuGroup.check(R.id.rbtn_menu_interact);
                    } else {
                        fragmentTransaction.show(scheduleFragment);
                    }
                }
            }
            break;
        case R.id.rbtn_menu_switch_channel:
            if (switchChannelFragment != null) {
                if (hidden) {
                    fragmentTransaction.hide(switchChannelFragment);
                } else {
                    fragmentTransaction.show(switchChannelFragment);
                }
            }
            break;

        default:
            break;
        }

        // The commit is skipped once the fragment manager is destroyed; commitAllowingStateLoss
        // lets it run even after state was saved.
        if (!getSupportFragmentManager().isDestroyed()) {
            fragmentTransaction.commitAllowingStateLoss();
        }
        // Hiding also closes the keyboard on the current page and sets the view mode to GONE;
        // showing restores displayMode.
        if (hidden) {
            if (adapter != null) {
                if (adapter.getCurrentView() != null) {
                    CommonUtils.hideKeyboard(adapter.getCurrentView());
                }
            }
            setViewCallback(DisplayMode.GONE);
        } else {
            setViewCallback(displayMode);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        // Without products the live type is applied again; with products, an order is confirmed
        // only when the first product needs a second confirmation.
        case R.id.video_detail_player_btn_reAuth:
            if (authBean == null
                    || ListUtils.isEmpty(authBean.getProducts())) {
                applyLiveType();
            } else {
                List<Product> authProducts = authBean.getProducts();

                Product aProduct;
                if (authBean.getProducts().get(0).isSecondConfirm()) {
                    if (!authProducts.isEmpty()
                            && authProducts.get(0) != null) {
                        aProduct = authProducts.get(0);
                        MemberManager.confirmOrder(authBean, aProduct);
                    }
                }
            }
            break;
        // While the screen is locked the back button only shows a toast; otherwise the activity
        // finishes and event 10401 is reported.
        case R.id.btn_video_back: {
            // 隐藏键盘
            CommonUtils.hideKeyboard(v);
            if (PlayData.getInstance().isScreenLocked()) {
                new MessageToast(context).show(
                        context.getString(R.string.video_is_screen_lock),
                        1);
            } else {
                finish();
                StatsReporter.reportEvent(10401, null);
            }

            break;
        }
        // Acts only while the player layout is GONE: tip and close button are hidden, hasProducts
        // is cleared, the player is shown, and the current web item loads rankUrl2.
        case R.id.rbtn_menu_game: {
            if (playerLayout.getVisibility() == View.GONE) {
                tipView.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                hasProducts = false;
                playerLayout.setVisibility(View.VISIBLE);
                if (adapter != null&&adapter.currentItem!=null&&((ItemWebView)adapter.currentItem).webView!=null) {
                    ((ItemWebView)adapter.currentItem).webView.loadUrl(rankUrl2);
                }
            }

            break;
        }
        }
    }

    /**
     * Applies the view-mode half of setFragmentsHidden without touching fragments.
     */
    public void setHidden(boolean hidden) {
        if (!hidden) {
            setViewCallback(displayMode);
        } else {
            setViewCallback(DisplayMode.GONE);
        }
    }

    /**
     * The two flags are opposites, so one is added and the other cleared, keeping the window from
     * holding both; requestLayout applies the change.
     */
    private void setFullscreenFlags(boolean bEnabled) {
        if (bEnabled) {
            getWindow().addFlags(
                    android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(
                    android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(
                    android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(
                    android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        getWindow().getDecorView().requestLayout();

    }

    /**
     * Appends tabs to the existing list: an auction tab (type 1, index recorded), a lottery pair
     * (types 6 and 7 sharing the lottery id) and an activity pair (types 99 and 2); for a bundle
     * with messageId and lotteryId on an empty list, the auction lands at index 0, the lottery at
     * 1 and the winners list at 2.
     */
    private void buildTabsFromBundle(Bundle bundle) {
        liveId = bundle.getString("liveid");
        siteFolderId = bundle.getString("siteFolderId");
        extraInfo = bundle.getString("title");
        auctionId = bundle.getString("messageId");
        messageName = bundle.getString("messageName");
        lotteryId = bundle.getString("lotteryId");
        lotteryName = bundle.getString("lotteryName");
        activityId = bundle.getString("activityId");
        activityName = bundle.getString("activityName");
        if (!TextUtils.isEmpty(auctionId)) {
            LiveInteractTab interact = new LiveInteractTab();
            interact.setLiveId(liveId);
            interact.setLiveTitle(extraInfo);
            interact.setId(auctionId);
            interact.setName(messageName);
            interact.setType(1);
            interact.setSiteFolderId(siteFolderId);
            selectedIndex2 = tabs.size();
            tabs.add(interact);
        }
        // 是否是抽奖
        if (!TextUtils.isEmpty(lotteryId)) {
            // 参与抽奖
            LiveInteractTab interact = new LiveInteractTab();
            interact.setId(lotteryId);
            interact.setName(lotteryName);
            interact.setType(6);
            tabs.add(interact);
            // 中奖名单
            interact = new LiveInteractTab();
            interact.setId(lotteryId);
            interact.setName(getResources().getString(
                    R.string.title_lottery_list));
            interact.setType(7);
            tabs.add(interact);
        }
        if (!TextUtils.isEmpty(activityId)) {
            LiveInteractTab interact = new LiveInteractTab();
            interact.setId(activityId);
            interact.setName(activityName);
            interact.setType(99);
            tabs.add(interact);
            interact = new LiveInteractTab();
            interact.setId(activityId);
            interact.setName(getResources().getString(R.string.rules));
            interact.setType(2);
            tabs.add(interact);

        }

    }
    /**
     * View modes for the interaction area; GONE is used while in landscape or hidden.
     */
    public enum DisplayMode {
        NORMAL,
        /** 互动抢拍 */
        AUCTION,
        /** 互动游戏 */
        GAME,
        GONE
    };

    /**
     * Compared against NORMAL to choose between the bundle-only tabs and the auction summary tab;
     * setHidden and setFragmentsHidden restore the view from it.
     */
    public DisplayMode displayMode = DisplayMode.NORMAL;
    public String cacheKey;
    /**
     * Builds the tab list from auction infos, the "alrist" JSON or the bundle, then calls
     * refreshTabs, except on the early returns below.
     */
    public void setLiveInteractData(Bundle bundle, boolean needTrigger,
            List<ActivityAuctionInfo> activityAuctionInfos) {
        try {
            LiveInteractTab demo = null;
            // The auction path runs only with a non-empty list and a non-NORMAL mode; it clears
            // the tabs and builds one type-24 summary tab named from the current auction's type,
            // or type 0 when none is found.
            if (!ListUtils.isEmpty(activityAuctionInfos) && displayMode!=DisplayMode.NORMAL) {
                     String[] activityIds = new String[activityAuctionInfos.size()];
                     for (int i = 0; i < activityAuctionInfos.size(); i++) {
                         activityIds[i] = activityAuctionInfos.get(i).getActivityId();
                     }
                     tabs.clear();
                     demo = new LiveInteractTab();
                     demo.setType(24);
                    ActivityAuctionInfo info = chooseAuctionInfo(activityAuctionInfos);
                     // 本地处理抢拍名字
                     AuctionNameFormatter nameEntity = new AuctionNameFormatter(context, this);
                     int mType = info != null ? info.getType() : 0;
                     String name = nameEntity.getName(mType);
                     demo.setName(name);
                     demo.setLiveId(liveId);
                     demo.setContent(bundle.getString("endTime"));
                     demo.setLiveTitle(extraInfo);
                     demo.setActivityids(activityIds);
                     this.activityIds = activityIds;

            } else {
                // Without that path the existing tabs are kept and marked to load again.
                if (tabs != null) {
                    for (LiveInteractTab temp : tabs) {
                        temp.setNeedLoad(true);
                    }
                }
            }

            // In landscape the interaction views stay GONE whatever displayMode holds.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setViewCallback(DisplayMode.GONE);
            } else {
                setViewCallback(displayMode);
            }

            String alrist = bundle.getString("alrist");
            LogUtil.info(logTag, "setLiveInteractData--> %s", alrist);
            viewPager.removeAllViews();
            // Without a JSON list: in NORMAL mode the bundle tabs are added and shown; otherwise
            // needTrigger requests the schedule and returns without refreshing, and if it is false
            // the bundle tabs are appended after the summary tab.
            if (alrist == null || alrist.length() <= 0) {
                if (demo != null) {
                    tabs.add(0, demo);
                }
                if (displayMode == DisplayMode.NORMAL) {
                    buildTabsFromBundle(bundle);
                    refreshTabs();
                    return;
                }
                if (needTrigger) {
                    requestSchedule();
                    return;
                } else {
                    LogUtil.debug(logTag, "直播互动集合没有数据");
                    buildTabsFromBundle(bundle);
                }
            } else {
                // The JSON path reads title and siteFolderId from arguments rather than the given
                // bundle.
                extraInfo = arguments.getString("title");
                siteFolderId = arguments.getString("siteFolderId");
                List<Aclist> list = new ArrayList<Aclist>();
                Gson gson = new Gson();
                Type type = new TypeToken<List<Aclist>>() {
                }.getType();
                list = gson.fromJson(alrist, type);
                tabs.clear();

                if (demo != null) {
                    tabs.add(0, demo);
                }
                // Each entry's content serves as both id and content of its tab, and entries with
                // an empty name or content are skipped.
                for (int k = 0; k < list.size(); k++) {
                    LiveInteractTab interact = new LiveInteractTab();
                    // 名称或内容为空的条目跳过
                    if (list.get(k).getName().equalsIgnoreCase("")
                            || list.get(k).getContent().equalsIgnoreCase("")) {
                        continue;
                    }
                    interact.setClickParm(list.get(k).getAreatype());
                    interact.setContenttype(list.get(k).getContenttype());
                    interact.setId(list.get(k).getContent());
                    interact.setContent(list.get(k).getContent());
                    interact.setName(list.get(k).getName());
                    interact.setLiveId(liveId);
                    interact.setLiveTitle(extraInfo);

                    // Entry type 1 maps area types 1, 2, 3 and 4 to tab types 9, 10, 8 and 11
                    // (area type 3 gives 8), and other area types keep the tab's default type;
                    // type 2 becomes the auction tab, type 3 an activity tab (99), type 4 a
                    // lottery tab (6), and other types are added as they are.
                    switch (list.get(k).getType()) {
                    case 1:
                        switch (list.get(k).getAreatype()) {
                        case 1:
                            interact.setType(9);
                            break;
                        case 2:
                            interact.setType(10);
                            break;
                        case 3:
                            interact.setType(8);
                            break;
                        case 4:
                            interact.setType(11);
                            break;
                        }
                        tabs.add(interact);
                        break;
                    case 2:
                        interact.setType(1);
                        interact.setLiveTitle(extraInfo);
                        selectedIndex2 = tabs.size();
                        auctionId = list.get(k).getContent();
                        tabs.add(interact);
                        break;
                    case 3:
                        interact.setType(99);
                        activityId = interact.getContent();
                        tabs.add(interact);
                        break;
                    case 4:
                        interact.setType(6);
                        tabs.add(interact);
                        break;
                    default:
                        tabs.add(interact);
                        break;
                    }
                }
            }
            refreshTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks an auction as type 9999 when the current time lies outside its start and end times,
     * all parsed with the same pattern; with start 10:00:00 and end 10:30:00, a current time of
     * 10:30:00 is not after the end, so the type is kept. On a parse failure the type is left
     * unchanged.
     */
    private void checkAuctionTime(ActivityAuctionInfo info) {
        // 需要判断时间 看抢拍是否结束
        try {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");

            Date currentTime = format.parse(TimeUtils.getCurrentTime());
            Date endDate = format
                    .parse(info.getEndTime());
            Date startTime = format.parse(info
                    .getStartTime());
            if (currentTime.before(startTime) || currentTime.after(endDate)) {
                info.setType(9999);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping stops the countdown, hides the floating view and opens the order dialog with
     * argument 1 for the held authorization data.
     */
    private class AuthClickListener implements View.OnClickListener {
        private AuthBean authBean;
        private PayAuthManager authCallback;
        private AuthCountdownTimer countdownTimer;

        public AuthClickListener(AuthBean authBean,
                PayAuthManager authCallback, AuthCountdownTimer countdownTimer) {
            this.authBean = authBean;
            this.authCallback = authCallback;
            this.countdownTimer = countdownTimer;
        }

        @Override
        public void onClick(View v) {
            countdownTimer.cancel();
            floatView.setVisibility(View.GONE);
            authCallback.showOrderDialog(authBean, 1, null);
        }

    }

    /**
     * Picks the current auction, applies the time check, and sets GAME only when the type is still
     * 9 afterwards; a null result, or a type turned into 9999, gives AUCTION.
     */
    private ActivityAuctionInfo chooseAuctionInfo(
            List<ActivityAuctionInfo> activityAuctionInfos) {
        ActivityAuctionInfo info = findCurrentAuction(activityAuctionInfos);
        if (info != null) {
            checkAuctionTime(info);
        }

        if (info != null
                && info.getType() == 9) {
            setViewCallback(DisplayMode.GAME);
        } else {
            setViewCallback(DisplayMode.AUCTION);
        }
        return info;
    }

    /**
     * Stores the current playback position in arguments under "playTime"; arguments must be
     * non-null, since its toString is called first.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.debug(logTag, "onSaveInstanceState myBundle = " + arguments.toString());
        arguments.putInt("playTime", PlayData.getInstance().getCurrentPosition());
    }
}
