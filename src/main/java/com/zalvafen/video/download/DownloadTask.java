package com.zalvafen.video.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalvafen.video.download.Download.DownloadStatus;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one {@link Download} on an executor thread, going on from the bytes already on disk.
 * <p>
 * What it reports to its {@link DownloadStateListener}, on the main thread (onPause on the
 * caller's): onComplete when the status changes (connecting, downloading), onProgress while bytes
 * arrive, onRetry before a retry, onError when it gives up, onResume when it leaves after {@link #pause()}, onResult when it leaves after
 * {@link #cancel(boolean)}, onStop when it was made inactive, and onCancel once the whole file
 * is there. While suspended (no network) it waits until {@link #resume()}.
 */
public class DownloadTask implements Runnable {
    private static final int MAX_RETRY = 3;
    private static final int RETRY_DELAY_MS = 3000;
    private static final int TIMEOUT_MS = 15000;

    private final Download download;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object suspendLock = new Object();
    private DownloadStateListener listener;
    private int priority;
    private volatile boolean paused;
    private volatile boolean cancelled;
    private volatile boolean deleteFile;
    private volatile boolean suspended;
    private volatile boolean active = true;

    public DownloadTask(Download download) {
        this.download = download;
        download.setDownLoadTask(this);
    }

    public Download getDownload() {
        return download;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setListener(DownloadStateListener listener) {
        this.listener = listener;
    }

    public void setActive(boolean active) {
        this.active = active;
        wakeSuspended();
    }

    /** Stops the download; the task leaves at the next chunk. */
    public void pause() {
        paused = true;
        wakeSuspended();
        if (listener != null) {
            listener.onPause(download);
        }
    }

    /** Stops the download and forgets it; alsoDeleteFile also removes what was downloaded. */
    public void cancel(boolean alsoDeleteFile) {
        deleteFile = alsoDeleteFile;
        cancelled = true;
        download.setStatus(DownloadStatus.CANCING);
        wakeSuspended();
    }

    /** Holds the download (e.g. while there is no network) until {@link #resume()}. */
    public void suspend() {
        suspended = true;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void resume() {
        synchronized (suspendLock) {
            suspended = false;
            suspendLock.notifyAll();
        }
    }

    @Override
    public void run() {
        if (!active) {
            leave();
            return;
        }
        int retries = 0;
        while (true) {
            try {
                if (transfer()) {
                    download.setStatus(DownloadStatus.COMPLETED);
                    notifyUi();
                    onMain(() -> listener.onCancel(download));
                    return;
                }
                leave();
                return;
            } catch (IOException e) {
                if (cancelled || paused || !active) {
                    leave();
                    return;
                }
                if (++retries > MAX_RETRY) {
                    download.setStatus(DownloadStatus.ERROR);
                    download.setStatusMsg(e.getMessage());
                    notifyUi();
                    onMain(() -> listener.onError(download));
                    return;
                }
                download.setRetryCount(retries);
                download.setStatus(DownloadStatus.RETRYING);
                onMain(() -> listener.onRetry(download));
                try {
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException ie) {
                    leave();
                    return;
                }
            }
        }
    }

    /** @return true when the whole file is there, false when stopped before */
    private boolean transfer() throws IOException {
        String path = download.getPath();
        if (TextUtils.isEmpty(path)) {
            path = PreferencesUtils.getDownloadPath(StateViewManager.getInstance().getContext()) + File.separator
                    + fileName();
            download.setPath(path);
        } else if (path.endsWith(File.separator)) {
            // a folder (the skins' one): the file goes into it under its own name
            path = path + fileName();
            download.setPath(path);
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        long done = file.exists() ? file.length() : 0;
        changeStatus(DownloadStatus.CONNECTING);
        HttpURLConnection connection = (HttpURLConnection) new URL(download.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416 && done > 0 && done >= download.getTotal()) {
                download.setBytes(done);
                return true;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                download.setStatusCode(code);
                throw new IOException("HTTP " + code);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            }
            long length = connection.getContentLength();
            if (length > 0) {
                download.setTotal(done + length);
            }
            download.setBytes(done);
            changeStatus(DownloadStatus.DOWNLOADING);
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            InputStream in = connection.getInputStream();
            try {
                out.setLength(done);
                out.seek(done);
                byte[] buffer = new byte[8192];
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    waitWhileSuspended();
                    if (paused || cancelled || !active) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    download.setBytes(done);
                    int percent = (int) download.getDownloadPercent();
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        notifyUi();
                        onMain(() -> listener.onProgress(download, percent));
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            if (download.getTotal() <= 0) {
                download.setTotal(done);
            }
            return done >= download.getTotal();
        } finally {
            connection.disconnect();
        }
    }

    private void waitWhileSuspended() {
        synchronized (suspendLock) {
            while (suspended && !paused && !cancelled && active) {
                try {
                    suspendLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void wakeSuspended() {
        synchronized (suspendLock) {
            suspendLock.notifyAll();
        }
    }

    /** Reports why the task stopped before the end. */
    private void leave() {
        if (listener == null) {
            return;
        }
        if (cancelled) {
            onMain(() -> listener.onResult(download, deleteFile));
        } else if (!active) {
            onMain(() -> listener.onStop(download));
        } else {
            onMain(() -> listener.onResume(download));
        }
    }

    /**
     * Hands a report of the worker thread to the listener on the main thread: the manager tells
     * the pages, whose lists may change only there.
     */
    private void onMain(Runnable report) {
        if (listener != null) {
            mainHandler.post(report);
        }
    }

    private void changeStatus(DownloadStatus status) {
        download.setStatus(status);
        notifyUi();
        onMain(() -> listener.onComplete(download));
    }

    private String fileName() {
        if (!TextUtils.isEmpty(download.getFileRealName())) {
            return download.getFileRealName();
        }
        String url = download.getUrl();
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        name = query >= 0 ? name.substring(0, query) : name;
        return TextUtils.isEmpty(name) ? String.valueOf(download.getContentId()) : name;
    }

    /** Tells the pages' listeners of the download on the main thread. */
    private void notifyUi() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (download.getOnMandatoryUpgradeProgressListerner() != null) {
                    download.getOnMandatoryUpgradeProgressListerner().onPrepare(download);
                }
                if (download.getOnNotificationChangeListener() != null) {
                    download.getOnNotificationChangeListener().onFinish(download);
                }
                if (download.getOnDownloadListener() != null) {
                    download.getOnDownloadListener().onStart(download);
                }
            }
        });
    }
}
