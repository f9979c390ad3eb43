/*
 * Reports a points code to the server in the background and only logs the outcome; nothing is
 * returned. A null or empty first param skips the request. An ApiException is logged with its code
 * and message instead of being passed on.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.Logger;

/**
 * 积分获取信息上报类 
 */
public class AddIntegralTask extends AsyncTask<String, Void, Void> {

	private final String TAG = AddIntegralTask.class.getSimpleName();
	private Context context;

	public AddIntegralTask(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(String... params) {
		String code = params[0];
		if (!TextUtils.isEmpty(code)) {
			try {
				HttpActions2 request = new HttpActions2(context);
				String result = request.addIntegral(context, code);
				Logger.i(TAG, "Add integral code = " + code + "\nresult = " + result);
			} catch (ApiException e) {
				Logger.e(TAG, "Add integral code = " + code + "\nresult = " + e.getCode() + ":" + e.getMessage());
			}
		}
		return null;
	}

}
