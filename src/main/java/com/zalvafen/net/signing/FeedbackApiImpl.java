package com.zalvafen.net.signing;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.FeedBack;
import com.zalvafen.video.beans.FeedBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends feedback and the app's logs (user actions, player and client errors, traffic, app info,
 * page access) on the shared Volley queue. The logs go as the "data" form field of a POST to the
 * log URL of HttpRequestBuilder; each callback hears of its request under its own request code.
 */
public class FeedbackApiImpl implements FeedbackApi {

    private static final String TAG = "FeedbackApiImpl";

    public static final int REQUEST_FEEDBACK = 81;
    public static final int REQUEST_FEEDBACK_LIST = 82;
    public static final int REQUEST_ACTION_LOG = 83;
    public static final int REQUEST_PLAYER_ERROR = 84;
    public static final int REQUEST_CLIENT_ERROR = 85;
    public static final int REQUEST_FLOW_INFO = 86;
    public static final int REQUEST_APP_INFO = 87;

    @Override
    public void getFeedBack(String content, final RequestCallback<FeedBack> callback) {
        try {
            String url = HttpRequestBuilder.getInstance().submitProblemBack(content);
            send(url, null, new TypeToken<FeedBack>() {
            }, REQUEST_FEEDBACK, callback);
        } catch (ApiException e) {
            fail(REQUEST_FEEDBACK, callback, e);
        }
    }

    @Override
    public void getFeedList(int page, int pageSize, RequestCallback<FeedBean> callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "problemBack"));
        params.add(new BasicNameValuePair("f", "getProblemBacks"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("uid", AppState.getInstance().getUid()));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("psize", String.valueOf(pageSize)));
        String url = ServerConfig.getInstance().getBaseUrl() + "/Live?" + CommonUtils.buildQueryString(params, true);
        send(url, null, new TypeToken<FeedBean>() {
        }, REQUEST_FEEDBACK_LIST, callback);
    }

    @Override
    public void reportAdAction(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        fireAndForget(Request.Method.GET, url, null);
    }

    @Override
    public void reportApiAccessLog(String api, String recEvent) {
        if (TextUtils.isEmpty(api)) {
            return;
        }
        fireAndForget(Request.Method.GET, HttpRequestBuilder.getInstance().buildApiAccessLogUrl(api, recEvent), null);
    }

    /** Sends the user actions (a JSON text); the reply is a ResponseInfo of the gateway. */
    public void postAction(String actionJson, RequestCallback<ResponseInfo<BaseGateWayInterfaceEntity<String>>> callback) {
        send(HttpRequestBuilder.getInstance().getActionReportUrl(), actionJson,
                new TypeToken<ResponseInfo<BaseGateWayInterfaceEntity<String>>>() {
                }, REQUEST_ACTION_LOG, callback);
    }

    /** Sends the player's error reports (a JSON text). */
    public void sendErrorReport(String reportJson, RequestCallback<Response> callback) {
        send(HttpRequestBuilder.getInstance().getPlayerErrorLogUrl(), reportJson, new TypeToken<Response>() {
        }, REQUEST_PLAYER_ERROR, callback);
    }

    /** Sends the client's crash log. */
    public void sendErrorInfo(String errorLog, RequestCallback<ResponseInfo<BaseGateWayInterfaceEntity<String>>> callback) {
        try {
            send(HttpRequestBuilder.getInstance().getErrorLogUrl(), errorLog,
                    new TypeToken<ResponseInfo<BaseGateWayInterfaceEntity<String>>>() {
                    }, REQUEST_CLIENT_ERROR, callback);
        } catch (ApiException e) {
            fail(REQUEST_CLIENT_ERROR, callback, e);
        }
    }

    /** Sends the traffic used on each network. */
    public void reportFlowInfo(String flowJson, RequestCallback<ResponseInfo<BaseGateWayInterfaceEntity<String>>> callback) {
        send(HttpRequestBuilder.getInstance().flowInfoLogUrl(), flowJson,
                new TypeToken<ResponseInfo<BaseGateWayInterfaceEntity<String>>>() {
                }, REQUEST_FLOW_INFO, callback);
    }

    /** Sends the device and app information, at most once a day as the caller decides. */
    public void reportAppInfo(RequestCallback<Response> callback) {
        send(HttpRequestBuilder.getInstance().buildClientLogUrl(), null, new TypeToken<Response>() {
        }, REQUEST_APP_INFO, callback);
    }

    /**
     * Queues the request: a GET of url, or a POST of data as the "data" form field when data is
     * given. The reply is parsed as the type of the token.
     */
    private <T> void send(String url, final String data, TypeToken<T> type, final int requestCode,
            final RequestCallback<T> callback) {
        if (callback != null) {
            callback.onPreRequest(requestCode);
        }
        ApiRequest<T> apiRequest = new ApiRequest<T>(new ApiRequest.ResponseListener<T>() {
            @Override
            public void responseSuccess(T result) {
                if (callback != null) {
                    callback.onRequestSuccess(requestCode, result);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(requestCode, response);
                }
            }
        });
        Request<T> request;
        if (data == null) {
            request = apiRequest.createRequest(url, type);
        } else {
            Map<String, String> form = new HashMap<String, String>();
            form.put("data", data);
            request = apiRequest.buildRequestWithParams(url, form, null, type);
        }
        request.setShouldCache(false);
        request.setTag(requestCode);
        AppState.getInstance().getRequestQueue().add(request);
    }

    private static void fail(int requestCode, RequestCallback<?> callback, ApiException e) {
        LogUtil.error(TAG, "request " + requestCode + " not sent: " + e);
        if (callback != null) {
            Response response = new Response(e.getCode(), e.getMessage());
            response.setErrorCause(String.valueOf(e));
            callback.onRequestFail(requestCode, response);
        }
    }

    private static void fireAndForget(int method, final String url, final Map<String, String> form) {
        StringRequest request = new StringRequest(method, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String reply) {
                LogUtil.debug(TAG, "reported " + url);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.debug(TAG, "report failed " + url + ": " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return form;
            }
        };
        request.setShouldCache(false);
        AppState.getInstance().getRequestQueue().add(request);
    }
}
