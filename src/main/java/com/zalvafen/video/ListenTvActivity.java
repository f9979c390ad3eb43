/*
 * Shows one ViewPagerFragment, set to a fixed category path and the listen-TV menu name, inside a
 * container, with a back control that closes the screen. onCreate either reconfigures the fragment
 * restored into that container or creates and adds a new one, so after recreation there is still
 * exactly one configured pager.
 */
package com.zalvafen.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.fragment.update.ViewPagerFragment;

public class ListenTvActivity extends BaseActivity {

	public static final String NEED_AUTH_KEY = "isNeedAuth";
	private TextView titleView;
	private TextView backView;
	private RelativeLayout vpContainer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen_tv);
		initViews();
		// A recreated screen keeps the restored fragment, which gets its path and menu again.
		Fragment restored = getSupportFragmentManager().findFragmentById(R.id.rl_listen_tv_vpcontainer);
		if (restored instanceof ViewPagerFragment) {
			((ViewPagerFragment) restored).setCategoryPath(AppConfig.tdsypxPath);
			((ViewPagerFragment) restored).setMenuName(getResources().getString(R.string.listen_tv));
		} else {
			addViewPagerFragment();
		}
	}

	/**
	 * Caches the views, sets the background of the title's parent, and makes the back control
	 * finish the screen.
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		backView = (TextView) findViewById(R.id.tv_mallback);
		vpContainer = (RelativeLayout) findViewById(R.id.rl_listen_tv_vpcontainer);
		((View) titleView.getParent())
				.setBackgroundResource(R.drawable.title_white_bg2);
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ListenTvActivity.this.finish();
			}
		});
	}

	/**
	 * Path and menu name are set before the fragment is added. The transaction goes on the back
	 * stack, commits while allowing state loss, and is skipped entirely if the fragment manager is
	 * already destroyed.
	 */
	private void addViewPagerFragment() {
		ViewPagerFragment viewPagerFragment = new ViewPagerFragment();

		viewPagerFragment.setCategoryPath(AppConfig.tdsypxPath);
		viewPagerFragment.setMenuName(getResources()
				.getString(R.string.listen_tv));

		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction transaction = fManager.beginTransaction();
		transaction.add(R.id.rl_listen_tv_vpcontainer, viewPagerFragment);
		transaction.addToBackStack(null);
		if (!fManager.isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key finishes the screen at once; the event is still passed on to the superclass
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ListenTvActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
