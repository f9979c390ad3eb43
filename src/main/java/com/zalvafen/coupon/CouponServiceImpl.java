/*
 * Implements each coupon operation as one asynchronous HTTP request built in the same steps. The
 * caller's callback is wrapped in an ApiRequest listener, the URL is built through the
 * HttpRequestBuilder singleton, and a Volley Request is created that parses into the result type.
 * That request is tagged with an integer key and added to the request queue held by AppState. The
 * same key is passed to onRequestSuccess and onRequestFail, so one callback object can serve
 * several operations and tell them apart. The class keeps no state; requests share only the global
 * queue.
 */
package com.zalvafen.coupon;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.CouponInfo;
import com.zalvafen.video.beans.Record;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.UserCouponsInfoResponse;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;

import java.util.List;

public class CouponServiceImpl implements CouponService {

    @Override
    public void loadUserCoupons(final RequestCallback<UserCouponsInfoResponse> callback,
                                final String activeCode, final int pageNo, final int pageSize) {
        // The anonymous listener links the network layer to the caller: its two methods forward
        // the parsed body or the error Response under key 106. When callback is null they skip the
        // call, so the request is still sent but its result is dropped.
        ApiRequest<UserCouponsInfoResponse> apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener<UserCouponsInfoResponse>() {
            @Override
            public void responseSuccess(UserCouponsInfoResponse response) {
                if (callback != null) {
                    callback.onRequestSuccess(106, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(106, response);
                }
            }
        });

        try {
            // The anonymous TypeToken subclass keeps the full generic type for Gson to parse into.
            // The three arguments go to buildSearchCouponUrl in the order they were received.
            Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildSearchCouponUrl(activeCode, pageNo, pageSize), new TypeToken<UserCouponsInfoResponse>() {
            });
            // The tag equals the callback key, so a Volley cancel by tag 106 removes only this
            // kind of request.
            request.setTag(106);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindCoupon(final RequestCallback<Response> callback,
                           String couponNo,
                           String activeCode) {
        // Reports under key 107. The URL comes from buildGetCouponUrl, with the coupon number and
        // the activation code in that order.
        ApiRequest<Response> apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener<Response>() {
            @Override
            public void responseSuccess(Response response) {
                if (callback != null) {
                    callback.onRequestSuccess(107, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(107, response);
                }
            }
        });

        try {
            Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildGetCouponUrl(couponNo, activeCode), new TypeToken<Response>() {
            });
            request.setTag(107);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyCoupon(final RequestCallback<Response> callback, final String couponId) {
        // Reports under key 108. The coupon id is the only input and is passed to
        // buildBandCouponUrl.
        ApiRequest<Response> apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener<Response>() {
            @Override
            public void responseSuccess(Response response) {
                if (callback != null) {
                    callback.onRequestSuccess(108, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(108, response);
                }
            }
        });

        try {
            Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildBandCouponUrl(couponId), new TypeToken<Response>() {
            });
            request.setTag(108);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkCoupon(final RequestCallback<Response> callback, String couponNum) {
        // Reports under key 115, which loadCouponRecords below also uses, so a callback shared by
        // both receives the same key from each.
        ApiRequest<Response> apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener<Response>() {
            @Override
            public void responseSuccess(Response response) {
                if (callback != null) {
                    callback.onRequestSuccess(115, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(115, response);
                }
            }
        });

        try {
            Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildGetBandCouponUrl(couponNum), new TypeToken<Response>() {
            });
            request.setTag(115);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadCouponRecords(final RequestCallback<BaseEntity<List<Record>>> callback, String couponNumber) {
        // Sends the same URL as checkCoupon, from buildGetBandCouponUrl, and uses key and tag 115
        // as well. Only the parse type differs: BaseEntity<List<Record>> instead of Response. A
        // queue cancel by tag 115 therefore covers both requests.
        ApiRequest<BaseEntity<List<Record>>> apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener<BaseEntity<List<Record>>>() {
            @Override
            public void responseSuccess(BaseEntity<List<Record>> response) {
                if (callback != null) {
                    callback.onRequestSuccess(115, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(115, response);
                }
            }
        });

        try {
            Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildGetBandCouponUrl(couponNumber), new TypeToken<BaseEntity<List<Record>>>() {
            });
            request.setTag(115);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadCouponPage(final RequestCallback<ResponseInfo<List<CouponInfo>>> callback,
                               int startOffset, int pageSize) {
        // For example, loadCouponPage(cb, START_OFFSET, PAGE_SIZE) passes 0 and 20 to
        // buildQueryCouponUrl and reports the nested ResponseInfo<List<CouponInfo>> result under
        // key 125.
        ApiRequest<ResponseInfo<List<CouponInfo>>> apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener<ResponseInfo<List<CouponInfo>>>() {
            @Override
            public void responseSuccess(ResponseInfo<List<CouponInfo>> response) {
                if (callback != null) {
                    callback.onRequestSuccess(125, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(125, response);
                }
            }
        });

        try {
            Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildQueryCouponUrl(startOffset, pageSize), new TypeToken<ResponseInfo<List<CouponInfo>>>() {
            });
            request.setTag(125);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unbindCoupon(final RequestCallback<Response> callback, final String couponNum) {
        // Reports under key 126. The coupon number goes to buildUseCouponUrl.
        ApiRequest<Response> apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener<Response>() {
            @Override
            public void responseSuccess(Response response) {
                if (callback != null) {
                    callback.onRequestSuccess(126, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(126, response);
                }
            }
        });
        try {
            Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildUseCouponUrl(couponNum), new TypeToken<Response>() {
            });
            request.setTag(126);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exchangeCoupon(final RequestCallback<Response> callback,
                               final String couponNum) {
        // Reports under key 127, with the URL from buildShareCouponUrl. This file already uses
        // keys 106, 107, 108, 115, 125, 126 and 127. A new operation needs an unused key if
        // callers are to tell its results apart by key.
        ApiRequest<Response> apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener<Response>() {
            @Override
            public void responseSuccess(Response response) {
                if (callback != null) {
                    callback.onRequestSuccess(127, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(127, response);
                }
            }
        });

        try {
            Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildShareCouponUrl(couponNum), new TypeToken<Response>() {
            });
            request.setTag(127);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }
}
