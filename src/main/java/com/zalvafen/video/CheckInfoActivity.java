package com.zalvafen.video;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvafen.video.debug.DebugReporter;

/**
 * Framework sequence monitor (search keyword "TYSXCHECK"): the recorded debug reports as one text,
 * in the order the framework wrote them, refreshed each time the screen shows.
 */
public class CheckInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView reportText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug_list);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.ui_check_info_title);
		findViewById(R.id.debug_clear).setOnClickListener(this);
		ScrollView scroll = new ScrollView(this);
		reportText = new TextView(this);
		reportText.setTextIsSelectable(true);
		scroll.addView(reportText);
		((FrameLayout) findViewById(R.id.debug_content)).addView(scroll);
	}

	@Override
	protected void onResume() {
		super.onResume();
		reportText.setText(DebugReporter.getInstance().getReportsText());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_btn) {
			finish();
		} else if (v.getId() == R.id.debug_clear) {
			DebugReporter.getInstance().clearReports();
			reportText.setText("");
		}
	}
}
