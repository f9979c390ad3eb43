package com.zalvafen.video.utils;

import com.zalvafen.video.beans.DownloadBean;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.zalvafen.video.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Storage helpers for downloads and local videos: the mounted storage roots, their sizes, file
 * sizes as text and simple file operations.
 */
public class FileUtils3 {

    private static final String[] VIDEO_SUFFIXES = { ".mp4", ".3gp", ".mkv", ".flv", ".ts", ".avi", ".mov",
            ".wmv", ".rmvb", ".rm", ".mpg", ".mpeg", ".m4v", ".webm" };

    /** The roots of the primary and any secondary external storage, each once. */
    public static String[] getStoragePaths(Context context) {
        List<File> dirs = getStorageDirs(context);
        String[] paths = new String[dirs.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = dirs.get(i).getAbsolutePath();
        }
        return paths;
    }

    public static List<File> getStorageDirs() {
        return getStorageDirs(StateViewManager.getInstance().getContext());
    }

    private static List<File> getStorageDirs(Context context) {
        List<File> dirs = new ArrayList<File>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null && primary.exists()) {
            dirs.add(primary);
        }
        if (context != null) {
            File[] appDirs = context.getExternalFilesDirs(null);
            if (appDirs != null) {
                for (File appDir : appDirs) {
                    if (appDir == null) {
                        continue;
                    }
                    // Cut ".../Android/data/<package>/files" back to the storage root.
                    String path = appDir.getAbsolutePath();
                    int index = path.indexOf("/Android/data/");
                    File root = index > 0 ? new File(path.substring(0, index)) : appDir;
                    if (!dirs.contains(root) && root.exists()) {
                        dirs.add(root);
                    }
                }
            }
        }
        return dirs;
    }

    private static File downloadRoot() {
        File dir = new File(AppConfig.downloadPath);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir != null ? dir : Environment.getExternalStorageDirectory();
    }

    private static long totalBytes(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    private static long freeBytes(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** Size in bytes of the storage that holds the downloads. */
    public static long getTotalSpace(Context context) {
        return totalBytes(downloadRoot());
    }

    /** Free bytes on the storage that holds the downloads. */
    public static long getFreeSpace(Context context) {
        return freeBytes(downloadRoot());
    }

    /** Free bytes of the primary external storage. */
    public static long getAvailableExternalBytes() {
        return freeBytes(Environment.getExternalStorageDirectory());
    }

    /** The length of a file, or the summed lengths of a directory's files. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** Bytes as "512B", "1.50K", "20.00M" or "1.20G". */
    public static String formatSize(long bytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024L * 1024) {
            return df.format(bytes / 1024.0) + "K";
        } else if (bytes < 1024L * 1024 * 1024) {
            return df.format(bytes / (1024.0 * 1024)) + "M";
        }
        return df.format(bytes / (1024.0 * 1024 * 1024)) + "G";
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /** Writes text to the file, replacing what it held. */
    public static boolean writeFile(String path, String content) {
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write((content == null ? "" : content).getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            LogUtil.error("FileUtils3", "writeFile failed: " + e);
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

    public static boolean isVideoFile(File file) {
        return file != null && file.isFile() && isVideoName(file.getName());
    }

    static boolean isVideoName(String name) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(Locale.US);
        for (String suffix : VIDEO_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** Downloads in the order they were added (oldest first). */
    public static List<DownloadBean> sortDownloadList(List<DownloadBean> list) {
        java.util.Collections.sort(list, new java.util.Comparator<DownloadBean>() {
            @Override
            public int compare(DownloadBean a, DownloadBean b) {
                long x = a.getDownloadInfo() == null ? 0 : a.getDownloadInfo().timeStamp;
                long y = b.getDownloadInfo() == null ? 0 : b.getDownloadInfo().timeStamp;
                return x < y ? -1 : (x == y ? 0 : 1);
            }
        });
        return list;
    }
}
