/*
 * Implements the favorite operations as asynchronous HTTP requests. A listener relays the parsed
 * body or error Response to the caller's RequestCallback2. The URL comes from the
 * HttpRequestBuilder singleton, often together with the context held by StateViewManager, and the
 * tagged Volley Request is added to the queue held by AppState. Each method that builds a request
 * first calls onPreRequest, then delivers success or failure later under an integer key. The check
 * methods turn the check-collect response into FavoriteCallback events, while
 * checkContentFavorited answers from a list already in memory and sends no request.
 */
package com.zalvafen.favorite;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.FavoriteEntity;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class FavoriteServiceImpl implements FavoriteService {

    @Override
    public void updateFavorite(String collectId,
                               String type,
                               String title,
                               String drama,
                               final RequestCallback2<Response> callback,
                               NameValuePair... params) {
        // onPreRequest runs synchronously before the request is built. It therefore fires even
        // when building later throws ApiException, in which case no result ever follows.
        if (callback != null) {
            callback.onPreRequest(16);
        }
        ApiRequest<Response> apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener<Response>() {
            @Override
            public void responseSuccess(Response response) {
                if (callback != null) {
                    callback.onRequestSuccess(16, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(16, response);
                }
            }
        });

        try {
            // Any extra NameValuePair parameters are passed to buildAddFavouriteUrl unchanged,
            // after the four string fields.
            Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildAddFavouriteUrl(collectId, type, title, drama, params),
                    new TypeToken<Response>() {
                    });

            request.setTag(16);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelRequest(int tag) {
        // Cancels by the tags set below: for example 37 for loadFavorites, 38 for
        // loadRecentFavorites and 150 for queryFavoriteStatus. The key a callback sees is not
        // always the same as the request's tag.
        AppState.getInstance().cancelRequests(tag);
    }

    @Override
    public void loadFavorites(final RequestCallback2<BaseEntity<FavoriteEntity.FavoriteInfo>> callback) {
        if (callback != null) {
            callback.onPreRequest(37);
        }
        ApiRequest<BaseEntity<FavoriteEntity.FavoriteInfo>> apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener<BaseEntity<FavoriteEntity.FavoriteInfo>>() {
            @Override
            public void responseSuccess(BaseEntity<FavoriteEntity.FavoriteInfo> response) {
                if (callback != null) {
                    callback.onRequestSuccess(37, response);
                }
            }

            @Override
            public void responseError(Response response) {

                if (callback != null) {
                    callback.onRequestFail(37, response);
                }
            }
        });
        try {
            // The three strings and the field-name array are passed to buildFavouriteListUrl by
            // position. loadRecentFavorites calls it with "1" in place of this first "3" and
            // himgM8 instead of himgM7, and it also asks for parentId.
            Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildFavouriteListUrl(StateViewManager.getInstance().getContext(),
                    "3", "1", "30",
                    new String[]{"description", "himgM7", "length", "contentType", "categoryId", "productId"}),
                    new TypeToken<BaseEntity<FavoriteEntity.FavoriteInfo>>() {
                    });
            request.setTag(37);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadLiveSchedules(String[] ids,
                                  final RequestCallback2<BaseEntity<ArrayList<LiveScheduleInfo>>> callback,
                                  NameValuePair... params) {
        if (callback != null) {
            callback.onPreRequest(39);
        }
        ApiRequest<BaseEntity<ArrayList<LiveScheduleInfo>>> apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener<BaseEntity<ArrayList<LiveScheduleInfo>>>() {
            @Override
            public void responseSuccess(BaseEntity<ArrayList<LiveScheduleInfo>> response) {
                if (callback != null) {
                    callback.onRequestSuccess(39, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(39, response);
                }
            }
        });

        try {
            // StringUtils joins the ids array into one string before it goes into the URL, so one
            // request covers every id.
            Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildNowProgramUrl(StateViewManager.getInstance().getContext(),
                    StringUtils.join(ids), params),
                    new TypeToken<BaseEntity<ArrayList<LiveScheduleInfo>>>() {
                    });

            request.setTag(39);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public but not declared in FavoriteService; the check methods below reach the check-collect
     * URL only through this method. Its keys differ: onPreRequest gets 38, results arrive under
     * 40, and the request is tagged 150. So cancelRequest(150), not 40, cancels it.
     */
    public void queryFavoriteStatus(String collectId, final RequestCallback2<FavoriteEntity.FavoriteCheck<FavoriteEntity.FavoriteCheckInfo>> callback) {
        if (callback != null) {
            callback.onPreRequest(38);
        }
        ApiRequest<FavoriteEntity.FavoriteCheck<FavoriteEntity.FavoriteCheckInfo>> apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener<FavoriteEntity.FavoriteCheck<FavoriteEntity.FavoriteCheckInfo>>() {

            @Override
            public void responseSuccess(FavoriteEntity.FavoriteCheck<FavoriteEntity.FavoriteCheckInfo> checkInfoFavoriteCheck) {
                if (callback != null) {
                    callback.onRequestSuccess(40, checkInfoFavoriteCheck);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(40, response);
                }
            }
        });

        Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildCheckCollectUrl(StateViewManager.getInstance().getContext(), collectId),
                new TypeToken<FavoriteEntity.FavoriteCheck<FavoriteEntity.FavoriteCheckInfo>>() {
                });

        request.setTag(150);
        AppState.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void loadRecentFavorites(final RequestCallback2<BaseEntity<FavoriteEntity.FavoriteInfo>> callback) {
        if (callback != null) {
            // The pre, success and fail calls and the tag all use 38, so cancelRequest(38) matches
            // the key the callback sees.
            callback.onPreRequest(38);
        }
        ApiRequest<BaseEntity<FavoriteEntity.FavoriteInfo>> apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener<BaseEntity<FavoriteEntity.FavoriteInfo>>() {

            @Override
            public void responseSuccess(BaseEntity<FavoriteEntity.FavoriteInfo> checkBaseEntity) {
                if (callback != null) {
                    callback.onRequestSuccess(38, checkBaseEntity);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(38, response);
                }
            }

        });
        try {
            Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildFavouriteListUrl(StateViewManager.getInstance().getContext(), "1", "1", "30",
                    new String[]{"description", "himgM8", "length", "contentType", "categoryId", "productId", "parentId"}), new TypeToken<BaseEntity<FavoriteEntity.FavoriteInfo>>() {
            });
            request.setTag(38);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addFavorite(String collectId, final RequestCallback2<Response> callback, NameValuePair... params) {
        // Key and tag 40, the same key under which queryFavoriteStatus reports its result, so a
        // callback used for both cannot tell the two results apart by key alone.
        if (callback != null) {
            callback.onPreRequest(40);
        }

        ApiRequest<Response> apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener<Response>() {
            @Override
            public void responseSuccess(Response response) {
                if (callback != null) {
                    callback.onRequestSuccess(40, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(40, response);
                }
            }
        });
        try {
            // The request is built by buildDelFavouritesUrl from collectId and any extra params.
            // removeFavorite and delete reuse this method, so they send this same request.
            Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildDelFavouritesUrl(StateViewManager.getInstance().getContext(), collectId, "", params),
                    new TypeToken<Response>() {
                    });

            request.setTag(40);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkFavoriteState(String collectId, final FavoriteCallback callback) {
        // Only a positive answer reaches the caller: onFavorited is called when the check reports
        // getIn() == 1. Other values, null bodies and failed requests produce no call at all.
        // callback is used without a null check, so it must be non-null.
        queryFavoriteStatus(collectId, new RequestCallback<FavoriteEntity.FavoriteCheck<FavoriteEntity.FavoriteCheckInfo>>() {
            @Override
            public void onRequestSuccess(int requestKey, FavoriteEntity.FavoriteCheck<FavoriteEntity.FavoriteCheckInfo> checkInfoFavoriteCheck) {
                handleCheck(requestKey, checkInfoFavoriteCheck);
            }

            @Override
            public void onRequestFail(int requestKey, Response errorResponse) {

            }

            public void handleCheck(int requestKey, FavoriteEntity.FavoriteCheck<FavoriteEntity.FavoriteCheckInfo> checkInfoFavoriteCheck) {
                // Example: getIn() returning 1 calls onFavorited; getIn() returning 0, or a null
                // info object, returns silently.
                if (checkInfoFavoriteCheck != null &&
                        checkInfoFavoriteCheck.getInfo() != null &&
                        checkInfoFavoriteCheck.getInfo().getIn() == 1) {
                    callback.onFavorited();
                }
            }
        });
    }

    @Override
    public void checkFavoriteWithNetwork(String collectId, final FavoriteCallback callback) {
        // Sends the check only when getNetworkType() returns 0 or more. A negative value means no
        // request is sent and no callback is made.
        if (NetworkUtil.getNetworkType() >= 0) {
            queryFavoriteStatus(collectId, new RequestCallback<FavoriteEntity.FavoriteCheck<FavoriteEntity.FavoriteCheckInfo>>() {
                @Override
                public void onRequestSuccess(int requestKey, FavoriteEntity.FavoriteCheck<FavoriteEntity.FavoriteCheckInfo> checkInfoFavoriteCheck) {
                    handleCheck(requestKey, checkInfoFavoriteCheck);
                }

                @Override
                public void onRequestFail(int requestKey, Response errorResponse) {

                }

                public void handleCheck(int requestKey, FavoriteEntity.FavoriteCheck<FavoriteEntity.FavoriteCheckInfo> checkInfoFavoriteCheck) {
                    // Unlike checkFavoriteState, this version null-checks callback and reports
                    // both outcomes. getIn() == 1 gives onFavorited, and any other value, such as
                    // 0, gives onNotFavorited. A failed request still produces nothing.
                    if (checkInfoFavoriteCheck != null &&
                            checkInfoFavoriteCheck.getInfo() != null
                            && callback != null) {
                        if (checkInfoFavoriteCheck.getInfo().getIn() == 1) {
                            callback.onFavorited();
                        } else {
                            callback.onNotFavorited();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void checkContentFavorited(List<FavoriteEntity.FavoriteInfo.FavoriteBean> list, String contentId, FavoriteCallback callback) {
        // Linear scan that stops at the first element whose content id equals contentId. For ids
        // [a, b, c] and contentId b, onFavorited fires once after two comparisons. With no match,
        // or with an empty or null list, nothing is called.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getContentId().equals(contentId)) {
                    if (callback != null) {
                        callback.onFavorited();
                    }
                    break;
                }
            }
        }
    }

    /** Removes the favorites of the ids (comma-separated), as addFavorite's request does. */
    public void removeFavorite(String collectIds, RequestCallback2<Response> callback, NameValuePair... params) {
        addFavorite(collectIds, callback, params);
    }

    /**
     * Identical to removeFavorite: it forwards to addFavorite and so sends the same request under
     * the same keys.
     */
    public void delete(String collectIds, RequestCallback2<Response> callback, NameValuePair... params) {
        addFavorite(collectIds, callback, params);
    }

    /**
     * Alias for checkFavoriteState, so it also reports only a positive result.
     */
    public void checkFavorite(String collectId, FavoriteCallback callback) {
        checkFavoriteState(collectId, callback);
    }
}
