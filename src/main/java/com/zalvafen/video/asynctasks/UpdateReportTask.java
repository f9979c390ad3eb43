/*
 * Sends a download-status report in the background and logs the server's verdict. doInBackground
 * passes params[0] to sendDownloadLog and returns the reply, or null on any exception.
 * onPostExecute reads the integer STATUS field and logs success for 3, failure for 2 and unknown
 * for anything else.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.LogUtil;

import org.json.JSONObject;

public class UpdateReportTask extends AsyncTask<String, Integer, String> {

	private final String TAG = UpdateReportTask.class.getSimpleName();
	
	public static final String STATUS_BEGIN = "00";// 开始下载
	public static final String STATUS_CANCEL = "01";// 取消下载
	public static final String STATUS_FAIL = "02";// 下载失败
	public static final String STATUS_SUCCESS = "03";// 下载成功

	private Context context;

	public UpdateReportTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// At least one parameter is required; a call with none throws here, is caught, and
			// returns null.
			LogUtil.verbose(TAG, "params[0]=" + params[0]);
			return new HttpActions2(context).sendDownloadLog(context, params[0]);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(TAG, "UpdateReportTask: " + e.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if(result != null) {
			try{
				LogUtil.info(TAG, "result: " + result);
				// A reply that is not JSON, or that lacks an integer STATUS, throws here and is
				// only printed, so no report result is logged.
				JSONObject json = new JSONObject(result);
				int status = json.getInt("STATUS");
				LogUtil.info(TAG, status + "");
				
				if(3 == status) {	//下载成功
					LogUtil.info(TAG, "Report result: success");
				} else if(2 == status){	//下载失败
					LogUtil.info(TAG, "Report result: fail");
				} else {
					LogUtil.info(TAG, "Report result: unknown error");
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		super.onPostExecute(result);
	}

 
}
