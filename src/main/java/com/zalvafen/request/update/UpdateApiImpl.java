/*
 * Reaches two update services through AppState's shared Volley queue. loadUpdateList fetches a
 * fixed list URL from HttpRequestBuilder. checkUpdate queries a caller-supplied URL with action
 * and version parameters, then uses isNewer to judge the parsed UpdateBean's latest version
 * against the installed one. isNewer relies on leadingNumber to turn each dotted part into an int.
 */
package com.zalvafen.request.update;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.alipay.bean.UpdateBean;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.UpdateListBean;
import com.zalvafen.video.utils.AppState;

import android.net.Uri;

/**
 * Fetches the version list and reports it under request code 28 (the callback must not be null),
 * and checks other applications' versions under request code 4.
 */
public class UpdateApiImpl implements UpdateApi {

	public UpdateApiImpl() {
	}

	@Override
	public void loadUpdateList(final RequestCallback2<ResponseInfo<UpdateListBean>> callback) {
		Request request = new ApiRequest<>(
				new ApiRequest.ResponseListener() {

					@Override
					public void responseSuccess(Object response) {
						handleSuccess((ResponseInfo<UpdateListBean>) response);

					}

					public void handleSuccess(
							ResponseInfo<UpdateListBean> data) {
						// A null parsed list or a null error response produces no callback call.
						if (data != null) {
							callback.onRequestSuccess(28, data);
						}
					}

					@Override
					public void responseError(Response response) {
						if (response != null) {
							callback.onRequestFail(28, response);
						}
					}
				})
				.createRequest(HttpRequestBuilder.getInstance().buildUpdateAppRequest(),
						new TypeToken<ResponseInfo<UpdateListBean>>() {
						});
		request.setTag(28);
		AppState.getInstance().getRequestQueue().add(request);
	}

	@Override
	public void checkUpdate(String url, final String currentVersion, final RequestCallback2<UpdateBean> callback) {
		if (callback != null) {
			callback.onPreRequest(4);
		}
		// Appends action=update and version=<currentVersion> after any query already in url; Uri
		// encodes the values, and a null version is sent as an empty value.
		String requestUrl = Uri.parse(url).buildUpon()
				.appendQueryParameter("action", "update")
				.appendQueryParameter("version", currentVersion == null ? "" : currentVersion)
				.build().toString();
		Request request = new ApiRequest<UpdateBean>(new ApiRequest.ResponseListener<UpdateBean>() {
			@Override
			public void responseSuccess(UpdateBean bean) {
				// With a null callback the request is still queued, but its result is discarded.
				if (callback == null) {
					return;
				}
				// A null bean, or a latest version equal to or older than the installed one, goes
				// to onAfterRequest, which always receives a non-null bean.
				if (bean != null && isNewer(bean.getLatestVersion(), currentVersion)) {
					callback.onRequestSuccess(4, bean);
				} else {
					callback.onAfterRequest(4, bean != null ? bean : new UpdateBean());
				}
			}

			@Override
			public void responseError(Response response) {
				if (callback != null) {
					callback.onRequestFail(4, response);
				}
			}
		}).createRequest(requestUrl, new TypeToken<UpdateBean>() {
		});
		request.setTag(4);
		AppState.getInstance().getRequestQueue().add(request);
	}

	/**
	 * True when latest is newer than installed, comparing the dotted parts as numbers ("10.2.1"
	 * is newer than "9.8"). An empty installed version is always older.
	 */
	static boolean isNewer(String latest, String installed) {
		if (latest == null || latest.trim().length() == 0) {
			return false;
		}
		if (installed == null || installed.trim().length() == 0) {
			return true;
		}
		String[] a = latest.trim().split("\\.");
		String[] b = installed.trim().split("\\.");
		// Missing parts count as 0, so "1.2" against "1.2.0" is equal and returns false, while
		// "1.10" against "1.9" compares 10 with 9 and returns true.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? leadingNumber(a[i]) : 0;
			int y = i < b.length ? leadingNumber(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int leadingNumber(String part) {
		int value = 0;
		// Only leading digits count: "3beta" gives 3 and "rc1" gives 0. Reading stops once the
		// value passes 100000000, so "1234567890" yields 123456789 and the int cannot overflow.
		for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
			value = value * 10 + (part.charAt(i) - '0');
			if (value > 100000000) {
				break;
			}
		}
		return value;
	}
}
