package com.zalvafen.video;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.video.utils.TimeUtils;

/**
 * Web view monitor (search keyword "TYSXCHECKWEB"): opens the typed address in a web view and logs
 * each page start, finish with its load time, and load error below it.
 */
public class CheckWebActivity extends BaseActivity implements View.OnClickListener {

	protected WebView webView;
	private EditText urlInput;
	private TextView logView;
	private long pageStartMillis;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_web);
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.ty_title_tv)).setText(getTitleRes());
		findViewById(R.id.check_web_open).setOnClickListener(this);
		urlInput = (EditText) findViewById(R.id.check_web_url);
		logView = (TextView) findViewById(R.id.check_web_log);
		webView = (WebView) findViewById(R.id.check_web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageStartMillis = System.currentTimeMillis();
				log("start " + url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				log("finish " + url + " (" + (System.currentTimeMillis() - pageStartMillis) + " ms)");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				log("error " + errorCode + " " + description + " " + failingUrl);
			}
		});
	}

	protected int getTitleRes() {
		return R.string.ui_check_web_title;
	}

	/** Adds a timed line to the log under the page. */
	protected void log(final String line) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logView.append(TimeUtils.formatTime(System.currentTimeMillis()) + " " + line + "\n");
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_btn) {
			finish();
		} else if (v.getId() == R.id.check_web_open) {
			String url = urlInput.getText().toString().trim();
			if (!TextUtils.isEmpty(url)) {
				webView.loadUrl(url.contains("://") ? url : "http://" + url);
			}
		}
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
