/*
 * Handles the normal (non-push) play-info response. Before handing the info to applyPlayInfo, it
 * checks whether the server turns off the app's own player. If that happens while the activity is
 * loading, it resets the page and restarts it. A restarted page carries the mVLC2SysFlag extra,
 * which turns the own player off when the next response arrives.
 */
package com.zalvafen.video;

import android.content.Intent;

import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.net.ResponseCallback;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.utils.AppState;

class PlayInfoResponseCallback extends ResponseCallback {
    final AuthResultListener outer;

    PlayInfoResponseCallback(AuthResultListener authResultListener) {
        this.outer = authResultListener;
    }

	@Override
	public void onRequestSuccess(int code, Object obj) {
		handlePlayInfoResponse(code, (ResponseInfo<VideoPlayInfo>) obj);
	}

	@Override
	public void onPreRequest(int code) {
	}

	public void handlePlayInfoResponse(int code, ResponseInfo<VideoPlayInfo> obj) {
		if (obj != null) {
			VideoPlayInfo videoPlayInfo = obj.getInfo();
			if (videoPlayInfo != null) {
				// The flag set by a restart disables the own player and is removed, so it acts
				// only once per restart.
				if (outer.activity.getIntent().getBooleanExtra("mVLC2SysFlag", false)) {
					AppState.getInstance().setSelfPlayerEnabled(false);
					outer.activity.getIntent().removeExtra("mVLC2SysFlag");
				}
				boolean loading = outer.activity.isLoading();
				// With player type 1, a loading activity, the own player enabled and the server
				// reply "off", the page clears its episode and play state. It then relaunches
				// itself with the same contentId and clickParam plus the restart flag. The return
				// keeps applyPlayInfo from running on the page being finished.
				if (PlayerSettings.getPlayerType() == 1 & loading && AppState.getInstance().isSelfPlayerEnabled() && "off".equalsIgnoreCase(videoPlayInfo.getSelfPlayer())) {
					// Restart the detail page without the app's own player
					AppState.getInstance().setSelfPlayerEnabled(false);
					Intent intent = new Intent(outer.activity, VrVideoDetailNewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("contentId", outer.activity.contentId);
					intent.putExtra("clickParam", outer.activity.clickParam);
					intent.putExtra("mVLC2SysFlag", true);
					outer.activity.videoInfo.clear();
					outer.activity.episodeVisible = false;
					outer.activity.firstLoad = false;
					outer.activity.clearEpisodeState();
					outer.activity.resetPlayState();
					outer.activity.onDataRefresh();
					outer.activity.startActivity(intent);
					outer.activity.finish();
					return;
				}
				// Same check without the loading condition: the own player is only turned off, and
				// playback continues on this page.
				if (PlayerSettings.getPlayerType() == 1 && AppState.getInstance().isSelfPlayerEnabled() && "off".equalsIgnoreCase(videoPlayInfo.getSelfPlayer())) {
					AppState.getInstance().setSelfPlayerEnabled(false);
				}
				outer.applyPlayInfo(videoPlayInfo);
			}
		}
	}

	@Override
	public void onRequestFail(int code, Response response) {
		// Code 917 opens login; any other failure goes to the activity's handleError.
		if (917 == response.getCode()) {
			outer.activity.tipToast.show(response.getMsg().toString(), 0);
			outer.activity.startActivity(new Intent(outer.activity, LoginAndRegisterActivity.class));
			return;
		}
		outer.activity.handleError(response);
	}
}
