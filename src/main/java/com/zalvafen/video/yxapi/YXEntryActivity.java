/*
 * Receives callbacks from the Yixin SDK through a base entry activity that gets its API object
 * from getIYXAPI. A response of type 1 is treated as a share result. Its error code is broadcast
 * under the share success action, tagged as the Yixin way. A zero code also notifies the gateway
 * with SHAREVIDEO, and the activity then finishes.
 */
package com.zalvafen.video.yxapi;

import android.content.Intent;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.utils.LogUtil;

import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;

public class YXEntryActivity extends BaseYXEntryActivity {

		private String TAG=YXEntryActivity.class.getSimpleName();

	@Override
	protected IYXAPI getIYXAPI() {
		// A new API object is created on each call rather than kept in a field.
		return YXAPIFactory.createYXAPI(this, "YOUR_YX_APP_ID");
	}

	@Override
	public void onResp(BaseResp baseResp) {
			// Any other type leaves the switch without broadcasting or calling finish here.
			switch (baseResp.getType()) {
                case 1:
					//处理分享的返回数据
					SendMessageToYX.Resp resp = (SendMessageToYX.Resp) baseResp;
					LogUtil.debug(TAG, baseResp.errStr+"["+baseResp.errCode+"]");

					Intent  intent=new Intent();
					intent.setAction("com.zalvafen.video.ACTION_SUCCESS");
					intent.putExtra("share_way", "share_way_yx");
					intent.putExtra("share_resp_code",  resp.errCode);
					sendBroadcast(intent);

					//分享成功后通知网关
					if (resp.errCode == 0) {
						new VideoDataRequester().queryGatewayInfo(new RequestCallback<ResponseInfo<BaseGateWayInterfaceEntity<String>>>() {
							@Override
							public void onRequestSuccess(int requestId, ResponseInfo<BaseGateWayInterfaceEntity<String>> responseInfo) {

							}

							@Override
							public void onRequestFail(int requestId, Response error) {

							}
						}, "", "SHAREVIDEO");
					}

					finish();
					break;

		}
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}
	

}
