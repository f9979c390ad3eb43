package com.zalvafen.zip;

import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip file into a folder in the background and reports start, progress (bytes
 * written of the uncompressed total), completion or the error.
 */
public class ZipResolveTask extends AsyncTask<Void, Long, Exception> {

    public interface ZipCallback {
        void onStart();

        void onProgress(long currentLength, long totalLength);

        void onComplete();

        void onError(Exception err);
    }

    private final String zipPath;
    private final String outPath;
    private ZipCallback callback;
    private long totalLength;

    public ZipResolveTask(String zipPath, String outPath) {
        this.zipPath = zipPath;
        this.outPath = outPath;
    }

    public void setCallback(ZipCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected Exception doInBackground(Void... params) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            File outDir = new File(outPath);
            String outCanonical = outDir.getCanonicalPath() + File.separator;
            totalLength = 0;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                long size = entries.nextElement().getSize();
                if (size > 0) {
                    totalLength += size;
                }
            }
            long written = 0;
            byte[] buffer = new byte[8192];
            entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(outDir, entry.getName());
                // An entry that would land outside the folder ("../x") is refused.
                if (!target.getCanonicalPath().startsWith(outCanonical)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        written += n;
                    }
                } finally {
                    in.close();
                    out.close();
                }
                publishProgress(written);
            }
            return null;
        } catch (IOException e) {
            return e;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (callback != null && values.length > 0) {
            callback.onProgress(values[0], totalLength);
        }
    }

    @Override
    protected void onPostExecute(Exception error) {
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onComplete();
        } else {
            callback.onError(error);
        }
    }
}
