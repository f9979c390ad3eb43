package com.zalvafen.request.subscribe;

import com.zalvafen.request.BaseApi;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.OnlineIdInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SubscribeCountBean;
import com.zalvafen.video.beans.SubscribeStatusBean;

import java.util.List;

/**
 * Reservations (预约) of coming programmes. contentIds is a comma-separated list of the
 * programmes' content ids, for example "a,b,c".
 */
public interface SubscribeApi extends BaseApi {

    int CODE_COUNTS = 171;
    int CODE_STATUS = 172;
    int CODE_ONLINE_IDS = 173;
    int CODE_APPOINT = 174;

    /** How many users reserved each programme. */
    void requestSubscribeCounts(RequestCallback2<ResponseInfo<List<SubscribeCountBean>>> callback, String contentIds);

    /** Whether the user reserved each programme (isApoint 1). */
    void requestSubscribeStatus(RequestCallback2<ResponseInfo<List<SubscribeStatusBean>>> callback, String contentIds);

    /** The content id each prevue is published under once it is on line. */
    void requestOnlineIds(RequestCallback2<ResponseInfo<List<OnlineIdInfo>>> callback, String contentIds);

    /** Reserves the programme, or cancels the reservation when appoint is false. */
    void requestAppoint(RequestCallback2<Response> callback, String contentId, boolean appoint);
}
