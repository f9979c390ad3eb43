package com.zalvafen.video.download2;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalvafen.video.beans.DownloadBean;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.PreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one {@link DownloadBean} into "filePath" + "temp" (going on from what is there) and
 * renames it to its file path when complete. Statuses of its DownloadInfo: 1 downloading, 2
 * paused (or failed), 3 complete, 4 deleted. Progress is saved and announced with
 * {@link DownloadHelper#ACTION_REFRESH_UI}.
 */
public class DownloadTask extends AsyncTask<Void, Void, Integer> {
    private static final int RESULT_ERROR = -1;
    private static final int TIMEOUT_MS = 15000;

    final DownloadBean downloadBean;
    private final Context context;
    private volatile boolean stopped;
    private volatile boolean deleted;
    private Exception error;

    public DownloadTask(Context context, DownloadBean bean) {
        this.context = context.getApplicationContext();
        this.downloadBean = bean;
    }

    /** Pauses: the task ends at the next chunk and keeps what it has. */
    public void stop() {
        stopped = true;
    }

    /** Ends the task and removes what it downloaded. */
    public void delete() {
        deleted = true;
        stopped = true;
    }

    @Override
    protected void onPreExecute() {
        DownloadInfo info = downloadBean.getDownloadInfo();
        info.status = 1;
        if (downloadBean.getListener() != null) {
            downloadBean.getListener().onStart(info);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        DownloadInfo info = downloadBean.getDownloadInfo();
        if (TextUtils.isEmpty(info.filePath)) {
            String name = TextUtils.isEmpty(info.fileName) ? info.contentName : info.fileName;
            info.filePath = PreferencesUtils.getDownloadPath(context) + File.separator + name;
        }
        File temp = new File(info.filePath + "temp");
        if (temp.getParentFile() != null) {
            temp.getParentFile().mkdirs();
        }
        long done = temp.exists() ? temp.length() : 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(info.contentUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                info.errorCode = code;
                throw new IOException("HTTP " + code);
            }
            long length = connection.getContentLength();
            if (length > 0) {
                info.totalBytes = done + length;
            }
            RandomAccessFile out = new RandomAccessFile(temp, "rw");
            InputStream in = connection.getInputStream();
            try {
                out.setLength(done);
                out.seek(done);
                byte[] buffer = new byte[8192];
                long lastSaved = done;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (stopped) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    info.currentBytes = done;
                    if (done - lastSaved >= 256 * 1024) {
                        lastSaved = done;
                        publishProgress();
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            if (deleted) {
                temp.delete();
                return 4;
            }
            if (stopped) {
                return 2;
            }
            if (info.totalBytes <= 0) {
                info.totalBytes = done;
            }
            info.currentBytes = done;
            File target = new File(info.filePath);
            target.delete();
            return temp.renameTo(target) ? 3 : RESULT_ERROR;
        } catch (IOException e) {
            error = e;
            return deleted ? 4 : RESULT_ERROR;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        DownloadHelper.saveDownloadInfo(context, downloadBean);
        context.sendBroadcast(new Intent(DownloadHelper.ACTION_REFRESH_UI));
    }

    @Override
    protected void onPostExecute(Integer result) {
        DownloadInfo info = downloadBean.getDownloadInfo();
        DownloadListener listener = downloadBean.getListener();
        if (result == 3) {
            DownloadController.getInstance(context).onDownloadComplete(downloadBean);
            if (listener != null) {
                listener.onComplete(info);
            }
        } else if (result == 2 || result == RESULT_ERROR) {
            info.status = 2;
            DownloadHelper.saveDownloadInfo(context, downloadBean);
            if (listener != null) {
                if (result == 2) {
                    listener.onPause(info);
                } else {
                    listener.onError(info, new ApiException(error == null ? "download failed" : error.getMessage(),
                            info.errorCode == 0 ? DownloadHelper.DEFAULT_ERROR_CODE : info.errorCode));
                }
            }
        }
        context.sendBroadcast(new Intent(DownloadHelper.ACTION_REFRESH_UI));
    }
}
