package com.zalvafen.video;

import android.content.Intent;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.view.MessageToast;

/**
 * Callback for the play-info request sent after a product order is authorised. The order number,
 * fee and cycle are kept so the request can be repeated once.
 */
class VideoDetailNewActivity$28$1 extends RequestCallback {
    final VideoDetailNewActivity$28 this$1;
    final boolean val$autoRequestFail;
    final String val$orderNo;
    final String val$fee;
    final String val$fcycle;

    VideoDetailNewActivity$28$1(VideoDetailNewActivity$28 listener, boolean autoRequestFail, String orderNo, String fee, String fcycle) {
        this.this$1 = listener;
        this.val$autoRequestFail = autoRequestFail;
        this.val$orderNo = orderNo;
        this.val$fee = fee;
        this.val$fcycle = fcycle;
    }

    public void handlePlayInfo(int requestCode, ResponseInfo<VideoPlayInfo> responseInfo) {
        // A play limit, a null video list or an empty video list all count as a failed lookup.
        if (responseInfo.getInfo().isPlayLimit() || responseInfo.getInfo().getVideos() == null || responseInfo.getInfo().getVideos().length <= 0) {
            // The retry passes false, so a second failure falls through to the messages below and
            // cannot loop.
            if (this.val$autoRequestFail) {
                // retry once without the automatic flag
                VideoDetailNewActivity$28.access$2700(this.this$1, this.val$orderNo, this.val$fee, this.val$fcycle, false);
                return;
            }
            // A play limit shows the server's own description and stays on the page, without
            // routing.
            if (responseInfo.getInfo().isPlayLimit()) {
                new MessageToast(this.this$1.this$0.appContext).show(responseInfo.getInfo().getPlayLimitDesc(), 1);
                return;
            }
            new MessageToast(this.this$1.this$0.appContext).show(this.this$1.this$0.getResources().getString(R.string.miss_video_play_info), 1);
            this.this$1.this$0.routeIntent((Intent) null);
            return;
        }
        // The bundle is shared with the enclosing listener, so these keys overwrite values from
        // any earlier lookup.
        this.this$1.val$bundle.putParcelableArray("VideoPlayArray", responseInfo.getInfo().getVideos());
        this.this$1.val$bundle.putParcelableArray("VideoPlotAspectArray", responseInfo.getInfo().getPlotAspects());
        this.this$1.val$bundle.putParcelable("adInfo", responseInfo.getInfo().getNewAdInfo());
        this.this$1.val$bundle.putInt("isOpenAd", responseInfo.getInfo().getIsOpenAd());
        this.this$1.val$bundle.putString("title", responseInfo.getInfo().getTitle());
        // The array is known to be non-empty here, but its first element may still be null, in
        // which case no length is stored.
        if (responseInfo.getInfo().getVideos()[0] != null) {
            this.this$1.val$bundle.putInt("lenght", responseInfo.getInfo().getVideos()[0].getLength());
        }
        this.this$1.val$bundle.putString("tags", responseInfo.getInfo().getTags());
        // This puts back the value the bundle already holds, so the key is left unchanged.
        this.this$1.val$bundle.putString("ptype", this.this$1.val$bundle.getString("ptype"));
        Intent intent = new Intent();
        intent.putExtras(this.this$1.val$bundle);
        this.this$1.this$0.playFromIntent(intent);
    }

    @Override
    public void onPreRequest(int requestCode) {
    }

    @Override
    public void onRequestFail(int requestCode, Response response) {
        // While the automatic flag is set, a failure is retried once with the flag cleared instead
        // of being reported.
        if (this.val$autoRequestFail) {
            VideoDetailNewActivity$28.access$2700(this.this$1, this.val$orderNo, this.val$fee, this.val$fcycle, false);
            return;
        }
        // A null response on the final attempt is dropped silently.
        if (response != null) {
            this.this$1.this$0.handleResponseError(response);
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, Object result) {
        this.handlePlayInfo(requestCode, (ResponseInfo) result);
    }
}
