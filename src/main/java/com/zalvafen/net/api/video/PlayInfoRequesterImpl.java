package com.zalvafen.net.api.video;

import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;

import org.apache.http.NameValuePair;

/** PlayInfoRequester over the playback API, plus the play history record. */
public class PlayInfoRequesterImpl implements PlayInfoRequester {

    private final PlaybackApi api = new VideoDataRequester();

    @Override
    public void reportPlay(RequestCallback2<ResponseInfo<BaseGateWayInterfaceEntity<String>>> callback,
                           String contentId, String action) {
        api.queryGatewayInfo(callback, contentId, action);
    }

    /**
     * Records where the user stopped: play type, content and parent content ids, the position in
     * seconds and the episode.
     */
    public void addPlayHistory(String playType, String contentId, String parentContentId, int timePoint,
                               String episode, RequestCallback2<Response> callback, NameValuePair... params) {
        api.submitPlayRecord(playType, contentId, parentContentId, timePoint, episode, callback, params);
    }
}
