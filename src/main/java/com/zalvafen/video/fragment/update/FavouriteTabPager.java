/*
 * Supplies the two favourite tabs, video and channel, to a ViewPager and keeps references to the
 * page fragments now in use. getItem builds a page and gives it both handlers. Restored pages get
 * the handlers in the constructor and are picked up again in instantiateItem. The selected tab's
 * adapter is kept in a static holder, which switchAdapter sets and getCurrentAdapter reads.
 */
package com.zalvafen.video.fragment.update;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.zalvafen.video.adapter.CollectionAdapter;
import com.zalvafen.video.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FavouriteTabPager extends FragmentStatePagerAdapter {
	/**
	 * getItem uses these titles as keys, so the order of tabTitles sets which page sits at each
	 * position.
	 */
	public static final String FIRST_TAB_TITLE = "视频";
	public static final String SECOND_TAB_TITLE = "频道";


	private List<String> tabTitles = new ArrayList<String>();
	/**
	 * The first handler is the host's UI handler and the second the external one; every page
	 * receives both.
	 */
	private Handler primaryHandler = null, secondaryHandler = null;
	// 视频收藏和频道收藏的Fragment
	private VodFavouriteFragment vodFragment = null;
	private LiveFavouriteFragment liveFragment = null;

	public FavouriteTabPager(FragmentManager fm, Handler primaryH,
			Handler secondaryH) {
		super(fm);
		tabTitles.add(FIRST_TAB_TITLE);
		tabTitles.add(SECOND_TAB_TITLE);

		primaryHandler = primaryH;
		secondaryHandler = secondaryH;

		// Pages the FragmentManager restored (e.g. after the screen turns) skip getItem and build
		// their loaders before instantiateItem, so they get the handlers now, before their views.
		if (fm.getFragments() != null) {
			for (Fragment restored : fm.getFragments()) {
				if (restored instanceof VodFavouriteFragment) {
					((VodFavouriteFragment) restored).setHandlers(primaryHandler, secondaryHandler);
				} else if (restored instanceof LiveFavouriteFragment) {
					((LiveFavouriteFragment) restored).setHandlers(primaryHandler, secondaryHandler);
				}
			}
		}
	}

	public VodFavouriteFragment getVodFragment() {
		return vodFragment;
	}

	public LiveFavouriteFragment getLiveFragment() {
		return liveFragment;
	}

	/**
	 * 保存当前Adapter的单例
	 */
	private static class AdapterHolder {
		private static AdapterHolder instance = null;
		private CollectionAdapter adapter = null;

		private AdapterHolder() {

		}

		public static final AdapterHolder getInstance() {
			if (instance == null)
				instance = new AdapterHolder();
			return instance;
		}

		public void setAdapter(CollectionAdapter adapter) {
			this.adapter = adapter;
		}

		public CollectionAdapter getAdapter() {
			return adapter;
		}
	}

	/**
	 * Reads the adapter field of the chosen page, so that page fragment must already exist.
	 */
	public void switchAdapter(boolean isVod) {
		if (isVod) {
			AdapterHolder.getInstance().setAdapter(vodFragment.adapter);
		} else {
			AdapterHolder.getInstance().setAdapter(liveFragment.favoriteAdapter);
		}
	}

	public CollectionAdapter getCurrentAdapter() {
		CollectionAdapter adapter = AdapterHolder.getInstance().getAdapter();
		// Until any adapter is stored, the video page's adapter is returned.
		if (adapter == null) {

			// 默认使用视频Adapter
			adapter = vodFragment.adapter;
		}
		return adapter;
	}

	/**
	 * @return 视频和频道收藏是否都处于删除布局显示状态
	 */
	public boolean isAllSelected() {
		// Both page fragments must exist; the result is true only when both report their delete
		// layout shown.
		boolean isVodShown = vodFragment
				.isStateShown(FavoriteNewFragment_New.MessageAction.ACTION_SHOW_DELETE);

		boolean isLiveShown = liveFragment
				.isStateShown(FavoriteNewFragment_New.MessageAction.ACTION_SHOW_DELETE);

		return isVodShown && isLiveShown;
	}

	@Override
	public Fragment getItem(int position) {
		// 每次调用都重新生成实例
		String tabName = tabTitles.get(position);
		BaseFragment result = null;

		if (FIRST_TAB_TITLE.equals(tabName)) {
			// 视频收藏Fragment
			vodFragment = new VodFavouriteFragment();
			vodFragment.setHandlers(primaryHandler, secondaryHandler);

			result = vodFragment;

			switchAdapter(true);

		} else if (SECOND_TAB_TITLE.equals(tabName)) {
			// 频道收藏Fragment
			liveFragment = new LiveFavouriteFragment();

			liveFragment.setHandlers(primaryHandler, secondaryHandler);

			result = liveFragment;

		}

		return result;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass may return an existing or restored fragment without calling getItem, so
		// the stored references are refreshed here.
		Object item = super.instantiateItem(container, position);
		if (item instanceof VodFavouriteFragment) {
			vodFragment = (VodFavouriteFragment) item;
		} else if (item instanceof LiveFavouriteFragment) {
			liveFragment = (LiveFavouriteFragment) item;
		}
		return item;
	}

	@Override
	public int getCount() {
		return tabTitles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {

		// Returns an empty title if the list is empty or the entry is null.
		if (tabTitles != null && tabTitles.size() > 0) {
			if (tabTitles.get(position) != null) {
				return tabTitles.get(position);
			}
		}
		return "";
	}

}
