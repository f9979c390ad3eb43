/*
 * Tracks a WebView's page loads and sends some URLs out of the WebView to other apps through VIEW
 * intents. onPageStarted resets the finished flag, clears the share info and records the start
 * time. It also starts a watcher thread that may show a poor-network toast. onPageFinished clears
 * the slow flag, marks the page finished and passes the page title to the optional listener. Load
 * errors, other than unsupported schemes, stop the page, load a bundled error page and remember
 * the failing URL. The slow flag and the load counter are shared with the watcher threads and are
 * written through synchronized methods.
 */
package com.zalvafen.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.R;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.Logger;

public class CustomWebViewClient extends WebViewClient {

	private static final String TAG = "r";
	private LoadingDialog pageLoader;
	/**
	 * Stays 0 until the first page start, and is used only to log how many milliseconds a load
	 * took.
	 */
	private long pageStartTime = 0;
	/**
	 * False from each onPageStarted until the matching onPageFinished, and read through
	 * isPageFinished.
	 */
	private boolean pageFinished = false;
	private OnTitleReceivedListener titleListener;

	/**
	 * Each watcher thread sets this to true when it starts, and onPageFinished clears it.
	 */
	private boolean slowLoading = false;
	/**
	 * Counts watcher threads that are still running; each thread adds one at its start and removes
	 * one at its end.
	 */
	private int activeLoads = 0;

	/**
	 * Set by onReceivedError and cleared only through setError.
	 */
	private boolean error;

	private Context context;

	private String failingUrl;

	public CustomWebViewClient(Context context) {
		this.context = context;
	}

	public void setTitleListener(OnTitleReceivedListener titleListener) {
		this.titleListener = titleListener;
	}

	public boolean getError() {
		return this.error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean isPageFinished() {
		return pageFinished;
	}

	public interface OnTitleReceivedListener {
		void onTitleReceived(String title);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Logger.debug(TAG, "onReceivedError");
		// Unsupported-scheme errors are ignored, so a link to an app scheme does not replace the
		// page with the error page.
		if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
			this.failingUrl = failingUrl;
			error = true;
			// The failed load is stopped before the local error page is loaded in its place.
			view.stopLoading();
			view.loadUrl("file:///android_asset/404.html");
			// On API 11 to 16 these interfaces are removed from the view.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < 17) {
				view.removeJavascriptInterface("searchBoxJavaBridge_");
				view.removeJavascriptInterface("accessibility");
				view.removeJavascriptInterface("accessibilityTraversal");
			}
			// On API 17 and above the failing URL string is exposed to the 404 page's script under
			// the name "MyContent".
			if (Build.VERSION.SDK_INT >= 17) {
				view.addJavascriptInterface(this.failingUrl, "MyContent");
			}
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		Logger.debug(TAG, "onLoadResource " + url);
		super.onLoadResource(view, url);
	}

	public String getFailingUrl() {
		return failingUrl;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.debug(TAG, "onPageFinished " + url + " " + (System.currentTimeMillis() - pageStartTime)
				+ " ms");
		super.onPageFinished(view, url);
		// A finished stream URL (rtsp, or http(s) on port 8210) opens in an external viewer. If no
		// app can handle it, the exception is logged and the page state below is still updated.
		if (url.toLowerCase().startsWith("rtsp://") || isStreamPortUrl(url)) {
			try {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				view.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Clearing the flag makes any watcher thread that is still sleeping skip its notice.
		setSlowLoading(false);
		pageFinished = true;
		if (titleListener != null) {
			titleListener.onTitleReceived(view.getTitle());
		}

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.debug(TAG, "onPageStarted " + url);
		pageFinished = false;
		try {
			// The share info is reset on every page start, and a failure here is only logged so
			// the load goes on.
			AppState.getInstance().setShareInfo(null);
			Logger.debug(TAG, "set share info null");
		} catch (Exception e) {
			e.printStackTrace();
		}
		pageStartTime = System.currentTimeMillis();
		super.onPageStarted(view, url, favicon);
		// Warn about a poor network if the only pending load is still running after 12 seconds
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Overlapping page starts raise the counter; with two threads sleeping it reads 2,
				// so neither shows the notice.
				incrementActiveLoads();
				setSlowLoading(true);
				try {
					Thread.sleep(12 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The notice needs the slow flag still set, meaning no page finished during the
				// 12-second wait, and this thread's load as the only one counted. The toast is
				// shown and hidden through this thread's looper, which quits once a long toast's
				// time (3.5 s) has passed; then the counter is decremented and the thread ends.
				if (slowLoading && 1 == activeLoads) {
					// prepare gives this background thread a message queue, which the Handler
					// below needs.
					Looper.prepare();
					// When ads are not allowed no toast is shown, but the looper still runs for
					// 3.5 s.
					if (PlayData.getInstance().isAdAllowed()) {
						MessageToast toast = new MessageToast(context);
						toast.show(
								context.getString(R.string.webview_toast_network_poor),
								Toast.LENGTH_SHORT);
					}
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// Quitting makes Looper.loop return, so the thread goes on to
							// decrement the counter and end.
							Looper.myLooper().quit();
						}
					}, 3500);
					Looper.loop();
				}
				decrementActiveLoads();
			}
		}).start();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.debug(TAG, "shouldOverrideUrlLoading url-00>:" + url);
		// Any URL that contains this scheme string anywhere is consumed: there is no navigation
		// and no intent.
		if (url.contains("feiniumart://")) {
			return true;
		}
		// Matching is by prefix and is case-sensitive, except that the rtsp check lowercases the
		// URL. For example, "tel:123" is handed to a VIEW intent, and the "mqq" prefix also covers
		// "mqqopensdkapi:".
		if (url.toLowerCase().startsWith("rtsp://") || isStreamPortUrl(url)
				|| url.startsWith("mqqopensdkapi:") || url.startsWith("weixin:")
				|| url.startsWith("alipays:") || url.startsWith("alipay")
				|| url.startsWith("tel:") || url.startsWith("openapp.jdmobile")
				|| url.startsWith("ctrip") || url.startsWith("taobao")
				|| url.startsWith("dianping") || url.startsWith("imeituan")
				|| url.startsWith("wccbyihaodian") || url.startsWith("mqq")
				|| url.startsWith("sinaweibo") || url.startsWith("yhd")
				|| url.startsWith("yddict") || url.startsWith("CtripWireless")
				|| url.startsWith("vipshop") || url.startsWith("snssdk141")
				|| url.startsWith("tmall") || url.startsWith("suning")
				||url.startsWith("bilibili")||url.startsWith("kuaikan")||url.startsWith("pptv")) {
			try {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				// NEW_TASK lets the start work when the WebView's context is not an Activity.
				view.getContext().startActivity(
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	private static boolean isStreamPortUrl(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		return uri.getPort() == 8210
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

	public synchronized void incrementActiveLoads() {
		activeLoads++;
	}

	public synchronized void decrementActiveLoads() {
		activeLoads--;
	}

	public synchronized void setSlowLoading(boolean slowLoading) {
		this.slowLoading = slowLoading;
	}

}
