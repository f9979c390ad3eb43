package com.zalvafen.video.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.video.beans.InteractiveEntity;
import com.zalvafen.video.beans.staticbean.TabStaticEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the interactive screen: the page views the activity built, titled by the tabs of the
 * entity, in the same order.
 */
public class InteractiveFragmentAdapter extends PagerAdapter {

	private List<View> views;
	private TabStaticEntity<ArrayList<InteractiveEntity.InteractiveListEntity>> tabEntity;

	public InteractiveFragmentAdapter(List<View> views,
			TabStaticEntity<ArrayList<InteractiveEntity.InteractiveListEntity>> tabEntity) {
		this.views = views;
		this.tabEntity = tabEntity;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (tabEntity == null || tabEntity.getTabs() == null || tabEntity.getTabs().size() <= position) {
			return "";
		}
		return tabEntity.getTabs().get(position).getName();
	}
}
