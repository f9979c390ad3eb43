/*
 * Declares the order and subscription requests. These cover ordering a product with a token, or
 * with a code from another SMS, and requesting SMS order codes with name-value pairs or a map of
 * extra data. They also cover checking and querying subscriptions, querying orders, requesting a
 * PgwTempBean, loading static beans from a JSON string, cancelling and changing orders, and
 * cancelling subscriptions. Every method reports through a RequestCallback2 except setOrderType,
 * which stores a value used by later orders.
 */
package com.zalvafen.net.order;

import com.zalvafen.request.BaseApi;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.OrderBean;
import com.zalvafen.video.beans.PgwTempBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SmsOrderCodeBean;
import com.zalvafen.video.beans.SubscriptionBean;
import com.zalvafen.video.beans.staticbean.StaticBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public interface OrderApi extends BaseApi {
    /**
     * The callback is typed with the ordered product itself, and orderInfo carries any extra
     * name-value pairs for the order.
     */
    void orderProduct(String token, AuthBean.Product product, RequestCallback2<AuthBean.Product>
            callback, NameValuePair... orderInfo);

    void orderByOtherSms(String orderCode, AuthBean.Product product, RequestCallback2<Response>
            callback);

    void queryActiveSubscriptions(RequestCallback2<ResponseInfo<ArrayList<SubscriptionBean>>>
                                               callback);

    void getStaticBeans(String json, RequestCallback2<ResponseInfo<List<StaticBean>>> callback,
                          NameValuePair... staticParams);

    void requestSmsOrderCode(AuthBean.Product product, String reqOrderInfo, RequestCallback2<SmsOrderCodeBean>
            callback);

    void queryOrders(RequestCallback2<ResponseInfo<List<OrderBean>>> callback);
    void checkSubscription(String appId, String reqOrderInfo, RequestCallback2<Response>
            callback);
    /**
     * Shares its result type with queryActiveSubscriptions, so one callback type can serve both
     * queries.
     */
    void querySubscriptions(RequestCallback2<ResponseInfo<ArrayList<SubscriptionBean>>>
                                       callback);
    void requestPgwTemp(String appId, String reqOrderInfo, RequestCallback2<PgwTempBean>
            callback, NameValuePair... orderInfos);
    void submitVerification(String appId, String code, String content, RequestCallback2<Response>
            callback);


    /**
     * Takes extra data as a string map, where requestSmsOrderCode takes a product instead.
     */
    void requestSmsOrderCodeWithParams(String reqOrderInfo, Map<String, String> extraData,
                                       RequestCallback2<SmsOrderCodeBean> callback);

    void cancelOrder(String productId, RequestCallback2<Response> callback);

    void changeProduct(String orderCode, AuthBean.Product product, RequestCallback2<Response> callback);

    void cancelSubscription(String productId, RequestCallback2<Response> callback);

    /** The order type sent with the following orders (2 for the monthly order). */
    void setOrderType(int orderType);

}
