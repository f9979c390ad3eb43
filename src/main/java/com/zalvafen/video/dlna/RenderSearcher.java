/*
 * Waits for media renderers found by ServerFinder and reports the result. One path uses a
 * background polling thread that ends by posting a message to PlayerController's handler; the
 * other checks the current list at once and opens the chooser through DlnaPushController. The
 * static searchState is shared by callers and polling threads, so a new wait can cut an older one
 * short.
 */
package com.zalvafen.video.dlna;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.zalvafen.dlnalibaray.ServerFinder;
import com.zalvafen.dlnalibaray.devices.MediaRender;
import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.video.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RenderSearcher {

	public static final int STATUS_IDLE = 0;
	public static final int STATUS_ACTIVE = 1;
	public static final String LOG_TAG = "d";
	public static int searchState = 0;

	public static void waitForRenders(final Context context,
			final RenderSearcher.RenderSearchCallback callback) {
		searchState = STATUS_IDLE;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(3000);// 等待3秒
				} catch (Exception ex) {

				}

				searchState = STATUS_ACTIVE;

				int i = 0;
				// After a 3 s wait, polls once a second for up to 120 rounds. It stops when
				// searchState returns to idle, or from round 3 on when renderers exist, so a
				// non-empty list still takes about 6 s. The longest wait is about 123 s.
				for (i = 0; i < 120; i++) {

					LogUtil.debug("Render", "i:" + i);

					// 搜索状态被重置为空闲时提前结束
					if ((i > 2 && ServerFinder.getMediaRenderList().size() > 0) || searchState == STATUS_IDLE) {

						break;
					} else {
						try {

							Thread.sleep(1000);

						} catch (Exception ex) {

						}
					}

				}

				List<MediaRender> servers = new ArrayList<MediaRender>();

				servers = ServerFinder.getMediaRenderList();

				LogUtil.debug("Render", "showPushChooseDialog ServerFinder.getMediaRenderList() ="
						+ ServerFinder.getMediaRenderList().size());


				// onNoRenderFound runs on this worker thread. Message 53 is posted either way and
				// carries the callback in its Bundle, which is why RenderSearchCallback extends
				// Serializable.
				if (servers.size() == 0 && callback != null) {

					callback.onNoRenderFound();
				}

				// 通过Handler发出更新的通知
				Message msg = new Message();
				msg.what = 53;
				Bundle data = new Bundle();
				data.putSerializable("listener", callback);
				msg.setData(data);
				PlayerController.getInstance().handler.sendMessage(msg);

			}
		}).start();

	}

	public static void showRenderChooser(final Context context,
			final RenderSearcher.RenderSearchCallback callback) {
		List<MediaRender> servers = null;
		try {
			// A failure while copying the list counts as no renderers. Discovery is then restarted
			// and onNoRenderFound is called on the calling thread.
			servers = new ArrayList<MediaRender>(ServerFinder.getMediaRenderList());
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean hasRender = servers != null && servers.size() > 0;

		if (!hasRender) {
			DlnaPushController.getInstance().restartSearch();
		}

		if (hasRender) {
			PlayerController.getInstance().dismissAll();
			DlnaPushController.getInstance().showRenderDialog(servers, callback, false, context);
		} else if (callback != null) {
			callback.onNoRenderFound();
		}
	}
	
	public static boolean hasRenderers() {
		boolean hasRender = false;

		List<MediaRender> servers = ServerFinder.getMediaRenderList();

		if (servers != null && servers.size() > 0) {
			hasRender = true;
		}

		if (!hasRender) {

			DlnaPushController.getInstance().startSearch();

		}
		
		// The result reflects the list before any search starts, so a false result only triggers
		// discovery, and the caller must check again later.
		return hasRender;
		
	}

	public static interface RenderSearchCallback extends Serializable {
		public void onItemSelected(int position);

		public void onNoRenderFound();
	}
}
