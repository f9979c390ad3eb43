package com.zalvafen.video.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.zalvafen.video.beans.InfoEntity;
import com.zalvafen.video.fragment.InfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the news home: one InfoFragment per static page, laid out by the page's own type.
 */
public class InfoFragmentAdapter extends FragmentStatePagerAdapter {

	private FragmentManager fragmentManager;
	private List<InfoEntity> pages;
	private List<Fragment> created = new ArrayList<Fragment>();

	public InfoFragmentAdapter(FragmentManager fm, List<InfoEntity> pages) {
		super(fm);
		this.fragmentManager = fm;
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		InfoEntity page = pages.get(position);
		InfoFragment fragment = InfoFragment.newInstance(page.getPageType());
		fragment.setInfoEntity(page);
		created.add(fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}

	/** Removes every page this adapter created, before a new adapter takes the pager. */
	public void release() {
		if (created.isEmpty() || fragmentManager.isDestroyed()) {
			created.clear();
			return;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		for (Fragment fragment : created) {
			if (fragment.isAdded()) {
				ft.remove(fragment);
			}
		}
		ft.commitAllowingStateLoss();
		created.clear();
	}
}
