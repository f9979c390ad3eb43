/*
 * Callback receiving a Download at its prepare stage, via onPrepare.
 */
package com.zalvafen.video.download;

public interface DownloadPrepareListener {
	void onPrepare(Download download);
}
