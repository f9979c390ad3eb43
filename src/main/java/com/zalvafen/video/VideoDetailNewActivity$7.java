package com.zalvafen.video;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.TryLookBean;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;

import java.util.HashMap;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;

/**
 * Authorisation callback for the detail page. It receives pass, fail, second-confirm, order-offer
 * and trial results and starts the matching request.
 */
class VideoDetailNewActivity$7 implements PayAuthManager.AuthCallback {
    final VideoDetailNewActivity this$0;
    final Bundle val$bundle;

    VideoDetailNewActivity$7(VideoDetailNewActivity videoDetailNewActivity, Bundle bundle) {
        this.this$0 = videoDetailNewActivity;
        this.val$bundle = bundle;
    }

    private void playPushedVideo() {
        this.this$0.detailRepository.queryPushPlayInfo(this.this$0.contentId, new VideoDetailNewActivity$7$3(this), new BasicNameValuePair("siteFolderId", this.this$0.siteFolderId));
    }

    final void requestPlayInfo() {
        this.this$0.detailRepository.queryPlayInfo(this.this$0.contentId, new VideoDetailNewActivity$7$4(this), new BasicNameValuePair("siteFolderId", this.this$0.siteFolderId));
    }

    @Override
    public void onAuthFail(Response response) {
        this.this$0.hasAuthPlayed = true;
        this.this$0.dismissLoadingDialog();
        this.this$0.authPassed = false;
        // Codes 6001 and -2 keep the player as it is. Other failures reset it and show the
        // countdown text.
        if (response != null && response.getCode() != 6001 && response.getCode() != -2) {
            this.this$0.resetPlayer();
            this.this$0.countdownText.setVisibility(0);
            this.this$0.closeButton.setVisibility(8);
        }
        // The response is dereferenced here without a null check. Code 917 also closes the
        // activity, while 998 only sends the user to login.
        if (917 == response.getCode() || 998 == response.getCode()) {
            this.this$0.toast.show(response.getMsg().toString(), 0);
            this.this$0.startActivity(new Intent(this.this$0, LoginAndRegisterActivity.class));
            this.this$0.resetPlaybackLock();
            if (917 == response.getCode()) {
                this.this$0.finish();
            }
            return;
        }
        VideoDetailNewActivity.access$7000(this.this$0, response);
    }

    @Override
    public void onAuthSuccess(int resultCode, int actionType, String authData) {
        this.this$0.backImage.setVisibility(8);
        this.this$0.countdownText.setText("");
        this.this$0.hideCountDown();
        if (this.this$0.infoDialog != null) {
            this.this$0.infoDialog.setAuthorized(true);
            this.this$0.infoDialog.dismiss();
        }
        VideoDetailNewActivity.videoContainer.removeAllViews();
        AppState.PlayerState.getInstance().setPrepared(false);
        this.this$0.hasAuthPlayed = true;
        this.this$0.authPassed = true;
        // A pending restore takes priority: the current id is parked as the app channel and the
        // pending id takes its place. Otherwise a parked channel id is taken back and then
        // cleared.
        if (this.this$0.activityResultHandler.restoreRequested) {
            AppState.getInstance().setAppChannel(this.this$0.contentId);
            this.this$0.contentId = this.this$0.activityResultHandler.takePendingId();
            this.this$0.activityResultHandler.restoreRequested = false;
        } else if (!StringUtils.isEmpty(AppState.getInstance().getAppChannel())) {
            this.this$0.contentId = AppState.getInstance().getAppChannel();
            AppState.getInstance().setAppChannel("");
        }
        // Result code 1 keeps the order pending. Every other code clears it and hides the monthly
        // fee.
        if (resultCode == 1003) {
            new MessageToast(this.this$0.appContext).show(this.this$0.getResources().getString(R.string.dialog_order_sms_success), 1);
            this.this$0.activityResultHandler.orderPending = false;
            this.this$0.hideMonthlyFee();
        } else if (resultCode != 1) {
            this.this$0.activityResultHandler.orderPending = false;
            this.this$0.hideMonthlyFee();
        }
        if (AppState.getInstance().getRetryCount() == 1 && "0".equals(AppState.getInstance().getDefaultQuality())) {
            // The timer is reused across auth passes. Purge only drops cancelled tasks, so earlier
            // scheduled tasks can still fire.
            if (this.this$0.bindPhoneTimer == null) {
                this.this$0.bindPhoneTimer = new Timer();
            } else {
                this.this$0.bindPhoneTimer.purge();
            }
            // The delay is the bitrate value read as seconds, for example 5 gives 5000 ms.
            this.this$0.bindPhoneTimer.schedule(new VideoDetailNewActivity$7$1(this), AppState.getInstance().getBitrate() * 1000);
        }
        if (AppState.getInstance().getNetworkType() == 0) {
            this.this$0.loadTimingAd();
            this.this$0.updatePlayerPlayMode();
        }
        this.this$0.loadInteractionPopup();
        // 1: play the video, 2: fetch its download address
        switch (actionType) {
            case 1:
                // Because && binds tighter than ||, the push path is taken for a "push" action
                // when either the auth data is 6 characters long with push type 1, or the bundle
                // has no isPushMobileUrl key.
                if ("push".equals(this.val$bundle.getString("auth_action")) && (authData.length() == 6 && 1 == this.val$bundle.getInt("push_type") || !this.val$bundle.containsKey("isPushMobileUrl"))) {
                    this.playPushedVideo();
                    break;
                }
                this.requestPlayInfo();
                break;
            case 2:
                this.this$0.productRepository.queryVideoUrl(this.this$0.contentId, this.this$0.contentType, new VideoDetailNewActivity$7$2(this));
                break;
            default:
                break;
        }
        this.this$0.countdownText.setVisibility(8);
        this.this$0.closeButton.setVisibility(8);
    }

    /**
     * Fills the shared bundle from the play info and starts playback. A play limit or an empty
     * video list only shows a toast.
     */
    final void applyPlayInfo(VideoPlayInfo videoPlayInfo) {
        if (!videoPlayInfo.isPlayLimit()) {
            if (videoPlayInfo.getVideos() != null && videoPlayInfo.getVideos().length > 0) {
                this.val$bundle.putParcelableArray("VideoPlayArray", videoPlayInfo.getVideos());
                this.val$bundle.putParcelableArray("VideoPlotAspectArray", videoPlayInfo.getPlotAspects());
                // The view points array is read without a null check. Head and tail times are
                // stored only when present, so stale values from an earlier item can remain in the
                // bundle.
                if (videoPlayInfo.getViewPoints().length > 0) {
                    for (int i = 0; i < videoPlayInfo.getViewPoints().length; ++i) {
                        if (videoPlayInfo.getViewPoints()[i].getName().equals("headtime")) {
                            this.val$bundle.putInt("headTime", videoPlayInfo.getViewPoints()[i].getTimePoint());
                            continue;
                        }
                        if (videoPlayInfo.getViewPoints()[i].getName().equals("tailtime")) {
                            this.val$bundle.putInt("tailTime", videoPlayInfo.getViewPoints()[i].getTimePoint());
                        }
                    }
                }
                this.val$bundle.putString("title", videoPlayInfo.getTitle());
                this.val$bundle.putInt("length", videoPlayInfo.getVideos()[0].getLength());
                this.val$bundle.putString("tags", videoPlayInfo.getTags());
                this.val$bundle.putParcelable("adInfo", videoPlayInfo.getNewAdInfo());
                this.val$bundle.putInt("isOpenAd", videoPlayInfo.getIsOpenAd());
                PlayData.getInstance().setShareUrl(videoPlayInfo.getBarrage());
                // A pending start time takes priority and is used only once. Otherwise a play
                // after the free click starts at 0, and any other play resumes from history.
                if (this.this$0.pendingPlayTime > 0) {
                    this.this$0.hasClickedFree = false;
                    this.val$bundle.putInt("playTime", this.this$0.pendingPlayTime);
                    this.this$0.pendingPlayTime = 0;
                    this.this$0.startPlayerWithAd(this.val$bundle);
                } else if (!this.this$0.hasClickedFree) {
                    this.this$0.loadHistoryAndPlay(this.this$0.contentType, this.this$0.contentId, this.this$0.parentContentId, this.val$bundle.getInt("indexid"), this.val$bundle);
                } else {
                    this.this$0.hasClickedFree = false;
                    this.val$bundle.putInt("playTime", 0);
                    this.this$0.startPlayerWithAd(this.val$bundle);
                }
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("title", videoPlayInfo.getTitle());
                hashMap.put("contentType", "" + this.this$0.currentDetail.getContentType(this.this$0.clickParam));
                hashMap.put("channelid", "" + videoPlayInfo.getChannelid());
                com.tencent.beacon.event.UserAction.onUserAction("PLAY_INFOS", true, -1L, -1L, hashMap, true);
                return;
            }
            this.this$0.toast.show(StateViewManager.getInstance().getContext().getString(R.string.miss_video_play_info), 0);
            return;
        }
        this.this$0.toast.show(videoPlayInfo.getPlayLimitDesc(), 0);
    }

    @Override
    public void onSecondConfirm(AuthBean authBean) {
        VideoDetailNewActivity videoDetailNewActivity = this.this$0;
        videoDetailNewActivity.hasAuthPlayed = true;
        videoDetailNewActivity.backImage.setVisibility(0);
        this.this$0.resetPlayer();
        if (authBean != null) {
            this.this$0.authBean = authBean;
            this.this$0.updateVipButtons(authBean);
        }
    }

    @Override
    public void onShowOrderFloatView(AuthBean authBean, PayAuthManager payAuthManager) {
        this.this$0.backImage.setVisibility(0);
        this.this$0.closeButton.setVisibility(8);
        VideoDetailNewActivity.videoContainer.removeAllViews();
        VideoDetailNewActivity.videoContainer.setVisibility(8);
        this.this$0.resetPlayer();
        this.this$0.countdownText.setVisibility(0);
        // The month price is appended to the alert text, so the bean must be non-null here.
        this.this$0.countdownText.setText(this.this$0.appContext.getResources().getString(R.string.video_open_vip_alert_1) + new StringBuilder(authBean.getMonthPrice()) + "\u54e6~");
        if (BaseApplication.enabled) {
            BaseApplication.enabled = false;
            this.this$0.showFloatView(authBean, payAuthManager);
            return;
        }
        payAuthManager.showOrderDialog(authBean, 1, null);
    }

    @Override
    public void tryLookResponse(TryLookBean tryLookBean) {
        if (this.this$0.isTVPlaying()) {
            this.this$0.currentTrack = null;
            this.this$0.exitAudioMode();
        }
        // One-shot suppression: the trial response is ignored once and the flag is cleared.
        if (this.this$0.suppressTryLook) {
            this.this$0.suppressTryLook = false;
            return;
        }
        this.this$0.backImage.setVisibility(8);
        this.this$0.countdownText.setText("");
        if (this.this$0.adDialog2 != null) {
            this.this$0.adDialog2.release();
            VideoDetailNewActivity.videoContainer.removeAllViews();
            VideoDetailNewActivity.videoContainer.setVisibility(8);
            this.this$0.adDialog2 = null;
        }
        if (LogUtil.isLogEnabled()) {
            Toast.makeText(this.this$0, "\u8bd5\u770b\u89c6\u9891~~~~~~~~~~~~~~", 1).show();
        }
        this.this$0.hideCountDown();
        // With no trial videos nothing is played, but the UI has already been cleared above.
        if (tryLookBean.getVideos() != null && tryLookBean.getVideos().length > 0) {
            this.val$bundle.putParcelableArray("VideoPlayArray", tryLookBean.getVideos());
            this.val$bundle.putParcelableArray("VideoPlotAspectArray", tryLookBean.getPlotAspects());
            this.val$bundle.putString("title", tryLookBean.getTitle());
            this.val$bundle.putInt("length", tryLookBean.getVideos()[0].getLength());
            this.val$bundle.putString("tags", tryLookBean.getTags());
            // Unlike the full play path, adInfo is stored here as an array.
            this.val$bundle.putParcelableArray("adInfo", tryLookBean.getAd());
            PlayData.getInstance().setShareUrl(tryLookBean.getBarrage());
            this.this$0.loadHistoryAndPlay(this.this$0.contentType, this.this$0.contentId, this.this$0.parentContentId, this.val$bundle.getInt("indexid"), this.val$bundle);
        }
    }
}
