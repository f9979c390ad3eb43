package com.zalvafen.video;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.fragment.MySubscribeFragment;

/**
 * "My subscriptions": the signed-in user's subscribed programmes (MySubscribeFragment) under a
 * title bar whose edit button the list uses to enter and leave its delete mode.
 */
public class MySubscribeActivity extends BaseActivity implements View.OnClickListener {

	private MySubscribeFragment subscribeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_watchrecord);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.title_subscription);
		findViewById(R.id.btn_del_seleted_favorite).setVisibility(View.GONE);
		findViewById(R.id.btn_del_history).setOnClickListener(this);

		subscribeFragment = (MySubscribeFragment) getSupportFragmentManager()
				.findFragmentById(R.id.activity_favorite_watchrecord_contentview);
		if (subscribeFragment == null) {
			subscribeFragment = new MySubscribeFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.activity_favorite_watchrecord_contentview, subscribeFragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_btn) {
			finish();
		} else if (v.getId() == R.id.btn_del_history) {
			// The edit button belongs to the list: it switches the delete mode.
			subscribeFragment.onClick(v);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
