/*
 * Handles WeChat SDK callbacks, passing each launching intent to the SDK from onCreate and
 * onNewIntent. Responses of type 2 are share results. Each is broadcast under the share success
 * action with the WeChat way and its error code, a zero code notifies the gateway, and the page
 * closes. Any other type is cast to SendAuth.Resp, and its error code picks a string resource.
 * Most codes then send a broadcast on the WXEntryActivity action carrying either the returned code
 * or a message text.
 */
package com.zalvafen.video.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.utils.LogUtil;

public class WXEntryActivity extends BaseActivity implements com.tencent.mm.sdk.openapi.IWXAPIEventHandler {
	
	// 与微信通信的接口
    private com.tencent.mm.sdk.openapi.IWXAPI wxApi;

	private String TAG=WXEntryActivity.class.getSimpleName();
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The third argument asks the SDK to check the signature of the WeChat app.
		wxApi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
    	wxApi.handleIntent(getIntent(), this);
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    	wxApi.handleIntent(intent, this);
    }

	@Override
	public void onReq(com.tencent.mm.sdk.modelbase.BaseReq baseReq) {
	}

	@Override
	public void onResp(com.tencent.mm.sdk.modelbase.BaseResp baseResp) {
		int result = 0;

		//返回类型
		int type=baseResp.getType();

		if(type != 2){
			//登录结果
			com.tencent.mm.sdk.modelmsg.SendAuth.Resp response=(com.tencent.mm.sdk.modelmsg.SendAuth.Resp)baseResp;
			switch (baseResp.errCode) {
				case 0:
					result = R.string.login_wx_ok;
					// A zero code is broadcast with the returned code only when the response state
					// equals the package string; otherwise nothing is sent and the page is not
					// closed here.
					if (response.state != null && "com.zalvafen.video".equals(response.state)) {
						Intent intent	= new Intent("com.zalvafen.video.wxapi.WXEntryActivity");
						intent.putExtra("wxErrCode",baseResp.errCode);
						intent.putExtra("wxLoginCode", response.code);
						sendBroadcast(intent);
						closePage();
					}
					break;
				// The -2, -4 and -5/-3/-1 branches all broadcast the error code with resolved
				// message text instead of a code, then close; -2 picks the cancel string and the
				// other listed codes the error string.
				case -2:
					result = R.string.login_wx_cancle;
					Intent intent2	= new Intent("com.zalvafen.video.wxapi.WXEntryActivity");
					intent2.putExtra("wxErrCode",baseResp.errCode);
					intent2.putExtra("wxContent", this.getResources().getString(result));
					sendBroadcast(intent2);
					closePage();
					break;
				case -4:
					result = R.string.login_wx_err;
					Intent intent3	= new Intent("com.zalvafen.video.wxapi.WXEntryActivity");
					intent3.putExtra("wxErrCode",baseResp.errCode);
					intent3.putExtra("wxContent", this.getResources().getString(result));
					sendBroadcast(intent3);
					closePage();
					break;
				case -5:
				case -3:
				case -1:
					result = R.string.login_wx_err;
					Intent intent4	= new Intent("com.zalvafen.video.wxapi.WXEntryActivity");
					intent4.putExtra("wxErrCode",baseResp.errCode);
					intent4.putExtra("wxContent", this.getResources().getString(result));
					sendBroadcast(intent4);
					closePage();
					break;
				// Codes outside the listed ones only pick the error string, so no broadcast is
				// sent and closePage is not called from this method.
				default:
					result = R.string.login_wx_err;
		     }
		}else{
			//分享结果
			LogUtil.debug(TAG, baseResp.errStr+"["+baseResp.errCode+"]");

			Intent  intent=new Intent();
			intent.setAction("com.zalvafen.video.ACTION_SUCCESS");
			intent.putExtra("share_way", "share_way_wx");
			intent.putExtra("share_resp_code", baseResp.errCode);
			sendBroadcast(intent);
			//分享成功后通知网关
			if (baseResp.errCode == 0) {
				new VideoDataRequester().queryGatewayInfo(new RequestCallback<ResponseInfo<BaseGateWayInterfaceEntity<String>>>() {
					@Override
					public void onRequestSuccess(int requestId, ResponseInfo<BaseGateWayInterfaceEntity<String>> responseInfo) {

					}

					@Override
					public void onRequestFail(int requestId, Response error) {

					}
				}, "", "SHAREVIDEO");
			}


			closePage();
		}

	}
	
	/***
	 * 关闭页面
	 */
	private void closePage(){
		finish();
	}

}
