/*
 * Turns play or download requests into DownloadController calls and reads and writes download
 * records. prepareDownload looks up the content id in DownloadsDb and checks the file on disk. It
 * then either reports that the file is already downloaded, inserts a record for a file that has
 * none, or passes a DownloadInfo to launchDownload. launchDownload shows the message held in the
 * static toastMessage and, for content type 0 without an icon, fetches program details on a
 * background task. It then calls DownloadController.startDownload on the main thread, so
 * prepareDownload must set toastMessage before it calls launchDownload.
 */
package com.zalvafen.video.download2;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.DownloadBean;
import com.zalvafen.video.callback.SeekStartListener;
import com.zalvafen.video.database.DownloadsDb;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.service.TYSXService;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.view.MessageToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class DownloadHelper {
	public static final String TAG = "b";
	/**
	 * Intent extra keys used by startDownloadService for the record and the requested status.
	 */
	public static final String KEY_DOWNLOAD_INFO = "downloadInfo";
	public static final String KEY_EXPECT_STATUS = "expectStatu";
	/**
	 * Broadcast actions; startDownloadService sends REFRESH_UI when storage is mounted and REFRESH
	 * when it is not.
	 */
	public static final String ACTION_REFRESH_UI = "com.zalvafen.video.refreshUI";
	public static final String ACTION_REFRESH = "com.zalvafen.video.refresh";
	public static final String ACTION_EXIT_APP = "com.zalvafen.video.exitapp";
	public static final int DEFAULT_ERROR_CODE = -100;

	public static final String VIDEO_SAMPLE_URL = "http://vod.media.example/mobi/vod/2012/12/04/Q300_2001427540.3gp?ts=1&nt=1&nh=1&videotype=4&sid=30242316&spid=00000016&ContentID=30242316&F=30242316_3&Time=20121205103837&T=baornrqn&originateID=10000000000&cid=30242316&SourceDA=portal&H=0009&DLType=2&PackageType=PackageType";

	/**
	 * Static, so the toast in launchDownload shows whatever the most recent prepareDownload
	 * stored.
	 */
	private static String toastMessage = "";

	/**
	 * 数据添加或更新
	 * 
	 * @param context
	 * @param bean
	 */
	public static void saveDownloadInfo(Context context, DownloadBean bean) {
		// The lookup by contentId decides whether to insert a new row or update the existing one.
		DownloadInfo mDownloadInfo = DownloadsDb.getDownloadByContentId(
				context, bean.getDownloadInfo().contentId);
		if (mDownloadInfo == null) {
			DownloadsDb.insertDownload(context, bean.getDownloadInfo());
		} else {
			DownloadsDb.updateDownload(context, bean.getDownloadInfo());
		}
	}

	/**
	 * 从数据库中获取下载列表
	 * 
	 * @param context
	 * @return
	 */
	public static List<DownloadBean> loadDownloadList(Context context) {
		List<DownloadBean> list = new ArrayList<DownloadBean>();
		// Only statuses 1, 2 and 0 are read, so completed (3) and deleted (4) records never reach
		// the controller's waiting list.
		String[] statuses = { String.valueOf(1),
				String.valueOf(2), String.valueOf(0) };
		ArrayList<DownloadInfo> infos = DownloadsDb.queryDownloads(context,
				null, statuses);
		if (infos != null && infos.size() != 0) {
			for (int j = 0; j < infos.size(); j++) {
				// Records of any other content type are dropped here; only types 3 and 0 become
				// beans.
				if ((3 == infos.get(j).contentType)
						|| (0 == infos.get(j).contentType)) {
					DownloadBean bean = new DownloadBean();
					bean.setDownloadInfo(infos.get(j));
					list.add(bean);
				}
			}
		}
		return list;
	}

	/**
	 * 下载视频
	 * 
	 * @param context
	 * @param contentType
	 * @param contentId
	 * @param contentUrl
	 * @param contentName
	 */
	public static void playVideo(final Context context, int contentType,
			String contentId, String contentUrl, String contentName) {
		Bundle bundle = new Bundle();
		bundle.putInt("contentType", contentType);
		bundle.putString("contentId", contentId);
		bundle.putString("contentName", contentName);
		bundle.putString("contentUrl", contentUrl);
		DownloadInfo info = new DownloadInfo(context, bundle);
		// prepareDownload never reads its listener or callFrom arguments.
		prepareDownload(context, info, null, "videoPlayFragment");
	}

	/**
	 * 下载
	 * 
	 * @param context
	 * @param info
	 * @param listener
	 * @param callFrom
	 */
	public static void prepareDownload(final Context context,
			DownloadInfo info, SeekStartListener listener, String callFrom) {
		// Cases: no record and no non-empty file means a new download; no record but a non-empty
		// file means a record inserted as complete; a complete record with a non-empty file gets a
		// toast only; a complete record with a missing or empty file is deleted and restarted; an
		// unfinished record resumes when its temp file has data, else it is deleted and info
		// starts over.
		DownloadInfo tempInfo = DownloadsDb.getDownloadByContentId(context,
				info.contentId);
		// Default message; the branches below overwrite it before launchDownload reads it.
		toastMessage = context.getString(R.string.toast_downlaod_prompt);
		if (null == tempInfo) {
			LogUtil.debug(TAG, "null == tempInfo");
			boolean checkisExist = !TextUtils.isEmpty(info.filePath);
			if (!checkisExist) {
				launchDownload(context, info);
			} else {
				File fdown = new File(info.filePath);
				if (fdown.exists() && fdown.length() > 0) {
					// 原有的记录没有了，但是文件还在，直接重用
					info.totalBytes = fdown.length();
					info.currentBytes = fdown.length();
					info.status = 3;
					DownloadsDb.insertDownload(context, info);
					LogUtil.debug(TAG, "toastContent" + toastMessage);
					toastMessage = context
							.getString(R.string.toast_file_downloaded);
					MessageToast toast = new MessageToast(context);
					toast.show(toastMessage, Toast.LENGTH_SHORT);

				} else {
					LogUtil.debug(TAG, "文件不存在");
					launchDownload(context, info);
				}
			}
		} else {
			LogUtil.debug(TAG, "null != tempInfo");
			// Status 3 is the value DownloadController writes when a download completes.
			if (3 == tempInfo.status) {
				boolean checkisExist = !TextUtils.isEmpty(tempInfo.filePath);
				if (!checkisExist) {
					launchDownload(context, info);
				} else {
					File fdown = new File(tempInfo.filePath);
					LogUtil.debug(TAG, "file.exits" + fdown.exists());
					LogUtil.debug(TAG, "file.length" + fdown.length());
					if (fdown.exists() && fdown.length() > 0) {
						toastMessage = context
								.getString(R.string.toast_file_downloaded);
						MessageToast toast = new MessageToast(context);
						toast.show(toastMessage, Toast.LENGTH_SHORT);
					} else {
						// 错误的
						DownloadsDb.deleteByContentId(context, info.contentId);
						// A zero-length file also reaches this branch, so it is removed before the
						// new download starts.
						if (fdown.exists()) {
							fdown.delete();
						}
						toastMessage = context
								.getString(R.string.toast_downlaod_warning);
						LogUtil.debug(TAG, "toastContent" + toastMessage);
						launchDownload(context, info);
					}

					LogUtil.debug(TAG, "DownloadTask.STATE_FINISH");
				}
			} else {
				LogUtil.debug(TAG, "DownloadTask.STATE_ISNOT_FINISH");
				// Partial data sits at filePath with "temp" appended, e.g. "/x/a.mp4" becomes
				// "/x/a.mp4temp"; whether it holds any bytes decides between resuming and starting
				// over.
				File fdown = new File(tempInfo.filePath + "temp");
				if (!fdown.exists() || !(fdown.length() > 0)) {
					// 错误的
					toastMessage = context
							.getString(R.string.toast_downlaod_prompt);
					DownloadsDb.deleteByContentId(context, info.contentId);
					LogUtil.debug(TAG, "toastContent" + toastMessage);
					launchDownload(context, info);

				} else {
					toastMessage = context
							.getString(R.string.toast_downlaod_prompt);
					LogUtil.debug(TAG, "toastContent" + toastMessage);
					// Resumes with the stored record instead of the caller's info, so its saved
					// fields carry into the new download.
					launchDownload(context, tempInfo);
				}
			}
		}
	}

	private static void launchDownload(final Context context, DownloadInfo info) {
		MessageToast toast = new MessageToast(context);
		toast.show(toastMessage, Toast.LENGTH_SHORT);
		final DownloadBean downloadBean = new DownloadBean(info, null);

		// Only content type 0 with no icon URL waits for the detail request; all other items start
		// at once.
		if (info.contentType == 0 && TextUtils.isEmpty(info.iconUrl)) {

			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					// 下载信息中没有时, 发送拉取节目详情请求
					try {
						HttpActions2 httpActions2 = new HttpActions2(context);
						String[] strings = new String[3];
						strings[0] = "himgM7";
						strings[1] = "description";
						strings[2] = "length";
						// Asks for three named fields. The response is parsed only if it contains
						// "info", and getString throws when a field is missing.
						String response = httpActions2.getProgramInfo(context,
								info.contentId, strings);
						LogUtil.debug(TAG, "getPinfo : " + response);
						if (response.contains("info")) {
							JSONObject object = new JSONObject(response)
									.optJSONObject("info");
							info.description = object.getString("description");
							info.videoLength = object.getString("length");
							info.iconUrl = object.getString("himgM7");

						}
					} catch (Exception e) {

					}
					// Any failure, whether network or JSON, is dropped, so onPostExecute still
					// starts the download with whatever fields were set.
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// onPostExecute runs on the main thread, so the controller's map and list are
					// changed on the same thread as direct calls.
					DownloadController.getInstance(context).startDownload(
							downloadBean);
				}

			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} else {
			DownloadController.getInstance(context).startDownload(downloadBean);
		}
		// Runs right after the task is scheduled, not after the detail fetch finishes.
		NetworkUtil.showMobileWarning(context, 3);
	}

	/**
	 * Checks external storage first. When it is mounted, it shows toastMessage, broadcasts
	 * ACTION_REFRESH_UI and starts TYSXService with the info and status 1, after the same detail
	 * fetch for type-0 items without an icon. Otherwise it shows the insert-SD message and
	 * broadcasts ACTION_REFRESH.
	 */
	private static void startDownloadService(final Context context,
			DownloadInfo info, SeekStartListener listener, String callFrom) {
		int tooast = R.string.toast_downlaod_prompt;
		if (info.contentType == 3) {
			tooast = R.string.toast_downlaod_prompt_app;
		}
		context.getString(tooast);
		// 检查存储卡
		String storage = Environment.getExternalStorageState();
		if (storage.equals(Environment.MEDIA_MOUNTED)) {
			MessageToast toast = new MessageToast(context);
			toast.show(toastMessage, Toast.LENGTH_SHORT);
			final Intent intent = new Intent(context, TYSXService.class);
			intent.putExtra(KEY_EXPECT_STATUS, 1);
			intent.putExtra(KEY_DOWNLOAD_INFO, info);
			Intent intent1 = new Intent();
			intent1.setAction(ACTION_REFRESH_UI);
			context.sendBroadcast(intent1);

			if (info.contentType == 0 && TextUtils.isEmpty(info.iconUrl)) {
				// 下载信息中没有时, 发送拉取节目详情请求
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							HttpActions2 httpActions2 = new HttpActions2(
									context);
							String[] strings = new String[3];
							strings[0] = "himgM7";
							strings[1] = "description";
							strings[2] = "length";
							String response = httpActions2.getProgramInfo(
									context, info.contentId, strings);
							LogUtil.debug(TAG, "getPinfo : " + response);
							if (response.contains("info")) {
								JSONObject object = new JSONObject(response)
										.optJSONObject("info");
								info.description = object
										.getString("description");
								info.videoLength = object.getString("length");
								info.iconUrl = object.getString("himgM7");

							}
						} catch (Exception e) {

						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						context.startService(intent);
					}

				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			} else {
				context.startService(intent);
			}
			NetworkUtil.showMobileWarning(context, 3);
		} else {

			MessageToast toast = new MessageToast(context);
			toast.show(
					context.getString(R.string.download_please_insert_sd), Toast.LENGTH_SHORT);

			Intent intent1 = new Intent();
			intent1.setAction(ACTION_REFRESH);
			context.sendBroadcast(intent1);
		}
	}

	public static void stopAllDownloads(Context context) {
		// Pauses rather than deletes: every running and waiting record is marked 2 through the
		// controller.
		DownloadController.getInstance(context).pauseAllDownloads();

	}
}
