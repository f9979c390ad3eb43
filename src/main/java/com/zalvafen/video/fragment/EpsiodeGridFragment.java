/*
 * Shows a grid of episodes from a list the caller hands in, and passes the title to the adapter as
 * its parent content id.
 */
package com.zalvafen.video.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.SearchEpisodeAdapter2;
import com.zalvafen.video.beans.VideoBeans;

import java.util.List;

public class EpsiodeGridFragment extends Fragment {
	private String title;
	
	private SearchEpisodeAdapter2 adapter;
	private GridView gridView;
	private List<VideoBeans> videoList;
	
	public List<VideoBeans> getVideoList() {
		return videoList;
	}

	public void setVideoList(List<VideoBeans> videoList) {
		this.videoList = videoList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_myespode, container, false);
		initGrid(rootView);
		return rootView;
	}

	/**
	 * Reads videoList and title only once, so setVideoList and setTitle must be called before the
	 * view is created; later setter calls do not replace the adapter's list or title.
	 */
	private void initGrid(View rootView) {
		gridView = (GridView) rootView.findViewById(R.id.gv_myespode);
		adapter = new SearchEpisodeAdapter2(getActivity(), videoList);
		adapter.setParentContentId(title);
		gridView.setAdapter(adapter);
	}
}
