/*
 * Fetches an interactive activity's rules from the path given as the first argument, parses them
 * with Gson into an InteractiveEntity and passes it to the InteractiveRuleActivity host. A
 * cancellable loading dialog is shown while the request runs.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalvafen.video.InteractiveRuleActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.InteractiveEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.LoadingDialog;

/**
 * 获取互动活动规则
 */
public class GetActivityRuleTask extends AsyncTask<String, Void, InteractiveEntity> {
	private final String TAG = GetActivityRuleTask.class.getSimpleName();
	private Context context;
	private LoadingDialog progressDialog;

	public GetActivityRuleTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Cancelling the dialog cancels the task, so showRules is not called and onCancelled
		// closes the dialog.
		progressDialog = LoadingDialog.show(context, "", context.getString(R.string.loading_data), true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
		progressDialog.show();
	}

	@Override
	protected InteractiveEntity doInBackground(String... params) {
		String path = params[0];
		InteractiveEntity response = null;
		try {
			HttpActions2 httpActions2 = new HttpActions2(context);
			String result = httpActions2.getOmsIndexByPath(context, path);
			LogUtil.debug(TAG, "getInteractiveWinnerList result: " + result);
			// An empty reply skips parsing and an ApiException is swallowed, so in both cases
			// showRules receives null.
			if (!TextUtils.isEmpty(result)) {
				// Gson fails with an unchecked exception on malformed JSON, which is caught
				// below and leaves the response null.
				response = new Gson().fromJson(result, InteractiveEntity.class);
			}
		} catch (ApiException e) {
		} catch (JsonParseException e) {
		}
		return response;
	}

	@Override
	protected void onPostExecute(InteractiveEntity response) {
		super.onPostExecute(response);
		// showRules is reached through a cast, so the context must be an InteractiveRuleActivity.
		if (progressDialog != null) {
			progressDialog.cancel();
		}

		((InteractiveRuleActivity) context).showRules(response);
	}

	@Override
	protected void onCancelled() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		super.onCancelled();
	}
}
