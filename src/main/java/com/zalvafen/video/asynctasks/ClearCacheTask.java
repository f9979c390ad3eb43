package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.StateViewManager;

import java.io.File;

/**
 * Clears the app's caches: the cache folders (internal and external, which hold the request and
 * picture caches) and the picture loader's memory cache. getCache reports their size for the
 * settings screen.
 */
public class ClearCacheTask extends AsyncTask<Void, Void, Void> {

	private Context context;

	public ClearCacheTask(Context context) {
		this.context = context;
	}

	/** The size of the cache folders, as "12.30M"; "0B" when empty. */
	public static String getCache() {
		Context context = StateViewManager.getInstance().getContext();
		long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
		return size == 0 ? "0B" : CommonUtils.formatFileSize(size);
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (AppState.getInstance().getRequestQueue() != null) {
			AppState.getInstance().getRequestQueue().getCache().clear();
		}
		clearFolder(context.getCacheDir());
		clearFolder(context.getExternalCacheDir());
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.clearMemoryCache();
		}
	}

	private static long folderSize(File file) {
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
				size += folderSize(child);
			}
		}
		return size;
	}

	/** Deletes what the folder holds, keeping the folder itself. */
	private static void clearFolder(File folder) {
		if (folder == null || !folder.isDirectory()) {
			return;
		}
		File[] children = folder.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				clearFolder(child);
			}
			child.delete();
		}
	}
}
