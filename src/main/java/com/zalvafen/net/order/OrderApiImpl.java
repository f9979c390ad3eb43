/*
 * Sends ordering, subscription, page-info and SMS or union-pay verification requests and turns
 * each reply into calls on a RequestCallback2. Each method follows one pattern. It calls
 * onPreRequest with a request code, then wraps an ApiRequest whose ResponseListener forwards
 * success or error to the callback under that code. It builds the request with HttpRequestBuilder,
 * sets a tag and adds it to the queue held by AppState. The orderType field is the only instance
 * state: setOrderType writes it and orderProduct reads it. orderProduct and removePushId share
 * AppState's string map from content id to push id, reading the entry when the order is built and
 * removing it when the reply arrives.
 */
package com.zalvafen.net.order;

import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.ApiRequest.ResponseListener;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.OrderBean;
import com.zalvafen.video.beans.PgwTempBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SmsOrderCodeBean;
import com.zalvafen.video.beans.SubscriptionBean;
import com.zalvafen.video.beans.staticbean.StaticBean;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.AppState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Implements OrderApi by queueing one request per call on the shared queue held by AppState.
 * Each call passes the same integer code to onPreRequest, onRequestSuccess and onRequestFail, so a
 * callback shared by several calls can tell the responses apart.
 */
public class OrderApiImpl implements OrderApi {

	/** Sent as "orderType" with each order once set above 0. */
	private int orderType;

	/**
	 * The value stays in effect for every later orderProduct call on this instance until it is set
	 * again; 0 or a negative value leaves orderType out of the order parameters.
	 */
	@Override
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	/** The user's subscriptions (getInfoByUID, by the user's uid); same as querySubscriptions. */
	public void loadSubscribed(RequestCallback2<ResponseInfo<ArrayList<SubscriptionBean>>> callback) {
		querySubscriptions(callback);
	}

	/** The columns one can subscribe to (getList); same as queryActiveSubscriptions. */
	public void loadRecommended(RequestCallback2<ResponseInfo<ArrayList<SubscriptionBean>>> callback) {
		queryActiveSubscriptions(callback);
	}

	/** Subscribes to the project; same as cancelOrder, which sends subscribeProject. */
	public void subscribe(String projectId, RequestCallback2<Response> callback) {
		cancelOrder(projectId, callback);
	}

	/** Unsubscribes from the project; same as cancelSubscription. */
	public void unsubscribe(String projectId, RequestCallback2<Response> callback) {
		cancelSubscription(projectId, callback);
	}

	/**
	 * The callback sees code 2 throughout, and the queued request is also tagged 2. The callback
	 * receives the product passed in, not the parsed Response, so callers learn the outcome only
	 * from which method is called.
	 */
	@Override
	public void orderProduct(final String contentId, final AuthBean.Product product, final RequestCallback2<AuthBean.Product> callback,
			NameValuePair... nameValue) {
		if (callback != null) {
			callback.onPreRequest(2);
		}
		final ApiRequest<Response> request = new ApiRequest<Response>(new ResponseListener<Response>() {

			@Override
			public void responseSuccess(Response object) {
				handleResponse(object);
			}

			// A null response reaches no callback at all, though the push id has already been
			// removed. A response code of 709997 goes to onAfterRequest; any other code goes to
			// onRequestSuccess.
			public void handleResponse(Response response) {
				// Runs before the null check, so the stored push id is cleared for every reply,
				// whether or not a body was parsed.
				removePushId(contentId);
				if (response != null) {
					if(response.getCode() == 709997) {
						// 返回码 709997 时回调 onAfterRequest
						if(callback != null) {
							callback.onAfterRequest(2, product);
						}
					} else {
						if (callback != null) {
							callback.onRequestSuccess(2, product);
						}
					}
				}

			}

			@Override
			public void responseError(Response error) {
				// Failure clears the push id as well, so a later order for the same contentId
				// finds no entry left from this attempt.
				removePushId(contentId);
				if (callback != null) {
					callback.onRequestFail(2, error);
				}

			}

		});
		// contentId is put as given, even when null or empty, because the pushID lookup below is
		// the only step guarded by an emptiness check.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("contentId", contentId);
		// Example: after setOrderType(3), the map gets orderType "3"; after setOrderType(0), no
		// orderType key is sent.
		if (orderType > 0) {
			paramsMap.put("orderType", String.valueOf(orderType));
		}
		// For a non-empty contentId, whatever the string map holds for it is sent as pushID, which
		// may be nothing if no push id was stored.
		if (!TextUtils.isEmpty(contentId)) {
			paramsMap.put("pushID", AppState.getInstance().getStringMap().get(contentId));
		}
		if(product != null) {
			// A missing product id is sent as an empty string rather than being left out, so the
			// key is always present when a product is given.
			paramsMap.put("productId", StringUtils.isEmpty(product.getProductId()) ? "" : product.getProductId());
			// purchaseType is turned into text with String.valueOf before the emptiness check, so
			// the check sees that text; for example 1 is sent as "1".
			paramsMap.put("purchaseType", StringUtils.isEmpty(String.valueOf(product.getPurchaseType())) ? "" : String.valueOf(product.getPurchaseType()));
		}

		// The extra nameValue pairs go to buildSubscribeRequest with the map. The TypeToken tells
		// ApiRequest to parse the body as a plain Response.
		Request subscribeRequest = request.createRequest(
				HttpRequestBuilder.getInstance().buildSubscribeRequest(paramsMap, nameValue),
				new TypeToken<Response>() {
				});
		subscribeRequest.setTag(2);
		AppState.getInstance().getRequestQueue().add(subscribeRequest);

	}

	/**
	 * Hands the code to AppState, which also holds the request queue that every method here adds
	 * to.
	 */
	@Override
	public void cancelRequests(int requestCode) {
		AppState.getInstance().cancelRequests(requestCode);

	}

	/**
	 * Callbacks report code 18, but the queued request is tagged 2, the same tag orderProduct
	 * uses.
	 */
	@Override
	public void queryOrders(final RequestCallback2<ResponseInfo<List<OrderBean>>> callback) {
		if (callback != null) {
			callback.onPreRequest(18);
		}

		final ApiRequest<ResponseInfo<List<OrderBean>>> request = new ApiRequest<ResponseInfo<List<OrderBean>>>(
				new ResponseListener<ResponseInfo<List<OrderBean>>>() {

					@Override
					public void responseSuccess(ResponseInfo<List<OrderBean>> bean) {
						handleResponse(bean);
					}

					public void handleResponse(ResponseInfo<List<OrderBean>> bean) {
						// A null parsed body is dropped with no callback. The callback is used
						// here without a null check, although onPreRequest was guarded, so a
						// callback is required for the reply to be delivered.
						if (bean != null) {
							callback.onRequestSuccess(18, bean);

						}
					}

					@Override
					public void responseError(Response response) {
						if (response != null) {
							callback.onRequestFail(18, response);
						}
					}

				});

		// The context for buildUserSubscriptionRequest comes from StateViewManager. An
		// ApiException while building only prints its trace, so the caller gets onPreRequest(18)
		// and no later call.
		try {
			Request request2 = request
					.createRequest(HttpRequestBuilder.getInstance().buildUserSubscriptionRequest(
							StateViewManager.getInstance().getContext()), new TypeToken<ResponseInfo<List<OrderBean>>>() {
					});

			request2.setTag(2);
			if (request2 != null) {
				AppState.getInstance().getRequestQueue().add(request2);
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The request is built by unsubscribeLive from contentId and pushID, and its reply is parsed
	 * as a Response under code 19.
	 */
	@Override
	public void checkSubscription(String contentId, String pushID, final RequestCallback2<Response> callback) {
		if (callback != null) {
			callback.onPreRequest(19);
		}
		final ApiRequest<Response> request = new ApiRequest<Response>(
				new ResponseListener<Response>() {

					@Override
					public void responseSuccess(Response bean) {
						handleResponse(bean);
					}

					public void handleResponse(Response bean) {
						// Null bodies and null errors are dropped silently. The callback is
						// dereferenced without a check on these paths.
						if (bean != null) {
							callback.onRequestSuccess(19, bean);
						}
					}

					@Override
					public void responseError(Response response) {
						if (response != null) {
							callback.onRequestFail(19, response);
						}
					}
				});
		// If request building throws ApiException, only the trace is printed and nothing is
		// queued.
		try {
			Request subscriptionRequest = request
					.createRequest(HttpRequestBuilder.getInstance().unsubscribeLive(
							StateViewManager.getInstance().getContext(), contentId, pushID),
							new TypeToken<Response>() {
							});
			subscriptionRequest.setTag(19);
			if (subscriptionRequest != null) {
				AppState.getInstance().getRequestQueue().add(subscriptionRequest);
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches page info for sourceId, plus any extra name-value pairs, through getPageInfo under
	 * code 48. Unlike most methods here, request building is not wrapped in a try block.
	 */
	@Override
	public void getStaticBeans(String sourceId, final RequestCallback2<ResponseInfo<List<StaticBean>>> callback,
			NameValuePair... nameValuePair) {
		if (callback != null) {
			callback.onPreRequest(48);
		}
		final ApiRequest<ResponseInfo<List<StaticBean>>> request = new ApiRequest<ResponseInfo<List<StaticBean>>>(
				new ResponseListener<ResponseInfo<List<StaticBean>>>() {

					@Override
					public void responseSuccess(ResponseInfo<List<StaticBean>> bean) {
						handleResponse(bean);
					}

					// Null beans and null errors are forwarded as they are, so the callback must
					// accept null; a null callback is allowed since each call on it is checked.
					public void handleResponse(ResponseInfo<List<StaticBean>> bean) {
						if (callback != null) {
							callback.onRequestSuccess(48, bean);
						}
					}

					@Override
					public void responseError(Response response) {
						if (callback != null) {
							callback.onRequestFail(48, response);
						}
					}

				});
		Request pageInfoquest = request.createRequest(HttpRequestBuilder
				.getInstance().getPageInfo(sourceId, nameValuePair), new TypeToken<ResponseInfo<List<StaticBean>>>() {
		});
		pageInfoquest.setTag(48);
		if (pageInfoquest != null) {
			AppState.getInstance().getRequestQueue().add(pageInfoquest);
		}

	}

	/**
	 * Built by fetchSubscribeInfo, with results under code 49; loadSubscribed routes here. Null
	 * bodies are still passed on to the callback.
	 */
	@Override
	public void querySubscriptions(final RequestCallback2<ResponseInfo<ArrayList<SubscriptionBean>>> callback) {
		if (callback != null) {
			callback.onPreRequest(49);
		}

		final ApiRequest<ResponseInfo<ArrayList<SubscriptionBean>>> request = new ApiRequest<ResponseInfo<ArrayList<SubscriptionBean>>>(
				new ResponseListener<ResponseInfo<ArrayList<SubscriptionBean>>>() {

					@Override
					public void responseSuccess(ResponseInfo<ArrayList<SubscriptionBean>> object) {
						handleResponse(object);
					}

					public void handleResponse(ResponseInfo<ArrayList<SubscriptionBean>> bean) {
						if (callback != null) {
							callback.onRequestSuccess(49, bean);
						}
					}

					@Override
					public void responseError(Response response) {
						if (callback != null) {
							callback.onRequestFail(49, response);
						}
					}
				});

		// An ApiException during building is printed and the caller hears nothing after
		// onPreRequest(49).
		try {
			Request request2 = request.createRequest(HttpRequestBuilder.getInstance()
					.fetchSubscribeInfo(), new TypeToken<ResponseInfo<ArrayList<SubscriptionBean>>>() {
			});
			request2.setTag(49);
			if (request2 != null) {
				AppState.getInstance().getRequestQueue().add(request2);
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Built by fetchSubscribeList, with results and tag under code 53; loadRecommended routes
	 * here.
	 */
	@Override
	public void queryActiveSubscriptions(final RequestCallback2<ResponseInfo<ArrayList<SubscriptionBean>>> callback) {
		if (callback != null) {
			callback.onPreRequest(53);
		}
		final ApiRequest<ResponseInfo<ArrayList<SubscriptionBean>>> request = new ApiRequest<ResponseInfo<ArrayList<SubscriptionBean>>>(
				new ResponseListener<ResponseInfo<ArrayList<SubscriptionBean>>>() {

					@Override
					public void responseSuccess(ResponseInfo<ArrayList<SubscriptionBean>> object) {
						handleResponse(object);
					}

					public void handleResponse(ResponseInfo<ArrayList<SubscriptionBean>> bean) {
						if (callback != null) {
							callback.onRequestSuccess(53, bean);
						}
					}

					@Override
					public void responseError(Response response) {
						if (callback != null) {
							callback.onRequestFail(53, response);
						}
					}
				});
		try {
			Request request2 = request
					.createRequest(HttpRequestBuilder.getInstance().fetchSubscribeList(),
							new TypeToken<ResponseInfo<ArrayList<SubscriptionBean>>>() {
							});
			request2.setTag(53);
			if (request2 != null) {
				AppState.getInstance().getRequestQueue().add(request2);
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消订购
	 */
	@Override
	public void cancelOrder(final String contentId, final RequestCallback2<Response> callback) {
		// The request is built by subscribeProject(contentId). Results, including null bodies, go
		// to the callback under code 54, the same value the request is tagged with.
		if (callback != null) {
			callback.onPreRequest(54);
		}

		final ApiRequest<Response> request = new ApiRequest<Response>(new ResponseListener<Response>() {

			@Override
			public void responseSuccess(Response response) {
				handleResponse(response);
			}

			public void handleResponse(Response bean) {
				if (callback != null) {
					callback.onRequestSuccess(54, bean);
				}
			}

			@Override
			public void responseError(Response response) {
				if (callback != null) {
					callback.onRequestFail(54, response);
				}
			}

		});
		// An ApiException from subscribeProject is only printed, leaving no callback after
		// onPreRequest(54).
		try {
			Request request2 = request
					.createRequest(HttpRequestBuilder.getInstance().subscribeProject(contentId), new TypeToken<Response>() {
					});
			request2.setTag(54);
			if (request2 != null) {
				AppState.getInstance().getRequestQueue().add(request2);
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 解除订购
	 */
	@Override
	public void cancelSubscription(final String contentId, final RequestCallback2<Response> callback) {
		// The request is built by unsubscribeProject(contentId), and unsubscribe delegates here.
		// Code and tag are 55, and every callback use is null-checked.
		if (callback != null) {
			callback.onPreRequest(55);
		}

		final ApiRequest<Response> request = new ApiRequest<Response>(new ResponseListener<Response>() {

			@Override
			public void responseSuccess(Response response) {
				handleResponse(response);
			}

			public void handleResponse(Response bean) {
				if (callback != null) {
					callback.onRequestSuccess(55, bean);
				}
			}

			@Override
			public void responseError(Response response) {
				if (callback != null) {
					callback.onRequestFail(55, response);
				}
			}

		});
		try {
			Request request2 = request
					.createRequest(HttpRequestBuilder.getInstance().unsubscribeProject(contentId), new TypeToken<Response>() {
					});
			request2.setTag(55);
			if (request2 != null) {
				AppState.getInstance().getRequestQueue().add(request2);
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends contentId, pushID and any extra pairs through subscribePgwTemp and parses a
	 * PgwTempBean under code 80. The pushID here comes from the caller, not from AppState's string
	 * map.
	 */
	@Override
	public void requestPgwTemp(final String contentId, final String pushID,
			final RequestCallback2<PgwTempBean> callback, NameValuePair... data) {
		if (callback != null) {
			callback.onPreRequest(80);
		}

		final ApiRequest<PgwTempBean> request = new ApiRequest<PgwTempBean>(
				new ResponseListener<PgwTempBean>() {

					@Override
					public void responseSuccess(PgwTempBean object) {
						handleResponse(object);
					}

					public void handleResponse(PgwTempBean bean) {
						// Null beans and null errors are dropped, and the callback is used without
						// a null check on these paths.
						if (bean != null) {
							callback.onRequestSuccess(80, bean);
						}
					}

					@Override
					public void responseError(Response response) {
						if (response != null) {
							callback.onRequestFail(80,
									response);
						}
					}
				});
		try {
			Request request2 = request
					.createRequest(HttpRequestBuilder.getInstance().subscribePgwTemp(contentId, pushID, data),
							new TypeToken<PgwTempBean>() {
							});
			request2.setTag(80);
			if (request2 != null) {
				AppState.getInstance().getRequestQueue().add(request2);
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成网关短信。
	 */
	@Override
	public void requestSmsOrderCode(AuthBean.Product product, String contentId,
			final RequestCallback2<SmsOrderCodeBean> callback) {

		// generateOrderCode builds the request from product and contentId; the reply is parsed as
		// SmsOrderCodeBean and reported under code 90.
		if (callback != null) {
			callback.onPreRequest(90);
		}

		final ApiRequest<SmsOrderCodeBean> request = new ApiRequest<SmsOrderCodeBean>(
				new ResponseListener<SmsOrderCodeBean>() {

					@Override
					public void responseSuccess(SmsOrderCodeBean object) {
						handleResponse(object);
					}

					public void handleResponse(SmsOrderCodeBean bean) {

						if (bean != null) {
							callback.onRequestSuccess(90, bean);
						}
					}

					@Override
					public void responseError(Response response) {
						if (response != null) {
							callback.onRequestFail(90, response);
						}
					}
				});

		try {
			Request request2 = request.createRequest(
					HttpRequestBuilder.getInstance().generateOrderCode(product, contentId),
					new TypeToken<SmsOrderCodeBean>() {
					});
			request2.setTag(90);
			if (request2 != null) {
				AppState.getInstance().getRequestQueue().add(request2);
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built by subscribeOtherSms from contentId and product, and reported under code 91; null
	 * bodies and null errors produce no callback.
	 */
	@Override
	public void orderByOtherSms(String contentId, AuthBean.Product product, final RequestCallback2<Response> callback) {
		if (callback != null) {
			callback.onPreRequest(91);
		}

		final ApiRequest<Response> request = new ApiRequest<Response>(new ResponseListener<Response>() {

			@Override
			public void responseSuccess(Response object) {
				handleResponse(object);
			}

			public void handleResponse(Response response) {
				if (response != null) {
					callback.onRequestSuccess(91, response);
				}

			}

			@Override
			public void responseError(Response error) {
				if (error != null) {
					callback.onRequestFail(91, error);
				}

			}

		});
		try {
			Request subscribeRequest = request.createRequest(
					HttpRequestBuilder.getInstance().subscribeOtherSms(contentId, product),
					new TypeToken<Response>() {
					});
			subscribeRequest.setTag(91);
			if (subscribeRequest != null) {
				AppState.getInstance().getRequestQueue().add(subscribeRequest);
			}

		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built by subscribeByProduct. It uses the same code and tag, 91, as orderByOtherSms, so a
	 * callback shared by both gets their replies under one code.
	 */
	@Override
	public void changeProduct(String contentId, AuthBean.Product product, final RequestCallback2<Response> callback) {
		if (callback != null) {
			callback.onPreRequest(91);
		}

		final ApiRequest<Response> request = new ApiRequest<Response>(new ResponseListener<Response>() {

			@Override
			public void responseSuccess(Response object) {
				handleResponse(object);
			}

			public void handleResponse(Response response) {
				if (response != null) {
					callback.onRequestSuccess(91, response);
				}

			}

			@Override
			public void responseError(Response error) {
				if (error != null) {
					callback.onRequestFail(91, error);
				}

			}

		});
		try {
			Request subscribeRequest = request.createRequest(
					HttpRequestBuilder.getInstance().subscribeByProduct(contentId, product),
					new TypeToken<Response>() {
					});
			subscribeRequest.setTag(91);
			if (subscribeRequest != null) {
				AppState.getInstance().getRequestQueue().add(subscribeRequest);
			}

		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the stored push id for a content id once its order has an answer. Empty ids are
	 * skipped, and any exception from the map is swallowed so clean-up cannot stop the response
	 * callbacks that follow.
	 */
	private void removePushId(String contentId) {
		try{
			if (!TextUtils.isEmpty(contentId)) {
				if(AppState.getInstance().getStringMap().containsKey(contentId)){
					AppState.getInstance().getStringMap().remove(contentId);
				}
			}
		}catch (Exception e){}
	}

	/**
	 * Builds the ApiRequest and its Request in one expression from buildUnionOrderUrl(params,
	 * map), under code 141, with no try block around building.
	 */
	@Override
	public void requestSmsOrderCodeWithParams(String params,Map<String,String> map, final RequestCallback2<SmsOrderCodeBean> callback) {

		if (callback != null) {
			callback.onPreRequest(141);
		}
		Request request2 = new ApiRequest<SmsOrderCodeBean>(
				new ResponseListener<SmsOrderCodeBean>() {

					@Override
					public void responseSuccess(SmsOrderCodeBean object) {
						handleResponse(object);
					}

					public void handleResponse(SmsOrderCodeBean bean) {

						// A null bean or a null error produces no callback, and the callback is
						// not null-checked on these paths.
						if (bean != null) {
							callback.onRequestSuccess(141, bean);
						}
					}

					@Override
					public void responseError(Response response) {
						if (response != null) {
							callback.onRequestFail(141, response);
						}
					}
				}).createRequest(
				HttpRequestBuilder.getInstance().buildUnionOrderUrl(params, map),
				new TypeToken<SmsOrderCodeBean>() {
				});
		request2.setTag(141);
		if (request2 != null) {
			AppState.getInstance().getRequestQueue().add(request2);
		}
	}

	/**
	 * Sends params, the entered code and secProtRsp through buildUnionPayUrl under code 142. Null
	 * bodies are forwarded, and every use of the callback is checked for null.
	 */
	@Override
	public void submitVerification(String params,String code,String secProtRsp, final RequestCallback2<Response> callback) {
		if (callback != null) {
			callback.onPreRequest(142);
		}
		Request request2 = new ApiRequest<Response>(
				new ResponseListener<Response>() {

					@Override
					public void responseSuccess(Response object) {
						handleResponse(object);
					}

					public void handleResponse(Response bean) {

						if (callback != null) {
							callback.onRequestSuccess(142, bean);
						}
					}

					@Override
					public void responseError(Response response) {
						if (callback != null) {
							callback.onRequestFail(142, response);
						}
					}
				}).createRequest(
				HttpRequestBuilder.getInstance().buildUnionPayUrl(params, code,secProtRsp),
				new TypeToken<Response>() {
				});
		request2.setTag(142);
		if (request2 != null) {
			AppState.getInstance().getRequestQueue().add(request2);
		}
	}
}
