package com.zalvafen.video.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zalvafen.video.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where player screenshots and GIF captures are saved, and the PNG writer for them.
 */
public class FileUtils2 {

    /** Folder of saved screenshots and GIFs, made when missing. */
    public static String getSaveDir() {
        File dir = new File(AppConfig.downloadPath, "capture");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** A new GIF file name in the save folder. */
    public static String getGifFilePath() {
        return new File(getSaveDir(), "GIF-" + System.currentTimeMillis() + ".gif").getAbsolutePath();
    }

    /** Writes the bitmap as PNG; with scan the media scanner is told, so galleries show it. */
    public static boolean saveBitmap(Bitmap bitmap, File file, boolean scan) {
        if (bitmap == null || file == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Context context = StateViewManager.getInstance().getContext();
            if (saved && scan && context != null) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
            return saved;
        } catch (IOException e) {
            LogUtil.error("FileUtils2", "saveBitmap failed: " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
