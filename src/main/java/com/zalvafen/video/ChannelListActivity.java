package com.zalvafen.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.asynctasks.ChannelListActivityTask;
import com.zalvafen.video.fragment.AreacodeFragmentManager;
import com.zalvafen.view.MessageToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A series channel page (click type 4): the index at "clickParam" is loaded by
 * ChannelListActivityTask and shown area by area under the "title". The intent's "clickType" and
 * "series_click_type" stay readable by the areas, which open their items in series mode.
 */
public class ChannelListActivity extends BaseActivity implements View.OnClickListener {

	private String path;
	private String recommendId;
	private AreacodeFragmentManager areaManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complex);
		Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		path = extras.getString("clickParam");
		recommendId = extras.getString("recommendid");

		findViewById(R.id.title_back_btn).setOnClickListener(this);
		String title = extras.getString("title");
		((TextView) findViewById(R.id.ty_title_tv)).setText(title == null ? "" : title);

		areaManager = new AreacodeFragmentManager(getSupportFragmentManager(), R.id.complex_fragment_layout);
		if (TextUtils.isEmpty(path)) {
			findCustomView(getString(R.string.no_content));
			return;
		}
		if (TextUtils.isEmpty(recommendId)) {
			new ChannelListActivityTask(this).execute(path);
		} else {
			new ChannelListActivityTask(this).execute(path, recommendId);
		}
	}

	/** Called by ChannelListActivityTask with the index JSON, or null when the load failed. */
	public void onChannelListLoaded(String json) {
		if (isFinishing()) {
			return;
		}
		if (TextUtils.isEmpty(json)) {
			new MessageToast(this).show(getString(R.string.err_msg), 0);
			findCustomView(getString(R.string.no_content));
			return;
		}
		try {
			int areaCode = new JSONObject(json).getInt("areaCode");
			areaManager.removeAllFragments();
			areaManager.addFragment(true, areaCode, json, path, null, 1, System.currentTimeMillis(), recommendId);
		} catch (JSONException e) {
			new MessageToast(this).show(getString(R.string.err_msg), 0);
			findCustomView(getString(R.string.no_content));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_btn) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The area is added on the back stack; back leaves the page at once instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
