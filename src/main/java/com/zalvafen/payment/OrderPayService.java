/*
 * Places payment orders through Alipay or WeChat and sends the related cancel and status queries
 * to the server. Each ordering method switches on a channel code, asks HttpRequestBuilder for the
 * server request, wraps it in an ApiRequest whose listener handles the reply, tags it 3 and adds
 * it to the shared request queue in AppState. Alipay replies are turned into a signed order string
 * by buildAlipayOrderString and passed to AlipaySdkPayer, while WeChat replies go to
 * launchWeChatPay, which sends a PayReq through the WeChat SDK. Results reach the caller
 * asynchronously through RequestCallback2 with fixed request codes, and outTradeNo is the one
 * piece of state shared across calls.
 */
package com.zalvafen.payment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.crypto.AlipaySdkPayer;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AlipayBean;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.WeChatPayBean;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Every public request method returns right after queueing, so callers must wait for the callback
 * and cannot read a result on return.
 */
public class OrderPayService
        implements AuthApi {


    /**
     * Replaced with a new SDK handle on each launchWeChatPay call, so it holds only the handle
     * from the most recent WeChat payment.
     */
    private com.tencent.mm.sdk.openapi.IWXAPI wxApi;
    /**
     * Written by the Alipay handler of orderProductWithParams and by launchWeChatPay, and read
     * through getOutTradeNo; stays null until one of them runs.
     */
    private String outTradeNo; // 最近一次下单的商户订单号

    /**
     * payType 1 takes the Alipay path and 2 the WeChat path, both built from the same pay-sign
     * request (contentId, purchaseType, productName, payType); any other value queues nothing and
     * never touches the callback.
     */
    @Override
    public void requestAuth(final Context context, final String contentId,
                            final int purchaseType, final String productName,
                            int payType, RequestCallback2<Response> callback) {
        switch (payType) {
            case 1: // 支付宝
                if (callback != null) {
                    // Only this branch signals onPreRequest; code 5 is also the code its
                    // responseError reports, so a caller can pair the two.
                    callback.onPreRequest(5);
                }
                Request request = new ApiRequest<>(new ApiRequest.ResponseListener() {

                    @Override
                    public void responseSuccess(Object object) {
                        handleAlipay((AlipayBean) object);
                    }

                    // Does nothing unless the reply carries both an order number and a sign, and
                    // in that case the callback hears nothing more after onPreRequest.
                    public void handleAlipay(AlipayBean alipay) {
                        if (alipay != null) {
                            String outTradeNo = alipay.getOutTradeNo();
                            String sign = alipay.getSign();
                            if (!StringUtils.isEmpty(outTradeNo)
                                    && !StringUtils.isEmpty(sign)) {
                                try {
                                    // The sign is URL-encoded before it is quoted into the order
                                    // string so that characters reserved in a query string
                                    // survive; UTF-8 is always supported, so the catch below only
                                    // logs.
                                    sign = URLEncoder.encode(sign, "UTF-8");
                                    // productName fills both subject and body here, and
                                    // purchaseType is passed in the fee argument position.
                                    String orderInfo = buildAlipayOrderString(alipay.getPartner(), alipay.getSeller(),
                                            productName, productName, purchaseType, outTradeNo, alipay.getNotifyUrl());
                                    // The sign pair must come after every other field, because it
                                    // signs the string that buildAlipayOrderString produced, with
                                    // sign_type fixed to RSA.
                                    orderInfo += "&" + "sign" + "=" + "\"" + sign
                                            + "\"" + "&sign_type" + "=" + "\""
                                            + "RSA" + "\"";
                                    // A null contentId is passed here, whereas the orderProduct
                                    // paths pass the caller's contentId.
                                    new AlipaySdkPayer().pay2(context, orderInfo, null, callback);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void responseError(Response errorResponse) {
                        if (callback != null) {
                            callback.onRequestFail(5, errorResponse);
                        }
                    }
                }).createRequest(HttpRequestBuilder.getInstance().buildPaySignRequest(contentId,
                        purchaseType, productName, payType), new TypeToken<AlipayBean>() {
                });
                // Tag 3 groups every order request of this class, so cancelRequest(3) drops all
                // pending ones at once.
                request.setTag(Integer.valueOf(3));
                AppState.getInstance().getRequestQueue().add(request);
                // 支付宝上报
                ActionReport actionReport = new ActionReport(
                        87, null, 1);
                ActionReportManager.getInstance().getActionReports()
                        .add(actionReport);
                break;
            case 2: // 微信
                request = new ApiRequest<>(new ApiRequest.ResponseListener() {

                    @Override
                    public void responseSuccess(Object object) {
                        handleWeChat((WeChatPayBean) object);
                    }

                    // Only a reply with code 0 starts the WeChat client; any other code, or a null
                    // reply, is dropped without a callback.
                    public void handleWeChat(WeChatPayBean wechat) {
                        if (wechat != null
                                && wechat.getCode() == 0) {
                            launchWeChatPay(null, wechat);
                        }
                    }

                    @Override
                    public void responseError(Response errorResponse) {
                        if (callback != null) {
                            // WeChat failures report code 87, not the 5 used by the Alipay branch.
                            callback.onRequestFail(
                                    87, errorResponse);
                        }
                    }
                }).createRequest(HttpRequestBuilder.getInstance().buildPaySignRequest(contentId,
                        purchaseType, productName, payType), new TypeToken<WeChatPayBean>() {
                });
                request.setTag(Integer.valueOf(3));
                AppState.getInstance().getRequestQueue().add(request);
                // 微信上报
                actionReport = new ActionReport(
                        87, null, 2);
                ActionReportManager.getInstance().getActionReports()
                        .add(actionReport);
                break;
            default:
                break;
        }
    }

    /**
     * 商品下单
     *
     * @param context  {@code Context}
     * @param channel  1：支付宝，2：微信，3：支付宝签约
     * @param product  选中的package {@code AuthBean#Product}
     */
    @Override
    public void orderProduct(final Context context, int channel, final int category, final String contentId, final AuthBean.Product product, final RequestCallback2<Response> callback, NameValuePair... params) {
        // Channel 1 is an Alipay one-off payment, 2 is WeChat, and 3 is an Alipay contract
        // signing; any other channel queues nothing.
        switch (channel) {
            case 1: { // 支付宝
                if (callback != null) {
                    callback.onPreRequest(5);
                }
                ApiRequest<AlipayBean> request = new ApiRequest<AlipayBean>(new ApiRequest.ResponseListener() {

                    @Override
                    public void responseSuccess(Object object) {
                        handleAlipay((AlipayBean) object);
                    }

                    public void handleAlipay(AlipayBean alipay) {
                        if (alipay != null) {
                            String outTradeNo = alipay.getOutTradeNo();
                            // Stored before the empty check, so even a null or empty order number
                            // replaces the previous value held by AppState.
                            AppState.getInstance().setOutTradeNo(outTradeNo);
                            String sign = alipay.getSign();
                            if (!StringUtils.isEmpty(outTradeNo)
                                    && !StringUtils.isEmpty(sign)) {
                                try {
                                    sign = URLEncoder.encode(sign, "UTF-8");
                                    // The fee comes from the product in cents, and
                                    // buildAlipayOrderString turns it into yuan.
                                    String orderInfo = buildAlipayOrderString(alipay.getPartner(), alipay.getSeller(),
                                            product.getProductName(), product.getProductDesc(), product.getFee(), outTradeNo, alipay.getNotifyUrl());
                                    orderInfo += "&" + "sign" + "=" + "\"" + sign
                                            + "\"" + "&sign_type" + "=" + "\""
                                            + "RSA" + "\"";
                                    new AlipaySdkPayer().pay2(context, orderInfo, contentId, callback);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void responseError(Response errorResponse) {
                        LogUtil.debug("fail create order product : %s by alipay", product == null ? "product=null" : product.getProductName());
                        if (callback != null) {
                            callback.onRequestFail(5, errorResponse);
                        }
                    }
                });
                // These key/value pairs form the order query; contentId is always sent, and the
                // product fields are added only when a product is given.
                Map<String, String> orderContractQueryParams = new HashMap<String, String>();
                orderContractQueryParams.put("contentId", contentId);
                if (product != null) {
                    orderContractQueryParams.put("productId", StringUtils.isEmpty(product.getProductId()) ? "" : product.getProductId());
                    orderContractQueryParams.put("purchaseType", StringUtils.isEmpty(String.valueOf(product.getPurchaseType())) ? "" : String.valueOf(product.getPurchaseType()));
                    orderContractQueryParams.put("productName", StringUtils.isEmpty(product.getProductName()) ? "" : product.getProductName());
                    orderContractQueryParams.put("productDesc", StringUtils.isEmpty(product.getProductDesc()) ? "" : product.getProductDesc());
                    orderContractQueryParams.put("amount", String.valueOf(product.getFee()));
                    orderContractQueryParams.put("contentName", product.getContentName());
                    // priceId is empty for purchaseType 0 and carries contentId for any other
                    // type.
                    orderContractQueryParams.put("priceId", product.getPurchaseType() == 0 ? "" : contentId);
                }
                // The product's subcount and the caller's category are passed beside the map, and
                // the varargs params are forwarded unchanged.
                Request req = request.createRequest(
                        HttpRequestBuilder.getInstance().buildAlipayQuickPayRequest(product.getSubcount(), category, orderContractQueryParams, params),
                        new TypeToken<AlipayBean>() {}
                );
                req.setTag(Integer.valueOf(3));
                AppState.getInstance().getRequestQueue().add(req);
                // 支付宝上报
                ActionReport actionReport = new ActionReport(
                        87, contentId, 1);
                ActionReportManager.getInstance().getActionReports()
                        .add(actionReport);
                break;
            }
            case 2: {// 微信
                // Unlike the Alipay branch, this branch calls no onPreRequest before queueing.
                Request req = new ApiRequest<WeChatPayBean>(new ApiRequest.ResponseListener() {

                    @Override
                    public void responseSuccess(Object object) {
                        handleWeChat((WeChatPayBean) object);
                    }

                    public void handleWeChat(WeChatPayBean wechat) {
                        if (wechat != null
                                && wechat.getCode() == 0) {
                            // Passing the product does not affect the PayReq; launchWeChatPay
                            // builds it from the server reply alone.
                            launchWeChatPay(product, wechat);
                        }
                    }

                    @Override
                    public void responseError(Response errorResponse) {
                        LogUtil.debug("fail create order product : %s by alipay", product == null ? "product=null" : product.getProductName());
                        if (callback != null) {
                            callback.onRequestFail(
                                    87, errorResponse);
                        }
                    }
                }).createRequest(HttpRequestBuilder.getInstance().getWeixinPayUrl(product, category, contentId, params), new TypeToken<WeChatPayBean>() {
                });
                req.setTag(Integer.valueOf(3));
                AppState.getInstance().getRequestQueue().add(req);
                // 微信上报
                ActionReport actionReport = new ActionReport(
                        87, contentId, 2);
                ActionReportManager.getInstance().getActionReports()
                        .add(actionReport);
                break;
            }
            case 3: // 支付宝签约
                if (callback != null) {
                    // Code 135 is used for both the pre-request and failure signals of the
                    // contract flow.
                    callback.onPreRequest(135); //支付宝包月
                }
                ApiRequest<String> apiRequest = new ApiRequest<String>(new ApiRequest.StringResponseListener() {

                    @Override
                    public void responseSuccess(Object object) {
                        handleString((String) object);
                    }

                    // The reply is parsed as raw JSON rather than a bean; on success the callback
                    // gets no onRequestSuccess, since the result is the signing page opening.
                    public void handleString(String res) {
                        LogUtil.debug("alipayContract", "Response-->" + res);
                        if (res != null) {
                            try {

                                JSONObject response = new JSONObject(res);
                                // getInt and getJSONObject throw JSONException when a key is
                                // missing; the catch below swallows that, so a malformed reply
                                // opens nothing.
                                if (response.getInt("code") == 0) {
                                    JSONObject info = response.getJSONObject("info");
                                    if (info != null) {
                                        String redirectUrl = info.getString("redirectUrl");
                                        Intent intent = new Intent();
                                        // NEW_TASK is required because the context may not be an
                                        // Activity, and starting an activity from a non-Activity
                                        // context without it throws.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setAction("android.intent.action.VIEW");
                                        // 通过支付宝客户端打开签约页面
                                        String alipaysUrl = "alipays://platformapi/startapp?appId=20000067&url="
                                                + Uri.encode(redirectUrl);
                                        LogUtil.debug("ALIPAYMONTHLY", "alipaysUrl-->"
                                                + alipaysUrl);
                                        intent.setData(Uri.parse(alipaysUrl));
                                        // If no installed app handles this scheme, startActivity
                                        // throws; that exception is caught below and only logged.
                                        context.startActivity(intent);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void responseError(Response errorResponse) {
                        LogUtil.debug("fail create order product : %s by alipay", product == null ? "product=null" : product.getProductName());
                        if (callback != null) {
                            callback.onRequestFail(135, errorResponse);
                        }
                    }
                });
                Map<String, String> orderContractQueryParams = new HashMap<String, String>();
                orderContractQueryParams.put("contentId", contentId);
                if (product != null) {
                    orderContractQueryParams.put("productId", StringUtils.isEmpty(product.getProductId()) ? "" : product.getProductId());
                    orderContractQueryParams.put("purchaseType", StringUtils.isEmpty(String.valueOf(product.getPurchaseType())) ? "" : String.valueOf(product.getPurchaseType()));
                    orderContractQueryParams.put("productName", StringUtils.isEmpty(product.getProductName()) ? "" : product.getProductName());
                    orderContractQueryParams.put("productDesc", StringUtils.isEmpty(product.getProductDesc()) ? "" : product.getProductDesc());
                    orderContractQueryParams.put("amount", String.valueOf(product.getFee()));
                    // The contract request sends the fee twice, as amount and as totalAmount, both
                    // in cents.
                    orderContractQueryParams.put("totalAmount", String.valueOf(product.getFee()));
                    orderContractQueryParams.put("contentName", product.getContentName());
                    orderContractQueryParams.put("priceId", product.getPurchaseType() == 0 ? "" : contentId);
                }
                // No TypeToken is given because the string listener receives the raw response
                // body.
                Request req = apiRequest.createRequest(
                        HttpRequestBuilder.getInstance().buildAlipayContractRequest(
                                product.getSubcount(), orderContractQueryParams, params)
                );
                req.setTag(Integer.valueOf(3));
                AppState.getInstance().getRequestQueue().add(req);
                // No ActionReport is added for contract signing, unlike channels 1 and 2.
                break;
        }

    }

    /**
     * 商品下单
     *
     * @param context             {@code Context}
     * @param channel             1：支付宝，2：微信
     * @param product             选中的package {@code AuthBean#Product}
     */
    @Override
    public void orderProductWithParams(Context context, int channel, String contentId,
                                       String pricePlanId, AuthBean.Product product,
                                       String mobile, String equipmentId, String equipmentName,
                                       String couponDenomination, RequestCallback2<Response> callback,
                                       NameValuePair... params) {
        // Same flow as orderProduct, with mobile, equipment, coupon and price-plan data added to
        // the server request; channels other than 1 and 2 are ignored.
        switch (channel) {
            case 1: // 支付宝
                if (callback != null) {
                    callback.onPreRequest(5);
                }
                ApiRequest<AlipayBean> apiRequest = new ApiRequest<AlipayBean>(new ApiRequest.ResponseListener() {

                    @Override
                    public void responseSuccess(Object object) {
                        handleAlipay((AlipayBean) object);
                    }

                    public void handleAlipay(AlipayBean alipay) {
                        if (alipay != null) {
                            // Writes the shared field, not a local, so getOutTradeNo returns this
                            // order number afterwards, even when it is empty.
                            outTradeNo = alipay.getOutTradeNo();
                            String sign = alipay.getSign();
                            if (!StringUtils.isEmpty(outTradeNo)
                                    && !StringUtils.isEmpty(sign)) {
                                try {
                                    sign = URLEncoder.encode(sign, "UTF-8");
                                    String orderInfo = buildAlipayOrderString(alipay.getPartner(), alipay.getSeller(),
                                            product.getProductName(), product.getProductDesc(), product.getFee(), outTradeNo, alipay.getNotifyUrl());
                                    orderInfo += "&" + "sign" + "=" + "\"" + sign
                                            + "\"" + "&sign_type" + "=" + "\""
                                            + "RSA" + "\"";
                                    new AlipaySdkPayer().pay2(context, orderInfo, contentId, callback);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void responseError(Response errorResponse) {
                        LogUtil.debug("fail create order product : %s by alipay", product == null ? "product=null" : product.getProductName());
                        if (callback != null) {
                            callback.onRequestFail(5, errorResponse);
                        }
                    }
                });
                Map<String, String> orderContractQueryParams = new HashMap<String, String>();
                orderContractQueryParams.put("contentId", contentId);
                if (product != null) {
                    orderContractQueryParams.put("productId", StringUtils.isEmpty(product.getProductId()) ? "" : product.getProductId());
                    orderContractQueryParams.put("purchaseType", StringUtils.isEmpty(String.valueOf(product.getPurchaseType())) ? "" : String.valueOf(product.getPurchaseType()));
                    orderContractQueryParams.put("productName", StringUtils.isEmpty(product.getProductName()) ? "" : product.getProductName());
                    orderContractQueryParams.put("productDesc", StringUtils.isEmpty(product.getProductDesc()) ? "" : product.getProductDesc());
                    orderContractQueryParams.put("amount", String.valueOf(product.getFee()));
                    orderContractQueryParams.put("contentName", product.getContentName());
                    // Only this method adds the product's ext value, sent as an empty string when
                    // missing.
                    orderContractQueryParams.put("ext", StringUtils.isEmpty(product.getExt()) ? "" : product.getExt());
                    orderContractQueryParams.put("priceId", product.getPurchaseType() == 0 ? "" : contentId);
                }
                // These arguments go to buildAlipayQuickPayUrl, not the quick-pay request builder
                // used by orderProduct.
                Request req = apiRequest.createRequest(
                        HttpRequestBuilder.getInstance().buildAlipayQuickPayUrl(product.getSubcount(), mobile,
                                equipmentId, equipmentName, couponDenomination, pricePlanId, orderContractQueryParams, params),
                        new TypeToken<AlipayBean>() {}
                );
                req.setTag(Integer.valueOf(3));
                AppState.getInstance().getRequestQueue().add(req);

                ActionReport actionReport = new ActionReport(
                        87, contentId, 1);
                ActionReportManager.getInstance().getActionReports()
                        .add(actionReport);
                break;
            case 2: // 微信
                // req is reused from the Alipay case; Java switch cases share one scope, so it is
                // reassigned here rather than redeclared.
                req = new ApiRequest<WeChatPayBean>(new ApiRequest.ResponseListener() {

                    @Override
                    public void responseSuccess(Object object) {
                        handleWeChat((WeChatPayBean) object);
                    }

                    public void handleWeChat(WeChatPayBean wechat) {
                        if (wechat != null
                                && wechat.getCode() == 0) {
                            launchWeChatPay(product, wechat);
                        }
                    }

                    @Override
                    public void responseError(Response errorResponse) {
                        LogUtil.debug("fail create order product : %s by alipay", product == null ? "product=null" : product.getProductName());
                        if (callback != null) {
                            callback.onRequestFail(
                                    87, errorResponse);
                        }
                    }
                }).createRequest(HttpRequestBuilder.getInstance().getWeixinPayUrlDetailed(product, contentId, mobile,
                        equipmentId, equipmentName, couponDenomination, pricePlanId), new TypeToken<WeChatPayBean>() {
                });
                req.setTag(Integer.valueOf(3));
                AppState.getInstance().getRequestQueue().add(req);
                // 微信上报
                actionReport = new ActionReport(
                        87, contentId, 2);
                ActionReportManager.getInstance().getActionReports()
                        .add(actionReport);
                break;
        }

    }

    /**
     * 调用微信
     *
     * @param product
     * @param wechat
     */
    private void launchWeChatPay(AuthBean.Product product, WeChatPayBean wechat) {
        // A reply without an order number leaves the previous value in place instead of clearing
        // it.
        if (wechat.getOutTradeNo() != null) {
            outTradeNo = wechat.getOutTradeNo();
        }
        // Uses the context held by StateViewManager rather than the caller's, so it does not
        // depend on which screen started the order.
        wxApi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(
                StateViewManager.getInstance().getContext(),
                "YOUR_WECHAT_APP_ID");
        // If the WeChat client is missing, only a toast is shown, and the caller's callback is
        // never told.
        if (wxApi.isWXAppInstalled()) {
            com.tencent.mm.sdk.modelpay.PayReq request = new com.tencent.mm.sdk.modelpay.PayReq();
            request.appId = "YOUR_WECHAT_APP_ID";
            request.partnerId = "YOUR_WECHAT_PARTNER_ID";
            // prepayId, nonceStr, timeStamp, packageValue and sign must come unchanged from the
            // server reply, because the server's signature covers them; appId and partnerId are
            // fixed values.
            request.prepayId = wechat.getPrePayId();
            request.nonceStr = wechat.getNonceStr();
            request.timeStamp = wechat.getTimeStamp();
            request.packageValue = wechat.getPackageValue();
            request.sign = wechat.getSign();
            // sendReq only hands the request to the WeChat client; the payment outcome is not
            // reported back through this class.
            wxApi.sendReq(request);
        } else {
            Toast.makeText(
                    StateViewManager.getInstance().getContext(),
                    StateViewManager.getInstance().getContext()
                            .getResources()
                            .getString(R.string.share_weixin_toast),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void cancelRequest(int requestTag) {
        // Tags used here are 3 for orders and 85 for cancelOrder; the three query methods queue
        // untagged requests, so they cannot be cancelled this way.
        AppState.getInstance().getRequestQueue()
                .cancelAll(Integer.valueOf(requestTag));
    }

    /**
     * Builds the unsigned Alipay order as key="value" pairs joined by &, in the order partner,
     * seller_id, out_trade_no, subject, body, total_fee, notify_url, then three fixed fields;
     * values are inserted without escaping, and the caller appends the sign.
     */
    public String buildAlipayOrderString(String partner, String seller, String subject, String body, int fee, String outTradeNo, String notifyUrl) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\""
                + (TextUtils.isEmpty(partner) ? "YOUR_ALIPAY_PARTNER_ID" : partner)
                + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\""
                + (TextUtils.isEmpty(seller) ? "seller@payment.example" : seller) + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        DecimalFormat df = new DecimalFormat("0.00");
        // fee is in cents and is printed with exactly two decimals: 1990 gives "19.90", 5 gives
        // "0.05", and 0 gives "0.00".
        orderInfo += "&total_fee=" + "\"" + df.format(fee * 0.01)
                + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyUrl
                + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // Callers append the sign and sign_type pairs to this string before paying.
        return orderInfo;
    }

    /**
     * 产生商户订单号
     *
     * @return
     */
    public String generateOutTradeNo() {
        // Combines a 10-digit month-to-second timestamp with a random int and keeps the first 15
        // characters.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        String timeFormatStr = simpleDateFormat.format(new Date());
        Random random = new Random();
        int r = random.nextInt();
        String randomStr = String.valueOf(r);
        // With time "0312154501" and r = 1804289383, the joined string is "03121545011804289383"
        // and the result is "031215450118042", so only the first five digits of the random part
        // survive.
        String outTradeNo = (timeFormatStr + randomStr).substring(0,
                15);
        return outTradeNo;
    }

    @Override
    public void cancelOrder(String contentId, String productId, String orderId, final RequestCallback2<Response> callback) {
        if (callback != null) {
            callback.onPreRequest(85);
        }
        ApiRequest<Response> request = new ApiRequest<Response>(new ApiRequest.ResponseListener() {

            @Override
            public void responseSuccess(Object object) {
                handleResponse((Response) object);
            }

            public void handleResponse(Response response) {
                // A null success body is dropped silently, and the callback gets no call.
                if (response != null && callback != null) {
                    callback.onRequestSuccess(
                            85, response);
                }
            }

            @Override
            public void responseError(Response errorResponse) {
                // Unlike the other methods, failure is reported only when errorResponse is
                // non-null.
                if (errorResponse != null && callback != null) {
                    callback.onRequestFail(
                            85, errorResponse);
                }
            }
        });
        // If createRequest throws ApiException, nothing is queued, and the callback gets no call
        // after onPreRequest.
        try {
            Request req = request
                    .createRequest(
                            HttpRequestBuilder.getInstance().activateFourGCard(contentId, productId, orderId),
                            new TypeToken<Response>() {}
                    );
            req.setTag(Integer.valueOf(85));
            AppState.getInstance().getRequestQueue().add(req);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whichever order number was written last, by either the Alipay handler of
     * orderProductWithParams or launchWeChatPay; the orderProduct Alipay path stores its number in
     * AppState instead.
     */
    public String getOutTradeNo() {
        return outTradeNo;
    }

    @Override
    public void loadAuthStatus(int contentId, int productId, String userId, String token, RequestCallback2<String> callback) {
        if (callback != null) {
            callback.onPreRequest(136);
        }
        Request<String> req = new ApiRequest<String>(new ApiRequest.StringResponseListener() {

            @Override
            public void responseSuccess(Object object) {
                handleString((String) object);
            }

            public void handleString(String response) {
                // A null body produces neither a success nor a failure call.
                if (response != null && callback != null) {
                    callback.onRequestSuccess(136, response);
                }
            }

            @Override
            public void responseError(Response errorResponse) {
                if (callback != null) {
                    callback.onRequestFail(136, errorResponse);
                }
            }
        }).createRequest(HttpRequestBuilder.getInstance().buildAlipayContractQueryUrl(contentId, productId, userId, token));
        AppState.getInstance().getRequestQueue().add(req);
    }

    @Override
    public void queryOrderState(int contentId, int productId, String userId, String token, RequestCallback2<String> callback) {
        if (callback != null) {
            callback.onPreRequest(137);
        }
        Request<String> req = new ApiRequest<String>(new ApiRequest.StringResponseListener() {

            @Override
            public void responseSuccess(Object object) {
                handleString((String) object);
            }

            public void handleString(String response) {
                if (response != null && callback != null) {
                    callback.onRequestSuccess(137, response);
                }
            }

            @Override
            public void responseError(Response errorResponse) {
                if (callback != null) {
                    callback.onRequestFail(137, errorResponse);
                }
            }
        }).createRequest(HttpRequestBuilder.getInstance().buildAlipayWithholdQueryUrl(contentId, productId, userId, token));
        AppState.getInstance().getRequestQueue().add(req);
    }

    @Override
    public void queryAuthResult(String externalAgreementNo, String productCode, String alipayUserId, String token, RequestCallback2<String> callback) {
        if (callback != null) {
            callback.onPreRequest(138);
        }
        Request<String> req = new ApiRequest<String>(new ApiRequest.StringResponseListener() {

            @Override
            public void responseSuccess(Object object) {
                handleString((String) object);
            }

            public void handleString(String response) {
                if (response != null && callback != null) {
                    callback.onRequestSuccess(138, response);
                }
            }

            @Override
            public void responseError(Response errorResponse) {
                if (callback != null) {
                    callback.onRequestFail(138, errorResponse);
                }
            }
        }).createRequest(HttpRequestBuilder.getInstance().buildAlipayUnContractUrl(externalAgreementNo, productCode, alipayUserId, token));
        AppState.getInstance().getRequestQueue().add(req);
    }


}
