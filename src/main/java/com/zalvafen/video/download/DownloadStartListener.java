/*
 * Callback receiving a Download through onStart when it starts.
 */
package com.zalvafen.video.download;

public interface DownloadStartListener {
	void onStart(Download download);
}
