/*
 * Sends five kinds of order requests to the server (finish, update, close, query and create)
 * through Volley. Each public method takes the same path: it tells the optional RequestCallback2
 * that the call is starting, wraps that callback in an ApiRequest listener, has the
 * HttpRequestBuilder singleton build the HTTP request, and lets ApiRequest create a Volley Request
 * that parses the reply into the type held by a Gson TypeToken. The request is then tagged and
 * added to the queue owned by AppState. The class keeps no state, and every callback for one call
 * carries that call's integer code.
 */
package com.zalvafen.video.order;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.ApiRequest.ResponseListener;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.Pages;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.StateViewManager;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 个人订单请求控制器
 */
public class PersionOrderMod {

    /**
     * 开通订单.
     * @param orderNo
     * @param requestListener
     */
    public void finishPayOrder(String orderNo, final RequestCallback2<Response> requestListener) {
        // The callback is optional: with a null listener the request is still sent. onPreRequest
        // fires before the request is built, so it runs even when building fails below.
        if (requestListener != null) {
            requestListener.onPreRequest(119);
        }

        // ApiRequest calls this listener when the reply arrives. Success passes the parsed
        // Response and failure passes a Response, both with code 119, so the caller can match them
        // to this call.
        ApiRequest<Response> request = new ApiRequest<Response>(new ResponseListener<Response>() {
            @Override
            public void responseSuccess(Response inData) {
                if (requestListener != null) {
                    requestListener.onRequestSuccess(119, inData);
                }
            }

            @Override
            public void responseError(Response indata) {
                if (requestListener != null) {
                    requestListener.onRequestFail(119, indata);
                }
            }
        });
        try {
            // createRequest combines the built HTTP request with the reply type. Any Exception
            // here is only printed, so the caller gets no fail callback after the onPreRequest
            // already sent.
            Request loginRequest = request.createRequest(
                            HttpRequestBuilder.getInstance().buildFinishPayOrderRequest(orderNo),
                            new TypeToken<Response>() {
                            });
            // The tag marks the request in the Volley queue, where RequestQueue.cancelAll can drop
            // every request that carries the same tag.
            loginRequest.setTag(Integer.valueOf(113));
            // Volley runs the request on its own threads, so this method returns before any reply
            // arrives.
            AppState.getInstance().getRequestQueue().add(loginRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 订单数据更新.
     * @param requestListener
     * @param orderNo
     * @param params
     */
    public void updatePayOrder(final RequestCallback2<UpdateOrderResponse> requestListener, String orderNo, List<NameValuePair> params) {

        if (requestListener != null) {
            // Update uses code 113 for all three callbacks and as the request tag.
            requestListener.onPreRequest(113);
        }

        ApiRequest<UpdateOrderResponse> request = new ApiRequest<UpdateOrderResponse>(new ResponseListener<UpdateOrderResponse>() {
            @Override
            public void responseSuccess(UpdateOrderResponse inData) {
                if (requestListener != null) {
                    requestListener.onRequestSuccess(113, inData);
                }
            }

            @Override
            public void responseError(Response indata) {
                if (requestListener != null) {
                    requestListener.onRequestFail(113, indata);
                }
            }
        });
        // Only ApiException is caught here. Any other exception thrown while building or queueing
        // passes to the caller after onPreRequest has already fired.
        try {
            // The params list goes to the builder unchanged together with the order number. The
            // reply is parsed into UpdateOrderResponse, which adds accountCode and orderNo to
            // Response.
            Request loginRequest = request.createRequest(
                            HttpRequestBuilder.getInstance().buildUpdatePayOrderRequest(orderNo, params),
                            new TypeToken<UpdateOrderResponse>() {
                            });
            loginRequest.setTag(Integer.valueOf(113));
            AppState.getInstance().getRequestQueue().add(loginRequest);
        }
        catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭订单.
     * @param requestListener
     * @param orderNo 订单号
     */
    public void closePayOrder(final RequestCallback2<ResponseInfo<Void>> requestListener, String orderNo) {
        if (requestListener != null) {
            requestListener.onPreRequest(112);
        }

        ApiRequest<ResponseInfo<Void>> request = new ApiRequest<ResponseInfo<Void>>(new ResponseListener<ResponseInfo<Void>>() {
            @Override
            public void responseSuccess(ResponseInfo<Void> inData) {
                if (requestListener != null) {
                    requestListener.onRequestSuccess(112, inData);
                }
            }

            @Override
            public void responseError(Response indata) {
                if (requestListener != null) {
                    requestListener.onRequestFail(112, indata);
                }
            }
        });
        try {
            // Close, query and create pass the context held by StateViewManager to the builder.
            // The close reply carries no data, hence ResponseInfo<Void>.
            Request loginRequest = request.createRequest(
                            HttpRequestBuilder.getInstance().buildClosePayOrderRequest(StateViewManager.getInstance().getContext(), orderNo),
                            new TypeToken<ResponseInfo<Void>>() {
                            });
            loginRequest.setTag(Integer.valueOf(112));
            AppState.getInstance().getRequestQueue().add(loginRequest);
        }
        catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找订单列表.
     * @param requestListener
     * @param pageNo
     * @param pageSize
     * @param payStatus
     * @param orderNo
     */
    public void queryPayOrder(final RequestCallback2<ResponseInfo<Pages<List<MyOrder>>>> requestListener, int pageNo, int pageSize, int payStatus, String orderNo) {
        // pageNo, pageSize, payStatus and orderNo go to the builder as given, with no range check
        // made here.
        if (requestListener != null) {
            requestListener.onPreRequest(111);
        }

        ApiRequest<ResponseInfo<Pages<List<MyOrder>>>> request = new ApiRequest<ResponseInfo<Pages<List<MyOrder>>>>(
                new ResponseListener<ResponseInfo<Pages<List<MyOrder>>>>() {
                    @Override
                    public void responseSuccess(ResponseInfo<Pages<List<MyOrder>>> inData) {
                        if (requestListener != null) {
                            requestListener.onRequestSuccess(111, inData);
                        }
                    }

                    @Override
                    public void responseError(Response indata) {
                        if (requestListener != null) {
                            requestListener.onRequestFail(111, indata);
                        }
                    }
                });
        try {
            // The anonymous TypeToken subclass keeps the full nested type
            // ResponseInfo<Pages<List<MyOrder>>> at run time, which a plain class literal would
            // lose to erasure, so Gson can build the pages of MyOrder lists.
            Request loginRequest = request.createRequest(
                            HttpRequestBuilder.getInstance().buildQueryPayOrderRequest(StateViewManager.getInstance().getContext(), pageNo, pageSize, payStatus, orderNo),
                            new TypeToken<ResponseInfo<Pages<List<MyOrder>>>>() {
                            });
            loginRequest.setTag(Integer.valueOf(111));
            AppState.getInstance().getRequestQueue().add(loginRequest);
        }
        catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 新增订单
     * @param requestListener 回调
     * @param payChannel
     * @param productType
     * @param orderType
     * @param orderId
     */
    public void createPayOrder(final RequestCallback2<ResponseInfo<MyOrder>> requestListener, int payChannel,
            int productType, String orderType, String orderId) {

        if (requestListener != null) {
            requestListener.onPreRequest(110);
        }

        ApiRequest<ResponseInfo<MyOrder>> request = new ApiRequest<ResponseInfo<MyOrder>>(new ResponseListener<ResponseInfo<MyOrder>>() {
            @Override
            public void responseSuccess(ResponseInfo<MyOrder> inData) {
                if (requestListener != null) {
                    requestListener.onRequestSuccess(110, inData);
                }
            }

            @Override
            public void responseError(Response indata) {
                if (requestListener != null) {
                    requestListener.onRequestFail(110, indata);
                }
            }
        });
        try {
            // payChannel, productType, orderType and orderId go to the builder unchanged. On
            // success the caller receives the created order as a MyOrder inside ResponseInfo.
            Request loginRequest = request.createRequest(
                            HttpRequestBuilder.getInstance().buildCreateOrderRequest(StateViewManager.getInstance().getContext(), payChannel,
                                    productType, orderType, orderId), new TypeToken<ResponseInfo<MyOrder>>() {
                            });
            loginRequest.setTag(Integer.valueOf(110));
            AppState.getInstance().getRequestQueue().add(loginRequest);
        }
        catch (ApiException e) {
            e.printStackTrace();
        }
    }
}
