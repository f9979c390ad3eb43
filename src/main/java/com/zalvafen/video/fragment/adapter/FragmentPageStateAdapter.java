package com.zalvafen.video.fragment.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over ready-made pages, each a title and its fragment. The list is the caller's own, so
 * pages it adds show after notifyDataSetChanged. The handler, when set, hears which page became
 * the current one.
 */
public class FragmentPageStateAdapter extends FragmentStatePagerAdapter {

	/** Sent to the handler with the page position in arg1 and its fragment as obj. */
	public static final int MSG_PAGE_SHOWN = 1;

	/** One page: its tab title and its fragment. */
	public static class PageItem {
		private String title;
		private Fragment fragment;

		public PageItem(String title, Fragment fragment) {
			this.title = title;
			this.fragment = fragment;
		}

		public String getTitle() {
			return title;
		}

		public Fragment getFragment() {
			return fragment;
		}
	}

	private List<? extends PageItem> items;
	private Handler handler;
	private int shownPosition = -1;

	public FragmentPageStateAdapter(FragmentManager fm, List<? extends PageItem> items) {
		super(fm);
		this.items = items;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public Fragment getItem(int position) {
		return items.get(position).getFragment();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return items.get(position).getTitle();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (position != shownPosition) {
			shownPosition = position;
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(MSG_PAGE_SHOWN, position, 0, object));
			}
		}
	}
}
