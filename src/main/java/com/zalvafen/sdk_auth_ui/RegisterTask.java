/*
 * Registers and then logs in automatically. doInBackground registers with three arguments and, on
 * a register code of 0, logs in with the first two, collecting both outcomes in a Bundle.
 * onPostExecute then passes the login JSON to the host's login listener, or reopens the login
 * dialog when registration succeeded but login did not, or toasts the register error.
 */
package com.zalvafen.sdk_auth_ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.zalvafen.sdk_auth_ui.request.ApiRequest;
import com.zalvafen.sdk_auth_ui.utils.ApiException;
import com.zalvafen.sdk_auth_ui.utils.ULog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步注册
 */
class RegisterTask extends AsyncTask<String, String, Bundle> {

	private ProgressDialog progressDialog;

	final AuthDialog host;


	RegisterTask(AuthDialog authDialog) {
		this.host = authDialog;
	}


	protected Bundle register(String... args) {
		Bundle regResultBundle = new Bundle();
		String jsonResult;
		try {
			jsonResult = new ApiRequest().register(host.context,
					host.url,
					host.devId,
					host.appId,
					host.appSecret,
					args[0],
					args[1],
					args[2]);
			ULog.debug("RegisterResult jsonResult: " + jsonResult);
		} catch (ApiException ex) {
			jsonResult = "{\"code\":"
					+ ex.getCode()
					+ ",\"msg\":\""
					+ ex.getMessage()
					+ "\"}";
		}

		// reg_code and reg_msg are written whenever the register response parses. login_code and
		// login_str are written only when registration returned code 0 and the login response
		// parsed.
		try {
			JSONObject jsonResp = new JSONObject(jsonResult);
			regResultBundle.putInt("reg_code", jsonResp.optInt("code"));
			regResultBundle.putString("reg_msg",
					jsonResp.optString("msg"));
		} catch (JSONException e) {
		}

		// getInt requires code to be present, unlike optInt above. Any failure here, including an
		// ApiException from the login call, is swallowed and leaves the login keys unset.
		try {
			JSONObject jsonResp = new JSONObject(jsonResult);
			if (jsonResp.getInt("code") == 0) {
				String loginJsonResult = new ApiRequest().userLogin(
						host.context,
						host.url,
						host.devId,
						host.appId,
						host.appSecret,
						args[0],
						args[1]);
				ULog.debug("Login jsonResult: " + loginJsonResult);
				regResultBundle.putInt("login_code", new JSONObject(
						loginJsonResult).optInt("code"));
				regResultBundle.putString("login_str", loginJsonResult);
			}
		} catch (Exception e) {
		}

		return regResultBundle;
	}


	protected void onRegisterResult(Bundle registerResult) {
		super.onPostExecute(registerResult);
		ULog.info("Register final result: " + registerResult);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Bundle.getInt returns 0 for an absent key, so a missing reg_code or login_code reads as
		// 0 here.
		if (registerResult.getInt("reg_code") == 0) {
			// A nonzero login_code means registration succeeded but the automatic login did not,
			// so the user is sent to the login dialog instead.
			if (registerResult.getInt("login_code") != 0) {
				Toast.makeText(host.context,
						"注册成功！",
						Toast.LENGTH_SHORT).show();
				host.showLoginDialog(host.context,
						host.url,
						host.devId,
						host.appId,
						host.appSecret,
						host.loginListener);
			} else {
				if (host.dialog != null) {
					host.dialog.dismiss();
				}
				if (host.loginListener != null) {
					host.loginListener.OnLoginClick(registerResult
							.getString("login_str"));
					return;
				}
			}
		} else {
			// For reg_code 1001 and reg_msg "taken", the toast reads "taken(1001)".
			Toast.makeText(
					host.context,
					registerResult.getString("reg_msg") + "("
							+ registerResult.getInt("reg_code") + ")",
					Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	protected Bundle doInBackground(String... registerTask) {
		return this.register(registerTask);
	}


	@Override
	protected void onPostExecute(Bundle bundle) {
		this.onRegisterResult(bundle);
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(host.context);
		progressDialog.setMessage("正在为您注册，请稍后...");
		progressDialog.show();
	}

}
