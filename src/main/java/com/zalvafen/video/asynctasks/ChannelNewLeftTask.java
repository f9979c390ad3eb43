/*
 * Fetches the full channel list from a fixed OMS path while a loading dialog is shown. The dialog
 * is created in onPreExecute and dismissed in both onPostExecute and onCancelled. doInBackground
 * returns the fetched string, or null after an ApiException.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.zalvafen.video.R;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.f.ChannelConstants;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.view.LoadingDialog;

/**
 * 频道界面，点击左侧 获取 全部频道 列表 ，分类列表
 */
public class ChannelNewLeftTask extends AsyncTask<String, Void, String> {
	private static final String TAG = ChannelNewLeftTask.class
			.getSimpleName();
	private LoadingDialog progressDialog;

	private Context context;

	public ChannelNewLeftTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = LoadingDialog.show(context, context.getString(R.string.loading_data));
		progressDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// 获取全部 频道列表。

		HttpActions2 request = new HttpActions2(context);
		String result = null;
		try {
			// Any execute arguments are ignored; the path always comes from
			// ChannelConstants.LEFT_CHANNEL_PATH.
			result = request.getOmsIndexByPath(context, ChannelConstants.LEFT_CHANNEL_PATH);
		} catch (ApiException e) {

			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);
		// onPostExecute and onCancelled each dismiss the dialog, so it closes however the task
		// ends.
		progressDialog.dismiss();
	}

	@Override
	protected void onCancelled() {

		super.onCancelled();
		progressDialog.dismiss();
	}

}
