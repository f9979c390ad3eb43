/*
 * Handles the result of the push-path play-info request. Usable info is handed to applyPlayInfo. A
 * null response, null info, or a failure other than code 917 falls back to the normal
 * requestPlayInfo request.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.widget.Toast;

import com.zalvafen.net.ResponseCallback;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.utils.LogUtils;

class OrderedPlayInfoCallback extends ResponseCallback {
    final AuthResultListener outer;

    OrderedPlayInfoCallback(AuthResultListener authResultListener) {
        this.outer = authResultListener;
    }

	@Override
	public void onRequestSuccess(int code, Object obj) {
		// Unchecked cast: the requester is expected to deliver a ResponseInfo of VideoPlayInfo
		// here.
		handleOrderedPlayInfo(code, (ResponseInfo<VideoPlayInfo>) obj);
	}

	@Override
	public void onPreRequest(int code) {
	}

	public void handleOrderedPlayInfo(int code, ResponseInfo<VideoPlayInfo> obj) {
		if (LogUtils.isDebug()) {
			Toast.makeText(outer.activity, "正常订购过点播视频~~~~~~~~~~~~~~", Toast.LENGTH_LONG).show();
		}
		if (obj != null) {
			VideoPlayInfo videoPlayInfo = obj.getInfo();
			if (videoPlayInfo != null) {
				outer.applyPlayInfo(videoPlayInfo);
			} else {
				outer.requestPlayInfo();
			}
		} else {
			outer.requestPlayInfo();
		}
	}

	@Override
	public void onRequestFail(int code, Response response) {
		// Code 917 sends the user to login and does not fall back.
		if (917 == response.getCode()) {
			outer.activity.tipToast.show(response.getMsg().toString(), 0);
			outer.activity.startActivity(new Intent(outer.activity, LoginAndRegisterActivity.class));
			return;
		}
		outer.requestPlayInfo();
	}
}
