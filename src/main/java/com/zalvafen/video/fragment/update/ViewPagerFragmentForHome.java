/*
 * Shows content tabs in a ViewPager under a header for the recommended, live and VIP menus, taking
 * tabs from a navigation object, preset list, auction request, tab database, HTTP cache or
 * network. Each source that yields tabs hands them to showTabs, which builds or updates
 * PageTabFragmentAdapter and rebinds TabPageIndicator. In immersive style, pages report touch
 * position, color and scroll-to-top, and refreshHeaderStyle turns that state into a dark or light
 * header. The VIP menu chains status, renewal, group image and hint requests. setMenuName and
 * setCategoryPath must be called before onCreateView.
 */
package com.zalvafen.video.fragment.update;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.auth.PayAuthManager;
import com.android.volley.Cache;
import com.zalvafen.request2.UserApi;
import com.zalvafen.request2.ApiServiceImpl;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.RequestListener;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.net.association.VideoApiImpl;
import com.zalvafen.request.interactive.InteractiveApi;
import com.zalvafen.request.interactive.InteractiveApiImpl;
import com.zalvafen.video.skin.SkinManager;
import com.zalvafen.video.SubscriptionActivity;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.ComplexFilterActivity;
import com.zalvafen.video.DragViewActivity;
import com.zalvafen.video.FavoriteWatchRecordActivity;
import com.zalvafen.video.ListenTvActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.MultyLiveSelectActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.SearchActivity;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.BasicLiveInteractTab;
import com.zalvafen.video.beans.CanRenewBean;
import com.zalvafen.video.beans.FourGBean;
import com.zalvafen.video.beans.GroupBean;
import com.zalvafen.video.beans.HotWordInfo;
import com.zalvafen.video.beans.NewLiveInteractNavigation;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.TryLookBean;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.beans.UserInfoEntity;
import com.zalvafen.video.beans.VipWeekBean;
import com.zalvafen.video.beans.staticbean.StaticData;
import com.zalvafen.video.beans.staticbean.TabStaticEntity;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.StaticDataDao;
import com.zalvafen.video.database.TabDao;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.HomeListViewScrollFragment;
import com.zalvafen.video.fragment.SelfMediaFragment;
import com.zalvafen.video.fragment.adapter.PageTabFragmentAdapter;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.DataHelper;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LayoutUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtils;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.view.FixedSpeedScroller;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.ProcessMoveLayout;
import com.zalvafen.view.TabPageIndicator;
import com.wbtech.bi.BiAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is both the click listener for the header controls and the StateViewManager loading
 * listener. It holds the tab list, the header style state and the VIP widgets. Many header and VIP
 * view fields are assigned only in initViews, so they stay null unless initViews runs.
 */
public class ViewPagerFragmentForHome extends BaseFragment implements View.OnClickListener, StateViewManager.LoadingListener {

    // 标签
    private static final String TAG = "ViewPagerFragment";
    /**
     * Tab list currently shown; currentTab and selectedIndex index into it. It is replaced by the
     * callers of showTabs, by requestTabs, parseTabsJson and onActivityResult. updateTabs and
     * applyTabsWithCategory ignore a null or empty argument and keep the old list.
     */
    private List<? extends BasicLiveInteractTab> tabs;

    private PageTabFragmentAdapter pagerAdapter;
    private LinearLayout indicatorLayout;// 标签包含布局
    private ViewPager viewPager;// 分页容器
    private View topBackgroundView;// 导航背景色
    private ImageView topDecorImage;
    private ImageView home5gIcon;
    private TabPageIndicator tabIndicator;// 标签栏
    private ProcessMoveLayout contentLayout;// 内容布局
    private LinearLayout titleLayout;// 标题布局
    private RelativeLayout searchInputLayout;// 搜索布局
    private TextView searchInputText;// 搜索框
    private RelativeLayout searchAllLayout;// 全部频道查询布局
    private LinearLayout searchLiveLayout;// 电视台搜索布局
    private TextView searchAllText;// 全部频道查询
    private TextView searchLiveFirstText;// 电视台搜索
    private TextView searchLiveSecondText;// 电视台搜索
    private TextView searchLiveThirdText;// 电视台搜索
    private int titleHeight;
    private String menuName;// 菜单名
    private ImageView liveSearchIcon;// 电视台搜索
    private LinearLayout leftSearchLayout;// 电视台回看布局
    private LinearLayout rightSearchLayout;// 电视台多屏布局
    private LinearLayout musicSearchLayout;// 电视台听电视布局
    private TextView musicSearchText;// 电视台听电视搜索
    private TextView leftSearchText;// 电视台回看搜索
    private TextView rightSearchText;// 电视台多屏搜索

    // VIP
    private LinearLayout vipLayout;// VIP
    private RelativeLayout searchSideLayoutA,
            searchSideLayoutB,searchSideLayoutC;
    private TextView backButton;// 后退按钮
    private MyImageView keywordImage0,keywordImage1,keywordImage2,vipHeadImage;
    private RelativeLayout keywordLayout0,keywordLayout1,keywordLayout2;// 热词布局
    private ArrayList<RecommendData> recommendList;
    private View rootView;// VIEW
    private Button vipSignButton;// VIP签约按钮
    private Button reorderButton;// VIP 自助续订按钮
    private MyImageView vipGroupImage;// VIP 用户群
    private LinearLayout tempVipEndLayout;// VIP截止时间布局
    private TextView vipNameText;// VIP显示名字
    private TextView vipUnloginHint;// 未登录VIP提示
    private ImageView vipFlagIcon;// VIP图标标示
    private TextView tempVipEndText;// VIP截止时间显示
    private View topBackgroundLayout;// 导航背景
    private RelativeLayout channelLayout,channelSearchLayout, channelViewLayout;// 频道查询按钮
    private RelativeLayout logoLayout;
    private ImageView vipSearchIcon;
    /**
     * Page index most recently announced through a MSG_SET_PAGE message. updateAudioFlowBar shows
     * its warnings only while this equals selectedIndex. It starts at -1 and onDestroy resets it
     * to -1, so no warning shows until a page reports itself.
     */
    private int pendingPageIndex = -1;// 待处理页
    // 流量提醒
    private LinearLayout audioFlowWarning;
    // 关闭流量提醒
    private ImageView audioFlowClose;
    // 当前选中的页面下标
    private int selectedIndex = -1;
    /**
     * Path of the tab to bring back into view after the channel editor (request code 101) returns.
     * It is set from the selected tab before launching and overwritten by the "select_path" extra
     * when the result code is 102.
     */
    private String selectedPath;
    private String requestPath;// 请求路径
    /**
     * requestTabs and requestTabsPlain compare a refresh-mode response with this text and drop the
     * response when it is identical. A failed decode keeps the previous text.
     */
    private String cachedJson;// 缓存的返回文本
    private InteractiveApi tabRequestHelper = new InteractiveApiImpl();// 请求
    private TabDao tabDao;// TabDao
    private DatabaseHelper databaseHelper;

    /**
     * Holds the latest tab request; each requestTabs or requestTabsPlain call replaces it with a
     * new object before queueing it.
     */
    private ApiRequest<TabStaticEntity<List<BasicLiveInteractTab>>> tabRequestCall;
    // 是否拍卖模式
    private boolean auctionMode = false;
    private boolean searchTabStyle = false;// 搜索样式
    private AuctionActivityInfo.Rules auctionRules;// 规则
    private String[] tabNames;// tab 名称
    private NewLiveInteractNavigation liveNavigation;// 直播
    // 预加载的页面数目
    private int offscreenPageLimit = 0;
    /**
     * Passed to the adapter only when showTabs first creates it, so a later setTagName does not
     * reach an existing adapter.
     */
    private String tagName;
    private boolean loadingFlag;
    private MessageToast loginTipDialog = null;
    /**
     * Created lazily by showAuthError the first time an authorization error has to be shown.
     */
    private ErrorDialogHelper errorDialogHelper = null;

    // 流量包提醒
    protected void updateAudioFlowBar(){
        // There are two independent checks, and both are limited to the page that has announced
        // itself (pendingPageIndex equals selectedIndex). While the audio-network warning
        // preference reads 0, a new MessageToast dialog is shown on every such call, since nothing
        // here changes that preference.
        if (PreferencesUtils.getAudioNetDialogWarning(getActivity()) == 0 && pendingPageIndex == selectedIndex){
            final MessageToast mDialog = new MessageToast(getActivity());
            mDialog.showAudioNetWarning();
        }
        // The flow bar follows the global show-tip flag. Its views are looked up from rootView the
        // first time only. The close button clears the flag, so every later call takes the hiding
        // branch until something sets the flag again.
        if (AppState.getInstance().isShowTip() && pendingPageIndex == selectedIndex){
            if (audioFlowWarning == null || audioFlowClose == null){
                audioFlowWarning = (LinearLayout) rootView.findViewById(R.id.audio_flow_warinclude);
                audioFlowClose = (ImageView) audioFlowWarning.findViewById(R.id.img_close);
                audioFlowClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 关闭流量提醒
                        AppState.getInstance().setShowTip(false);
                        // 隐藏
                        audioFlowWarning.setVisibility(View.GONE);
                    }
                });
            }
            audioFlowWarning.setVisibility(View.VISIBLE);
        }else{
            // isShown() is false when the bar or any ancestor is already hidden, and in that case
            // nothing is changed.
            if (audioFlowWarning != null && audioFlowWarning.isShown())
                audioFlowWarning.setVisibility(View.GONE);
        }
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setSearchTabStyle(boolean searchTabStyle) {
        this.searchTabStyle = searchTabStyle;
    }

    public boolean isAuctionMode() {
        return auctionMode;
    }

    public void setAuctionMode(boolean auctionMode) {
        this.auctionMode = auctionMode;
    }

    public AuctionActivityInfo.Rules getAuctionRules() {
        return auctionRules;
    }

    public void setAuctionRules(AuctionActivityInfo.Rules auctionRules) {
        this.auctionRules = auctionRules;
    }

    /**
     * Created with the no-argument constructor, so the handler runs on the Looper of the thread
     * that constructs the fragment. showTabs hands it to the adapter. This class itself sends only
     * MSG_TAB_SWITCH and one delayed Runnable; it only handles the other codes.
     */
    private Handler pageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_SET_PAGE:
                    // The first page report for the selected page triggers updateAudioFlowBar only
                    // while the warning views have not yet been looked up. After that, reports
                    // just record the index, and onPageSelected drives the bar.
                    pendingPageIndex = msg.arg1;
                    if (selectedIndex == pendingPageIndex &&  (audioFlowWarning == null || audioFlowClose == null)){
                        updateAudioFlowBar();
                    }
                    break;
                case MSG_SHOW_TITLE:
                    showTitleBar();
                    break;
                case MSG_HIDE_TITLE:
                    hideTitleBar();
                    break;
                case MSG_TAB_SWITCH:
                    // Runs 300 ms after a page change. Re-enabling the search controls pairs with
                    // setSearchEnabled(false) in onPageSelected, so the controls cannot be tapped
                    // while the layout is about to change.
                    updateLayoutForTab(msg.arg1);
                    setSearchEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Message codes for pageHandler. The remaining constants are class-ID and area-type values
     * tested in updateLayoutForTab.
     */
    private static final int MSG_SET_PAGE = 100;

    private static final int CODE_999 = 999;
    private static final int LIVE_CLASS_ID = 200;
    private static final int AREA_TYPE_130 = 130;
    private static final int MSG_SHOW_TITLE = 1003;
    private static final int MSG_HIDE_TITLE = 1004,MSG_TAB_SWITCH = 1005;

    /**
     * 切换标签页后按标签类型调整顶部搜索区
     * @param position 标签页位置
     */
    private void updateLayoutForTab(int position){
        // Layout switching applies only inside LoadingActivity. menuName must be non-null here,
        // because equalsIgnoreCase is called on it.
        if (getActivity() instanceof LoadingActivity) {
            if (menuName.equalsIgnoreCase(getResources().getString(R.string.menu_recommended)) || menuName.equalsIgnoreCase(getResources().getString(R.string.menu_live))) {
                // In immersive style, any tab whose area type is not 9 resets the header color to
                // 0. That clears hasHeaderColor and makes refreshHeaderStyle use the dark style
                // until a page reports a color again.
                if (AppState.getInstance().isImmersiveStyle() && tabs.get(position).getAreaType() != 9)
                    applyHeaderColor(0);
            }
            if (menuName.equalsIgnoreCase(getResources().getString(R.string.menu_recommended))) {
                // The tab's class ID picks which search controls the recommended header shows.
                // Java binds && tighter than ||, so the first test is (300 to 399 inclusive) or
                // 999 or area type 130 or 135. Class ID 350 shows the hot-word slots, 200 shows
                // the three live shortcuts, and 400 shows the all-channels filter button.
                int clickParam = tabs.get(position).getClassID();

                // Queues a report whose text is the class ID and the tab name joined by '^', for
                // example "350^" followed by the name.
                ActionReport report = new ActionReport(459, clickParam + "^" + tabs.get(position).getName(), false);
                ActionReportManager.getInstance().getActionReports().add(report);
                if (clickParam >= 300 && clickParam <= 399 || clickParam ==CODE_999 || tabs.get(position).getAreaType() == AREA_TYPE_130
                        || tabs.get(position).getAreaType() == 135) {
                    // Hot-word slots are only switched on here, one per available recommendation;
                    // a list of two shows slots 0 and 1. Slots beyond the list size keep whatever
                    // visibility they had.
                    if (recommendList != null && recommendList.size() > 0)
                        keywordLayout0.setVisibility(View.VISIBLE);
                    if (recommendList != null && recommendList.size() > 1)
                        keywordLayout1.setVisibility(View.VISIBLE);
                    if (recommendList != null && recommendList.size() > 2)
                        keywordLayout2.setVisibility(View.VISIBLE);
                    searchAllLayout.setVisibility(View.GONE);
                    searchLiveLayout.setVisibility(View.GONE);
                } else if (clickParam == LIVE_CLASS_ID) {
                    keywordLayout0.setVisibility(View.GONE);
                    keywordLayout1.setVisibility(View.GONE);
                    keywordLayout2.setVisibility(View.GONE);
                    searchAllLayout.setVisibility(View.GONE);
                    searchLiveLayout.setVisibility(View.VISIBLE);
                } else {
                    keywordLayout0.setVisibility(View.GONE);
                    keywordLayout1.setVisibility(View.GONE);
                    keywordLayout2.setVisibility(View.GONE);
                    searchAllLayout.setVisibility(View.VISIBLE);
                    searchLiveLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    // 记录的账号与登录状态，状态变化后重新请求数据
    private UserBean lastUser = null;

    /** The home tabs (homeStyle) are the menus whose tabs the user may reorder. */
    private boolean isCustomizable() {
        return isHomeStyle();
    }
    private boolean lastRemembered = false;
    private boolean loginStateSaved = false;

    /**
     * Snapshots the account and the remembered flag that checkLoginState compares with. Setting
     * loginStateSaved is what lets onResume start calling checkLoginState.
     */
    public void saveLoginState() {
        lastUser = AppState.getInstance().getUser();
        lastRemembered = AppState.getInstance().isRemembered();
        loginStateSaved = true;
    }

    public void checkLoginState() {
        //处理登录状态改变事件
        if ((lastUser == AppState.getInstance().getUser() || (lastUser != null && lastUser.equals(AppState.getInstance().getUser())))//比较账号
                && AppState.getInstance().isRemembered() == lastRemembered) {//比较登录状态
            return;
        }
        // The account is compared by reference and then by equals, together with the remembered
        // flag. On any change the snapshot is updated first, so the next resume compares against
        // the new state. The cached tab text is then re-read, so the refresh compares against the
        // latest cache.
        lastUser = AppState.getInstance().getUser();
        lastRemembered = AppState.getInstance().isRemembered();
        // The cache key is requestPath with every '/' turned into '_', so "/a/b.json" becomes
        // "_a_b.json". loadHotWords, loadTabsFromCache and loadTabsFromCacheOrNetwork use the same
        // scheme. requestPath must already have been set through setCategoryPath.
        Cache.Entry data = AppState.getInstance().getRequestQueue().getCache()
                .get(requestPath.replace("/", "_"));
        if (data != null && data.data != null) {
            try {
                // If decoding fails, the exception is only printed and cachedJson keeps its
                // previous value.
                cachedJson = new String(data.data, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both reloads run in refresh mode, so a response equal to cachedJson is dropped instead
        // of redrawing the tabs. For the recommended menu, requestTabs drops it only when the tab
        // database already holds rows.
        if (isCustomizable()) {
            requestTabs(true);
        } else {
            requestTabsPlain(true);
        }
    }

    /**
     * 这个 fragment 管理的多个页面同时刷新状态
     */
    public void dispatchPageState() {
        // The two state objects are refreshed only when both exist, each according to its own
        // flag. refreshPages then runs whenever an adapter exists.
        if (pagerAdapter != null && pagerAdapter.secondState != null
                && pagerAdapter.firstState != null) {
            if (pagerAdapter.firstState.needRefresh) {
                pagerAdapter.refreshFirst();
            }
            if (pagerAdapter.secondState.needReload) {
                pagerAdapter.reloadSecond();
            }
        }
        if (pagerAdapter != null) {
            pagerAdapter.refreshPages();
        }
    }

    /**
     * currentTab follows the selected or reselected page. lastTab keeps the previous selection, so
     * a MSG_TAB_SWITCH is posted only when the page really changed.
     */
    int currentTab = 0,lastTab = 0;// 当前标签 最后标签

    /**
     * Installs a page listener that reports selections of page 0 and page 1 with fixed report
     * codes. onCreateView calls it right after showTabs, for preset tabs whose second tab has area
     * type 82 or 83.
     */
    public void bindReportListener() {
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int curTab) {
                if (curTab == 0) {
                    ActionReport report = new ActionReport(43, null);
                    ActionReportManager.getInstance().getActionReports().add(report);
                } else if (1==curTab) {
                    ActionReport report = new ActionReport(17, null);
                    ActionReportManager.getInstance().getActionReports().add(report);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Reselecting a tab only updates currentTab. A real selection drives the flow bar, the
     * adapter's selected page and the delayed search-area switch. showTabs calls this on every tab
     * refresh.
     */
    private void bindPageListeners() {
        tabIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int tabIndex) {
                currentTab = tabIndex;// 刷新下标
            }
        });

        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Order matters here. selectedIndex is stored before updateAudioFlowBar compares
                // it with pendingPageIndex, and the search controls stay disabled until the
                // delayed MSG_TAB_SWITCH re-enables them.
                selectedIndex = index;
                updateAudioFlowBar();
                if (pagerAdapter != null) {
                    pagerAdapter.setSelectedPage(index);
                }
                currentTab = index;
                setSearchEnabled(false);// 搜索不可点击
                if (currentTab != lastTab) {
                    // Removing a pending switch merges fast swipes. Moving 0→1→2 within 300 ms
                    // drops the message for page 1, and only the layout for page 2 is applied.
                    pageHandler.removeMessages(MSG_TAB_SWITCH);
                    Message message = pageHandler.obtainMessage(MSG_TAB_SWITCH);
                    message.arg1  = currentTab;
                    pageHandler.sendMessageDelayed(message, 300L);
                }
                lastTab = currentTab;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * isHeaderOpaque is true while the reported touch position is below 150. hasHeaderColor
     * records whether the last applied header color was non-zero. refreshHeaderStyle reads both.
     */
    private boolean isHeaderOpaque = true;
    private boolean hasHeaderColor = false;

    /**
     * Set by scrollTopListener. While it is true on the first tab, touch updates are ignored and
     * header colors are forced to transparent.
     */
    private boolean scrollAtTop = false;// 是否滚动在顶部
    /**
     * Child pages report a vertical position. Values under 150 become the header background alpha
     * directly, while 150 and above clamp it to 255 (0xFF) and switch to the dark style. For
     * example, 60 gives alpha 60 with the light style when a header color is set, and 200 gives a
     * fully opaque dark header.
     */
    private void applyTouchPosition(int touchPosition){
        if (scrollAtTop && currentTab == 0)
            return;
        LogUtils.d(TAG, "----------------onTouchPosition = " + touchPosition);
        if (touchPosition < 150) {
            this.touchPosition = touchPosition;
            isHeaderOpaque = true;
        } else {
            this.touchPosition = 0xFF;
            isHeaderOpaque = false;
        }
        refreshHeaderStyle();
    }
    /**
     * Color 0, which is also the value of Color.TRANSPARENT forced on the first tab at the top,
     * clears hasHeaderColor without repainting topBackgroundView, so the last painted color stays
     * underneath. Any other color paints the view and marks the header as colored.
     */
    private void applyHeaderColor(int color){
        if (scrollAtTop && currentTab == 0){
            color = Color.TRANSPARENT;
        }
        if (color == 0) {
            hasHeaderColor = false;
        } else {
            topBackgroundView.setBackgroundColor(color);
            hasHeaderColor = true;
        }
        headerColor = color;
        refreshHeaderStyle();
    }
    public final int minAlpha = 0;
    /**
     * lastHeaderColor starts at -1, which differs from the initial headerColor of 0. A first
     * refresh with headerColor still 0 therefore applies the full set of assets.
     */
    public int touchPosition = 0,headerColor = 0,lastHeaderColor = -1;// 触摸位置，头部颜色，最后头部颜色

    private void refreshHeaderStyle() {
        // Callbacks from child pages can arrive while the fragment is not added, and
        // getResources() throws when the fragment is detached.
        if (!this.isAdded())
            return;
        // The dark style is used when no header color is set or the position is at or past 150.
        // The light style needs both a header color and a position under 150. A colored state
        // under 150 with headerColor 0 returns before anything is touched.
        boolean isBlack;
        if (!hasHeaderColor) {
            isBlack = true;
        } else {
            if (!isHeaderOpaque) {
                isBlack = true;
            } else {
                if (headerColor == 0) {
                    return;
                } else {
                    isBlack = false;
                }
            }
        }
        // The background alpha is applied on every call, so it tracks each touch update. The
        // costlier asset swap below runs only when the dark/light choice or headerColor changed
        // since the last run.
        if (isBlack) {
            topBackgroundLayout.getBackground().setAlpha(0xFF);
        } else {
            topBackgroundLayout.getBackground().setAlpha(touchPosition);
        }
        if (lastHeaderState == isBlack && headerColor == lastHeaderColor) {
            lastHeaderState = isBlack;
            lastHeaderColor = headerColor;
            return;
        }
        lastHeaderState = isBlack;
        lastHeaderColor = headerColor;

        // Which controls are restyled depends on menuName. The recommended menu swaps the hot-word
        // covers to their dark variants and gives the search controls gray backgrounds and dark
        // icons. The live menu does the same for its three shortcut buttons and its search icon.
        // The tab text colors change for any menu.
        if (isBlack) {// 显示黑色
            if (menuName.equalsIgnoreCase(getResources().getString(R.string.menu_recommended))) {
                if (recommendList != null && recommendList.size() > 0)
                    keywordImage0.setImage(recommendList.get(0).getCoverDark());
                if (recommendList != null && recommendList.size() > 1)
                    keywordImage1.setImage(recommendList.get(1).getCoverDark());
                if (recommendList != null && recommendList.size() > 2)
                    keywordImage2.setImage(recommendList.get(2).getCoverDark());
                searchInputLayout
                        .setBackgroundResource(R.drawable.rect_rounded_left_right_arc_gray);
                searchInputText.setTextColor(getResources().getColor(
                        R.color.home_txt_nomal));
                searchInputText
                        .setCompoundDrawablesWithIntrinsicBounds(
                                hostActivity.getResources().getDrawable(
                                        R.drawable.search_icon_black_small),
                                null, null, null);
                searchAllLayout
                        .setBackgroundResource(R.drawable.rect_rounded_left_right_arc_gray);
                searchAllText.setTextColor(getResources().getColor(
                        R.color.home_txt_nomal));
                searchAllText
                        .setCompoundDrawablesWithIntrinsicBounds(hostActivity
                                        .getResources().getDrawable(
                                                R.drawable.all_icon_black), null,
                                null, null);
                searchLiveLayout
                        .setBackgroundResource(R.drawable.rect_rounded_left_right_arc_gray);
                searchLiveFirstText.setTextColor(getResources().getColor(
                        R.color.home_txt_nomal));
                searchLiveSecondText.setTextColor(getResources().getColor(
                        R.color.home_txt_nomal));
                searchLiveThirdText.setTextColor(getResources().getColor(
                        R.color.home_txt_nomal));
            } else if (menuName.equalsIgnoreCase(getResources().getString(R.string.menu_live))) {
                musicSearchLayout
                        .setBackgroundResource(R.drawable.rect_rounded_left_right_arc_gray);
                musicSearchText.setTextColor(getResources().getColor(
                        R.color.home_txt_nomal));
                musicSearchText
                        .setCompoundDrawablesWithIntrinsicBounds(
                                hostActivity.getResources().getDrawable(
                                        R.drawable.icon_home_music_black),
                                null, null, null);
                leftSearchLayout
                        .setBackgroundResource(R.drawable.rect_rounded_left_right_arc_gray);
                leftSearchText.setTextColor(getResources().getColor(
                        R.color.home_txt_nomal));
                leftSearchText
                        .setCompoundDrawablesWithIntrinsicBounds(
                                hostActivity.getResources().getDrawable(
                                        R.drawable.icon_home_live_black), null,
                                null, null);
                rightSearchLayout
                        .setBackgroundResource(R.drawable.rect_rounded_left_right_arc_gray);
                rightSearchText.setTextColor(getResources().getColor(
                        R.color.home_txt_nomal));
                rightSearchText
                        .setCompoundDrawablesWithIntrinsicBounds(
                                hostActivity.getResources().getDrawable(
                                        R.drawable.icon_home_multy_live_black),
                                null, null, null);

                liveSearchIcon.setImageResource(R.drawable.search_icon_black);
            }
            // The second argument, 0xFF000000, is opaque black.
            tabIndicator.setTextColors(getResources().getColor(R.color.home_title_nomal),
                    0xFF000000);
        } else {// 显示白色
            // Mirror of the dark branch, using the light cover variants, transparent rounded
            // backgrounds and white icons.
            if (menuName.equalsIgnoreCase(getResources().getString(R.string.menu_recommended))) {
                if (recommendList != null && recommendList.size() > 0)
                    keywordImage0.setImage(recommendList.get(0).getCoverLight());
                if (recommendList != null && recommendList.size() > 1)
                    keywordImage1.setImage(recommendList.get(1).getCoverLight());
                if (recommendList != null && recommendList.size() > 2)
                    keywordImage2.setImage(recommendList.get(2).getCoverLight());
                searchInputLayout
                        .setBackgroundResource(R.drawable.rect_rounded_left_right_arc_transparent);
                searchInputText.setTextColor(getResources().getColor(
                        R.color.home_txt_unnomal));
                searchInputText
                        .setCompoundDrawablesWithIntrinsicBounds(
                                hostActivity.getResources().getDrawable(
                                        R.drawable.search_icon_white_small),
                                null, null, null);
                searchAllLayout
                        .setBackgroundResource(R.drawable.rect_rounded_left_right_arc_transparent);
                searchAllText.setTextColor(getResources().getColor(
                        R.color.home_txt_unnomal));
                searchAllText
                        .setCompoundDrawablesWithIntrinsicBounds(hostActivity
                                        .getResources().getDrawable(R.drawable.all_icon_white),
                                null, null, null);
                searchLiveLayout
                        .setBackgroundResource(R.drawable.rect_rounded_left_right_arc_transparent);
                searchLiveFirstText.setTextColor(getResources().getColor(
                        R.color.home_txt_unnomal));
                searchLiveSecondText.setTextColor(getResources().getColor(
                        R.color.home_txt_unnomal));
                searchLiveThirdText.setTextColor(getResources().getColor(
                        R.color.home_txt_unnomal));
            } else if (menuName.equalsIgnoreCase(getResources().getString(R.string.menu_live))) {
                musicSearchLayout
                        .setBackgroundResource(R.drawable.rect_rounded_left_right_arc_transparent);
                musicSearchText.setTextColor(getResources().getColor(
                        R.color.home_txt_unnomal));
                musicSearchText
                        .setCompoundDrawablesWithIntrinsicBounds(hostActivity
                                        .getResources().getDrawable(
                                                R.drawable.icon_home_music_white),
                                null, null, null);
                leftSearchLayout
                        .setBackgroundResource(R.drawable.rect_rounded_left_right_arc_transparent);
                leftSearchText.setTextColor(getResources().getColor(
                        R.color.home_txt_unnomal));
                leftSearchText
                        .setCompoundDrawablesWithIntrinsicBounds(
                                hostActivity.getResources().getDrawable(
                                        R.drawable.icon_home_live_white), null,
                                null, null);
                rightSearchLayout
                        .setBackgroundResource(R.drawable.rect_rounded_left_right_arc_transparent);
                rightSearchText.setTextColor(getResources().getColor(
                        R.color.home_txt_unnomal));
                rightSearchText
                        .setCompoundDrawablesWithIntrinsicBounds(
                                hostActivity.getResources().getDrawable(
                                        R.drawable.icon_home_multy_live_white),
                                null, null, null);

                liveSearchIcon.setImageResource(R.drawable.search_icon_white);
            }
            // -1 is 0xFFFFFFFF, opaque white, which matches the light header.
            tabIndicator.setTextColors(getResources()
                    .getColor(R.color.home_title_unnomal), -1);
        }
    }

    /**
     * The dark/light choice applied by the last full restyle; it starts as dark.
     */
    private boolean lastHeaderState = true;// 最后状态

    /**
     * Only stores the reference. onCreateView gives these tabs priority over every other tab
     * source when they are not empty.
     */
    public void setLiveNavigation(NewLiveInteractNavigation liveNavigation) {
        this.liveNavigation = liveNavigation;
    }

    /**
     * Same effect as setLiveNavigation. The stored tabs are read only by onCreateView, so a call
     * made after the view exists changes nothing on screen.
     */
    public void updateLiveNavigation(NewLiveInteractNavigation liveNavigation) {
        this.liveNavigation = liveNavigation;
    }

    /**
     * 在已经有数据源的情况下更新
     *
     * @param tabs
     */
    public void updateTabs(List<? extends BasicLiveInteractTab> tabs) {
        // A null or empty list is ignored. Nothing is redrawn, so callers follow with
        // refreshAdapter or showTabs.
        if (tabs != null && tabs.size() > 0)
            this.tabs = tabs;
    }

    /**
     * 覆盖当前的数据源，并为每个标签设置分类id
     *
     * @param tabs
     * @param category
     *            分类id
     */
    public void applyTabsWithCategory(List<? extends BasicLiveInteractTab> tabs,
                                      int category) {
        // The loop runs over this.tabs, so when the argument is null or empty the previous list is
        // rewritten instead, and this.tabs must then be non-null. Every tab's path becomes its
        // name, its type becomes -999 and its category becomes the given id; for example, a tab
        // named "News" gets the path "News".
        if (tabs != null && tabs.size() > 0)
            this.tabs = tabs;
        for (int i = 0; i < this.tabs.size(); i++) {
            this.tabs.get(i).setPath(this.tabs.get(i).getName());
            this.tabs.get(i).setType(-999);
            this.tabs.get(i).setCategory_id(category);
        }
    }

    /**
     * 刷新列表
     */
    public void refreshAdapter() {
        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 显示标签列表
     *
     * @param tabs
     */
    public void showTabs(List<? extends BasicLiveInteractTab> tabs) {
        // A null or empty list replaces the content with the empty-state text formatted with
        // menuName, and leaves the adapter untouched.
        if (ListUtils.isEmpty(tabs)) {
            StateViewManager.getInstance().hideLoading(rootView);
            hideContent();
            StateViewManager
                    .getInstance()
                    .showEmpty(rootView,
                            StringUtils.format(StateViewManager.getInstance()
                                    .getContext().getString(R.string.empty), menuName));
            return;
        }
        // The pager stays hidden while the adapter and indicator are rebuilt. The delayed Runnable
        // below shows it again 500 ms later, after hideLoading.
        viewPager.setVisibility(View.GONE);
        if (pagerAdapter == null) {
            // Only immersive style passes the touch, color and scroll-top listeners, so header
            // restyling during page scrolling happens only in that style. The adapter is
            // configured once; later calls just swap its tab list and notify it.
            if(AppState.getInstance().isImmersiveStyle()) {
                pagerAdapter = new PageTabFragmentAdapter(getChildFragmentManager(), tabs, touchPositionListener, scrollColorListener, scrollTopListener);
            }else{
                pagerAdapter = new PageTabFragmentAdapter(getChildFragmentManager(), tabs);
            }
            pagerAdapter.setMenuName(menuName);
            pagerAdapter.setCustomizable(isCustomizable());
            pagerAdapter.setActivity(hostActivity);
            pagerAdapter.setRules(auctionRules);
            pagerAdapter.setTagName(tagName);
            pagerAdapter.setChannelName(menuName);
            pagerAdapter.setHandler(pageHandler);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.setTabs(tabs);
            pagerAdapter.notifyDataSetChanged();
        }

        // Passes true only for a single tab while the title area is gone. One tab with a hidden
        // title gives true, and two or more tabs always give false.
        tabIndicator
                .setTabLayoutIsShow(tabs.size() < 2
                        && getTitleVisibility() == View.GONE);
        // The search-style tab strip uses the delta indicator and a fixed light-gray background.
        if (searchTabStyle) {
            tabIndicator.setIndicatorBg(R.drawable.search_tab_delta);
            tabIndicator.setBackgroundColor(Color.parseColor("#f0f0f0"));
        }
        bindPageListeners();
        tabIndicator.setViewPager(viewPager);
        tabIndicator.refreshTabs();
        showContent();
        StateViewManager.getInstance().hideLoading(rootView);
        pageHandler.postDelayed(new Runnable(){
            @Override
            public void run () {
                hideLoading();
                viewPager.setVisibility(View.VISIBLE);
            }
        }, 500L);

        // 跳到指定名称的频道
        if (!TextUtils.isEmpty(pendingTabName)){
            // A name stored by selectTabByName before the adapter existed is applied once and then
            // cleared.
            viewPager.setCurrentItem(pagerAdapter.getPositionByName(pendingTabName));
            pendingTabName = null;
        }

    }

    /**
     * The error view's clicks go to onClick. A view id that matches none of the named branches
     * reaches the final branch, which reloads the tabs for the current mode.
     */
    public void showErrorEntity(BaseEntity<? extends Object> entity) {
        StateViewManager.getInstance()
                .showError(rootView,
                        StringUtils.format(StateViewManager.getInstance()
                                .getContext().getString(R.string.error), entity.getMsg(),
                                entity.getCode())).setOnClickListener(this);
        hideContent();
    }

    // 标题栏是否显示
    private boolean titleVisible = true;
    /**
     * moveDirectionDown flips to true on direction 0 and to false on direction 1; any other value
     * leaves it unchanged.
     */
    private boolean moveDirectionDown = true;
    ProcessMoveLayout.OnMoveDirectionListener moveDirectionListener = new ProcessMoveLayout.OnMoveDirectionListener() {

        @Override
        public void onMoveDirection(int direction) {
            LogUtils.d(TAG, "----------->move direction = " + direction);
            if (direction == 0 && !moveDirectionDown) {
                moveDirectionDown = true;
            } else if (direction == 1 && moveDirectionDown) {
                moveDirectionDown = false;
            }

        }
    };

    /**
     * 显示TitleBar
     */
    public void showTitleBar() {
        // contentLayout and titleHeight are assigned in initViews, so this needs a menu that ran
        // it. The flag makes repeated calls no-ops, and the 300 ms animation slides the content
        // from -titleHeight back to 0.
        if (!titleVisible) {
            titleVisible = !titleVisible;
            ObjectAnimator
                    .ofFloat(contentLayout, "translationY", -titleHeight, 0)
                    .setDuration(300L).start();
        }
    }

    /**
     * 隐藏TitleBar
     */
    public void hideTitleBar() {
        // Reverse of showTitleBar: the content moves up by titleHeight so the title slides out of
        // view.
        if (titleVisible) {
            titleVisible = !titleVisible;
            ObjectAnimator.ofFloat(contentLayout, "translationY", 0,
                    -titleHeight).setDuration(300L).start();
        }
    }

    /**
     * Fills the recommended header from the hot-word response. The first keyword becomes the
     * search box text, and up to three recommendations fill the slot images; a list of five fills
     * slots 0 to 2 and ignores the rest. recommendList is replaced even when the extra data is
     * null, so the click handlers and refreshHeaderStyle always see the same list.
     */
    private void showHotWords(BaseEntity<ArrayList<HotWordInfo>> entity) {
        if (entity != null && entity.getData() != null) {
            // Index 0 is read only when the data list is not empty.
            if (entity.getData().size() > 0) {
                String hotWord = entity.getData().get(0).getKeyword();
                searchInputText.setText(hotWord);
            }
            recommendList = entity.getExtraData();
            if (entity.getExtraData() != null
                    && entity.getExtraData().size() > 0) {
                // When the skin reports its home title as ready, the server images are skipped and
                // applyHomeTitleIcons styles the slots instead.
                boolean useDefaultImg = SkinManager.getInstance(getActivity())
                        .isHomeTitleReady();
                for (int i = 0; i < entity.getExtraData().size(); i++) {
                    if (i == 0) {
                        keywordLayout0.setVisibility(View.VISIBLE);
                        if (!useDefaultImg) {
                            if (AppState.getInstance().isImmersiveStyle()) {
                                // In immersive style, the dark cover is chosen when the first tab
                                // is at the top or no header color is set, and the light cover
                                // otherwise. Non-immersive style uses the plain cover.
                                if (scrollAtTop && currentTab == 0 || !hasHeaderColor)
                                    keywordImage0.setImage(entity
                                            .getExtraData().get(i)
                                            .getCoverDark());

                                else
                                    keywordImage0.setImage(entity
                                            .getExtraData().get(i)
                                            .getCoverLight());
                            } else {
                                keywordImage0.setImage(entity.getExtraData()
                                        .get(i).getCover());
                            }
                        }

                    } else if (i == 1) {
                        keywordLayout1.setVisibility(View.VISIBLE);
                        if (!useDefaultImg) {
                            if (AppState.getInstance().isImmersiveStyle()) {
                                if (scrollAtTop && currentTab == 0 || !hasHeaderColor)
                                    keywordImage1.setImage(entity
                                            .getExtraData().get(i)
                                            .getCoverDark());
                                else
                                    keywordImage1.setImage(entity
                                            .getExtraData().get(i)
                                            .getCoverLight());
                            } else {
                                keywordImage1.setImage(entity.getExtraData()
                                        .get(i).getCover());
                            }
                        }
                    } else if (i == 2) {
                        keywordLayout2.setVisibility(View.VISIBLE);
                        if (!useDefaultImg) {
                            if (AppState.getInstance().isImmersiveStyle()) {
                                if (scrollAtTop && currentTab == 0 || !hasHeaderColor)
                                    keywordImage2.setImage(entity
                                            .getExtraData().get(i)
                                            .getCoverDark());
                                else
                                    keywordImage2.setImage(entity
                                            .getExtraData().get(i)
                                            .getCoverLight());
                            } else {
                                keywordImage2.setImage(entity.getExtraData()
                                        .get(i).getCover());
                            }
                        }
                    }
                }
                // 处理主题
                SkinManager.getInstance(getActivity()).applyHomeTitleIcons(
                        new MyImageView[] { keywordImage0, keywordImage1,
                                keywordImage2 });

            }
        }
    }

    /**
     * When the network type is 0 or more, the hot words are requested online. Offline, the same
     * path is read from the HTTP cache with the '/'-to-'_' key and parsed with Gson. A failure on
     * either path leaves the header unchanged.
     */
    private void loadHotWords() {
        int netState = NetworkUtil.getNetworkType();
        if (netState >= 0) {
            String requestPath = "/clt4/xtysxkhd/zjb/ssrc/index.json";
            VideoApiImpl dataRequester = new VideoApiImpl();
            dataRequester.loadHotWords(requestPath,
                    new RequestCallback<BaseEntity<ArrayList<HotWordInfo>>>() {

                        @Override
                        public void onRequestSuccess(int taskID,
                                BaseEntity<ArrayList<HotWordInfo>> result) {
                            showHotWords(result);
                        }

                        @Override
                        public void onRequestFail(int taskID, Response resultData) {
                        }

                    });
        } else {
            try {
                String requestPath = "/clt4/xtysxkhd/zjb/ssrc/index.json";
                Cache.Entry data = AppState.getInstance()
                        .getRequestQueue().getCache()
                        .get(requestPath.replace("/", "_"));
                String cachedString = null;
                if (data != null && data.data != null) {
                    cachedString = new String(data.data, "UTF-8");
                }
                if (!TextUtils.isEmpty(cachedString)) {
                    Type type = new TypeToken<BaseEntity<ArrayList<HotWordInfo>>>() {
                    }.getType();
                    BaseEntity<ArrayList<HotWordInfo>> entity = new Gson()
                            .fromJson(cachedString, type);
                    showHotWords(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onAttach");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // hostActivity supplies drawables in refreshHeaderStyle and initViews, so both rely on
        // onAttach having run.
        hostActivity = activity;
        LogUtils.d(TAG, "onAttach");
    }
    private Activity hostActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_viewpager_layout_home,
                container, false);

        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        topBackgroundView = rootView.findViewById(R.id.view_top);
        topDecorImage = (ImageView) rootView.findViewById(R.id.view_top1);
        // 内容分页器
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // 顶部背景
        topBackgroundLayout = rootView.findViewById(R.id.layout_top_ui);

        // Applies the limit set through setOffscreenPageLimit before this point. For the
        // recommended menu, initViews then raises it to 2.
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        setHeaderViews(new View[] { tabIndicator });
        setRootView(rootView);
        setLoadingListener(this);

        // Only the live and recommended menus get the full header built by initViews. For other
        // menus, the header and VIP fields stay null unless initViews is run.
        if (menuName != null
                && (menuName.equalsIgnoreCase(getResources().getString(
                        R.string.menu_live)) || menuName
                        .equalsIgnoreCase(getResources().getString(
                                R.string.menu_recommended)))) {
            initViews();
        }
        // 替换 ViewPager 的 Scroller 以控制切换动画时长
        try {
            // Replaces the pager's private scroller through reflection so page changes animate
            // over 200 ms. If the field cannot be found or set, the exception is printed and the
            // default scroller stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(getActivity()
                    .getBaseContext(), new DecelerateInterpolator());
            mScroller.setDuration(200);
            mField.set(viewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tab source priority: a live navigation with tabs, then a preset tab list, then auction
        // mode, then the customizable path, and finally cache-then-network for any other menu.
        if (liveNavigation != null && !ListUtils.isEmpty(liveNavigation
               .getTabs())) {
            showTabs(liveNavigation.getTabs());
        } else if (!ListUtils.isEmpty(tabs)) {
            showTabs(tabs);
            if (tabs.size() > 1
                    && (tabs.get(1).getAreaType() == 82 || tabs
                            .get(1).getAreaType() == 83))
                bindReportListener();
        } else if (auctionMode) {
            loadAuctionTabs();
        } else if (isCustomizable()) {
            if (getResources().getString(R.string.menu_recommended).equalsIgnoreCase(menuName)) {
                // The database helper and tabDao are created only here, and only for the
                // recommended menu. requestTabs and onActivityResult use tabDao for that menu.
                databaseHelper = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);
                tabDao = new TabDao(databaseHelper);
                tabs = tabDao.querySorted();
                // Saved tabs are drawn at once and marked as loaded, so a later offline failure in
                // requestTabs keeps them instead of showing the no-network page. The follow-up
                // request is not in refresh mode, so the server list is always merged.
                if (tabs != null && !ListUtils.isEmpty(tabs)) {
                    showTabs(tabs);
                    cacheLoaded = true;
                    requestTabs(false);
                } else {
                    loadTabsFromCache();
                }
            } else {
                loadTabsFromCache();
            }
        } else {
            loadTabsFromCacheOrNetwork();
        }

        // For the live and VIP menus the channel button is hidden, and only the live menu shows
        // the channel search button. channelSearchLayout exists only after initViews, which the
        // live menu always runs above.
        if (menuName != null
                && (menuName.equalsIgnoreCase(getResources().getString(
                        R.string.menu_live)) || menuName
                        .equalsIgnoreCase(getResources().getString(
                                R.string.menu_vip)))) {
            if (menuName.equalsIgnoreCase(getResources().getString(
                    R.string.menu_live))) {
                channelSearchLayout.setVisibility(View.VISIBLE);
            }
            if (channelLayout != null) {
                channelLayout.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    /**
     * Shared API client for the VIP status, renewal check and user info requests.
     */
    UserApi dataRequester = new ApiServiceImpl();

    /**
     * Callback for the renewal purchase flow. A successful authorization reloads the VIP status so
     * the header shows the new state, and a failure shows the error dialog.
     */
    private PayAuthManager.AuthCallback authCallback = new PayAuthManager.AuthCallback() {
        @Override
        public void onAuthSuccess(int serviceType, int type, String authDesc) {
            // 更新VIP状态
            loadVipStatus();
        }

        @Override
        public void onAuthFail(Response resultData) {
            showAuthError(resultData);
        }

        @Override
        public void onSecondConfirm(AuthBean bean) {
        }

        @Override
        public void onShowOrderFloatView(AuthBean bean, PayAuthManager mAuthOrderHelper) {
        }

        @Override
        public void tryLookResponse(TryLookBean tryLookBean) {
        }
    };

    /**
     * 刷新VIP状态
     */
    public void refreshVipState() {
        // Runs only inside LoadingActivity for the VIP menu. With a remembered login, it shows the
        // stored head image, or requests user info when none is stored, and then queries the VIP
        // status. Otherwise the header switches to the login prompt.
        if ((getActivity() instanceof LoadingActivity)
                && menuName.equalsIgnoreCase(getResources().getString(R.string.menu_vip))) {
            if (AppState.getInstance().isRemembered()) {// 已登录
                vipUnloginHint.setVisibility(View.GONE);
                vipUnloginHint.setText("");
                if (AppState.getInstance().getUser() != null) {
                    UserBean user = AppState.getInstance().getUser();
                    String userHead = PreferencesUtils.getHeadImgUrl(getActivity());
                    // 本地没有头像时请求用户信息获取头像
                    if (!TextUtils.isEmpty(userHead)) {
                        vipHeadImage.setImage(userHead, R.drawable.ic_hy_r_ico);
                        // Keeps the in-memory user's thumbnail in step with the stored head image
                        // URL.
                        user.setThumb(userHead);
                    } else {
                        loadUserHeadImage();
                    }
                }
                loadVipStatus();
            } else {// 未登录显示
                {
                    vipNameText.setText(" 登录后享更多特权");
                    vipNameText.setTextColor(getResources().getColor(
                            R.color.silver));
                    // The daily hint comes from AppState when it has already been fetched;
                    // otherwise requestVipWeek fetches it, stores it and shows it.
                    VipWeekBean t = AppState.getInstance().getVipWeek();
                    if (t != null) {
                        vipUnloginHint.setText(t.getUnloginHint());
                        vipUnloginHint.setVisibility(View.VISIBLE);
                    } else {
                        requestVipWeek();
                    }
                }
                // The sign button doubles as the login/register entry. Clicks on the name, the
                // head image and the button all go to onClick, which opens the login screen while
                // not remembered.
                vipFlagIcon.setVisibility(View.GONE);
                vipSignButton.setVisibility(View.VISIBLE);
                vipNameText.setOnClickListener(this);
                vipHeadImage.setOnClickListener(this);
                vipSignButton.setOnClickListener(this);// 绑定登录按钮
                vipSignButton.setText(R.string.register_login);// 登录注册按钮
                tempVipEndLayout.setVisibility(View.GONE);
                vipHeadImage.setImage(null);
                vipGroupImage.setVisibility(View.GONE);// 隐藏VIP用户群
            }
        }
    }
    /**
     * VIP信息接口
     */
    private void loadVipStatus() {
        // Queries the VIP status and rebuilds the header for the returned level. Levels 1 and 2
        // show the end-time line and load the daily hint, the group image and the renewal check;
        // any other value shows the open-VIP button. Only a code-0 answer updates the user's VIP
        // flag and the skin. Any exception inside is printed, and the views set so far stay as
        // they are.
        try {
            dataRequester.queryFourGVipInfo(new RequestCallback<FourGBean>() {
                @Override
                public void onRequestSuccess(int taskID, FourGBean result) {
                    try {
                        if (result.getCode() == 0) {
                            // 1 普通VIP 2 临时VIP
                            switch (result.getInfo().getIsFourGVIP()) {
                            case 1:// 普通VIP
                                // 隐藏签约按钮
                                vipSignButton.setVisibility(View.GONE);
                                // 显示VIP图标
                                vipFlagIcon.setVisibility(View.VISIBLE);
                                // For level 1, an empty end time hides the line.
                                // TimeUtils.isMonthVip picks the monthly label, and any other end
                                // time is formatted into the end-time text.
                                if (TextUtils.isEmpty(result.getInfo()
                                        .getEffectiveEndTime())) {
                                    tempVipEndLayout.setVisibility(View.GONE);
                                } else {
                                    tempVipEndLayout.setVisibility(View.VISIBLE);
                                    // 包月
                                    if (TimeUtils.isMonthVip(result.getInfo()
                                            .getEffectiveEndTime())) {
                                        tempVipEndText.setText(getResources()
                                                .getString(
                                                        R.string.user_center_monthvip));
                                    } else {
                                        tempVipEndText
                                                .setText(String
                                                        .format(getResources()
                                                                .getString(
                                                                        R.string.user_tempvip_endtime),
                                                                TimeUtils
                                                                        .formatEndTime(result
                                                                                .getInfo()
                                                                                .getEffectiveEndTime())));
                                    }
                                }
                                VipWeekBean t = AppState.getInstance().getVipWeek();
                                if (t != null) {
                                    showVipWeekText(t);
                                } else {
                                    requestVipWeek();
                                }
                                //用户群图片
                                loadGroupImage();
                                //查询自助续订信息
                                requestRenewCheck("1000000789");
                                break;
                            // Level 2 always shows the end-time line and hides the VIP flag icon.
                            case 2:// 临时VIP
                                vipSignButton.setVisibility(View.GONE);
                                vipFlagIcon.setVisibility(View.GONE);
                                // 显示截止时间
                                tempVipEndLayout.setVisibility(View.VISIBLE);
                                tempVipEndText
                                        .setText(String.format(getResources()
                                                        .getString(
                                                                R.string.user_tempvip_endtime),
                                                TimeUtils
                                                        .formatEndTime(result.getInfo()
                                                                .getEffectiveEndTime())));
                                VipWeekBean t2 = AppState.getInstance().getVipWeek();
                                if (t2 != null) {
                                    showVipWeekText(t2);
                                } else {
                                    requestVipWeek();
                                }
                                //用户群图片
                                loadGroupImage();

                                //查询自助续订信息
                                requestRenewCheck("1000000789");
                                break;
                            default: // 非VIP
                                vipSignButton.setVisibility(View.VISIBLE);
                                vipGroupImage.setVisibility(View.GONE);
                                vipNameText
                                        .setText(R.string.hy_novip);
                                vipNameText.setTextColor(getResources().getColor(R.color.hy_title));
                                vipSignButton.setText(R.string.open_vip);
                                vipSignButton.setOnClickListener(ViewPagerFragmentForHome.this);
                                vipFlagIcon.setVisibility(View.GONE);
                                tempVipEndLayout.setVisibility(View.GONE);
                                break;
                            }
                            // getUser() must be non-null here. Otherwise the exception is caught
                            // and printed, and the skin is not applied.
                            AppState.getInstance().getUser()
                                    .setVipflag(result.getInfo().getIsFourGVIP());
                            // The skin colors are reapplied to the VIP header after every
                            // successful code-0 answer.
                            SkinManager.getInstance(getActivity()).applyVipTitle(topBackgroundLayout, vipSearchIcon, null, vipNameText, tempVipEndText);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // A failed query hides the VIP flag, the sign button and the end-time line.
                @Override
                public void onRequestFail(int taskID, Response resultData) {
                    // 查询失败
                    vipFlagIcon.setVisibility(View.GONE);
                    vipSignButton.setVisibility(View.GONE);
                    tempVipEndLayout.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自助续订查询
     * @param contentID  业务ID
     */
    private void requestRenewCheck(String contentID) {
        // A rebuild flag of 1 shows the reorder button and stores the response in canRenewInfo,
        // which the reorder click needs. shouldShowRenewWindow is evaluated last, so the
        // once-a-day date is recorded only when the open-window flag is "1" and the fragment is
        // not hidden.
        dataRequester.checkRenewable(new RequestCallback<CanRenewBean>() {
            @Override
            public void onRequestSuccess(int taskID, CanRenewBean result) {
                if(result != null&&result.getIsTrdRebuild() == 1){
                    reorderButton.setVisibility(View.VISIBLE);
                    reorderButton.setOnClickListener(ViewPagerFragmentForHome.this);
                    canRenewInfo = result;
                    if("1".equalsIgnoreCase(result.getIsOpenWindow()) && !isHidden() && shouldShowRenewWindow()){
                        showRenewDialog(result);
                    }
                }else {
                    reorderButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestFail(int taskID, Response resultData) {
                reorderButton.setVisibility(View.GONE);
            }
        },contentID);
    }


    /**
     * Set only by requestRenewCheck; the reorder branch of onClick reads it.
     */
    CanRenewBean canRenewInfo;
    Dialog renewDialog;
    /**
     * 显示续订信息窗
     * @param info
     */
    private void showRenewDialog(final CanRenewBean info){
        // A dialog that is still showing is not stacked with a second one.
        if(renewDialog != null && renewDialog.isShowing()){
            return;
        }
        // The notice text is formatted with the number of days left before the VIP period ends.
        renewDialog = new MessageToast(getContext()).showDialog(getContext().getResources().getString(R.string.dialog_sweet_remain),
                String.format(getContext().getResources().getString(R.string.renew_order_notice), info.getEffectiveEndDays()),
                getContext().getResources().getString(R.string.ok), new MessageToast.DialogButtonListener() {
            @Override
            public void btnRightClickListener(View v) {
            }
            @Override
            public void btnNeutralClickListener(View v) {
            }

            @Override
            public void btnLeftClickListener(View v) {//点击确认续订按钮-》展示订购页
                // Confirming opens the second-order flow with the remaining days and authCallback,
                // which reloads the VIP status on success.
                new PayAuthManager().showSecondOrderWithTitle(info.authBean_1ToAuthBean(), info.getEffectiveEndDays(), 1, getActivity(), authCallback);
            }

            @Override
            public void btnCloseClickListener(View v) {
            }
        }, true);
    }

    /**
     * 判断自助续订窗口是否显示（一天显示一次）
     * true  显示窗口
     * false 不显示
     * @return
     */
    private boolean shouldShowRenewWindow(){
        // TimeUtils.getDayTag turns the stored show date into a tag, and "today" means the dialog
        // has already been shown today. Otherwise today's date is saved before returning true, so
        // a true result uses up the day's showing.
        String lastShowTime = TimeUtils.getDayTag("yyyyMMdd", PreferencesUtils.getRenewShowTime(getContext()));
        if("today".equalsIgnoreCase(lastShowTime)){
            return false;
        }else {
            PreferencesUtils.setRenewShowTime(getContext(), TimeUtils.todayDate());
            return true;
        }
    }

    /**
     * 加载用户群图片
     */
    private void loadGroupImage() {
        ApiRequest<GroupBean> requestTask = new ApiRequest<GroupBean>(new ApiRequest.ResponseListener<GroupBean>() {
            @Override
            public void responseSuccess(GroupBean result) {
                // The group image is shown only for code 0 with info present and a non-empty URL.
                // Every other outcome, including a request error, hides it.
                if(result!=null&&result.getCode()==0&&result.getInfo()!=null){
                    vipGroupImage.setVisibility(View.VISIBLE);
                    GroupBean.InfoBean info =result.getInfo();
                    if(!StringUtils.isEmpty(info.getGroupImgUrl())){
                        vipGroupImage.setImage(info.getGroupImgUrl());
                    }else{//隐藏group
                        vipGroupImage.setVisibility(View.GONE);
                    }
                }else{//隐藏group
                    vipGroupImage.setVisibility(View.GONE);
                }

            }

            @Override
            public void responseError(Response resultData) {//隐藏group
                vipGroupImage.setVisibility(View.GONE);
            }
        });
        // Queued on the shared request queue with the stored user id and a fixed type value of 2.
        AppState.getInstance().getRequestQueue().add(requestTask.createRequest(HttpRequestBuilder.getInstance().queryUserGroup(PreferencesUtils.getUserId(StateViewManager.getInstance().getContext()), 2),
                new TypeToken<GroupBean>(){}));
    }
    /**
     * 设置VIP页面的头像
     */
    private void loadUserHeadImage() {
        dataRequester.queryUserInfo(new RequestListener<UserInfoEntity>() {
            @Override
            public void onAfterRequest(int taskID, UserInfoEntity result) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onRequestSuccess(int taskID, UserInfoEntity result) {
                // Ignored unless the response has code 0 and the fragment is still added. The
                // stored URL is the default. A head URL list of exactly five entries overrides it
                // with the entry at index 2, while a list of four keeps the stored URL. A null URL
                // falls back to the bundled image.
                if (result != null && result.getCode() == 0 && ViewPagerFragmentForHome.this.isAdded()) {
                    String userHead = PreferencesUtils.getHeadImgUrl(getContext());
                    ArrayList<String> headUrlList = result.getHeadUrl();
                    if (headUrlList != null
                            && headUrlList.size() == 5) {
                        userHead = headUrlList.get(2);
                    }
                    if (userHead != null) {
                        vipHeadImage.setImage(userHead);
                    } else {
                        vipHeadImage.setImageDrawable(getResources().getDrawable(R.drawable.hy_r_ico_2x));
                    }
                }
            }

            @Override
            public void onPreRequest(int taskID) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onRequestFail(int taskID, Response resultData) {

            }

            @Override
            public void onRequestCancel(int taskID) {

            }
        });
    }

    /**
     * 按星期显示VIP提示语
     */
    public void showVipWeekText(VipWeekBean t) {
        // Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), and each day picks its own
        // text. The hint under the name shows only while the user is not logged in. The every-day
        // alert info must be non-null.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        VipWeekBean.Week week = t.getEveryDayAlert().getInfo();
        if (!AppState.getInstance().isRemembered()) {
            vipUnloginHint.setText(t.getUnloginHint());
            vipUnloginHint.setVisibility(View.VISIBLE);
        } else {
            vipUnloginHint.setText("");
            vipUnloginHint.setVisibility(View.GONE);
        }
        vipNameText.setTextColor(getResources().getColor(R.color.hy_title));
        switch (dayOfWeek) {
        case Calendar.SUNDAY:
            vipNameText.setText(week.getSun());
            break;
        case Calendar.MONDAY:
            vipNameText.setText(week.getMon());
            break;
        case Calendar.TUESDAY:
            vipNameText.setText(week.getTue());
            break;
        case Calendar.WEDNESDAY:
            vipNameText.setText(week.getWed());
            break;
        case Calendar.THURSDAY:
            vipNameText.setText(week.getThu());
            break;
        case Calendar.FRIDAY:
            vipNameText.setText(week.getFri());
            break;
        case Calendar.SATURDAY:
            vipNameText.setText(week.getSat());
            break;
        default:
            break;
        }
    }
    /**
     * 请求VIP每日提示语
     */
    private void requestVipWeek() {
        // Stores the result in AppState so later refreshes reuse it without a new request. Errors
        // are ignored and the header keeps its current text.
        ApiRequest<VipWeekBean> requestTask = new ApiRequest<VipWeekBean>(
                new ApiRequest.ResponseListener<VipWeekBean>() {
                    @Override
                    public void responseSuccess(VipWeekBean t) {
                        if (t != null) {
                            AppState.getInstance().setVipWeek(t);
                            showVipWeekText(t);
                        }
                    }

                    @Override
                    public void responseError(Response resultData) {
                    }
                });
        Map<String, String> map = new HashMap<String, String>();
        // The hint text is requested through the default index URL with AppConfig.vipTsyPath as
        // the path.
        map.put("path", AppConfig.vipTsyPath);
        AppState.getInstance()
                .getRequestQueue()
                .add(requestTask.createRequest(
                        HttpRequestBuilder.getInstance().buildDefaultIndexUrl(map),
                        new TypeToken<VipWeekBean>() {
                        }));
    }

    @Override
    public void setCategoryPath(String path) {
        // requestPath is the "path" query value for every tab request and the source of the cache
        // key, so it must be set before onCreateView.
        requestPath = path;
    }

    @Override
    public void setMenuName(String name) {
        // Compared case-insensitively with the menu string resources throughout. It must be set
        // before onCreateView, which uses it to decide whether initViews runs.
        menuName = name;
    }

    /**
     * Binds the header views and styles them by menu. It needs rootView, tabIndicator and
     * topBackgroundView from onCreateView, and hostActivity from onAttach. Listeners and
     * menu-specific styling are set up only for the recommended and live menus inside
     * LoadingActivity.
     */
    public void initViews() {
        contentLayout = (ProcessMoveLayout) rootView
                .findViewById(R.id.content_layout);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.layout_top);
        searchInputLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_search_input);
        searchInputText = (TextView) rootView.findViewById(R.id.tv_search_input);

        home5gIcon = (ImageView) rootView.findViewById(R.id.iv_home_5g);

        searchAllLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_search_input_all);
        searchLiveLayout = (LinearLayout) rootView
                .findViewById(R.id.rl_search_input_live);
        searchAllText = (TextView) rootView
                .findViewById(R.id.tv_search_input_all);
        searchLiveFirstText = (TextView) rootView
                .findViewById(R.id.tv_search_input_live_first);
        searchLiveSecondText = (TextView) rootView
                .findViewById(R.id.tv_search_input_live_second);
        searchLiveThirdText = (TextView) rootView
                .findViewById(R.id.tv_search_input_live_third);
        keywordLayout0 = (RelativeLayout) rootView
                .findViewById(R.id.rl_keyword_logo);
        keywordImage0 = (MyImageView) rootView
                .findViewById(R.id.img_keyword_logo);
        keywordLayout1 = (RelativeLayout) rootView
                .findViewById(R.id.rl_keyword_logo1);
        keywordImage1 = (MyImageView) rootView
                .findViewById(R.id.img_keyword_logo1);
        keywordLayout2 = (RelativeLayout) rootView
                .findViewById(R.id.rl_keyword_logo2);
        keywordImage2 = (MyImageView) rootView
                .findViewById(R.id.img_keyword_logo2);
        // Fixed labels for the three live-channel shortcuts; onClick maps each one to a channel
        // name.
        searchLiveFirstText.setText(R.string.tv_ws);
        searchLiveSecondText.setText(R.string.tv_ys);
        searchLiveThirdText.setText(R.string.tv_df);

        musicSearchLayout = (LinearLayout) rootView
                .findViewById(R.id.btn_search_music);
        leftSearchLayout = (LinearLayout) rootView
                .findViewById(R.id.btn_search_left);
        rightSearchLayout = (LinearLayout) rootView
                .findViewById(R.id.btn_search_rigth);

        musicSearchText = (TextView) rootView
                .findViewById(R.id.txt_search_music);
        leftSearchText = (TextView) rootView.findViewById(R.id.txt_search_left);
        rightSearchText = (TextView) rootView
                .findViewById(R.id.txt_search_rigth);

        // The distance the content slides in showTitleBar and hideTitleBar.
        titleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);

        // VIP
        vipLayout = (LinearLayout) rootView.findViewById(R.id.ll_vip);
        vipHeadImage = (MyImageView) rootView.findViewById(R.id.ll_vip_headimg);
        vipSignButton = (Button) rootView.findViewById(R.id.bt_vip_sign);
        vipSignButton.setVisibility(View.GONE);// 默认不显示，由VIP返回状态决定
        vipNameText = (TextView) rootView.findViewById(R.id.vip_tv_name);
        vipUnloginHint = (TextView) rootView.findViewById(R.id.vip_unlogin_hint);
        vipFlagIcon = (ImageView) rootView.findViewById(R.id.ll_imv_vip);
        vipGroupImage = (MyImageView) rootView.findViewById(R.id.vip_imv_group);

        tempVipEndText = (TextView) rootView
                .findViewById(R.id.ll_tempvip_endtime);
        tempVipEndLayout = (LinearLayout) rootView
                .findViewById(R.id.layout_tempvip_endtime);

        reorderButton = (Button) rootView.findViewById(R.id.bt_reorder);

        // When a skin is ready, the VIP icon and both buttons take its theme.
        if (SkinManager.getInstance(getActivity()).isSkinReady()) {
            CommonUtils.applyTheme(new Object[] { vipFlagIcon,reorderButton,vipSignButton });
        }

        indicatorLayout = (LinearLayout) rootView
                .findViewById(R.id.rl_indicator);
        logoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_logo);
        backButton = (TextView) rootView.findViewById(R.id.title_back_btn);
        ImageView logoView = (ImageView) rootView.findViewById(R.id.img_logo);

        channelLayout = (RelativeLayout) rootView.findViewById(R.id.rl_channel);
        rootView.findViewById(R.id.view_line);
        vipSearchIcon = (ImageView) rootView.findViewById(R.id.ll_vip_search);
        channelViewLayout  = (RelativeLayout) rootView.findViewById(R.id.rl_channel_view);
        channelSearchLayout = (RelativeLayout) rootView.findViewById(R.id.rl_channel_search);
        liveSearchIcon = (ImageView) rootView.findViewById(R.id.live_iv_search) ;
        // The home indicator uses a transparent underline and a tab height of 43. The logo row is
        // sized to 43 dp and then hidden.
        tabIndicator.setIndicatorBg(R.color.transparent);
        topBackgroundView.setBackgroundColor(Color.WHITE);
        tabIndicator.setHome(true);
        tabIndicator.setTabHeight(43);
        LayoutUtils.setHeight(logoLayout,
                (int) DensityUtils.dip2px(StateViewManager.getInstance().getContext(), 43.0F));

        logoLayout.setVisibility(View.GONE);
        channelSearchLayout.setVisibility(View.GONE);
        channelLayout.setOnClickListener(this);
        vipSearchIcon.setOnClickListener(this);
        channelSearchLayout.setOnClickListener(this);

        logoView.setOnClickListener(this);

        // The recommended menu binds every search and hot-word control to onClick and loads the
        // hot words. It also raises the offscreen page limit to 2, overriding the value applied in
        // onCreateView, so two pages on each side of the current one stay loaded.
        if ((getActivity()) instanceof LoadingActivity
                && menuName.equalsIgnoreCase(getResources().getString(R.string.menu_recommended))) {
            topBackgroundLayout.setBackgroundColor(Color.WHITE);
            titleLayout.setVisibility(View.VISIBLE);
            home5gIcon.setVisibility(View.VISIBLE);
            searchInputLayout.setVisibility(View.VISIBLE);
            searchInputLayout.setOnClickListener(this);
            keywordLayout0.setOnClickListener(this);
            keywordLayout1.setOnClickListener(this);
            keywordLayout2.setOnClickListener(this);
            searchAllLayout.setOnClickListener(this);
            searchLiveFirstText.setOnClickListener(this);
            searchLiveSecondText.setOnClickListener(this);
            searchLiveThirdText.setOnClickListener(this);
            // 设置预加载
            viewPager.setOffscreenPageLimit(2);
            // 处理热词
            loadHotWords();
            // Non-immersive style gets a fixed gray look here, because only immersive adapters
            // receive the listeners that would restyle the header while scrolling.
            if (!AppState.getInstance().isImmersiveStyle()) {
                    searchInputLayout
                            .setBackgroundResource(R.drawable.rect_rounded_left_right_arc);
                    searchInputText.setTextColor(Color.GRAY);
                    searchInputText.setCompoundDrawablesWithIntrinsicBounds(
                            hostActivity
                                    .getResources().getDrawable(
                                            R.drawable.search_icon), null,
                            null, null);
                    searchAllLayout
                            .setBackgroundResource(R.drawable.rect_rounded_left_right_arc);
                    searchAllText.setTextColor(Color.GRAY);
                    searchAllText
                            .setCompoundDrawablesWithIntrinsicBounds(hostActivity
                                            .getResources().getDrawable(
                                                    R.drawable.all_icon), null,
                                    null, null);
                    searchLiveLayout
                            .setBackgroundResource(R.drawable.rect_rounded_left_right_arc);
                    searchLiveFirstText.setTextColor(Color.GRAY);
                    searchLiveSecondText.setTextColor(Color.GRAY);
                    searchLiveThirdText.setTextColor(Color.GRAY);
            }
            // 处理主题
            SkinManager.getInstance(getActivity()).applyHomeTitle(
                    topBackgroundLayout);
            ColorStateList affirmColor = SkinManager.getInstance(
                    getActivity()).getHomeTextColors();
            // Without skin colors, the tab text falls back to the normal title color and opaque
            // black.
            if (affirmColor == null) {
                affirmColor = DensityUtils.createColorStateList(getResources().getColor(
                        R.color.home_title_nomal), 0xFF000000);
            }
            tabIndicator.setLable(
                    getResources().getString(R.string.menu_recommended),
                    affirmColor);
        } else if ((getActivity()) instanceof LoadingActivity
                && menuName.equalsIgnoreCase(getResources().getString(R.string.menu_live))) {
            topBackgroundLayout.setBackgroundColor(Color.WHITE);
            titleLayout.setVisibility(View.VISIBLE);
            View viewNewLive = rootView
                    .findViewById(R.id.ll_viewpager_new);
            viewNewLive.setVisibility(View.VISIBLE);
            musicSearchLayout.setOnClickListener(this);
            leftSearchLayout.setOnClickListener(this);
            rightSearchLayout.setOnClickListener(this);
            if (!AppState.getInstance().isImmersiveStyle()) {
                musicSearchLayout
                        .setBackgroundResource(R.drawable.rect_rounded_left_right_arc);
                musicSearchText.setTextColor(Color.GRAY);
                musicSearchText.setCompoundDrawablesWithIntrinsicBounds(
                        hostActivity
                                .getResources().getDrawable(
                                        R.drawable.icon_home_music), null,
                        null, null);
                leftSearchLayout
                        .setBackgroundResource(R.drawable.rect_rounded_left_right_arc);
                leftSearchText.setTextColor(Color.GRAY);
                leftSearchText
                        .setCompoundDrawablesWithIntrinsicBounds(hostActivity
                                        .getResources().getDrawable(
                                                R.drawable.icon_home_live), null,
                                null, null);
                rightSearchLayout
                        .setBackgroundResource(R.drawable.rect_rounded_left_right_arc);
                rightSearchText.setTextColor(Color.GRAY);
                rightSearchText.setCompoundDrawablesWithIntrinsicBounds(
                        hostActivity
                                .getResources().getDrawable(
                                        R.drawable.icon_home_multy_live), null,
                        null, null);
            }
            ColorStateList affirmColor = SkinManager.getInstance(
                    getActivity()).getLiveTextColors();
            if (affirmColor == null) {
                affirmColor = DensityUtils.createColorStateList(getResources().getColor(
                        R.color.home_title_nomal), 0xFF000000);
            }
            tabIndicator.setLable(
                    getResources().getString(R.string.menu_live),
                    affirmColor);
            SkinManager.getInstance(getActivity()).applyLiveTitle(topBackgroundLayout, liveSearchIcon, null);
        }
        // 绑定指示器
        setHeaderViews(indicatorLayout);

    }

    /**
     * Retry entry. It shows loading, refreshes the hot words for the recommended menu, and
     * requests the tabs outside refresh mode, so even an unchanged response is redrawn.
     */
    @Override
    public void doClick(View v) {
        showLoading();
        if ((getActivity()) instanceof LoadingActivity
                && menuName.equalsIgnoreCase(getResources().getString(R.string.menu_recommended))) {
            // 处理热词
            loadHotWords();
        }
        if (isCustomizable()) {
            requestTabs(false);
        } else {
            requestTabsPlain(false);
        }
    }

    /**
     * The null checks are needed because these controls exist only after initViews; for menus that
     * skip it, this does nothing.
     */
    private void setSearchEnabled(boolean enabled) {
        if (searchAllLayout != null) {
            searchAllLayout.setEnabled(enabled);
        }
        if (searchLiveFirstText != null) {
            searchLiveFirstText.setEnabled(enabled);
        }
        if (searchLiveSecondText != null) {
            searchLiveSecondText.setEnabled(enabled);
        }
        if (searchLiveThirdText != null) {
            searchLiveThirdText.setEnabled(enabled);
        }
        if (keywordLayout0 != null) {
            keywordLayout0.setEnabled(enabled);
        }
        if (keywordLayout1 != null) {
            keywordLayout1.setEnabled(enabled);
        }
        if (keywordLayout2 != null) {
            keywordLayout2.setEnabled(enabled);
        }
    }

    /**
     * 先加载缓存中的标签，再请求网络
     */
    public void loadTabsFromCache() {
        // With cached text and tabs already shown, only a quiet request runs. With cached text but
        // no tabs, the cache is drawn first, marked as loaded, and then refreshed in a mode that
        // skips an identical response. With no cache, a normal request runs.
        try {
            Cache.Entry data = AppState.getInstance().getRequestQueue().getCache()
                    .get(requestPath.replace("/", "_"));
            LogUtils.d(TAG, "getDataFromCache");
            if (data != null && data.data != null) {
                cachedJson = new String(data.data, "UTF-8");
            }
            if (!TextUtils.isEmpty(cachedJson)) {
                if (tabs != null && !ListUtils.isEmpty(tabs)) {
                    requestTabs(false);
                } else {
                    cacheLoaded = true;
                    // 加载缓存
                    parseTabsJson(cachedJson);
                    //进行网络更新
                    requestTabs(true);
                }
            } else {
                requestTabs(false);
            }

        } catch (Exception e) {
            // Any failure while reading the cache, such as an unset requestPath, shows the
            // load-fail view and still tries the network.
            e.printStackTrace();
            StateViewManager.getInstance().showLoadFailView(rootView);
            hideContent();
            requestTabs(false);
        }

    }

    /**
     * 先加载缓存中的标签，再请求网络
     */
    public void loadTabsFromCacheOrNetwork() {
        // Same as loadTabsFromCache but without the database. Cached text is drawn and then
        // refreshed; otherwise the load-fail view shows until the plain request answers.
        try {
            Cache.Entry data = AppState.getInstance().getRequestQueue().getCache().get(requestPath.replace("/", "_"));
            LogUtils.d(TAG, "getDataFromCache");
            if (data != null && data.data != null) {
                cachedJson = new String(data.data, "UTF-8");
            }
            if (!TextUtils.isEmpty(cachedJson)) {
                parseTabsJson(cachedJson);
                cacheLoaded = true;
                requestTabsPlain(true);
            } else {
                StateViewManager.getInstance().showLoadFailView(rootView);
                hideContent();
                requestTabsPlain(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            StateViewManager.getInstance().showLoadFailView(rootView);
            hideContent();
            requestTabsPlain(false);
        }
    }

    /**
     * True once tabs from the cache or the database are on screen. Offline requests then leave
     * them in place instead of showing the no-network or empty page.
     */
    private boolean cacheLoaded = false;// 已经加载缓存

    private void requestTabs(final boolean isRefresh) {
        // A negative network type means offline, and the request is skipped. Unless something is
        // already shown, LoadingActivity shows its no-network page and other hosts show the empty
        // view.
        int netState = NetworkUtil.getNetworkType();
        if (netState < 0) {
            hideLoading();
            if (!cacheLoaded) {
                if (getActivity() instanceof LoadingActivity) {
                    showNoNetwork(StringUtils.format(StateViewManager.getInstance()
                            .getContext().getString(R.string.no_network)));
                } else {
                    StateViewManager
                            .getInstance()
                            .showEmpty(rootView,
                                    StringUtils.format(StateViewManager.getInstance()
                                            .getContext().getString(R.string.empty), menuName));
                }
            }
            return;
        }
        showLoading();
        tabRequestCall = new ApiRequest<>(
                new ApiRequest.ApiCallback() {
                    @Override
                    public void responseSuccess(Object o) {
                        onResponse((String) o);
                    }

                    public void onResponse(String result) {
                        // Refresh mode drops a null response or one equal to cachedJson. For the
                        // recommended menu it drops it only when the tab database holds rows, so
                        // an empty database still gets filled; other menus always drop it. Outside
                        // refresh mode, a null response does nothing.
                        if (isRefresh
                                && (result == null || (cachedJson != null && cachedJson
                                        .equals(result)))) {
                            boolean accountsChanged = false;
                            if (isCustomizable()
                                    && getResources().getString(R.string.menu_recommended)
                                            .equalsIgnoreCase(menuName)) {
                                List<BasicLiveInteractTab> saved = tabDao
                                        .queryAll();
                                accountsChanged = !(saved == null || saved
                                        .size() == 0);
                            } else {
                                accountsChanged = true;
                            }
                            if (accountsChanged) {
                                // 数据没有变化
                                return;
                            }
                        }
                        if (result != null) {
                            Type type = new TypeToken<TabStaticEntity<List<NewLiveInteractNavigation.LiveInteractNewTab>>>() {
                            }.getType();
                            List<NewLiveInteractNavigation.LiveInteractNewTab> data;
                            // Malformed JSON is printed and ignored, leaving the current tabs on
                            // screen.
                            try {
                                TabStaticEntity<List<NewLiveInteractNavigation.LiveInteractNewTab>> entity = new Gson().fromJson(result, type);
                                data = entity.getTabs();
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            if (data != null && !ListUtils.isEmpty(data)) {
                                // Tabs with isTop 1 go first, and each group keeps the server
                                // order: [A(0), B(1), C(0), D(1)] becomes [B, D, A, C].
                                List<NewLiveInteractNavigation.LiveInteractNewTab> list = new ArrayList<NewLiveInteractNavigation.LiveInteractNewTab>();
                                for (NewLiveInteractNavigation.LiveInteractNewTab t : data) {
                                    // 置顶
                                    if (t.getIsTop() == 1) {
                                        list.add(t);
                                    }
                                }
                                for (NewLiveInteractNavigation.LiveInteractNewTab t : data) {
                                    // 未置顶
                                    if (t.getIsTop() != 1) {
                                        list.add(t);
                                    }
                                }
                                // The recommended menu merges the list with the user's saved order
                                // through the database; other menus use the server order directly.
                                if (isCustomizable() && getResources().getString(R.string.menu_recommended).equalsIgnoreCase(menuName)) {
                                    List<BasicLiveInteractTab> saved = tabDao.queryAll();
                                    tabs = mergeTabs(list, saved);
                                } else {
                                    tabs = list;
                                }
                                resetState();
                                showTabs(tabs);
                            } else {
                                // 已加载缓存内容时不显示空页面
                                if (cachedJson == null) {
                                    StateViewManager
                                            .getInstance()
                                            .hideLoading(rootView);
                                    hideContent();
                                    StateViewManager
                                            .getInstance()
                                            .showEmpty(rootView,
                                                    StringUtils.format(StateViewManager
                                                            .getInstance()
                                                            .getContext()
                                                            .getString(R.string.empty),
                                                            menuName));
                                }
                            }
                        }
                    }

                    @Override
                    public void responseError(Response resultData) {
                        showError(resultData);
                    }
                });

        // The tab list is requested by putting requestPath in the "path" parameter of the default
        // index URL.
        Map<String, String> map = new HashMap<String, String>();
        map.put("path", requestPath);
        AppState.getInstance().getRequestQueue().add(
                tabRequestCall
                        .createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(map)));
    }

    /**
     * A server tab that has a saved match by class ID keeps a saved isTop of 3 and the saved
     * showIndex, and is written back. An unmatched tab gets index 0 when its isTop is 1, its
     * server position when nothing is saved yet, and 10000 otherwise. With saved IDs 10 (index 2)
     * and 20 (index 1), server tabs 20, 30 and 10 get indexes 1, 10000 and 2. The returned order
     * is whatever tabDao.querySorted gives.
     */
    private List<BasicLiveInteractTab> mergeTabs(List<NewLiveInteractNavigation.LiveInteractNewTab> tabs,
            List<BasicLiveInteractTab> saved) {
        for (int i = 0; i < tabs.size(); i++) {
            BasicLiveInteractTab tab = tabs.get(i);

            boolean needInsert = true;
            for (BasicLiveInteractTab savedTab : saved) {
                if (savedTab.getClassID() == tab.getClassID()) {
                    if (savedTab.getIsTop() == 3) {
                        tab.setIsTop(3);
                    }
                    tab.setShowIndex(savedTab.getShowIndex());
                    tabDao.update(tab);
                    needInsert = false;
                    break;
                }
            }
            if (needInsert) {
                int showIndex = 10000;// 新 Tab 排到最后面
                if (tab.getIsTop() == 1) {
                    showIndex = 0;
                } else if (saved.size() == 0) {
                    showIndex = i;
                }
                tab.setShowIndex(showIndex);
                tabDao.update(tab);
            }
        }
        return tabDao.querySorted();
    }

    /**
     * Like requestTabs, but without pinning or the database. Refresh mode drops a null or
     * unchanged response, and any other response goes through parseTabsJson in server order.
     */
    private void requestTabsPlain(final boolean isRefresh) {
        int netState = NetworkUtil.getNetworkType();
        if (netState < 0) {
            hideLoading();
            if (!cacheLoaded) {
                if (getActivity() instanceof LoadingActivity) {
                    showNoNetwork(StringUtils.format(
                            StateViewManager.getInstance().getContext().getString(R.string.no_network)));
                } else {
                    StateViewManager
                            .getInstance()
                            .showEmpty(rootView,
                                    StringUtils.format(StateViewManager
                                            .getInstance().getContext().getString(R.string.empty), menuName));
                }
            }
            return;
        }
        showLoading();
        tabRequestCall = new ApiRequest<>(
                new ApiRequest.ApiCallback() {
                    @Override
                    public void responseSuccess(Object o) {
                        onResponse((String) o);
                    }

                    public void onResponse(String result) {
                        if (isRefresh
                                && (result == null || (cachedJson != null && cachedJson
                                        .equals(result)))) {
                            // 数据没有变化
                            return;
                        }
                        if (result != null) {
                            parseTabsJson(result);
                        }
                    }

                    @Override
                    public void responseError(Response resultData) {
                        showError(resultData);
                    }
                });

        Map<String, String> map = new HashMap<String, String>();
        map.put("path", requestPath);
        AppState.getInstance().getRequestQueue().add(
                tabRequestCall
                        .createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(map)));
    }

    /**
     * Resets the page state before parsing. It then shows the parsed tabs, or the empty view for a
     * blank, empty or malformed response. A good parse marks the content visible before showTabs
     * runs.
     */
    private void parseTabsJson(String result) {
        hideLoading();
        resetState();
        showLoading();
        if (result != null && !TextUtils.isEmpty(result)) {
            try {
                Type type = new TypeToken<TabStaticEntity<List<NewLiveInteractNavigation.LiveInteractNewTab>>>() {
                }.getType();
                TabStaticEntity<List<NewLiveInteractNavigation.LiveInteractNewTab>> entity = new Gson()
                        .fromJson(result, type);
                if (entity != null && !ListUtils.isEmpty(entity.getTabs())) {
                    showContent();
                    tabs = entity.getTabs();
                    showTabs(tabs);
                } else {
                    StateViewManager
                            .getInstance()
                            .showEmpty(rootView,
                                    StringUtils.format(StateViewManager.getInstance()
                                            .getContext().getString(R.string.empty), menuName));
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "StaticData:" + result);
                StateViewManager
                        .getInstance()
                        .showEmpty(rootView,
                                StringUtils.format(StateViewManager.getInstance()
                                        .getContext().getString(R.string.empty), menuName));
            }
        } else {
            StateViewManager.getInstance()
                    .showEmpty(rootView,
                            StringUtils.format(StateViewManager.getInstance()
                                    .getContext().getString(R.string.empty), menuName));
        }
    }

    /**
     * The message is the error string formatted with the response's message and code. Tapping it
     * reaches the final branch of onClick, which retries.
     */
    private void showError(Response response) {
        hideLoading();
        hideContent();
        StateViewManager
                .getInstance()
                .showError(rootView,
                        StringUtils.format(StateViewManager.getInstance()
                                .getContext().getString(R.string.error), response.getMsg(),
                                response.getCode())).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A kicked-out session blocks every click here, and shows the kick-out notice when the
        // host is a BaseActivity.
        if (AppState.getInstance().isKickedOut()) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showKickOut(AppState
                        .getInstance().getKickOutInfo());
            }
            return;
        }
        if (v.getId() == R.id.rl_channel) {
            ActionReport report = new ActionReport(460);
            ActionReportManager.getInstance().getActionReports().add(report);
            // Records the selected tab's path, or page 0's path before any selection, so
            // onActivityResult can restore it after the editor returns with request code 101.
            int current = 0;
            if (tabs != null && tabs.size() > 0) {
                current = selectedIndex != -1 ? selectedIndex : 0;
                selectedPath = tabs.get(current).getPath();
            }
            Intent intent = new Intent();
            intent.putExtra("title",
                    getString(R.string.menu_topic_all));
            intent.putExtra("clickParam", AppConfig.dsyPath);
            intent.setClass(getActivity(), DragViewActivity.class);
            startActivityForResult(intent, 101);
        } else if (v.getId() == R.id.ll_vip_search
                || v.getId() == R.id.rl_channel_search) {// 搜索
            ActionReport report = new ActionReport(42, null);
            ActionReportManager.getInstance().getActionReports().add(report);
            // Also logs a named analytics event before opening search.
            BiAgent.onEvent(getActivity(), "loading_search");
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchActivity.class);

            startActivity(intent);
        } else if (v.getId() == R.id.bt_vip_sign
                || v.getId() == R.id.ll_vip_headimg
                || v.getId() == R.id.vip_tv_name) {// vip签约按钮
            // While logged in, authorization starts only for a tap on the button itself while it
            // shows the fixed join label, and only if AppState allows ordering. Other logged-in
            // taps do nothing.
            if (AppState.getInstance().isRemembered()) {
                if ("加入".equals(
                        vipSignButton.getText().toString())
                        && v.getId() == R.id.bt_vip_sign) {
                    if (!AppState.getInstance().canOrder())
                        return;
                    final PayAuthManager authHelper = new PayAuthManager();
                    authHelper.startAuthWithMode(getActivity(), "1",
                            new PayAuthManager.AuthCallback() {
                                @Override
                                public void onAuthSuccess(int result, int type, String result2) {
                                }

                                @Override
                                public void tryLookResponse(TryLookBean tryLookBean) {

                                }

                                @Override
                                public void onSecondConfirm(AuthBean bean) {
                                    authHelper.showOrderDialog(bean, 1, null);
                                }

                                @Override
                                public void onAuthFail(Response resultData) {
                                    if (isAdded() && isVisibleToUser()) {
                                        // Codes 917 and 998 show the message and open the login
                                        // screen; other failures go to the error dialog. Nothing
                                        // is shown unless the fragment is added and visible.
                                        if (917 == resultData.getCode() || resultData.getCode() == 998) {// 登录异常
                                            if (loginTipDialog == null) {
                                                loginTipDialog = new MessageToast(
                                                        getActivity());
                                            }
                                            loginTipDialog
                                                    .show(resultData.getMsg()
                                                            .toString(), 0);
                                            Intent intent = new Intent(
                                                    getActivity(),
                                                    LoginAndRegisterActivity.class);
                                            startActivity(intent);
                                        } else {
                                            showAuthError(resultData);
                                        }
                                    }

                                }

                                @Override
                                public void onShowOrderFloatView(AuthBean bean, PayAuthManager mAuthOrderHelper) {
                                    mAuthOrderHelper.showOrderDialog(bean, 1, null);
                                }
                            });
                }
            } else {// 未登录情况处理
                Intent intent = new Intent(getActivity(),
                        LoginAndRegisterActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.bt_reorder) {	//续订
            // canRenewInfo is stored by requestRenewCheck, the same call that makes this button
            // visible.
            new PayAuthManager().showSecondOrderWithTitle(canRenewInfo.authBean_1ToAuthBean(), canRenewInfo.getEffectiveEndDays(), 1, getActivity(), authCallback);
        } else if (v.getId() == R.id.img_logo) {
            if (menuName.equalsIgnoreCase(getResources().getString(
                    R.string.menu_hot))) {
                Intent intent = new Intent(getActivity(),
                        SubscriptionActivity.class);
                startActivity(intent);

                ActionReport report = new ActionReport(441);
                ActionReportManager.getInstance().getActionReports().add(report);
            }

        } else if (v.getId() == R.id.title_back_btn) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.rl_search_input) {
            ActionReport report = new ActionReport(42, null);
            ActionReportManager.getInstance().getActionReports().add(report);
            BiAgent.onEvent(getActivity(), "loading_search");
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_keyword_logo) {
            if (recommendList != null && recommendList.size() > 0) {
                // The report text joins the slot number, title, click type and click parameter
                // with '^', for example "1^title^type^param". The item itself decides what the
                // click opens.
                ActionReport report = new ActionReport(458, "1^" + recommendList.get(0).getTitle() + "^" + recommendList.get(0).getClickType() + "^" + recommendList.get(0).getClickParam(), false);
                ActionReportManager.getInstance().getActionReports()
                        .add(report);
                recommendList.get(0).dealWithClickType(getActivity());
            }

        } else if (v.getId() == R.id.rl_keyword_logo1) {
            if (recommendList != null && recommendList.size() > 1) {
                ActionReport report = new ActionReport(458, "2^" + recommendList.get(1).getTitle() + "^" + recommendList.get(1).getClickType() + "^" + recommendList.get(1).getClickParam(), false);
                ActionReportManager.getInstance().getActionReports()
                        .add(report);
                recommendList.get(1).dealWithClickType(getActivity());
            }
        } else if (v.getId() == R.id.rl_keyword_logo2) {
            // A 500 ms guard drops repeated taps. This slot then opens the channel editor with
            // request code 101, like the channel button, rather than the item's own action.
            if (recommendList != null && recommendList.size() > 2) {
                // 防止重复点击
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    return;
                }
                int current = 0;
                if (tabs != null && tabs.size() > 0) {
                    current = selectedIndex == -1 ? 0 : selectedIndex;
                    selectedPath = tabs.get(current).getPath();
                }
                lastClickTime = System.currentTimeMillis();// 记录时间
                ActionReport report = new ActionReport(458, "3^" + recommendList.get(2).getTitle() + "^" + recommendList.get(2).getClickType() + "^" + recommendList.get(2).getClickParam(), false);
                ActionReportManager.getInstance().getActionReports()
                        .add(report);
                Intent intent = new Intent();
                intent.putExtra("title",
                        getString(R.string.menu_topic_all));
                intent.putExtra("clickParam", AppConfig.dsyPath);
                intent.setClass(getActivity(), DragViewActivity.class);
                startActivityForResult(intent, 101);
            }
        } else if (v.getId() == R.id.rl_search_input_all) {
            // currentTab indexes the tab list, and the filter screen receives the tab's name, path
            // and product id. Exceptions while building the intent are printed and nothing opens.
            ActionReport report = new ActionReport(463, tabs.get(currentTab).getName(), false);
            ActionReportManager.getInstance().getActionReports().add(report);
            try {
                Intent intent = new Intent();
                intent.putExtra("title",
                        tabs.get(currentTab).getName());
                intent.putExtra("clickParam", tabs.get(currentTab)
                        .getPath());
                intent.putExtra("productId", tabs.get(currentTab).getProductId());
                intent.putExtra("complex", "complexsx");
                intent.setClass(getActivity(), ComplexFilterActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.tv_search_input_live_first) {
            // 电视台搜索
            ActionReport report = new ActionReport(464, String.valueOf("卫视"), false);
            // These shortcuts get listeners only when the host is LoadingActivity, which is what
            // the cast below relies on.
            ActionReportManager.getInstance().getActionReports().add(report);
            ((LoadingActivity) getActivity()).showLiveChannel(String.valueOf("卫视"));
        } else if (v.getId() == R.id.tv_search_input_live_second) {
            // 电视台搜索
            ActionReport report = new ActionReport(464, String.valueOf("央视"), false);
            ActionReportManager.getInstance().getActionReports().add(report);
            ((LoadingActivity) getActivity()).showLiveChannel(String.valueOf("央视"));
        } else if (v.getId() == R.id.tv_search_input_live_third) {
            // 电视台搜索
            ActionReport report = new ActionReport(464, String.valueOf("地方"), false);
            ActionReportManager.getInstance().getActionReports().add(report);
            ((LoadingActivity) getActivity()).showLiveChannel(String.valueOf("地方"));
        } else if (v.getId() == R.id.btn_search_music) {
            if (getActivity() == null || !this.isAdded())
                return;
            ActionReport report = new ActionReport(444,
                    null);
            ActionReportManager.getInstance().getActionReports()
                    .add(report);
            Intent intent = new Intent(getActivity(), ListenTvActivity.class);
            intent.putExtra("isNeedAuth", true);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.btn_search_left) {
            // CommonUtils.isRepeatedClick(1000) drops taps that come too soon after the previous one.
            if (getActivity() == null || !this.isAdded() || CommonUtils.isRepeatedClick(1000))
                return;
            ActionReport report = new ActionReport(445,
                    null);
            ActionReportManager.getInstance().getActionReports()
                    .add(report);
            Intent intent = new Intent();
            // Started with FLAG_ACTIVITY_NEW_TASK and two integer extras read by the record
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("favorite_record_title", 2);
            intent.putExtra("vodOrLiveTabIndex", 1);
            intent.setClass(
                    getActivity(),
                    FavoriteWatchRecordActivity.class);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.btn_search_rigth) {
            if (getActivity() == null || !this.isAdded())
                return;
            Intent intent = new Intent(getActivity(),
                    MultyLiveSelectActivity.class);
            intent.putExtra("isNeedAuth", true);
            getActivity().startActivity(intent);
        } else {
            // Any other view, such as the error view, retries. It hides the state view and reloads
            // the tabs for the current mode, outside refresh mode.
            StateViewManager.getInstance()
                    .hideLoading(rootView);
            if (auctionMode) {
                loadAuctionTabs();
            } else if (isCustomizable()) {
                requestTabs(false);
            } else {
                requestTabsPlain(false);
            }
        }
    }

    /**
     * refreshVipState runs before super.onResume and only while isHidden() is false; the login
     * check runs only after saveLoginState has set loginStateSaved.
     */
    @Override
    public void onResume() {
        if(!isHidden()){
            refreshVipState();
        }
        super.onResume();
        if(loginStateSaved){
            checkLoginState();
        }
        LogUtils.d(TAG, "onResume  getIndex():" + selectedIndex);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden state is forwarded to the current page when it is one of three page types, so
        // those pages can react when this fragment is hidden or shown.
        if (pagerAdapter != null && pagerAdapter.currentFragment != null
                && pagerAdapter.currentFragment instanceof HomeListViewScrollFragment) {
            ((HomeListViewScrollFragment) pagerAdapter.currentFragment)
                    .handleHiddenChanged(hidden);
        }
        setSelfMediaHidden(hidden);
        setAreaCodeHidden(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forgets the announced page, so a recreated view waits for a fresh MSG_SET_PAGE.
        pendingPageIndex = -1;
        LogUtils.d(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d(TAG, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.d(TAG, "onDetach");
    }

    private void showAuthError(Response resultData) {
        // The helper is created once. The dialog shows only while the fragment is visible and the
        // response data is non-null.
        if (errorDialogHelper == null) {
            errorDialogHelper = new ErrorDialogHelper(this.getActivity());
        }
        if (isVisibleToUser() && resultData != null) {
            errorDialogHelper.show(this.getChildFragmentManager(), resultData);
        }
    }

    private void saveStaticData(String json) {
        StaticData data = new StaticData();
        // menuName picks the stored row type: the menu_jingping string maps to "hotspot_tab", the
        // live menu to "live_tab", and any other menu leaves the type unset.
        if (!TextUtils.isEmpty(menuName) && StateViewManager.getInstance().getContext().getString(R.string.menu_jingping).equals(menuName)) {
            data.setType("hotspot_tab");
        } else if (!TextUtils.isEmpty(menuName) && StateViewManager.getInstance().getContext().getString(R.string.menu_live).equals(menuName)) {
            data.setType("live_tab");
        }
        data.setStaticData(json);
        new StaticDataDao(OpenHelperManager.getHelper(StateViewManager.getInstance().getContext(), DatabaseHelper.class)).save(data);
    }

    private StaticData loadStaticData() {
        StaticDataDao dao = new StaticDataDao(OpenHelperManager.getHelper(StateViewManager.getInstance().getContext(), DatabaseHelper.class));
        // Mirror of the saveStaticData mapping; any other menu returns null without a query.
        return !TextUtils.isEmpty(menuName) && StateViewManager.getInstance().getContext().getString(R.string.menu_jingping).equals(menuName)
                ? dao.queryByType("hotspot_tab")
                : !TextUtils.isEmpty(menuName) && StateViewManager.getInstance().getContext().getString(R.string.menu_live).equals(menuName)
                ? dao.queryByType("live_tab") : null;
    }

    public String[] getTabNames() {
        return tabNames;
    }

    public void setTabNames(String[] tabNames) {
        this.tabNames = tabNames;
    }

    /**
     * Fetches auction activities for tabNames and always builds exactly two tabs, with area types
     * 105 and 106. Their names come from the rules' tab1 and tab2, or from default strings.
     * auctionRules is stored before showTabs, so a newly created adapter receives it. The titles
     * are then written onto the indicator.
     */
    public void loadAuctionTabs() {
        showLoading();
        tabRequestHelper.getAuctionActivities(tabNames, 1, new RequestCallback<BaseEntity<List<AuctionActivityInfo>>>() {

            @Override
            public void onRequestSuccess(int taskID,
                    BaseEntity<List<AuctionActivityInfo>> result) {
                hideLoading();
                AuctionActivityInfo auctionActivityInfo = null;
                if (result != null && !ListUtils.isEmpty(result.getInfo())) {
                    DataHelper auctionParser = new DataHelper(getActivity(),
                            getActivity());
                    auctionActivityInfo = auctionParser.parse(result
                            .getInfo());
                }
                List<BasicLiveInteractTab> list = new ArrayList<BasicLiveInteractTab>();
                BasicLiveInteractTab t = new BasicLiveInteractTab();
                t.setAreaType(105);
                if (auctionActivityInfo != null
                        && auctionActivityInfo.getExt() != null
                        && auctionActivityInfo.getExt().getRules() != null
                        && !TextUtils.isEmpty(auctionActivityInfo.getExt()
                                .getRules().getTab1())) {
                    t.setName(auctionActivityInfo.getExt().getRules()
                            .getTab1());
                } else {
                    t.setName(StateViewManager.getInstance().getContext()
                            .getString(R.string.how_to_auction));
                }
                BasicLiveInteractTab t2 = new BasicLiveInteractTab();
                t2.setAreaType(106);
                if (auctionActivityInfo != null
                        && auctionActivityInfo.getExt() != null
                        && auctionActivityInfo.getExt().getRules() != null
                        && !TextUtils.isEmpty(auctionActivityInfo.getExt()
                                .getRules().getTab2())) {
                    t2.setName(auctionActivityInfo.getExt()
                            .getRules().getTab2());
                } else {
                    t2.setName(StateViewManager.getInstance().getContext()
                            .getString(R.string.what_is_coupon));
                }
                if (auctionActivityInfo != null
                        && auctionActivityInfo.getExt() != null) {
                    auctionRules = auctionActivityInfo.getExt()
                            .getRules();
                } else {
                    auctionRules = null;
                }
                list.add(t);
                list.add(t2);
                showTabs(list);
                if (tabIndicator != null) {
                    for (int i = 0; i < list.size(); i++) {
                        tabIndicator.setTabTitle(i, list.get(i).getName());
                    }
                }
                showContent();
            }

            @Override
            public void onRequestFail(int taskID, Response resultData) {
                hideLoading();
                // A failed request shows the error view. Its click retries loadAuctionTabs through
                // onClick while auctionMode is set.
                showError(resultData);
            }

        });
    }

    /**
     * 刷新TAB内容
     */
    public void refreshTabContent() {
        if (pagerAdapter != null) {
            pagerAdapter.refreshCurrentTab();
        }
    }

    /**
     * 通知自媒体隐藏和显示
     *
     * @param hidden
     */
    public void setSelfMediaHidden(boolean hidden) {
        if (pagerAdapter != null && pagerAdapter.currentFragment != null
                && pagerAdapter.currentFragment instanceof SelfMediaFragment) {
            ((SelfMediaFragment) pagerAdapter.currentFragment).handleHiddenChange(hidden);
        }
    }

    /**
     * 通知地区推荐页隐藏和显示
     *
     * @param hidden
     */
    public void setAreaCodeHidden(boolean hidden) {
        if (pagerAdapter != null && pagerAdapter.currentFragment != null
                && pagerAdapter.currentFragment instanceof AreaCodeNewRecommendNew) {
            ((AreaCodeNewRecommendNew) pagerAdapter.currentFragment).setParentHidden(hidden);
        }
    }

    private long lastClickTime = 0;

    /**
     * Request code 101 belongs to the channel editor. Other codes go to the adapter, so pages can
     * handle their own results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            // Only the recommended menu has tabDao; other menus ignore this result.
            if (tabDao != null) {
                List<BasicLiveInteractTab> mTabs = tabDao.querySorted();
                if (mTabs != null && !ListUtils.isEmpty(mTabs)) {
                    boolean tabModify = false;
                    // Any size or path difference between the shown tabs and the database order
                    // counts as a change; [A, B, C] against [A, C, B] differs at index 1. A change
                    // redraws the saved order and reselects selectedPath.
                    for (int i = 0; i < tabs.size(); i++) {
                        if (tabs.size() == mTabs.size()
                                && tabs.get(i).getPath()
                                .equals(mTabs.get(i).getPath())) {
                            continue;
                        } else {
                            tabModify = true;
                            break;
                        }
                    }
                    if (tabModify) {
                        tabs = mTabs;
                        // When the editor returns result code 102, its selection replaces the path
                        // recorded before launch.
                        if (resultCode == 102) {
                            selectedPath = data
                                    .getStringExtra("select_path");
                        }
                        showTabs(tabs);
                        for (int i = 0; i < tabs.size(); i++) {
                            // If several tabs share the path, the last match ends up selected.
                            if (tabs.get(i).getPath().equals(selectedPath)) {
                                tabIndicator.setCurrentItem(i);
                            }
                        }
                        return;
                    }
                }
                // With no change, a 102 result only selects the returned path, and does nothing
                // when that tab is already selected.
                if (resultCode == 102) {
                    selectedPath = data
                            .getStringExtra("select_path");
                    for (int i = 0; i < tabs.size(); i++) {
                        if (tabs.get(i).getPath().equals(selectedPath)) {
                            if (i == selectedIndex)
                                return;
                            tabIndicator.setCurrentItem(i);
                        }
                    }
                }
            }

        } else {
            if (pagerAdapter != null) {
                pagerAdapter.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Acts only when page 0 is current. Its fragment is cast to HomeListViewScrollFragment, so
     * page 0 must be of that type.
     */
    public void scrollListToTop() {
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            if (pagerAdapter.getCurrentIndex() == 0) {
                // 为第一项,执行相应滚动
                if (pagerAdapter.currentFragment != null) {
                    ((HomeListViewScrollFragment) pagerAdapter.currentFragment)
                            .scrollToTop();
                }
            }
        }
    }

    /**
     * 处理滚动到顶部与头部改变背景事件
     */
    private HomeListViewScrollFragment.OnScrollTopListener scrollTopListener = new HomeListViewScrollFragment.OnScrollTopListener() {

        @Override
        public void onScrollTop(boolean isScrollTop) {
            // Read by applyTouchPosition, applyHeaderColor and showHotWords, which treat the first
            // tab at the top specially.
            scrollAtTop = isScrollTop;
        }

    };
    private HomeListViewScrollFragment.OnTouchPositionListener touchPositionListener = new HomeListViewScrollFragment.OnTouchPositionListener() {

        @Override
        public void onTouchPosition(int position) {
            // Forwards page touch positions into the header alpha handling.
            applyTouchPosition(position);
        }
    };
    private HomeListViewScrollFragment.OnScrollColorListener scrollColorListener = new HomeListViewScrollFragment.OnScrollColorListener() {

        @Override
        public void onColorChanged(int color) {
            applyHeaderColor(color);
        }
    };
    private String pendingTabName;

    public void selectTabByName(String tabName) {
        // Before the adapter exists, the name is kept and applied at the end of the next showTabs.
        if (TextUtils.isEmpty(tabName))
            return;
        if (pagerAdapter != null) {
            viewPager.setCurrentItem(pagerAdapter.getPositionByName(tabName));
        } else {
            pendingTabName = tabName;
        }
    }

    public void setOffscreenPageLimit(int limit) {
        // Takes effect only if called before onCreateView applies it.
        offscreenPageLimit = limit;
    }

    public void checkFourGAndOrder(){
        // Cancels queued requests tagged 86 first, then branches on the VIP level. Levels 1 and 2
        // go to the renewal check; other levels click the sign button, so the sign branch of
        // onClick runs. A non-zero code or a failed request does nothing.
        AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(86));
        dataRequester.queryFourGVipInfo(new RequestCallback<FourGBean>() {
            @Override
            public void onRequestSuccess(int taskID, FourGBean result) {
                try {
                    if(result.getCode()==0){
                        if(result.getInfo().getIsFourGVIP()==1||result.getInfo().getIsFourGVIP()==2){
                            reorderIfRenewable();
                        }else{
                            vipSignButton.performClick();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(int taskID, Response resultData) {

            }
        });
    }
    private void reorderIfRenewable(){
        dataRequester.checkRenewable(new RequestCallback<CanRenewBean>() {
            @Override
            public void onRequestSuccess(int taskID, CanRenewBean result) {
                if(result != null&&result.getIsTrdRebuild() == 1){
                    // Clicking the reorder button runs the reorder branch of onClick, which uses
                    // the canRenewInfo stored by requestRenewCheck rather than this result.
                    reorderButton.performClick();
                }
            }

            @Override
            public void onRequestFail(int taskID, Response resultData) {

            }
        },"1000000789");
    }
}
