/*
 * Supplies the two pages of the history pager, one VodHistoryFragment for the video tab and one
 * for the channel tab, each given the same pair of handlers. It keeps its own references to the
 * two pages and records the selected one in SharedHistoryState, a static singleton that the
 * constructor resets to null. When the second page becomes known, through getItem or through
 * instantiateItem for a restored page, the TabReadyListener fires. setTabReadyListener has to be
 * called before the pager asks for its pages, or the signal is missed.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.zalvafen.video.adapter.HistoryListAdapter;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.update.HistoryNewFragment2.TabReadyListener;

import java.util.ArrayList;
import java.util.List;

public class HistoryTabPagerAdapter extends FragmentStatePagerAdapter {
    public static final String VIDEO_TAB = "视频";
    public static final String CHANNEL_TAB = "频道";
    /**
     * TAB信息列表
     */
    private List<String> tabTitles = new ArrayList<String>();
    /**
     * First handler given to every page; the host passes its VisibilityHandler here.
     */
    private Handler messageHandler = null;
    /**
     * Second handler given to every page; the host passes its outer callback handler, which may
     * still be null.
     */
    private Handler refreshHandler = null;
    private TabReadyListener tabReadyListener;
    private VodHistoryFragment videoFragment = null;
    private VodHistoryFragment channelFragment = null;
    /**
     * Counts fragments created by getItem or restored from saved state, and onTabReady fires only
     * when the count equals exactly 2. If the
     * state adapter calls getItem again after a page is destroyed, the count goes past 2 and the
     * listener never fires again.
     */
    private int loadedCount = 0;

    /**
     * 第一个参数是tab刷新的handler，第二个参数是adapter刷新的handler
     *
     * @param fm
     * @param visibilityHandler
     * @param adapterHandler
     */
    public HistoryTabPagerAdapter(FragmentManager fm, Handler visibilityHandler, Handler adapterHandler) {
        super(fm);
        // The titles are fixed at two, so getCount returns 2, and positions 0 and 1 map to the
        // video and channel tabs.
        tabTitles.add(VIDEO_TAB);
        tabTitles.add(CHANNEL_TAB);
        this.messageHandler = visibilityHandler;
        this.refreshHandler = adapterHandler;
        // Cleared so a value left by an earlier adapter is not reused; until a page is selected or
        // getItem(0) runs, getCurrentFragment falls back to videoFragment.
        SharedHistoryState.getInstance().setCurrentFragment(null);
        // Pages the FragmentManager restored (e.g. after the screen turns) skip getItem and load
        // before instantiateItem, so they get the handlers now; their title comes back in their
        // arguments (see getItem).
        if (fm.getFragments() != null) {
            for (Fragment restored : fm.getFragments()) {
                if (restored instanceof VodHistoryFragment) {
                    ((VodHistoryFragment) restored).setHandlers(messageHandler, refreshHandler);
                }
            }
        }
    }

    public void setTabReadyListener(TabReadyListener tabReadyListener) {
        this.tabReadyListener = tabReadyListener;
    }

    public VodHistoryFragment getVideoFragment() {
        return videoFragment;
    }

    public VodHistoryFragment getChannelFragment() {
        return channelFragment;
    }

    /**
     * Either reference may still be null if that page has not been created or restored, in which
     * case getCurrentFragment falls back to videoFragment.
     */
    public void updateCurrentFragment(boolean isVideoTab) {
        if (isVideoTab) {
            SharedHistoryState.getInstance().setCurrentFragment(videoFragment);
        } else {
            SharedHistoryState.getInstance().setCurrentFragment(channelFragment);
        }

    }

    public VodHistoryFragment getCurrentFragment() {
        VodHistoryFragment fragment = SharedHistoryState.getInstance().getCurrentFragment();
        fragment = fragment == null ? videoFragment : fragment;
        return fragment;
    }
    
    /**
     * True only when both pages return true for tag 2; both references must already be set, or
     * this throws a NullPointerException.
     */
    public boolean allFragmentsChecked(){
        boolean videoChecked = videoFragment.isStateShown(2);
        boolean channelChecked = channelFragment.isStateShown(2);
        return videoChecked && channelChecked;
    }

    @Override
    public Fragment getItem(int position) {
        // The title, not the position number, picks the branch, and only the video page also
        // becomes the current fragment. On a fresh pager, getItem(0) brings loadedCount to 1 and
        // getItem(1) brings it to 2, which fires the listener.
        String title = tabTitles.get(position);
        VodHistoryFragment resultFrag = null;
        if (VIDEO_TAB.equals(title)) {
            resultFrag = new VodHistoryFragment();
            resultFrag.setHandlers(messageHandler, refreshHandler);
            resultFrag.setTitle(title);
            videoFragment = resultFrag;
            updateCurrentFragment(true);
            loadedCount++;
            if (loadedCount == 2 && tabReadyListener != null) {
                tabReadyListener.onTabReady();
            }
        } else if (CHANNEL_TAB.equals(title)) {
            resultFrag = new VodHistoryFragment();
            resultFrag.setHandlers(messageHandler, refreshHandler);
            resultFrag.setTitle(title);
            channelFragment = resultFrag;
            loadedCount++;
            if (loadedCount == 2 && tabReadyListener != null) {
                tabReadyListener.onTabReady();
            }
        }
        // Kept in the saved state, so a page restored without getItem still knows its tab.
        Bundle args = new Bundle();
        args.putString(BaseFragment.ARG_TITLE, title);
        resultFrag.setArguments(args);
        return resultFrag;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class returns either a page restored from saved state or one from getItem. A
        // page from getItem already matches videoFragment or channelFragment and is skipped, so
        // only restored pages are adopted by position and counted; for example, a restored page 0
        // plus a new page 1 also reaches 2.
        Object item = super.instantiateItem(container, position);
        if (item != videoFragment && item != channelFragment && item instanceof VodHistoryFragment) {
            VodHistoryFragment restored = (VodHistoryFragment) item;
            if (position == 0) {
                videoFragment = restored;
            } else {
                channelFragment = restored;
            }
            loadedCount++;
            if (loadedCount == 2 && tabReadyListener != null) {
                tabReadyListener.onTabReady();
            }
        }
        return item;
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    /**
     * @see FragmentStatePagerAdapter#getPageTitle(int)
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title instead of the list entry when the list is empty or the entry is
        // null.
        if (tabTitles == null || tabTitles.size() <= 0 || null == tabTitles.get(position))
            return "";

        return tabTitles.get(position);
    }

    /**
     * 保存当前选中的tab对应的fragment
     */
    private static class SharedHistoryState {

        private HistoryListAdapter historyAdapter = null;

        private VodHistoryFragment currentFragment = null;

        private static SharedHistoryState instance = null;

        /**
         * Created on the first call and reused on every later one.
         */
        public static final SharedHistoryState getInstance() {
            if (instance == null) {
                instance = new SharedHistoryState();
            }
            return instance;
        }

        public void setHistoryAdapter(HistoryListAdapter historyAdapter) {
            this.historyAdapter = historyAdapter;
        }

        public HistoryListAdapter getHistoryAdapter() {
            return historyAdapter;
        }

        public VodHistoryFragment getCurrentFragment() {
            return currentFragment;
        }

        public void setCurrentFragment(VodHistoryFragment currentFragment) {
            this.currentFragment = currentFragment;
        }
    }
}
