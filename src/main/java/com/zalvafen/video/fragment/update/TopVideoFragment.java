/*
 * Shows two ranked video lists, each behind a toggle button, with one list visible at a time.
 * onCreateView binds the views and calls loadTabs, whose success callback passes the result to
 * handleTabs. handleTabs reads the first two tabs into the title and data fields, then updateTabs
 * builds one adapter per list and returns the view to the first list. Row taps and button toggling
 * read those same fields, which start as empty lists so they are non-null before the tabs arrive.
 */
package com.zalvafen.video.fragment.update;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.category.VideoApi;
import com.zalvafen.net.category.VideoApiImpl;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.TopVideoAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.TabStaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.StateViewManager;

import java.util.ArrayList;
import java.util.List;

public class TopVideoFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private Button todayPlayButton, sevenFocusButton;
	private ListView todayPlayListView, sevenFocusListView;
	private TopVideoAdapter todayPlayAdapter, sevenFocusAdapter;
	private List<RecommendData> todayPlayData = new ArrayList<RecommendData>(), sevenFocusData = new ArrayList<RecommendData>();
	private Context context;

	private VideoApi httpClient = new VideoApiImpl();

	private String todayPlayTitle = "", sevenFocusTitle = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_topvideo_layout, container, false);
		// Item clicks and the adapters use this shared context rather than the host activity.
		context = StateViewManager.getInstance().getContext();
		bindViews();
		loadTabs();
		return rootView;
	}

	private void bindViews() {

		todayPlayButton = (Button) rootView.findViewById(R.id.btn_today_play);
		// The first button starts selected, which matches updateTabs showing the first list.
		todayPlayButton.setSelected(true);
		sevenFocusButton = (Button) rootView.findViewById(R.id.btn_seven_focus);
		sevenFocusButton.setSelected(false);

		todayPlayListView = (ListView) rootView.findViewById(R.id.lv_today_play);
		sevenFocusListView = (ListView) rootView.findViewById(R.id.lv_seven_focus);

		todayPlayButton.setOnClickListener(this);
		sevenFocusButton.setOnClickListener(this);
		todayPlayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes whatever list the field holds at tap time; handleTabs replaces
				// the field together with the adapter, so both stay on the same list.
				todayPlayData.get(position).dealWithClickType(context);
			}
		});
		sevenFocusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sevenFocusData.get(position).dealWithClickType(context);
			}
		});
	}

	private void loadTabs() {
		httpClient.cancel(11);
		httpClient.cancel(12);
		httpClient.loadTabs(getPath(), new RequestCallback() {

			@Override
			public void onRequestSuccess(int taskCode, Object result) {
				handleTabs(taskCode, (TabStaticEntity) result);
			}

			// Failure is ignored: the lists stay as they were and no error view appears.
			@Override
			public void onRequestFail(int taskCode, Response result) {

			}
		});

	}

	private void handleTabs(int taskCode, TabStaticEntity<List<DataStaticEntity<List<RecommendData>>>> result) {
		if (result != null) {
			// Tabs are read by fixed index, so the response must contain at least two tabs: index
			// 0 feeds the first button and index 1 the second.
			todayPlayTitle = result.getTabs().get(0).getName();
			todayPlayData = result.getTabs().get(0).getData();

			sevenFocusTitle = result.getTabs().get(1).getName();
			sevenFocusData = result.getTabs().get(1).getData();
			updateTabs();
		}
	}

	private void updateTabs() {
		// A tab whose data is null keeps its list's previous adapter, but its title is still set
		// below.
		if (todayPlayData != null) {
			todayPlayAdapter = new TopVideoAdapter(context, todayPlayData);
			todayPlayListView.setAdapter(todayPlayAdapter);
			todayPlayAdapter.notifyDataSetChanged();
		}

		if (sevenFocusData != null) {
			sevenFocusAdapter = new TopVideoAdapter(context, sevenFocusData);
			sevenFocusListView.setAdapter(sevenFocusAdapter);
			sevenFocusAdapter.notifyDataSetChanged();
		}

		todayPlayButton.setText(todayPlayTitle);
		sevenFocusButton.setText(sevenFocusTitle);
		// Every update shows the first list and hides the second.
		todayPlayListView.setVisibility(View.VISIBLE);
		sevenFocusListView.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		// Each case sets button selection and list visibility together, so the selected button
		// matches the visible list.
		switch (v.getId()) {
		case R.id.btn_today_play:
			todayPlayButton.setSelected(true);
			sevenFocusButton.setSelected(false);
			todayPlayListView.setVisibility(View.VISIBLE);
			sevenFocusListView.setVisibility(View.GONE);
			break;
		case R.id.btn_seven_focus:
			todayPlayButton.setSelected(false);
			sevenFocusButton.setSelected(true);
			todayPlayListView.setVisibility(View.GONE);
			sevenFocusListView.setVisibility(View.VISIBLE);
			break;
		}
	}
}
