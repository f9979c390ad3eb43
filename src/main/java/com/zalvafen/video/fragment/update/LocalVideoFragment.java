/*
 * Lists the device-storage folders that hold video files. When a folder is tapped, it lists the
 * videos directly inside it, and a tapped video opens in the landscape player. PathScanRunnable
 * walks every storage root on a single-thread executor and pauses while the page is not visible.
 * It posts one batch per folder to ScanHandler, which adds a LocalVideoTemp row and, on finish,
 * hides the loading footer and picks the empty or list view. FileScanRunnable runs on a second
 * executor and posts each FileVideo to uiHandler tagged with itself, so posts from a scan that
 * fileScanTask no longer points to are dropped. The path label and the back key both leave the
 * file view by clearing fileScanTask and the shared scanning flag, and setActivity must receive an
 * OffLineActivity before onCreateView because setupViews casts that field.
 */
package com.zalvafen.video.fragment.update;

import android.app.Activity;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.video.OffLineActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoPlayerLandActivity;
import com.zalvafen.video.adapter.LocalFileAdapter;
import com.zalvafen.video.adapter.LocalVideoAdapter;
import com.zalvafen.video.beans.FileVideo;
import com.zalvafen.video.beans.LocalVideoTemp;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.FileUtils3;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
* 我的下载 本地缓存视频类
 */
public class LocalVideoFragment extends BaseFragment implements
        OffLineActivity.BackInterceptor {

    private static final String TAG = "LocalVideoFragment";

    /**
     * One row per folder with videos, shared with videoTempAdapter; ScanHandler appends to it and
     * refreshViewState shows the no-data text when it is empty.
     */
    private List<LocalVideoTemp> videoTemps;
    private ListView listView;
    private PathScanRunnable pathScanner;
    /**
     * The folder scan whose results are shown; null when none was started or when the file view
     * was left through the path label or back key, and uiHandler drops messages from any other
     * instance.
     */
    private FileScanRunnable fileScanTask;
    private LocalVideoAdapter videoTempAdapter;

    private TextView pathText, noDataText;
    private ListView fileListView;
    /**
     * Shared with fileAdapter and cleared rather than replaced each time a folder is opened.
     */
    private List<FileVideo> fileVideos;
    private LocalFileAdapter fileAdapter;

    /**
     * Loading footers for the folder list and the file list; each is attached while its scan runs
     * and removed when the matching finish message arrives.
     */
    private View footerView, fileFooterView;
    private View rootView;
    private ExecutorService executor;
    /**
     * Created on the first folder tap and then reused; its single thread runs folder scans one
     * after another.
     */
    private ExecutorService fileExecutor;
    private Activity activity;

    private ScanHandler scanHandler = new ScanHandler();

    /**
     * Codes for uiHandler: MSG_FOUND carries a Pair of the posting FileScanRunnable and its
     * FileVideo, and MSG_FINISH carries the FileScanRunnable itself.
     */
    private final int MSG_START = 0x00;
    private final int MSG_FOUND = 0x01;
    private final int MSG_FINISH = 0x02;

    private FileVideo pendingVideo = null;

    /**
     * Set true by FileScanRunnable.run while it works; the path label and back key set it false so
     * scanFolder stops after its current file.
     */
    private boolean scanning = false;

    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FOUND:
                    Pair<?, ?> found = (Pair<?, ?>) msg.obj;
                    // Drops posts from a scan that is no longer current. Example: the user opens
                    // folder A, goes back (fileScanTask becomes null) and opens B; A's MSG_FOUND
                    // messages still queued carry A's runnable, not B's, so none of A's videos
                    // land in B's list.
                    if(found.first!=fileScanTask)
                        break;
                    fileVideos.add((FileVideo) found.second);
                    fileAdapter.notifyDataSetChanged();
                    break;
                case MSG_FINISH:
                    if(msg.obj!=fileScanTask)
                        break;
                    // The file list's only footer is the loading one, so a count of 1 means it is
                    // still attached.
                    if(fileListView.getFooterViewsCount()==1)
                        fileListView.removeFooterView(fileFooterView);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.download_localvideo, null, false);
        setContentViews(rootView);
        initBaseView();
        setupViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Executor exists only when storage permission was granted; shutdownNow also interrupts a
        // scan that is running or waiting for the page to become visible.
        if(executor!=null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
        if(fileExecutor!=null)
            fileExecutor.shutdownNow();
        super.onDestroy();
    }

    private void setupViews() {
        ((OffLineActivity) activity).setBackInterceptor(this);
        listView = (ListView) rootView.findViewById(R.id.list);
        noDataText = (TextView) rootView
                .findViewById(R.id.downloaded_local_nodata);
        pathText = (TextView) rootView.findViewById(R.id.tv_local_path);
        fileListView = (ListView) rootView.findViewById(R.id.list1);
        videoTemps = new ArrayList<>();
        videoTempAdapter = new LocalVideoAdapter(getActivity(), videoTemps);
        footerView = getActivity().getLayoutInflater().inflate(R.layout.downloadactivity_refresh_footer, null);
        fileFooterView = getActivity().getLayoutInflater().inflate(R.layout.downloadactivity_refresh_footer, null);
        // 判断是否有SDcard读写权限
        if (CommonUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                getActivity())) {
            // The footer goes on before setAdapter, which older Android versions require for
            // footers to show; ScanHandler removes it on MSG_FINISH.
            if(listView.getFooterViewsCount()==0)
                listView.addFooterView(footerView);
            listView.setAdapter(videoTempAdapter);
            // 执行SD卡视频搜索
            if(executor!=null)
                executor.shutdownNow();
            scanHandler.removeCallbacksAndMessages(null);
            executor = Executors.newSingleThreadExecutor();
            if(pathScanner==null)
                pathScanner = new PathScanRunnable();
            // With the page hidden the scan starts paused and waits until
            // setUserVisibleHint(true).
            pathScanner.setScanEnabled(getUserVisibleHint());
            executor.execute(pathScanner);
        } else {  // 没有SDcard读写权限，提示用户
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText(getActivity().getResources().getString(
                    R.string.downloaded_local_no_permission));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                fileListView.setVisibility(View.VISIBLE);
                pathText.setVisibility(View.VISIBLE);
                // The label shows the folder path and, when tapped, leads back to the folder list.
                pathText.setText(videoTemps.get(position).getPath());
                listView.setVisibility(View.GONE);
                if (fileVideos == null) {
                    fileVideos = new ArrayList<>();
                } else {
                    fileVideos.clear();
                }
                fileAdapter = new LocalFileAdapter(getActivity(), fileVideos);
                // 执行文件搜寻任务
                if(fileListView.getFooterViewsCount()==0)
                    fileListView.addFooterView(fileFooterView);
                fileListView.setAdapter(fileAdapter);
                // A new scan starts only when none is current; the path label and back key, which
                // are what show the folder list again, null fileScanTask before another row can be
                // tapped.
                if(fileScanTask==null) {
                    fileScanTask = new FileScanRunnable(videoTemps.get(position).getPath());
                    if(fileExecutor==null)
                        fileExecutor = Executors.newSingleThreadExecutor();
                    fileExecutor.execute(fileScanTask);
                }
            }
        });
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (CommonUtils.isRepeatedClick(1200)) {
                    return;
                }
                // The player gets the file name as title, the file path and local_video = true;
                // FLAG_ACTIVITY_NEW_TASK lets the start work even when the StateViewManager
                // context is not an Activity.
                Bundle bundle = new Bundle();
                bundle.putString("title", fileVideos.get(position).getFileName());
                bundle.putString("localVideoPath", fileVideos.get(position).getVideoPath());
                bundle.putBoolean("local_video", true);
                Intent intent = new Intent(StateViewManager.getInstance()
                        .getContext(), VideoPlayerLandActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                StateViewManager.getInstance().getContext().startActivity(intent);
            }
        });
        pathText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(View.VISIBLE);
                fileListView.setVisibility(View.GONE);
                pathText.setVisibility(View.GONE);
                // Same steps as canExit's file-view branch: clearing scanning makes scanFolder
                // return after its current file, and nulling fileScanTask makes uiHandler ignore
                // that scan's remaining posts and lets the next row tap start a new one.
                if(fileScanTask!=null) {
                    if(scanning)
                        scanning = false;
                    fileVideos.clear();
                    fileScanTask = null;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CommonUtils.isRepeatedClick(1200)) {
            return;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // pathScanner is null until setupViews runs, and setupViews reads getUserVisibleHint
        // itself, so an earlier hint is not lost.
        if(pathScanner!=null) {
            pathScanner.setScanEnabled(isVisibleToUser);
        }
    }

    public void refreshViewState() {
        // Chooses between the no-data text and the folder list; in both cases the file list and
        // path label are hidden.
        if (videoTemps == null || videoTemps.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
            pathText.setVisibility(View.GONE);
            fileListView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            pathText.setVisibility(View.GONE);
            fileListView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean canExit() {
        // A visible path label marks the file view. In that case it returns to the folder list,
        // stops the file scan as the path label does, and returns false; otherwise it returns
        // true.
        if(pathText.getVisibility()==View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
            fileListView.setVisibility(View.GONE);
            pathText.setVisibility(View.GONE);
            if (fileScanTask != null) {
                if (scanning)
                    scanning = false;
                fileVideos.clear();
                fileScanTask = null;
            }
            return false;
        }
        return true;
    }


    /**
     * AsyncTask form of the folder scan. doInBackground walks all storage roots through scanRoots,
     * each folder's batch reaches addScannedFolder on the UI thread, and finishScan shows the
     * result and removes the footer.
     */
    private class ScanTask extends AsyncTask<Void,List<File>,Void> {
        private List<File> lastFiles = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            scanRoots(voids);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishScan(aVoid);
        }

        @Override
        protected void onProgressUpdate(List<File>[] values) {
            addScannedFolder(values);
        }


        protected Void scanRoots(Void... voids) {
            // 获取手机内外置SDcard路径并遍历该路径下视频
            String[] path = FileUtils3.getStoragePaths(getActivity());
            LogUtil.debug(TAG, "internal path :" + Environment.getExternalStorageDirectory());
            if(path!=null) {
                for (int i = 0; i < path.length; i++) {
                    LogUtil.debug(TAG, "path:" + path[i]);
                    try {
                        // Each root is scanned on its own, so an exception in one does not stop
                        // the rest.
                        scanDirectory(new File(path[i]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        protected void addScannedFolder(List<File>... values){
            List<File> vf = values[0];
            // A batch holding every file of the previous one is taken as a repeat and skipped.
            // Example: after [a.mp4, b.mp4], a second [a.mp4, b.mp4] adds no row.
            if (lastFiles.size() > 0 && vf.containsAll(lastFiles))
                return;
            if (vf == null || vf.isEmpty() || vf.size()==0) {
                return;
            }
            // The row is built from the first file. Example: [/sdcard/Movies/x.mp4,
            // /sdcard/Movies/y.mp4] gives name Movies, number 2, path /sdcard/Movies and x.mp4's
            // micro thumbnail.
            LocalVideoTemp temp = new LocalVideoTemp();
            temp.setFirstVideoThumbnail(ThumbnailUtils
                    .createVideoThumbnail(
                            vf.get(0).getPath(), Video.Thumbnails.MICRO_KIND));
            temp.setName(vf.get(0).getParentFile().getName());
            temp.setNumber(vf.size());
            temp.setPath(vf.get(0).getParent());
            videoTemps.add(temp);
            videoTempAdapter.notifyDataSetChanged();
            lastFiles = vf;
        }


        protected void finishScan(Void result) {
            super.onPostExecute(result);
            refreshViewState();
            if(listView.getFooterViewsCount()==1)
                listView.removeFooterView(footerView);
        }

        /**
         * Depth-first walk: subfolders are scanned as they are met, while this folder's own videos
         * are posted only after its last entry, so a folder's row follows those of its subfolders.
         * A folder whose videos sit only in subfolders gets no row of its own.
         */
        private void scanDirectory(File dir) {
            List<File> files = new ArrayList<>();
            //判空
            if (dir == null || !dir.exists())
                return;
            File[] tempList = dir.listFiles();
            if(tempList!=null) {
                for (int i = 0; i < tempList.length; i++) {
                    LogUtil.debug(TAG, "scanned file:" + dir.getAbsolutePath());
                    if (tempList[i].isDirectory()) {
                        scanDirectory(tempList[i]);
                    } else if (tempList[i].exists() && tempList[i].canRead() && FileUtils3.isVideoFile(tempList[i])) {
                        files.add(tempList[i]);
                    }
                    // Posted once per folder after its last entry; a folder with no readable video
                    // files posts nothing.
                    if(i == tempList.length-1) { // 每个文件夹搜寻结束后刷新一次
                        if(files.size() > 0) {
                            publishProgress(files);
                        }
                    }
                }
            }
        }

        /**
         * Scans each given folder as one batch of its direct video files and recurses into
         * subfolders through scanDirectory; null, missing or unlistable folders are skipped.
         */
        private void scanDirectories(List<File> folders) {
            if(folders!=null && folders.size() >0) {
                for (File folder : folders) {
                    List<File> files = new ArrayList<>();
                    //判空
                    if (folder == null || !folder.exists())
                        continue;
                    File[] tempList = folder.listFiles();
                    if(tempList!=null) {
                        for (int i = 0; i < tempList.length; i++) {
                            if (tempList[i].isDirectory()) {
                                scanDirectory(tempList[i]);
                            } else if (tempList[i].exists() && tempList[i].canRead() && FileUtils3.isVideoFile(tempList[i])) {
                                files.add(tempList[i]);
                            }
                            if(i == tempList.length-1) { // 每个文件夹搜寻结束后刷新一次
                                if(files.size() > 0) {
                                    publishProgress(files);
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Receives PathScanRunnable's messages. MSG_ADD_FILES turns a batch into a folder row the same
     * way addScannedFolder does, and MSG_FINISH shows the result and removes the loading footer.
     */
    private class ScanHandler extends Handler{
        private static final int MSG_START = 0x00;
        private static final int MSG_ADD_FILES = 0x01;
        private static final int MSG_FINISH = 0x02;
        /**
         * Set only through setPendingFiles; MSG_ADD_FILES carries its own batch in the message.
         */
        private ArrayList<File> pendingFiles = null;
        /**
         * The last batch turned into a row, kept so a batch that repeats it can be skipped.
         */
        private List<File> shownFiles = new ArrayList<>();

        public ScanHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ADD_FILES:
                    List<File> files = (List<File>) msg.obj;
                    if (shownFiles.size() > 0 && files.containsAll(shownFiles))
                        return;
                    if (files == null || files.isEmpty() || files.size() == 0) {
                        return;
                    }
                    LocalVideoTemp temp = new LocalVideoTemp();
                    temp.setFirstVideoThumbnail(ThumbnailUtils
                            .createVideoThumbnail(
                                    files.get(0).getPath(), Video.Thumbnails.MICRO_KIND));
                    temp.setName(files.get(0).getParentFile().getName());
                    temp.setNumber(files.size());
                    temp.setPath(files.get(0).getParent());
                    videoTemps.add(temp);
                    videoTempAdapter.notifyDataSetChanged();
                    // The runnable posts a list only after adding its last entry and adds nothing
                    // afterwards, so the kept batch does not change.
                    shownFiles = files;
                    break;
                case MSG_FINISH:
                    refreshViewState();
                    // The folder list's only footer is the loading one, so a count of 1 means it
                    // is still attached.
                    if (listView.getFooterViewsCount() == 1)
                        listView.removeFooterView(footerView);
                    break;
            }
        }

        public void setPendingFiles(ArrayList<File> pendingFiles) {
            this.pendingFiles = pendingFiles;
        }
    }

    private class PathScanRunnable implements Runnable {
        /**
         * Monitor for pausing: the scan waits on it while enabled is false, and
         * setScanEnabled(true) wakes it.
         */
        private String lock = "";
        /**
         * Starts false; setupViews and setUserVisibleHint set it from the page's visibility.
         */
        private boolean enabled = false;

        public void setScanEnabled(boolean enabled) {
            // The notify runs under the lock before enabled is written; the scan waits under a
            // single if, so once woken it goes on without reading enabled again.
            if(enabled) {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
            this.enabled = enabled;
        }

        @Override
        public void run() {
            // Roots come from FileUtils3.getStoragePaths; before each root, and before each entry
            // in scanDirectory, the scan waits while disabled.
            scanHandler.sendEmptyMessage(ScanHandler.MSG_START);
            // 获取手机内外置SDcard路径并遍历该路径下视频
            String[] path = FileUtils3.getStoragePaths(getActivity());
            LogUtil.debug(TAG, "internal path :" + Environment.getExternalStorageDirectory());
            if(path!=null) {
                for (int i = 0; i < path.length; i++) {
                    LogUtil.debug(TAG, "path:" + path[i]);
                    try {
                        synchronized (lock) {
                            if(!enabled) {
                                try {
                                    lock.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    // Interrupted while paused between roots, as when onDestroy or
                                    // a new setupViews calls shutdownNow: the run ends without
                                    // MSG_FINISH.
                                    return;
                                }
                            }
                        }
                        scanDirectory(new File(path[i]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // An interrupted walk sends no MSG_FINISH, which leaves the footer and view state to a
            // scan that replaced it, if any.
            if(!Thread.currentThread().isInterrupted())
                scanHandler.sendEmptyMessage(ScanHandler.MSG_FINISH);
        }

        private void scanDirectory(File dir) {
            ArrayList<File> files = new ArrayList<>();
            //判空
            if (dir == null || !dir.exists())
                return;
            File[] tempList = dir.listFiles();
            if(tempList!=null) {
                for (int i = 0; i < tempList.length; i++) {
                    // Pausing is checked per entry, so hiding the page halts the walk at the next
                    // entry at any depth.
                    synchronized (lock) {
                        if(!enabled) {
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // Catching InterruptedException clears the thread's flag, so it is
                                // set again for the check below and for every caller up the
                                // recursion.
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                    // Each level returns, unwinding the whole walk; back in run, the remaining
                    // roots end at once because this check or wait() sees the flag.
                    if(Thread.currentThread().isInterrupted())
                        return;
                    LogUtil.debug(TAG, "scanned file:" + dir.getAbsolutePath());
                    if (tempList[i].isDirectory()) {
                        scanDirectory(tempList[i]);
                    } else if (tempList[i].exists() && tempList[i].canRead() && FileUtils3.isVideoFile(tempList[i])) {
                        files.add(tempList[i]);
                    }
                    if(i == tempList.length-1) { // 每个文件夹搜寻结束后刷新一次
                        if(files.size() > 0 && !Thread.currentThread().isInterrupted()) {
                            // The batch list is handed to ScanHandler as the message object.
                            scanHandler.obtainMessage(ScanHandler.MSG_ADD_FILES, files).sendToTarget();
                        }
                    }
                }
            }
        }
    }


    /**
     * Lists the video files directly inside one folder, without recursion, and posts each one to
     * uiHandler as soon as it is built, tagged with this runnable.
     */
    private class FileScanRunnable implements Runnable {
        private String folderPath;

        public FileScanRunnable(String path) {
            this.folderPath = path;
        }

        @Override
        public void run() {
            // scanning is shared with the UI: it is true while this runs, and the UI clears it to
            // stop scanFolder early.
            scanning = true;
            LogUtil.debug(TAG, "begin2" + TextUtils.isEmpty(folderPath));
            // An empty path scans nothing but still posts MSG_FINISH, so the footer goes away.
            if (!TextUtils.isEmpty(folderPath)) {
                scanFolder(new File(folderPath));
            }
            // Tagged with this runnable, so uiHandler ignores it if the UI has moved on to another
            // scan.
            uiHandler.obtainMessage(MSG_FINISH, this).sendToTarget();
            scanning = false;
        }


        public void scanFolder(File folder) {
            //判空
            if (folder == null || !folder.exists() || folder.listFiles()==null)
                return;
            File[] files = folder.listFiles();
            // Thumbnails and sizes are made here on the executor thread; uiHandler only adds the
            // finished FileVideo.
            for (File file : files) {
                if (file.exists() && file.canRead() &&
                        FileUtils3.isVideoFile(file)) {
                    FileVideo info = new FileVideo();
                    info.setThumbnail(ThumbnailUtils.createVideoThumbnail(
                               file.getPath(), Video.Thumbnails.MICRO_KIND));
                    info.setFileName(file.getName());
                    info.setVideoPath(file.getPath());
                    LogUtil.debug(TAG, "path2:" + file.getPath());
                    // A size that fails to format leaves the size unset; the video is still
                    // posted.
                    try {
                        info.setFileSize(FileUtils3.formatSize(FileUtils3.getFileSize(file)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    uiHandler.obtainMessage(MSG_FOUND, new Pair<>(this, info)).sendToTarget();
                }
                // Checked after each entry, so a cleared flag ends the listing after the current
                // file.
                if(!scanning)
                    return;
            }
        }

    }

    public void setActivity(Activity activity) {
        // Rejects anything but OffLineActivity, so the cast in setupViews cannot fail.
        if (!(activity instanceof OffLineActivity))
            throw new IllegalStateException("不是'我的下载'activity的实例");
        this.activity = activity;
    }
}
