/*
 * Changes the password off the main thread in the same way as LoginTask. A progress dialog shows
 * while the change-password API runs. The raw JSON result, or an ApiException rendered as a
 * code/msg JSON string, then goes to the host's modify listener, and both the progress dialog and
 * the host dialog close.
 */
package com.zalvafen.sdk_auth_ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.zalvafen.sdk_auth_ui.request.ApiRequest;
import com.zalvafen.sdk_auth_ui.utils.ApiException;
import com.zalvafen.sdk_auth_ui.utils.ULog;

/**
 * 异步修改密码
 */
class ModifyPasswordTask extends AsyncTask<String, String, String> {

	private ProgressDialog progressDialog;

	final AuthDialog host;


	ModifyPasswordTask(AuthDialog authDialog) {
		this.host = authDialog;
	}


	/**
	 * Reads the first two arguments, passed in order after the app secret, so at least two are
	 * required.
	 */
	protected String modifyPassword(String... args) {
		String jsonResult;
		try {
			jsonResult = new ApiRequest().changePassword(host.context,
					host.url,
					host.devId,
					host.appId,
					host.appSecret,
					args[0],
					args[1]);
			ULog.debug("modifyUserPwd jsonResult: " + jsonResult);
		} catch (ApiException ex) {
			jsonResult = "{\"code\":"
					+ ex.getCode()
					+ ",\"msg\":\""
					+ ex.getMessage()
					+ "\"}";
		}
		return jsonResult;
	}


	protected void onModifyPasswordResult(String modifyPasswordResult) {
		super.onPostExecute(modifyPasswordResult);
		ULog.info("ModifyUserPwdResult: " + modifyPasswordResult);
		// The listener is notified before the progress dialog is dismissed; a null listener is
		// skipped and the dismissals still happen.
		if (host.modifyListener != null) {
			host.modifyListener.onModifyPwdClick(modifyPasswordResult);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (host.dialog != null) {
			host.dialog.dismiss();
		}
	}


	@Override
	protected String doInBackground(String... loginTask) {
		return this.modifyPassword(loginTask);
	}


	@Override
	protected void onPostExecute(String s) {
		this.onModifyPasswordResult(s);
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(host.context);
		progressDialog.setMessage("密码修改中，请稍后...");
		progressDialog.show();
	}

}
