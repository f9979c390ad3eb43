/*
 * Loads a list of pages in the background behind a cancellable loading dialog and passes it to
 * InfoHomeActivity.showInfoPages. onPreExecute decides whether the task runs and ties dismissing
 * the dialog to cancelling the task. doInBackground writes either the page list or an
 * ApiException's code and message back into the caller's own Bundle. onPostExecute and onCancelled
 * both dismiss the dialog, and onPostExecute chooses between an error dialog, the list and a "No
 * Data!" toast.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvafen.video.InfoHomeActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.beans.InfoEntity;
import com.zalvafen.video.beans.InfoStatic;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.LoadingDialog;

import java.util.ArrayList;

/**
 * Loads a list of InfoEntity pages using the "path" and "recommendid" keys of the Bundle passed
 * in, with a cancellable loading dialog.
 */
public class InfoStaticTask extends AsyncTask<Bundle, Integer, Bundle> {

	private final String TAG = "InfoListTask";

	/**
	 * Stays null when onPreExecute cancels or fails before showing it, hence the null checks
	 * before each dismiss.
	 */
	private LoadingDialog progressDialog;
	private Context context;

	public InfoStaticTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		try {
			// The dialog is shown only if isLoadEnabled() returns true and the activity is still
			// alive; otherwise the task is cancelled before it starts work.
			if (((InfoHomeActivity) context).isLoadEnabled()
					&& !((InfoHomeActivity) context).isFinishing()
					&& !isCancelled()) {

				progressDialog = LoadingDialog.show(context,
						context.getString(R.string.loading_data));
				progressDialog.show();

				progressDialog.setCancelable(true);
				progressDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								// A dismissal before the task has finished, such as the user
								// backing out, cancels the task.
								if (getStatus().compareTo(
										AsyncTask.Status.FINISHED) != 0) {
									cancel(true);

									if (InfoHomeActivity.class
											.isInstance(context)) {

									}
								}
							}
						});
			} else {
				cancel(true);
			}
		} catch (Exception e) {
			// A failed cast lands here when context is not an InfoHomeActivity. No dialog is shown
			// and the task is not cancelled, so it still runs.
			e.printStackTrace();
		}
	}

	@Override
	protected Bundle doInBackground(Bundle... params) {
		// The caller's Bundle is reused as the result, so its "path" and "recommendid" stay in it
		// beside the added keys. Calling execute with no arguments throws here.
		Bundle bundle = params[0];
		if (bundle == null) {
			return null;
		}

		try {
			String json = new HttpActions2(context).getOmsCpsIndex(context,
					bundle.getString("path"), bundle.getString("recommendid"));
			LogUtil.debug(TAG, "json = " + json);

			ArrayList<InfoEntity> scalecplists = new ArrayList<InfoEntity>();

			// An empty response leaves the list empty, which onPostExecute treats as no data.
			if (!TextUtils.isEmpty(json)) {
				InfoStatic mInfoStatic = ResponseParser.getInstance().parseAs(
						json, InfoStatic.class);
				scalecplists.addAll(mInfoStatic.getPages());
			}

			bundle.putParcelableArrayList("SearchResultList", scalecplists);
		} catch (ApiException e) {
			e.printStackTrace();
			bundle.putInt("statusCode", e.getCode());
			bundle.putString("msg", e.getMessage());
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (result != null) {
			if (result.containsKey("statusCode")
					&& result.getInt("statusCode") != 0) {
				// Non-zero codes other than 926 show the message and code in a dialog; 926 returns
				// silently.
				if (926 != result.getInt("statusCode")) {
					new MessageToast(context).show(null,
							result.getString("msg") + "("
									+ result.getInt("statusCode") + ")",
							context.getString(R.string.ok), null);
				}
				cancel(true);
				return;
			} else {
				ArrayList<InfoEntity> scalecplists = result
						.getParcelableArrayList("SearchResultList");
				// An empty list takes the no-data path. showInfoPages gets null, called without
				// the isInstance check, and the toast follows.
				if (result != null && scalecplists != null
						&& !scalecplists.isEmpty()) {
					if (InfoHomeActivity.class.isInstance(context)) {
						((InfoHomeActivity) context)
								.showInfoPages(scalecplists);
					}
				} else {
					((InfoHomeActivity) context).showInfoPages(null);
					new MessageToast(context).show("No Data!", Toast.LENGTH_SHORT);
				}

			}
		} else {
			cancel(true);
			return;
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		LogUtil.info(TAG, "--> onCancelled");
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (InfoHomeActivity.class.isInstance(context)) {

		}
	}

}
