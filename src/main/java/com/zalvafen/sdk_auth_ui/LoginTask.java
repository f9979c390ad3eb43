/*
 * Logs in off the main thread. onPreExecute shows a progress dialog, and doInBackground calls the
 * login API with the host's URL, developer and app credentials. onPostExecute saves the
 * credentials when requested, hands the raw JSON string to the host's login listener and closes
 * the host dialog. API errors are turned into the same code/msg JSON shape, so the listener always
 * receives a string.
 */
package com.zalvafen.sdk_auth_ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.zalvafen.sdk_auth_ui.request.ApiRequest;
import com.zalvafen.sdk_auth_ui.utils.ApiException;
import com.zalvafen.sdk_auth_ui.utils.SharedData;
import com.zalvafen.sdk_auth_ui.utils.ULog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步登录
 */
class LoginTask extends AsyncTask<String, String, String> {

	private ProgressDialog progressDialog;

	final AuthDialog host;


	LoginTask(AuthDialog authDialog) {
		this.host = authDialog;
	}


	/**
	 * Expects at least two arguments, forwarded in order after the app secret; with fewer, an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	protected String login(String... args) {
		String jsonResult;
		try {
			jsonResult = new ApiRequest().userLogin(host.context,
					host.url,
					host.devId,
					host.appId,
					host.appSecret,
					args[0],
					args[1]);
			ULog.debug("Login jsonResult: " + jsonResult);
		} catch (ApiException ex) {
			// An ApiException becomes a JSON-shaped string built by concatenation, with its
			// message inserted as is.
			jsonResult = "{\"code\":"
					+ ex.getCode()
					+ ",\"msg\":\""
					+ ex.getMessage()
					+ "\"}";
		}

		return jsonResult;
	}


	protected void onLoginResult(String loginResult) {
		super.onPostExecute(loginResult);
		ULog.info("loginResult: " + loginResult);
		try {
			// optInt yields 0 when code is absent, so such a response also saves the trimmed
			// username and password. A result that fails to parse skips saving but still reaches
			// the listener below.
			if (host.keepLoginCheckBox.isChecked()) {
				JSONObject jsonResp = new JSONObject(loginResult);
				int code = jsonResp.optInt("code");
				if (code == 0) {
					SharedData.saveUsername(host.context,
							host.usernameEdit.getText().toString().trim());
					SharedData.savePassword(host.context,
							host.loginPasswordEdit.getText().toString().trim());
				}
			}
		} catch (JSONException e) {
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (host.loginListener != null) {
			host.loginListener.OnLoginClick(loginResult);
		}
		if (host.dialog != null) {
			host.dialog.dismiss();
		}
	}


	@Override
	protected String doInBackground(String... strings) {
		return this.login(strings);
	}


	/**
	 * A cancelled login closes both dialogs without calling the listener.
	 */
	@Override
	protected void onCancelled() {
		if (progressDialog != null)
			progressDialog.dismiss();
		if (host.dialog != null) {
			host.dialog.dismiss();
		}
		super.onCancelled();
	}


	@Override
	protected void onPostExecute(String s) {
		this.onLoginResult(s);
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(host.context);
		progressDialog.setMessage("正在为您登录，请稍后...");
		progressDialog.show();
	}

}
