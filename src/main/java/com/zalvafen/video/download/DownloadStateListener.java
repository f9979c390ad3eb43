package com.zalvafen.video.download;

/**
 * Callbacks for progress and every state change of a download.
 */
public interface DownloadStateListener {
	/**
	 * 返回下载进度
	 * 
	 * @param percent
	 */
	void onProgress(Download download, int percent);

	/**
	 * 下载状态变更
	 * 
	 * @param success
	 */
	void onResult(Download download, boolean success);

	/**
	 * 下载暂停
	 */
	void onPause(Download download);

	/**
	 * 下载开始
	 */
	void onResume(Download download);

	/**
	 * 下载取消
	 */
	void onCancel(Download download);

	/**
	 * 下载出错
	 */
	void onError(Download download);

	/**
	 * 下载完成
	 */
	void onComplete(Download download);

	/**
	 * 从新下载
	 */
	void onRetry(Download download);

	/**
	 * 下载停止
	 */
	void onStop(Download download);

}
