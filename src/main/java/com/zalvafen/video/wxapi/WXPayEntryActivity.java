/*
 * Shows the outcome of a WeChat payment in a dialog and reports it to the app by broadcast. Each
 * launching intent is passed to the SDK from onCreate and onNewIntent. Only responses of type 5
 * are handled: the error code picks a message, and the message is merged into the dialog content.
 * The listener given to the dialog's constructor broadcasts the code and a fallback message on
 * com.wxpay.broadcast, then finishes the activity.
 */
package com.zalvafen.video.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.fragment.update.DialogFragment;

public class WXPayEntryActivity extends BaseActivity implements com.tencent.mm.sdk.openapi.IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private com.tencent.mm.sdk.openapi.IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(com.tencent.mm.sdk.modelbase.BaseReq req) {
	}

	@Override
	public void onResp(final com.tencent.mm.sdk.modelbase.BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// content starts as the error template and is replaced below. A code such as -2 yields
		// String.format(template, cancel text, -2), while 0 uses the success text alone.
		String content=getResources().getString(R.string.error_no_refresh);
		String msg = null;
			
		if (resp.getType() == 5) {
			switch (resp.errCode) {
			case 0:
				msg = this.getResources().getString(R.string.pay_wx_ok);
				break;
			case -5:
			case -3:
			case -1:
				msg = this.getResources().getString(R.string.pay_wx_err);
				break;
			case -4:
				msg = this.getResources().getString(R.string.pay_wx_err);
				break;

			case -2:
				msg = this.getResources().getString(R.string.pay_wx_cancle);
				break;
			// An unlisted code leaves msg null, and that null is still passed into the template
			// below.
			default:
				msg=null;
			}
			if (resp.errCode != 0) {
				content = String.format(content, msg,resp.errCode);
			} else {
				content = msg;
			}

			DialogFragment dialog=new DialogFragment(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent	= new Intent("com.wxpay.broadcast");
							intent.putExtra("wxErrCode",resp.errCode);
							// wxMsg carries a fallback only when the SDK gave no error text: the
							// cancel wording for -2, the failure wording otherwise. When errStr is
							// present, an empty string is sent.
							intent.putExtra("wxMsg", TextUtils.isEmpty(resp.errStr) ? (resp.errCode == -2 ? "取消支付":"支付失败") : "");
							sendBroadcast(intent);
							finish();
						}
					});
			dialog.setTitle(getResources().getString(R.string.warning))
				  .setContent(content)
				  .setButton(1, "确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
					})
				.setTitleListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
	        dialog.show(getSupportFragmentManager(), "wxPayError");
		}
	}
}
