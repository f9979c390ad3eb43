/*
 * Receives the result of a Weibo share. The activity registers with the Weibo share SDK and passes
 * each launching intent to it, the first one in onCreate and any later one in onNewIntent. When
 * the SDK calls back, a non-null response is logged as JSON. Its error code is then broadcast
 * under the share success action, tagged as the Weibo way. A zero code also reports the share to
 * the gateway, and the activity then finishes.
 */
package com.zalvafen.video.wbapi;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.utils.LogUtil;

/**
 * 微博SDK
 */
public class WBApiActivity extends BaseActivity implements IWeiboHandler.Response{

	private IWeiboShareAPI shareApi;
	private static final String TAG=WBApiActivity.class.getName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		shareApi=WeiboShareSDK.createWeiboAPI(this,  "YOUR_WEIBO_APP_KEY");
		shareApi.registerApp();
		shareApi.handleWeiboResponse(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent() in step with the intent just handed to the SDK.
		setIntent(intent);
		shareApi.handleWeiboResponse(intent, this);
	}

	private void closePage() {
		finish();
	}

	@Override
	public void onResponse(BaseResponse baseResponse) {

		if (baseResponse!=null) {
			LogUtil.info(TAG, "weibo share response is %s",new Gson().toJson(baseResponse));

			Intent  intent=new Intent();
			intent.setAction("com.zalvafen.video.ACTION_SUCCESS");
			intent.putExtra("share_way", "share_way_wb");
			intent.putExtra("share_resp_code", baseResponse.errCode);
			sendBroadcast(intent);
			//分享成功后通知网关
			if (baseResponse.errCode == 0) {
				new VideoDataRequester().queryGatewayInfo(new RequestCallback<ResponseInfo<BaseGateWayInterfaceEntity<String>>>() {
					@Override
					public void onRequestSuccess(int requestId, ResponseInfo<BaseGateWayInterfaceEntity<String>> responseInfo) {
					}

					@Override
					public void onRequestFail(int requestId, Response error) {
					}
				}, "", "SHAREVIDEO");
			}


			// A null response skips the broadcast and the finish call, so the activity is left
			// open.
			finish();
		}
	}


}
