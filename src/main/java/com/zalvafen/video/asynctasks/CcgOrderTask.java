/*
 * Subscribes to the CCG product in the background and reports the outcome in a dialog. The
 * caller's Bundle passes straight through: doInBackground adds code and msg from the server reply
 * or from an ApiException. onPostExecute shows a success text for code 0 and msg(code) otherwise.
 * Every button except neutral runs handleAction, which resumes video-info loading when the bundle
 * has an auth_action and closes a LoginAndRegisterActivity host.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;

import java.util.Map;

/** CCG订购任务 **/
public class CcgOrderTask extends AsyncTask<Bundle, Void, Bundle> {
	private static final String TAG = CcgOrderTask.class.getSimpleName();
	private Context context;
	private LoadingDialog progressDialog;

	public CcgOrderTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is cancellable, and any dismissal, including the one in onPostExecute, calls
		// cancel(true).
		progressDialog = LoadingDialog.show(context, context.getString(R.string.product_ording));
		progressDialog.show();
		progressDialog.setCancelable(true);
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				cancel(true);
			}
		});
	}

	@Override
	protected Bundle doInBackground(Bundle... params) {
		// params[0] must be a non-null Bundle. It comes back with code and msg added, and the
		// caller's keys stay intact for handleAction.
		Bundle b = params[0];
		try {
			String jsonResult = new HttpActions2(context).subscribeCCG(context);
			LogUtil.debug(TAG, "CcgOrder jsonResult = " + jsonResult);
			Map<String, String> resultMap = ResponseParser.getInstance().parseCodeMap(jsonResult);
			// The parsed map holds code as a string, so it is converted to an int for the
			// comparison with 0 in onPostExecute.
			b.putInt("code", Integer.valueOf(resultMap.get("code")));
			b.putString("msg", resultMap.get("msg"));
		} catch (ApiException e) {
			LogUtil.error(TAG, "CcgOrder exception: " + e.getCode() + ", " + e.getMessage());
			b.putInt("code", e.getCode());
			b.putString("msg", e.getMessage());
		}
		return b;
	}


	@Override
	protected void onPostExecute(final Bundle result) {
		super.onPostExecute(result);

		LogUtil.info(TAG, "--> onPostExecute");
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (result.getInt("code") == 0) {
			new MessageToast(context).show(context.getString(R.string.dialog_net_remian),
					context.getString(R.string.dialog_ccg_order_success), context.getString(R.string.ok),
					new MessageToast.DialogButtonListener() {

						@Override
						public void btnRightClickListener(View v) {
							handleAction(result);
						}

						@Override
						public void btnNeutralClickListener(View v) {

						}

						@Override
						public void btnLeftClickListener(View v) {
							handleAction(result);
						}

						@Override
						public void btnCloseClickListener(View v) {
							handleAction(result);

						}
					});
		} else {
			new MessageToast(context).show(context.getString(R.string.dialog_net_remian),
					result.get("msg") + "(" + result.get("code") + ")", context.getString(R.string.ok),
					new MessageToast.DialogButtonListener() {

						@Override
						public void btnRightClickListener(View v) {
							handleAction(result);
						}

						@Override
						public void btnNeutralClickListener(View v) {

						}

						@Override
						public void btnLeftClickListener(View v) {
							handleAction(result);
						}

						@Override
						public void btnCloseClickListener(View v) {
							handleAction(result);

						}
					});
		}
	}

	/**
	 * GetVideoInfoAsyncTask receives the whole bundle, including the caller's auth keys. The
	 * cancel(true) that follows applies to this task, not to the one just started.
	 */
	private void handleAction(Bundle result) {
		if (result.containsKey("auth_action")) {
			new GetVideoInfoAsyncTask(context).execute(result);
		}

		cancel(true);
		if (LoginAndRegisterActivity.class.isInstance(context)) {
			((LoginAndRegisterActivity) context).finish();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		LogUtil.info(TAG, "--> onCancelled");
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
