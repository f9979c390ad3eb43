/*
 * Fetches the live schedule for one live id and copies its message, lottery and activity ids and
 * names, its title and its list into the caller's Bundle, which is changed in place and returned.
 * The request time comes from the Bundle's "startTime", formatted by TimeUtils.formatDate together
 * with the liveNow flag chosen at construction. A cancelable loading dialog is shown first, and
 * dismissing it while the task still runs cancels the task. onPostExecute passes the Bundle to the
 * hosting LiveInteractActivity, calling onActivityDataError only when an ApiException has set
 * "errorCode".
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.json.JsonParser;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.LoadingDialog;

/**
 * 获取直播节目的详细信息，主的msgid ac id rang 标题
 */
public class GetLiveProgramAsync extends AsyncTask<String, Object, Bundle> {
	private static final String TAG = GetLiveProgramAsync.class.getSimpleName();
	private Bundle mbundle; // 得到接口的数据
	private LoadingDialog progressDialog;
	private Context mcontext;
	private boolean liveNow = false;// 是否选择的为直播，默认为点播true为直播

	public GetLiveProgramAsync(Context context, Bundle bundle) {
		super();
		this.mcontext = context;
		this.mbundle = bundle;

	}

	/**
	 * Same as the two-argument constructor but also sets liveNow, which otherwise stays false.
	 */
	public GetLiveProgramAsync(Context context, Bundle bundle, boolean liveNow) {
		super();
		this.mcontext = context;
		this.mbundle = bundle;
		this.liveNow = liveNow;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = LoadingDialog.show(mcontext,
				mcontext.getString(R.string.loading_data));
		progressDialog.setCancelable(true);
		progressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// compareTo is nonzero for PENDING or RUNNING, so only a dismissal before
						// the task has ended cancels it.
						if (getStatus().compareTo(AsyncTask.Status.FINISHED) != 0) {// 进度关闭了，任务还在执行就取消掉
							cancel(true);
						}

					}
				});
	}

	@Override
	protected Bundle doInBackground(String... params) {
		Logger.info(TAG, "doInBackground");
		// bundle is the caller's own Bundle, not a new one, so the keys written below appear in
		// it.
		Bundle bundle = mbundle;
		String liveID = params[0];
		String starttime = mbundle.getString("startTime");
		String endtime = mbundle.getString("endTime");
		HttpActions2 serverRequest = new HttpActions2(mcontext);
		try {
			String result = serverRequest.getLiveSchedule(
					mcontext,
					liveID,
					TimeUtils.formatDate("yyyyMMddHHiiss", starttime, liveNow));
			Logger.debug(TAG, "result = " + result);
			if (!TextUtils.isEmpty(result)) {
				BaseGateWayInterfaceEntity<LiveScheduleInfo> schedule = JsonParser
						.getInstance().fromJson(
								result,
								new TypeToken<BaseGateWayInterfaceEntity<LiveScheduleInfo>>() {
								}.getType());
				// The schedule is logged before the null check; a null parse result is logged as
				// "null".
				Logger.debug(TAG, "schedule = " + schedule);
				// Keys are written only when both the parsed entity and its info exist; otherwise
				// the Bundle goes back without them and without any error key.
				if (schedule != null && schedule.getInfo() != null) {
					bundle.putString("liveid", liveID);
					bundle.putString("messageId", schedule.getInfo()
							.getLmessageid());
					bundle.putString("messageName", schedule.getInfo()
							.getMessagename());
					bundle.putString("lotteryId", schedule.getInfo()
							.getLotteryid());
					bundle.putString("lotteryName", schedule.getInfo()
							.getLotteryname());
					bundle.putString("activityId", schedule.getInfo()
							.getActivityid());
					bundle.putString("activityName", schedule.getInfo()
							.getActivityname());
					bundle.putString("title", schedule.getInfo().getTitle());
					bundle.putString("alrist", schedule.getInfo().getAclist());
				}
			} else {// 服务器没有返回数据
				Logger.error(TAG, "Server did not return data~");
				// This sets "Error" but not "errorCode", so onPostExecute still takes the
				// setLiveInteractData branch.
				bundle.putString("Error",
						mcontext.getString(R.string.server_return_error));
			}
		} catch (ApiException e) {
			Logger.error(TAG, e.toString());
			bundle.putString("Error", e.toString());
			// Only this path adds "errorCode", which is the key onPostExecute tests to choose the
			// error branch.
			bundle.putInt("errorCode", e.getCode());
		}

		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		Logger.info(TAG, "onpostExecute");
		super.onPostExecute(result);
		if (result.containsKey("errorCode")) {
			((LiveInteractActivity) mcontext).onActivityDataError();
			Logger.error(TAG, "无法获取活动id等信息");
		} else {
			((LiveInteractActivity) mcontext).setLiveInteractData(result, false, null);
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
