/*
 * Handles play info fetched by ids after an order. It starts playback through an Intent carrying
 * the shared bundle when videos are present. When retryOnFail is set, any unusable result repeats
 * the request once with the flag cleared.
 */
package com.zalvafen.video;

import android.content.Intent;

import com.zalvafen.net.ResponseCallback;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.view.MessageToast;

class PlayInfoCallback extends ResponseCallback {
    /**
     * The ids are kept so a retry can repeat the exact same request.
     */
    final String contentId;
    final String parentId;
    final String folderId;
    final PlayAuthCallback outer;
    /**
     * True only on the first attempt; the retry is always sent with false, which stops further
     * retries.
     */
    final boolean retryOnFail;

    PlayInfoCallback(PlayAuthCallback outerVar, boolean flag, String contentId, String parentId, String folderId) {
        this.outer = outerVar;
        this.retryOnFail = flag;
        this.contentId = contentId;
        this.parentId = parentId;
        this.folderId = folderId;
    }

	@Override
	public void onRequestSuccess(int code, Object obj) {
		handlePlayInfo(code, (ResponseInfo<VideoPlayInfo>) obj);
	}

	@Override
	public void onPreRequest(int code) {

	}

	public void handlePlayInfo(int code, ResponseInfo<VideoPlayInfo> obj) {
		// This branch covers every case that is not play-limited, including a null response or
		// null info.
		if (obj == null || obj.getInfo() == null || !obj.getInfo().isPlayLimit()) {
			if (obj != null && obj.getInfo() != null && obj.getInfo().getVideos() != null && obj.getInfo().getVideos().length > 0) {
				outer.bundle.putParcelableArray("VideoPlayArray", obj.getInfo().getVideos());
				outer.bundle.putParcelableArray("VideoPlotAspectArray", obj.getInfo().getPlotAspects());
				outer.bundle.putParcelable("adInfo", obj.getInfo().getNewAdInfo());
				outer.bundle.putInt("isOpenAd", obj.getInfo().getIsOpenAd());
				outer.bundle.putString("title", obj.getInfo().getTitle());
				// The length is copied only when the first video entry is non-null.
				if (obj.getInfo().getVideos()[0] != null) {
					outer.bundle.putInt("lenght", obj.getInfo().getVideos()[0].getLength());
				}
				outer.bundle.putString("tags", obj.getInfo().getTags());
				outer.bundle.putString("ptype", outer.bundle.getString("ptype"));
				Intent intent = new Intent();
				intent.putExtras(outer.bundle);
				outer.activity.playWithIntent(intent);
			} else if (retryOnFail) {
				outer.requestPlayAuth(contentId, parentId, folderId, false);
			} else {
				// Final attempt with no videos: a toast is shown and startPlayIntent is called
				// with a null Intent.
				new MessageToast(outer.activity.context).show(outer.activity.getResources().getString(R.string.miss_video_play_info), 1);
				outer.activity.startPlayIntent((Intent) null);
			}
		} else if (retryOnFail) {
			outer.requestPlayAuth(contentId, parentId, folderId, false);
		} else {
			new MessageToast(outer.activity.context).show(obj.getInfo().getPlayLimitDesc(), 1);
		}
	}

	@Override
	public void onRequestFail(int code, Response response) {
		// A failure retries once if allowed. Otherwise it reports a non-null error; a null error
		// on the final attempt produces nothing.
		if (retryOnFail) {
			outer.requestPlayAuth(contentId, parentId, folderId, false);
		} else if (response != null) {
			outer.activity.handleError(response);
		}
	}
}
