/*
 * Hosts InteractListFragment under a title bar whose text comes from a string resource, with a
 * back button. The fragment is added once during onCreate, and both the back button and the back
 * key finish the activity.
 */
package com.zalvafen.video;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.fragment.InteractListFragment;

public class InteractionRecordActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * 标题名字
	 */
	private TextView titleText;
	/**
	 * 返回
	 */
	private TextView backButton;

	private FragmentTransaction fragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.interaction_record);

		initViews();

	}

	/**
	 * 布局
	 */
	private void initViews() {
		/** 返回按钮 */
		this.backButton = (TextView) this.findViewById(R.id.title_back_btn);
		this.backButton.setOnClickListener(this);

		/** 设置标题 */
		titleText = (TextView) findViewById(R.id.ty_title_tv);
		titleText.setText(getResources().getString(R.string.my_interact));
		titleText.setTextColor(Color.BLACK);

		// A fragment already in the container, as when the fragment manager restores one after
		// recreation, is kept and no second one is added.
		if (getSupportFragmentManager().findFragmentById(R.id.interact_list_fragment) != null) {
			return;
		}
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		InteractListFragment fragment = new InteractListFragment();
		fragmentTransaction.add(R.id.interact_list_fragment
				, fragment);
		fragmentTransaction.addToBackStack(null);
		// Committed only while the manager is not destroyed; allowing state loss stops a commit
		// after state is saved from throwing.
		if (!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}

	}

	@Override
	public void onClick(View v) {
		
		
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;

		default:
			break;
		}	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		// The back key finishes the activity directly, then still passes the event to super.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		default:
			break;
		}
		
	return super.onKeyDown(keyCode, event);	
	
	}
	
	

}
