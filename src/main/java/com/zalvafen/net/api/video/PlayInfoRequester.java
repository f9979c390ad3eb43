package com.zalvafen.net.api.video;

import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.ResponseInfo;

/** The VR player's play reports. */
public interface PlayInfoRequester {
    /** Reports that contentId was played; action names the event (e.g. "PLAYVIDEO"). */
    void reportPlay(RequestCallback2<ResponseInfo<BaseGateWayInterfaceEntity<String>>> callback,
                    String contentId, String action);
}
