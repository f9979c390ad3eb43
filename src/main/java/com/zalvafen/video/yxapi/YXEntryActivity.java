package com.zalvafen.video.yxapi;

import android.content.Intent;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.utils.LogUtil;

import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.a_2;
import im.yixin.sdk.api.b_2;
import im.yixin.sdk.api.d_2;
import im.yixin.sdk.api.f;
import im.yixin.sdk.api.g;

public class YXEntryActivity extends BaseYXEntryActivity {

		private String TAG=YXEntryActivity.class.getSimpleName();

	@Override
	protected d_2 a() {
		return g.a(this, "YOUR_YX_APP_ID");
	}

	@Override
	public void a(b_2 baseResp) {
			// Only type 1 (share) is handled; any other response neither broadcasts nor finishes.
			switch (baseResp.a()) {
                case 1:
					//处理分享的返回数据
					f.b_2 resp = (f.b_2) baseResp;
					LogUtil.debug(TAG, baseResp.b+"["+baseResp.a+"]");

					Intent  intent=new Intent();
					intent.setAction("com.zalvafen.video.ACTION_SUCCESS");
					intent.putExtra("share_way", "share_way_yx");
					// The same success action as the other platforms, told apart by share_way_yx.
					intent.putExtra("share_resp_code",  resp.a);
					sendBroadcast(intent);

					//分享成功后通知网关
					if (resp.a == 0) {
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
	public void a(a_2 baseReq) {
	}
	

}
