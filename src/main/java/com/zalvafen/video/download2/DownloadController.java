/*
 * Keeps the download queue in memory: a map of running DownloadTask objects keyed by content id,
 * capped at three, and a waiting list of DownloadBean objects filled from the database when the
 * singleton is first built. Start, pause, complete and delete requests move beans between the map
 * and the list, set the status field on their DownloadInfo, and store it through
 * DownloadHelper.saveDownloadInfo. When a slot frees on completion, or on startQueuedDownloads,
 * waiting beans are started in list order until three tasks run. All callers share the instance
 * from getInstance, and the HashMap and ArrayList have no locking of their own.
 */
package com.zalvafen.video.download2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.DownloadBean;
import com.zalvafen.video.utils.BeanUtils;
import com.zalvafen.video.utils.FileUtils3;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadController {
	public static final String TAG = "DownloadControll";

	/**
	 * Running tasks keyed by DownloadInfo.contentId. Its size is what the limit of three is
	 * checked against, so every started task must be put here and every finished, paused or
	 * deleted one removed.
	 */
	private Map<String, DownloadTask> downloadingMap = null;
	// 等待下载的集合
	public List<DownloadBean> waitingList = new ArrayList<DownloadBean>();

	/**
	 * Built once by getInstance and then reused, so the Context from the first call is the one
	 * kept for every later database write, toast and activity start.
	 */
	public static DownloadController instance;
	private Context context = null;
	/**
	 * Static, and given this instance's map and list references; getQueue returns null until
	 * getInstance has run once.
	 */
	private static DownloadingChecker queue;

	private DownloadController(Context context) {
		super();
		this.context = context;
		this.downloadingMap = new HashMap<String, DownloadTask>();
		// Fills the waiting list from the records loadDownloadList returns (statuses 1, 2 and 0).
		// Downloads that were running when the app stopped therefore come back as waiting entries,
		// not as tasks.
		this.waitingList.addAll(DownloadHelper.loadDownloadList(context));
		queue = new DownloadingChecker(downloadingMap, waitingList);
	}

	public static DownloadingChecker getQueue() {
		return queue;
	}

	public static DownloadController getInstance(Context context) {
		if (instance == null) {
			// Later calls ignore their Context argument and return the first instance.
			instance = new DownloadController(context);
		}
		return instance;
	}

	public void setDownloadListener(DownloadListener listener) {
		// Sets the same listener on every running and waiting bean, replacing any earlier one;
		// beans added afterwards keep whatever listener they had.
		for (String key : downloadingMap.keySet()) {
			downloadingMap.get(key).downloadBean.setListener(listener);
			LogUtil.info(
					TAG,
					"----contentName="
							+ downloadingMap.get(key)
									.downloadBean.getDownloadInfo().contentName);
			LogUtil.info(TAG,
					"----getListener()="
							+ downloadingMap.get(key).downloadBean.getListener());
		}
		if(waitingList.size()>0 && waitingList !=null){
			for (DownloadBean bean : waitingList) {
				bean.setListener(listener);
			}	
		}
	}

	/**
	 * 获取所有下载记录
	 * 
	 * @return
	 */
	public List<DownloadBean> getDownloadList() {
		// Builds a fresh list with the running beans first. The whole waiting list is appended
		// unless all of it is already present, and FileUtils3.sortDownloadList decides the final
		// order.
		List<DownloadBean> list = new ArrayList<DownloadBean>();
		for (String key : downloadingMap.keySet()) {
			list.add(downloadingMap.get(key).downloadBean);
		}
		if (!list.containsAll(waitingList)) {
			list.addAll(waitingList);
		}
		return FileUtils3.sortDownloadList(list);
	}

	/**
	 * 安装应用
	 * 
	 * @param bean
	 */
	public void installApk(DownloadBean bean) {
		DownloadInfo info = bean.getDownloadInfo();
		// Frees the bean's slot even when the content is not an app package, and no waiting bean
		// is started to fill it.
		if (downloadingMap.containsKey(info.contentId)) {
			downloadingMap.remove(info.contentId);
		}
		// Content type 3 is the app-package case that onDownloadComplete also installs; other
		// types only lose their map entry.
		if (3 == bean.getDownloadInfo().contentType) {
			String fileName = bean.getDownloadInfo().filePath;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is required because context need not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			fileName = "file://" + (fileName.startsWith("/") ? fileName : "/" + fileName);
			intent.setDataAndType(Uri.parse(fileName),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	/**
	 * 下载完成
	 * 
	 * @param bean
	 */
	public void onDownloadComplete(DownloadBean bean) {
		LogUtil.info(TAG, "----1->mDownloadingMap.size()=" + downloadingMap.size()+",list.size()="+waitingList.size());
		DownloadInfo info = bean.getDownloadInfo();
		if (downloadingMap.containsKey(info.contentId)) {
			DownloadTask task = downloadingMap.remove(info.contentId);
			LogUtil.info(TAG,
					"------mDownloadingMap.remove--->" + task);
		}
		// Status 3 marks completion and is saved before the install intent is fired.
		bean.getDownloadInfo().status = 3;
		DownloadHelper.saveDownloadInfo(context, bean);
		// 如果是应用获取文件地址,并执行安装事件
		if (3 == bean.getDownloadInfo().contentType) {
			String fileName = bean.getDownloadInfo().filePath;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			fileName = "file://" + (fileName.startsWith("/") ? fileName : "/" + fileName);
			intent.setDataAndType(Uri.parse(fileName),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}

		LogUtil.info(TAG, "-----2->mDownloadingMap.size()=" + downloadingMap.size()+",list.size()="+waitingList.size());
		// 设置下载最多三个线程
		// 从等待集合中取出列表
		if (waitingList.size() > 0 && waitingList != null) {
			// Fills freed slots and stops once three tasks run or the list ends. Example: two
			// running, waiting [A(status 2), B, C]. A is skipped; B is started and removed, so C
			// shifts to index 1; i steps back to 0 and then forward to 1; the map now holds three,
			// so the loop ends with [A, C].
			for (int i = 0; downloadingMap.size() < 3 && i < waitingList.size(); i++) {
				// 用户暂停的任务不自动开始
				if (waitingList.get(i).getDownloadInfo().status == 2) {
					continue;
				}
				DownloadTask task = new DownloadTask(context,
						waitingList.get(i));
				downloadingMap.put(waitingList.get(i).getDownloadInfo().contentId, task);
				// 设置下载状态为正在下载
				waitingList.get(i).getDownloadInfo().status = 1;
				DownloadHelper.saveDownloadInfo(context, waitingList.get(i));
				// 从等待队列移除下载的状态
				waitingList.remove(i);
				// 移除后下一项移到当前位置
				i--;
				// From Honeycomb on, plain execute runs AsyncTasks one at a time on a serial
				// executor, so the thread pool is used to let several downloads run in parallel.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
			}
		}
		LogUtil.info(TAG, "-----3->mDownloadingMap.size()=" + downloadingMap.size()+",list.size()="+waitingList.size());
	}

	/**
	 * 开始下载
	 * 
	 * @param bean
	 */
	public void startDownload(DownloadBean bean) {

		// 如果已经存在当前下载记录，则开始下载
		if (downloadingMap.containsKey(bean.getDownloadInfo().contentId)) {
			// 如果当前的状态为下载状态，则不切换状态
			if (downloadingMap.get(bean.getDownloadInfo().contentId) != null
					&& downloadingMap.get(bean.getDownloadInfo().contentId)
							.getStatus() == DownloadTask.Status.RUNNING) {
				// Already running: only a toast is shown, and the return below skips the final
				// save.
				MessageToast toast = new MessageToast(context);
				toast.show(context
						.getString(R.string.toast_downlaoding), 0);
			} else {
				// A mapped task that is not running is replaced with a new one, because an
				// AsyncTask instance can be executed only once. This path does not check the
				// limit, since the content already held a slot.
				downloadingMap.remove(bean.getDownloadInfo().contentId);
				DownloadInfo info = bean.getDownloadInfo();
				// 创建一个下载线程
				DownloadTask task = new DownloadTask(context, bean);
				downloadingMap.put(info.contentId, task);

				if (BeanUtils.contains(bean, waitingList)) {
					waitingList.remove(bean);
				}
				bean.getDownloadInfo().status = 1;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
			}
			// Returning here skips saveDownloadInfo, so on the restart path status 1 is set only
			// in memory.
			return;
		}
		// 最多只能同时下载三个，后面的暂停，放到等待队列中
		if (downloadingMap.size() < 3) {
			DownloadInfo info = bean.getDownloadInfo();
			DownloadTask task = new DownloadTask(context, bean);
			downloadingMap.put(info.contentId, task);

			if (BeanUtils.contains(bean, waitingList)) {
				waitingList.remove(bean);
			}
			bean.getDownloadInfo().status = 1;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
		} else {
			if (!downloadingMap.containsKey(bean.getDownloadInfo().contentId)
					&& !BeanUtils
							.contains(bean, waitingList)) {
				// 放入等待队列
				bean.getDownloadInfo().status = 0;
				waitingList.add(bean);
			}
		}
		// Saves status 1 for a started bean or 0 for a queued one; a bean that was already waiting
		// is saved with the status it had.
		DownloadHelper.saveDownloadInfo(context, bean);
	}

	/**
	 * 开始所有下载
	 */
	public void startQueuedDownloads() {
		// Every mapped bean is marked 1 and saved, but only tasks whose AsyncTask status is
		// FINISHED are replaced and run again. Putting a value under an existing key does not
		// change the key set, so the loop over keySet can go on.
		for (String key : downloadingMap.keySet()) {
			DownloadBean bean = downloadingMap.get(key).downloadBean;
			bean.getDownloadInfo().status = 1;
			DownloadHelper.saveDownloadInfo(context, bean);
			if (downloadingMap.get(key).getStatus() == DownloadTask.Status.FINISHED) {
				DownloadTask task = new DownloadTask(context, bean);
				downloadingMap.put(key, task);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
			}
		}

		// 设置下载最多三个线程
		// 从等待集合中取出列表
		if (waitingList.size() > 0 && waitingList != null) {
			// Unlike onDownloadComplete, this loop does not skip paused beans: any waiting bean,
			// status 2 included, is started while slots remain.
			for (int i = 0; downloadingMap.size() < 3 && i < waitingList.size(); i++) {
				DownloadTask task = new DownloadTask(context,
						waitingList.get(i));
				downloadingMap.put(waitingList.get(i).getDownloadInfo().contentId, task);
				// 设置下载状态为正在下载
				waitingList.get(i).getDownloadInfo().status = 1;
				DownloadHelper.saveDownloadInfo(context, waitingList.get(i));

				// 从等待队列移除下载的状态
				waitingList.remove(i);
				// 移除后下一项移到当前位置
				i--;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
			}
		}

	}

	/**
	 * 停止下载
	 * 
	 * @param bean
	 */
	public void pauseDownload(DownloadBean bean) {
		DownloadInfo info = bean.getDownloadInfo();
		// 先将下载线城停止下载
		if (downloadingMap.containsKey(info.contentId)) {
			// stop() is called before the entry is dropped, so the task receives it while the
			// controller still holds it.
			downloadingMap.get(info.contentId).stop();
			// 从下载集合移除，放到等待下载集合中
			downloadingMap.remove(info.contentId);

		}
		info.status = 2;
		// After the removal above the map test is always true; the bean goes to the waiting list
		// with status 2 only if BeanUtils.contains finds no match there.
		if (!downloadingMap.containsKey(bean.getDownloadInfo().contentId)
				&& !BeanUtils.contains(bean, waitingList)) {
			waitingList.add(bean);
		}
		LogUtil.info(TAG, "----stopDownload-currentBytes="
				+ bean.getDownloadInfo().currentBytes);
		DownloadHelper.saveDownloadInfo(context, bean);
	}

	/**
	 * 停止所有下载
	 */
	public void pauseAllDownloads() {
		// Running tasks are stopped and marked 2 but stay in the map, so they still count toward
		// the limit of three; startQueuedDownloads later restarts those whose task has FINISHED.
		if (downloadingMap != null) {
			for (String key : downloadingMap.keySet()) {
				DownloadBean bean = downloadingMap.get(key).downloadBean;
				// 设置下载状态为暂停状态
				bean.getDownloadInfo().status = 2;
				LogUtil.info(TAG, "----stopAllDownload："
						+ bean.getDownloadInfo().contentName);
				DownloadHelper.saveDownloadInfo(context, bean);
				downloadingMap.get(key).stop();
			}
		}
		// 停止等待队列下载
		if (waitingList.size() > 0 && waitingList != null) {
			// Waiting beans are only marked 2 and saved and stay in the list, so
			// onDownloadComplete will pass over them while startQueuedDownloads will not.
			Iterator<DownloadBean> it = waitingList.iterator();
			while(it.hasNext()){
				DownloadBean bean = it.next();
				LogUtil.debug(TAG, "----stopAllDownload："+bean.getDownloadInfo().contentName);
				// 设置下载状态为暂停状态
				bean.getDownloadInfo().status = 2;
				DownloadHelper.saveDownloadInfo(context, bean);
			}
		}
	}

	public void deleteDownload(DownloadBean oldbean) {
		DownloadInfo info = oldbean.getDownloadInfo();
		LogUtil.info(TAG, "deleteDownload() contentid=" + info.contentId);
		// task.delete() runs before the entry is removed; a key mapped to null stays in the map.
		if (downloadingMap.containsKey(info.contentId)) {
			DownloadTask task = downloadingMap.get(info.contentId);
			if (task != null) {
				task.delete();
				downloadingMap.remove(info.contentId);
			}
		}
		// Matches are gathered first and removed afterwards with removeAll, so waitingList is not
		// changed while its iterator is walking it.
		List<DownloadBean> copyList = new ArrayList<DownloadBean>();
		if (waitingList.size() > 0 && waitingList != null) {
			Iterator<DownloadBean> it = waitingList.iterator();
			while(it.hasNext()){
				DownloadBean bean = it.next();
				if (oldbean.getDownloadInfo().contentId.equals(bean.getDownloadInfo().contentId)) {
					copyList.add(oldbean);
				}
			}
			waitingList.removeAll(copyList);
		}
		// Status 4 is saved even when the content was in neither collection, so the record is
		// inserted or updated either way.
		info.status = 4;
		DownloadHelper.saveDownloadInfo(context, oldbean);
	}
	
	public void deleteDownloads(List<DownloadBean> list){
		// Waiting entries go first through removeAll, which uses DownloadBean.equals; running ones
		// are deleted one by one in the loop.
		waitingList.removeAll(list);
		for (DownloadBean bean : list) {
			DownloadInfo info = bean.getDownloadInfo();
			LogUtil.info(TAG, "deleteDownload() contentid=" + info.contentId);
			if (downloadingMap.containsKey(info.contentId)) {
				DownloadTask task = downloadingMap.get(info.contentId);
				if (task != null) {
					task.delete();
					downloadingMap.remove(info.contentId);
				}
			}
			info.status = 4;
			DownloadHelper.saveDownloadInfo(context, bean);
		}
		
	}

	/**
	 * 获得全部下载和等待下载的文件总大小
	 * 
	 * @return
	 */
	public long getTotalBytes() {
		// Adds totalBytes over waiting and running entries; paused ones count while they sit in
		// the waiting list. Example: waiting 100 and 50 plus one running 200 gives 350.
		long totalBytes = 0;
		for (DownloadBean bean : waitingList) {
			totalBytes += bean.getDownloadInfo().totalBytes;
		}
		for (String key : downloadingMap.keySet()) {
			totalBytes += downloadingMap.get(key).downloadBean.getDownloadInfo().totalBytes;
		}
		return totalBytes;
	}

}
