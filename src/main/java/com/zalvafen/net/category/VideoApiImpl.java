/*
 * Sends the video requests through the shared Volley queue that AppState holds. Each method wraps
 * the caller's callback in an ApiRequest listener, builds a URL with HttpRequestBuilder, sets a
 * numeric tag and adds the request to the queue. cancel removes queued requests by that tag.
 * Methods that pass a Gson TypeToken get a parsed bean, while the recommend text and page methods
 * get the raw body as a String. The only instance state, vipEnabled, is read by loadRecommendPage
 * and is set around a single call by loadVipRecommend.
 */
package com.zalvafen.net.category;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.CategoryBean;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.staticbean.CategoryStaticEntity;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.TabStaticEntity;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 节目相关的URL的Api
 *
 */
public class VideoApiImpl implements VideoApi {
    /**
     * Used only as the log tag in cancel.
     */
    private final String logTag = VideoApiImpl.class.getSimpleName();
    /**
     * This starts false. Only loadVipRecommend changes it, and it sets it back to false once its
     * own request has been built.
     */
    private boolean vipEnabled = false;

    /**
     * 取消指定的请求标记
     *
     * @param tag
     */
    @Override
    public void cancel(int tag) {
        LogUtil.debug(logTag, "cancel:" + tag);
        // Requests whose tag matches are removed. For example, cancel(12) stops pending
        // loadRecommendText and loadTabs requests, and also a loadRecommendPage request with
        // recommend code 1, since 1 + 11 = 12.
        AppState.getInstance().getRequestQueue().cancelAll(tag);
    }

    /**
     * 根据推荐位编码加载推荐页面
     *
     * @param recommendCode 推荐的ID标记
     * @param pageCode      请求的页面标记
     * @param reommendId    推荐标识
     */
    @Override
    public void loadRecommendPage(int recommendCode, String pageCode, String reommendId,
                                  final ApiRequest.ApiCallback apiCallback) {
        // The raw response body comes back as a String. responseSuccess casts it and hands it to
        // the caller's responseSuccess, so a non-String result would throw ClassCastException here.
        ApiRequest request = new ApiRequest<>(new ApiRequest.ApiCallback() {
            @Override
            public void responseSuccess(Object obj) {
                onSuccess((String) obj);
            }

            // This is a helper, not an interface method. A null apiCallback quietly drops the
            // result.
            public void onSuccess(String response) {
                if (apiCallback != null) {
                    apiCallback.responseSuccess(response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (apiCallback != null) {
                    apiCallback.responseError(response);
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("path", pageCode);
        // This is true only while loadVipRecommend is inside its call to this method, because
        // every other path leaves it false.
        if (vipEnabled) {
            params.put("vipPath", AppConfig.dsyPath);
            params.put("freePath", AppConfig.mfdsyPath);
        }


        // This is put after the optional vip entries. Because the keys differ, the order does not
        // change the map's contents.
        // Without a recommend id (pages that have none pass null) the builder's default "0" is used.
        if (reommendId != null) {
            params.put("recommendid", reommendId);
        }

        // The vip flag is passed to the builder as well as being used for the two extra
        // parameters, so the URL it builds can depend on it.
        Request req = request.createRequest(
                HttpRequestBuilder.getInstance().getIndexUrl(params, vipEnabled));
        // 请求标记为 11 加上推荐位编码
        req.setTag(recommendCode + 11);
        // The tag is set before the request is queued, so cancel can find it as soon as it is
        // queued. For example, loadVipRecommend with lookedTimes 3 gives tag 14.
        AppState.getInstance()
                .getRequestQueue().add(req);
    }


    @Override
    public void loadVipRecommend(boolean looktimes, int lookedTimes, String path, String recommendid, ApiRequest.ApiCallback callback) {
        // This sets shared state only for its own request and resets it afterwards, so later
        // loadRecommend or loadRecommendPage calls on this instance do not send the vip and free paths.
        vipEnabled = looktimes;
        // lookedTimes is passed as the recommend code.
        loadRecommendPage(lookedTimes, path, recommendid, callback);
        vipEnabled = false;

    }

    /**
     * 加载推荐页面的数据
     */
    @Override
    public void loadRecommend(String path, String recommendid, final ApiRequest.ApiCallback apiCallback) {
        // Page code 0 gives the request tag 11, and the request is built without the vip and free
        // paths.
        loadRecommendPage(0, path, recommendid, apiCallback);
    }

    /**
     * 根据推荐信息获取推荐描述文字
     */
    @Override
    public void loadRecommendText(String path, String recommendid, final RequestCallback2<String> callback) {
        // Same raw String flow as loadRecommendPage, but the result is passed on as a
        // RequestCallback2 with code 12.
        ApiRequest request = new ApiRequest<>(new ApiRequest.ApiCallback() {
            @Override
            public void responseSuccess(Object obj) {
                onSuccess((String) obj);
            }

            public void onSuccess(String response) {
                if (callback != null) {
                    // The code given back to the callback matches the request tag set below, so a
                    // caller can tell this reply from those of the other request kinds.
                    callback.onRequestSuccess(12, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(12, response);
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("path", path);
        // Unlike loadRecommendPage, this puts recommendid even when it is null.
        params.put("recommendid", recommendid);
        // The default index URL takes no vip flag, so vipEnabled has no effect here.
        Request req = request.createRequest(
                HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params));
        req.setTag(12);
        AppState.getInstance().getRequestQueue().add(req);
    }


    /**
     * 加载TAB信息
     */
    @Override
    public void loadTabs(String path, final RequestCallback2<TabStaticEntity<List<DataStaticEntity<List<RecommendData>>>>> callback) {
        ApiRequest.ResponseListener listener = new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object obj) {
                // The raw cast works because the TypeToken below makes the parsed result a
                // TabStaticEntity.
                onSuccess((TabStaticEntity) obj);
            }

            public void onSuccess(TabStaticEntity<List<DataStaticEntity<List<RecommendData>>>> response) {
                if (callback != null) {
                    callback.onRequestSuccess(12, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(12, response);
                }
            }
        };
        ApiRequest apiRequest = new ApiRequest<>(listener);
        Map<String, String> params = new HashMap<String, String>();
        params.put("path", path);
        // The anonymous TypeToken subclass keeps the full nested generic type at runtime, so Gson
        // can parse the inner lists despite type erasure.
        Request req = apiRequest.createRequest(
                HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params), new TypeToken<TabStaticEntity<List<DataStaticEntity<List<RecommendData>>>>>() {
                });
        // This shares tag 12 with loadRecommendText, so cancel(12) stops both kinds.
        req.setTag(12);
        AppState.getInstance().getRequestQueue().add(req);
    }


    @Override
    public void loadCategories(String path, final RequestCallback2<CategoryStaticEntity<ArrayList<CategoryBean>>> callback) {
        ApiRequest.ResponseListener listener = new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object obj) {
                onSuccess((CategoryStaticEntity) obj);
            }

            public void onSuccess(CategoryStaticEntity<ArrayList<CategoryBean>> response) {
                if (callback != null) {
                    // Code 36 is shared with loadRecommendData, so a callback that serves both
                    // cannot tell the two replies apart by code.
                    callback.onRequestSuccess(36, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(36, response);
                }
            }
        };
        ApiRequest apiRequest = new ApiRequest<>(listener);
        Map<String, String> params = new HashMap<>();
        params.put("path", path);
        Request req = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params),
                new TypeToken<CategoryStaticEntity<ArrayList<CategoryBean>>>() {
                });
        // Shares tag 36 with loadRecommendData, so cancel(36) stops both.
        req.setTag(36);
        AppState.getInstance().getRequestQueue()
                .add(req);
    }

    @Override
    public void loadRecommendData(Context context, final RequestCallback2<DataStaticEntity<ArrayList<RecommendData>>> callback) {
        ApiRequest.ResponseListener listener = new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object obj) {
                onSuccess((DataStaticEntity) obj);
            }

            public void onSuccess(DataStaticEntity<ArrayList<RecommendData>> response) {
                if (callback != null) {
                    callback.onRequestSuccess(36, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(36, response);
                }
            }
        };
        ApiRequest apiRequest = new ApiRequest<>(listener);
        // The URL comes only from the context through fetchZmjlIndex, with no path parameter map.
        Request req = apiRequest.createRequest(HttpRequestBuilder.getInstance().fetchZmjlIndex(context),
                new TypeToken<DataStaticEntity<ArrayList<RecommendData>>>() {
                });
        req.setTag(36);
        AppState.getInstance().getRequestQueue().add(req);
    }

    /**
     * 查询节目
     *
     * @param keyword  关键字
     * @param pageNum  当前页码
     * @param pageSize 每页的数量
     * @param channels 频道
     */
    @Override
    public void searchVideos(String keyword, int pageNum, int pageSize, String[] channels, List<NameValuePair> orders, final RequestCallback2<ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>> callback) {
        ApiRequest.ResponseListener listener = new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object obj) {
                // The raw cast works because the TypeToken below makes the parsed result a
                // ResponseInfo.
                onSuccess((ResponseInfo) obj);
            }

            public void onSuccess(ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>> response) {
                // Unlike the other methods, this one checks the response and not the callback, so
                // a null callback throws NullPointerException. A null response is dropped
                // without any callback.
                if (response != null) {
                    callback.onRequestSuccess(17, response);
                }
            }

            @Override
            public void responseError(Response response) {
                // Errors follow the same rule as success: a null error response reaches no
                // callback.
                if (response != null) {
                    callback.onRequestFail(17, response);
                }
            }
        };
        ApiRequest apiRequest = new ApiRequest<>(listener);
        // The builder takes orders before channels, the reverse of this method's parameter order.
        Request req = apiRequest.createRequest(HttpRequestBuilder.getInstance()
                        .buildProgramSearchUrl(keyword, pageNum, pageSize, orders, channels),
                new TypeToken<ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>>() {
                });
        // Tag 17 is used by no other method here, so cancel(17) stops only searches.
        req.setTag(17);
        AppState.getInstance().getRequestQueue().add(req);
    }
}
