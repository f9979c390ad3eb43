/*
 * Shows the V bean usage rules in an embedded web view. onCreate looks up the views, wires the
 * back button to finish, then sets up zoom and loads the page whose address comes from a string
 * resource. onDestroy tears the web view down before the activity itself is destroyed.
 */
package com.zalvafen.video;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.view.MyWebView;

public class VBeanUseRuleActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 返回键
	 */
	private TextView mBackBtn;
	/**
	 * 标题
	 */
	private TextView mTitleTv;
	/**
	 * WebView
	 */
	private MyWebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vbean_userule);

		initFindView();

		initListener();

		setupWebView();
	}

	@Override
	protected void onDestroy() {
		// Removes child views and destroys the web view before super.onDestroy; the null check
		// skips this when the lookup found no view.
		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView.destroy();
		}
		super.onDestroy();

	}

	/**
	 * 初始化控件
	 */
	private void initFindView() {
		// 返回键
		mBackBtn = (TextView) findViewById(R.id.title_back_btn);
		// 标题
		mTitleTv = (TextView) findViewById(R.id.ty_title_tv);
		mTitleTv.setText(getString(R.string.title_vbean_userule));
		// WebView
		mWebView = (MyWebView) this
				.findViewById(R.id.activity_vbean_userule_myWebview);
	}

	/**
	 * 初始化控件监听器
	 */
	private void initListener() {
		mBackBtn.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void setupWebView() {
		// 启用内置缩放，HONEYCOMB 及以上不显示缩放按钮
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setDisplayZoomControls(false);
		} else {
			mWebView.getSettings().setBuiltInZoomControls(false);
		}

		mWebView.loadUrl(getString(R.string.help_cjwt));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		}
	}
}
