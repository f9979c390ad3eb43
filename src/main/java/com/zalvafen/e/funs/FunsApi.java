/*
 * Declares asynchronous calls for follow relations: listing a user's followers and followed
 * entries, following and unfollowing, and fetching a static video list.
 */
package com.zalvafen.e.funs;

import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.BaseApi;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.FunsBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;

import java.util.ArrayList;
import java.util.List;

public interface FunsApi extends BaseApi {
    void getFollowers(String userId, RequestCallback2<ResponseInfo<List<FunsBean>>> callback);

    /**
     * Takes a plain ResponseListener rather than a RequestCallback2, so callers get no request id
     * and no onPreRequest notice.
     */
    void getStaticVideos(ApiRequest.ResponseListener<ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>> callback);
    void followUser(String userId, String programId,RequestCallback2<Response> callback);
    void unfollowUser(String rids, RequestCallback2<Response>callback);
    void getFollowing(String userId,RequestCallback2<ResponseInfo<List<FunsBean>>>callback);

}
