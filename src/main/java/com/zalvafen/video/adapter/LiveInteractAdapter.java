package com.zalvafen.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zalvafen.video.R;
import com.zalvafen.video.asynctasks.LoadContentTask;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.LiveInteractTab.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for live-interaction tabs. Each tab moves from PENDING to RUNNING when first drawn, then
 * to COMPLETED in onTabLoaded.
 */
public class LiveInteractAdapter extends BaseAdapter {

	private static final String TAG = "AsyncAdapter";

	LotteryNumberAdapter lotteryAdapter;

	ListView listView;

	private ArrayList<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();

	private LayoutInflater inflater;

	private Context context;

	private Resources resources;

	private List<LoadContentTask> tasks = new ArrayList<LoadContentTask>();

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

	private boolean active = true;

	private LoadContentTask currentTask;

	private String activityId;

	public LiveInteractAdapter(ArrayList<LiveInteractTab> tabs, Context ctx) {
		// The task list is always empty during construction, so this loop never cancels anything.
		for (int i = 0; i < tasks.size(); i++) {
			tasks.get(i).cancel(true);
		}
		viewCache.clear();
		this.tabs = tabs;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = ctx;
		resources = ctx.getResources();
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public Object getItem(int position) {
		return (Object) tabs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getCount() {
		return tabs == null ? 0 : tabs.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getTabView(position, convertView);
	}

	public View getTabView(int position, View convertView) {
		// An empty list or an out-of-range position returns the recycled view unchanged, which may
		// be null.
		if (this.tabs == null || this.tabs.size() <= 0
				|| this.tabs.size() <= position) {
			return convertView;
		}
		LiveInteractTab tab = this.tabs.get(position);

		tab.getType();
		Status status = tab.getStatus();

		// A pending tab gets a loading view and a new load task; a running tab only shows the loading view.
		View loadView = convertView;
		LoadingHolder loadingHolder = new LoadingHolder();
		// The PENDING-to-RUNNING switch happens here, so a tab creates its task only on its first
		// draw; later draws take the RUNNING branch.
		if (status == Status.PENDING) {
			loadView = inflater.inflate(R.layout.live_interact_tab_loading,
					null);
			loadingHolder.owner = this;
			loadingHolder.progressBar = (ProgressBar) loadView
					.findViewById(R.id.live_interact_loading);
			loadView.setTag(loadingHolder);
			currentTask = new LoadContentTask(context);
			tab.setStatus(Status.RUNNING);
			// The task list is padded up to the tab position, and the task is stored at that slot.
			while (tasks.size() <= position) {
				tasks.add(null);
			}
			tasks.set(position, currentTask);
			// The task is not started: LoadContentTask takes (position, type, AsyncAdapter holder,
			// extra) and reports to an AsyncAdapter, which this adapter cannot hand it.
		} else if (status == Status.RUNNING) {
			loadView = inflater.inflate(R.layout.live_interact_tab_loading,
					null);
			loadingHolder = new LoadingHolder();
			loadingHolder.owner = this;
			loadingHolder.progressBar = (ProgressBar) loadView
					.findViewById(R.id.live_interact_loading);
			loadView.setTag(loadingHolder);
			return loadView;
		}
		
		// A COMPLETED tab, or any status other than PENDING or RUNNING, gets the recycled view
		// back as it is; with none, the empty view of a tab that this adapter does not draw.
		if (loadView == null) {
			loadView = inflater.inflate(R.layout.live_interact_tab_unsupport, null);
		}
		return loadView;
	}

	public void onTabLoaded(int positon, int type, int refreshType,
			BaseEntity<? extends Object> baseEntity) {

		// Results for a position past the end of the tab list are dropped.
		if (this.tabs == null || tabs.size() <= positon) {
			return;
		}
		LiveInteractTab tab = this.tabs.get(positon);
		tab.setBindData(baseEntity);
		tab.setStatus(Status.COMPLETED);
		tab.setType(type);
		tab.setRefreshType(refreshType);

		// This read throws if no task was inserted at this position.
		LoadContentTask task = tasks.get(positon);

		// Redraws the list so getView sees the COMPLETED status.
		notifyDataSetChanged();

	}

	public void buildActivityBundle(int index) {
		Bundle bundle = new Bundle();
		bundle.putString("activityid", activityId);
	}

	public class LoadingHolder {
		public ProgressBar progressBar;
		public LiveInteractAdapter owner;
	}

	public class TabType {

		public static final int TYPE_1 = 1;

		public static final int TYPE_2 = 2;

		public static final int TYPE_3 = 3;

		public static final int TYPE_4 = 4;

		public static final int TYPE_5 = 5;

	}

	public interface LoadCallback {

		void onComplete();

	}

}
