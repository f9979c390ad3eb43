package com.zalvafen.video.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the packaged assets/IDS.txt (channel and client ids) to the app's files folder, so the
 * ids stay readable from files/IDS.txt when the asset lacks them later (e.g. after an update to a
 * package without a channel line).
 */
public class IdsSyncThread extends Thread {

    private static final String FILE_NAME = "IDS.txt";

    private final Context context;

    public IdsSyncThread(Context context) {
        super("IdsSyncThread");
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(FILE_NAME);
            out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME));
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtil.error("IdsSyncThread", "copy IDS.txt failed: " + e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
