/*
 * Loads one page of the program list for InfoHomeActivity. onPreExecute casts the context to that
 * activity and may show a cancelable loading dialog. doInBackground turns the "clickParam" filter
 * into request pairs, calls programSearch, and puts the list and total back into the input Bundle.
 * onPostExecute reports errors or empty results, or passes the list to appendVideos. Cancelling
 * from the dialog or after an empty reply routes to onCancelled, which closes the dialog.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.InfoHomeActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 资讯频道栏目下的节目列表异步加载任务
 */
public class InfoListTask extends AsyncTask<Bundle, Integer, Bundle> {
	private final String TAG = "InfoListTask";
	
	private Context context;
	/**
	 * Null unless isLoadEnabled was true, which is why every dismiss is guarded.
	 */
	private LoadingDialog progressDialog;

	public InfoListTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The loading dialog only appears when isLoadEnabled returns true; dismissing it cancels
		// the task if it is still running.
		if (((InfoHomeActivity) context).isLoadEnabled()) {
			progressDialog = LoadingDialog.show(
					context,
					context.getString(R.string.loading_data));
			progressDialog.show();
			progressDialog.setCancelable(true);

			progressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (InfoListTask.this.getStatus().compareTo(
									AsyncTask.Status.FINISHED) != 0) {
								InfoListTask.this.cancel(true);
								if (InfoHomeActivity.class.isInstance(context)) {

								}
							}
						}
					});
		}
	}

	@Override
	protected Bundle doInBackground(Bundle... params) {
		// Missing or empty params give a null result, which onPostExecute answers by cancelling.
		Bundle data = null;
		if (params != null && params.length > 0) {
			data = params[0];
		}
		if (data == null) {
			return null;
		}
		// Bundle.getInt gives 0 for absent "pno" or "psize"; both are sent unchanged as page
		// number and page size.
		int offset = data.getInt("pno");
		int limit = data.getInt("psize");

		String filterConditions = data.getString("clickParam");
		List<BasicNameValuePair> paramList = null;

		try {
			paramList = new ArrayList<BasicNameValuePair>();

			// The filter string is split on "&", so a single "key=value" pair with no "&" is
			// kept as one pair. Pairs that do not split into exactly two parts, and any
			// "orderby" pair, are dropped; for example "a=1&orderby=x&b" gives only a=1.
			if (!TextUtils.isEmpty(filterConditions)) {
				String[] paramStrings = filterConditions.split("&");
				if (null != params && paramStrings.length > 0) {
					for (int i = 0; i < paramStrings.length; i++) {
						String paramString = paramStrings[i];
						if (!TextUtils.isEmpty(paramString)
								&& paramString.contains("=")) {
							String[] pairs = paramString.split("=");
							if (null != pairs && pairs.length == 2 && !pairs[0].equals("orderby")) {
								paramList.add(new BasicNameValuePair(pairs[0],
										pairs[1]));
							}
						}
					}
				}
			}
			
			LogUtil.verbose("TAG", "pageNum=" + offset);
			LogUtil.verbose("TAG", "pageSize=" + limit);
			String codeds = "1";
			
			HttpActions2 httpActions = new HttpActions2(context);
			String json = httpActions.programSearch(context, codeds,
								offset, limit, paramList, 
								new String[]{
									"from",
									"description",
									"himgM6",
									"createtime",
									"cover",
									"productId",
									"categoryId",
									"contentType"});
			LogUtil.debug(TAG, "json = " + json);
			// An empty reply cancels the task, so AsyncTask calls onCancelled instead of
			// onPostExecute and the dialog is dismissed there.
			if (!TextUtils.isEmpty(json)) {
				// The entity's info supplies the data list and total.
				Type type = new TypeToken<BaseGateWayInterfaceEntity<VideoEntity.VidoeInfo>>() {
				}.getType();
				BaseGateWayInterfaceEntity<VideoEntity.VidoeInfo> result = (BaseGateWayInterfaceEntity<VideoEntity.VidoeInfo>) ResponseParser.getInstance().parseTypedNoCheck(json, type);

				ArrayList<VideoEntity.VidoeInfo.VideoBean> infos = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
				// The parsed data is copied into an ArrayList because putParcelableArrayList takes
				// that type.
				infos.addAll(result.getInfo().getData());

				data.putParcelableArrayList("SearchResultList", infos);
				data.putInt("total", result.getInfo().getTotal());
			} else {
				cancel(true);
			}
		} catch (ApiException e) {
			e.printStackTrace();
			// Errors are stored under "statusCode" and "msg". onPostExecute shows them as message
			// plus code in brackets, so "busy" with 500 reads "busy(500)", except for code 926.
			data.putInt("statusCode", e.getCode());
			data.putString("msg", e.getMessage());
		}

		return data;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (result == null) {
			cancel(true);
			return;
		}

		if (result.containsKey("statusCode")) {
			if (0 != result.getInt("statusCode")) {
				if (InfoHomeActivity.class.isInstance(context)) {
				}
				if (926 != result.getInt("statusCode")) {
					MessageToast messageToast = new MessageToast(context);
					messageToast.show(null,
							result.getString("msg") + "("
									+ result.getInt("statusCode") + ")",
							context.getString(R.string.ok), null);
				}
				cancel(true);
				return;
			}
		}

		// A missing or empty list shows a "No Data!" toast. Otherwise InfoHomeActivity receives
		// the list together with the server total through appendVideos.
		ArrayList<VideoEntity.VidoeInfo.VideoBean> infos = result
				.getParcelableArrayList("SearchResultList");
		if (result == null || (infos == null || infos.size() <= 0)) {
			new MessageToast(context).show("No Data!", Toast.LENGTH_SHORT);
			return;

		}
		// 赋值
		if (InfoHomeActivity.class.isInstance(context)) {
			((InfoHomeActivity) context).appendVideos(
					infos,
					result.getInt("total"));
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
