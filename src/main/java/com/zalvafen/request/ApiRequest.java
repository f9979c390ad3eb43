package com.zalvafen.request;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.beans.Response;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Builds the Volley requests of the app for one listener. A typed request parses the reply with
 * Gson into T; a string request hands the reply text over as it is. Either way the listener gets
 * responseSuccess on the main thread, or responseError with a Response holding the HTTP status
 * (or -1 with no reply) and the message of the failure; a typed reply whose code refuses the
 * request goes to responseError with its own code and message.
 *
 * <p>A reply is cached by Volley under the "path" parameter of its URL with "/" turned into "_"
 * (the key the pages read back with getCache().get(path.replace("/", "_"))), or under the URL
 * when it has no path.
 */
public class ApiRequest<T> {

    private static final int TIMEOUT_MS = 15000;
    private static final String CHARSET = "UTF-8";

    /**
     * The reply codes that answer a request rather than refuse it, which the listeners read in
     * responseSuccess: 0 done, 110 already registered, 136 to be bought first (trial or offer),
     * 666 free to play, 709997 an order that waits for its next step. Any other code goes to
     * responseError with the reply's code and message.
     */
    private static final List<Integer> ANSWER_CODES = Arrays.asList(0, 110, 136, 666, 709997);

    private final ResponseListener<T> listener;

    public ApiRequest(ResponseListener<T> listener) {
        this.listener = listener;
    }

    /** Receives the outcome of a request. */
    public interface ResponseListener<T> {
        void responseSuccess(T response);

        void responseError(Response response);
    }

    /** Listener of a string request: responseSuccess gets the reply text. */
    public abstract static class ApiCallback<T> implements ResponseListener<T> {
    }

    /** Listener of a string request whose text the caller parses itself. */
    public abstract static class StringResponseListener<T> implements ResponseListener<T> {
    }

    // ---- typed requests: the reply is parsed into T ----

    public Request<T> createRequest(String url, TypeToken<?> typeToken) {
        return new TypedRequest<T>(Request.Method.GET, url, null, typeToken.getType(), listener);
    }

    /** A POST request sending params as a form, with extra headers when given. */
    public Request<T> buildRequestWithParams(String url, Map<String, String> params, Map<String, String> headers,
            TypeToken<?> typeToken) {
        TypedRequest<T> request = new TypedRequest<T>(Request.Method.POST, url, params, typeToken.getType(), listener);
        request.headers = headers;
        return request;
    }

    // ---- string requests: the reply text is handed over as it is ----

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Request<String> createRequest(String url) {
        return new TypedRequest<String>(Request.Method.GET, url, null, null, (ResponseListener) listener);
    }

    /**
     * Keeps the reply of a request made here in the cache under the given key instead of one made
     * from its URL (what the callers' request.a(key) did), so that a page can read it back by that key.
     */
    public static void setCacheKey(Request<?> request, String cacheKey) {
        if (request instanceof TypedRequest) {
            ((TypedRequest<?>) request).cacheKey = cacheKey;
        }
    }

    /**
     * The cache key of a URL: the page path of a static index page (the segment after "/index/"
     * or "/index/v4/", where the builder has already turned "/" into "_"), or a "path" parameter
     * with "/" turned into "_", else the URL.
     */
    static String cacheKeyOf(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf("/index/");
        if (index >= 0) {
            String rest = url.substring(index + "/index/".length());
            if (rest.startsWith("v4/")) {
                rest = rest.substring(3);
            }
            int end = rest.indexOf('/');
            if (end > 0) {
                return rest.substring(0, end);
            }
        }
        try {
            String path = Uri.parse(url).getQueryParameter("path");
            if (!TextUtils.isEmpty(path)) {
                return path.replace("/", "_");
            }
        } catch (RuntimeException e) {
            // not a hierarchical URL: keyed by the URL itself
        }
        return url;
    }

    /** Turns a Volley failure into the Response the listeners expect. */
    static Response toResponse(VolleyError error) {
        if (error instanceof RefusalError) {
            return ((RefusalError) error).reply;
        }
        Response response = new Response();
        NetworkResponse network = error == null ? null : error.networkResponse;
        response.setCode(network != null ? network.statusCode : -1);
        String message = error == null ? null : error.getMessage();
        if (message == null && error != null && error.getCause() != null) {
            message = error.getCause().toString();
        }
        response.setMsg(message != null ? message : (error == null ? "request failed" : error.getClass().getSimpleName()));
        response.setErrorCause(error == null ? null : String.valueOf(error.getCause() != null ? error.getCause() : error));
        return response;
    }

    /** A reply whose code refuses the request, handed to responseError as it came. */
    private static class RefusalError extends VolleyError {
        final Response reply;

        RefusalError(Response reply) {
            super(reply.getMsg());
            this.reply = reply;
        }
    }

    /** A request whose reply is parsed with Gson into the given type, or kept as text when type is null. */
    private static class TypedRequest<R> extends Request<R> {
        private final Type type;
        private final Map<String, String> params;
        private final ResponseListener<R> listener;
        Map<String, String> headers;
        String cacheKey;

        TypedRequest(int method, String url, Map<String, String> params, Type type, final ResponseListener<R> listener) {
            super(method, url, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (listener != null) {
                        listener.responseError(toResponse(error));
                    }
                }
            });
            this.type = type;
            this.params = params;
            this.listener = listener;
            setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        @Override
        public String getCacheKey() {
            return cacheKey != null ? cacheKey : cacheKeyOf(getUrl());
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return params;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return headers != null ? headers : super.getHeaders();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected com.android.volley.Response<R> parseNetworkResponse(NetworkResponse response) {
            try {
                String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
                Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                R result = type == null ? (R) text : (R) new Gson().fromJson(text, type);
                JsonElement tree = type == null ? null : JsonParser.parseString(text);
                if (tree != null && tree.isJsonObject() && tree.getAsJsonObject().has("code")) {
                    Response reply = new Gson().fromJson(tree, Response.class);
                    if (!ANSWER_CODES.contains(reply.getCode())) {
                        return com.android.volley.Response.error(new RefusalError(reply));
                    }
                }
                return com.android.volley.Response.success(result, entry);
            } catch (UnsupportedEncodingException e) {
                return com.android.volley.Response.error(new com.android.volley.ParseError(e));
            } catch (RuntimeException e) {
                return com.android.volley.Response.error(new com.android.volley.ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(R response) {
            if (listener != null) {
                listener.responseSuccess(response);
            }
        }
    }
}
