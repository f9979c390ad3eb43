/*
 * Shows one menu's tab strip and paged content and, for some menus, a header with search, hot-word
 * covers, live channel shortcuts or the user's VIP state. The tabs come from a setter, a
 * navigation object, an auction request, or the category path. For the path, the Volley cache is
 * read first and then refreshed over the network, and each source ends in showTabs, which builds a
 * PageTabFragmentAdapter and binds it to the pager and the indicator. The menu name set before
 * onCreateView decides which header views initTopViews wires up and which loading route runs. A
 * Handler, also given to the adapter, carries page-index, tab-change and top-bar messages back
 * here, while cachedJson and fromCache let the network callbacks skip a reply already shown from
 * cache.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.net.association.VideoApiImpl;
import com.zalvafen.request.interactive.InteractiveApi;
import com.zalvafen.request.interactive.InteractiveApiImpl;
import com.zalvafen.request2.ApiServiceImpl;
import com.zalvafen.request2.UserApi;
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
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.StaticDataDao;
import com.zalvafen.video.database.TabDao;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.HomeListViewScrollFragment;
import com.zalvafen.video.fragment.SelfMediaFragment;
import com.zalvafen.video.fragment.adapter.PageTabFragmentAdapter;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.skin.SkinManager;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.DataHelper;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.DurationScroller;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.ProcessMoveLayout;
import com.zalvafen.view.TabPageIndicator;
import com.wbtech.bi.BiAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every header view, error view and dialog button it wires. As the
 * StateViewManager click callback, registered in onCreateView, it gets doClick when the user taps
 * the loading or empty state to retry.
 */
public class ViewPagerFragment extends BaseFragment implements View.OnClickListener, StateViewManager.ClickCallback {
    private static final String TAG = "ViewPagerFragment";

    /**
     * Set from MSG_SET_INDEX messages posted through the handler given to the adapter, and put
     * back to -1 in onDestroy. It is compared with selectedIndex to decide whether the audio
     * warning and flow bar belong to the page now on screen.
     */
    private int currentIndex = -1;
    /**
     * Stays -1 until the first onPageSelected. The channel click treats -1 as tab 0 when it reads
     * a tab path.
     */
    private int selectedIndex = -1;
    private ViewPager viewPager;

    private TabDao staticDbHelper;
    private DatabaseHelper dbHelper;
    private InteractiveApi tabRepository = new InteractiveApiImpl();

    private boolean auctionMode = false;
    private boolean searchStyle = false;
    /**
     * Read only in onCreateView, so setOffscreenLimit must be called before the view is created.
     * The recommended home menu then overrides it with 2 in initTopViews.
     */
    private int offscreenLimit = 0;

    private boolean dataLoaded;

    public void setSearchStyle(boolean searchStyle) {
        this.searchStyle = searchStyle;
    }

    /**
     * Message codes work out to 100, 1003, 1004 and 1005, so each has its own value in
     * handleMessage. CLASS_ID_ALL and CLASS_ID_LIVE are matched against a tab's classID in
     * updateRecommendLayout. AREA_TYPE_PATH is the area type initLiveTab gives its tab and one of
     * the area types that selects the keyword-cover header.
     */
    private static final int MSG_SET_INDEX = 100, MSG_SHOW_TOP_BAR = MSG_SET_INDEX + 903, MSG_HIDE_TOP_BAR = MSG_SET_INDEX + 904, MSG_TAB_CHANGED = MSG_SET_INDEX + 905, CLASS_ID_ALL = 999, CLASS_ID_LIVE = 200, AREA_TYPE_PATH = 130;
    /**
     * Compared with equalsIgnoreCase and no null check in initTopViews, refreshVipInfo,
     * updateRecommendLayout and the logo click. It must therefore be set through setTitle or
     * setMenuName before onResume and before any of those run.
     */
    private String menuName;
    /**
     * Used two ways by the loaders: with every '/' turned into '_' it is the Volley cache key, and
     * as is it becomes the "path" parameter of the tab request URL.
     */
    private String categoryPath;
    private String categoryName;
    /**
     * The tab list now shown. Page positions index into it in updateRecommendLayout and onClick,
     * and every load (setter, cache parse, network reply, auction reply) replaces it.
     */
    private List<? extends BasicLiveInteractTab> tabs;
    /**
     * When it holds tabs it wins over every other tab source in onCreateView. It is read nowhere
     * else, so it has to be set before the view is created.
     */
    private NewLiveInteractNavigation navigation;
    private PageTabFragmentAdapter pageAdapter;
    /**
     * Passed unchanged to getAuctionActivities when the auction tabs load.
     */
    private String[] keywords;
    private String clickPath;
    /**
     * Handed to each new adapter in showTabs. loadAuctionTabs overwrites it from the server reply,
     * with null when the reply carries no ext block.
     */
    private AuctionActivityInfo.Rules rules;
    /**
     * currentPage and lastPage are written only in onPageSelected. Their difference decides
     * whether a debounced MSG_TAB_CHANGED is posted.
     */
    int currentPage = 0;
    int lastPage = 0;

    private Activity hostActivity;

    private ProcessMoveLayout moveLayout;
    private View topLayout;
    private LinearLayout topLayoutBar;
    private TabPageIndicator tabIndicator;

    private RelativeLayout searchInputLayout;
    private TextView searchInputText;
    private RelativeLayout searchAllLayout;
    private LinearLayout searchLiveLayout;
    private RelativeLayout searchFirstLayout;
    private RelativeLayout searchSecondLayout;
    private RelativeLayout searchThirdLayout;
    private TextView searchAllText;
    private TextView liveFirstText;
    private TextView liveSecondText;
    private TextView liveThirdText;
    private RelativeLayout keywordLayout;
    private MyImageView keywordImage;
    private RelativeLayout keywordLayout1;
    private MyImageView keywordImage1;
    private RelativeLayout keywordLayout2;
    private MyImageView keywordImage2;
    /**
     * Extra data from the hot-word reply. Entries 0, 1 and 2 back the three keyword covers, and
     * clicks and updateRecommendLayout check its size before indexing.
     */
    private ArrayList<RecommendData> recommendList;

    private LinearLayout musicButton;
    private LinearLayout favoriteButton;
    private LinearLayout multiLiveButton;
    private LinearLayout vipLayout;// 用户VIP区域
    private MyImageView vipHeadImage; // 用户头像
    private MyImageView vipGroupImage;
    private Button vipSignButton;
    private Button reorderButton;
    private LinearLayout tempVipEndLayout;
    private TextView vipNameText;
    private ImageView vipCrownIcon;
    private TextView tempVipEndText;
    /**
     * Filled only when the renew check reports isTrdRebuild 1, which is also the one case where
     * the reorder button is made visible. So the reorder click can read it.
     */
    CanRenewBean canRenewBean;

    private LinearLayout tabContainer;
    private View rootView;
    private RelativeLayout logoLayout;
    private TextView titleBackButton;
    private RelativeLayout channelLayout;
    private ImageView vipSearchIcon;
    private ImageView liveSearchIcon;
    private RelativeLayout channelViewLayout;
    private RelativeLayout channelSearchLayout;
    private ImageView indicatorRightBg;

    private LinearLayout audioFlowBar;
    private ImageView audioFlowClose;

    /**
     * Pixel height the move layout is slid up by to hide the top bar. It is read from
     * R.dimen.title_height in initTopViews.
     */
    private int titleHeight;

    /**
     * Created on first use in the VIP join flow and reused for later toasts.
     */
    private MessageToast loginTipDialog = null;
    /**
     * Created on first use in showAuthError.
     */
    private ErrorDialogHelper authDialogHelper = null;

    /**
     * Shared by the renew dialog and the reorder button. A successful order reloads the VIP status
     * so the header shows the new state, and a failure goes to the error dialog. The other
     * callbacks need nothing here.
     */
    private PayAuthManager.AuthCallback authListener = new PayAuthManager.AuthCallback() {
        @Override
        public void onAuthSuccess(int orderType, int authType, String authMsg) {
            requestVipStatus();
        }

        @Override
        public void onAuthFail(Response response) {
            showAuthError(response);
        }

        @Override
        public void onShowOrderFloatView(AuthBean authBean, PayAuthManager payAuthManager) {

        }

        @Override
        public void onSecondConfirm(AuthBean authBean) {

        }

        @Override
        public void tryLookResponse(TryLookBean tryLookBean) {

        }
    };

    public boolean isAuctionMode() {
        return auctionMode;
    }

    public void setAuctionMode(boolean auctionMode) {
        this.auctionMode = auctionMode;
    }

    public AuctionActivityInfo.Rules getRules() {
        return rules;
    }

    public void setRules(AuctionActivityInfo.Rules rules) {
        this.rules = rules;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. The adapter (via setHandler) and the top-bar move listener post to it.
     * MSG_TAB_CHANGED both updates the recommended header and turns back on the controls that
     * onPageSelected disabled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TAB_CHANGED:
                    updateRecommendLayout(msg.arg1);
                    setTabsEnabled(true);
                    break;
                case MSG_SET_INDEX:
                    currentIndex = msg.arg1;
                    // Reacts only when the index posted by a page matches the page the user
                    // selected and the flow bar has not been looked up yet. Otherwise
                    // onPageSelected already ran updateAudioFlowBar.
                    if (selectedIndex == currentIndex && (audioFlowBar == null || audioFlowClose == null)) {
                        updateAudioFlowBar();
                    }
                    break;
                case MSG_SHOW_TOP_BAR:
                    showTopBar();
                    break;
                case MSG_HIDE_TOP_BAR:
                    hideTopBar();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Used for the VIP status, renew check and user info requests. The tab lists use separate
     * request objects.
     */
    UserApi tabService = new ApiServiceImpl();

    /**
     * Builds a one-tab auction list (area type 105) named by the title, with rules whose first tab
     * carries the title and url. It only takes effect if called before onCreateView, which shows
     * any non-empty tabs instead of loading.
     */
    public void initAuctionTabs(String title, String path) {
        AuctionActivityInfo auctionActivityInfo = new AuctionActivityInfo();
        AuctionActivityInfo.Rules rules = auctionActivityInfo.new Rules();
        rules.setTab1(title);
        rules.setTab1url(path);
        this.rules = rules;
        List<BasicLiveInteractTab> tabs = new ArrayList<BasicLiveInteractTab>();
        BasicLiveInteractTab tab = new BasicLiveInteractTab();
        tab.setAreaType(105);
        tab.setName(title);
        tabs.add(tab);
        this.tabs = tabs;
    }

    /**
     * Builds a one-tab list of area type AREA_TYPE_PATH whose path is the given path. As with
     * initAuctionTabs, it must run before onCreateView to be shown.
     */
    public void initLiveTab(String title, String path) {
        List<BasicLiveInteractTab> tabs = new ArrayList<BasicLiveInteractTab>();
        BasicLiveInteractTab tab = new BasicLiveInteractTab();
        tab.setAreaType(AREA_TYPE_PATH);// 130 area_type
        tab.setName(title);
        tab.setPath(path);
        tabs.add(tab);
        this.tabs = tabs;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
        LogUtil.debug(TAG, "onAttach");
    }

    /**
     * A hidden fragment is not refreshed here, so the VIP header only reloads while this menu is
     * on screen.
     */
    @Override
    public void onResume() {
        if (!isHidden()) {
            refreshVipInfo();
        }
        super.onResume();
        LogUtil.debug(TAG, "onResume  getIndex():" + selectedIndex);
    }

    /**
     * Selects index 1, the second tab, on both the indicator and the pager so the two stay in
     * step. Either call is skipped when its view does not exist yet.
     */
    public void selectDefaultTab() {
        if (tabIndicator != null) {
            tabIndicator.setCurrentItem(1);
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Forwards the hidden state to the page at currentPage when it is a
     * HomeListViewScrollFragment, then to a SelfMediaFragment page through setSelfMediaEditable.
     * Nothing is forwarded before an adapter exists.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (pageAdapter != null
                && pageAdapter.instantiateItem(viewPager, currentPage) instanceof HomeListViewScrollFragment) {
            ((HomeListViewScrollFragment) pageAdapter.instantiateItem(viewPager, currentPage))
                    .handleHiddenChanged(hidden);
        }
        setSelfMediaEditable(hidden);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug(TAG, "onAttach");
    }

    /**
     * Same field as setPath, so whichever is called last picks the path the loaders use.
     */
    @Override
    public void setCategoryPath(String path) {
        this.categoryPath = path;
    }

    /** Hosts also name the tabs' path and the menu through setPath and setTitle (LoadingActivity does). */
    @Override
    public void setPath(String path) {
        super.setPath(path);
        this.categoryPath = path;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        this.menuName = title;
    }

    @Override
    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    /**
     * Returns 0 before onCreateView has found the pager.
     */
    public int getCurrentPageIndex() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }

        return 0;

    }

    /**
     * Rebuilds the whole pager for the given tabs. An empty or null list shows the empty view,
     * whose text formats R.string.empty with menuName, and leaves the old adapter in place.
     * Otherwise a new adapter is built and bound, the pager stays hidden until a 500 ms delayed
     * runnable shows it, and any tab name left by selectTabByName is selected. Callers include the
     * cache parser, both network replies, the auction reply and onCreateView.
     */
    public void showTabs(List<? extends BasicLiveInteractTab> tabs) {
        if (ListUtils.isEmpty(tabs)) {
            StateViewManager.getInstance().hideError(rootView);
            hideTabViews();
            StateViewManager.getInstance().showEmpty(rootView,
                    StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
                            menuName));
            return;
        }

        // Keeps the pager hidden while the adapter is swapped. The delayed runnable below makes it
        // visible again.
        viewPager.setVisibility(View.GONE);

        hideTabViews();

        // A new adapter per call, on the child fragment manager, so its pages belong to this
        // fragment. Every setter below must run before setAdapter so the first pages see the
        // channel, rules and handler.
        pageAdapter = new PageTabFragmentAdapter(getChildFragmentManager(), tabs);
        pageAdapter.setChannelName(menuName);
        boolean isNetworkTab = isNetworkTabs();
        pageAdapter.setNetworkTabs(isNetworkTab);
        pageAdapter.setActivity(hostActivity);

        pageAdapter.setRules(rules);
        pageAdapter.setCategoryName(categoryName);
        pageAdapter.setMenuName(menuName);

        pageAdapter.setHandler(handler);
        viewPager.setAdapter(pageAdapter);
        // The tab strip gets true only when there are fewer than two tabs and the title is gone.
        // For example, one tab with the title GONE gives true, one tab with the title visible
        // gives false, and three tabs give false.
        tabIndicator.setTabLayoutIsShow(tabs.size() < 2 ? (getTitleVisibility() == View.GONE ? true : false) : false);

        if (searchStyle) {
            tabIndicator.setIndicatorBg(R.drawable.search_tab_delta);
            tabIndicator.setBackgroundColor(Color.parseColor("#f0f0f0"));
        }

        // The page listener goes on the indicator, which then owns the pager's page callbacks once
        // bound with setViewPager below.
        bindPageChangeListener();

        tabIndicator.setViewPager(viewPager);
        tabIndicator.refreshTabs();

        refreshTabLayout();

        showTabViews();
        StateViewManager.getInstance().hideError(rootView);

        // Posted on the fragment's handler. After 500 ms it lays the strip out again and shows the
        // pager hidden at the top of this method.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshTabLayout();
                //延时显示viewpager页面
                viewPager.setVisibility(View.VISIBLE);
            }
        }, 500);

        // Consumes a name saved by selectTabByName while no adapter existed, then clears it so it
        // is applied once.
        if (!TextUtils.isEmpty(indexName)) {
            viewPager.setCurrentItem(pageAdapter.getPositionByName(indexName));
            indexName = null;
        }

    }

    /** Same as setTabList (SquareActivity hands its tabs this way). */
    public void setTabs(List<? extends BasicLiveInteractTab> tabs) {
        setTabList(tabs);
    }

    /**
     * A null or empty list is ignored, so the previous tabs stay.
     */
    public void setTabList(List<? extends BasicLiveInteractTab> mTabList) {
        if (mTabList != null && mTabList.size() > 0) {
            tabs = mTabList;
        }
    }

    /**
     * The loop runs over the field, not the argument. When the argument is empty the old tabs are
     * rewritten, and tabs must already be non-null. Each tab's path becomes its own name, its type
     * becomes -999 and it takes the category id.
     */
    public void setTabListWithCategory(List<? extends BasicLiveInteractTab> mTabList, int category_id) {
        if (mTabList != null && mTabList.size() > 0) {
            tabs = mTabList;
        }
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setPath(tabs.get(i).getName());
            tabs.get(i).setType(-999);
            tabs.get(i).setCategory_id(category_id);
        }
    }

    /**
     * Only works after showTabs has built an adapter.
     */
    public void refreshAdapter() {
        if (pageAdapter != null) {
            pageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The error text formats R.string.error with the entity's message and code. Tapping the error
     * view lands in onClick's last branch, which reloads the tabs.
     */
    public void showEntityError(BaseEntity<? extends Object> entity) {
        StateViewManager.getInstance().showError(rootView, StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error), entity.getMsg(), entity.getCode())).setOnClickListener(this);
        //隐藏tab layout
        hideTabViews();
    }

    /**
     * 初始化及显示vip头像，会员logo,会员过期时间等
     */
    public void initTopViews() {
        // Relies on onCreateView having set rootView, tabIndicator, viewPager and topLayout first,
        // and on menuName being non-null.
        moveLayout = (ProcessMoveLayout) rootView.findViewById(R.id.content_layout);
        topLayoutBar = (LinearLayout) rootView.findViewById(R.id.layout_top);

        searchInputLayout = (RelativeLayout) rootView.findViewById(R.id.rl_search_input);
        searchInputText = (TextView) rootView.findViewById(R.id.tv_search_input);
        searchAllLayout = (RelativeLayout) rootView.findViewById(R.id.rl_search_input_all);
        searchLiveLayout = (LinearLayout) rootView.findViewById(R.id.rl_search_input_live);
        searchAllText = (TextView) rootView.findViewById(R.id.tv_search_input_all);
        liveFirstText = (TextView) rootView.findViewById(R.id.tv_search_input_live_first);
        liveSecondText = (TextView) rootView.findViewById(R.id.tv_search_input_live_second);
        liveThirdText = (TextView) rootView.findViewById(R.id.tv_search_input_live_third);
        keywordLayout = (RelativeLayout) rootView.findViewById(R.id.rl_keyword_logo);
        keywordImage = (MyImageView) rootView.findViewById(R.id.img_keyword_logo);
        keywordLayout1 = (RelativeLayout) rootView.findViewById(R.id.rl_keyword_logo1);
        keywordImage1 = (MyImageView) rootView.findViewById(R.id.img_keyword_logo1);
        keywordLayout2 = (RelativeLayout) rootView.findViewById(R.id.rl_keyword_logo2);
        keywordImage2 = (MyImageView) rootView.findViewById(R.id.img_keyword_logo2);
        // The three live channel shortcuts get fixed labels. Their click handlers pass matching
        // literal names to LoadingActivity.showLiveChannel.
        liveFirstText.setText(R.string.tv_ws);
        liveSecondText.setText(R.string.tv_ys);
        liveThirdText.setText(R.string.tv_df);

        musicButton = (LinearLayout) rootView.findViewById(R.id.btn_search_music);
        favoriteButton = (LinearLayout) rootView.findViewById(R.id.btn_search_left);
        multiLiveButton = (LinearLayout) rootView.findViewById(R.id.btn_search_rigth);
        titleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);

        vipLayout = (LinearLayout) rootView.findViewById(R.id.ll_vip);
        vipHeadImage = (MyImageView) rootView.findViewById(R.id.ll_vip_headimg);
        vipSignButton = (Button) rootView.findViewById(R.id.bt_vip_sign);
        // Hidden until refreshVipInfo or the VIP status reply decides between login and open-VIP.
        vipSignButton.setVisibility(View.GONE);
        vipNameText = ((TextView) rootView.findViewById(R.id.vip_tv_name));
        vipCrownIcon = (ImageView) rootView.findViewById(R.id.ll_imv_vip);
        //用户组图片
        vipGroupImage = ((MyImageView) rootView.findViewById(R.id.vip_imv_group));
        tempVipEndText = ((TextView) rootView.findViewById(R.id.ll_tempvip_endtime));
        tempVipEndLayout = (LinearLayout) rootView.findViewById(R.id.layout_tempvip_endtime);

        //重新订购按钮
        reorderButton = (Button) rootView.findViewById(R.id.bt_reorder);

        tabContainer = (LinearLayout) rootView.findViewById(R.id.rl_indicator);
        logoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_logo);
        titleBackButton = (TextView) rootView.findViewById(R.id.title_back_btn);
        ImageView channelLogo = (ImageView) rootView.findViewById(R.id.img_logo);
        channelLayout = (RelativeLayout) rootView.findViewById(R.id.rl_channel);
        View lineView = rootView.findViewById(R.id.view_line);
        vipSearchIcon = (ImageView) rootView.findViewById(R.id.ll_vip_search);
        channelViewLayout = (RelativeLayout) rootView.findViewById(R.id.rl_channel_view);
        channelSearchLayout = (RelativeLayout) rootView.findViewById(R.id.rl_channel_search);
        liveSearchIcon = (ImageView) rootView.findViewById(R.id.live_iv_search);
        indicatorRightBg = (ImageView) rootView.findViewById(R.id.indicator_right_bg);
        // The home style for the strip: tab height 43, matched by the 43 dp logo row set just
        // below.
        tabIndicator.setIndicatorBg(R.drawable.live_interact_new_tab_home);
        tabIndicator.setHome(true);
        tabIndicator.setTabHeight(43);
        ViewUtil.setViewHeight(logoLayout, (int) DensityUtils.dip2px(StateViewManager.getInstance().getContext(), 43));
        logoLayout.setVisibility(View.GONE);
        channelSearchLayout.setVisibility(View.GONE);
        channelLayout.setOnClickListener(this);
        vipSearchIcon.setOnClickListener(this);
        channelSearchLayout.setOnClickListener(this);
        channelLogo.setOnClickListener(this);
        // The live-select menu keeps the home colour and right-edge shade but hides the channel
        // and search entries.
        if (menuName.equalsIgnoreCase(getResources().getString(R.string.menu_live_select))) {
            topLayout.setBackgroundResource(R.color.home_top);
            indicatorRightBg.setVisibility(View.VISIBLE);
            channelLayout.setVisibility(View.GONE);
            channelSearchLayout.setVisibility(View.GONE);
        }
        // 热点 -菜单栏
        if (menuName.equalsIgnoreCase(getResources().getString(R.string.menu_hot))) {
            logoLayout.setVisibility(View.VISIBLE);
            titleBackButton.setVisibility(View.VISIBLE);
            logoLayout.setBackground(null);
            lineView.setVisibility(View.VISIBLE);
            channelLogo.setVisibility(View.VISIBLE);
            channelLogo.setImageResource(R.drawable.book);
            titleBackButton.setOnClickListener(this);
            channelSearchLayout.setVisibility(View.VISIBLE);
            channelViewLayout.setVisibility(View.VISIBLE);
            tabIndicator.setSelfMedia(true);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            tabIndicator.setLayoutParams(params);
        }

        // The recommended menu inside LoadingActivity gets the collapsing top bar, the search box,
        // the keyword covers and the live channel row, and starts the hot-word load. All of these
        // route clicks to onClick.
        if (getActivity() instanceof LoadingActivity && menuName.equalsIgnoreCase(getResources().getString(R.string.menu_recommended))) {
            topLayout.setBackgroundResource(R.color.home_top);
            moveLayout.setOnTouchMoveListener(topMoveListener);
            topLayoutBar.setVisibility(View.VISIBLE);
            searchInputLayout.setVisibility(View.VISIBLE);
            searchInputLayout.setOnClickListener(this);
            keywordLayout.setOnClickListener(this);
            keywordLayout1.setOnClickListener(this);
            keywordLayout2.setOnClickListener(this);
            searchAllLayout.setOnClickListener(this);
            liveFirstText.setOnClickListener(this);
            liveSecondText.setOnClickListener(this);
            liveThirdText.setOnClickListener(this);
            // Keeps two pages on each side alive for the home menu, overriding the offscreenLimit
            // applied in onCreateView.
            viewPager.setOffscreenPageLimit(2);
            loadRecommend();
            SkinManager.getInstance(getActivity()).applyHomeTitle(topLayout);
            ColorStateList tabColor = SkinManager.getInstance(getActivity()).getHomeTextColors();
            tabIndicator.setLable(getResources().getString(R.string.menu_recommended), tabColor);

        } else if (getActivity() instanceof LoadingActivity && menuName.equalsIgnoreCase(getResources().getString(R.string.menu_live))) {
            topLayout.setBackgroundResource(R.color.home_top);
            moveLayout.setOnTouchMoveListener(topMoveListener);
            topLayoutBar.setVisibility(View.VISIBLE);
            indicatorRightBg.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_viewpager_new).setVisibility(View.VISIBLE);
            musicButton.setOnClickListener(this);
            favoriteButton.setOnClickListener(this);
            multiLiveButton.setOnClickListener(this);
            ColorStateList tabColor = SkinManager.getInstance(getActivity()).getLiveTextColors();
            tabIndicator.setLable(getResources().getString(R.string.menu_live), tabColor);
            SkinManager.getInstance(getActivity()).applyLiveTitle(topLayout, liveSearchIcon, indicatorRightBg);
        }

        setHeaderViews(tabContainer);
    }

    /**
     * Acts only for the VIP menu inside LoadingActivity. A remembered user gets the head image
     * (from preferences, or loaded from the server when none is stored) and a fresh VIP status.
     * Anyone else sees the register/login prompt with crown, end time, head and group image
     * cleared.
     */
    public void refreshVipInfo() {

        if (getActivity() instanceof LoadingActivity && menuName.equalsIgnoreCase(getResources().getString(R.string.menu_vip))) {
            if (AppState.getInstance().isRemembered()) {
                if (AppState.getInstance().getUser() != null) {
                    UserBean user = AppState.getInstance().getUser();
                    // 用户头像
                    String userHead = PreferencesUtils.getHeadImgUrl(getActivity());
                    if (!TextUtils.isEmpty(userHead)) {
                        vipHeadImage.setImage(userHead, R.drawable.ic_hy_r_ico);
                        user.setThumb(userHead);
                    } else {
                        // 从接口中获取数据
                        loadUserHead();
                    }
                }
                // Asked for every remembered user, even when AppState has no user object.
                requestVipStatus();
            } else {
                // 未登录
                vipNameText.setText(" 登录后享更多特权");
                vipNameText.setTextColor(getResources().getColor(R.color.silver));
                vipCrownIcon.setVisibility(View.GONE);

                // 显示注册登录按钮
                vipSignButton.setVisibility(View.VISIBLE);
                vipSignButton.setOnClickListener(this);
                vipSignButton.setText(R.string.register_login);

                tempVipEndLayout.setVisibility(View.GONE);
                vipHeadImage.setImage(null);

                //用户组图片隐藏
                vipGroupImage.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Fills the VIP header from the status reply when its code is 0. isFourGVIP 1 shows the crown
     * plus either a month-VIP line or a formatted end date, 2 shows no crown but always an end
     * date, and any other value offers the open-VIP button. Cases 1 and 2 both load the weekday
     * text, group image and renew check. The flag is then stored on the AppState user and the VIP
     * skin applied again.
     */
    private void requestVipStatus() {
        try {
            tabService.loadFourGStatus(new RequestCallback() {
                @Override
                public void onRequestSuccess(int type, Object data) {
                    handleFourGStatus(type, (FourGBean) data);
                }

                private void handleFourGStatus(int type, FourGBean data) {
                    try {
                        if (data.getCode() == 0) {
                            // 根据是否是vip，设置vip名称前的标识
                            switch (data.getInfo().getIsFourGVIP()) {
                                case 1:
                                    vipSignButton.setVisibility(View.GONE);
                                    vipCrownIcon.setVisibility(View.VISIBLE);
                                    vipCrownIcon.setImageResource(R.drawable.hy_crown_ico_2x);

                                    // An empty end time hides the expiry line rather than
                                    // formatting an empty value.
                                    if (TextUtils.isEmpty(data.getInfo().getEffectiveEndTime())) {
                                        tempVipEndLayout.setVisibility(View.GONE);
                                    } else {
                                        // 显示vip过期时间
                                        tempVipEndLayout.setVisibility(View.VISIBLE);
                                        // TimeUtils.isMonthVip picks a fixed month-VIP text;
                                        // otherwise the end time is formatted into
                                        // R.string.user_tempvip_endtime.
                                        if (TimeUtils.isMonthVip(data.getInfo().getEffectiveEndTime())) {
                                            tempVipEndText.setText(getResources().getString(
                                                    R.string.user_center_monthvip));
                                        } else {
                                            tempVipEndText.setText(String.format(getResources().getString(
                                                            R.string.user_tempvip_endtime),
                                                    TimeUtils.formatEndTime(data.getInfo().getEffectiveEndTime())));
                                        }
                                    }
                                    // The weekday texts are kept in AppState after the first load,
                                    // so later refreshes show them without a request.
                                    VipWeekBean vipWeek = AppState.getInstance().getVipWeek();
                                    if (vipWeek != null) {
                                        showWeekVipText(vipWeek);
                                    } else {
                                        loadVipWeek();
                                    }
                                    loadGroupImage();
                                    requestCanRenew("1000000789");
                                    break;
                                case 2:
                                    vipSignButton.setVisibility(View.GONE);
                                    vipCrownIcon.setVisibility(View.GONE);
                                    // 显示vip过期时间
                                    tempVipEndLayout.setVisibility(View.VISIBLE);
                                    tempVipEndText.setText(String.format(getResources().getString(
                                                    R.string.user_tempvip_endtime),
                                            TimeUtils.formatEndTime(data.getInfo().getEffectiveEndTime())));

                                    VipWeekBean vipWeek1 = AppState.getInstance().getVipWeek();
                                    if (vipWeek1 != null) {
                                        showWeekVipText(vipWeek1);
                                    } else {
                                        loadVipWeek();
                                    }
                                    //加载用户组图片
                                    loadGroupImage();
                                    requestCanRenew("1000000789");
                                    break;
                                // Not a VIP: the sign button now offers to open VIP, and its label
                                // is checked in onClick to pick the join flow.
                                default:
                                    vipSignButton.setVisibility(View.VISIBLE);
                                    //用户组图片隐藏
                                    vipGroupImage.setVisibility(View.GONE);
                                    vipNameText.setText(R.string.hy_novip);
                                    vipNameText.setTextColor(getResources().getColor(R.color.hy_title));
                                    vipSignButton.setText(R.string.open_vip);
                                    vipSignButton.setOnClickListener(ViewPagerFragment.this);
                                    vipCrownIcon.setVisibility(View.GONE);
                                    tempVipEndLayout.setVisibility(View.GONE);
                                    break;
                            }

                            // Records the status on the shared user so other screens read the same
                            // value.
                            UserBean user = AppState.getInstance().getUser();
                            user.setVipflag(data.getInfo().getIsFourGVIP());

                            SkinManager.getInstance(getActivity()).applyVipTitle(topLayout, vipSearchIcon, null, vipNameText, tempVipEndText);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // On failure the crown, sign button and expiry line are all hidden, so no stale
                // state is shown.
                @Override
                public void onRequestFail(int i, Response response) {
                    vipCrownIcon.setVisibility(View.GONE);
                    vipSignButton.setVisibility(View.GONE);
                    tempVipEndLayout.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A reply with isTrdRebuild 1 shows the reorder button and keeps the bean for its click. When
     * isOpenWindow is also "1", the renew dialog may open. A null reply, another value, or a
     * failure hides the button.
     */
    private void requestCanRenew(String uid){
        tabService.checkRenewable(new RequestCallback() {
            @Override
            public void onRequestSuccess(int i, Object o) {
                handleRenewStatus(i, (CanRenewBean) o);
            }

            public void handleRenewStatus(int type, final CanRenewBean data) {
                if(data!=null&&data.getIsTrdRebuild() == 1){
                    reorderButton.setVisibility(View.VISIBLE);
                    reorderButton.setOnClickListener(ViewPagerFragment.this);
                    canRenewBean = data;

                    if("1".equalsIgnoreCase(data.getIsOpenWindow())) {
                        //弹窗
                        if (!isHidden() && shouldShowRenewWindow()) {
                            showRenewDialog(data);
                        }
                    }
                }else {
                    reorderButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestFail(int errorType, Response response) {
                reorderButton.setVisibility(View.GONE);
            }
        },uid);

    }

    Dialog renewDialog;
    /**
     * Shows at most one renew dialog at a time; a second call while it is showing does nothing.
     * Its text formats the remaining effective days. The confirm button starts the second-order
     * flow with authListener, so a successful renewal reloads the VIP status.
     */
    private void showRenewDialog(final CanRenewBean data) {
        if (renewDialog != null && renewDialog.isShowing()){
            return;
        }
        renewDialog = new MessageToast(getContext()).showDialog(getContext().getResources().getString(R.string.dialog_sweet_remain),String.format(getContext().getResources().getString(R.string.renew_order_notice),data.getEffectiveEndDays()),getContext().getResources().getString(R.string.ok), new MessageToast.DialogButtonListener() {
            @Override
            public void btnLeftClickListener(View v) {
                PayAuthManager authManager;
                authManager = new PayAuthManager();
                authManager.showSecondOrderWithTitle(data.authBean_1ToAuthBean(), data.getEffectiveEndDays(), 1, getActivity(), authListener);
            }

            @Override
            public void btnRightClickListener(View v) {

            }

            @Override
            public void btnCloseClickListener(View v) {

            }

            @Override
            public void btnNeutralClickListener(View v) {

            }
        },true);
    }

    //判断是否需要弹弹框
    private boolean shouldShowRenewWindow(){
        // Compares the saved visit tag, passed through TimeUtils.getDayTag with a yyyyMMdd
        // pattern, against the literal "today". A match returns false. Any other value stores
        // today's date as the new tag and returns true, so the next call tests that stored date.
        String nowTag = TimeUtils.todayDate();
        String lastTag = TimeUtils.getDayTag("yyyyMMdd",PreferencesUtils.getLastVisitTag(getContext()));
        if("today".equalsIgnoreCase(lastTag)){
            return false;
        }
        else{
            PreferencesUtils.saveLastVisitTag(getContext(),nowTag);
            return true;
        }
    }

    /**
     * 加载用户组图片请求
     */
    private void loadGroupImage() {
        // The group image shows only when the reply has code 0, an info block and a non-empty
        // image URL. Every other outcome, including a request error, hides it.
        ApiRequest<GroupBean> apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object respose) {
                showGroupImage((GroupBean) respose);
            }

            void showGroupImage(GroupBean respose) {
                if (respose != null && respose.getCode() == 0 &&
                        respose.getInfo() != null) {
                    //显示用户组图片
                    vipGroupImage.setVisibility(View.VISIBLE);
                    GroupBean.InfoBean infoBean = respose.getInfo();
                    if (!StringUtils.isEmpty(infoBean.getGroupImgUrl())) {

                        vipGroupImage.setImage(infoBean.getGroupImgUrl());
                    } else {
                        vipGroupImage.setVisibility(View.GONE);
                    }
                } else {
                    //隐藏用户组图片
                    vipGroupImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void responseError(Response error) {
                vipGroupImage.setVisibility(View.GONE);
            }
        });

        // Queries the user group with the AppState token and 1. The request goes on the shared
        // Volley queue, so the reply arrives on its delivery thread.
        String m_url = HttpRequestBuilder.getInstance().queryUserGroup(AppState.getInstance().getToken(), 1);
        AppState.getInstance().getRequestQueue().add(apiRequest.createRequest(m_url, new TypeToken<GroupBean>() {

        }));
    }

    /**
     * Only onRequestSuccess does work. On failure the head image is left as it was.
     */
    private void loadUserHead() {
        tabService.loadUserInfo(new RequestCallback2() {
            @Override
            public void onPreRequest(int type) {

            }

            @Override
            public void onAfterRequest(int type, Object data) {
                handleAfterRequest(type, (UserInfoEntity) data);
            }

            public void handleAfterRequest(int type, UserInfoEntity data) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onRequestSuccess(int type, Object data) {
                handleUserInfo(type, (UserInfoEntity) data);
            }

            @Override
            public void onRequestCancel(int type) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onRequestFail(int type, Response error) {

            }

            @SuppressLint("NewApi")
            public void handleUserInfo(int type, UserInfoEntity entity) {
                // isAdded guards getResources and getContext, which need an attached host when the
                // reply comes late.
                if (entity != null && entity.getCode() == 0 && isAdded()) {
                    String headUrl = PreferencesUtils.getHeadImgUrl(getContext());
                    ArrayList<String> urlList = entity.getHeadUrl();
                    // Only a list of exactly five URLs replaces the stored one, and then the third
                    // entry (index 2) is used. A list of four keeps the preference value, and a
                    // null result shows the default drawable.
                    if (urlList != null && urlList.size() == 5) {
                        headUrl = urlList.get(2);
                    }
                    if (headUrl != null) {
                        vipHeadImage.setImage(headUrl);
                    } else {
                        vipHeadImage.setImageDrawable(getResources().getDrawable(R.drawable.hy_r_ico_2x));
                    }
                }
            }
        });
    }

    /**
     * 按当前星期显示会员提示语
     */
    public void showWeekVipText(VipWeekBean vipWeekBean) {
        //获取日历
        Calendar instance = Calendar.getInstance();
        //获取当前星期
        int week = instance.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), and each value maps to one
        // getter below. The reply's everyDayAlert and its info must be non-null here.
        VipWeekBean.Week weeks = vipWeekBean.getEveryDayAlert().getInfo();
        vipNameText.setTextColor(getResources().getColor(R.color.hy_title));
        switch (week) {
            case Calendar.SUNDAY://星期日
                vipNameText.setText(weeks.getSun());
                break;
            case Calendar.MONDAY://星期一
                vipNameText.setText(weeks.getMon());
                break;
            case Calendar.TUESDAY://星期二
                vipNameText.setText(weeks.getTue());
                break;
            case Calendar.WEDNESDAY://星期三
                vipNameText.setText(weeks.getWed());
                break;
            case Calendar.THURSDAY://星期四
                vipNameText.setText(weeks.getThu());
                break;
            case Calendar.FRIDAY://星期五
                vipNameText.setText(weeks.getFri());
                break;
            case Calendar.SATURDAY://星期六
                vipNameText.setText(weeks.getSat());
                break;
        }
    }

    /**
     * The first successful reply is stored in AppState, so requestVipStatus uses it next time
     * instead of asking again. A null reply or an error leaves the name line unchanged.
     */
    private void loadVipWeek() {
        ApiRequest<VipWeekBean> apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object respose) {
                handleVipWeek((VipWeekBean) respose);
            }

            void handleVipWeek(VipWeekBean respose) {
                if (respose != null) {
                    AppState.getInstance().setVipWeek(respose);
                    showWeekVipText(respose);
                }
            }

            @Override
            public void responseError(Response error) {

            }
        });
        Map<String, String> params = new HashMap<String, String>();
        // The request path is AppConfig.vipTsyPath, built into a default index URL.
        params.put("path", AppConfig.vipTsyPath);
        String siURL = HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params);

        AppState.getInstance().getRequestQueue().add(apiRequest.createRequest(siURL, new TypeToken<VipWeekBean>() {
        }));
    }

    /**
     * Guards the two slide animations so a repeated show or hide does nothing. It is separate from
     * topBarShown, which de-duplicates the handler messages; both start true.
     */
    private boolean topBarVisible = true;

    public void showTopBar() {
        if (!topBarVisible) {
            topBarVisible = !topBarVisible;

            // Slides the move layout from -titleHeight back to 0 in 300 ms. With a titleHeight of
            // 120 px, it moves down 120 px.
            ObjectAnimator.ofFloat(moveLayout, "translationY", -titleHeight, 0f).setDuration(300).start();
        }
    }

    public void hideTopBar() {
        if (topBarVisible) {
            topBarVisible = !topBarVisible;
            // The reverse slide, from 0 to -titleHeight in 300 ms, which pushes the top bar off
            // the screen.
            ObjectAnimator.ofFloat(moveLayout, "translationY", 0f, -titleHeight).setDuration(300).start();
        }
    }

    private void handleHotWords(BaseEntity<ArrayList<HotWordInfo>> respose) {
        if (respose != null && respose.getData() != null) {
            // Only the first hot word fills the search hint, when the data list is not empty.
            if (respose.getData().size() > 0) {
                String keyword = respose.getData().get(0).getKeyword();
                searchInputText.setText(keyword);
            }
            // Replaced even when the reply has no extra data, so clicks and updateRecommendLayout
            // always see the latest reply.
            recommendList = respose.getExtraData();
            if (respose.getExtraData() != null && respose.getExtraData().size() > 0) {
                //已经应用主题，就不加载默认图片
                boolean skin = SkinManager.getInstance(getActivity()).isHomeTitleReady();
                // Only the first three extra items get a cover slot; any further items are stored
                // in recommendList but not shown.
                for (int i = 0; i < respose.getExtraData().size(); i++) {
                    if (i == 0) {
                        keywordLayout.setVisibility(View.VISIBLE);
                        if (!skin) {
                            keywordImage.setImage(respose.getExtraData().get(i).getCover());
                        }
                    } else if (i == 1) {
                        keywordLayout1.setVisibility(View.VISIBLE);
                        if (!skin) {
                            keywordImage1.setImage(respose.getExtraData().get(i).getCover());
                        }
                    } else if (i == 2) {
                        keywordLayout2.setVisibility(View.VISIBLE);
                        if (!skin) {
                            keywordImage2.setImage(respose.getExtraData().get(i).getCover());
                        }
                    }
                }

                SkinManager.getInstance(getActivity()).applyHomeTitleIcons(new MyImageView[]{keywordImage, keywordImage1, keywordImage2});
            }
        }
    }

    private void loadRecommend() {
        // A network type of 0 or more counts as online and asks the server. Below 0, the last
        // reply is read back from the Volley cache.
        if (NetworkUtil.getNetworkType() >= 0) {
            new VideoApiImpl().loadHotWords("/clt4/xtysxkhd/zjb/ssrc/index.json", new RequestCallback() {
                @Override
                public void onRequestSuccess(int type, Object data) {
                    handleRecommendEntity(type, (BaseEntity<ArrayList<HotWordInfo>>) data);
                }

                void handleRecommendEntity(int type, BaseEntity<ArrayList<HotWordInfo>> respose) {
                    handleHotWords(respose);
                }

                @Override
                public void onRequestFail(int type, Response error) {
                }
            });
        } else {
            try {
                // The cache key is the request path with every '/' turned into '_', the same rule
                // the tab loaders use with categoryPath.
                com.android.volley.Cache.Entry entry = AppState.getInstance().getRequestQueue().getCache()
                        .get("/clt4/xtysxkhd/zjb/ssrc/index.json".replace("/", "_"));
                String tempJson = null;
                if (entry != null && entry.data != null) {
                    tempJson = new String(entry.data,
                            "UTF-8");
                }

                // An empty or missing cache entry leaves the search hint and covers untouched. A
                // parse failure is printed by the catch below.
                if (!TextUtils.isEmpty(tempJson)) {
                    BaseEntity<ArrayList<HotWordInfo>> entity = new Gson().fromJson(
                            tempJson, new TypeToken<BaseEntity<ArrayList<HotWordInfo>>>() {
                            }.getType());
                    handleHotWords(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.debug(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_viewpager_layout, container, false);
        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        topLayout = rootView.findViewById(R.id.layout_top_ui);
        // offscreenLimit must be set before this point; initTopViews may override it for the home
        // menu.
        viewPager.setOffscreenPageLimit(offscreenLimit);
        setHeaderViews(new View[]{tabIndicator});
        setRootView(rootView);
        setClickCallback(this);
        // Only these five menus get the full top header. initTopViews assigns the VIP and channel
        // views used further down, so those blocks rely on this branch having run for the same
        // menu.
        if (menuName != null && (menuName.equalsIgnoreCase(getResources().getString(R.string.menu_vip))
                || menuName.equalsIgnoreCase(getResources().getString(R.string.menu_live_select))
                || menuName.equalsIgnoreCase(getResources().getString(R.string.menu_live))
                || menuName.equalsIgnoreCase(getResources().getString(R.string.menu_recommended))
                || menuName.equalsIgnoreCase(getResources().getString(R.string.menu_hot)))) {
            initTopViews();
        } else if (menuName != null
                && menuName.equalsIgnoreCase(getResources().getString(R.string.user_center_mydownload))) {
            // The download menu gets a 3 dp light divider and the message-style strip with a tab
            // height of 40.
            View lineView = rootView.findViewById(R.id.view_line);
            lineView.setVisibility(View.VISIBLE);
            lineView.setBackgroundColor(Color.parseColor("#f8f8f8"));
            ViewGroup.LayoutParams lineParams = lineView.getLayoutParams();
            lineParams.height = DensityUtils.dip2px(3);
            lineView.setLayoutParams(lineParams);
            tabIndicator.setMessageTab(true);
            tabIndicator.setIndicatorBg(R.drawable.live_interact_user_message);
            tabIndicator.setTabHeight(40);
        } else if (menuName != null && menuName.equalsIgnoreCase(getResources().getString(R.string.listen_tv))) {
            tabIndicator.setIndicatorBg(R.drawable.live_interact_new_tab_home1);
        }
        // The VIP header: transparent indicator, a strip sized to its content, and VIP skin
        // colours. vipLayout was found by initTopViews above.
        if (menuName != null && menuName.equalsIgnoreCase(getResources().getString(R.string.menu_vip))) {
            tabIndicator.setVipTab(true);
            topLayout.setBackgroundResource(R.drawable.hy_head_bg_2x);
            vipLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            tabIndicator.setLayoutParams(params);
            tabIndicator.setIndicatorBg(R.color.transparent);
            tabIndicator.setLable(getResources().getString(R.string.menu_vip),
                    SkinManager.getInstance(getActivity()).getVipTextColors());
            SkinManager.getInstance(getActivity()).applyVipTitle(topLayout, vipSearchIcon, null, vipNameText, tempVipEndText);
        }
        // 通过反射替换ViewPager的滚动器，调整翻页动画时长
        try {
            // Reads ViewPager's private mScroller field by reflection and puts in a
            // DurationScroller, so page changes take 200 ms. If the field cannot be found or set,
            // the exception is printed and the default scroller stays.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            DurationScroller scroller = new DurationScroller(getActivity().getBaseContext(), new DecelerateInterpolator());
            scroller.setScrollDuration(200);
            scrollerField.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Navigation tabs win over preset tabs, and preset tabs win over any request. A non-empty
        // source is shown at once with no request.
        if (navigation != null && !ListUtils.isEmpty(navigation.getTabs())) {
            showTabs(navigation.getTabs());
        } else if (!ListUtils.isEmpty(tabs)) {
            showTabs(tabs);
            // The page report listener is set up only when there is a second tab and its area type
            // is 82 or 83.
            if (tabs.size() > 1 && (tabs.get(1).getAreaType() == 82 || tabs.get(1).getAreaType() == 83)) {
                setPageReportListener();
            }
        } else if (auctionMode) {
            loadAuctionTabs();
        } else if (isNetworkTabs()) {
            loadFromCache();
        } else {
            loadFromCacheOrNetwork();
        }
        // The live menu shows its channel search, and both the live and VIP menus hide the channel
        // entry. Both menus ran initTopViews, so these views exist.
        if (menuName != null && (menuName.equalsIgnoreCase(getResources().getString(R.string.menu_live))
                || menuName.equalsIgnoreCase(getResources().getString(R.string.menu_vip)))) {
            if (menuName.equalsIgnoreCase(getResources().getString(R.string.menu_live))) {
                channelSearchLayout.setVisibility(View.VISIBLE);
            }
            channelLayout.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * For a logged-in user with an adapter, the favourite and watch-record pages are emptied,
     * shown as loading and reloaded from scratch. Each page is skipped if the adapter has not
     * created it.
     */
    public void pauseFragments() {
        if (pageAdapter != null && AppState.getInstance().isRemembered()) {
            if (pageAdapter.favoriteFragment != null) {
                pageAdapter.favoriteFragment.clearData();
                pageAdapter.favoriteFragment.showLoading();
                pageAdapter.favoriteFragment.loadData();
            }
            if (pageAdapter.watchRecordFragment != null) {
                pageAdapter.watchRecordFragment.clearData();
                pageAdapter.watchRecordFragment.showLoading();
                pageAdapter.watchRecordFragment.loadHistory();
            }
        }
    }

    public void resumeFragments() {
        // Refreshes records and favourites only when both pages exist and each has finished its
        // first load. The page-view report runs whenever an adapter exists.
        if (pageAdapter != null && pageAdapter.favoriteFragment != null && pageAdapter.watchRecordFragment != null) {
            if (pageAdapter.watchRecordFragment.recordsLoaded) {
                pageAdapter.refreshRecords();
            }
            if (pageAdapter.favoriteFragment.favoritesLoaded) {
                pageAdapter.refreshFavorites();
            }
        }

        if (pageAdapter != null) {
            pageAdapter.reportPageView();
        }
    }

    public void setPageReportListener() {
        // Positions 0 and 1 each add one action report with their own code; any other page adds
        // nothing.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    ActionReport report = new ActionReport(43, null);
                    ActionReportManager.getInstance().getActionReports().add(report);
                } else if (1 == position) {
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

    private void bindPageChangeListener() {
        // On each selection it records the index, updates the audio flow bar and tells the
        // adapter. It then disables the header controls and posts a MSG_TAB_CHANGED 300 ms later,
        // which re-enables them and updates the recommended header.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
                updateAudioFlowBar();
                if (pageAdapter != null) {
                    pageAdapter.setSelectedPage(position);
                }
                currentPage = position;
                setTabsEnabled(false);
                if (currentPage != lastPage) {
                    // Removing pending messages first makes fast swipes debounce. For example,
                    // selecting page 1 and then page 2 within 300 ms runs only the message for
                    // page 2.
                    handler.removeMessages(MSG_TAB_CHANGED);
                    Message message = handler.obtainMessage(MSG_TAB_CHANGED);
                    message.arg1 = currentPage;
                    handler.sendMessageDelayed(message, 300);
                }
                lastPage = currentPage;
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
     * Each view may be null because initTopViews only finds these header views for some menus.
     */
    private void setTabsEnabled(boolean enabled) {
        if (searchAllLayout != null) {
            searchAllLayout.setEnabled(enabled);
        }
        if (liveFirstText != null) {
            liveFirstText.setEnabled(enabled);
        }
        if (liveSecondText != null) {
            liveSecondText.setEnabled(enabled);
        }
        if (liveThirdText != null) {
            liveThirdText.setEnabled(enabled);
        }
        if (keywordLayout != null) {
            keywordLayout.setEnabled(enabled);
        }
        if (keywordLayout1 != null) {
            keywordLayout1.setEnabled(enabled);
        }
        if (keywordLayout2 != null) {
            keywordLayout2.setEnabled(enabled);
        }
    }

    private void updateRecommendLayout(int position) {
        // Acts only for the recommended menu inside LoadingActivity, and logs the selection as
        // "classID^name". classID 999, or area type 130 or 135, shows as many keyword covers as
        // recommendList has (a list of two shows the first two). classID 200 shows the live
        // channel row. Any other tab shows the "all" filter entry.
        if (getActivity() instanceof LoadingActivity && menuName.equalsIgnoreCase(getResources().getString(R.string.menu_recommended))) {
            // position comes from the same tabs list the adapter was built from, so it is in range
            // while tabs is not replaced.
            int classID = tabs.get(position).getClassID();
            String catid = classID + "";
            ActionReport report = new ActionReport(459, catid + "^" + tabs.get(position).getName(), false);
            ActionReportManager.getInstance().getActionReports().add(report);

            if (classID == CLASS_ID_ALL || tabs.get(position).getAreaType() == AREA_TYPE_PATH || tabs.get(position).getAreaType() == 135) {
                if (recommendList != null && recommendList.size() > 0) {
                    keywordLayout.setVisibility(View.VISIBLE);
                }
                if (recommendList != null && recommendList.size() > 1) {
                    keywordLayout1.setVisibility(View.VISIBLE);
                }
                if (recommendList != null && recommendList.size() > 2) {
                    keywordLayout2.setVisibility(View.VISIBLE);
                }
                searchAllLayout.setVisibility(View.GONE);
                searchLiveLayout.setVisibility(View.GONE);
            } else if (classID == CLASS_ID_LIVE) {
                keywordLayout.setVisibility(View.GONE);
                keywordLayout1.setVisibility(View.GONE);
                keywordLayout2.setVisibility(View.GONE);
                searchAllLayout.setVisibility(View.GONE);
                searchLiveLayout.setVisibility(View.VISIBLE);
            } else {
                keywordLayout.setVisibility(View.GONE);
                keywordLayout1.setVisibility(View.GONE);
                keywordLayout2.setVisibility(View.GONE);
                searchAllLayout.setVisibility(View.VISIBLE);
                searchLiveLayout.setVisibility(View.GONE);
            }
        }
    }

    private void updateAutoScroll(int scrollState) {
        LogUtil.debug(TAG, "------------>scrollState: " + scrollState);
        if (scrollState == 0) {
            if (currentPage == 0) {
                if (pageAdapter.instantiateItem(viewPager, currentPage) instanceof HomeListViewScrollFragment) {
                    ((HomeListViewScrollFragment) pageAdapter.instantiateItem(viewPager, currentPage)).resumeAutoScroll();
                }
                if (pageAdapter.getCount() > 1 && pageAdapter.instantiateItem(viewPager, currentPage + 1) instanceof HomeListViewScrollFragment) {
                    ((HomeListViewScrollFragment) pageAdapter.instantiateItem(viewPager, currentPage + 1)).resumeAutoScroll();
                }
            } else if (currentPage >= 1 && currentPage < pageAdapter.getCount() - 1) {
                if (pageAdapter.instantiateItem(viewPager, currentPage - 1) instanceof HomeListViewScrollFragment) {
                    ((HomeListViewScrollFragment) pageAdapter.instantiateItem(viewPager, currentPage - 1)).resumeAutoScroll();
                }
                if (pageAdapter.instantiateItem(viewPager, currentPage) instanceof HomeListViewScrollFragment) {
                    ((HomeListViewScrollFragment) pageAdapter.instantiateItem(viewPager, currentPage)).resumeAutoScroll();
                }
                if (pageAdapter.instantiateItem(viewPager, currentPage + 1) instanceof HomeListViewScrollFragment) {
                    ((HomeListViewScrollFragment) pageAdapter.instantiateItem(viewPager, currentPage + 1)).resumeAutoScroll();
                }
            } else if (currentPage == pageAdapter.getCount() - 1) {
                if (pageAdapter.instantiateItem(viewPager, currentPage - 1) instanceof HomeListViewScrollFragment) {
                    ((HomeListViewScrollFragment) pageAdapter.instantiateItem(viewPager, currentPage - 1)).resumeAutoScroll();
                }
                if (pageAdapter.instantiateItem(viewPager, currentPage) instanceof HomeListViewScrollFragment) {
                    ((HomeListViewScrollFragment) pageAdapter.instantiateItem(viewPager, currentPage)).resumeAutoScroll();
                }
            }
        } else if (scrollState == 1) {
            if (currentPage == 0) {
                if (pageAdapter.instantiateItem(viewPager, currentPage) instanceof HomeListViewScrollFragment) {
                    ((HomeListViewScrollFragment) pageAdapter.instantiateItem(viewPager, currentPage)).pauseAutoScroll();
                }
                if (pageAdapter.getCount() > 1 && pageAdapter.instantiateItem(viewPager, currentPage + 1) instanceof HomeListViewScrollFragment) {
                    ((HomeListViewScrollFragment) pageAdapter.instantiateItem(viewPager, currentPage + 1)).pauseAutoScroll();
                }
            } else if (currentPage >= 1 && currentPage < pageAdapter.getCount() - 1) {
                if (pageAdapter.instantiateItem(viewPager, currentPage - 1) instanceof HomeListViewScrollFragment) {
                    ((HomeListViewScrollFragment) pageAdapter.instantiateItem(viewPager, currentPage - 1)).pauseAutoScroll();
                }
                if (pageAdapter.instantiateItem(viewPager, currentPage) instanceof HomeListViewScrollFragment) {
                    ((HomeListViewScrollFragment) pageAdapter.instantiateItem(viewPager, currentPage)).pauseAutoScroll();
                }
                if (pageAdapter.instantiateItem(viewPager, currentPage + 1) instanceof HomeListViewScrollFragment) {
                    ((HomeListViewScrollFragment) pageAdapter.instantiateItem(viewPager, currentPage + 1)).pauseAutoScroll();
                }
            } else if (currentPage == pageAdapter.getCount() - 1) {
                if (pageAdapter.instantiateItem(viewPager, currentPage - 1) instanceof HomeListViewScrollFragment) {
                    ((HomeListViewScrollFragment) pageAdapter.instantiateItem(viewPager, currentPage - 1)).pauseAutoScroll();
                }
                if (pageAdapter.instantiateItem(viewPager, currentPage) instanceof HomeListViewScrollFragment) {
                    ((HomeListViewScrollFragment) pageAdapter.instantiateItem(viewPager, currentPage)).pauseAutoScroll();
                }
            }
        }
    }

    /**
     * Direction 0 asks for the bar and direction 1 hides it. topBarShown lets each change post
     * only one message, and the handler runs the animation.
     */
    ProcessMoveLayout.OnTouchMoveListener topMoveListener = new ProcessMoveLayout.OnTouchMoveListener() {
        @Override
        public void onDirectionChanged(int direction) {
            LogUtil.debug(TAG, "----------->move direction = " + direction);
            if (direction == 0 && !topBarShown) {
                topBarShown = true;
                handler.sendEmptyMessage(MSG_SHOW_TOP_BAR);
            } else if (direction == 1 && topBarShown) {
                topBarShown = false;
                handler.sendEmptyMessage(MSG_HIDE_TOP_BAR);
            }
        }
    };

    private boolean topBarShown = true;

    Runnable showAnimation = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation translate = new TranslateAnimation(0, 0, 0, 100);
            translate.setDuration(200);
            translate.startNow();
        }
    };

    Runnable hideAnimation = new Runnable() {
        @Override
        public void run() {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(1000);
            alphaAnimation.startNow();
        }
    };

    /**
     * The network warning dialog shows while the stored warning preference is 0 and the page on
     * screen is the selected one. The flow bar is looked up on first use; its close button clears
     * AppState's show-tip flag for the rest of the session. Otherwise a visible bar is hidden.
     */
    protected void updateAudioFlowBar() {
        if (PreferencesUtils.getAudioNetDialogWarning(getActivity()) == 0 && currentIndex == selectedIndex) {
            new MessageToast(getActivity()).showAudioNetWarning();
        }

        if (AppState.getInstance().isShowTip() && currentIndex == selectedIndex) {
            if (audioFlowBar == null || audioFlowClose == null) {
                audioFlowBar = ((LinearLayout) rootView.findViewById(R.id.audio_flow_warinclude));
                audioFlowClose = (ImageView) audioFlowBar
                        .findViewById(R.id.img_close);
                audioFlowClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppState.getInstance().setShowTip(false);
                        audioFlowBar.setVisibility(View.GONE);
                    }
                });
            }
            audioFlowBar.setVisibility(View.VISIBLE);
        } else {
            if (audioFlowBar != null && audioFlowBar.isShown()) {
                audioFlowBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * setNavigation and updateNavigation both just store the object. onCreateView is the only
     * reader, so a change after the view exists does not rebuild the tabs.
     */
    public void setNavigation(NewLiveInteractNavigation navigation) {
        this.navigation = navigation;
    }

    public void updateNavigation(NewLiveInteractNavigation navigation) {
        this.navigation = navigation;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the page index so a recreated fragment does not match a stale selectedIndex.
        currentIndex = -1;
        LogUtil.debug(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LogUtil.debug(TAG, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.debug(TAG, "onDetach");
    }

    /**
     * Used for the live menu. Cached JSON is parsed only when no tabs are shown yet, and the
     * network is always asked next. loadTabsFromNetwork then ignores a reply equal to cachedJson.
     * Any exception shows the loading view and still goes to the network.
     */
    public void loadFromCache() {
        try {
            com.android.volley.Cache.Entry entry = AppState.getInstance().getRequestQueue().getCache().get(categoryPath.replace("/", "_"));
            LogUtil.debug(TAG, "getDataFromCache");
            if (entry != null && entry.data != null) {
                // Stays from earlier calls when this time there is no cache entry.
                cachedJson = new String(entry.data, "UTF-8");
            }
            if (!TextUtils.isEmpty(cachedJson)) {
                if (tabs == null || ListUtils.isEmpty(tabs)) {
                    fromCache = true;
                    parseTabs(cachedJson);
                }
                loadTabsFromNetwork();
            } else {
                loadTabsFromNetwork();
            }
        } catch (Exception e) {
            e.printStackTrace();
            StateViewManager.getInstance().showLoading(rootView);
            hideTabViews();
            loadTabsFromNetwork();
        }
    }

    /**
     * Parses any cached JSON at once and marks fromCache, so the server reply that follows is
     * stored but not parsed a second time. Without a cache entry, the loading view is shown and
     * the server reply is parsed when it arrives.
     */
    public void loadFromCacheOrNetwork() {
        try {
            com.android.volley.Cache.Entry entry = AppState.getInstance().getRequestQueue().getCache()
                    .get(categoryPath.replace("/", "_"));
            String tempJson = null;
            LogUtil.debug(TAG, "getDataFromCache");
            if (entry != null && entry.data != null) {
                tempJson = new String(entry.data,
                        "UTF-8");
            }
            if (!TextUtils.isEmpty(tempJson)) {
                parseTabs(tempJson);
                // Set after parseTabs, which does not read it. Its only reader is the server reply
                // callback.
                fromCache = true;
                loadTabsFromServer();
            } else {
                // 如果缓存不存在，显示loading状态
                StateViewManager.getInstance().showLoading(rootView);
                hideTabViews();
                loadTabsFromServer();
            }
        } catch (Exception e) {
            e.printStackTrace();
            StateViewManager.getInstance().showLoading(rootView);
            hideTabViews();
            loadTabsFromServer();
        }
    }

    /**
     * Each load builds a new request object here, so this holds only the latest one.
     */
    private ApiRequest<TabStaticEntity<List<BasicLiveInteractTab>>> tabRequest;

    private void loadTabsFromNetwork() {

        // Offline: when nothing came from cache, the LoadingActivity host gets the no-network view
        // and other hosts get the empty view. When cached tabs were shown, they stay as they are.
        if (NetworkUtil.getNetworkType() < 0) {
            refreshTabLayout();
            if (!fromCache) {
                if (getActivity() instanceof LoadingActivity) {
                    showNoNetwork(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.no_network), new Object[0]));
                } else {
                    StateViewManager.getInstance().showEmpty(rootView,
                            StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
                                    menuName));
                }
            }
            return;
        }

        tabRequest = new ApiRequest<>(new ApiRequest.ApiCallback() {
            @Override
            public void responseSuccess(Object data) {
                handleResult((String) data);
            }

            public void handleResult(String json) {
                // The network result is applied only when it differs from the cached JSON already
                // shown. That avoids rebuilding the adapter and resetting the selected tab when
                // nothing has changed. A null body is ignored. A body that is not a tab list, or has
                // no tabs, counts as no tabs, so showTabs shows the empty view.
                if (json != null && (cachedJson == null || !cachedJson.equals(json))) {
                    TabStaticEntity staticEntity = null;
                    try {
                        staticEntity = new Gson().fromJson(json,
                                new TypeToken<TabStaticEntity<List<NewLiveInteractNavigation.LiveInteractNewTab>>>() {
                                }.getType());
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    List<NewLiveInteractNavigation.LiveInteractNewTab> tempList = staticEntity == null || staticEntity.getTabs() == null
                            ? new ArrayList<NewLiveInteractNavigation.LiveInteractNewTab>()
                            : (List<NewLiveInteractNavigation.LiveInteractNewTab>) staticEntity.getTabs();
                    List<NewLiveInteractNavigation.LiveInteractNewTab> interactNewTabs = new ArrayList<>();
                    // Tabs with isTop 1 come first, then the rest, each group in reply order. For
                    // example, [A(0), B(1), C(0), D(1)] becomes [B, D, A, C].
                    for (NewLiveInteractNavigation.LiveInteractNewTab liveInteractNewTab : tempList) {
                        if (liveInteractNewTab.getIsTop() == 1) {
                            interactNewTabs.add(liveInteractNewTab);
                        }
                    }
                    for (NewLiveInteractNavigation.LiveInteractNewTab liveInteractNewTab : tempList) {
                        if (liveInteractNewTab.getIsTop() != 1) {
                            interactNewTabs.add(liveInteractNewTab);
                        }
                    }
                    // Set before showTabs so page positions match the list the adapter gets.
                    tabs = interactNewTabs;
                    showTabs(interactNewTabs);
                }
            }

            @Override
            public void responseError(Response error) {
                showError(error);
            }
        });

        Map<String, String> params = new HashMap<String, String>();
        params.put("path", categoryPath);
        String url = HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params);

        AppState.getInstance().getRequestQueue().add(tabRequest.createRequest(url));
    }

    /**
     * The menu route other than live. Offline it behaves like loadTabsFromNetwork. Online the
     * reply is parsed unless fromCache says the cache was just shown, and in that case the flag is
     * cleared so a later retry parses again. Every reply is written to the static data table.
     */
    private void loadTabsFromServer() {
        if (NetworkUtil.getNetworkType() < 0) {
            refreshTabLayout();
            if (!fromCache) {
                if (getActivity() instanceof LoadingActivity) {
                    showNoNetwork(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.no_network), new Object[0]));
                } else {
                    StateViewManager.getInstance().showEmpty(rootView,
                            StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
                                    menuName));
                }
            }
            return;
        }

        tabRequest = new ApiRequest<>(new ApiRequest.ApiCallback() {
            @Override
            public void responseSuccess(Object data) {
                handleResult((String) data);
            }

            public void handleResult(String json) {
                if (!fromCache) {
                    parseTabs(json);
                } else {
                    fromCache = false;
                }

                // Stored whether or not it was parsed, so the table keeps the latest server JSON.
                saveStaticData(json);
            }

            @Override
            public void responseError(Response error) {
                showError(error);
            }
        });

        // 获取tab数据
        Map<String, String> params = new HashMap<String, String>();
        params.put("path", categoryPath);
        String url = HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params);

        AppState.getInstance().getRequestQueue().add(tabRequest.createRequest(url));
    }

    /**
     * JSON last read from the Volley cache by loadFromCache. The network reply is compared with it
     * to skip an unchanged rebuild.
     */
    private String cachedJson;
    /**
     * True while a cache parse has shown tabs that the next server reply should not parse again.
     */
    private boolean fromCache = false;

    /** The live menu's tabs (LiveInteractNewTab, each with its own path) come from the network each time. */
    private boolean isNetworkTabs() {
        return menuName != null && menuName.equalsIgnoreCase(getResources().getString(R.string.menu_live));
    }

    /** Lays the tab strip out again after its tabs or its visibility changed. */
    private void refreshTabLayout() {
        if (tabIndicator != null) {
            tabIndicator.requestLayout();
        }
    }

    /** Forgets the tabs shown, before a reply is parsed into new ones. */
    private void clearTabData() {
        tabs = null;
    }

    /**
     * Clears the tabs and the base state first, so on any failure tabs stays null. A body with at
     * least one tab goes to showTabs. An empty body, a reply without tabs, or a parse exception
     * shows the empty view with menuName.
     */
    private void parseTabs(String json) {
        refreshTabLayout();
        clearTabData();
        resetState();
        if (json != null && !TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();

                TabStaticEntity<List<NewLiveInteractNavigation.LiveInteractNewTab>> staticEntity = null;
                staticEntity = gson.fromJson(json,
                        new TypeToken<TabStaticEntity<List<NewLiveInteractNavigation.LiveInteractNewTab>>>() {
                        }.getType());
                if (staticEntity != null && !ListUtils.isEmpty(staticEntity.getTabs())) {
                    showTabViews();
                    tabs = staticEntity.getTabs();
                    showTabs(tabs);
                } else {
                    StateViewManager.getInstance().showEmpty(rootView,
                            StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
                                    menuName));
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.debug(TAG, "StaticData:" + json);
                StateViewManager.getInstance().showEmpty(rootView,
                        StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
                                menuName));
            }
        } else {
            StateViewManager.getInstance().showEmpty(rootView,
                    StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
                            menuName));
        }

    }

    /**
     * Hides the strip and shows the error with the response's message and code. The response must
     * not be null. Tapping the error view comes back to onClick's last branch, which reloads.
     */
    private void showError(Response error) {
        refreshTabLayout();
        hideTabViews();
        StateViewManager
                .getInstance()
                .showError(
                        rootView,
                        StringUtils.format(StateViewManager.getInstance()
                                        .getContext()
                                        .getString(R.string.error),
                                error.getMsg(), error.getCode())).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // On first start every click, whatever its view, opens the complex page at AppState's
        // index URL and stops there.
        if (AppState.getInstance().isFirstStart()) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).openComplexPage(AppState
                        .getInstance().getIndexUrl());
            }
            return;
        }
        if (v.getId() == R.id.rl_channel) {
            ActionReport report = new ActionReport(460);
            ActionReportManager.getInstance().getActionReports().add(report);

            // A selectedIndex of -1 (no page chosen yet) falls back to tab 0.
            if (tabs != null && tabs.size() > 0) {
                clickPath = tabs.get((selectedIndex != -1) ? selectedIndex : 0)
                        .getPath();
            }
            Intent intent = new Intent();
            intent.putExtra("title", getString(R.string.menu_topic_all));
            intent.putExtra("clickParam", AppConfig.dsyPath);
            intent.setClass(getActivity(), DragViewActivity.class);
            // Request code 101 marks the channel picker. onActivityResult keeps that result away
            // from the adapter.
            startActivityForResult(intent, 101);
        } else if (v.getId() == R.id.ll_vip_search || v.getId() == R.id.rl_channel_search) {
            // 提供vip点击搜索
            ActionReport report = new ActionReport(42, null);
            ActionReportManager.getInstance().getActionReports().add(report);
            BiAgent.onEvent(getActivity(), "loading_search");
            startActivity(new Intent(getActivity(), SearchActivity.class));
        } else if (v.getId() == R.id.bt_vip_sign) {
            // The button's label decides the flow: the login label opens login, and the literal
            // "加入" starts the VIP order.
            if (vipSignButton.getText().equals(getResources().getString(R.string.register_login))) {
                Intent intent = new Intent(getActivity(), LoginAndRegisterActivity.class);
                startActivity(intent);
            } else if ("加入".equals(vipSignButton.getText().toString())) {
                final PayAuthManager authManager = new PayAuthManager();
                authManager.setNormalState(true);
                authManager.startAuthWithMode(getActivity(), "1", new PayAuthManager.AuthCallback() {
                    @Override
                    public void onAuthSuccess(int i, int i1, String s) {
                    }

                    @Override
                    public void onSecondConfirm(AuthBean authBean) {
                        authManager.showSecondOrderDialog(authBean, 1, null);
                    }

                    @Override
                    public void tryLookResponse(TryLookBean tryLookBean) {
                    }

                    @Override
                    public void onAuthFail(Response response) {
                        if (isAdded() && isHostReady()) {
                            // Codes 917 and 998 show the message as a toast and open login; any
                            // other code goes to the error dialog. Nothing shows if the fragment
                            // is detached or the host is not ready.
                            if (917 == response.getCode() || response.getCode() == 998) {
                                if (loginTipDialog == null) {
                                    loginTipDialog = new MessageToast(getActivity());
                                }
                                loginTipDialog.show(response.getMsg().toString(), 0);
                                startActivity(new Intent(getActivity(), LoginAndRegisterActivity.class));
                            } else {
                                showAuthError(response);
                            }
                        }
                    }

                    @Override
                    public void onShowOrderFloatView(AuthBean authBean, PayAuthManager payAuthManager) {
                        payAuthManager.showSecondOrderDialog(authBean, 1, null);
                    }

                });
            }
        } else if (v.getId() == R.id.bt_reorder) {
            PayAuthManager authManager = new PayAuthManager();
            // canRenewBean is set before this button is made visible, so this click can read it.
            authManager.showSecondOrderWithTitle(canRenewBean.authBean_1ToAuthBean(), canRenewBean.getEffectiveEndDays(), 1, getActivity(), authListener);
        } else if (v.getId() == R.id.img_logo) {
            if (menuName.equalsIgnoreCase(getResources().getString(R.string.menu_hot))) {
                startActivity(new Intent(getActivity(), SubscriptionActivity.class));
                ActionReport report = new ActionReport(441);
                ActionReportManager.getInstance().getActionReports().add(report);
            }
        } else if (v.getId() == R.id.title_back_btn) {
            getActivity().onBackPressed();
        } else if (v
                .getId() == R.id.rl_search_input) {
            // 搜索按钮
            ActionReport report = new ActionReport(42, null);
            ActionReportManager.getInstance().getActionReports().add(report);
            BiAgent.onEvent(getActivity(), "loading_search");
            startActivity(new Intent(getActivity(), SearchActivity.class));
        } else if (v
                .getId() == R.id.rl_keyword_logo) {
            // Each cover maps to one index of recommendList (0, 1, 2). Its report extra is
            // "slot^title^clickType^clickParam", for example "1^title^type^param" for the first
            // cover, and the item then handles its own click type.
            if (recommendList != null && recommendList.size() > 0) {
                ActionReport report = new ActionReport(
                        458,
                        "1^"
                                + recommendList.get(0).getTitle()
                                + "^"
                                + recommendList.get(0).getClickType()
                                + "^"
                                + recommendList.get(0).getClickParam(),
                        false);
                ActionReportManager.getInstance().getActionReports()
                        .add(report);
                recommendList.get(0).dealWithClickType(getActivity());
            }

        } else if (v
                .getId() == R.id.rl_keyword_logo1) {
            if (recommendList != null && recommendList.size() > 1) {
                ActionReport report = new ActionReport(
                        458,
                        "2^"
                                + recommendList.get(1).getTitle()
                                + "^"
                                + recommendList.get(1).getClickType()
                                + "^"
                                + recommendList.get(1).getClickParam(),
                        false);
                ActionReportManager.getInstance().getActionReports()
                        .add(report);
                recommendList.get(1).dealWithClickType(getActivity());
            }
        } else if (v
                .getId() == R.id.rl_keyword_logo2) {
            if (recommendList != null && recommendList.size() > 2) {

                ActionReport report = new ActionReport(
                        458,
                        "3^"
                                + recommendList.get(2).getTitle()
                                + "^"
                                + recommendList.get(2).getClickType()
                                + "^"
                                + recommendList.get(2).getClickParam(),
                        false);
                ActionReportManager.getInstance().getActionReports()
                        .add(report);
                recommendList.get(2).dealWithClickType(getActivity());
            }
        } else if (v
                .getId() == R.id.rl_search_input_all) {
            // 点击全部展示综合筛选页面
            ActionReport report = new ActionReport(463, tabs.get(currentPage)
                    .getName(), false);
            ActionReportManager.getInstance().getActionReports().add(report);
            try {
                Intent intent = new Intent();
                intent.putExtra("title", tabs.get(currentPage).getName());
                intent.putExtra("clickParam", tabs.get(currentPage).getPath());
                intent.putExtra("productId", tabs.get(currentPage)
                        .getProductId());
                intent.putExtra("complex", "complexsx");
                intent.setClass(getActivity(), ComplexFilterActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v
                .getId() == R.id.tv_search_input_live_first) {
            // 搜索结果查看直播视图
            ActionReport tv_ws = new ActionReport(464,
                    String.valueOf("卫视"), false);
            ActionReportManager.getInstance().getActionReports().add(tv_ws);
            ((LoadingActivity) getActivity()).showLiveChannel(String.valueOf("卫视"));
        } else if (v
                .getId() == R.id.tv_search_input_live_second) {
            // 搜索结果查看直播视图
            ActionReport tv_yx = new ActionReport(464,
                    String.valueOf("央视"), false);
            ActionReportManager.getInstance().getActionReports().add(tv_yx);
            ((LoadingActivity) getActivity()).showLiveChannel(String.valueOf("央视"));
        } else if (v
                .getId() == R.id.tv_search_input_live_third) {
            // 搜索结果查看直播视图
            ActionReport tv_df = new ActionReport(464,
                    String.valueOf("地方"), false);
            ActionReportManager.getInstance().getActionReports().add(tv_df);
            ((LoadingActivity) getActivity()).showLiveChannel(String.valueOf("地方"));
        } else if (v
                .getId() == R.id.btn_search_music) {
            if (getActivity() != null && isAdded()) {
                ActionReport action = new ActionReport(444, null);
                ActionReportManager.getInstance().getActionReports().add(action);

                Intent intentEr = new Intent(getActivity(), ListenTvActivity.class);
                intentEr.putExtra("isNeedAuth", true);
                getActivity().startActivity(intentEr);
            }
        } else if (v
                .getId() == R.id.btn_search_left) {
            if (getActivity() != null && isAdded()) {
                // A second tap within 1000 ms is ignored.
                if (CommonUtils.isRepeatedClick(1000)) {
                    return;
                }
                ActionReport action = new ActionReport(445, null);
                ActionReportManager.getInstance().getActionReports().add(action);

                Intent intentLs = new Intent();
                // Started with FLAG_ACTIVITY_NEW_TASK, asking for the favourite/record screen
                // (title 2) on tab 1.
                intentLs.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentLs.putExtra("favorite_record_title", 2);
                intentLs.putExtra("vodOrLiveTabIndex", 1);
                intentLs.setClass(getActivity(), FavoriteWatchRecordActivity.class);
                getActivity().startActivity(intentLs);
            }
        } else if (v
                .getId() == R.id.btn_search_rigth) {
            if (getActivity() != null && isAdded()) {
                Intent intent = new Intent(getActivity(), MultyLiveSelectActivity.class);
                intent.putExtra("isNeedAuth", true);
                getActivity().startActivity(intent);
            }
        } else {
            // Any other view is the error view. The tabs are loaded again by the same route
            // onCreateView picked, without the navigation or preset tabs.
            StateViewManager.getInstance().hideError(rootView);
            if (auctionMode) {
                loadAuctionTabs();
            } else if (isNetworkTabs()) {
                loadTabsFromNetwork();
            } else {
                loadTabsFromServer();
            }
        }
    }

    /**
     * The helper is created once and reused. A dialog is shown only when the host is ready and
     * there is a response to show.
     */
    private void showAuthError(Response response) {
        if (authDialogHelper == null) {
            authDialogHelper = new ErrorDialogHelper(getActivity());
        }

        if (isHostReady()) {
            if (response != null) {
                authDialogHelper.showErrorDialog(getChildFragmentManager(),
                        response);
            }
        }
    }

    /**
     * The row type follows the menu: the jingping menu is "hotspot_tab", the live menu is
     * "live_tab", and any other menu leaves the type unset. The JSON is stored in every case
     * through a DAO on the OrmLite helper.
     */
    private void saveStaticData(String json) {
        StaticData staticData = new StaticData();
        if (!TextUtils.isEmpty(menuName) && StateViewManager.getInstance().getContext().getString(R.string.menu_jingping).equals(menuName)) {
            staticData.setType("hotspot_tab");
        } else if (!TextUtils.isEmpty(menuName) && StateViewManager.getInstance().getContext().getString(R.string.menu_live).equals(menuName)) {
            staticData.setType("live_tab");
        }
        staticData.setStaticData(json);
        new StaticDataDao(OpenHelperManager.getHelper(StateViewManager.getInstance().getContext(),
                DatabaseHelper.class)).save(staticData);
    }

    private StaticData loadStaticData() {
        StaticDataDao staticDataDao = new StaticDataDao(OpenHelperManager.getHelper(StateViewManager.getInstance().getContext(),
                DatabaseHelper.class));
        if (!TextUtils.isEmpty(menuName) && StateViewManager.getInstance().getContext().getString(R.string.menu_jingping).equals(menuName)) {
            return staticDataDao.queryByType("hotspot_tab");
        } else if (!TextUtils.isEmpty(menuName) && StateViewManager.getInstance().getContext().getString(R.string.menu_live).equals(menuName)) {
            return staticDataDao.queryByType("live_tab");
        }
        return null;
    }

    public void loadAuctionTabs() {
        // Always yields two tabs, area type 105 and 106. Their names come from the reply's rules
        // tab1 and tab2 when present, and otherwise from default strings. A failure shows the
        // error view instead.
        hideTabViews();
        tabRepository.getAuctionActivities(keywords, 1,
                new RequestCallback() {

                    @Override
                    public void onRequestSuccess(int requestType, Object data) {
                        handleAuctionActivities(requestType, (BaseEntity<List<AuctionActivityInfo>>) data);
                    }

                    public void handleAuctionActivities(int requestType,
                                                        BaseEntity<List<AuctionActivityInfo>> response) {
                        refreshTabLayout();

                        AuctionActivityInfo info = null;
                        // The reply is turned into one AuctionActivityInfo by DataHelper only when
                        // its info list is not empty; otherwise both tabs use the defaults.
                        if (response != null && !ListUtils.isEmpty(response.getInfo())) {
                            info = new DataHelper(
                                    getActivity(),
                                    getActivity()).parse(response.getInfo());
                        }

                        List<BasicLiveInteractTab> tabs = new ArrayList<>();
                        BasicLiveInteractTab tab = new BasicLiveInteractTab();
                        tab.setAreaType(105);
                        if (info != null
                                && info.getExt() != null
                                && info.getExt().getRules() != null
                                && !TextUtils.isEmpty(info.getExt().getRules()
                                .getTab1())) {
                            tab.setName(info.getExt().getRules().getTab1());
                        } else {
                            tab.setName(StateViewManager
                                    .getInstance()
                                    .getContext()
                                    .getString(R.string.how_to_auction));
                        }

                        BasicLiveInteractTab tab1 = new BasicLiveInteractTab();
                        tab1.setAreaType(106);
                        if (info != null
                                && info.getExt() != null
                                && info.getExt().getRules() != null
                                && !TextUtils.isEmpty(info.getExt().getRules()
                                .getTab2())) {
                            tab1.setName(info.getExt().getRules().getTab2());
                        } else {
                            tab1.setName(StateViewManager
                                    .getInstance()
                                    .getContext()
                                    .getString(R.string.what_is_coupon));
                        }
                        // rules is replaced before showTabs so the new adapter gets the reply's
                        // rules, or null when there is no ext block.
                        if (info != null && info.getExt() != null)
                            rules = info.getExt().getRules();
                        else
                            rules = null;

                        tabs.add(tab);
                        tabs.add(tab1);
                        showTabs(tabs);
                        if (tabIndicator != null) {
                            // Titles are set on the strip after showTabs has bound it, so the
                            // names show even if the indicator took them earlier.
                            for (int i = 0; i < tabs.size(); i++) {
                                tabIndicator.setTabTitle(i, tabs.get(i).getName());
                            }
                        }
                        showTabViews();
                    }

                    @Override
                    public void onRequestFail(int requestType,
                                              Response response) {
                        refreshTabLayout();
                        showError(response);
                    }

                });

    }

    public String[] getKeywords() {
        return keywords;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public void notifyFragments() {
        // Only works once an adapter exists.
        if (pageAdapter != null) {
            pageAdapter.refreshPages();
        }
    }

    public void setSelfMediaEditable(boolean hidden) {
        // Forwards the hidden state only when the page at currentPage is a SelfMediaFragment.
        if (pageAdapter != null && pageAdapter.instantiateItem(viewPager, currentPage) instanceof SelfMediaFragment) {
            ((SelfMediaFragment) pageAdapter.instantiateItem(viewPager, currentPage)).handleHiddenChange(hidden);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for code 101, the channel picker, are not forwarded; all others go to the
        // adapter so its pages get their own results.
        if (requestCode != 101 && pageAdapter != null) {
            pageAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void refreshHomeList() {
        // Shows the tip only when the adapter reports index 0 and holds a current fragment, which
        // the cast requires to be a HomeListViewScrollFragment.
        if (pageAdapter != null && pageAdapter.getCount() > 0) {
            if (pageAdapter.getCurrentIndex() == 0) {
                if (pageAdapter.currentFragment != null) {
                    ((HomeListViewScrollFragment) pageAdapter.currentFragment)
                            .showHuanLeSongTip();
                }
            }
        }
    }

    private String indexName;

    /**
     * An empty name is ignored. Before an adapter exists, the name is kept and showTabs selects it
     * once the tabs are built.
     */
    public void selectTabByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (pageAdapter != null) {
            viewPager.setCurrentItem(pageAdapter.getPositionByName(name));
        } else {
            indexName = name;
        }
    }

    /** Shows the live channel tab of this name (卫视, 央视, 地方). */
    public void selectChannel(String name) {
        selectTabByName(name);
    }

    /** The tab is shown again: the VIP header is brought up to date. */
    public void refreshData() {
        refreshVipInfo();
    }

    /**
     * Takes effect only when set before onCreateView, the only place it is applied.
     */
    public void setOffscreenLimit(int offscreenLimit) {
        this.offscreenLimit = offscreenLimit;
    }

    @Override
    public void doClick(View v) {
        resetState();
        //加载推荐关键字
        if (getActivity() instanceof LoadingActivity && menuName.equalsIgnoreCase(getResources().getString(R.string.menu_recommended))) {
            loadRecommend();
        }
        if (isNetworkTabs()) {
            loadTabsFromNetwork();
        } else {
            //获取服务器tab数据
            loadTabsFromServer();
        }
    }
}
