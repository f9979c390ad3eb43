/*
 * Loads a channel listing through getOmsCpsIndex behind a loading dialog and hands the raw JSON
 * string to the ChannelListActivity that started it.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.zalvafen.video.ChannelListActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.view.LoadingDialog;

public class ChannelListActivityTask extends AsyncTask<String, Void, String> {

	private static final String TAG = "ChannelListActivityTask";
	private Context context;
	private LoadingDialog progressDialog;

	public ChannelListActivityTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = LoadingDialog.show(context, context.getString(R.string.loading_data));
		progressDialog.show();
	};

	@Override
	protected String doInBackground(String... params) {
		String jsonResult = null;
		try {
			HttpActions2 httpActions = new HttpActions2(context);
			// With one argument, null is sent as the second parameter; with two or more, only the
			// first two are used. With no arguments, or after an ApiException, the result stays
			// null and onChannelListLoaded receives null.
			if(params != null){
				if(params.length > 1){
					jsonResult = httpActions.getOmsCpsIndex(context, params[0], params[1]);
				}else if(params.length == 1){
					jsonResult = httpActions.getOmsCpsIndex(context, params[0], null);
				}
			}
			
		} catch (ApiException e) {

			e.printStackTrace();
		}

		return jsonResult;
	};

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The result is delivered by casting the context, so the context must be a
		// ChannelListActivity.
		progressDialog.dismiss();
		
		((ChannelListActivity) context).onChannelListLoaded(result);
	};

	protected void onCancelled() {
		super.onCancelled();
		progressDialog.dismiss();
	};
}
