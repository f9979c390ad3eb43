package com.zalvafen.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.video.debug.DebugInfoAdapter;
import com.zalvafen.video.debug.DebugReportInfo;
import com.zalvafen.video.debug.DebugReporter;

import java.util.Vector;

/**
 * Debug screen (search keyword "TYSXDEBUG"): the app's debug reports as a list that grows while
 * the screen is open; the clear button empties it.
 */
public class DebugInfoActivity extends BaseActivity implements View.OnClickListener {

	private DebugInfoAdapter adapter;
	private ListView listView;

	private final Handler reportHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DebugReporter.MSG_REPORTS && msg.obj instanceof Vector) {
				adapter.addEntries((Vector<DebugReportInfo>) msg.obj);
			} else if (msg.what == DebugReporter.MSG_REPORT && msg.obj instanceof DebugReportInfo) {
				adapter.addEntry((DebugReportInfo) msg.obj);
			} else {
				return;
			}
			adapter.notifyDataSetChanged();
			listView.setSelection(adapter.getCount() - 1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug_list);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.ui_debug_info_title);
		findViewById(R.id.debug_clear).setOnClickListener(this);
		listView = new ListView(this);
		((FrameLayout) findViewById(R.id.debug_content)).addView(listView);
		adapter = new DebugInfoAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.clear();
		// Setting the handler sends every stored report first, then each new one.
		DebugReporter.getInstance().setHandler(reportHandler);
	}

	@Override
	protected void onPause() {
		DebugReporter.getInstance().clearHandler();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_btn) {
			finish();
		} else if (v.getId() == R.id.debug_clear) {
			DebugReporter.getInstance().clearReports();
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
	}
}
