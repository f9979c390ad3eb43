/*
 * Lists the downloads in progress, leaving out APK and SELF types, together with storage space
 * information. Tapping an item starts, pauses or opens it, and an edit mode lets the user delete
 * the selected items or all of them after a confirmation dialog. The fragment registers with the
 * DownloadManager singleton in initViews and unregisters in onDestroy. Each change callback
 * refills downloadingList in place, which is the same instance given to the adapter, and then
 * refreshes the list, the empty image and the space text. The adapter reports selection counts
 * through a static listener, and a Handler applies them to the delete button label.
 */
package com.zalvafen.video.fragment.update;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.DownloadListAdapter;
import com.zalvafen.video.bridge.VideoDownloadBridge;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.notification.DownloadNotifier;
import com.zalvafen.video.utils.FileUtils3;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.view.MessageToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理界面——下载中管理的fragment
 */
public class DownLoadIngFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        DownloadManager.DownloadChangeListener {


    private Button editButton, deleteAllButton, deleteSelectedButton, cancelButton;
    private Activity activity;
    private TextView spaceTextView;
    private ListView listView;
    private View rootView;
    private LinearLayout delFavoriteLayout;
    private ImageView emptyImage;
    private static final String TAG = "DownLoadIngFragment";
    private DownloadListAdapter adapter = null;
    /**
     * True while the delete bar is visible. onResume reads it to decide whether to show the edit
     * button again.
     */
    public boolean editing = false;
    /**
     * Cleared and refilled in place by loadDownloadingList. The adapter is built with this same
     * instance.
     */
    List<Download> downloadingList = new ArrayList<>();

    private static final int TYPE_DEFAULT = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The branch for APK and SELF types is left empty, so those downloads are skipped. Every other
     * type is added in the order the manager returns them. The method returns the field itself,
     * not a new list.
     */
    private List<Download> loadDownloadingList() {
        downloadingList.clear();
        if (!ListUtils.isEmpty(DownloadManager.getInstance().getDownloads())) {
            for (Download download : DownloadManager.getInstance().getDownloads()) {
                if (download.getType() == Download.DownloadType.APK || download.getType() == Download.DownloadType.SELF) {
                    // skip APK and SELF downloads
                } else {
                    downloadingList.add(download);
                }
            }
        }
        return downloadingList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This uses the activity stored in onAttach, so onAttach must run before this method.
        rootView = LayoutInflater.from(activity).inflate(R.layout.download_downloading, null, false);
        setRootView(rootView);
        resetState();
        // The list is filled before initViews so that the empty image check and the new adapter
        // both see the current downloads.
        loadDownloadingList();
        initViews();
        return rootView;

    }

    private void initViews() {
        spaceTextView = (TextView) rootView.findViewById(R.id.tv_space);
        delFavoriteLayout = (LinearLayout) rootView.findViewById(R.id.ll_del_favorite);
        emptyImage = (ImageView) rootView.findViewById(R.id.downloading_nodata);
        ViewGroup.LayoutParams linearParams = emptyImage.getLayoutParams();
        // Width is 5/7 of the screen width; multiplying first keeps precision, so 700 gives 500.
        linearParams.width = StateViewManager.getInstance().getScreenWidth() * 5 / 7;
        emptyImage.setLayoutParams(linearParams);
        // The empty image is only shown here. Hiding it again is done by onDownloadChanged.
        if (ListUtils.isEmpty(downloadingList)) {
            emptyImage.setVisibility(View.VISIBLE);

        }
        listView = (ListView) rootView.findViewById(R.id.lv_program);
        editButton = (Button) rootView.findViewById(R.id.download_title_edit);
        deleteAllButton = (Button) rootView.findViewById(R.id.btn_del_all_favorite);
        deleteSelectedButton = (Button) rootView.findViewById(R.id.btn_del_seleted_favorite);
        cancelButton = (Button) rootView.findViewById(R.id.btn_del_cancel_favorite);
        updateSpaceInfo(spaceTextView);
        adapter = new DownloadListAdapter(downloadingList);
        adapter.setMode2(TYPE_DEFAULT);
        listView.setAdapter(adapter);
        delFavoriteLayout.setVisibility(View.GONE);
        deleteSelectedButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // This registration is matched by removeListener in onDestroy.
        DownloadManager.getInstance().addListener(this);
        // The listener is set on the class, not on the adapter instance.
        DownloadListAdapter.setDownloadingListener(countListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!editing) {
            editButton.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 显示存储容量
     */
    public void updateSpaceInfo(TextView spaceText) {
        String current, total;
        // The two branches together cover every SDK level. They differ only in how the context is
        // obtained.
        if (Build.VERSION.SDK_INT > 17) {
            total = String.valueOf(new BigDecimal(FileUtils3.getTotalSpace(getActivity()) / 1024 / 1024 / 1024f).setScale(2,
                    BigDecimal.ROUND_HALF_UP));
            current = String.valueOf(new BigDecimal(FileUtils3.getFreeSpace(getActivity()) / 1024 / 1024 / 1024f).setScale(2,
                    BigDecimal.ROUND_HALF_UP));
            spaceText.setText(getString(R.string.download_current) + total + "G" + getString(R.string.download_total) + current + "G");
        } else if (Build.VERSION.SDK_INT <= 17) {
            total = String.valueOf(new BigDecimal(FileUtils3.getTotalSpace(activity) / 1024 / 1024 / 1024f).setScale(2,
                    BigDecimal.ROUND_HALF_UP));
            current = String.valueOf(new BigDecimal(FileUtils3.getFreeSpace(activity) / 1024 / 1024 / 1024f).setScale(2,
                    BigDecimal.ROUND_HALF_UP));
            spaceText.setText(getString(R.string.download_current) + total + "G" + getString(R.string.download_total) + current + "G");
        }
    }

    private CountListener countListener = new CountListener() {

        @Override
        public void onCountChanged(int count) {
            // The callback can arrive after the fragment is detached, and getResources would then
            // throw, so it returns early.
            if (!isAdded()) return;
            // A count of zero or less greys the button and resets its label. The label with the
            // number is set later by the handler.
            if (count<=0) {
                deleteSelectedButton.setBackgroundResource(R.drawable.btn_new_gray_up);
                deleteSelectedButton.setText(getResources().getString(R.string.delete));

            }else{
                deleteSelectedButton.setBackgroundResource(R.drawable.btn_new_bg);
            }
            // The count is sent as a string under the key number with what set to 0, and the
            // handler parses that message.
            Message msg = new Message();
            msg.what = 0;
            Bundle bundle = new Bundle();
            bundle.putString("number", String.valueOf(count));
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so the
     * label updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 0) {
                String count = msg.getData().getString("number");
                // The string 0 gives the plain delete label. A count of 3 gives the delete label
                // followed by (3).
                if (count.equals("0")) {
                    deleteSelectedButton.setText(getResources().getString(R.string.delete));
                } else {
                    deleteSelectedButton.setText(getResources().getString(R.string.delete) + "(" + count + ")");
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_del_seleted_favorite:
                // If nothing is selected, a toast is shown and no dialog opens.
                if (ListUtils.isEmpty(adapter.getSelectedDownloads())) {
                    Toast.makeText(StateViewManager.getInstance().getContext(), R.string.toast_no_selected,
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The cancel button only dismisses the dialog. The OK button performs the
                    // deletion.
                    new DialogFragment().setButton(1, getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setButton(2, getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MessageToast(activity).show(activity.getString(R.string.toast_delete_download), Toast.LENGTH_SHORT);
                            // The listener is removed during the bulk removal so that no manager
                            // callbacks reach this fragment in the meantime. The list is refreshed
                            // once afterwards through onDownloadChanged(null).
                            DownloadManager.getInstance().removeListener(DownLoadIngFragment.this);
                            DownloadManager.getInstance().removeDownloads(adapter.getSelectedDownloads(), true);
                            DownloadManager.getInstance().addListener(DownLoadIngFragment.this);
                            // The selection is read again after the removal, and for each non-null
                            // entry both the download and its record are deleted.
                            List<Download> list = adapter.getSelectedDownloads();
                            for (Download download : list) {
                                if (download != null) {
                                    DownloadManager.getInstance().deleteDownload(download);
                                    DownloadManager.getInstance().deleteRecord(download);
                                }

                            }
                            onDownloadChanged(null);
                            delFavoriteLayout.setVisibility(View.GONE);
                            adapter.setEditMode(false);
                            editing = false;
                            editButton.setVisibility(View.VISIBLE);

                        }
                    }).setTitle(getString(R.string.dialog_net_remian)).setContent(getString(R.string.dialog_sure_del))
                            .show(getFragmentManager(), "deleteSelect");
                }

                break;
            case R.id.btn_del_cancel_favorite:
                exitEditMode();
                break;
            case R.id.btn_del_all_favorite:
                // This follows the same confirm-and-remove pattern as deleting the selection, but
                // it uses every download in the adapter and logs how long the work took.
                DialogFragment dialogFragment = new DialogFragment().setButton(1, getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setButton(2, getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long startTime = System.currentTimeMillis();
                        LogUtil.debug(TAG, "the start time %s", startTime);
                        new MessageToast(activity).show(activity.getString(R.string.toast_clear_download), Toast.LENGTH_SHORT);
                        DownloadManager.getInstance().removeListener(DownLoadIngFragment.this);
                        DownloadManager.getInstance().removeDownloads(adapter.getDownloads(), true);
                        DownloadManager.getInstance().addListener(DownLoadIngFragment.this);
                        onDownloadChanged(null);
                        delFavoriteLayout.setVisibility(View.GONE);
                        adapter.setEditMode(false);
                        editing = false;
                        editButton.setVisibility(View.VISIBLE);
                        long endTime = System.currentTimeMillis();
                        LogUtil.debug(TAG, "the end time %s,the spend time %s", endTime, endTime - startTime);
                    }
                });
                // The title is set before the content, so the content keeps its default background
                // rather than alert_top_bg.
                dialogFragment.setTitle(getString(R.string.dialog_net_remian)).setContent(getString(R.string.dialog_sure_del_all)).show(getFragmentManager(), "deleteAll");
                break;
            case R.id.download_title_edit://进入编辑状态
                // With no downloads there is nothing to edit, so edit mode is not entered.
                if (ListUtils.isEmpty(adapter.getDownloads())) return;
                delFavoriteLayout.setVisibility(View.VISIBLE);
                adapter.setEditMode(true);
                editing = true;
                editButton.setVisibility(View.GONE);
                break;
            default:
                break;

        }

    }

    @Override
    public void onDownloadChanged(Download download) {
        if (spaceTextView != null) updateSpaceInfo(spaceTextView);
        if (this.emptyImage != null) {
            // The list is refilled as a side effect of this check, and only once emptyImage
            // exists.
            if (ListUtils.isEmpty(loadDownloadingList())) {
                this.emptyImage.setVisibility(View.VISIBLE);
            } else {
                this.emptyImage.setVisibility(View.GONE);
            }
        }
        // Setting the adapter again resets the scroll position, so the first visible row is saved
        // first and restored afterwards.
        int old = listView.getFirstVisiblePosition();
        listView.setAdapter(adapter);
        listView.setSelection(old);

        adapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initViews and re-added by the delete handlers.
        DownloadManager.getInstance().removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) return;
        // The position is used as an index into the adapter's own download list.
        final Download download = (Download) adapter.getDownloads().get(position);
        if (download == null) return;

        if (download.getOnNotificationChangeListener() == null && Download.DownloadType.SELF == download.getType()) {
            download.setOnNotificationChangeListener(DownloadNotifier.getInstance());
            DownloadManager.getInstance().addListener(DownloadNotifier.getInstance());
            DownloadNotifier.getInstance().startDownloadNotification((String) null);
        }

        // Only the first true check runs: canDownload, then canPause, then canOpen.
        if (download.canDownload()) {// start download
            String timeParam = URLUtil2.getQueryParam(download.getUrl(), "time");
            // TimeUtils.parseTime returning -1 is treated as having no usable timestamp, and no
            // refresh happens.
            final long time = TimeUtils.parseTime(timeParam);
            // 视频下载地址超过4小时则重新获取
            boolean refresh = !TextUtils.isEmpty(timeParam) && time != -1 && Download.DownloadType.VIDEO == download.getType() && (System.currentTimeMillis() - time > 4 * 60 * 60 * 1000);
            // The limit is 4 × 60 × 60 × 1000 = 14,400,000 ms. A URL time that is 15,000,000 ms
            // old triggers a refresh, and one that is 10,000,000 ms old does not.
            if (refresh) {
                // The download starts only after the new URL arrives. The fragment manager and
                // visibility are read at that later moment.
                VideoDownloadBridge.getInstance().refreshPlayUrl(getContext(), download.getContentId(), download.getResolution(), new UrlCallback() {
                    @Override
                    public void onUrlResolved(String playUrl) {
                        download.setUrl(playUrl);
                        DownloadManager.getInstance().startDownload(getFragmentManager(), download, true, isVisibleToUser(), false);
                    }
                });
            } else {
                DownloadManager.getInstance().startDownload(getFragmentManager(), download, true, isVisibleToUser(), false);
            }
        } else if (download.canPause()) { // pause download
            DownloadManager.getInstance().pauseDownload(download);
        } else if (download.canOpen()) {// open download
            download.open();
        }
    }

    /**
     * Calls clearEditMode on the adapter, while the delete handlers call setEditMode(false)
     * instead.
     */
    public void exitEditMode() {
        delFavoriteLayout.setVisibility(View.GONE);
        adapter.clearEditMode();
        editing = false;
        editButton.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the refreshed play URL, which onItemClick stores on the download before starting
     * it.
     */
    public interface UrlCallback {
        void onUrlResolved(String playUrl);
    }

    /**
     * Receives the count that is shown on the delete-selected button.
     */
    public interface CountListener {
        void onCountChanged(int count);
    }
}
