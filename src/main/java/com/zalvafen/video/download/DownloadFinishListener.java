/*
 * Callback receiving a Download through onFinish once it has finished.
 */
package com.zalvafen.video.download;

public interface DownloadFinishListener {
	void onFinish(Download download);
}
