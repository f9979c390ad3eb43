/*
 * Handles the video URL request from the trackInfo 2 path. It shows loading before the request and
 * clears it when the result arrives. The download starts at once if WRITE_EXTERNAL_STORAGE is
 * already granted. Otherwise it starts after the activity reports the permission result through
 * PermissionResultCallback.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.widget.Toast;

import com.zalvafen.net.ResponseCallback;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoUrlInfo;
import com.zalvafen.video.utils.StateViewManager;

class VideoUrlCallback extends ResponseCallback {
    final AuthResultListener outer;

    VideoUrlCallback(AuthResultListener authResultListener) {
        this.outer = authResultListener;
    }

	@Override
	public void onRequestSuccess(int code, Object obj) {
		handleVideoUrlResponse(code, (ResponseInfo<VideoUrlInfo>) obj);
	}

	@Override
	public void onPreRequest(int code) {
		// The loading flag and view are set here and cleared on both the success and the failure
		// path below.
		outer.activity.setLoading(true);
		outer.activity.showLoading(outer.activity.context, StateViewManager.getInstance().getContext().getResources().getString(R.string.download_loading));
	}

	public void handleVideoUrlResponse(int code, ResponseInfo<VideoUrlInfo> obj) {
		// Loading is cleared before the result is checked, so a null response or null info still
		// hides the indicator but starts no download.
		outer.activity.setLoading(false);
		outer.activity.hideLoading();
		if (obj != null) {
			VideoUrlInfo videoUrlInfo = obj.getInfo();
			if (videoUrlInfo != null) {
				if (!this.outer.activity.getPermissionHelper().hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
					// The callback is registered before the permission request so it is already in
					// place when the result comes back for request code 101.
					this.outer.activity.setPermissionCallback(new PermissionResultCallback(this, videoUrlInfo));
					this.outer.activity.getPermissionHelper().requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
				} else {
					this.outer.activity.startDownload(videoUrlInfo);
				}
			}
		}
	}

	@Override
	public void onRequestFail(int code, Response response) {
		outer.activity.setLoading(false);
		outer.activity.hideLoading();
		// Code 917 shows a plain short Toast and opens login. Any other failure goes to
		// handleError.
		if (917 == response.getCode()) {
			Toast.makeText(outer.activity.context, response.getMsg().toString(), Toast.LENGTH_SHORT).show();
			outer.activity.startActivity(new Intent(outer.activity, LoginAndRegisterActivity.class));
			return;
		}
		outer.activity.handleError(response);
	}
}
