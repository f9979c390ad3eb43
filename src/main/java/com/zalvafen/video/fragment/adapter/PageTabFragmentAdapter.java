package com.zalvafen.video.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zalvafen.mediaplayer.fragment.MovieBookNewFragment;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.BasicLiveInteractTab;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.SearchResultFragment_new;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.HomeListViewScrollFragment;
import com.zalvafen.video.fragment.MySubscribeFragment;
import com.zalvafen.video.fragment.SelfMediaFragment;
import com.zalvafen.video.fragment.update.AreaCode130Fragment;
import com.zalvafen.video.fragment.update.AreacodeMessageFragment;
import com.zalvafen.video.fragment.update.DownLoadIngFragment;
import com.zalvafen.video.fragment.update.DownLoadedFragment;
import com.zalvafen.video.fragment.update.FavoriteNewFragment;
import com.zalvafen.video.fragment.update.HistoryNewFragment;
import com.zalvafen.video.fragment.update.LocalVideoFragment;
import com.zalvafen.video.fragment.update.VoiceSearchListFragment;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tabbed screen (the home menus, the user's favourites and history, the message
 * centre, the audio search, the auction rules). Each tab's area type picks its page:
 * <ul>
 * <li>82 favourites, 83 watch history;</li>
 * <li>86 push messages, 87 live reminders, 88 drama reminders, 137 subscription messages;</li>
 * <li>100 downloading, 101 downloaded, 102 local videos (the offline screen);</li>
 * <li>103 and 104 the audio tracks and albums (the tab's path is the keyword);</li>
 * <li>105 and 106 the two auction rule pages, 130 a web page at the tab's path, 135 the hot-news
 * list of the tab's query;</li>
 * <li>any other type the home list of the tab's index path.</li>
 * </ul>
 * The handler, when set, hears each page that is built (what 100, the position in arg1).
 */
public class PageTabFragmentAdapter extends FragmentStatePagerAdapter {

    public static final int AREA_FAVORITE = 82;
    public static final int AREA_WATCH_RECORD = 83;
    public static final int AREA_PUSH_MESSAGE = 86;
    public static final int AREA_LIVE_MESSAGE = 87;
    public static final int AREA_DRAMA_MESSAGE = 88;
    public static final int AREA_DOWNLOADING = 100;
    public static final int AREA_DOWNLOADED = 101;
    public static final int AREA_LOCAL_VIDEO = 102;
    public static final int AREA_AUDIO_TRACK = 103;
    public static final int AREA_AUDIO_ALBUM = 104;
    public static final int AREA_AUCTION_FIRST = 105;
    public static final int AREA_AUCTION_SECOND = 106;
    public static final int AREA_WEB = 130;
    public static final int AREA_HOT_NEWS = 135;
    public static final int AREA_SUBSCRIBE_MESSAGE = 137;

    /** Sent to the handler when a page is built, with its position in arg1. */
    public static final int MSG_PAGE_BUILT = 100;

    /** Which of the first two pages must be refreshed or reloaded when the host next shows. */
    public static class PageState {
        public boolean needRefresh;
        public boolean needReload;
    }

    public FavoriteNewFragment favoriteFragment;
    public HistoryNewFragment watchRecordFragment;
    /** The page shown now: the pager's primary item. */
    public Fragment currentFragment;
    public PageState firstState = new PageState();
    public PageState secondState = new PageState();

    private List<? extends BasicLiveInteractTab> tabs;
    private List<Fragment> pages = new ArrayList<Fragment>();
    private HomeListViewScrollFragment.OnTouchPositionListener touchPositionListener;
    private HomeListViewScrollFragment.OnScrollColorListener scrollColorListener;
    private HomeListViewScrollFragment.OnScrollTopListener scrollTopListener;
    private TabPageIndicator.TabNumListener tabNumListener;
    private AuctionActivityInfo.Rules rules;
    private Handler handler;
    private Context context;
    private String menuName;
    private String channelName;
    private String categoryName;
    private String tagName;
    private String title;
    private String pageName;
    private boolean networkTabs;
    private boolean customizable;
    private boolean editMode;
    private int currentPosition;

    public PageTabFragmentAdapter(FragmentManager fm, List<? extends BasicLiveInteractTab> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    /** For the immersive home: its list pages tell the header where the user touches and scrolls. */
    public PageTabFragmentAdapter(FragmentManager fm, List<? extends BasicLiveInteractTab> tabs,
            HomeListViewScrollFragment.OnTouchPositionListener touchPositionListener,
            HomeListViewScrollFragment.OnScrollColorListener scrollColorListener,
            HomeListViewScrollFragment.OnScrollTopListener scrollTopListener) {
        this(fm, tabs);
        this.touchPositionListener = touchPositionListener;
        this.scrollColorListener = scrollColorListener;
        this.scrollTopListener = scrollTopListener;
    }

    public void setTabs(List<? extends BasicLiveInteractTab> tabs) {
        this.tabs = tabs;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setActivity(Activity activity) {
        this.context = activity;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /** Tabs that came from the server carry their own index path; fixed tabs carry none. */
    public void setNetworkTabs(boolean networkTabs) {
        this.networkTabs = networkTabs;
    }

    /** A menu the user reorders: every change rebuilds the pages in the new order. */
    public void setCustomizable(boolean customizable) {
        this.customizable = customizable;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setRules(AuctionActivityInfo.Rules rules) {
        this.rules = rules;
    }

    public void setOnTabNumChangeListener(TabPageIndicator.TabNumListener tabNumListener) {
        this.tabNumListener = tabNumListener;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        return customizable ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        BasicLiveInteractTab tab = tabs.get(position);
        Fragment page = buildPage(tab, position);
        Bundle args = new Bundle();
        args.putString(BaseFragment.ARG_TITLE, tab.getName());
        args.putString(BaseFragment.ARG_PATH, tab.getPath());
        args.putInt(BaseFragment.ARG_INDEX, position);
        args.putString("menuName", menuName);
        args.putString("channelName", channelName);
        args.putString("categoryName", categoryName);
        args.putString("tagName", tagName);
        args.putString("pageName", pageName != null ? pageName : title);
        args.putBoolean("networkTab", networkTabs);
        args.putBoolean("editMode", editMode);
        page.setArguments(args);
        pages.add(page);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_PAGE_BUILT, position, 0));
        }
        return page;
    }

    private Fragment buildPage(BasicLiveInteractTab tab, int position) {
        // A search result tab (SearchActivity's: the keyword as its content) lists the results of
        // its category filter.
        if (tab instanceof LiveInteractTab && ((LiveInteractTab) tab).getContent() != null) {
            LiveInteractTab searchTab = (LiveInteractTab) tab;
            SearchResultFragment_new results = new SearchResultFragment_new();
            Bundle search = new Bundle();
            search.putString("keyword", searchTab.getContent());
            search.putString("productId", searchTab.getProductId());
            search.putInt("searchtype", searchTab.getSeachType());
            results.setSearchArguments(search);
            results.setClickParams(searchTab);
            return results;
        }
        // The movie-book square's tabs (SquareActivity: 0x42 newest, 0x43 hottest) are its pages.
        if (tab.getType() == 0x42 || tab.getType() == 0x43) {
            MovieBookNewFragment square = new MovieBookNewFragment();
            square.setPage(tab.getType());
            square.setCategory(tab.getName());
            return square;
        }
        switch (tab.getAreaType()) {
            case AREA_FAVORITE:
                favoriteFragment = new FavoriteNewFragment();
                favoriteFragment.setMode(AREA_FAVORITE);
                return favoriteFragment;
            case AREA_WATCH_RECORD:
                watchRecordFragment = new HistoryNewFragment();
                return watchRecordFragment;
            case AREA_PUSH_MESSAGE:
            case AREA_LIVE_MESSAGE:
            case AREA_DRAMA_MESSAGE: {
                AreacodeMessageFragment messages = new AreacodeMessageFragment();
                if (tab.getAreaType() == AREA_DRAMA_MESSAGE) {
                    messages.initChannelIds();
                } else {
                    messages.setType(tab.getAreaType() == AREA_PUSH_MESSAGE ? "0" : "2");
                }
                messages.setTabPosition(position);
                messages.setTabCallback(tabNumListener);
                return messages;
            }
            case AREA_SUBSCRIBE_MESSAGE:
                return new MySubscribeFragment();
            case AREA_DOWNLOADING:
                return new DownLoadIngFragment();
            case AREA_DOWNLOADED:
                return new DownLoadedFragment();
            case AREA_LOCAL_VIDEO: {
                // the local page registers itself with the offline screen for the back key
                LocalVideoFragment local = new LocalVideoFragment();
                local.setActivity((Activity) context);
                return local;
            }
            case AREA_AUDIO_TRACK:
            case AREA_AUDIO_ALBUM: {
                VoiceSearchListFragment tracks = new VoiceSearchListFragment();
                // Without a keyword the track tab shows the daily tracks.
                tracks.setDaily(tab.getAreaType() == AREA_AUDIO_TRACK);
                tracks.setKeyword(tab.getPath());
                return tracks;
            }
            case AREA_AUCTION_FIRST:
            case AREA_AUCTION_SECOND:
            case AREA_WEB: {
                AreaCode130Fragment web = new AreaCode130Fragment();
                web.setPath(webUrlOf(tab));
                web.setChannelName(channelName);
                return web;
            }
            case AREA_HOT_NEWS: {
                SelfMediaFragment news = new SelfMediaFragment();
                news.setChannelTag(TextUtils.isEmpty(tagName) ? tab.getName() : tagName);
                if (!TextUtils.isEmpty(tab.getPath()) && !tab.getPath().endsWith(".json")) {
                    news.setBaseParams(tab.getPath());
                }
                return news;
            }
            default: {
                HomeListViewScrollFragment list = new HomeListViewScrollFragment();
                list.setPath(tab.getPath());
                list.setTitle(tab.getName());
                list.setTabs(tabs);
                list.setTabIndex(position);
                list.setMenuTitle(menuName);
                list.setChannelId(String.valueOf(tab.getClassID()));
                if (touchPositionListener != null) {
                    list.setOnTouchPositionListener(touchPositionListener);
                    list.setOnScrollColorListener(scrollColorListener);
                    list.setOnScrollTopListener(scrollTopListener);
                }
                return list;
            }
        }
    }

    /** The auction tabs show the rule pages; any other web tab shows its own path. */
    private String webUrlOf(BasicLiveInteractTab tab) {
        if (rules != null && tab.getAreaType() == AREA_AUCTION_FIRST) {
            return rules.getTab1url();
        }
        if (rules != null && tab.getAreaType() == AREA_AUCTION_SECOND) {
            return rules.getTab2url();
        }
        return tab.getPath();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
        currentPosition = position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(object);
        super.destroyItem(container, position, object);
    }

    /** A page was selected; the first two pages, when left, are stale until shown again. */
    public void setSelectedPage(int position) {
        currentPosition = position;
        if (position != 0) {
            firstState.needRefresh = true;
        }
        if (position != 1) {
            secondState.needReload = true;
        }
    }

    public int getCurrentIndex() {
        return currentPosition;
    }

    /** The position of the tab of that name; the first tab when there is none. */
    public int getPositionByName(String name) {
        for (int i = 0; tabs != null && i < tabs.size(); i++) {
            if (TextUtils.equals(tabs.get(i).getName(), name)) {
                return i;
            }
        }
        return 0;
    }

    /** The unread count of a message tab; 0 for other tabs. */
    public int getTabNum(int position) {
        BasicLiveInteractTab tab = tabs.get(position);
        return tab instanceof LiveInteractTab ? ((LiveInteractTab) tab).getMsgNum() : 0;
    }

    public void refreshFirst() {
        firstState.needRefresh = false;
        refreshPage(pageAt(0));
    }

    public void reloadSecond() {
        secondState.needReload = false;
        refreshPage(pageAt(1));
    }

    public void refreshCurrentTab() {
        refreshPage(currentFragment);
    }

    /** Every page built so far loads its content again. */
    public void refreshPages() {
        for (Fragment page : new ArrayList<Fragment>(pages)) {
            refreshPage(page);
        }
    }

    public void refreshFavorites() {
        refreshPage(favoriteFragment);
    }

    public void refreshRecords() {
        refreshPage(watchRecordFragment);
    }

    /** Reports that the current page is seen, as a page selection does. */
    public void reportPageView() {
        if (tabs == null || currentPosition >= tabs.size()) {
            return;
        }
        BasicLiveInteractTab tab = tabs.get(currentPosition);
        ActionReport report;
        if (tab.getAreaType() == AREA_FAVORITE) {
            report = new ActionReport(43, null);
        } else if (tab.getAreaType() == AREA_WATCH_RECORD) {
            report = new ActionReport(17, null);
        } else {
            report = new ActionReport(459, tab.getClassID() + "^" + tab.getName(), false);
        }
        ActionReportManager.getInstance().getActionReports().add(report);
    }

    /** Hands a result on to every page built, since the page that asked is not known. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Fragment page : new ArrayList<Fragment>(pages)) {
            if (page.isAdded()) {
                page.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private Fragment pageAt(int position) {
        for (Fragment page : pages) {
            if (page.getArguments() != null && page.getArguments().getInt(BaseFragment.ARG_INDEX, -1) == position) {
                return page;
            }
        }
        return null;
    }

    private void refreshPage(Fragment page) {
        if (page == null || !page.isAdded()) {
            return;
        }
        if (page instanceof HomeListViewScrollFragment) {
            ((HomeListViewScrollFragment) page).refresh();
        } else if (page instanceof FavoriteNewFragment) {
            ((FavoriteNewFragment) page).loadData();
        } else if (page instanceof HistoryNewFragment) {
            ((HistoryNewFragment) page).reload();
        }
    }
}
