/*
 * Handles the answer to a play-info request made by LiveInteractAuthListener. Usable play data is
 * written into the listener's shared authBundle and handed to the activity to start playback. A
 * missing, limited or failed answer to a push-mode request is retried in normal mode; otherwise it
 * ends in a toast or in the activity's error handling.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.view.MessageToast;

class LiveInteractPlayCallback extends RequestCallback
{
  /**
   * The original request arguments, kept so a push-mode request can be repeated with the same ids
   * and source.
   */
  final boolean isPushAuth;
  final String programId;
  final String extraId;
  final String sourceUrl;
  final LiveInteractAuthListener authListener;

  LiveInteractPlayCallback(LiveInteractAuthListener authListener, boolean isPushAuth, String programId, String extraId, String sourceUrl)
  {
    this.authListener = authListener;
    this.isPushAuth = isPushAuth;
    this.programId = programId;
    this.extraId = extraId;
    this.sourceUrl = sourceUrl;
  }

  @Override
  public void onPreRequest(int requestCode)
  {
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onRequestSuccess(int requestCode, Object result)
  {
	// The result is assumed to be a ResponseInfo of VideoPlayInfo; the cast is unchecked.
	handlePlayInfo(requestCode, (ResponseInfo<VideoPlayInfo>) result);
  }

  public void handlePlayInfo(int requestCode, ResponseInfo<VideoPlayInfo> responseInfo)
  {
    LiveInteractActivity activity = authListener.activity;
    // When the activity is not resumed but TV is playing, the overlay is hidden and the player
    // paused before the answer is used.
    if ((!activity.isActivityResumed) && (activity.mediaPlayer != null) && (activity.isTVPlaying()))
    {
      activity.setOverlayVisibility(View.GONE);
      activity.mediaPlayer.pause();
    }
    if (activity.playerFragment != null)
      activity.playerFragment.showLoading(false);
    // Play data is used only when the answer is not limited and carries at least one video.
    if (!responseInfo.getInfo().isPlayLimit())
    {
      if ((responseInfo.getInfo().getVideos() != null) && (responseInfo.getInfo().getVideos().length > 0))
      {
        this.authListener.authBundle.putParcelableArray("VideoPlayArray", responseInfo.getInfo().getVideos());
        this.authListener.authBundle.putParcelableArray("VideoPlotAspectArray", responseInfo.getInfo().getPlotAspects());
        this.authListener.authBundle.putParcelableArray("adInfo", responseInfo.getInfo().getAd());
        this.authListener.authBundle.putString("title", responseInfo.getInfo().getTitle());
        /*标题顺序:
         *1.如果customTitle不为空，以customTitle为准
         *2.否则如果返回的title不为空，以title为准
         */
        if (!TextUtils.isEmpty(activity.customTitle))
        {
          this.authListener.authBundle.putString("title", activity.customTitle);
        } else 
       if (responseInfo.getInfo() != null && !TextUtils.isEmpty(responseInfo.getInfo().getTitle()))
        {
        	  this.authListener.authBundle.putString("title", responseInfo.getInfo().getTitle());
        } 
      
        // cacheKey is replaced only when a live name is given; otherwise the earlier key stays.
        if (responseInfo.getInfo().getLiveName() != null)
        	activity.cacheKey = responseInfo.getInfo().getLiveName();
        // The stored length comes from the first video only, and only when that entry is not null.
        if (responseInfo.getInfo().getVideos()[0] != null)
          this.authListener.authBundle.putInt("lenght", responseInfo.getInfo().getVideos()[0].getLength());
         this.authListener.authBundle.putString("tags", responseInfo.getInfo().getTags());
         this.authListener.authBundle.putString("ptype", this.authListener.authBundle.getString("ptype"));
        Intent intent = new Intent();
        // The intent takes a copy of the bundle's extras, and playIntent runs before
        // applyPlayInfo.
        intent.putExtras(this.authListener.authBundle);
        activity.playIntent(intent);
        activity.applyPlayInfo(responseInfo.getInfo());
        return;
      }
      // Retries pass false for push mode, so the retried request's callback never retries again;
      // each push request is repeated at most once.
      if (this.isPushAuth)
      {
        this.authListener.requestPlayInfo(this.programId, this.extraId, this.sourceUrl, false);
        return;
      }
      new MessageToast(activity.context).show(activity.getResources().getString(R.string.miss_video_play_info), 1);
	// Without play data in normal mode, the toast is followed by handleNewIntent with null.
	activity.handleNewIntent(null);
      return;
    }
    if (this.isPushAuth)
    {
      this.authListener.requestPlayInfo(this.programId, this.extraId, this.sourceUrl, false);
      return;
    }
    // A limited answer in normal mode only shows the limit description from the response.
    new MessageToast(activity.context).show(responseInfo.getInfo().getPlayLimitDesc(), 1);
  }

  @Override
  public void onRequestFail(int requestCode, Response response)
  {
    if (this.isPushAuth)
    {
      this.authListener.requestPlayInfo(this.programId, this.extraId, this.sourceUrl, false);
      return;
    }
    // In normal mode, a null failure response is ignored.
    if (response != null)
      this.authListener.activity.handleResponseError(response);
  }
}
