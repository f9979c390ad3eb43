/*
 * Shows a ListView of live entries for one tab. onAttach stores the activity as the context.
 * onCreateView inflates the list and starts GetLiveStatelliteTvProgramTask with a bundle holding
 * the tab's path, passing this fragment to it. refreshAdapter fills the list: it creates the
 * adapter on its first call and swaps in the new data on later calls.
 */
package com.zalvafen.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalvafen.video.R;
import com.zalvafen.video.asynctasks.GetLiveStatelliteTvProgramTask;
import com.zalvafen.video.beans.NewLiveInteractNavigation;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.fragment.adapter.RecommendLiveAdapter;
import com.zalvafen.video.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class LiveStatelliteTvFragment extends Fragment {
	private static final String logTag = LiveStatelliteTvFragment.class.getSimpleName();
	/**
	 * Set in onAttach to the host activity, then used for the load task and the list adapter.
	 */
	private Context context; 
	private ListView listView;
	private RecommendLiveAdapter adapter;
	private LayoutInflater inflater;
	private View rootView;
	private NewLiveInteractNavigation.LiveInteractNewTab tab;

	public LiveStatelliteTvFragment() {

	}

	public List<RecommendData> recommendList = new ArrayList<RecommendData>();

	/**
	 * No message has its own case, so each one falls to default and then to Handler's own
	 * handleMessage.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** The tab whose path the list is loaded from; its host sets it before the view is created. */
	public void setTab(NewLiveInteractNavigation.LiveInteractNewTab tab) {
		this.tab = tab;
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.info(logTag, "--> onCreateView");
		this.inflater = inflater;
		// The layout's root must be a LinearLayout, or this cast throws a ClassCastException.
		rootView = (LinearLayout) inflater.inflate(R.layout.live_statellitetv_layout,
				container, false);
		listView = (ListView) rootView
				.findViewById(R.id.live_list);
		Bundle bundle=new Bundle();
		// tab must already be set (setTab) when the view is created. Its path is the only request
		// parameter passed to the task.
		bundle.putString("path", tab.getPath());
		new GetLiveStatelliteTvProgramTask(context,this).execute(bundle);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.info(logTag, "--> onViewCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.info(logTag, "--> onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.info(logTag, "--> onResume");
	}

	/**
	 * Must run after onCreateView, which sets listView and the inflater passed to the first
	 * adapter; a later call reuses that adapter, swaps its list and redraws.
	 */
	public void refreshAdapter(List<RecommendData> dataList) {
		Logger.debug(logTag, "--> refreshAdapter");
			if (adapter == null) {
				adapter = new RecommendLiveAdapter(context, this.inflater,
						dataList);
				listView.setAdapter(adapter);
			} else {
				adapter.setRecommendList(dataList);
				adapter.notifyDataSetChanged();
				listView.invalidate();
			}
	}

}
