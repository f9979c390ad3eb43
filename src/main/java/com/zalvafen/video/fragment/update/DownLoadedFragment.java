/*
 * Shows the finished downloads as a list with an edit mode for deleting them, and starts a
 * download from the download manager when a row is tapped. Completed records come from the
 * download manager on first creation and from the download database afterwards. filterDownloads
 * narrows them into the shared downloads list that the adapter is built on, and drops records
 * whose files are gone. The fragment registers as a download-manager listener in initViews and
 * unregisters in onDestroy, so onDownloadChanged refreshes the list while views exist. The
 * selection-count listener keeps the delete button's label and background in step with the
 * adapter's selection.
 */
package com.zalvafen.video.fragment.update;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.DownloadListAdapter;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.DownloadDao;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.FileUtils3;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MessageToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的下载（点击下载栏目下的第一个页卡）
 */

public class DownLoadedFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		DownloadManager.DownloadChangeListener {
	private static final int DEFAULT_COLUMNS = 4;
	/**
	 * Set in onAttach and used for permission checks, toasts and storage queries;
	 * checkStoragePermission casts it to BaseActivity, so the host must be one.
	 */
	private Activity activity;
	private View rootView;
	private DownloadListAdapter adapter = null;
	// ListView
	private ListView listView;
	/**
	 * Becomes true only at the end of onCreateView, so loadDownloads does not notify an adapter
	 * whose views are not built yet.
	 */
	private boolean viewCreated = false;
	private Button editButton;
	private Button deleteAllButton;
	private Button deleteSelectedButton;
	private Button cancelButton;
	private LinearLayout deleteFavoriteLayout;
	// 存储空间
	private TextView spaceTextView;
	private ImageView noDataImage;
	private static final String TAG = "DownLoadedFragment";

	/**
	 * Read by onResume, which leaves the edit button hidden while a delete session is open.
	 */
	public boolean isEditMode = false;

	/**
	 * Holds the tapped row across the asynchronous permission request, so the callback opens the
	 * same row later.
	 */
	private int selectedPosition = 0;

	BaseActivity.PermissionsResultCallback permissionCallback = new BaseActivity.PermissionsResultCallback() {
		@Override
		public void onPermissionsResult(int requestCode, String[] permissions) {
			// 101 is the request code passed in checkStoragePermission; the grant is checked again
			// because the result can also be a denial.
			if (requestCode == 101) {
				if (CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity)) {
					openDownload(selectedPosition);
				}
			}
		}
	};

	private OnSelectedCountListener countListener = new OnSelectedCountListener() {
		@Override
		public void onCountChanged(int selectedCount) {
			// A count of zero or less greys the button and resets its label to the plain delete
			// text; a positive count only changes the background, and the label follows through
			// the handler.
			if (selectedCount <= 0) {
				deleteSelectedButton.setBackgroundResource(R.drawable.btn_new_gray_up);
				deleteSelectedButton.setText(getResources().getString(R.string.delete));
			} else {
				deleteSelectedButton.setBackgroundResource(R.drawable.btn_new_bg);
			}
			// 创建消息Bundle
			Message message = new Message();
			message.what = 0;
			Bundle bundle = new Bundle();
			// The count travels as a string under "number", and the handler compares it with "0"
			// to choose the label form.
			bundle.putString("number", String.valueOf(selectedCount));
			message.setData(bundle);
			handler.sendMessage(message);
		}
	};

	/**
	 * Builds the delete label from message 0, e.g. a count of 3 gives the delete text followed by
	 * "(3)"; any other message is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message message) {
			if (message.what == 0) {
				String count = message.getData().getString("number");
				if (count.equals("0")) {
					deleteSelectedButton.setText(getResources().getString(R.string.delete));
				} else {
					deleteSelectedButton.setText(getResources().getString(R.string.delete) + "(" + count + ")");
				}
			}
		}

	};
	private DownloadDao downloadDao;
	/**
	 * Shared list that filterDownloads rewrites and that is handed to the adapter in initViews.
	 */
	List<Download> downloads = new ArrayList<>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = LayoutInflater.from(activity).inflate(R.layout.download_downloading, null, false);
		setRootView(rootView);
		// The list is filtered before initViews because initViews checks it to decide whether the
		// empty-state image is shown.
		resetState();
		List<Download> queryFilterCompleted = DownloadManager.getInstance().getCompletedDownloads();
		filterDownloads(queryFilterCompleted);
		initViews();
		viewCreated = true;
		return rootView;
	}

	/**
	 * 过滤数据
	 * 
	 * @return
	 */
	private List<Download> filterDownloads(List<Download> queryFilterCompleted) {
		// Snapshot of the current rows' edit flags by position, taken before the list is cleared.
		// Example: old flags true, false; new items video A, APK B, video C. A takes true and is
		// shown, then B and C both read position 1 and take false.
		boolean[] isEdits = new boolean[downloads.size()];
		for (int i = 0, size = downloads.size(); i < size; i++) {
			isEdits[i] = downloads.get(i).isEdit();
		}

		downloads.clear();

		if (!ListUtils.isEmpty(queryFilterCompleted)) {
			int i = 0;
			Iterator<Download> iterator = queryFilterCompleted.iterator();
			while (iterator.hasNext()) {
				Download download = iterator.next();
				// A freshly filled list may be longer than the snapshot; rows past the old size
				// keep the edit flag they came with. The index counts shown rows only.
				if (downloads.size() < isEdits.length) {
					download.setEdit(isEdits[downloads.size()]);
				}
				// Only types other than APK and SELF are shown, and only when likeExistsOnDisk
				// reports the file present.
				if (download.getType() != Download.DownloadType.APK && download.getType() != Download.DownloadType.SELF
						&& download.likeExistsOnDisk()) {
					downloads.add(download);
				} else if (!download.likeExistsOnDisk()) {
					// A record with no file on disk is removed from the caller's list and its
					// stored record deleted. APK and SELF items that do exist match neither branch
					// and stay in the caller's list unshown.
					iterator.remove();
					DownloadManager.getInstance().deleteRecord(download);
				}
				i++;
			}
		}

		// Returns the same downloads field, not a new list, so callers and the adapter see the
		// same rows.
		return downloads;
	}

	private void loadDownloads() {
		// The DAO is created on first use from the ORMLite helper on the StateViewManager context
		// and kept for later queries.
		if (downloadDao == null) {
			downloadDao = new DownloadDao(OpenHelperManager.getHelper(StateViewManager.getInstance().getContext(), DatabaseHelper.class));
		}
		List<Download> queryFilterCompleted = downloadDao.queryByStatus(Download.DownloadStatus.COMPLETED);
		queryFilterCompleted = filterDownloads(queryFilterCompleted);

		// On resume before the view exists, the data is refreshed but nothing is redrawn.
		if (adapter != null && viewCreated) {
			adapter.notifyDataSetChanged();
		}
	}

	// 初始化控件
	private void initViews() {
		spaceTextView = (TextView) rootView.findViewById(R.id.tv_space);
		deleteFavoriteLayout = (LinearLayout) rootView.findViewById(R.id.ll_del_favorite);
		noDataImage = (ImageView) rootView.findViewById(R.id.downloading_nodata);
		ViewGroup.LayoutParams para;
		para = noDataImage.getLayoutParams();
		// The empty-state image width is five sevenths of the screen width value, e.g. 700 gives
		// 500.
		int mNodataWidth = StateViewManager.getInstance().getScreenWidth() * 5 / 7;
		para.width = mNodataWidth;
		noDataImage.setLayoutParams(para);
		// Only made visible here; hiding it when rows appear is done in onDownloadChanged.
		if (noDataImage != null && ListUtils.isEmpty(downloads)) {
			noDataImage.setVisibility(View.VISIBLE);
		}
		listView = (ListView) rootView.findViewById(R.id.lv_program);
		editButton = (Button) rootView.findViewById(R.id.download_title_edit);
		deleteAllButton = (Button) rootView.findViewById(R.id.btn_del_all_favorite);
		deleteSelectedButton = (Button) rootView.findViewById(R.id.btn_del_seleted_favorite);
		cancelButton = (Button) rootView.findViewById(R.id.btn_del_cancel_favorite);
		showStorageSpace(spaceTextView);
		// Registered after listView and the other views are found, so manager callbacks into
		// onDownloadChanged find them set.
		DownloadManager.getInstance().addListener(this);
		adapter = new DownloadListAdapter(downloads);
		adapter.setMode2(DownloadListAdapter.MODE_DOWNLOADED);
		listView.setAdapter(adapter);
		deleteFavoriteLayout.setVisibility(View.GONE);
		deleteSelectedButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		deleteAllButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// The count listener goes through a static setter on the adapter class.
		DownloadListAdapter.setDownloadedListener(countListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads completed records on every resume, so rows finished elsewhere appear.
		loadDownloads();
		if (!isEditMode) {
			editButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 计算内存空间
	 * 
	 * @param textView
	 *            当前内存显示View
	 */
	public void showStorageSpace(TextView textView) {
		// Newer platforms read through getActivity(); older ones use the activity saved in
		// onAttach. Each branch swallows and prints any exception, leaving the text unchanged.
		if (Build.VERSION.SDK_INT > 17) {
			try {
				// Divides by 1024 three times, the last in float, then rounds to two decimals
				// half-up (mode 4). Example: 2147483648 gives 2048, then 2.0, shown as "2.00" with
				// a G suffix.
				String availableSize = String.valueOf(new BigDecimal((Float) (FileUtils3.getTotalSpace(getActivity()) / 1024 / 1024 / 1024f))
						.setScale(2, 4));
				String totalSize = String.valueOf(new BigDecimal((Float) (FileUtils3.getFreeSpace(getActivity()) / 1024 / 1024 / 1024f)).setScale(2,
						4));
				textView.setText(getActivity().getResources().getString(R.string.download_current) + availableSize + "G"
						+ getActivity().getResources().getString(R.string.download_total) + totalSize + "G");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (Build.VERSION.SDK_INT <= 17) {
			try {
				String availableSize = String.valueOf(new BigDecimal((Float) (FileUtils3.getTotalSpace(activity) / 1024 / 1024 / 1024f))
						.setScale(2, 4));
				String totalSize = String.valueOf(new BigDecimal((Float) (FileUtils3.getFreeSpace(activity) / 1024 / 1024 / 1024f)).setScale(2,
						4));
				textView.setText(getActivity().getString(R.string.download_current) + availableSize + "G"
						+ getActivity().getString(R.string.download_total) + totalSize + "G");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_title_edit: // 编辑
			// Edit mode is entered only when the adapter has rows, so an empty list never shows
			// the delete bar.
			if (!ListUtils.isEmpty(adapter.getDownloads())) {
				deleteFavoriteLayout.setVisibility(View.VISIBLE);
				editButton.setVisibility(View.GONE);
				adapter.setEditMode(true);
				isEditMode = true;
			}
			break;
		case R.id.btn_del_all_favorite: // 全部删除
			new DialogFragment().setButton(1, getString(R.string.cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).setButton(2, getString(R.string.ok), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Start and end times are logged to measure how long the bulk delete takes.
					long start = System.currentTimeMillis();
					LogUtil.debug(TAG, "the start time %s", start);
					new MessageToast(activity).show(activity.getString(R.string.toast_clear_download), Toast.LENGTH_SHORT);
					// The fragment is detached from the manager for the removal and reattached
					// afterwards, then refreshed once by calling onDownloadChanged directly.
					DownloadManager.getInstance().removeListener(DownLoadedFragment.this);
					DownloadManager.getInstance().removeDownloads(adapter.getDownloads(), true); // 清空数据库中所有的下载任务
					for (Download d : downloads) {
						d.setEdit(false);
					}
					DownloadManager.getInstance().addListener(DownLoadedFragment.this);
					// The argument is not read by onDownloadChanged, so null is accepted.
					onDownloadChanged(null);
					deleteFavoriteLayout.setVisibility(View.GONE);
					adapter.setEditMode(false);
					isEditMode = false;
					editButton.setVisibility(View.VISIBLE);
					long end = System.currentTimeMillis();
					LogUtil.debug(TAG, "the end time %s,the spend time %s", end, end - start);
				}
			}).setTitle(getString(R.string.dialog_net_remian)).setContent(getString(R.string.dialog_sure_del_all))
					.show(getFragmentManager(), "deleteAll");
			break;
		case R.id.btn_del_seleted_favorite:
			// The confirmation is offered only when something is selected; otherwise a toast
			// reports that nothing is chosen.
			if (!ListUtils.isEmpty(adapter.getSelectedDownloads())) {
				new DialogFragment().setButton(1, getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setButton(2, getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new MessageToast(activity).show(activity.getString(R.string.toast_delete_download), Toast.LENGTH_SHORT);
						DownloadManager.getInstance().removeListener(DownLoadedFragment.this);
						// Same sequence as delete-all but limited to the selected rows; all edit
						// flags are cleared afterwards.
						DownloadManager.getInstance().removeDownloads(adapter.getSelectedDownloads(), true);
						for (Download d : downloads) {
							d.setEdit(false);
						}
						DownloadManager.getInstance().addListener(DownLoadedFragment.this);
						onDownloadChanged(null);
						deleteFavoriteLayout.setVisibility(View.GONE);
						adapter.setEditMode(false);
						isEditMode = false;
						editButton.setVisibility(View.VISIBLE);
					}
				}).setTitle(getString(R.string.dialog_net_remian)).setContent(getString(R.string.dialog_sure_del))
						.show(getFragmentManager(), "deleteSelect");
			} else {
				Toast.makeText(StateViewManager.getInstance().getContext(), R.string.toast_no_selected, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_del_cancel_favorite: // 取消删除
			exitEditMode();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDownloadChanged(Download download) {
		// The storage line is refreshed on every change, as completed or removed files alter free
		// space.
		if (spaceTextView != null) {
			showStorageSpace(spaceTextView);
		}
		if (noDataImage != null) {
			// Re-queries completed records and refilters them, replacing the shared list before
			// the adapter is redrawn.
			if (downloadDao == null) {
				downloadDao = new DownloadDao(OpenHelperManager.getHelper(StateViewManager.getInstance().getContext(), DatabaseHelper.class));
			}
			List<Download> completeds = downloadDao.queryByStatus(Download.DownloadStatus.COMPLETED);
			completeds = filterDownloads(completeds);
			if (ListUtils.isEmpty(completeds)) {
				noDataImage.setVisibility(View.VISIBLE);
			} else {
				noDataImage.setVisibility(View.GONE);
			}
		}
		// Resetting the adapter rebuilds the row views; saving and restoring the first visible
		// position keeps the scroll place.
		int top = listView.getFirstVisiblePosition();
		listView.setAdapter(adapter);
		listView.setSelection(top);
		adapter.notifyDataSetChanged();
	}

	private void checkStoragePermission() {
		// Without write permission the request goes through the host's permission helper, and
		// permissionCallback finishes the open.
		int permissionExternalStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionExternalStorage != PackageManager.PERMISSION_GRANTED) {
			((BaseActivity) (activity)).setPermissionCallback(permissionCallback);
			((BaseActivity) (activity)).getPermissionHelper().requestPermissions(
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 101);
		} else {
			// Permission already held, so the saved row opens at once.
			openDownload(selectedPosition);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with addListener in initViews so the manager stops calling back after destruction.
		DownloadManager.getInstance().removeListener(this);
	}

	private void openDownload(int position) {
		// The position indexes the adapter's list, which is the filtered downloads list.
		Download download = adapter.getDownloads().get(position);
		if (download != null) {
			// A tap reported by isRepeatedClick(1000) as a repeat is dropped, so a double tap
			// starts no second download.
			if (CommonUtils.isRepeatedClick(1000))
				return;

			DownloadManager.getInstance().startDownload(getFragmentManager(), download, true, isVisibleToUser(), true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedPosition = position;
		checkStoragePermission();
	}

	public void exitEditMode() {
		deleteFavoriteLayout.setVisibility(View.GONE);
		// Uses the adapter's clearEditMode rather than setEditMode(false); the edit flags on the
		// rows are not reset here.
		adapter.clearEditMode();
		isEditMode = false;
		editButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Receives the number of selected rows from the adapter whenever it changes.
	 */
	public interface OnSelectedCountListener {
		void onCountChanged(int selectedCount);
	}
}
