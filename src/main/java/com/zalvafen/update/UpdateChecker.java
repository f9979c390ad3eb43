/*
 * Decides from a server update list whether to offer an app update and builds the matching dialog.
 * checkUpdate reads only the first entry. A required update gets a non-cancelable dialog whose
 * dismissal stops downloads and resets app state. An optional update gets a dialog whose button
 * checks storage permission, calls the registered callback and starts a self-update download
 * reported to the download notifier. With no entry or no newer version, a toast can say so; the
 * callback and notifier fields are shared with the click handler.
 */
package com.zalvafen.update;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.UpdateBean;
import com.zalvafen.video.beans.UpdateListBean;
import com.zalvafen.video.debug.DebugReporter;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.download2.DownloadHelper;
import com.zalvafen.video.fragment.update.DialogFragment;
import com.zalvafen.video.fragment.update.UpdateDialog;
import com.zalvafen.video.notification.DownloadNotifier;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.reporter.LogFileStore;
import com.zalvafen.video.stats.StatsReporter;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.FileUtils3;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;

public class UpdateChecker {

	/**
	 * Passed as the first argument of setButton for the optional update button.
	 */
	private static final int OPTIONAL_BUTTON_STYLE = 2;
	/**
	 * Set through setCallback or setUpdateCallback and may stay null, so each use is guarded.
	 */
	private UpdateCallback callback;
	/**
	 * Assigned from the DownloadNotifier singleton only when the optional update button is
	 * clicked.
	 */
	private DownloadNotifier notifier;

	public void setCallback(UpdateCallback callback) {
		this.callback = callback;
	}

	public void checkUpdate(ResponseInfo<UpdateListBean> result,
			final boolean showUI, final FragmentManager fragmentManager,
			boolean showHintIfNoUpdate, int versionCode) {

		// A missing or empty list counts as no update; the toast shows only when
		// showHintIfNoUpdate is true.
		UpdateListBean data = result.getInfo();
		if (data == null || ListUtils.isEmpty(data.getList())) {
			if (showHintIfNoUpdate)
				Toast.makeText(StateViewManager.getInstance().getContext()
						.getApplicationContext(), StateViewManager
						.getInstance().getContext()
						.getString(R.string.no_update), Toast.LENGTH_SHORT)
						.show();
			return;
		}
		// Only the first entry is used, and a null first entry is handled like an empty list.
		final UpdateBean bean = data.getList().get(0);

		if (bean == null) {
			if (showHintIfNoUpdate)
				Toast.makeText(StateViewManager.getInstance().getContext()
						.getApplicationContext(), StateViewManager
						.getInstance().getContext()
						.getString(R.string.no_update), Toast.LENGTH_SHORT)
						.show();
			return;
		}
		// Overwrites the bean's app name with this app's package name, which later becomes the
		// download's package name.
		bean.setAppname(StateViewManager.getInstance().getContext()
				.getPackageName());
		if (bean.needUpdate(versionCode)) {
			// Report 51 is queued whenever an update is offered, even when showUI is false and no
			// dialog appears.
			ActionReport actionReport = new ActionReport(51, null);
			ActionReportManager.getInstance().getActionReports()
					.add(actionReport);

			StringBuilder sb = new StringBuilder();
			bean.getVersion();
			sb.append(bean.getDescription());

			// Both dialogs and the download are built before branching, so the required dialog and
			// the optional button's listener share this download.
			final DialogFragment dialog = new DialogFragment(true);
			final Download download = new Download();

			download.setPackageName(bean.getAppname());
			download.setType(Download.DownloadType.SELF);
			download.setUrl(bean.getPath());
			download.setVersion(bean.getVersion());
			download.setTitle(StateViewManager.getInstance().getContext()
					.getString(R.string.app_name));
			download.setThumbnail("drawable://" + R.drawable.icon);
			UpdateDialog updateDialog = new UpdateDialog(true);

			// The required check comes first; if neither a required nor an optional update
			// applies, nothing is shown and no toast appears, even with showHintIfNoUpdate.
			if (bean.requiredUpdate()) {
				// 强制更新：关闭对话框时停止下载并重置应用状态
				final DialogFragment.OnDismissListener listener = new DialogFragment.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Dismissing the required dialog stops all downloads, writes the debug
						// reports to exception.log and clears the offline, test and live-playing
						// flags before resetting app and view state.
						DownloadHelper.stopAllDownloads(StateViewManager
								.getInstance().getContext());

						LogFileStore
								.getInstance()
								.writeFile(
										StateViewManager.getInstance()
												.getContext(),
										"exception.log",
										DebugReporter.getInstance()
												.getReportsText());
						CommonUtils.isOfflineMode = false;
						CommonUtils.isTestMode = false;
						AppState.getInstance().setPlayingLive(false);
						if (DownloadNotifier.getInstance() != null) {
							DownloadNotifier.getInstance().setStopped(true);
						}

						DownloadManager.getInstance().pauseAll();
						AppState.getInstance().resetState();
						StateViewManager.getInstance().resetState();
						StatsReporter.reportSessionKey(""
								+ AppState.getInstance().getSessionKey());
						// Marks a database copy as needed when richmedia_update.db is missing, and
						// clears the mark otherwise.
						if (!FileUtils3.fileExists(StateViewManager
								.getInstance().getContext()
								.getDatabasePath("richmedia_update.db")
								.getAbsolutePath())) {
							ActivityStack.getInstance()
									.setNeedDatabaseCopy(true);
						} else {
							ActivityStack.getInstance().setNeedDatabaseCopy(
									false);
						}
					}
				};
				updateDialog
						.setDownloadProgress(download)
						.setWarningTitle(
								StateViewManager
										.getInstance()
										.getContext()
										.getString(R.string.upate_warning_title))
						.setFirstButton(
								StateViewManager.getInstance().getContext()
										.getString(R.string.dialog_update_now))
						.setDismissListener(listener)
						.setUpdateContent(sb.toString())
						.setContentGravity(Gravity.LEFT);
				updateDialog.setCancelable(false);

				// With showUI false the dialog is set up but never shown, so its dismiss listener
				// never runs.
				if (showUI) {
					updateDialog.show(fragmentManager, "update");
				}
			} else if (bean.optionalUpdate(versionCode)) {
				dialog.setTitle(null)
						.setUpdateContent(sb.toString())
						.setDismissListener(new DialogFragment.OnDismissListener() {
							@Override
							public void onDismiss() {
								ActionReport actionReport = new ActionReport(
										52, null);
								ActionReportManager.getInstance()
										.getActionReports().add(actionReport);
								// 推迟7天再提示可选更新
								if (PreferencesUtils
										.isNotFirstLogin(StateViewManager
												.getInstance().getContext())
										|| (PreferencesUtils
												.is7DaysNoUpdateSwitchOn(StateViewManager
														.getInstance()
														.getContext()) && PreferencesUtils
												.isNoUpdate7DaysExpired(StateViewManager
														.getInstance()
														.getContext()))) {
									PreferencesUtils
											.save7DaysNoUpdateTime(
													StateViewManager
															.getInstance()
															.getContext(),
													System.currentTimeMillis()
															+ DateUtils.DAY_IN_MILLIS
															* 7);
								}
							}
						})
						.setButton(
								OPTIONAL_BUTTON_STYLE,
								StateViewManager.getInstance().getContext()
										.getString(R.string.dialog_update_now),
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// Without storage permission, this click only starts the
										// permission request and returns before any download.
										if (!ensureStoragePermission()) {
											return;
										}
										// The callback is told before the download is queued.
										if (callback != null) {
											callback.onUpdateStart();
										}
										ActionReport actionReport = new ActionReport(
												53, null);
										ActionReportManager.getInstance()
												.getActionReports()
												.add(actionReport);

										notifier = DownloadNotifier
												.getInstance();
										notifier.startDownloadNotification(StateViewManager
												.getInstance()
												.getContext()
												.getString(
														R.string.notify_download_name));

										// The notifier is detached while the download is added,
										// told about it directly, then attached to the manager
										// again.
										DownloadManager.getInstance()
												.removeListener(notifier);
										download.setOnNotificationChangeListener(notifier);
										Download addedDownload = DownloadManager
												.getInstance().startDownload(
														fragmentManager,
														download, true, showUI,
														false);
										// startDownload may return null, and then the notifier
										// gets no direct update.
										if (addedDownload != null) {
											notifier.onDownloadChanged(addedDownload);
										}
										DownloadManager.getInstance()
												.addListener(notifier);
									}
								}).setContentGravity(Gravity.LEFT);
				if (showUI) {
					dialog.show(fragmentManager, "update");
				}
			}
		} else if (showHintIfNoUpdate) {
			Toast.makeText(StateViewManager.getInstance().getContext()
					.getApplicationContext(), StateViewManager.getInstance()
					.getContext().getString(R.string.no_update),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true when there is no top activity or write permission is already granted; otherwise
	 * it gives the top activity, used as a BaseActivity, permissionCallback and a request with
	 * code 101, then returns false.
	 */
	private boolean ensureStoragePermission() {
		Activity activity = ActivityStack.getInstance().getTopActivity();
		if (activity != null
				&& ContextCompat.checkSelfPermission(activity,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			BaseActivity baseActivity = (BaseActivity) activity;
			baseActivity.setPermissionCallback(permissionCallback);
			baseActivity.getPermissionHelper().requestPermissions(
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					101);
			return false;
		}
		return true;
	}

	BaseActivity.PermissionsResultCallback permissionCallback = new BaseActivity.PermissionsResultCallback() {

		@Override
		public void onPermissionsResult(int i, String[] strings) {
		}
	};

	public interface UpdateCallback {
		void onUpdateStart();
	}

	/**
	 * Same effect as setCallback; both write the one callback field.
	 */
	public void setUpdateCallback(UpdateCallback callback) {
		setCallback(callback);
	}
}
