/*
 * Handles the outcome of the payment-authorization check for the video detail activity and turns
 * it into playback or a download. On success it closes the VIP dialog and ad views, picks which
 * contentId to use, and closes the order layout for some codes. It can also arm a timer, then
 * picks a path from trackInfo: a play-info request (push or normal) or a video URL request. The
 * nested callbacks report back through applyPlayInfo or requestPlayInfo. Every path writes into
 * the same activity fields and the same shared Bundle, which later becomes the player's input.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.net.order.OrderRequester;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.TryLookBean;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtils;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;

import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import com.zalvafen.video.utils.PreferencesUtils;

class AuthResultListener implements PayAuthManager.AuthCallback {
    final VrVideoDetailNewActivity activity;
    final Bundle                                 bundle;

    AuthResultListener(VrVideoDetailNewActivity activityVar, Bundle bundle2) {
        this.activity = activityVar;
        this.bundle = bundle2;
    }

    @Override
    public void onSecondConfirm(AuthBean authBean) {
        // authPlayed is set even when authBean is null; the bean is only stored and shown when
        // present.
        this.activity.authPlayed = true;
        if (authBean != null) {
            this.activity.authBean = authBean;
            this.activity.showProductInfo(authBean);
        }
    }

	@Override
	public void onAuthSuccess(int code, int trackInfo, String pushType) {
		int pushType2 = code;
		if (this.activity.vipTipDialog != null) {
			this.activity.vipTipDialog.setAuthorized(true);
			this.activity.vipTipDialog.dismiss();
		}
		this.activity.adContainer.removeAllViews();
		AppState.AuthState.getInstance().setAuthPending(false);
		this.activity.authPlayed = true;
		this.activity.hasDoAuthPlay = true;
		// The two branches pass an id back and forth across successive successes. On a restore
		// request, the current id is parked in AppState and the requester's pending id is used
		// instead. The flag is cleared so the next success does not swap again. Otherwise, a
		// parked id is taken back and reset to "" so it is used only once.
		if (this.activity.orderRequester.restoreRequested) {
			AppState.getInstance().setPendingContentId(this.activity.contentId);
			this.activity.contentId = this.activity.orderRequester.takePendingId();
			this.activity.orderRequester.restoreRequested = false;
		} else if (!StringUtils.isEmpty(AppState.getInstance().getPendingContentId())) {
			this.activity.contentId = AppState.getInstance().getPendingContentId();
			AppState.getInstance().setPendingContentId("");
		}
		// Code 1003 shows the SMS-success toast and then closes the order layout. Code 1 leaves
		// orderPending and the layout untouched. Any other code closes the layout without a toast.
		if (1003 == pushType2) {
			new MessageToast(this.activity.context).show(this.activity.getResources().getString(R.string.dialog_order_sms_success), 1);
			this.activity.orderRequester.orderPending = false;
			this.activity.hideOrderLayout();
		} else if (1 != pushType2) {
			this.activity.orderRequester.orderPending = false;
			this.activity.hideOrderLayout();
		}
		// The delay is popupTime seconds converted to milliseconds, so a popupTime of 5 schedules
		// the task after 5000 ms. An existing Timer is reused; purge drops cancelled tasks from
		// its queue before the new one is added.
		if (AppState.getInstance().getRetryCount() == 1 && "0".equals(AppState.getInstance().getDefaultQuality())) {
			if (this.activity.timer == null) {
				this.activity.timer = new Timer();
			} else {
				this.activity.timer.purge();
			}
			this.activity.timer.schedule(new PushPlayTimerTask(this), AppState.getInstance().getPopupTime() * 1000);
		}
		// trackInfo 1 leads to playback and 2 leads to the download URL request. Any other value
		// only reaches hideLoading below.
		switch (trackInfo) {
			case 1:
				// Because && binds tighter than ||, the push path is taken when auth_action is
				// "push" and either pushType has exactly 6 characters with push_type 1, or the
				// bundle has no isPushMobileUrl key. For example, "push" with no such key goes to
				// the push path whatever pushType holds.
				if ("push".equals(this.bundle.getString("auth_action"))
						&& (pushType.length() == 6 && 1 == this.bundle.getInt("push_type") || !this.bundle.containsKey("isPushMobileUrl"))) {
					requestPushPlayInfo();
				} else {
					requestPlayInfo();
				}
				break;
			case 2:
				this.activity.payRequester.requestVideoUrl(this.activity.contentId, this.activity.seriesType, new VideoUrlCallback(this));
				break;
				default:
					break;
		}
		// Runs on every path, right after the asynchronous requests are only started.
		this.activity.hideLoading();
	}

	/**
	 * Sends the flag as true. OrderedPlayInfoCallback falls back to requestPlayInfo when this
	 * request yields nothing usable.
	 */
	private void requestPushPlayInfo() {
		this.activity.playInfoRequester.requestPlayInfo(this.activity.contentId, true, new OrderedPlayInfoCallback(this), new BasicNameValuePair("siteFolderId", this.activity.siteFolderId));
	}

    /**
     * Package-private so the nested callbacks can fall back to it.
     */
    final void requestPlayInfo() {
        this.activity.playInfoRequester.requestPlayInfo(this.activity.contentId, false, new PlayInfoResponseCallback(this), new BasicNameValuePair("siteFolderId", this.activity.siteFolderId));
    }

	@Override
	public void onAuthFail(Response response) {
		this.activity.authPlayed = true;
		this.activity.dismissLoadingDialog();
		this.activity.hasDoAuthPlay = false;
		// Code 917 shows the server message and opens the login screen, and handleError is
		// skipped.
		if (917 == response.getCode()) {
			this.activity.tipToast.show(response.getMsg().toString(), Toast.LENGTH_SHORT);
			this.activity.startActivity(new Intent(this.activity, LoginAndRegisterActivity.class));
			return;
		}
		this.activity.handleError(response);
	}

	/**
	 * A play-limited response shows its limit description, and an empty video list shows the
	 * missing-info toast. Otherwise the response is copied into the shared bundle and playback
	 * starts.
	 */
	final void applyPlayInfo(VideoPlayInfo videoPlayInfo) {
		if (!videoPlayInfo.isPlayLimit()) {
			if (videoPlayInfo.getVideos() != null && videoPlayInfo.getVideos().length > 0) {
				this.bundle.putParcelableArray("VideoPlayArray", videoPlayInfo.getVideos());
				this.bundle.putParcelableArray("VideoPlotAspectArray", videoPlayInfo.getPlotAspects());
				if (videoPlayInfo.getViewPoints().length > 0) {
					for (int i = 0; i < videoPlayInfo.getViewPoints().length; i++) {
						// Only view points named "headtime" and "tailtime" are kept. A later point
						// with the same name overwrites the earlier one.
						if (videoPlayInfo.getViewPoints()[i].getName().equals("headtime")) {
							this.bundle.putInt("headTime", videoPlayInfo.getViewPoints()[i].getTimePoint());
						} else if (videoPlayInfo.getViewPoints()[i].getName().equals("tailtime")) {
							this.bundle.putInt("tailTime", videoPlayInfo.getViewPoints()[i].getTimePoint());
						}
					}
				}
				this.bundle.putString("title", videoPlayInfo.getTitle());
				this.bundle.putInt("length", videoPlayInfo.getVideos()[0].getLength());
				this.bundle.putString("tags", videoPlayInfo.getTags());
				this.bundle.putParcelable("adInfo", videoPlayInfo.getNewAdInfo());
				this.bundle.putInt("isOpenAd", videoPlayInfo.getIsOpenAd());

				// A nonzero playedLength resumes from that position and is then reset to 0, so it
				// applies only once. With no saved position, the start point is left to the
				// activity's play-history lookup.
				if (this.activity.playedLength != 0) {
					this.bundle.putInt("playTime", this.activity.playedLength);
					this.activity.playWithAd(this.bundle);
					this.activity.playedLength = 0;
				} else {
					this.activity.requestPlayHistory(this.activity.seriesType, this.activity.contentId, this.activity.parentContentId, this.bundle.getInt("indexid"), this.bundle);
				}
			} else {
				this.activity.tipToast.show(StateViewManager.getInstance().getContext().getString(R.string.miss_video_play_info), Toast.LENGTH_SHORT);
			}
		} else {
			this.activity.tipToast.show(videoPlayInfo.getPlayLimitDesc(), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onShowOrderFloatView(AuthBean authBean, PayAuthManager manager) {
		// The manager is cast, so any other PayAuthManager implementation would throw here.
		OrderRequester orderRequester = (OrderRequester) manager;
		// BaseApplication.enabled works as a one-shot switch. The first call clears it and shows
		// the countdown, and every later call continues playback directly.
		if (BaseApplication.enabled) {
			BaseApplication.enabled = false;
			this.activity.showFloatCountdown(authBean, orderRequester);
			return;
		}
		orderRequester.continuePlay(authBean, 1, null);
	}

	@Override
	public void tryLookResponse(TryLookBean tryLookBean) {
		if (LogUtils.isDebug()) {
			Toast.makeText(this.activity, "试看视频~~~~~~~~~~~~~~", Toast.LENGTH_LONG).show();
		}
		// Trial playback fills the same bundle keys as applyPlayInfo but without head or tail
		// times or a resume position. With no videos nothing happens, and no toast is shown.
		if (tryLookBean.getVideos() != null && tryLookBean.getVideos().length > 0) {
			this.bundle.putParcelableArray("VideoPlayArray", tryLookBean.getVideos());
			this.bundle.putParcelableArray("VideoPlotAspectArray", tryLookBean.getPlotAspects());
			this.bundle.putString("title", tryLookBean.getTitle());
			this.bundle.putInt("length", tryLookBean.getVideos()[0].getLength());
			this.bundle.putString("tags", tryLookBean.getTags());
			this.bundle.putParcelable("adInfo", tryLookBean.getNewAdInfo());
			this.bundle.putInt("isOpenAd", tryLookBean.getIsOpenAd());
			// The app's own player is turned off only when the preference is "on", it is currently
			// enabled, and the trial response says "off".
			if ("on".equals(PreferencesUtils.getSelfPlayer()) && AppState.getInstance().isSelfPlayerEnabled() && "off".equalsIgnoreCase(tryLookBean.getSelfPlayer())) {
				AppState.getInstance().setSelfPlayerEnabled(false);
			}
			this.activity.playWithAd(this.bundle);
		}
	}
}
