package com.zalvafen.payment;

import android.content.Context;

import com.zalvafen.request.BaseApi;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.Response;

import org.apache.http.NameValuePair;

/**
 * Order, cancel and authentication requests. Each one reports its result asynchronously through
 * the given callback.
 */
public interface AuthApi extends BaseApi {
    /**
     * 下单
     *
     * @param payWay    支付方式
     */
    public void orderProduct(Context context, int productId, int payWay, String orderNum, AuthBean.Product product, RequestCallback2<Response> requestCallback, NameValuePair... params);

    /**
     * @param payway         支付方式
     * @param putInfo        工号或相关信息
     * @param params         额外的参数
     */
    public void orderProductWithParams(Context context, int payway, String partyName, String partyCode, AuthBean.Product product, String partyAddr, String phone, String productId, String putInfo, RequestCallback2<Response> requestCallback, NameValuePair... params);

    /**
     * @param reqOrderNo     订单号
     * @param reqMobileNo    手机号
     * @param reqHttpServer  钱包服务器地址
     */
    public void queryOrderState(int state, int reqOrderNo, String reqMobileNo, String reqHttpServer, RequestCallback2<String> requestCallback);


    /**
     * 退单
     *
     * @param reqOrderNo     订单号
     * @param reqMobileNo    手机号
     * @param reqHttpServer  钱包服务器地址
     */
    public void cancelOrder(String reqOrderNo, String reqMobileNo, String reqHttpServer, RequestCallback2<Response> requestCallback);


    /**
     * 鉴权
     */
    public void requestAuth(Context context, String userNum, int platId, String termianlno, int paytime, RequestCallback2<Response> requestCallback2);

    /**
     * @param clientUrl         注册时填写的取回调地址
     * @param reqMobileNo       被检测用户手机号
     * @param reqPrdtId         所检测的产品ID
     */
    public void queryAuthResult(String clientUrl, String reqMobileNo, String reqPrdtId, String reqOrderMoudulesId, RequestCallback2<String> requestCallback2);

    /**
     * Loads the authorization status for an app and order ID. The result comes back as the raw
     * response String.
     */
    public void loadAuthStatus(int reqAppId, int reqOrderId, String reqPhone, String reqCpurl, RequestCallback2<String> requestCallback2);

    /** Cancels the queued requests tagged with this code. */
    public void cancelRequest(int requestTag);
}
