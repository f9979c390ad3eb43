/*
 * Resets a password off the main thread, driven by a Bundle. The caller supplies accountNo,
 * newPassword and checkNo; doInBackground sends them to the reset API and merges the parsed result
 * into that same Bundle. onPostExecute either confirms success and reopens the login dialog or
 * toasts the error. The host dialog is cancelled only on success, so after a failed reset it stays
 * open for another attempt.
 */
package com.zalvafen.sdk_auth_ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.zalvafen.sdk_auth_ui.request.ApiRequest;
import com.zalvafen.sdk_auth_ui.response.ResponseParser;
import com.zalvafen.sdk_auth_ui.utils.ApiException;
import com.zalvafen.sdk_auth_ui.utils.ULog;

class ResetPasswordTask extends AsyncTask<Bundle, String, Bundle> {

	private ProgressDialog progressDialog;

	final AuthDialog host;

	private final String tag = ResetPasswordTask.class.getSimpleName();


	ResetPasswordTask(AuthDialog authDialog) {
		this.host = authDialog;
	}


	/**
	 * Only the first Bundle is read; it is modified and returned, so the result also carries the
	 * input keys.
	 */
	protected Bundle resetPassword(Bundle... args) {
		Bundle bundle = args[0];
		try {
			String res = new ApiRequest().resetPassword(host.context,
					host.url,
					host.devId,
					host.appId,
					host.appSecret,
					bundle.getString("accountNo"),
					bundle.getString("newPassword"),
					bundle.getString("checkNo"));
			ULog.info("Send resetPassword result : " + res);
			// parseResult throws for any nonzero code, so past this line code is 0 and msg holds
			// the full response JSON. Failures land in the catch with the exception's code and
			// message.
			bundle.putAll(ResponseParser.getInstance().parseResult(res));
		} catch (ApiException ex) {
			bundle.putInt("code", ex.getCode());
			bundle.putString("msg", ex.getMessage());
		}

		return bundle;
	}


	protected void onResetPasswordResult(Bundle bundle) {
		super.onPostExecute(bundle);

		if (progressDialog != null) {
			progressDialog.cancel();
		}

		// code is 0 only on success. The error toast reads msg followed by the code in
		// parentheses, as put by the catch.
		if (bundle.getInt("code") == 0) {
			Toast.makeText(host.context,
					"密码重置成功！",
					Toast.LENGTH_SHORT).show();
			if (host.dialog != null) {
				host.dialog.cancel();
			}
			host.showLoginDialog(host.context,
					host.url,
					host.devId,
					host.appId,
					host.appSecret,
					host.loginListener);
		} else {
			Toast.makeText(
					host.context,
					bundle.getString("msg")
							+ "("
							+ bundle.getInt("code") + ")",
					Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	protected Bundle doInBackground(Bundle... registerTask) {
		return this.resetPassword(registerTask);
	}


	/**
	 * Cancellation closes only the progress dialog; the host dialog stays open.
	 */
	@Override
	protected void onCancelled() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		super.onCancelled();
	}


	@Override
	protected void onPostExecute(Bundle bundle) {
		this.onResetPasswordResult(bundle);
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(host.context);
		progressDialog.setMessage("正在为您重置密码，请稍候...");
		progressDialog.show();
	}

}
