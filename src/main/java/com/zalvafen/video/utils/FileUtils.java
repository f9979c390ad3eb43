package com.zalvafen.video.utils;

import android.text.TextUtils;

import com.zalvafen.video.download.Download;

import java.io.File;

/**
 * Keeps downloaded and cached videos out of the media scanner's and gallery's reach: a kept video
 * is stored under its name plus ".tysx" and renamed back only while it plays.
 */
public class FileUtils {

    public static final String HIDDEN_SUFFIX = ".tysx";

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** A non-empty path whose folder exists. */
    public static boolean isValidPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File parent = new File(path).getParentFile();
        return parent != null && parent.exists();
    }

    /** An existing, non-empty file. */
    public static boolean isFileValid(String path) {
        return exists(path) && new File(path).isFile() && new File(path).length() > 0;
    }

    public static boolean isVideoFile(String path) {
        return FileUtils3.isVideoName(path);
    }

    /**
     * hide=true renames path to path + ".tysx"; hide=false renames a ".tysx" path back to the
     * plain name. An existing target is replaced.
     */
    public static boolean renameMediaFile(String path, boolean hide, Download.DownloadType type) {
        if (!exists(path)) {
            return false;
        }
        String target;
        if (hide) {
            if (path.endsWith(HIDDEN_SUFFIX)) {
                return true;
            }
            target = path + HIDDEN_SUFFIX;
        } else {
            if (!path.endsWith(HIDDEN_SUFFIX)) {
                return true;
            }
            target = path.substring(0, path.length() - HIDDEN_SUFFIX.length());
        }
        File targetFile = new File(target);
        if (targetFile.exists()) {
            targetFile.delete();
        }
        boolean renamed = new File(path).renameTo(targetFile);
        LogUtil.debug("FileUtils", "rename " + path + " -> " + target + ": " + renamed);
        return renamed;
    }

    /** A finished video can be hidden when it exists and has no hidden copy yet. */
    public static boolean canEncrypt(String path) {
        return isFileValid(path) && isVideoFile(path) && !exists(path + HIDDEN_SUFFIX);
    }

    /** Deletes the file; with withHidden also its hidden copy. */
    public static boolean deleteFile(String path, boolean withHidden, Download.DownloadType type) {
        boolean deleted = exists(path) && new File(path).delete();
        if (withHidden && exists(path + HIDDEN_SUFFIX)) {
            deleted |= new File(path + HIDDEN_SUFFIX).delete();
        }
        return deleted;
    }
}
