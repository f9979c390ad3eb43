/*
 * Receives the outcomes of a product authorization and drives LiveInteractActivity directly
 * through its fields and methods. A successful authorization hides the cover, may schedule a
 * one-time refresh task, and asks VideoDataRequester for play info; the answer goes to a
 * LiveInteractPlayCallback built with this listener. The failure, second-confirmation and paywall
 * cases instead reset the player and show tips, dialogs or prompts. authBundle is shared with that
 * callback, which writes play data into it before starting playback.
 */
package com.zalvafen.video;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.view.MessageToast;

import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;

class LiveInteractAuthListener implements PayAuthManager.ProductAuthListener
{
  /**
   * Extras given at construction; its auth_action value decides push-mode requests, and the play
   * callback later adds play data to it.
   */
  final Bundle authBundle;
  final LiveInteractActivity activity;

  LiveInteractAuthListener(LiveInteractActivity activity, Bundle authBundle)
  {
    this.activity = activity;
    this.authBundle = authBundle;
  }

  @Override
  public void onPayAuth(int code, String programId, String extraId, String sourceUrl)
  {
    this.activity.coverImage.setVisibility(View.GONE);
    this.activity.hideFloatView();
    if (code == 1003)
      new MessageToast(this.activity.context).show(this.activity.getResources().getString(R.string.dialog_order_sms_success), 1);
    // Only on the first retry at quality "0" does a one-time task run after getPopupTime() seconds;
    // for example, popupTime 5 gives a 5000 ms delay. An existing timer is purged first.
    if ((AppState.getInstance().getRetryCount() == 1) && ("0".equals(AppState.getInstance().getDefaultQuality())))
    {
      if (this.activity.refreshTimer == null)
        this.activity.refreshTimer = new Timer();
      else
        this.activity.refreshTimer.purge();
      this.activity.refreshTimer.schedule(new LiveInteractPlayTimerTask(this), 1000 * AppState.getInstance().getPopupTime());
    }
    // A push request is made only when auth_action is exactly "push"; any other or missing value
    // asks in normal mode.
    requestPlayInfo(programId, extraId, sourceUrl, Boolean.valueOf("push".equals(this.authBundle.getString("auth_action"))).booleanValue());
  }

  void requestPlayInfo(String programId, String extraId, String sourceUrl, boolean isPushAuth)
  {
    // The requester is created on first use and reused by later requests, including the callback's
    // retries.
    if (this.activity.requestService == null)
      this.activity.requestService = new VideoDataRequester();
    LiveInteractPlayCallback callback = new LiveInteractPlayCallback(this, isPushAuth, programId, extraId, sourceUrl);
    this.activity.requestService.queryPlayInfoByType(programId, extraId, sourceUrl, isPushAuth, callback, new BasicNameValuePair("siteFolderId", this.activity.siteFolderId));
  }

  @Override
  public void onProductAuthFail(Response response)
  {
    this.activity.hideOverlayTemporarily();
    this.activity.resetPlayerFragment();
    this.activity.closeButton.setVisibility(View.GONE);
    this.activity.tipView.setVisibility(View.VISIBLE);
    if (response != null)
    {
      this.activity.handleResponseError(response);
      // Codes 917 and 998 also clear the remembered flag in AppState; other codes only go through
      // the activity's error handling.
      if ((response.getCode() == 917) || (response.getCode() == 998))
        AppState.getInstance().setRemembered(false);
    }
  }

  @Override
  public void onProductSecondConfirm(AuthBean authBean)
  {
    this.activity.coverImage.setVisibility(View.VISIBLE);
    this.activity.resetPlayerFragment();
    if (authBean != null)
    {
      Bundle bundle = new Bundle();
      bundle.putParcelable("AuthProductList", authBean);
      this.activity.handleAuthBundle(bundle);
      if (this.activity.isTVPlaying())
        this.activity.setOverlayVisibility(8);
      this.activity.hideOverlayTemporarily();
    }
  }

  @Override
  public void onProductFloatView(AuthBean authBean, PayAuthManager payAuthManager)
  {
    Resources res = this.activity.context.getResources();
    Object[] formatArgs = new Object[1];
    String price;
    // A null bean formats an empty price into the alert, so the text shows no amount; a monthPrice
    // of 15 shows as "15".
    if (authBean == null)
	price = "";
    else
	price = "" + authBean.getMonthPrice();
    formatArgs[0] = price;
    this.activity.coverImage.setVisibility(View.VISIBLE);
    this.activity.hideOverlayTemporarily();
    this.activity.resetPlayerFragment();
    this.activity.closeButton.setVisibility(View.GONE);
    this.activity.tipView.setVisibility(View.VISIBLE);
    this.activity.tipView.setText(res.getString(R.string.video_open_vip_alert, formatArgs));
    // The float prompt appears only when both flags are set, and both are cleared at once, so it
    // shows at most once until something sets them again; in every other case the order dialog is
    // shown.
    if ((BaseApplication.enabled) && (this.activity.autoPlay3))
    {
      BaseApplication.enabled = false;
      this.activity.autoPlay3 = false;
      this.activity.showFloatPrompt(authBean, payAuthManager);
      return;
    }
    payAuthManager.showOrderDialog(authBean, 1, null);
  }
}
