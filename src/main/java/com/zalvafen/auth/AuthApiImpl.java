/*
 * Sends authorization requests on the Volley queue held by AppState. The parsed AuthBean_1 result
 * is converted to AuthBean and passed to an AuthRequestCallback2 method chosen by its code. All
 * three request methods follow the same order: call onPreRequest, build an ApiRequest whose
 * anonymous listener sorts the result, fill a body map with productId, contentId and freeliveId,
 * have HttpRequestBuilder.fetchServiceAuth build the request with the context from
 * StateViewManager, tag it with a task code, and add it to the queue. authorize also resets and
 * updates the shared AppState.PlayerState singleton from each successful response. cancelRequest
 * uses the tag to drop every queued request with a given task code.
 */
package com.zalvafen.auth;

import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.AuthRequestCallback2;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.AuthBean_1;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;

public class AuthApiImpl implements AuthApi {
    
    @Override
    public void authorize(String contentId, String freeliveId,
            String productId, String recommendId ,
            final AuthRequestCallback2<AuthBean> callback, final NameValuePair...extras) {
        // Task code 1 is also the tag set below, so cancelRequest(1) drops this request along with
        // any checkAuth request, which uses the same tag.
        if(callback != null) {
            callback.onPreRequest(1);
        }
        ApiRequest<AuthBean_1> apiRequest = new ApiRequest<AuthBean_1>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object result) {
                // The cast relies on ApiRequest parsing the body as AuthBean_1, the type given by
                // the TypeToken when the request is created.
                handleAuth((AuthBean_1)result);
            }

            public void handleAuth(AuthBean_1 result) {
                // Player state is reset on every successful response before the code is examined.
                // A null result therefore leaves the state reset and sends no callback after
                // onPreRequest.
                AppState.PlayerState.getInstance().reset();
                if (result != null) {
                    // Code 136 has two outcomes. With try-see flag 2, the player is marked
                    // prepared at the try-see length and onTrySee is called. With any other flag,
                    // or with no info, onAfterRequest is called instead.
                    if (result.getCode() == 136) {
                        // try-see allowed for this content
                        if (result.getInfo() != null && 2 == result.getInfo().getTrySeeFlag()) {
                            AppState.PlayerState.getInstance().setPrepared(true);
                            AppState.PlayerState.getInstance().setPosition(result.getInfo().getTrySeeLength());
                            if (callback != null) {
                                callback.onTrySee(1, result.authBean_1ToAuthBean());
                            }
                            return;
                        } else if (callback != null) {
                            AppState.PlayerState.getInstance().setPrepared(false);
                            callback.onAfterRequest(1, result.authBean_1ToAuthBean());
                        }
                    } else if (result.getCode() == 0 || result.getCode() == 666) {
                        if (callback != null) {
                            AppState.PlayerState.getInstance().setPrepared(false);
                            callback.onRequestSuccess(1, result.authBean_1ToAuthBean());
                        }
                    } else {
                        // Any other server code is copied with its message into a Response and
                        // sent to onRequestFail. That is the same method used for transport
                        // errors, so callers handle both kinds of failure in one place.
                        if (callback != null) {
                            AppState.PlayerState.getInstance().setPrepared(false);
                            Response response = new Response();
                            response.setCode(result.getCode());
                            response.setMsg((result.getMsg()));
                            callback.onRequestFail(1, response);
                        }
                    }
                }
            }

            @Override
            public void responseError(Response errorResponse) {
                // A transport error leaves AppState.PlayerState as it was, since only handleAuth
                // resets it.
                if (callback != null) {
                    callback.onRequestFail(1, errorResponse);
                }
            }
        });

        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("productId", productId);
        bodyMap.put("contentId", contentId);
        bodyMap.put("freeliveId", freeliveId);
        // recommendId is expected as two parts joined by '&', such as "r1&e2", giving recommendid
        // "r1" and recEvent2 "e2"; without an '&' it is sent whole as recommendid.
        if (!TextUtils.isEmpty(recommendId)) {
            // String.split treats "&" as a literal here. Parts after the second are dropped, so
            // "r1&e2&x" sends recommendid "r1" and recEvent2 "e2" and ignores "x".
            String[] strrec = recommendId.split("&");
            // recommendid is sent only when contentId is non-empty, but recEvent2 is sent whenever
            // recommendId has a second part.
            if (!TextUtils.isEmpty(contentId)) {
                bodyMap.put("recommendid", strrec[0]);
            }
            if (strrec.length > 1) {
                bodyMap.put("recEvent2", strrec[1]);
            }
        }
        LogUtil.debug("AuthImpl", "ReconmendId-->" + recommendId);
        // The anonymous TypeToken subclass keeps the generic type AuthBean_1 so the response can
        // be parsed into it.
        Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().fetchServiceAuth(StateViewManager.getInstance().getContext(), bodyMap, extras),
                new TypeToken<AuthBean_1>() {
                });
        request.setTag(Integer.valueOf(1));
        // Adding the request to the queue sends it. The result arrives later on the listener
        // above, not on this thread.
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * The caller picks the task code. It is used for onPreRequest, for the success callback and as
     * the request tag, so cancelRequest(taskCode) targets only requests made with that code.
     */
    public void authorizeRecommend(final int taskCode, String contentId, String freeliveId,
            String productId, String recommendId ,
            final AuthRequestCallback2<AuthBean> callback, final NameValuePair...extras) {
        if(callback != null) {
            callback.onPreRequest(taskCode);
        }
        ApiRequest<AuthBean_1> apiRequest = new ApiRequest<AuthBean_1>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object result) {
                handleAuth((AuthBean_1)result);
            }

            public void handleAuth(AuthBean_1 result) {
                // Every non-null result whose code is not 136 is reported as success, including
                // failure codes. Results with code 136, null results and transport errors produce
                // no callback after onPreRequest. Player state is never touched.
                if ((result != null) && result.getCode() != 136) {
                    if (callback != null) {
                        callback.onRequestSuccess(taskCode, result.authBean_1ToAuthBean());
                    }
                }
            }

            @Override
            public void responseError(Response errorResponse) {
                // errors are not reported for this request
            }
        });

        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("productId", productId);
        bodyMap.put("contentId", contentId);
        bodyMap.put("freeliveId", freeliveId);
        // Unlike authorize, recommendId is sent whole and never split into recEvent2. It is sent
        // only when both it and contentId are non-empty.
        if (!TextUtils.isEmpty(recommendId) && !TextUtils.isEmpty(contentId)) {
            bodyMap.put("recommendid", recommendId);
        }
        LogUtil.debug("AuthImpl", "ReconmendId-->" + recommendId);
        Request  request = apiRequest.createRequest(HttpRequestBuilder.getInstance().fetchServiceAuth(StateViewManager.getInstance().getContext(), bodyMap, extras),
                new TypeToken<AuthBean_1>() {
                });
        request.setTag(Integer.valueOf(taskCode));
        AppState.getInstance().getRequestQueue().add(request);
    }

     /**
      * Builds the same request as authorize but leaves AppState.PlayerState alone. Only code 0
      * counts as success, 136 goes to onAfterRequest, and any other code, 666 included, goes to
      * onRequestFail.
      */
     public void checkAuth(String contentId, String freeliveId, String productId, String recommendId,
            final AuthRequestCallback2<AuthBean> callback, final NameValuePair...extras) {
        if(callback != null) {
            callback.onPreRequest(1);
        }
        ApiRequest<AuthBean_1> apiRequest = new ApiRequest<AuthBean_1>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object result) {
                handleAuth((AuthBean_1)result);
            }

            public void handleAuth(AuthBean_1 result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        if (callback != null) {
                            callback.onRequestSuccess(1, result.authBean_1ToAuthBean());
                        }
                    } else if (result.getCode() == 136) {
                        if (callback != null) {
                            callback.onAfterRequest(1, result.authBean_1ToAuthBean());
                        }
                    } else {
                        if (callback != null) {
                            Response response = new Response();
                            response.setCode(result.getCode());
                            response.setMsg((result.getMsg()));
                            callback.onRequestFail(1, response);
                        }
                    }
                }
            }

            @Override
            public void responseError(Response errorResponse) {
                if (callback != null) {
                    callback.onRequestFail(1, errorResponse);
                }
            }
        });

        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("productId", productId);
        bodyMap.put("contentId", contentId);
        bodyMap.put("freeliveId", freeliveId);
        if (!TextUtils.isEmpty(recommendId) && !TextUtils.isEmpty(contentId)) {
            bodyMap.put("recommendid", recommendId);
        }
        LogUtil.debug("AuthImpl", "ReconmendId-->" + recommendId);
        Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().fetchServiceAuth(StateViewManager.getInstance().getContext(), bodyMap, extras),
                new TypeToken<AuthBean_1>() {
                });
        // Tag 1 is shared with authorize, so one cancelRequest(1) call drops both kinds of
        // request.
        request.setTag(Integer.valueOf(1));
        AppState.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void cancelRequest(int taskCode) {
        // cancelAll matches tags by equals, so Integer.valueOf(taskCode) finds requests tagged
        // with the same value through setTag.
        AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(taskCode));
    }
}
