/*
 * Implements the account-book requests by building an ApiRequest per call, tagging it and adding
 * it to the shared Volley queue held by AppState. HttpRequestBuilder supplies the request target
 * and parameters, and the TypeToken tells ApiRequest which type to parse the body into. Each
 * method uses one fixed request code, 65 to 69. The anonymous listener passes that code with the
 * non-null result or error to the caller's callback, so one callback shared by several requests
 * can tell them apart. Results arrive later through the queue, never as a return value.
 */
package com.zalvafen.net.accountbook;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.AcctBookLogBean;
import com.zalvafen.video.beans.GoldZoneBean;
import com.zalvafen.video.beans.InvitationCodeBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.TradRecordBean;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;

import java.util.List;

public class AccountBookApiImpl implements AccountBookApi {
    @Override
    public void queryInvitationCode(String phoneNum, final RequestCallback2<InvitationCodeBean>
            callback) {
        // The request starts as null so that, if building it throws ApiException, the null check
        // below skips enqueuing; in that case the callback is never called at all.
        Request<InvitationCodeBean> request = null;
        try {
            request = new ApiRequest<InvitationCodeBean>(new ApiRequest.ResponseListener<InvitationCodeBean>() {
                @Override
                public void responseSuccess(InvitationCodeBean response) {
                    // responseSuccess only forwards to onSuccess, which drops a null body, so a
                    // null response produces neither a success nor a failure callback.
                    onSuccess(response);
                }

                public void onSuccess(InvitationCodeBean response) {
                    if (response != null) {
                        callback.onRequestSuccess(65, response);
                    }
                }

                @Override
                public void responseError(Response errorResponse) {
                    if (errorResponse != null) {
                        callback.onRequestFail(65, errorResponse);
                    }
                }
            }).createRequest(HttpRequestBuilder.getInstance().queryInviteCode(phoneNum), new
                    TypeToken<InvitationCodeBean>() {
                    });
            // The tag matches the request code, so the queue can cancel every in-flight
            // invitation-code lookup at once by that tag.
            request.setTag(65);
        } catch (ApiException e) {
            e.printStackTrace();
        }

        if (request != null) {
            AppState.getInstance().getRequestQueue().add(request);
        }
    }

    @Override
    public void submitInvitationCode(String invitationCode, final RequestCallback2<Response>
            callback) {
        Request<Response> request = null;
        // This method has no try/catch, unlike queryInvitationCode, so any exception from building
        // the request propagates to the caller and nothing is queued; the invitation code goes
        // straight to topUpForRegist.
        request = new ApiRequest<Response>(new ApiRequest.ResponseListener<Response>() {
            @Override
            public void responseSuccess(Response response) {
                onSuccess(response);
            }

            public void onSuccess(Response response) {
                if (response != null) {
                    callback.onRequestSuccess(66, response);
                }
            }

            @Override
            public void responseError(Response errorResponse) {
                if (errorResponse != null) {
                    // Request code 66 marks both outcomes of the submission, matching the tag set
                    // below.
                    callback.onRequestFail(66, errorResponse);
                }
            }
        }).createRequest(HttpRequestBuilder.getInstance().topUpForRegist(invitationCode), new TypeToken<Response>
                () {
        });
        request.setTag(66);

        if (request != null) {
            AppState.getInstance().getRequestQueue().add(request);
        }
    }

    @Override
    public void queryGoldZone(final RequestCallback2<ResponseInfo<GoldZoneBean<List<GoldZoneBean
            .AccBook>>>> callback) {
        Request<ResponseInfo<GoldZoneBean<List<GoldZoneBean.AccBook>>>> request = null;
        try {
            // Code 67 is used for both success and failure. The nested generic type here must
            // match the TypeToken passed to createRequest, or the parsed body would not fit the
            // callback's type.
            request = new ApiRequest<ResponseInfo<GoldZoneBean<List<GoldZoneBean.AccBook>>>>(new
                    ApiRequest.ResponseListener<ResponseInfo<GoldZoneBean<List<GoldZoneBean.AccBook>>>>
                    () {
                @Override
                public void responseError(Response errorResponse) {
                    if (errorResponse != null) {
                        callback.onRequestFail(67, errorResponse);
                    }
                }

                @Override
                public void responseSuccess(ResponseInfo<GoldZoneBean<List<GoldZoneBean
                        .AccBook>>> response) {
                    onSuccess(response);
                }

                public void onSuccess(ResponseInfo<GoldZoneBean<List<GoldZoneBean.AccBook>>>
                                              response) {
                    if (response != null) {
                        callback.onRequestSuccess(67, response);
                    }
                }
            }).createRequest(HttpRequestBuilder.getInstance().getRedUserInfo(), new
                    TypeToken<ResponseInfo<GoldZoneBean<List<GoldZoneBean.AccBook>>>>() {
                    });
            request.setTag(67);
        } catch (ApiException e) {
            // The exception is only printed; request stays null, so the gold-zone query is
            // silently skipped and the callback hears nothing.
            e.printStackTrace();
        }

        if (request != null) {
            AppState.getInstance().getRequestQueue().add(request);
        }

    }

    @Override
    public void queryTradRecords(int pageNo, int pageSize, final RequestCallback2<TradRecordBean>
            callback) {
        Request<TradRecordBean> request = null;
        // Code 68; pageNo and pageSize are handed unchanged to queryRedExchangeDetail, so any
        // paging bounds are left to the builder and the server.
        request = new ApiRequest<TradRecordBean>(new ApiRequest.ResponseListener<TradRecordBean>() {
            @Override
            public void responseError(Response errorResponse) {
                if (errorResponse != null) {
                    callback.onRequestFail(68, errorResponse);
                }
            }

            @Override
            public void responseSuccess(TradRecordBean response) {
                onSuccess(response);
            }

            public void onSuccess(TradRecordBean response) {
                if (response != null) {
                    callback.onRequestSuccess(68, response);
                }
            }
        }).createRequest(HttpRequestBuilder.getInstance().queryRedExchangeDetail(pageNo, pageSize),
                new TypeToken<TradRecordBean>() {
                });
        request.setTag(68);

        if (request != null) {
            AppState.getInstance().getRequestQueue().add(request);
        }
    }

    @Override
    public void queryAcctBookLogs(String month, String category, final RequestCallback2<AcctBookLogBean>
            callback) {
        Request<AcctBookLogBean> request = null;
        // Code 69; month and category go unchanged to queryRedAccountDetail, and a builder
        // exception propagates because there is no catch here.
        request = new ApiRequest<AcctBookLogBean>(new ApiRequest.ResponseListener<AcctBookLogBean>() {
            @Override
            public void responseError(Response errorResponse) {
                if (errorResponse != null) {
                    callback.onRequestFail(69, errorResponse);
                }
            }

            @Override
            public void responseSuccess(AcctBookLogBean response) {
                onSuccess(response);
            }

            public void onSuccess(AcctBookLogBean response) {
                if (response != null) {
                    callback.onRequestSuccess(69, response);
                }
            }

        }).createRequest(HttpRequestBuilder.getInstance().queryRedAccountDetail(month, category),
                new TypeToken<AcctBookLogBean>() {
                });
        request.setTag(69);

        if (request != null) {
            AppState.getInstance().getRequestQueue().add(request);
        }
    }

    @Override
    public void cancelRequest(int requestId) {

    }

}
