/*
 * Implements FawatchApi by building each call as an ApiRequest whose listener relays the outcome
 * to the caller's RequestCallback2, then adding it to the shared Volley queue from AppState. Each
 * method uses one fixed request id for onPreRequest, for both outcome callbacks and for the Volley
 * tag, so callers can tell replies apart and cancel by id. The two tag methods also copy a
 * successful server change into JPush tags, using the context held by StateViewManager. A null
 * callback is tolerated: the request is still sent, and only the notifications are skipped.
 */
package com.zalvafen.e.fawatch;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.FawatchInfoBean;
import com.zalvafen.video.beans.FawatchPersonCountBean;
import com.zalvafen.video.beans.FawatchStatusBean;
import com.zalvafen.video.beans.PageListInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.StateViewManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FawatchApiImpl implements FawatchApi {
    /**
     * Uses id 165. On success the whole tags string becomes one JPush tag without splitting, so
     * "a,b" is added as the single tag "a,b", whereas deleteTags would remove "a" and "b"
     * separately.
     */
    @Override
    public void addTags(final RequestCallback2<Response> callback, final String tags) {
        if (callback != null) {
            callback.onPreRequest(165);
        }
        ApiRequest request = new ApiRequest<>(new ApiRequest.ResponseListener<Response>() {
            @Override
            public void responseSuccess(Response response) {
                // Returning here also skips the JPush update, so push tags change only when a
                // callback was given.
                if (callback == null) return;
                callback.onRequestSuccess(165, response);
                //添加标签
                Set<String> set = new HashSet<String>();
                set.add(tags);
                // The 1 is the sequence number JPush hands back in its tag-operation result.
                JPushInterface.addTags(StateViewManager.getInstance().getContext(),1, set);

            }

            @Override
            public void responseError(Response error) {
                if (callback == null) return;
                callback.onRequestFail(165, error);

            }

        });
        Request<Response> request1 = null;
        // If createRequest throws ApiException, the exception is only printed: nothing is queued,
        // and the callback, which already had onPreRequest, never gets success or failure.
        try {
            request1 = request.createRequest(HttpRequestBuilder.getInstance().addSubInfo(tags), new TypeToken<Response>() {
            });
            // Tagging the Volley request with its id makes it selectable by tag for cancellation.
            request1.setTag(165);
            AppState.getInstance().getRequestQueue().add(request1);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteTags(final RequestCallback2<Response> callback, final String tags) {
        if (callback != null) {
            callback.onPreRequest(172);
        }
        ApiRequest request = new ApiRequest<>(new ApiRequest.ResponseListener<Response>() {
            @Override
            public void responseSuccess(Response response) {
                if (callback == null) return;
                callback.onRequestSuccess(172, response);
                // Example: "7,9,7" splits into three names, and the HashSet keeps {"7","9"}; a
                // null tags would throw here.
                String [] names = tags.split(",");
                Set<String> set = new HashSet<String>(Arrays.asList(names));
                //删除标签
                JPushInterface.deleteTags(StateViewManager.getInstance().getContext(),1, set);

            }

            @Override
            public void responseError(Response error) {
                if (callback == null) return;
                callback.onRequestFail(172, error);
            }

        });
        Request<Response> request1 = null;
        try {
            request1 = request.createRequest(HttpRequestBuilder.getInstance().delSubInfo(tags), new TypeToken<Response>() {
            });
            request1.setTag(172);
            AppState.getInstance().getRequestQueue().add(request1);
        } catch (ApiException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses id 166. All three arguments are strings passed unchanged to getSubInfoByUid, so paging
     * numbers are not checked here.
     */
    @Override
    public void getPageList(String userId, String pageNo, String pageSize, final RequestCallback2<PageListInfo<FawatchInfoBean>> callback) {
        if (callback != null) {
            callback.onPreRequest(166);
        }
        ApiRequest request = new ApiRequest<>(new ApiRequest.ResponseListener<PageListInfo<FawatchInfoBean>>() {
            @Override
            public void responseSuccess(PageListInfo<FawatchInfoBean> response) {
                if (callback == null) return;
                callback.onRequestSuccess(166, response);

            }

            @Override
            public void responseError(Response error) {
                if (callback == null) return;
                callback.onRequestFail(166, error);
            }

        });
        // The anonymous TypeToken keeps the full generic type PageListInfo<FawatchInfoBean> for
        // parsing, which type erasure would otherwise lose.
        Request<PageListInfo<FawatchInfoBean>> request1 = null;
        try {
            request1 = request.createRequest(HttpRequestBuilder.getInstance().getSubInfoByUid(userId, pageNo, pageSize), new TypeToken<PageListInfo<FawatchInfoBean>>() {
            });
            request1.setTag(166);
            AppState.getInstance().getRequestQueue().add(request1);
        } catch (ApiException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses id 167. Builds the request with getFawatchingCount(categoryCode) and relays the
     * resulting list unchanged.
     */
    @Override
    public void getPersonCount(final RequestCallback2<ResponseInfo<List<FawatchPersonCountBean>>> callback, String categoryCode) {
        if (callback != null) {
            callback.onPreRequest(167);
        }
        ApiRequest request = new ApiRequest<>(new ApiRequest.ResponseListener<ResponseInfo<List<FawatchPersonCountBean>>>() {
            @Override
            public void responseSuccess(ResponseInfo<List<FawatchPersonCountBean>> response) {
                if (callback == null) return;
                callback.onRequestSuccess(167, response);

            }

            @Override
            public void responseError(Response error) {
                if (callback == null) return;
                callback.onRequestFail(167, error);
            }

        });
        Request<ResponseInfo<List<FawatchPersonCountBean>>> request1 = null;
        try {
            request1 = request.createRequest(HttpRequestBuilder.getInstance().getFawatchingCount(categoryCode), new TypeToken<ResponseInfo<List<FawatchPersonCountBean>>>() {
            });
            request1.setTag(167);
            AppState.getInstance().getRequestQueue().add(request1);
        } catch (ApiException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses id 173. Builds the request with isUserSub(categoryCode) and relays the status list
     * unchanged.
     */
    @Override
    public void getFawatchStatus(final RequestCallback2<ResponseInfo<List<FawatchStatusBean>>> listener, String categoryCode) {
        if (listener != null) {
            listener.onPreRequest(173);
        }
        ApiRequest request = new ApiRequest<>(new ApiRequest.ResponseListener<ResponseInfo<List<FawatchStatusBean>>>() {
            @Override
            public void responseSuccess(ResponseInfo<List<FawatchStatusBean>> response) {
                if (listener == null) return;
                listener.onRequestSuccess(173, response);

            }

            @Override
            public void responseError(Response error) {
                if (listener == null) return;
                listener.onRequestFail(173, error);
            }

        });
        Request<ResponseInfo<List<FawatchStatusBean>>> request1 = null;
        try {
            request1 = request.createRequest(HttpRequestBuilder.getInstance().isUserSub(categoryCode), new TypeToken<ResponseInfo<List<FawatchStatusBean>>>() {
            });
            request1.setTag(173);
            AppState.getInstance().getRequestQueue().add(request1);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the request id to AppState, for example 165 for a pending addTags.
     */
    @Override
    public void cancelRequest(int requestId) {
        AppState.getInstance().cancelRequests(requestId);
    }

    /** One page of the programmes the user follows; same as getPageList. */
    public void getFawatchList(String page, String size, String flag, RequestCallback2<PageListInfo<FawatchInfoBean>> callback) {
        getPageList(page, size, flag, callback);
    }

    /** Stops following the given programmes; same as deleteTags. */
    public void deleteFawatch(RequestCallback2<Response> callback, String ids) {
        // ids therefore follows deleteTags' comma-separated form, and on success each id is
        // removed as a separate JPush tag.
        deleteTags(callback, ids);
    }
}
