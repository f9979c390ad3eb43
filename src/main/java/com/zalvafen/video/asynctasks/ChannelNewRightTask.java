/*
 * Runs the same dialog-wrapped OMS fetch as the left-hand task, but takes the index path from the
 * first execute argument. An ApiException is printed and yields a null result.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.zalvafen.video.R;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.view.LoadingDialog;

public class ChannelNewRightTask extends AsyncTask<String, Void, String> {
	private static final String TAG = ChannelNewRightTask.class
			.getSimpleName();
	private LoadingDialog progressDialog;

	private Context context;

	public ChannelNewRightTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = LoadingDialog.show(context, context.getString(R.string.loading_data));
		progressDialog.show();
	}

	@Override
	protected String doInBackground(String... param) {
		HttpActions2 request = new HttpActions2(context);
		String result = null;
		try {
			// The first execute argument is used as the OMS index path.
			result = request.getOmsIndexByPath(context, param[0]);
		} catch (ApiException e) {

			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);
		progressDialog.dismiss();
	}

	@Override
	protected void onCancelled() {

		super.onCancelled();
		// After cancellation AsyncTask calls onCancelled instead of onPostExecute, so the dialog
		// must be dismissed in both.
		progressDialog.dismiss();
	}

}
