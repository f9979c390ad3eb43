/*
 * Implements FunsApi by wrapping each caller's RequestCallback2 in an ApiRequest listener,
 * building the HTTP request through HttpRequestBuilder, tagging it with a fixed id and adding it
 * to AppState's Volley queue. When the request cannot be built, the core calls report the failure
 * to the callback as a Response carrying the ApiException's code and message. getStaticVideos is
 * the exception: it relays to a plain listener and only prints build errors. The public methods at
 * the end add alternative names that forward to the core calls.
 */
package com.zalvafen.e.funs;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.FunsBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;

import java.util.ArrayList;
import java.util.List;

public class FunsApiImpl implements FunsApi {
    @Override
    public void cancelRequest(int requestId) {

        AppState.getInstance().cancelRequests(requestId);
    }

    /**
     * Uses id 155 for onPreRequest, for both outcome callbacks and for the Volley tag; the list
     * comes from getFavProgramCount(userId).
     */
    @Override
    public void getFollowers(String userId,final RequestCallback2<ResponseInfo<List<FunsBean>>> callback) {
        if (callback != null) {
            callback.onPreRequest(155);
        }
        ApiRequest request = new ApiRequest<>(new ApiRequest.ResponseListener<ResponseInfo<List<FunsBean>>>() {
            // Callbacks run only when callback is non-null; the request itself is sent either way.
            @Override
            public void responseSuccess(ResponseInfo<List<FunsBean>> response) {
                if (callback != null) {
                    callback.onRequestSuccess(155, response);

                }
            }

            @Override
            public void responseError(Response error) {
                if (callback != null) {
                    callback.onRequestFail(155, error);
                }

            }

        });
        Request<ResponseInfo<List<FunsBean>>> request1 = null;
        try {
            // The anonymous TypeToken captures ResponseInfo<List<FunsBean>>, so the parsed body
            // keeps its list element type.
            request1 = request.createRequest(HttpRequestBuilder.getInstance().getFavProgramCount(userId), new TypeToken<ResponseInfo<List<FunsBean>>>() {

            });
            request1.setTag(155);
            AppState.getInstance().getRequestQueue().add(request1);
        } catch (ApiException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onRequestFail(155, new Response(e.getCode(), e.getMessage()));
            }
        }

    }

    /**
     * Uses id 153. addFavProgram receives programId first and userId second, the reverse of this
     * method's parameter order.
     */
    @Override
    public void followUser(String userId,String programId, final RequestCallback2<Response> callback) {
        if (callback != null) {
            callback.onPreRequest(153);
        }
        ApiRequest request = new ApiRequest<>(new ApiRequest.ResponseListener<Response>() {
            @Override
            public void responseSuccess(Response respond) {
                if (callback != null) {
                    callback.onRequestSuccess(153, respond);
                }

            }

            @Override
            public void responseError(Response error) {
                if (callback != null) {
                    callback.onRequestFail(153, error);
                }
            }

        });
        Request<Response> request1 = null;
        try {
            request1 = request.createRequest(HttpRequestBuilder.getInstance().addFavProgram(programId, userId), new TypeToken<Response>() {

            });
            request1.setTag(153);
            AppState.getInstance().getRequestQueue().add(request1);
        } catch (ApiException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onRequestFail(153, new Response(e.getCode(), e.getMessage()));
            }
        }

    }

    /**
     * Uses id 154. rids goes to delFavProgram as one string, and any build error is reported with
     * the same id.
     */
    @Override
    public void unfollowUser(String rids, final RequestCallback2<Response> callback) {
        if (callback != null) {
            callback.onPreRequest(154);
        }
        ApiRequest request = new ApiRequest<>(new ApiRequest.ResponseListener<Response>() {
            @Override
            public void responseSuccess(Response respond) {
                if (callback != null) {
                    callback.onRequestSuccess(154, respond);
                }

            }

            @Override
            public void responseError(Response error) {
                if (callback != null) {
                    callback.onRequestFail(154, error);
                }
            }

        });
        Request<Response> request1 = null;
        try {
            request1 = request.createRequest(HttpRequestBuilder.getInstance().delFavProgram(rids), new TypeToken<Response>() {
            });
            request1.setTag(154);
            AppState.getInstance().getRequestQueue().add(request1);
        } catch (ApiException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onRequestFail(154, new Response(e.getCode(), e.getMessage()));
            }
        }

    }

    /**
     * Uses id 157. The followed list comes from getFavProgram(userId) and is relayed unchanged.
     */
    @Override
    public void getFollowing(String userId,final RequestCallback2<ResponseInfo<List<FunsBean>>> callback) {
        if (callback != null) {
            callback.onPreRequest(157);
        }
        ApiRequest request = new ApiRequest<>(new ApiRequest.ResponseListener<ResponseInfo<List<FunsBean>>>() {
            @Override
            public void responseSuccess(ResponseInfo<List<FunsBean>> listResponseInfo) {
                if (callback != null) {
                    callback.onRequestSuccess(157, listResponseInfo);

                }

            }

            @Override
            public void responseError(Response error) {
                if (callback != null) {
                    callback.onRequestFail(157, error);
                }
            }

        });
        Request<ResponseInfo<List<FunsBean>>> request1 = null;
        try {
            request1 = request.createRequest(HttpRequestBuilder.getInstance().getFavProgram(userId), new TypeToken<ResponseInfo<List<FunsBean>>>() {

            });
            request1.setTag(157);
            AppState.getInstance().getRequestQueue().add(request1);
        } catch (ApiException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onRequestFail(157, new Response(e.getCode(), e.getMessage()));
            }
        }

    }

    /**
     * No onPreRequest call and no request id reach the listener. The request is still tagged 156,
     * and an ApiException from createRequest is only printed, so in that case the listener hears
     * nothing.
     */
    @Override
    public void getStaticVideos(final ApiRequest.ResponseListener<ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>> callback) {
        ApiRequest request = new ApiRequest<>(new ApiRequest.ResponseListener<ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>>() {
            @Override
            public void responseSuccess(ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>> listResponseInfo) {
                if (callback != null) {
                    callback.responseSuccess(listResponseInfo);
                }

            }

            @Override
            public void responseError(Response error) {
                if (callback != null) {
                    callback.responseError(error);
                }
            }

        });
        Request<ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>> request1 = null;
        try {
            // getFavProgramList takes no user or page input.
            request1 = request.createRequest(HttpRequestBuilder.getInstance().getFavProgramList(), new TypeToken<ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>>() {
            });
            request1.setTag(156);
            AppState.getInstance().getRequestQueue().add(request1);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /** Whether the user follows the content's owner; same as getFollowing. */
    public void getSubscribeState(String contentId, RequestCallback2<ResponseInfo<List<FunsBean>>> callback) {
        // contentId is forwarded as getFollowing's userId, so the reply arrives with id 157.
        getFollowing(contentId, callback);
    }

    /** How many follow the content's owner; same as getFollowers. */
    public void getFansCount(String contentId, RequestCallback2<ResponseInfo<List<FunsBean>>> callback) {
        // Likewise contentId becomes getFollowers' userId, and the reply carries id 155.
        getFollowers(contentId, callback);
    }

    /** Same as followUser. */
    public void subscribe(String userId, String programId, RequestCallback2<Response> callback) {
        // Keeps followUser's argument order; replies carry id 153.
        followUser(userId, programId, callback);
    }

    /** Same as unfollowUser. */
    public void unsubscribe(String rids, RequestCallback2<Response> callback) {
        // Replies carry id 154.
        unfollowUser(rids, callback);
    }
}
