package com.zalvafen.request.update;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.UpdateListBean;
import com.zalvafen.video.utils.AppState;

/**
 * Fetches the version list and reports it under request code 28. The callback must not be null.
 */
public class UpdateApiImpl implements UpdateApi {

	public UpdateApiImpl() {
	}

	@Override
	public void loadUpdateList(final RequestCallback2<ResponseInfo<UpdateListBean>> callback) {
		final RequestCallback2<ResponseInfo<UpdateListBean>> requestCallback = callback;
		Request request = new ApiRequest<>(
				new ApiRequest.ResponseListener() {

					@Override
					public void responseSuccess(Object response) {
						handleSuccess((ResponseInfo<UpdateListBean>) response);

					}

					public void handleSuccess(
							ResponseInfo<UpdateListBean> data) {
						// A null result or null error response produces no callback.
						if (data != null) {
							requestCallback.onRequestSuccess(28, data);
						}
					}

					@Override
					public void responseError(Response response) {
						if (response != null) {
							requestCallback.onRequestFail(28, response);
						}
					}
				})
				.buildRequest(HttpRequestBuilder.getInstance().buildUpdateAppRequest(),
						new TypeToken<ResponseInfo<UpdateListBean>>() {
						});
		request.setTag(28);
		AppState.getInstance().getRequestQueue().add(request);
	}

}
