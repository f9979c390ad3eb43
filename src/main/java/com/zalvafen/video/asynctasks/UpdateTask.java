/*
 * Checks whether a newer client build is available and, on request, downloads it. doInBackground
 * fetches the upgrade JSON, which sUnitTestFakeUpgradeData replaces in test mode. It parses the
 * JSON into a Bundle and copies every field only when isupdate is positive and the version is
 * newer. onPostExecute then shows an error toast, a no-update dialog or an update prompt, and the
 * prompt's buttons call downNewClient with the path field. Downloads run through DownloadTask,
 * whose listener keeps the DownloadDao record current.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalvafen.video.R;
import com.zalvafen.video.json.JsonParser;
import com.zalvafen.video.download2.DownloadInfo;
import com.zalvafen.video.downloader.DownloadListener;
import com.zalvafen.video.download2.DownloadTask;
import com.zalvafen.video.beans.DownloadBean;
import com.zalvafen.video.beans.UpdateBean;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.database.DownloadDao;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.notification.DownloadNotification;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.video.service.TYSXService;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;

/**
 * TaskName: 更新客户端任务
 */
@Deprecated
public class UpdateTask extends AsyncTask<Void, String, Bundle> {
    private LoadingDialog progressDialog;
    private Context mContext;
    public Download download;
    public final static String TAG = "UpdateTask";
    private String updateVersion = "";
    public UpdateBean mUpdateBean;

    /**
     * downNewClient reuses these across calls: downloadInfo is built from the first URL only, and
     * downloadTask holds the last task started.
     */
    public DownloadTask downloadTask = null;
    public DownloadInfo downloadInfo = null;
    /**
     * Static, so every instance shares it; in test mode it replaces the server response.
     */
    public static String sUnitTestFakeUpgradeData = null;

    public UpdateTask(Context context) {
        this.mContext = context;
    }

	public UpdateTask(Context context, UpdateBean updateBean) {
		this.mContext = context;
		this.mUpdateBean = updateBean;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = LoadingDialog.show(mContext, mContext.getString(R.string.loading_data));
		progressDialog.show();

		progressDialog.setCancelable(true);
		// A dismissal while the task has not yet finished cancels it.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (getStatus().compareTo(Status.FINISHED) != 0) {
					cancel(true);
				}
			}
		});
	}

    @Override
    protected Bundle doInBackground(Void... voids) {
        Bundle bundle = new Bundle();
        try {
            // The request is sent even in test mode, and its response is then overwritten.
            String jsonData = new HttpActions2(mContext).getUpgradeInfo(mContext);
            if (Logger.isTestMode()) {
                jsonData = sUnitTestFakeUpgradeData;
                Logger.info(TAG, "sUnitTestFakeUpgradeData=" + sUnitTestFakeUpgradeData);
            }

            Bundle data = new JsonParser().parseBundle(jsonData);
            // For example, isupdate 1 with a newer version copies all fields, including path.
            // isupdate 0, or a missing key read as 0, leaves the Bundle empty, which later shows
            // the no-update dialog.
            if (data.getInt("isupdate") > 0 && CommonUtils.isNewerVersion(mContext, data.getString("version"))) {
                bundle.putAll(data);
            }
            Logger.debug(TAG, data.getString("path") + " -- " + data.getString("filepath"));
        } catch (ApiException e) {
            e.printStackTrace();
            // An API failure leaves only msg and statusCode in the Bundle.
            bundle.putString("msg", e.getMessage());
            bundle.putInt("statusCode", e.getCode());
        }
        return bundle;
    }


    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        progressDialog.cancel();
        if (result != null) {
            // This is read before the error check, so it is null whenever no version was copied.
            updateVersion = result.getString("version");
            // statusCode exists only on the failure path, so its presence alone marks an error.
            if (result.containsKey("statusCode")) {
                new MessageToast(mContext).show(result.getString("msg") + "(" + result.getInt("statusCode") + ")", Toast.LENGTH_LONG);
                return;
            } else if (!result.containsKey("path")) {

                // Reached when no field was copied, because path is present only for a qualifying
                // update.
                new MessageToast(mContext).showDialog(null, mContext.getString(R.string.no_update), null, null, true);
            } else {
                new MessageToast(mContext).showDialog(null, mContext.getString(R.string.client_new_version_message),
                        mContext.getString(R.string.dialog_update_now), new MyOnBtnClickListener(result), true);
            }
        }
    }

    public void downNewClient(String url) {

        // Built once, from the first URL; its contentId decides below whether a stored download
        // record exists.
        if (downloadInfo == null) {
            downloadInfo = new DownloadInfo(mContext, url);

        }
        DownloadBean dlInfo;
        // With a stored record, a new task starts on every call. Without one, only the first call
        // starts a task, since later calls find downloadTask already set. Each task gets its own
        // DownloadInfo built from url.
        if (DownloadDao.query(mContext, downloadInfo.contentId) != null) {

            dlInfo = new DownloadBean(new DownloadInfo(mContext, url), downloadListener);
            downloadTask = new DownloadTask(mContext, dlInfo);
            downloadTask.execute();

        }else if (downloadTask == null) {
            dlInfo = new DownloadBean(new DownloadInfo(mContext, url), downloadListener);
            downloadTask = new DownloadTask(mContext, dlInfo);
            downloadTask.execute();
        }

    }

    class MyOnBtnClickListener implements MessageToast.DialogButtonListener {
        Bundle result = null;

        MyOnBtnClickListener(Bundle res) {
            this.result = res;
        }

        @Override
        public void btnNeutralClickListener(View v) {

        }

        @Override
        public void btnRightClickListener(View v) {
            downNewClient(result.getString("path"));

        }

        @Override
        public void btnCloseClickListener(View v) {

        }

        @Override
        public void btnLeftClickListener(View v) {
            // Only an isupdate of exactly 1 starts a download, and an empty path becomes an empty
            // URL.
            if (1 == result.getInt("isupdate")) {
            	new MessageToast(mContext).show(mContext.getString(R.string.toast_update_downlaoding), Toast.LENGTH_SHORT);
                String url ="";
                if(result!=null&&!TextUtils.isEmpty(result.getString("path"))){
                	url = result.getString("path");
                }
                Logger.error(TAG, "Update url : " + url);
                downNewClient(url);
            }

        }
    }

    DownloadListener downloadListener = new DownloadListener() {
        DownloadNotification downloadNotification = new DownloadNotification();

        @Override
        public void updateProcess(DownloadInfo dlInfo) {

        }

        @Override
        public void preDownload(DownloadInfo dlInfo) {

            Logger.info(TAG, "preDownload(DownloadInfo dlInfo)---contentName=" + dlInfo.contentName);
            Logger.info(TAG, "preDownload(DownloadInfo dlInfo)---contentId=" + dlInfo.contentId);
            // Inserts on the first start of a download and updates the stored record afterwards,
            // so a repeated start does not insert again.
            if (DownloadDao.query(mContext, dlInfo.contentId) == null) {
                DownloadDao.insert(mContext, dlInfo);
            } else {
                DownloadDao.update(mContext, dlInfo);
            }
        }

        @Override
        public void finishDownload(DownloadInfo dlInfo) {
            DownloadDao.update(mContext, dlInfo);

        }

        @Override
        public void errorDownload(DownloadInfo dlInfo, ApiException e) {
            DownloadDao.update(mContext, dlInfo);
            // Reads the record back after the update and copies its status into
            // TYSXService.lastDownloadStatus.
            TYSXService.lastDownloadStatus=DownloadDao.query(mContext, dlInfo.contentId).status;
        }
    };

    /**
     * Closes the dialog when the task is cancelled before onPostExecute runs.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressDialog != null) progressDialog.dismiss();
    }
}
