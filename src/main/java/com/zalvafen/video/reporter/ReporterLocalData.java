/*
 * Reacts to the broadcast action com.zalvafen.video.notify.reportlog by uploading the saved
 * exception log and then the app info, unless the app info already succeeded that day. Both steps
 * run one after the other on a new thread, and only while AppState reports live playback. The log
 * file is deleted after a successful reply. The day of the last successful app info upload is kept
 * in SharedPreferences as a yyyyMMdd string, which isUploadedToday compares with today.
 */
package com.zalvafen.video.reporter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.signing.FeedbackApiImpl;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReporterLocalData extends BroadcastReceiver {
	final private String TAG = "ReporterLocalData";
	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.debug(TAG, "onReceive,isAppStart:"+AppState.getInstance().isPlayingLive());
		// Other actions, and any broadcast while isPlayingLive is false, are ignored.
		if ("com.zalvafen.video.notify.reportlog".equals(action) && AppState.getInstance().isPlayingLive()) {
			// onReceive runs on the main thread, so the file read and both requests are started
			// from a separate thread.
			new Thread() {
				public void run() {
					uploadErrorLog(context);
				    reportAppInfo();		
				}
			}.start();
		}
	}
	
	public void uploadErrorLog(Context context){
		// readFile yields an empty string for a missing or empty file, and then nothing is sent.
		String reportErrorLog = LogFileStore.getInstance().readFile(LogFileStore.EXCEPTION_LOG_FILE, context);
		LogUtil.debug(TAG, "read finename="+LogFileStore.EXCEPTION_LOG_FILE);
		LogUtil.debug(TAG, "reportErrorLog = " + reportErrorLog);
		if(!TextUtils.isEmpty(reportErrorLog)){
			FeedbackApiImpl api = new FeedbackApiImpl();
			api.sendErrorInfo(reportErrorLog,
					new RequestCallback() {

						@Override
						public void onRequestSuccess(int from, Object obj) {
							ResponseInfo<BaseGateWayInterfaceEntity<String>>  result = (ResponseInfo<BaseGateWayInterfaceEntity<String>> ) obj;

                            if (result == null) {
                                return;
                            }

                            LogUtil.debug(TAG, "reportErrorLog Success result code = " + result.getCode());
                            // Any non-null reply deletes the file, whatever its code. A failure
                            // keeps the file for the next broadcast.
                            LogFileStore.getInstance().deleteFile(context, LogFileStore.EXCEPTION_LOG_FILE);
						}

						@Override
						public void onRequestFail(int from, Response result) {
							if (result == null) {
								return;
							}

							LogUtil.debug(TAG, "reportErrorLog fail result code = "
									+ result.getCode() + ",msg = " + result.getMsg());
						}
					});
		}
	}

	
	private void reportAppInfo(){
		// If the stored day equals today, the request is skipped.
		boolean isToday = isUploadedToday();
		if(!isToday){
			new FeedbackApiImpl().reportAppInfo(new RequestCallback(){
				@Override
				public void onRequestSuccess(int from, Object obj) {
					Response result = (Response) obj;

					LogUtil.debug(TAG, "reporter appinfo success");
					// The day is stored only on success, so a failed request is tried again on the
					// next broadcast.
					saveUploadDate();
				}
				@Override
				public void onRequestFail(int from, Response result) {
					if (result == null) {
						return;
					}

					LogUtil.debug(TAG, "reporter appinfo fail result code = "
							+ result.getCode() + ",msg = " + result.getMsg());
				}
				
			});
		}else{
			LogUtil.debug(TAG, "今日已上传过appinfo");
		}
	}

	    // 存储最新日志上传日期/
	 public boolean saveUploadDate() {
        // Uses the default locale and time zone. commit writes synchronously and returns whether
        // the value was saved.
        String curDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        SharedPreferences sharedPrefs = StateViewManager.getInstance().getContext().getSharedPreferences("APP_INFO_ISUPLOADED_TODAY",
                Context.MODE_PRIVATE);
        Editor eEditor = sharedPrefs.edit();
        eEditor.putString("APP_INFO_ISUPLOADED_TODAY", curDate);
        return eEditor.commit();
    }

    /**
     * 是否已经在当天上传过日志
     */
    public boolean isUploadedToday() {
        SharedPreferences sharedPrefs = StateViewManager.getInstance().getContext().getSharedPreferences("APP_INFO_ISUPLOADED_TODAY",
                Context.MODE_PRIVATE);
        String sDate = sharedPrefs.getString("APP_INFO_ISUPLOADED_TODAY", null);
        String curDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        // startsWith lets any stored value beginning with today's eight-digit string count as
        // today. A missing value counts as not uploaded.
        if (sDate == null || !sDate.startsWith(curDate)) {// 上传后日期没有存储或者不是当天
            return false;
        } else { // 是当天已经上传
            return true;
        }
    }
}
