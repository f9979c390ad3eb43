package com.zalvafen.video;

import android.os.Bundle;

import com.zalvafen.video.bridge.ProxyBridge;

/**
 * JS request monitor (search keyword "TYSXJSCHECK"): the web view monitor with the app's JS bridge
 * ("mAndroid") attached, so a test page can call it; the upload requests the bridge hands to this
 * screen are logged with their parameters.
 */
public class CheckJsActivity extends CheckWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView.addJavascriptInterface(new ProxyBridge<Object>(this), "mAndroid");
	}

	@Override
	protected int getTitleRes() {
		return R.string.ui_check_js_title;
	}

	/** The page asked to upload a picture. */
	public void doUpLoadImage(String req) {
		log("doUpLoadImage " + req);
	}

	/** The page asked to upload a video. */
	public void doUpLoadVideo(String req) {
		log("doUpLoadVideo " + req);
	}
}
