package com.zalvafen.net.handler;

import com.android.volley.Request;
import com.zalvafen.net.DataRequest;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;

/**
 * Loads the page text on the shared Volley queue, tagged with the request code.
 */
public class DefaultRequestHandler implements RequestHandler {

    private static final String TAG = "DefaultRequestHandler";

    private int requestCode;

    @Override
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void request(final String tag, final String url, final DataRequest.RequestCallback callback) {
        Request<String> request = new ApiRequest<String>(new ApiRequest.ResponseListener<String>() {
            @Override
            public void responseSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void responseError(Response response) {
                LogUtil.debug(TAG, tag + ": " + url + " failed");
                if (callback != null) {
                    callback.onFailure(response);
                }
            }
        }).createRequest(url);
        request.setTag(requestCode);
        AppState.getInstance().getRequestQueue().add(request);
    }
}
