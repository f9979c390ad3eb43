/*
 * Shows an auction activity's rules page in a transparent web view and runs a countdown to the
 * activity's end. The constructor picks the current activity from entity and starts the countdown.
 * The handler then reacts to messages from dataHelper: 1002 sends a new activities request, 1003
 * replaces entity and tells the activity to show it, and 1004 reports failure through callback.
 * Countdown state lives in the CountDownManager singleton, which is cancelled and released before
 * each result is handled. The web view is destroyed when this view is detached.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.utils.CountDownManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.AuctionListener;
import com.zalvafen.view.MyWebView;

import java.text.SimpleDateFormat;
import java.util.List;

public class ItemWebView extends BaseAuctionView {
	public MyWebView webView;
	private BaseEntity<List<AuctionActivityInfo>> entity;
	private String activityKey;
	private static final String logTag = "AreaCodeNewRecommend";
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private AuctionActivityInfo activityInfo;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1002:
				// requestTime records when the request was sent. startCountdown treats it as the
				// local time that matches the server time to compute the clock offset.
				requestTime = System.currentTimeMillis();
				dataHelper.requestActivities(activityKey, handler);
				break;
			case 1003:
				// 移除默认消息
				handler.removeMessages(1000);
				handler.removeMessages(1001);
				if (CountDownManager.getInstance() != null) {
					CountDownManager.getInstance().cancel();
					CountDownManager.release();
				}
				entity = (BaseEntity<List<AuctionActivityInfo>>) msg.obj;
				parseActivityInfo();
				((LiveInteractActivity) context).showAuctionInfo(entity, entity.getInfo().indexOf(activityInfo));
				break;
			case 1004:
				LogUtil.info("AuctionView", "MESSAGE_UPDATE_FAILURE ");
				// 移除默认消息
				handler.removeMessages(1000);
				handler.removeMessages(1001);
				if (CountDownManager.getInstance() != null) {
					CountDownManager.getInstance().cancel();
					CountDownManager.getInstance();
					CountDownManager.release();
				}
				// A null result together with the request time signals failure to the callback.
				callback.onResult(null, requestTime);
				break;
			default:
				break;
			}
		};
	};

	private long requestTime;// 获取数据的时间

	/* 构造函数 */
	public ItemWebView(Context context, FragmentActivity aty, BaseEntity<List<AuctionActivityInfo>> entity,
			String activityKey, long returnTime, AuctionListener callback) {
		super(context, aty, callback);
		this.activityKey = activityKey;
		requestTime = returnTime;
		this.entity = entity;
		parseActivityInfo();
		startCountdown();
	}

	private void startCountdown() {
		try {
			// Offset is server time minus local request time. For example, a server time of
			// 10:00:05 with a request at local 10:00:00 gives +5000 ms, which is added to the
			// current clock to estimate the server's current time.
			serverClockOffset = dateFormat.parse(activityInfo.getServerTime()).getTime() - requestTime;
			long currentServerTime = System.currentTimeMillis() + serverClockOffset;
			// Without an activity, its ext data or a non-zero play type, the web view is hidden,
			// the activity switches to AUCTION mode and a null result is reported.
			if (activityInfo == null || activityInfo.getExt() == null || activityInfo.getPlayType() == 0) {
				webView.setVisibility(View.GONE);
				((LiveInteractActivity) context).setDisplayMode(LiveInteractActivity.DisplayMode.AUCTION);
				callback.onResult(null, requestTime);
				return;
			}
			webView.setVisibility(View.VISIBLE);
			WebSettings webSettings = webView.getSettings();
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setJavaScriptEnabled(true);
			webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
			// 关联javascript接口和android工程
			webView.addJavascriptInterface(new ProxyBridge<>(context), "mAndroid");
			// 加载html页面
			webView.loadUrl(activityInfo.getExt().getRules().getIcon1url());
			((LiveInteractActivity) context).rankUrlBackup = activityInfo.getExt().getRules().getIcon3url();
			((LiveInteractActivity) context).rankUrl2 = activityInfo.getExt().getRules().getIcon1url();
			((LiveInteractActivity) context).totalRankUrl = activityInfo.getExt().getRules().getIcon4url();
			// Milliseconds left until the end on the server clock. An end of 10:30:00 with a
			// server time of 10:29:00 gives 60000, which is logged as formatted seconds and passed
			// to dataHelper with 1000 ms values.
			long times = dateFormat.parse(activityInfo.getEndTime()).getTime() - currentServerTime;
			LogUtil.debug(
					"AreaCodeNewRecommend",
					" ***** time--> ***** "
							+ TimeUtils.formatTime((int) (times / 1000)));
			dataHelper.startCountDown(activityInfo, times, activityKey, handler, 1000L, 1000L);
		} catch (Exception e) {
			LogUtil.errorFormat("活动内容解析出错   MSG:= %s", e.getMessage());
			e.printStackTrace();
			callback.onResult(null, requestTime);
		}
	}

	@Override
	public void initLayout() {
		parentView = inflateView(context, R.layout.item_webview_layout, this);
		webView = (MyWebView) parentView.findViewById(R.id.interactive_activity_mywebview);
		setParentView(parentView);
	}

	@Override
	void onChangeBatch() {
	};

	/**
	 * Leaves activityInfo unchanged when entity or its info is null, or when parsing throws.
	 */
	private void parseActivityInfo() {
		try {
			if (entity == null || entity.getInfo() == null) {
				return;
			}
			activityInfo = dataHelper.parse(entity.getInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The web view is removed from its parent and cleared before destroy is called.
		if (webView != null) {
			if (parentView != null)
				((ViewGroup) parentView).removeView(webView);
			webView.removeAllViews();
			webView.setVisibility(GONE);
			webView.destroy();
		}
	}
}
