package com.zalvafen.video.fragment.adapter;

import android.content.Context;

import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.view.adp.LiveRecommendAdapter;

import java.util.List;

/**
 * The live grid under the home key visual: three channels a row, each with its current programme
 * and time. The host handles the clicks.
 */
public class LiveGridAdapter extends LiveRecommendAdapter {

	private static final int COLUMNS = 3;

	public LiveGridAdapter(Context context, List<RecommendData> items) {
		super(context, items, COLUMNS);
		setShowInfo(true);
	}
}
