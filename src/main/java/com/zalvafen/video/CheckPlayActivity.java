package com.zalvafen.video;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.fragment.CheckPlayFragment;

/**
 * Play monitor (search keyword "TYSXPLAYCHECK"): the home page's content in a plain list, so each
 * item's playing can be tried one by one.
 */
public class CheckPlayActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug_list);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.ui_check_play_title);
		findViewById(R.id.debug_clear).setVisibility(View.GONE);
		if (savedInstanceState == null) {
			CheckPlayFragment fragment = new CheckPlayFragment();
			fragment.setPath(AppConfig.homePath);
			fragment.setTitle(getString(R.string.ui_check_play_title));
			getSupportFragmentManager().beginTransaction().add(R.id.debug_content, fragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_btn) {
			finish();
		}
	}
}
