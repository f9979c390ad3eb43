package com.zalvafen.video;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.fragment.WebViewFragment;

/**
 * The help page of the settings: the service's FAQ web page, with the JS bridge, in a web view
 * that can play video full screen.
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.ui_help_title);
		if (savedInstanceState == null) {
			WebViewFragment fragment = new WebViewFragment((RelativeLayout) findViewById(R.id.help_outside),
					(RelativeLayout) findViewById(R.id.help_fullscreen));
			fragment.setPath(getString(R.string.help_cjwt));
			getSupportFragmentManager().beginTransaction().add(R.id.help_content, fragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_btn) {
			finish();
		}
	}
}
