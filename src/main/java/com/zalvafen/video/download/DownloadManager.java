/*
 * Keeps the app's download queue: one lazily created instance loads stored download records,
 * decides for each request whether to open an existing file, prompt the user or queue a new task,
 * and runs tasks on a thread pool under a concurrency limit. A request flows from startDownload
 * through resolveDownload and confirmMobileDownload to addDownload, then to enqueueTask and
 * dispatchNext, which move tasks through the pending and waiting priority queues into the
 * executor. The DownloadStateListener callbacks, which enqueueTask registers on each queued task,
 * adjust runningCount, save the record through the DAO and dispatch the next task. initQueues must
 * run before any request, pause or remove call, since it creates the queues, executor and lists
 * those methods use. Registered DownloadChangeListeners receive the affected Download after state
 * changes.
 */
package com.zalvafen.video.download;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.R;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.DownloadDao;
import com.zalvafen.video.download.Download.DownloadStatus;
import com.zalvafen.video.download.Download.DownloadType;
import com.zalvafen.video.fragment.update.DialogFragment;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.FileUtils;
import com.zalvafen.video.utils.FileUtils3;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PackageUtils;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.view.MessageToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The single instance comes from getInstance, and it is also the DownloadStateListener set on
 * every task that enqueueTask queues, so task callbacks arrive at the methods at the end of this
 * class.
 */
public class DownloadManager implements DownloadStateListener {

    private static final String LOG_TAG = "DownloadTaskManager";
    private static final int DEFAULT_CORE_POOL_SIZE = 1;
    private static final int DEFAULT_CONCURRENCY = 1; // 各个级别，采用同样的并发数为1
    private static DownloadManager instance;

    /**
     * Callback for pages that show downloads; onDownloadChanged receives the Download that was
     * added, queued, paused, removed or updated by a task callback.
     */
    public interface DownloadChangeListener {
        void onDownloadChanged(Download download);
    }

    /** A {@link DownloadChangeListener} under the name some pages implement. */
    public interface DownloadListener extends DownloadChangeListener {
    }

    /**
     * Saves and deletes Download records; startDownload and resolveDownload query it to find an
     * earlier record for the same download.
     */
    private DownloadDao downloadDao;
    /**
     * Tasks held back while the concurrency limit is reached, ordered by taskComparator so lower
     * priority values come out first; dispatchNext moves the head to waitingTasks when a slot is
     * free.
     */
    private PriorityQueue<DownloadTask> pendingTasks;
    /**
     * Tasks about to run; dispatchNext polls one per call and hands it to the executor.
     */
    private PriorityQueue<DownloadTask> waitingTasks;
    /**
     * Core size follows concurrency; because its work queue is an unbounded LinkedBlockingQueue,
     * the pool never grows past the core size and extra Runnables wait in that queue.
     */
    private ThreadPoolExecutor executor;
    /**
     * Limit compared against runningCount; updateConcurrency recomputes it on every enqueue and
     * dispatch.
     */
    private int concurrency;
    private Comparator<DownloadTask> taskComparator;
    /**
     * Null until initQueues, so addListener and removeListener do nothing before then.
     */
    private List<DownloadChangeListener> listeners;
    /**
     * In-memory records for the download list, loaded from the DAO in initQueues; resolveDownload
     * and pauseDownload match entries by id to reach the live instance and its task.
     */
    private List<Download> downloads;
    /**
     * Records stored as COMPLETED at load time; onCancel appends to it and removeDownload drops
     * entries by id.
     */
    private List<Download> completedDownloads;

    /**
     * Tasks handed to the executor and not yet reported back; dispatchNext increments it, and
     * onResume, onCancel, onError and onResult decrement it.
     */
    private int runningCount = 0;
    /**
     * Tasks in dispatch order; enqueueTask pauses the last entry to make room for a self download,
     * and onNetworkChanged suspends or resumes all of them.
     */
    private List<DownloadTask> runningTasks = new Vector<DownloadTask>();
    /**
     * The download paused to free a slot for a self download; onResume re-queues it once that
     * download reports back, then clears this field.
     */
    private Download suspendedDownload;

    private ReentrantLock lock = new ReentrantLock();
    private Condition lockCondition = lock.newCondition();

    // Comparator to sort list of downloads
    private Comparator<Download> downloadComparator = new Comparator<Download>() {

        @Override
        public int compare(Download first, Download second) {
            // Orders by status ordinal first; within one status, two pausable downloads that both
            // have tasks are ordered by task priority, and any other pair compares as equal.
            // Example: ordinals 1 and 3 give -2, so the first sorts earlier; callers walk the
            // sorted list from the end.
            int result = 0;
            if (first.getStatus().ordinal() == second.getStatus().ordinal()) {
                if (first.canPause() && second.canPause()) {
                    if (first.getDownLoadTask() != null && second.getDownLoadTask() != null) {
                        result = first.getDownLoadTask().getPriority() - second.getDownLoadTask().getPriority();
                    }
                }
            } else {
                result = first.getStatus().ordinal() - second.getStatus().ordinal();
            }
            return result;
        }
    };

    /**
     * Deletes the stored record and, only if the DAO reports success, drops the download from the
     * in-memory list and the pending queue and notifies listeners; a running task is not stopped
     * here.
     */
    public void deleteDownload(Download download) {

        boolean success = downloadDao.delete(download);
        if (success) {
            downloads.remove(download);
            pendingTasks.remove(download.getDownLoadTask());
            notifyListeners(download);
        }
    }

    /**
     * Deletes only the stored record; in-memory lists, queues and listeners are left unchanged.
     */
    public void deleteRecord(Download download) {
        downloadDao.delete(download);
    }

    /**
     * Opens the DAO on the ORMLite helper for the current context and runs reset; the queues,
     * executor and lists stay null until initQueues.
     */
    private DownloadManager() {
        downloadDao = new DownloadDao(OpenHelperManager.getHelper(StateViewManager.getInstance().getContext(),
                DatabaseHelper.class));

        reset();
    }

    private void reset() {
        // Called here and again from initQueues; zeroing the counter lets dispatchNext see free
        // slots on a fresh start.
        runningCount = 0;
        downloadDao.resetStatus();
    }

    /**
     * Call this method to notify
     *
     * @param download
     */
    private void notifyDownloadChanged(Download download) {
        notifyListeners(download);
    }

    /**
     * On reconnect, resumes any suspended running tasks and restarts every download in ERROR
     * status, then shows a wifi or mobile toast if either happened; on disconnect, suspends the
     * running tasks and shows a toast if any exist.
     */
    public void onNetworkChanged(boolean isConnected) {
        if (isConnected) {
            boolean isStop = false;
            // stopTasks resumes the suspended tasks and reports whether it resumed at least one.
            if (this.stopTasks(this.runningTasks)) {
                isStop = true;

            }
            boolean begin = false;
            try {
                if (!ListUtils.isEmpty(downloads)) {
                    List<Download> downloadsTemp = new ArrayList<Download>(downloads); //避免downloads变化异常

                    for (int i = 0; i < downloadsTemp.size(); i++) {
                        //记录error状态的任务，并在网络恢复后重新下载
                        if (downloadsTemp.get(i).getStatus() == DownloadStatus.ERROR) {
                            // Goes through the full startDownload path with no FragmentManager and
                            // showDialog true; on mobile without the notification flag, a VIDEO
                            // download reaches a dialog that cannot be shown without a
                            // FragmentManager, so it is not restarted even though begin is set.
                            startDownload(null, downloadsTemp.get(i), false, true, false);
                            begin = true;
                        }
                    }
                }
            } catch (Exception e) {
                // Keep the tasks restarted so far
            }

            if (isStop || begin) {
                // Type 1 is taken as wifi and 0 as mobile, as in updateConcurrency; any other type
                // shows no toast.
                int tye = NetworkUtil.getNetworkType();
                if (1 == tye) {
                    MessageToast toast = new MessageToast(StateViewManager.getInstance().getContext());
                    toast.show(StateViewManager.getInstance().getContext().getString(R.string.download_wifion_alert),
                            0);
                } else if (tye == 0) {
                    MessageToast toast = new MessageToast(StateViewManager.getInstance().getContext());
                    toast.show(StateViewManager.getInstance().getContext().getString(R.string.download_mobileon_alert),
                            0);
                }

            }
        } else {
            // startTasks suspends each running task; the tasks stay in runningTasks and
            // runningCount is unchanged, so they keep their slots.
            startTasks(this.runningTasks);
            if (!ListUtils.isEmpty(runningTasks)) {
                MessageToast toast = new MessageToast(StateViewManager.getInstance().getContext());
                toast.show(StateViewManager.getInstance().getContext().getString(R.string.download_netoff_alert),
                        0);
            }

        }
    }

    /**
     * Suspends every task in the list through startTask.
     */
    private void startTasks(List<DownloadTask> tasks) {

        if (!ListUtils.isEmpty(tasks)) {
            for (int i = 0; i < tasks.size(); i++) {
                this.startTask(tasks.get(i));
            }
        }

    }

    /**
     * Suspends the task unless it is already suspended; a null task is ignored.
     */
    private void startTask(DownloadTask tsk) {
        if (tsk == null) {
            return;
        }

        if (!tsk.isSuspended()) {

            tsk.suspend();
        }
    }

    /**
     * Resumes a suspended task and returns true; returns false for null or for a task that is not
     * suspended.
     */
    private boolean stopTask(DownloadTask task) {
        if (task == null) {
            return false;
        }
        if (task.isSuspended()) {
            task.resume();
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns true if at least one task was resumed; every entry is visited even after the first
     * hit.
     */
    private boolean stopTasks(List<DownloadTask> tasks) {
        if (ListUtils.isEmpty(tasks)) {
            return false;
        }

        boolean isStop = false;
        for (int i = 0; i < tasks.size(); i++) {
            if (this.stopTask(tasks.get(i))) {
                isStop = true;
            }
        }
        return isStop;
    }

    /**
     * Ignores null and duplicates; before initQueues the list is null and the listener is dropped.
     */
    public void addListener(DownloadChangeListener listener) {
        if ((listener == null) || (listeners == null)) {
            return;
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerListener(DownloadChangeListener listener) {
        addListener(listener);
    }

    public void unregisterListener(DownloadChangeListener listener) {
        removeListener(listener);
    }

    public void removeListener(DownloadChangeListener listener) {
        if ((listener == null) || (listeners == null)) {
            return;
        }

        listeners.remove(listener);
    }

    /**
     * Registers the manager as the task's listener, saves and announces the download, and returns
     * it. Below the limit the task is dispatched at once; at the limit it waits as PENDING.
     * Example with concurrency 1: runningCount 0 starts the task now, runningCount 1 sends it to
     * pendingTasks.
     */
    private Download enqueueTask(DownloadTask task) {
        Download download = task.getDownload();

        // Below the concurrency limit, queue the task for immediate dispatch
        if (runningCount < this.updateConcurrency()) {

            waitingTasks.add(task);
            dispatchNext();
        } else {
            // Concurrency limit reached
            // Set status to pending
            download.setStatus(DownloadStatus.PENDING);

            if (download.isSelf()) {
                // Self download, put the task in pending queue from head.
                task.setPriority(1);
                task.setListener(this);
                pendingTasks.add(task);
                downloadDao.save(download);
                // Get last running task and pause it
                if (!ListUtils.isEmpty(runningTasks)) {

                    // The last element is the most recently dispatched task, since dispatchNext
                    // appends to runningTasks.
                    DownloadTask lastTask = runningTasks.get(runningTasks.size() - 1);
                    suspendedDownload = lastTask.getDownload();
                    lastTask.pause();
                }
            } else {
                pendingTasks.add(task);
            }
        }

        task.setListener(this);
        downloadDao.save(download);
        notifyListeners(download);
        return download;
    }

    /**
     * Sorts the caller's list in place and pauses from the end, so higher status ordinals, and
     * within a status higher priority values, are paused first.
     */
    public void pauseDownloads(List<Download> downloads) {
        if (!ListUtils.isEmpty(downloads)) {
            // Sort the download list
            Collections.sort(downloads, downloadComparator);

            for (int i = downloads.size() - 1; i >= 0; i--) {
                pauseDownload(downloads.get(i));
            }
        }
    }

    /**
     * Remove downloads
     *
     * @param downloads
     * @param alsoDeleteFile
     */
    public void removeDownloads(List<Download> downloads, boolean alsoDeleteFile) {
        // Sorts in place like pauseDownloads, removes from the end and logs the elapsed time.
        if (!ListUtils.isEmpty(downloads)) {

            // Sort the download list
            Collections.sort(downloads, downloadComparator);

            long start = System.currentTimeMillis();
            Logger.debug(LOG_TAG, "the start time %s", start);
            for (int i = downloads.size() - 1; i >= 0; i--) {
                removeDownload(downloads.get(i), alsoDeleteFile);
            }

            long end = System.currentTimeMillis();
            Logger.debug(LOG_TAG, "the end time %s,the spend time %s", end, end - start);
        }
    }

    /**
     * Update concurrency based on network info.
     *
     * @return
     */
    public int updateConcurrency() {
        // Reads the network type on each call; wifi with one particular operator name gets 1 and
        // every other case gets DEFAULT_CONCURRENCY, which is also 1, so every branch yields 1
        // with the constants as set.
        int type = NetworkUtil.getNetworkType();
        if (1 == type) {
            // Wifi
            if ("中国电信".equalsIgnoreCase(NetworkUtil.getOperatorName())) {
                this.concurrency = 1;
            } else {
                this.concurrency = DEFAULT_CONCURRENCY;
            }
        } else {
            // Mobile
            this.concurrency = DEFAULT_CONCURRENCY;
        }

        // The executor is null before initQueues; afterwards its core size is kept equal to the
        // limit.
        if (this.executor != null) {
            this.executor.setCorePoolSize(concurrency);
        }

        return concurrency;
    }

    /**
     * Builds the queues, executor and lists, then loads records from the DAO; the request, pause
     * and remove methods read these fields, so this must run before them.
     */
    public void initQueues() {
        // A positive value from setConcurrency is kept; otherwise one is computed, which keeps the
        // queue capacities below at least 1 as PriorityQueue requires.
        if (this.concurrency <= 0) {
            updateConcurrency();
        }

        this.taskComparator = new Comparator<DownloadTask>() {

            @Override
            public int compare(DownloadTask first, DownloadTask second) {

                // Ascending priority: a task with priority 1 is polled before one with priority 2.
                return first.getPriority() - second.getPriority();
            }
        };

        this.waitingTasks = new PriorityQueue<DownloadTask>(this.concurrency, this.taskComparator);
        this.pendingTasks = new PriorityQueue<DownloadTask>(this.concurrency, this.taskComparator);
        // Create executor
        this.executor = new ThreadPoolExecutor(this.concurrency, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());

        // Calling initQueues again replaces these lists, dropping registered listeners and the
        // in-memory records.
        this.listeners = new Vector<DownloadManager.DownloadChangeListener>();
        this.downloads = new Vector<Download>();
        this.completedDownloads = new Vector<Download>();
        reset();
        // Only records stored as COMPLETED go into completedDownloads, while downloads receives
        // every record queryAll returns.
        completedDownloads.addAll(downloadDao.queryByStatus(DownloadStatus.COMPLETED));
        List<Download> tempList = downloadDao.queryAll();
        if (!ListUtils.isEmpty(tempList)) {
            for (int i = 0; i < tempList.size(); i++) {
                Download download = tempList.get(i);
                if (download != null) {
                    try {
                        // Refreshes the byte count from the file when the path names an existing
                        // regular file; any failure here keeps the stored count and still adds the
                        // record.
                        if (!TextUtils.isEmpty(download.getPath())) {
                            File file = new File(download.getPath());
                            if (file.exists() && file.isFile()) {
                                download.setBytes(file.length());
                            }
                        }
                    } catch (Exception ex) {
                    }

                    downloads.add(download);
                    notifyListeners(download);
                }
            }
        }
    }

    /** Sets up the queues; see {@link #initQueues()}. */
    public void init() {
        initQueues();
    }

    /**
     * Only used by initQueues when positive; updateConcurrency overwrites it on every enqueue and
     * dispatch.
     */
    public void setConcurrency(int number) {
        this.concurrency = number;
    }

    /**
     * Passes the manager's own list, so pauseDownloads reorders the shared downloads list in
     * place.
     */
    public void pauseAll() {
        pauseDownloads(downloads);
    }

    /**
     * Only active (DOWNLOADING, CONNECTING, RETRYING) and PENDING downloads change; any other is
     * returned untouched. Active ones are marked PAUSED, saved and announced right after their
     * task is asked to pause.
     */
    public Download pauseDownload(Download download) {
        if (download != null) {
            DownloadStatus status = download.getStatus();
            if ((status == DownloadStatus.DOWNLOADING) || (status == DownloadStatus.CONNECTING)
                    || (status == DownloadStatus.RETRYING)) {
                // A download object without a task is matched by id against the in-memory list to
                // reach the live task; if none matches, only the status change below happens.
                if (download.getDownLoadTask() == null) {
                    for (Download d : downloads) {
                        if (d.getId() == download.getId()) {
                            if (d.getDownLoadTask() != null) {
                                d.getDownLoadTask().pause();
                                if (d.getDownLoadTask().isSuspended()) {
                                    d.getDownLoadTask().resume();
                                }
                            }
                            break;
                        }
                    }
                } else {
                    download.getDownLoadTask().pause();
                    if (download.getDownLoadTask().isSuspended()) {
                        download.getDownLoadTask().resume();
                    }
                }

                download.setStatus(DownloadStatus.PAUSED);
                downloadDao.save(download);
                notifyListeners(download);
            } else if (status == DownloadStatus.PENDING) {
                // A pending task never started, so leaving the queue is enough and no slot needs
                // releasing.
                pendingTasks.remove(download.getDownLoadTask());
                download.setStatus(DownloadStatus.PAUSED);
                downloadDao.save(download);
                notifyListeners(download);
            }
        }
        return download;
    }

    /**
     * Remove download
     *
     * @param download
     * @param alsoDeleteFile
     */
    public void removeDownload(Download download, boolean alsoDeleteFile) {
        // Handles each status differently: active downloads have their task cancelled and keep
        // their list entry and stored record; pending, paused and error ones leave both the list
        // and the DAO; completed ones leave completedDownloads and the DAO; EXISTS_COMPLETE and
        // EXISTS_UNCOMPLETE only have their task handled. Other statuses are ignored.
        long start = System.currentTimeMillis();
        if (download != null) {
            DownloadStatus status = download.getStatus();
            if ((status == DownloadStatus.DOWNLOADING) || (status == DownloadStatus.CONNECTING)
                    || (status == DownloadStatus.RETRYING)) {
                DownloadTask task = download.getDownLoadTask();
                if (task != null) {
                    task.cancel(alsoDeleteFile);
                }
                if (alsoDeleteFile) {
                    // delete download file
                    FileUtils3.deleteFile(download.getPath());
                }
                notifyListeners(download);
            } else if (status == DownloadStatus.PENDING) {
                Logger.debug(LOG_TAG, "the start time %s", start);
                pendingTasks.remove(download.getDownLoadTask());
                downloads.remove(download);
                downloadDao.delete(download);

                if (alsoDeleteFile) {
                    FileUtils3.deleteFile(download.getPath());
                }

                notifyListeners(download);
                long end = System.currentTimeMillis();
                Logger.debug(LOG_TAG, "the end time %s,the spend time %s,the download name %s", end, end - start,
                        download.getTitle());
            } else if ((status == DownloadStatus.ERROR) || (status == DownloadStatus.PAUSED)
                    || (status == DownloadStatus.PAUSING)) {
                downloads.remove(download);
                downloadDao.delete(download);

                if (alsoDeleteFile) {
                    FileUtils3.deleteFile(download.getPath());
                }

                notifyListeners(download);
            } else if (status == DownloadStatus.COMPLETED) {
                int i = 0;
                // Matched by id, so a separate instance with the same id is still removed; at most
                // one entry goes.
                for (i = 0; i < completedDownloads.size(); i++) {
                    if (completedDownloads.get(i).getId() == download.getId()) {
                        completedDownloads.remove(i);
                        break;
                    }
                }

                Logger.info(LOG_TAG, "getCompleteDownload()" + completedDownloads.size());
                downloadDao.delete(download);

                if (alsoDeleteFile) {
                    // When the encrypted file exists on disk, the path with the extra suffix is
                    // deleted instead of the plain path.
                    if (Download.encryptFileExistsOnDisk(download.getPath())) {
                        FileUtils3.deleteFile(download.getPath() + ".tysx");
                    } else {
                        FileUtils3.deleteFile(download.getPath());
                    }

                }
                notifyListeners(download);
            } else if ((status == DownloadStatus.EXISTS_COMPLETE) || (status == DownloadStatus.EXISTS_UNCOMPLETE)) {
                DownloadTask task = download.getDownLoadTask();
                // The task is cancelled, marked inactive and resumed; the lists, the DAO and the
                // listeners are not touched in this branch.
                if (task != null) {
                    task.cancel(alsoDeleteFile);
                    task.setActive(false);
                    task.resume();
                }
            }
        }

    }

    /**
     * Returns the stored record matching the given download, or null when none is stored, which
     * startDownload and resolveDownload treat as a new download.
     */
    public Download queryDownload(Download download) {

        return downloadDao.query(download);
    }

    /**
     * @param download 提供的下载任务
     */
    public Download startDownload(FragmentManager fm, Download download, boolean open, boolean showDialog, boolean
            showAlarm) {

        // An installed APK or SELF package that canUpdate rejects is marked COMPLETED and opened,
        // and a non-package download already on disk is opened; otherwise the request goes to
        // resolveDownload. When a stored record exists and its file is on disk, that record takes
        // over the caller's three listeners and is resolved in place of the caller's object.
        Download newDownload = getInstance().queryDownload(download);
        if (newDownload == null) {
            if ((download.getType() == DownloadType.APK) || (download.getType() == DownloadType.SELF)) {
                if (PackageUtils.getPackageInfo(StateViewManager.getInstance().getContext(), download.getPackageName()) != null) {
                    if (download.canUpdate()) {
                        return resolveDownload(fm, download, open, showDialog, showAlarm);
                    } else {
                        //本地提供的版本不需要更新
                        download.setStatus(DownloadStatus.COMPLETED);
                        download.open();
                        return download;
                    }
                } else {
                    return resolveDownload(fm, download, open, showDialog, showAlarm);
                }
            } else {
                if (download.likeExistsOnDisk()) {//存在源文件，直接打开并返回
                    download.open();
                    return download;
                }
                return resolveDownload(fm, download, open, showDialog, showAlarm);
            }

        } else if (!newDownload.likeExistsOnDisk()) {
            if ((newDownload.getType() == DownloadType.APK) || (download.getType() == DownloadType.SELF)) {
                // Exceptions from opening are printed and the stored record is still returned.
                if (PackageUtils.getPackageInfo(StateViewManager.getInstance().getContext(), download.getPackageName()) != null && !newDownload.canUpdate()) {
                    //本地提供的版本通数据库的一致不需要更新
                    try {
                        newDownload.setStatus(DownloadStatus.COMPLETED);
                        newDownload.open();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return newDownload;
                } else {
                    return resolveDownload(fm, download, open, showDialog, showAlarm);
                }

            } else {
                return resolveDownload(fm, download, open, showDialog, showAlarm);
            }
        } else {//存在源文件
            newDownload.setOnNotificationChangeListener(download.getOnNotificationChangeListener());
            newDownload.setOnMandatoryUpgradeProgressListerner(download.getOnMandatoryUpgradeProgressListerner());
            newDownload.setOnDownloadListener(download.getOnDownloadListener());
            return resolveDownload(fm, newDownload, open, showDialog, showAlarm);
        }

    }

    /**
     * 移动网络下移动网络提示
     */
    private Download confirmMobileDownload(FragmentManager fm, Download download, Download newDownload, boolean
            showDialog, boolean showAlarm) {
        // Returns addDownload's result when the notification flag is set or on wifi (type 1). On
        // mobile (type 0) with showDialog, a VIDEO request asks first through a dialog whose
        // confirm button sets the flag and adds the download, and any other type is added at once;
        // both return null, as do showDialog false and other network types, which add nothing.
        if (AppState.getInstance().isNotificationEnabled()) {
            return addDownload(download, newDownload, showAlarm);
        } else {
            if (NetworkUtil.getNetworkType() == 0) {//mobile
                if (showDialog) {
                    if (download.getType().equals(DownloadType.VIDEO)) {
                        DialogFragment dialog = new DialogFragment();
                        dialog.setTitle("信息提示").setContent("您目前的网络状态为移动网络，请确认后下载").setButton(1,
                                "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AppState.getInstance().setNotificationEnabled(true);
                                        addDownload(download, newDownload, showAlarm);
                                    }
                                }).setButton(2, "取消", null);

                        // Show the dialog
                        if (fm != null) {
                            dialog.show(fm, "download");

                        }
                    } else {
                        addDownload(download, newDownload, showAlarm);
                    }

                }

            } else if (NetworkUtil.getNetworkType() == 1) {//wifi
                return addDownload(download, newDownload, showAlarm);
            }
        }
        return null;
    }

    /**
     * download is the caller's request and newDownload the stored record for it, or null. A new
     * request is added to the list and queued; a stored COMPLETED record whose file is gone is
     * removed with its file and the request restarts at zero bytes and an empty path; an
     * unfinished record is queued again, restarting from zero only if its file is gone. A
     * COMPLETED record whose file is still present only triggers a notification.
     */
    public Download addDownload(Download download, Download newDownload, boolean showAlarm) {
        // Start a new download
        if (download != null) {
            if (newDownload == null) {
                if (showAlarm) {
                    ToastUtils.showText(StateViewManager.getInstance().getContext(),
                            StateViewManager.getInstance().getContext()
                                    .getString(R.string.download_add_alarm));
                }
                downloads.add(download);
                return enqueueTask(new DownloadTask(download));
            } else {

                if (newDownload.getStatus() == DownloadStatus.COMPLETED) {
                    if (!newDownload.likeExistsOnDisk()) {
                        //删除原先不完整的文件
                        removeDownload(newDownload, true);
                        download.setBytes(0);
                        download.setPath("");
                        downloads.add(download);
                        completedDownloads.remove(download);
                        enqueueTask(new DownloadTask(download));
                        if (showAlarm) {
                            ToastUtils.showText(StateViewManager.getInstance().getContext(),
                                    StateViewManager.getInstance().getContext()
                                            .getString(R.string.download_add_alarm));
                        }

                    }//本地文件存在不作任何提示

                    notifyListeners(download);
                } else {
                    //下载任务未完成
                    if (!newDownload.existsOnDisk()) {
                        //删除原先不完整的文件
                        removeDownload(newDownload, true);
                        download.setBytes(0);
                        download.setPath("");
                        // Removing first avoids a second entry when the list already holds an
                        // equal object.
                        downloads.remove(download);
                        downloads.add(download);
                        completedDownloads.remove(download);
                    }

                    if (showAlarm) {
                        ToastUtils.showText(StateViewManager.getInstance().getContext(),
                                StateViewManager.getInstance().getContext()
                                        .getString(R.string.download_add_alarm));
                    }

                    return enqueueTask(new DownloadTask(download));
                }

            }

        }
        return download;
    }

    /**
     * @param download 提供的新任务
     */
    private Download resolveDownload(FragmentManager fm, Download download, boolean open, boolean showDialog, boolean
            showAlarm) {
        if (download != null) {

            // Re-reads the stored record and decides by its status: COMPLETED with a missing file
            // restarts, COMPLETED with the file present opens it or shows a toast; an active one
            // returns the live in-memory instance; PENDING only shows a toast; PAUSED or ERROR
            // copies the caller's listeners onto the live instance and restarts it. No stored
            // record means a new download.
            Download queryDownload = queryDownload(download);
            if (queryDownload != null) {
                if (queryDownload.getStatus() == DownloadStatus.COMPLETED) {
                    if (!queryDownload.likeExistsOnDisk()) {//文件已删除
                        return confirmMobileDownload(fm, download, queryDownload, showDialog, showAlarm);

                    } else {
                        if (open) {
                            queryDownload.open();
                        } else {
                            if (showAlarm) {
                                MessageToast toast = new MessageToast(StateViewManager.getInstance().getContext());
                                toast.show(StateViewManager.getInstance().getContext()
                                        .getString(R.string.download_complete_alarm), 0);

                            }

                        }

                    }
                } else if ((queryDownload.getStatus() == DownloadStatus.DOWNLOADING)
                        || (queryDownload.getStatus() == DownloadStatus.CONNECTING) || (queryDownload.getStatus() ==
                        DownloadStatus.RETRYING)) {
                    if (showAlarm) {
                        MessageToast toast = new MessageToast(StateViewManager.getInstance().getContext());
                        toast.show(StateViewManager.getInstance().getContext().getString(R.string.downloading_alarm),
                                0);
                    }

                    // If no in-memory entry matches by id, the stored record is returned instead.
                    if (!ListUtils.isEmpty(downloads)) {
                        for (int i = 0; i < downloads.size(); i++) {
                            Download d = downloads.get(i);
                            if (d != null) {
                                if (d.getId() == queryDownload.getId()) {
                                    return d;
                                }
                            }
                        }
                    }

                } else if (queryDownload.getStatus() == DownloadStatus.PENDING) {
                    if (showAlarm) {
                        ToastUtils.showText(StateViewManager.getInstance().getContext(),
                                StateViewManager.getInstance().getContext()
                                        .getString(R.string.download_add_alarm));
                    }

                } else if ((queryDownload.getStatus() == DownloadStatus.PAUSED) || (queryDownload.getStatus() ==
                        DownloadStatus.ERROR)) {
                    //暂停或者停止时需要用已进行一些改变啊，例如,onDownloadListener等等

                    if (!ListUtils.isEmpty(downloads)) {
                        for (int i = 0; i < downloads.size(); i++) {
                            Download d = downloads.get(i);
                            if (d != null) {
                                if (d.getId() == queryDownload.getId()) {
                                    d.setOnDownloadListener(download.getOnDownloadListener());
                                    d.setOnNotificationChangeListener(download.getOnNotificationChangeListener());
                                    d.setOnMandatoryUpgradeProgressListerner(download.getOnMandatoryUpgradeProgressListerner());

                                    // The live instance is restarted with the stored record as
                                    // newDownload, so addDownload decides from the stored status
                                    // and file; the result of that call is not returned.
                                    confirmMobileDownload(fm, d, queryDownload, showDialog, showAlarm);
                                    return queryDownload;
                                }
                            }
                        }
                    } else {
                        // With no in-memory list, the stale stored record is deleted and the
                        // listener gets onStart. Nothing is queued in this case.
                        deleteDownload(queryDownload);
                        if (queryDownload.getOnDownloadListener() != null) {
                            queryDownload.getOnDownloadListener().onStart(queryDownload);

                        }
                    }

                }
            } else {//新任务不存在，直接开始下载

                return confirmMobileDownload(fm, download, queryDownload, showDialog, showAlarm);

            }
            return queryDownload;
        }
        return null;

    }

    /**
     * Returns the live list, not a copy; sorting or changing it changes the manager's state.
     */
    public List<Download> getDownloads() {
        return downloads;
    }

    public List<Download> getCompletedDownloads() {
        return completedDownloads;
    }

    /**
     * Singleton get instance
     *
     * @return
     */
    public static DownloadManager getInstance() {
        // Created on the first call; the constructor opens the DAO, but initQueues must still be
        // called before downloads are handled.
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    // Moves a pending task to the waiting queue when a slot is free, then runs the next waiting task
    private void dispatchNext() {
        // Starts at most one task per call. The second step does not recheck runningCount, so a
        // task already in waitingTasks runs even at the limit. Example with limit 1: runningCount
        // 0 and pending A (priority 1) and B (priority 2) move A across and start it, leaving
        // runningCount 1 and B pending.
        if ((runningCount < this.updateConcurrency()) && (!pendingTasks.isEmpty())) {
            DownloadTask task = pendingTasks.poll();
            if (task != null)
                waitingTasks.add(task);
        }

        if (!waitingTasks.isEmpty()) {
            DownloadTask task = waitingTasks.poll();
            if (task != null) {
                runningCount++;
                executor.execute(task);
                runningTasks.add(task);
            }
        }
    }

    @Override
    public void onPause(Download download) {
        // Only notifies; runningCount and runningTasks are unchanged here.
        notifyDownloadChanged(download);
    }

    @Override
    public void onResume(Download download) {
        // Frees the slot, saves the record and starts the next task before the re-queue check
        // below.
        runningCount--;
        runningTasks.remove(download.getDownLoadTask());
        downloadDao.save(download);
        dispatchNext();
        // Re-queue the download that was paused to make room for a self download
        if (suspendedDownload == download) {
            DownloadTask task = new DownloadTask(download);
            // Priority 2 sorts after the self download's priority 1, so the re-queued download
            // waits behind it.
            task.setPriority(2);
            enqueueTask(task);
            suspendedDownload = null;
        }
        notifyDownloadChanged(download);
    }

    @Override
    public void onCancel(Download download) {

        // Frees the slot, moves the download from downloads to completedDownloads, saves it,
        // renames a VIDEO file when FileUtils allows encryption, starts the next task, and opens
        // APK or SELF packages last.
        runningCount--;
        runningTasks.remove(download.getDownLoadTask());
        downloads.remove(download);
        completedDownloads.add(download);
        downloadDao.save(download);
        if (download.getType() == DownloadType.VIDEO) {
            if (FileUtils.canEncrypt(download.getPath()))
                FileUtils.renameMediaFile(download.getPath(), true, download.getType());
        }
        // Dispatch next download
        dispatchNext();
        notifyDownloadChanged(download);

        if ((download.getType() == DownloadType.APK || download.getType() == DownloadType.SELF)) {
            download.open();
        }

    }

    @Override
    public void onError(Download download) {
        // Frees the slot and keeps the download in the list with its saved status, so an ERROR
        // status it holds lets onNetworkChanged restart it later.
        runningCount--;

        runningTasks.remove(download.getDownLoadTask());
        downloadDao.save(download);
        dispatchNext();
        notifyDownloadChanged(download);
    }

    @Override
    public void onResult(Download download, boolean isCanceled) {
        // Frees the slot, deletes the stored record and, when cancelled, the file, then marks the
        // download CANCEL after dispatching; the in-memory lists are not changed here.
        runningCount--;

        downloadDao.delete(download);

        if (isCanceled) {
            FileUtils3.deleteFile(download.getPath());
        }
        dispatchNext();
        download.setStatus(DownloadStatus.CANCEL);
        notifyDownloadChanged(download);
    }

    private void notifyListeners(Download download) {
        // Calls each non-null listener in registration order; nothing happens before initQueues
        // creates the list.
        if (!ListUtils.isEmpty(this.listeners)) {
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i) != null) {
                    listeners.get(i).onDownloadChanged(download);
                }
            }
        }
    }

    @Override
    public void onProgress(Download download, int deltaValue) {
        // Progress only notifies; nothing is saved per update.
        notifyDownloadChanged(download);

    }

    @Override
    public void onComplete(Download download) {
        // Saves and notifies without freeing a slot; runningCount is lowered only in onResume,
        // onCancel, onError and onResult.
        downloadDao.save(download);
        notifyDownloadChanged(download);
    }

    @Override
    public void onRetry(Download download) {
        notifyDownloadChanged(download);
    }

    @Override
    public void onStop(Download download) {
        // Drops the task and the download from memory without lowering runningCount or touching
        // the DAO.
        runningTasks.remove(download.getDownLoadTask());
        downloads.remove(download);
        notifyDownloadChanged(download);
    }

}
