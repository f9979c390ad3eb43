/*
 * Builds the list of live satellite channels for a fragment. It reads an OMS index path from the
 * input Bundle, parses the channel entries, and requests the programme now on air for all their
 * content ids in one call. It then attaches each matching schedule to its channel. A cancelable
 * loading dialog runs meanwhile and cancels the task if dismissed early. The input Bundle is
 * returned with "SUCESS" or "Error" added, and onPostExecute shows the error text or passes the
 * array field to the fragment's refreshAdapter. The array and scheduleList fields are filled on
 * the background thread and read in onPostExecute.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.json.JsonParser;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.fragment.LiveStatelliteTvFragment;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.LoadingDialog;

import java.util.ArrayList;
import com.zalvafen.video.utils.StringUtils;

public class GetLiveStatelliteTvProgramTask extends
		AsyncTask<Bundle, Object, Bundle> {
	private Context context;
	private static final String TAG = GetLiveStatelliteTvProgramTask.class
			.getSimpleName();
	private LoadingDialog progressDialog;
	private LiveStatelliteTvFragment mHandler = null;
	private ArrayList<RecommendData> array = new ArrayList<RecommendData>();// 得到接口的list
	private ArrayList<LiveScheduleInfo> scheduleList = new ArrayList<LiveScheduleInfo>();// 得到接口直播信息的list

	public GetLiveStatelliteTvProgramTask(Context context,
			LiveStatelliteTvFragment mHandler) {
		this.context = context;
		this.mHandler = mHandler;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = LoadingDialog.show(context,
				context.getString(R.string.loading_data));
		progressDialog.show();
		progressDialog.setCancelable(true);
		progressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (getStatus().compareTo(AsyncTask.Status.FINISHED) != 0) {// 进度关闭了，任务还在执行就取消掉
							cancel(true);
						}

					}
				});

	}

	@Override
	protected Bundle doInBackground(Bundle... params) {
		Bundle bundleState = null;
		try {
			// This is true only when a non-null argument array holds at least one Bundle. Without
			// one, an empty Bundle is returned; it has no "Error" or "SUCESS" key, so
			// onPostExecute only closes the dialog.
			if (params != null && (params == null || params.length > 0)) {
				Bundle bundle = params[0];
				bundleState = bundle;
				String livePath = bundle.getString("path");
				HttpActions2 serverRequest = new HttpActions2(context);
				Logger.debug(TAG,
						"=======================================================");
				String DataByStatelliteTvAST = serverRequest.getOmsIndexByPath(
						context, livePath);
				if (!TextUtils.isEmpty(DataByStatelliteTvAST)) {
					RecommendArea areas = JsonParser.getInstance().parse(
							DataByStatelliteTvAST, RecommendArea.class);
					array = (ArrayList<RecommendData>) areas.getData();
					// A missing data list becomes an empty one, so the id array and the size
					// checks below can still run.
					if (array == null) {
						array = new ArrayList<RecommendData>();
					}
					CommonUtils.setPageState(0, false);
					String[] liveides = new String[array.size()];
					for (int i = 0; i < array.size(); i++) {
						liveides[i] = array.get(i).getContentId();
					}
					bundle.putStringArray("liveids", liveides);
					// liveides is never null here. An empty channel list cancels the task, yet the
					// method goes on to the schedule request. Because the task is cancelled,
					// onCancelled runs instead of onPostExecute.
					if (liveides == null
							|| (liveides != null && liveides.length <= 0)) {
						cancel(true);
					}
					// StringUtils.join merges all ids into a single request argument, so one call
					// covers every channel.
					String getScheduleStatelliteTvAST = serverRequest
							.getNowProgramOfLive(context,
									StringUtils.join(liveides));

					if (!TextUtils.isEmpty(getScheduleStatelliteTvAST)) {
						BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>> schedule = JsonParser
								.getInstance()
								.fromJson(
										getScheduleStatelliteTvAST,
										new TypeToken<BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>>>() {
										}.getType());
						// Each schedule's liveType comes from its start and end times through
						// CommonUtils.getLiveType.
						if (schedule.getInfo() != null
								&& schedule.getInfo().size() > 0) {
							scheduleList = schedule
									.getInfo();

							for (int i = 0; i < scheduleList.size(); i++) {
								LiveScheduleInfo info = scheduleList.get(i);
								int liveType = CommonUtils
										.getLiveStatus(info.getStartTime(),
												info.getEndTime());
								scheduleList.get(i).setLiveType(liveType);
							}

						}

					}

					// Success needs both lists to be non-empty; channels that come back with no
					// schedules yield the resultnull error.
					if (array.size() > 0 && scheduleList.size() > 0) {
						for (int i = 0; i < array.size(); i++) {
							RecommendData recomminfo = array.get(i);
							// Ids match case-insensitively, so channel "ABC1" pairs with schedule
							// "abc1". If two schedules share an id, the later one in scheduleList
							// is the one kept.
							for (int j = 0; j < scheduleList.size(); j++) {
								LiveScheduleInfo scheinfo = scheduleList.get(j);
								if (recomminfo
										.getContentId()
										.equalsIgnoreCase(
												scheinfo.getContentId())) {
									recomminfo.setLivescheduleinfo(scheinfo);
								}
							}
						}
						bundle.putString("SUCESS", "SUCESS");
					} else {
						bundle.putString("Error",
								context.getString(R.string.resultnull));
					}

				} else {
					bundle.putString("Error",
							context.getString(R.string.resultnull));
				}

			} else {
				bundleState = new Bundle();
			}

		} catch (ApiException e) {
			// bundleState already points at the input Bundle here, because the calls that throw
			// are only made inside the first branch.
			bundleState.putString("Error", e.toString());
		}
		return bundleState;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if (progressDialog != null) {
			progressDialog.dismiss();

		}
		// Both a null result and an "Error" key end in a toast; only "SUCESS" refreshes the
		// fragment.
		if (result == null) {
			new MessageToast(context).show(context.getString(R.string.resultnull),
					Toast.LENGTH_SHORT);

		} else if (result.containsKey("Error")) {
			new MessageToast(context).show(result.getString("Error"),
					Toast.LENGTH_SHORT);

		} else if (result.containsKey("SUCESS")) {
			mHandler.refreshAdapter(array);

		}

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (progressDialog != null) {
			progressDialog.dismiss();

		}

	}

}
