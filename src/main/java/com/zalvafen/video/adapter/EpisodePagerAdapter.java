package com.zalvafen.video.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.fragment.EpsiodeGridFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the episode picker: page i shows episodes i*50 to i*50+49 in a grid, under the label
 * the activity built for it ("1-50", "51-100" ...).
 */
public class EpisodePagerAdapter extends FragmentStatePagerAdapter {

	private static final int PAGE_SIZE = 50;

	private List<String> pageLabels;
	private List<VideoBeans> episodes;
	private String parentContentId;
	/** More episodes exist on the server than the list holds; the last page is then open-ended. */
	private boolean hasMoreSeries;

	public EpisodePagerAdapter(FragmentManager fm, List<String> pageLabels, List<VideoBeans> episodes,
			boolean hasMoreSeries) {
		super(fm);
		this.pageLabels = pageLabels;
		this.episodes = episodes;
		this.hasMoreSeries = hasMoreSeries;
	}

	/** The series the episodes belong to; each grid opens its episodes under it. */
	public void setParentContentId(String parentContentId) {
		this.parentContentId = parentContentId;
	}

	@Override
	public Fragment getItem(int position) {
		int from = position * PAGE_SIZE;
		int to = Math.min(from + PAGE_SIZE, episodes.size());
		EpsiodeGridFragment fragment = new EpsiodeGridFragment();
		fragment.setVideoList(new ArrayList<VideoBeans>(episodes.subList(from, to)));
		// The grid takes the parent content id through its title.
		fragment.setTitle(parentContentId);
		return fragment;
	}

	@Override
	public int getCount() {
		return pageLabels == null ? 0 : pageLabels.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String label = pageLabels.get(position);
		return hasMoreSeries && position == getCount() - 1 ? label + "+" : label;
	}
}
