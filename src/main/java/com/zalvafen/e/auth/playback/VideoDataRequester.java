/*
 * Builds, tags and queues HTTP requests for playback data: play addresses, watch history and
 * progress, series pages, program detail, interaction popups, live schedules, gateway calls and
 * share playback. Nearly every method follows one path: announce the call with onPreRequest on the
 * caller's RequestCallback2, wrap that callback in an ApiRequest.ResponseListener that forwards
 * the error or success with a fixed integer code, get a URL from the HttpRequestBuilder singleton
 * (queryVideoDetail assembles its own from ServerConfig), turn it into a Volley Request with a
 * Gson TypeToken for the response shape, tag it with an Integer and add it to the queue held by
 * AppState. The tags are what cancelRequest matches, and several queries share one tag, so a
 * single cancel can stop a group of them. The only instance field is requestCode, written by
 * setRequestCode.
 */
package com.zalvafen.e.auth.playback;

import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.net.signing.FeedbackApi;
import com.zalvafen.net.signing.FeedbackApiImpl;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.HistoryBean;
import com.zalvafen.video.beans.HistoryTimeEntity;
import com.zalvafen.video.beans.InterActionUserIsInvolvedBean;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.PopupWindowInterActionResultBeans;
import com.zalvafen.video.beans.PopupWindowInteractionBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SearchSeriesBean;
import com.zalvafen.video.beans.SeriesBean;
import com.zalvafen.video.beans.SharePlayInfoBeans;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.beans.ZixunDetailEntity;
import com.zalvafen.video.beans.staticbean.StaticLiveBean;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.config.VersionConstants;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Keeps no state between calls apart from requestCode: each call builds its own listener and
 * request, and results reach the caller only through the RequestCallback2 it passed in.
 */
public class VideoDataRequester implements PlaybackApi {
	/**
	 * Requests the play address for contentId through fetchPlayInfo; onPreRequest, both outcomes
	 * and the queue tag all use code 8.
	 */
	@Override
	public void queryPlayInfo(String contentId, final RequestCallback2<ResponseInfo<VideoPlayInfo>> callback, NameValuePair... params) {
		// onPreRequest fires before the URL is built, so the caller hears about the call even when
		// building the request later throws and nothing is queued.
		if (callback != null)
			callback.onPreRequest(8);
		// The listener only relays: responseError goes to onRequestFail and responseSuccess to
		// onRequestSuccess, each skipped when no callback was supplied, so a null callback makes
		// the request fire-and-forget.
		ApiRequest.ResponseListener<ResponseInfo<VideoPlayInfo>> listener = new ApiRequest.ResponseListener<ResponseInfo<VideoPlayInfo>>() {

			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(8, resp);
				}
			}

			@Override
			public void responseSuccess(ResponseInfo<VideoPlayInfo> respObj) {
				handleSuccess(respObj);
			}

			// handleSuccess is not a ResponseListener method; it exists only inside this anonymous
			// class and is reached solely from responseSuccess, where the null check on callback
			// lives.
			public void handleSuccess(ResponseInfo<VideoPlayInfo> data) {
				if (callback != null) {
					callback.onRequestSuccess(8, data);
				}
			}

		};
		// The empty braces make an anonymous TypeToken subclass, which is how Gson keeps the full
		// generic type ResponseInfo<VideoPlayInfo> past erasure so the body can be parsed into it.
		Request request = new ApiRequest<ResponseInfo<VideoPlayInfo>>(listener).createRequest(
				HttpRequestBuilder.getInstance().fetchPlayInfo(contentId, null, params),
				new TypeToken<ResponseInfo<VideoPlayInfo>>() {
				});
		// Tag 8 is shared with queryPlayInfoWithFlag, queryPlayInfoByType, queryTrialPlayInfo and
		// queryPushPlayInfo, so cancelRequest(8) cancels any of these still pending.
		request.setTag(Integer.valueOf(8));
		// Every request goes to the single queue owned by AppState; adding returns at once and the
		// listener runs later, when the response or error arrives.
		AppState.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Unlike the fixed-code queries, this one reports and tags with the caller's typeCode, so
	 * cancelRequest(typeCode) targets it and the caller can tell its outcomes apart from other
	 * play-info calls.
	 */
	public void getVideoPlayInfoByType(final int typeCode, String userToken, String groudId, String startTime, final RequestCallback2<ResponseInfo<VideoPlayInfo>> callback, NameValuePair... params) {
		if (callback != null)
			callback.onPreRequest(typeCode);
		ApiRequest.ResponseListener<ResponseInfo<VideoPlayInfo>> listener = new ApiRequest.ResponseListener<ResponseInfo<VideoPlayInfo>>() {

			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(typeCode, resp);
				}
			}

			@Override
			public void responseSuccess(ResponseInfo<VideoPlayInfo> respObj) {
				handleSuccess(respObj);
			}

			public void handleSuccess(ResponseInfo<VideoPlayInfo> data) {
				if (callback != null) {
					callback.onRequestSuccess(typeCode, data);
				}
			}

		};
		// Chooses one of three builder calls from the token, group id and start time; every branch
		// passes a null second-to-last argument along with params.
		HttpRequestBuilder httpRequestBuilder = HttpRequestBuilder.getInstance();
		String httpRequest = null;
		// A token counts only when non-empty and longer than 15 characters. Example: a
		// 16-character token with groudId and startTime both set goes to fetchScheduleInfoWithFlag
		// if startTime is today, else to fetchLivePlayInfoWithFlag; the same token with either
		// field empty also goes to fetchLivePlayInfoWithFlag; a 15-character or null token skips
		// both branches.
		if (!TextUtils.isEmpty(userToken) && userToken.length() > 15) {
			if (!TextUtils.isEmpty(groudId) && !TextUtils.isEmpty(startTime)) {
				// The date test is left to TimeUtils.isToday on the raw startTime string; only a
				// true result selects the schedule endpoint with group id and start time, and isHD
				// is always false here.
				if (TimeUtils.isToday(startTime)) {
					httpRequest = httpRequestBuilder.fetchScheduleInfoWithFlag(userToken, groudId, startTime, false, null, params);
				} else {
					httpRequest = httpRequestBuilder.fetchLivePlayInfoWithFlag(userToken, false, null, params);
				}
			} else {
				httpRequest = httpRequestBuilder.fetchLivePlayInfoWithFlag(userToken, false, null, params);
			}
		} else {
			// With no usable token the value is passed to fetchPlayInfo in the content-id
			// position, the same call queryPlayInfo makes, and params still travel along.
			httpRequest = httpRequestBuilder.fetchPlayInfo(userToken, null, params);
		}

		ApiRequest<ResponseInfo<VideoPlayInfo>> apiRequest = new ApiRequest<>(listener);
		Request request = apiRequest.createRequest(httpRequest, new TypeToken<ResponseInfo<VideoPlayInfo>>() {
		});
		// Tagged with typeCode rather than 8, so cancelRequest(8) does not reach this request
		// unless typeCode is 8.
		request.setTag(Integer.valueOf(typeCode));
		AppState.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Same flow as queryPlayInfo with code 8, but the URL comes from fetchLivePlayInfoWithFlag
	 * with the caller's isHD, where getVideoPlayInfoByType always passes false.
	 */
	@Override
	public void queryPlayInfoWithFlag(
			String contentId,
			boolean isHD,
			final RequestCallback2<ResponseInfo<VideoPlayInfo>> callback, NameValuePair... params) {
		if (callback != null)
			callback.onPreRequest(8);
		ApiRequest.ResponseListener<ResponseInfo<VideoPlayInfo>> listener = new ApiRequest.ResponseListener<ResponseInfo<VideoPlayInfo>>() {

			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(8, resp);
				}
			}

			@Override
			public void responseSuccess(ResponseInfo<VideoPlayInfo> respObj) {
				handleSuccess(respObj);
			}

			public void handleSuccess(ResponseInfo<VideoPlayInfo> data) {
				if (callback != null) {
					callback.onRequestSuccess(8, data);
				}
			}

		};
		Request request = new ApiRequest<ResponseInfo<VideoPlayInfo>>(listener).createRequest(
				HttpRequestBuilder.getInstance().fetchLivePlayInfoWithFlag(contentId, isHD, null, params),
				new TypeToken<ResponseInfo<VideoPlayInfo>>() {
				});
		request.setTag(Integer.valueOf(8));
		AppState.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Fetches play info for several live ids in one call; liveIds is handed to
	 * getMultiLivePlayInfo as one string and no extra params are accepted.
	 */
	@Override
	public void queryPlayList(String liveIds,
			final RequestCallback2<ResponseInfo<ArrayList<VideoPlayInfo>>> callback) {
		// onPreRequest and the tag use 149 while the listener reports both outcomes with 8, so a
		// caller matching codes sees 149 first and 8 afterwards, and cancelRequest(149) is the
		// call that cancels it.
		if (callback != null)
			callback.onPreRequest(149);
		ApiRequest.ResponseListener<ResponseInfo<ArrayList<VideoPlayInfo>>> listener = new ApiRequest.ResponseListener<ResponseInfo<ArrayList<VideoPlayInfo>>>() {

			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(8, resp);
				}
			}

			@Override
			public void responseSuccess(ResponseInfo<ArrayList<VideoPlayInfo>> respObj) {
				handleSuccess(respObj);
			}

			public void handleSuccess(ResponseInfo<ArrayList<VideoPlayInfo>> data) {
				if (callback != null) {
					callback.onRequestSuccess(8, data);
				}
			}

		};
		Request request = new ApiRequest<ResponseInfo<ArrayList<VideoPlayInfo>>>(listener).createRequest(HttpRequestBuilder.getInstance()
				.getMultiLivePlayInfo(
						liveIds),
				new TypeToken<ResponseInfo<ArrayList<VideoPlayInfo>>>() {
				});
		request.setTag(Integer.valueOf(149));
		AppState.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Play info for a time window of a live channel, through the same schedule builder that
	 * getVideoPlayInfoByType uses in its today case, with code 8 throughout and isHD taken from
	 * the caller.
	 */
	@Override
	public void queryPlayInfoByType(
			String liveId,
			String beginPlayTime,
			String endPlayTime,
			boolean isHD,
			final RequestCallback2<ResponseInfo<VideoPlayInfo>> callback, NameValuePair... params) {
		if (callback != null)
			callback.onPreRequest(8);
		ApiRequest.ResponseListener<ResponseInfo<VideoPlayInfo>> listener = new ApiRequest.ResponseListener<ResponseInfo<VideoPlayInfo>>() {

			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(8, resp);
				}
			}

			@Override
			public void responseSuccess(ResponseInfo<VideoPlayInfo> respObj) {
				handleSuccess(respObj);
			}

			public void handleSuccess(ResponseInfo<VideoPlayInfo> data) {
				if (callback != null) {
					callback.onRequestSuccess(8, data);
				}
			}

		};
		// Arguments go to the builder in the order live id, begin time, end time, while
		// getVideoPlayInfoByType passes token, group id, start time to the same builder method.
		Request request = new ApiRequest<ResponseInfo<VideoPlayInfo>>(listener).createRequest(
				HttpRequestBuilder.getInstance().fetchScheduleInfoWithFlag(liveId, beginPlayTime, endPlayTime, isHD, null, params),
				new TypeToken<ResponseInfo<VideoPlayInfo>>() {
				});
		request.setTag(Integer.valueOf(8));
		AppState.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Fetches trial play info for a user token via fetchPushPlayInfo, the same builder
	 * queryPushPlayInfo uses for a content id; code 8 throughout.
	 */
	@Override
	public void queryTrialPlayInfo(String userToken, final RequestCallback2<ResponseInfo<VideoPlayInfo>> callback, NameValuePair... params) {
		if (callback != null)
			callback.onPreRequest(8);
		ApiRequest.ResponseListener<ResponseInfo<VideoPlayInfo>> listener = new ApiRequest.ResponseListener<ResponseInfo<VideoPlayInfo>>() {

			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(8, resp);
				}
			}

			@Override
			public void responseSuccess(final ResponseInfo<VideoPlayInfo> respObj) {
				handleSuccess(respObj);
			}

			public void handleSuccess(ResponseInfo<VideoPlayInfo> data) {
				if (callback != null) {
					callback.onRequestSuccess(8, data);
				}
			}

		};
		// The (Map) cast gives null a static type, so overload resolution picks the
		// fetchPushPlayInfo variant whose second parameter is a Map.
		Request request = new ApiRequest<ResponseInfo<VideoPlayInfo>>(listener).createRequest(
				HttpRequestBuilder.getInstance().fetchPushPlayInfo(userToken, (Map) null, params),
				new TypeToken<ResponseInfo<VideoPlayInfo>>() {
				});
		request.setTag(Integer.valueOf(8));
		AppState.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Cancels every pending request on the shared queue whose tag is actionCode boxed as an
	 * Integer. The codes are the numbers each query passes to setTag, which are not always the
	 * ones its callbacks report; 151 and 170 appear only as tags.
	 */
	@Override
	public void cancelRequest(int actionCode) {
		AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(actionCode));
	}

	/**
	 * Reads saved playback positions for one item, addressed by content type, content id, parent
	 * id and episode number, and reports with code 9.
	 */
	@Override
	public void queryHistoryTime(String contentType, String contentId,
			String parentId, int episodeNum,
			final RequestCallback2<ResponseInfo<ArrayList<HistoryTimeEntity.HistoryTimeInfo>>> callback, NameValuePair... params) {
		if (callback != null)
			callback.onPreRequest(9);
		ApiRequest.ResponseListener<ResponseInfo<ArrayList<HistoryTimeEntity.HistoryTimeInfo>>> listener = new ApiRequest.ResponseListener<ResponseInfo<ArrayList<HistoryTimeEntity.HistoryTimeInfo>>>() {

			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(9, resp);
				}
			}

			@Override
			public void responseSuccess(ResponseInfo<ArrayList<HistoryTimeEntity.HistoryTimeInfo>> respObj) {
				handleSuccess(respObj);
			}

			public void handleSuccess(ResponseInfo<ArrayList<HistoryTimeEntity.HistoryTimeInfo>> data) {
				if (callback != null) {
					callback.onRequestSuccess(9, data);
				}
			}

		};
		ApiRequest<ResponseInfo<ArrayList<HistoryTimeEntity.HistoryTimeInfo>>> apiRequest = new ApiRequest<ResponseInfo<ArrayList<HistoryTimeEntity.HistoryTimeInfo>>>(listener);
		// An ApiException raised while building the URL or request is printed and dropped; then
		// nothing is queued and the callback, having had onPreRequest(9), hears nothing more.
		try {
			// episodeNum goes only into the URL; the callbacks and the queue tag always use 9.
			Request request = apiRequest.createRequest(
					HttpRequestBuilder.getInstance().buildPlayedTimeUrl(contentType, contentId, parentId, episodeNum, params),
					new TypeToken<ResponseInfo<ArrayList<HistoryTimeEntity.HistoryTimeInfo>>>() {
					});
			request.setTag(Integer.valueOf(9));
			AppState.getInstance().getRequestQueue().add(request);
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pages through a series' entries for contentId under itemId, always ordered by series id
	 * descending, reporting and tagging with code 29.
	 */
	@Override
	public void querySeriesDetail(String itemId, final int pageIndex, int pageSize, String contentId,
			String[] fields, final RequestCallback2<ResponseInfo<SeriesBean>> callback, NameValuePair... params) {
		if (callback != null)
			callback.onPreRequest(29);
		ApiRequest.ResponseListener<ResponseInfo<SeriesBean>> listener = new ApiRequest.ResponseListener<ResponseInfo<SeriesBean>>() {

			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(29, resp);
				}
			}

			@Override
			public void responseSuccess(ResponseInfo<SeriesBean> respObj) {
				handleSuccess(respObj);
			}

			public void handleSuccess(ResponseInfo<SeriesBean> data) {
				if (callback != null) {
					callback.onRequestSuccess(29, data);
				}
			}

		};
		ApiRequest<ResponseInfo<SeriesBean>> apiRequest = new ApiRequest<ResponseInfo<SeriesBean>>(listener);
		// Extra filters travel as a separate list beside params: contentid carries the id and
		// orderby is fixed to descending series id, so callers cannot change the order here.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("contentid", contentId));
		param.add(new BasicNameValuePair("orderby", "seriesId desc"));
		Request request = apiRequest.createRequest(
				HttpRequestBuilder.getInstance().buildProgramSearchUrl(itemId, pageIndex, pageSize, param, fields,
						params),
				new TypeToken<ResponseInfo<SeriesBean>>() {
				});
		// createRequest's result is checked for null before tagging, so a null request leaves the
		// callback with only onPreRequest(29).
		if (request != null) {
			request.setTag(Integer.valueOf(29));
			AppState.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Lists series entries through buildProgramListUrl's SearchSeries list with a caller-chosen
	 * sort; code 29 throughout.
	 */
	@Override
	public void searchSeries(String itemId,
			int pageIndex,
			int pageSize,
			String seriesId,
			String[] field,
			String orderby, final RequestCallback2<ResponseInfo<SearchSeriesBean>> callback, NameValuePair... params) {
		if (callback != null)
			callback.onPreRequest(29);
		ApiRequest.ResponseListener<ResponseInfo<SearchSeriesBean>> listener = new ApiRequest.ResponseListener<ResponseInfo<SearchSeriesBean>>() {

			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(29, resp);
				}
			}

			@Override
			public void responseSuccess(ResponseInfo<SearchSeriesBean> respObj) {
				handleSuccess(respObj);
			}

			public void handleSuccess(ResponseInfo<SearchSeriesBean> data) {
				if (callback != null) {
					callback.onRequestSuccess(29, data);
				}
			}

		};
		ApiRequest<ResponseInfo<SearchSeriesBean>> apiRequest = new ApiRequest<ResponseInfo<SearchSeriesBean>>(listener);
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// seriesId fills the contentid filter, the same key querySeriesDetail uses for its
		// contentId.
		param.add(new BasicNameValuePair("contentid", seriesId));

		// A null orderby becomes ascending series id; any other value is sent unchanged. Example:
		// orderby null adds the pair orderby / seriesId ASC, while orderby "publishTime" adds
		// orderby / publishTime, which is what searchSeriesPage always sends.
		if (orderby == null) {
			final String asc = "seriesId ASC";
			// 升序
			param.add(new BasicNameValuePair("orderby", asc));
		} else {
			param.add(new BasicNameValuePair("orderby", orderby));
		}

		Request request = apiRequest.createRequest(
				HttpRequestBuilder.getInstance().buildProgramListUrl("SearchSeries", itemId, pageIndex, pageSize,
						param,
						field, params),
				new TypeToken<ResponseInfo<SearchSeriesBean>>() {
				});
		if (request != null) {
			request.setTag(Integer.valueOf(29));
			AppState.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Same SearchSeries list and code 29 as searchSeries, with the order pinned to publishTime;
	 * all three series queries share tag 29, so cancelRequest(29) stops whichever are pending.
	 */
	@Override
	public void searchSeriesPage(String itemId, int pageIndex,
			int pageSize, String seriesId, String[] field,
			final RequestCallback2<ResponseInfo<SearchSeriesBean>> callback, NameValuePair... params) {
		if (callback != null)
			callback.onPreRequest(29);
		ApiRequest.ResponseListener<ResponseInfo<SearchSeriesBean>> listener = new ApiRequest.ResponseListener<ResponseInfo<SearchSeriesBean>>() {

			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(29, resp);
				}
			}

			@Override
			public void responseSuccess(ResponseInfo<SearchSeriesBean> respObj) {
				handleSuccess(respObj);
			}

			public void handleSuccess(ResponseInfo<SearchSeriesBean> data) {
				if (callback != null) {
					callback.onRequestSuccess(29, data);
				}
			}

		};
		ApiRequest<ResponseInfo<SearchSeriesBean>> apiRequest = new ApiRequest<ResponseInfo<SearchSeriesBean>>(listener);
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("contentid", seriesId));

		param.add(new BasicNameValuePair("orderby", "publishTime"));
		Request request = apiRequest.createRequest(
				HttpRequestBuilder.getInstance().buildProgramListUrl("SearchSeries", itemId, pageIndex, pageSize,
						param,
						field, params),
				new TypeToken<ResponseInfo<SearchSeriesBean>>() {
				});
		if (request != null) {
			request.setTag(Integer.valueOf(29));
			AppState.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Loads program detail for contentId with code 32, building the URL itself from ServerConfig's
	 * getCpmsHost rather than through HttpRequestBuilder, and may send an access report derived
	 * from refercode.
	 */
	@Override
	public void queryVideoDetail(String contentId,
			String[] filds, String refercode,
			final RequestCallback2<ResponseInfo<VideoDetailItem>> callback, NameValuePair... params) {
		if (callback != null)
			callback.onPreRequest(32);
		// An empty id or the literal text null in any letter case fails fast with a locally made
		// Response carrying a message, reported as onRequestFail(32) right after onPreRequest(32),
		// and nothing is queued.
		if (TextUtils.isEmpty(contentId) || "null".equalsIgnoreCase(contentId)) {
			if (callback != null) {
				Response resp = new Response();
				resp.setMsg("contentId 格式错误");
				callback.onRequestFail(32, resp);
			}
			return;
		}
		ApiRequest.ResponseListener<ResponseInfo<VideoDetailItem>> listener = new ApiRequest.ResponseListener<ResponseInfo<VideoDetailItem>>() {

			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(32, resp);
				}
			}

			@Override
			public void responseSuccess(ResponseInfo<VideoDetailItem> respObj) {
				handleSuccess(respObj);
			}

			public void handleSuccess(ResponseInfo<VideoDetailItem> data) {
				if (callback != null) {
					callback.onRequestSuccess(32, data);
				}
			}

		};
		String[] totalNum = null;
		String url;
		// The URL does not depend on refercode: both branches assemble the same host, path with
		// the trimmed content id, fixed segment and bzv version query; refercode only decides
		// whether totalNum is filled for the report below.
		if (!TextUtils.isEmpty(refercode)) {
			// Example: refercode "a&b&c" splits into three parts and part [1], "b", is reported;
			// "abc" gives one part and no report; "a&" also gives one part, because String.split
			// drops trailing empty strings.
			totalNum = refercode.split("&");
			url =
					ServerConfig.getInstance().getCpmsHost() + "/program/info/" + contentId.trim() + "/"
							+ "115020310221"
							+ ".htm?bzv=" + VersionConstants.appVersionCode;
		} else {
			url =
					ServerConfig.getInstance().getCpmsHost() + "/program/info/" + contentId.trim() + "/"
							+ "115020310221"
							+ ".htm?bzv=" + VersionConstants.appVersionCode;
		}

		// 上报打点
		FeedbackApi feedbackApi = new FeedbackApiImpl();
		// The report is sent only when refercode was non-empty and contains '&', and it goes out
		// before the detail request is queued.
		if (null != totalNum && totalNum.length > 1) {
			feedbackApi.reportApiAccessLog(url, totalNum[1]);
		}

		Request request = null;
		// Any exception from createRequest is printed and swallowed, leaving request null so the
		// guard below skips queuing and the callback only had onPreRequest(32).
		try {
			request = new ApiRequest<ResponseInfo<VideoDetailItem>>(listener).createRequest(url,
					new TypeToken<ResponseInfo<VideoDetailItem>>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (request != null) {
			request.setTag(Integer.valueOf(32));
			AppState.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Looks up the interaction popup for a content id and action type; the result is a bare
	 * PopupWindowInteractionBean, not wrapped in ResponseInfo. Callbacks use 29 but the request is
	 * tagged 170, so cancelRequest(170) is what cancels it.
	 */
	@Override
	public void queryPopupInteraction(String contentId, String actionType, final RequestCallback2<PopupWindowInteractionBean> callback, NameValuePair... params) {
		if (callback != null)
			callback.onPreRequest(29);
		ApiRequest.ResponseListener<PopupWindowInteractionBean> listener = new ApiRequest.ResponseListener<PopupWindowInteractionBean>() {

			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(29, resp);
				}
			}

			@Override
			public void responseSuccess(PopupWindowInteractionBean respObj) {
				handleSuccess(respObj);
			}

			public void handleSuccess(PopupWindowInteractionBean data) {
				if (callback != null) {
					callback.onRequestSuccess(29, data);
				}
			}

		};
		ApiRequest<PopupWindowInteractionBean> apiRequest = new ApiRequest<PopupWindowInteractionBean>(listener);
		Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildContentInteractQueryUrl(contentId, actionType), new TypeToken<PopupWindowInteractionBean>() {
		});
		if (request != null) {
			request.setTag(Integer.valueOf(170));
			AppState.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Sends the interaction id, the amount used and the content id through
	 * buildAddContentInteractUrl; callbacks report 171 and the tag is 170, shared with
	 * queryPopupInteraction and getUserInvolvement, so one cancelRequest(170) covers all three.
	 */
	public void submitInterActionResult(String interactionId, int usedAmount, String contentId, final RequestCallback2<ResponseInfo<PopupWindowInterActionResultBeans>> callback) {
		if (callback != null)
			callback.onPreRequest(171);
		ApiRequest.ResponseListener<ResponseInfo<PopupWindowInterActionResultBeans>> listener = new ApiRequest.ResponseListener<ResponseInfo<PopupWindowInterActionResultBeans>>() {

			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(171, resp);
				}
			}

			@Override
			public void responseSuccess(ResponseInfo<PopupWindowInterActionResultBeans> respObj) {
				handleSuccess(respObj);
			}

			public void handleSuccess(ResponseInfo<PopupWindowInterActionResultBeans> data) {
				if (callback != null) {
					callback.onRequestSuccess(171, data);
				}
			}

		};
		ApiRequest<ResponseInfo<PopupWindowInterActionResultBeans>> apiRequest = new ApiRequest<ResponseInfo<PopupWindowInterActionResultBeans>>(listener);
		Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildAddContentInteractUrl(interactionId, usedAmount, contentId), new TypeToken<ResponseInfo<PopupWindowInterActionResultBeans>>() {
		});
		if (request != null) {
			request.setTag(Integer.valueOf(170));
			AppState.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Queries the builder's isInvolved endpoint for contentId; same codes as
	 * submitInterActionResult, 171 for callbacks and 170 for the tag.
	 */
	public void getUserInvolvement(String contentId, final RequestCallback2<ResponseInfo<InterActionUserIsInvolvedBean>> callback) {
		if (callback != null)
			callback.onPreRequest(171);
		ApiRequest.ResponseListener<ResponseInfo<InterActionUserIsInvolvedBean>> listener = new ApiRequest.ResponseListener<ResponseInfo<InterActionUserIsInvolvedBean>>() {

			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(171, resp);
				}
			}

			@Override
			public void responseSuccess(ResponseInfo<InterActionUserIsInvolvedBean> respObj) {
				handleSuccess(respObj);
			}

			public void handleSuccess(ResponseInfo<InterActionUserIsInvolvedBean> data) {
				if (callback != null) {
					callback.onRequestSuccess(171, data);
				}
			}

		};
		ApiRequest<ResponseInfo<InterActionUserIsInvolvedBean>> apiRequest = new ApiRequest<ResponseInfo<InterActionUserIsInvolvedBean>>(listener);
		Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().isInvolved(contentId), new TypeToken<ResponseInfo<InterActionUserIsInvolvedBean>>() {
		});
		if (request != null) {
			request.setTag(Integer.valueOf(170));
			AppState.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Saves a playback position with code 59 and, unlike most methods, calls no onPreRequest, so
	 * the first thing a caller sees is the outcome; episodeNum is a String here while
	 * queryHistoryTime takes an int.
	 */
	@Override
	public void submitPlayRecord(String contentType, String contentId, String parentId, int progressTime, String episodeNum,
			final RequestCallback2<Response> callback, NameValuePair... params) {
		ApiRequest.ResponseListener<Response> listener = new ApiRequest.ResponseListener<Response>() {
			@Override
			public void responseError(Response resultResponse) {
				if (callback != null) {
					callback.onRequestFail(59, resultResponse);
				}
			}

			@Override
			public void responseSuccess(Response data) {
				handleSuccess(data);
			}

			public void handleSuccess(Response value) {
				if (callback != null) {
					callback.onRequestSuccess(59, value);
				}
			}
		};
		Request request = null;
		// Only an ApiException while building is caught; it leaves request null, the null check
		// skips queuing, and the caller is never notified.
		try {
			request = new ApiRequest<Response>(listener).createRequest(HttpRequestBuilder.getInstance().buildAddPlayedUrl(contentType, contentId, parentId, progressTime, episodeNum, params),
					new TypeToken<Response>() {
					});
		} catch (ApiException e) {
			e.printStackTrace();
		}
		if (request != null) {
			request.setTag(Integer.valueOf(59));
			AppState.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Lists watch history a page at a time; page number and size go to the builder as strings and
	 * otherAttrs as extra fields. Code 59 and no onPreRequest, like submitPlayRecord.
	 */
	@Override
	public void queryHistory(String pageNo, String pageSize, String[] otherAttrs, final RequestCallback2<BaseEntity<List<HistoryBean>>> callback) {
		ApiRequest.ResponseListener<BaseEntity<List<HistoryBean>>> listener = new ApiRequest.ResponseListener<BaseEntity<List<HistoryBean>>>() {

			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(59, resp);
				}
			}

			@Override
			public void responseSuccess(BaseEntity<List<HistoryBean>> data) {
				handleSuccess(data);
			}

			public void handleSuccess(BaseEntity<List<HistoryBean>> value) {
				if (callback != null) {
					callback.onRequestSuccess(59, value);
				}
			}
		};
		Request request = null;
		try {
			request = new ApiRequest<BaseEntity<List<HistoryBean>>>(listener).createRequest(HttpRequestBuilder.getInstance().buildPlayedListUrl(pageNo, pageSize, otherAttrs),
					new TypeToken<BaseEntity<List<HistoryBean>>>() {
					});
		} catch (ApiException e) {
			e.printStackTrace();
		}
		if (request != null) {
			request.setTag(Integer.valueOf(59));
			AppState.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Sends contentIds, passed as one string, and contentType through buildDelPlayedUrl. Code 59
	 * is shared with submitPlayRecord and queryHistory, so cancelRequest(59) stops any of these
	 * three still pending.
	 */
	@Override
	public void submitAction(String contentIds, String contentType, final RequestCallback2<Response> callback) {
		if (callback != null)
			callback.onPreRequest(59);
		ApiRequest.ResponseListener<Response> listener = new ApiRequest.ResponseListener<Response>() {

			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(59, resp);
				}
			}

			@Override
			public void responseSuccess(Response respObj) {
				handleSuccess(respObj);
			}

			public void handleSuccess(Response data) {
				if (callback != null) {
					callback.onRequestSuccess(59, data);
				}
			}

		};
		Request request = null;
		try {
			request = new ApiRequest<Response>(listener).createRequest(HttpRequestBuilder.getInstance().buildDelPlayedUrl(contentIds, contentType),
					new TypeToken<Response>() {
					});
		} catch (ApiException e1) {
			e1.printStackTrace();
		}
		if (request != null) {
			request.setTag(Integer.valueOf(59));
			AppState.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Fetches a ZixunDetailEntity for contentId through fetchProgramInfo with the caller's fields
	 * and extra pairs; code 72 throughout, and an ApiException leaves nothing queued.
	 */
	@Override
	public void queryZixunDetail(String contentId, String[] fields, final RequestCallback2<ResponseInfo<ZixunDetailEntity>> callback, NameValuePair... nameValuePairs) {
		if (callback != null)
			callback.onPreRequest(72);
		ApiRequest.ResponseListener<ResponseInfo<ZixunDetailEntity>> listener = new ApiRequest.ResponseListener<ResponseInfo<ZixunDetailEntity>>() {

			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(72, resp);
				}
			}

			@Override
			public void responseSuccess(ResponseInfo<ZixunDetailEntity> data) {
				handleSuccess(data);
			}

			public void handleSuccess(ResponseInfo<ZixunDetailEntity> value) {
				if (callback != null) {
					callback.onRequestSuccess(72, value);
				}
			}

		};
		Request request = null;
		try {
			request = new ApiRequest<ResponseInfo<ZixunDetailEntity>>(listener).createRequest(HttpRequestBuilder.getInstance().fetchProgramInfo(contentId, fields, nameValuePairs),
					new TypeToken<ResponseInfo<ZixunDetailEntity>>() {
					});
		} catch (ApiException e) {
			e.printStackTrace();
		}
		if (request != null) {
			request.setTag(Integer.valueOf(72));
			AppState.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Lists the schedule of a live channel for a date via buildScheduleUrl, reporting and tagging
	 * with 73; recommendId and the extra pairs go straight to the builder.
	 */
	@Override
	public void queryLiveSchedule(String liveId, String date,
			String recommendId, final RequestCallback2<BaseEntity<ArrayList<LiveScheduleInfo>>> callback, NameValuePair... nameValuePairs) {
		if (callback != null)
			callback.onPreRequest(73);
		ApiRequest.ResponseListener<BaseEntity<ArrayList<LiveScheduleInfo>>> listener = new ApiRequest.ResponseListener<BaseEntity<ArrayList<LiveScheduleInfo>>>() {

			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(73, resp);
				}
			}

			@Override
			public void responseSuccess(BaseEntity<ArrayList<LiveScheduleInfo>> data) {
				handleSuccess(data);
			}

			public void handleSuccess(BaseEntity<ArrayList<LiveScheduleInfo>> value) {
				if (callback != null) {
					callback.onRequestSuccess(73, value);
				}
			}

		};
		Request request = null;
		try {
			// A builder exception leaves the request null and nothing is queued.
			request = new ApiRequest<BaseEntity<ArrayList<LiveScheduleInfo>>>(listener).createRequest(HttpRequestBuilder.getInstance().buildScheduleUrl(liveId, date, recommendId,
					nameValuePairs),
					new TypeToken<BaseEntity<ArrayList<LiveScheduleInfo>>>() {
					});
		} catch (ApiException e) {
			e.printStackTrace();
		}
		if (request != null) {
			request.setTag(Integer.valueOf(73));
			AppState.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Calls the builder's applyIntegral with contentId and eventCode and reports with 145; in this
	 * signature the callback comes first, before the two strings.
	 */
	@Override
	public void queryGatewayInfo(final RequestCallback2<ResponseInfo<BaseGateWayInterfaceEntity<String>>> callback, String contentId, String eventCode) {
		if (callback != null)
			callback.onPreRequest(145);
		ApiRequest.ResponseListener<ResponseInfo<BaseGateWayInterfaceEntity<String>>> listener = new ApiRequest.ResponseListener<ResponseInfo<BaseGateWayInterfaceEntity<String>>>() {

			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(145, resp);
				}
			}

			@Override
			public void responseSuccess(ResponseInfo<BaseGateWayInterfaceEntity<String>> data) {
				handleSuccess(data);
			}

			public void handleSuccess(ResponseInfo<BaseGateWayInterfaceEntity<String>> value) {
				if (callback != null) {
					callback.onRequestSuccess(145, value);
				}
			}

		};
		ApiRequest<ResponseInfo<BaseGateWayInterfaceEntity<String>>> apiRequest = new ApiRequest<ResponseInfo<BaseGateWayInterfaceEntity<String>>>(listener);
		// The catch covers building, tagging and queuing alike, so any exception there is printed
		// and the callback gets only onPreRequest(145).
		try {
			Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().applyIntegral(contentId, eventCode),
					new TypeToken<ResponseInfo<BaseGateWayInterfaceEntity<String>>>() {
					});
			request.setTag(Integer.valueOf(145));
			AppState.getInstance().getRequestQueue().add(request);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Fetches a plain-string response from buildCplUrl using the app context from
	 * StateViewManager, the user token and a product code; code 148 throughout.
	 */
	@Override
	public void queryGatewayUrl(final RequestCallback2<String> callback,
			String userToken,
			String productCode) {
		if (callback != null)
			callback.onPreRequest(148);
		ApiRequest.ResponseListener<String> listener = new ApiRequest.ResponseListener<String>() {
			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(148, resp);
				}
			}

			@Override
			public void responseSuccess(String data) {
				handleSuccess(data);
			}

			public void handleSuccess(final String value) {
				if (callback != null) {
					callback.onRequestSuccess(148, value);
				}
				// After a success, and even with no callback, the stored play traffic is cleared
				// through PreferencesUtils; it runs after onRequestSuccess returns, so anything
				// the callback reads from those preferences still holds the old values.
				PreferencesUtils.clearPlayTraffic(StateViewManager.getInstance().getContext());
			}

		};
		ApiRequest<String> apiRequest = new ApiRequest<String>(listener);
		// Any exception from building, tagging or queuing is printed and dropped, leaving the
		// callback with only onPreRequest(148).
		try {
			Request request = apiRequest.createRequest(
					HttpRequestBuilder.getInstance().buildCplUrl(StateViewManager.getInstance().getContext(), userToken, productCode),
					new TypeToken<String>() {
					});
			request.setTag(Integer.valueOf(148));
			AppState.getInstance().getRequestQueue().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches share playback details for one shared content id plus share type, time and id lists,
	 * with no onPreRequest.
	 */
	@Override
	public void querySharePlayDetail(
			String shareContentId,
			String shareType, String shareTime, String shareIds, String shareSeriesIds, String shareChannelIds,
			final RequestCallback2<ResponseInfo<SharePlayInfoBeans>> callback) {
		ApiRequest.ResponseListener<ResponseInfo<SharePlayInfoBeans>> listener = new ApiRequest.ResponseListener<ResponseInfo<SharePlayInfoBeans>>() {

			@Override
			public void responseError(final Response resp) {
				// A failure is passed on only when resp is non-null, and a success only when resp
				// and its info are both non-null; in the other cases the caller is not notified at
				// all. Both outcomes use 130.
				if (resp != null)
					callback.onRequestFail(130, resp);
			}

			@Override
			public void responseSuccess(final ResponseInfo<SharePlayInfoBeans> resp) {
				if (resp != null && resp.getInfo() != null)
					callback.onRequestSuccess(130, resp);
			}
		};
		Request request = new ApiRequest<ResponseInfo<SharePlayInfoBeans>>(listener).createRequest(
				HttpRequestBuilder.getInstance().sharePlayInfo(StateViewManager.getInstance().getContext(),
						shareContentId,
						shareType, shareTime, shareIds, shareSeriesIds, shareChannelIds),
				new TypeToken<ResponseInfo<SharePlayInfoBeans>>() {
		});
		// Tagged 151 while callbacks report 130, so cancelRequest(151) cancels it; querySharePlay
		// shares this tag.
		request.setTag(Integer.valueOf(151));
		AppState.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Same as querySharePlayDetail without a content id, built by videoShare; 130 for callbacks,
	 * 151 for the tag, and the same null filtering of results.
	 */
	@Override
	public void querySharePlay(String shareType, String shareTime,
			String shareIds, String shareSeriesIds, String shareChannelIds,
			final RequestCallback2<ResponseInfo<SharePlayInfoBeans>> callback) {
		ApiRequest.ResponseListener<ResponseInfo<SharePlayInfoBeans>> listener = new ApiRequest.ResponseListener<ResponseInfo<SharePlayInfoBeans>>() {

			@Override
			public void responseError(final Response resp) {
				if (resp != null)
					callback.onRequestFail(130, resp);
			}

			@Override
			public void responseSuccess(final ResponseInfo<SharePlayInfoBeans> resp) {
				if (resp != null && resp.getInfo() != null)
					callback.onRequestSuccess(130, resp);
			}
		};
		Request request = new ApiRequest<ResponseInfo<SharePlayInfoBeans>>(listener).createRequest(
				HttpRequestBuilder.getInstance().videoShare(StateViewManager.getInstance().getContext(),
						shareType, shareTime, shareIds, shareSeriesIds, shareChannelIds),
				new TypeToken<ResponseInfo<SharePlayInfoBeans>>() {
		});
		request.setTag(Integer.valueOf(151));
		AppState.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Fetches StaticLiveBean entries for liveIds via getLivePics, with 152 for callbacks and tag
	 * and no onPreRequest; results pass the same null filtering as the share queries.
	 */
	@Override
	public void queryStaticLive(
			String liveIds,
			final RequestCallback2<ResponseInfo<ArrayList<StaticLiveBean>>> callback,
			NameValuePair... nameValuePairs) {
		ApiRequest.ResponseListener<ResponseInfo<ArrayList<StaticLiveBean>>> listener = new ApiRequest.ResponseListener<ResponseInfo<ArrayList<StaticLiveBean>>>() {

			@Override
			public void responseError(final Response resp) {
				if (resp != null)
					callback.onRequestFail(152, resp);
			}

			@Override
			public void responseSuccess(final ResponseInfo<ArrayList<StaticLiveBean>> resp) {
				if (resp != null && resp.getInfo() != null)
					callback.onRequestSuccess(152, resp);
			}
		};
		Request request = new ApiRequest<ResponseInfo<ArrayList<StaticLiveBean>>>(listener).createRequest(
				HttpRequestBuilder.getInstance().getLivePics(liveIds, nameValuePairs),
				new TypeToken<ResponseInfo<ArrayList<StaticLiveBean>>>() {
		});
		request.setTag(Integer.valueOf(152));
		AppState.getInstance().getRequestQueue().add(request);
	}

	/** Request code set by setRequestCode; 0 when none was set. */
	private int requestCode;

	@Override
	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	/**
	 * Same as queryPlayInfo, on the push variant of the play-info request; reported and tagged
	 * with code 8 like the other play-info queries.
	 */
	@Override
	public void queryPushPlayInfo(String contentId, final RequestCallback2<ResponseInfo<VideoPlayInfo>> callback,
			NameValuePair... params) {
		if (callback != null)
			callback.onPreRequest(8);
		// The listener calls onRequestSuccess directly instead of through a handleSuccess helper,
		// keeping the same null check on callback.
		Request request = new ApiRequest<ResponseInfo<VideoPlayInfo>>(new ApiRequest.ResponseListener<ResponseInfo<VideoPlayInfo>>() {
			@Override
			public void responseError(Response resp) {
				if (callback != null) {
					callback.onRequestFail(8, resp);
				}
			}

			@Override
			public void responseSuccess(ResponseInfo<VideoPlayInfo> respObj) {
				if (callback != null) {
					callback.onRequestSuccess(8, respObj);
				}
			}
		}).createRequest(HttpRequestBuilder.getInstance().fetchPushPlayInfo(contentId, null, params),
				new TypeToken<ResponseInfo<VideoPlayInfo>>() {
				});
		request.setTag(Integer.valueOf(8));
		AppState.getInstance().getRequestQueue().add(request);
	}

	/** Same as queryLiveSchedule. */
	public void requestSchedule(String channelId, String scheduleDate, String fields,
			RequestCallback2<BaseEntity<ArrayList<LiveScheduleInfo>>> callback, NameValuePair... nameValuePairs) {
		// channelId and scheduleDate become liveId and date, and fields is passed in the
		// recommendId position; everything else, codes included, follows queryLiveSchedule.
		queryLiveSchedule(channelId, scheduleDate, fields, callback, nameValuePairs);
	}
}
