/*
 * Sends the video app's catalogue, search, suggestion, hot-word and category requests. Each method
 * wraps the caller's callback in an ApiRequest listener, builds the URL through the
 * HttpRequestBuilder singleton and has Gson parse the reply into the bean named by a TypeToken. It
 * tags the Volley request with a fixed code and adds it to AppState's shared queue. Replies reach
 * the callback under that same code: 17 plus the type for videos, 47 for search, 57 for hot words,
 * 58 for categories, 62 for suggestions and 132 for path content. That is the number cancel hands
 * to AppState.cancelRequests.
 */
package com.zalvafen.net.association;

import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.CategoryBean;
import com.zalvafen.video.beans.CategoryItemInfo;
import com.zalvafen.video.beans.HotWordInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.SearchResultBean;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.AppState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoApiImpl implements VideoApi {
    public static final int REQUEST_CODE = 112;
    /**
     * Log tag, read only by cancel's debug line.
     */
    private final String tag = VideoApiImpl.class.getSimpleName();

    @Override
    public void cancel(int requestCode) {
        LogUtil.debug(tag, "cancel:" + requestCode);
        // Pass the same number used as the request tag and callback code, for example 47 for a
        // pending search.
        AppState.getInstance().cancelRequests(requestCode);
    }


    /**
     * The request code is 17 + requestType, so type 0 gives 17 and type 2 gives 19. The flag
     * argument does not affect the request built here. psize is the page size and pno the page
     * number; the program search builder takes the number first.
     */
    @Override
    public void loadVideo(final int requestType, String path, int psize, int pno, List<NameValuePair> headers, String[] columns, boolean flag, final RequestCallback2<VideoEntity> callback) {
        // loadVideo never calls onPreRequest, and the callback is dereferenced without a null
        // check, so it must not be null.
        Request request = new ApiRequest<>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object response) {
                // The cast holds because createRequest below gets a VideoEntity TypeToken; the two
                // must be changed together.
                handleSuccess((VideoEntity) response);
            }

            public void handleSuccess(final VideoEntity videoEntity) {
                // A null entity or a null error response produces no callback at all, so the
                // caller hears nothing for that request.
                if (videoEntity != null) {
                    callback.onRequestSuccess(17 + requestType, videoEntity);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(17 + requestType, response);
                }
            }
        }).createRequest(HttpRequestBuilder.getInstance().buildProgramSearchUrl(path, pno, psize, headers, columns), new TypeToken<VideoEntity>() {
        });
        // The tag repeats the callback code, so loadVideo with type 2 can be cancelled with code
        // 19.
        request.setTag(17 + requestType);
        AppState.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void loadVideoPage(String path, int psize, int pno, List<NameValuePair> headers, String[] columns, boolean flag, RequestCallback2<VideoEntity> callback) {
        // The page variant fixes requestType at 0, so its results always arrive under code 17.
        loadVideo(0, path, psize, pno, headers, columns, flag, callback);
    }

    @Override
    public void searchVideos(String keyword, int pageSize, int pageNumber, String productId, int searchType, List<NameValuePair> headers, String[] columns, final RequestCallback2<SearchResultBean> callback) {
        // onPreRequest fires before any parameter is built; here, unlike the other loaders, a null
        // callback is tolerated throughout.
        if (callback != null) {
            callback.onPreRequest(47);
        }

        ApiRequest apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object response) {
                handleSuccess((SearchResultBean) response);
            }

            public void handleSuccess(final SearchResultBean data) {
                // The null check is on the callback, not the data, so a null SearchResultBean is
                // still passed to onRequestSuccess.
                if (callback != null) {
                    callback.onRequestSuccess(47, data);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(47, response);
                }
            }
        });

        // Query parameters for buildKeywordSearchUrl: keyword "cat" with pageSize 20 and
        // pageNumber 1 gives psize "20" and pno "1", plus the fixed hl "1" and csType "1+2".
        Map<String, String> business = new HashMap<String, String>();
        business.put("hl", "1");
        business.put("keyword", keyword);
        business.put("psize", String.valueOf(pageSize));
        business.put("pno", String.valueOf(pageNumber));
        business.put("productId", productId);
        business.put("searchtype", String.valueOf(searchType));
        business.put("csType", "1+2");
        // The ppvid parameter is sent only when a non-empty ppvid is known.
        if (!TextUtils.isEmpty(AppState.getInstance().getPpvid())) {
            business.put("ppvid", AppState.getInstance().getPpvid());
        }

        // otherAttrs is sent only when columns has entries; a null or empty array leaves it out
        // entirely.
        if (columns != null && columns.length > 0) {
            // The array holds two objects: type 1 with the caller's columns joined by
            // StringUtils.join, and type 2 with the star fields from StarWithContentBean.
            JSONObject info = new JSONObject();
            JSONObject starInfo = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            try {
                info.put("type", 1);
                info.put("fields", StringUtils.join(columns));
                starInfo.put("type", 2);
                starInfo.put("fields", StringUtils.join(SearchResultBean.ResultInfo.StarWithContentBean.getOtherAttrForStar()));
                jsonArray.put(info);
                jsonArray.put(starInfo);

            } catch (JSONException e) {
                // On a JSON failure the stack trace is printed and whatever entries were already
                // added are still sent as otherAttrs.
                e.printStackTrace();
            }

            business.put("otherAttrs", jsonArray.toString());
        }


        // The keyword URL is built from the headers and the parameter map alone; path-style
        // arguments play no part in search.
        Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildKeywordSearchUrl(headers, business), new TypeToken<SearchResultBean>() {
        });
        request.setTag(47);
        AppState.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void loadHotWords(String path, RequestCallback2<BaseEntity<ArrayList<HotWordInfo>>> callback) {
        // The callback here is also dereferenced without a check when a reply arrives, so it must
        // not be null.
        ApiRequest apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object response) {

               handleSuccess((BaseEntity<ArrayList<HotWordInfo>>) response);

            }

            public void handleSuccess(final BaseEntity<ArrayList<HotWordInfo>> hotwords) {
                if (hotwords != null) {
                    callback.onRequestSuccess(57, hotwords);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(57, response);
                }
            }
        });


        // 请求查询url
        Map<String, String> business = new HashMap<String, String>();
        // path is the only parameter. loadCategories and loadPathContent build the same index URL
        // and differ only in parsed type and tag.
        business.put("path", path);
        Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(business), new TypeToken<BaseEntity<ArrayList<HotWordInfo>>>() {
        });
        request.setTag(57);
        AppState.getInstance().getRequestQueue().add(request);
    }


    @Override
    public void loadCategories(String path, RequestCallback2<BaseEntity<ArrayList<CategoryItemInfo>>> callback) {
        ApiRequest apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object response) {
                handleSuccess((BaseEntity<ArrayList<CategoryItemInfo>>) response);
            }

            public void handleSuccess(final BaseEntity<ArrayList<CategoryItemInfo>> categories) {
                if (categories != null) {
                    callback.onRequestSuccess(58, categories);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(58, response);
                }
            }
        });


        // 请求查询url
        Map<String, String> business = new HashMap<String, String>();
        // Same URL shape as loadHotWords; only the CategoryItemInfo TypeToken and code 58 tell the
        // two apart.
        business.put("path", path);
        Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(business), new TypeToken<BaseEntity<ArrayList<CategoryItemInfo>>>() {
        });
        request.setTag(58);
        AppState.getInstance().getRequestQueue().add(request);
    }




    // 联想搜索
    @Override
    public void loadAssociations(String path, int psize, String keyworld, RequestCallback2<BaseEntity<ArrayList<CategoryBean.AssociationInfo>>> callback) {
        if (callback != null) {
            // onPreRequest(62) is called even when building the URL later fails and nothing is
            // queued.
            callback.onPreRequest(62);
        }

        ApiRequest apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object response) {

               handleSuccess((BaseEntity<ArrayList<CategoryBean.AssociationInfo>>) response);

            }

            public void handleSuccess(final BaseEntity<ArrayList<CategoryBean.AssociationInfo>> categoryEntity) {
                if (categoryEntity != null) {
                    callback.onRequestSuccess(62, categoryEntity);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(62, response);
                }
            }
        });

        // 发送请求
        Request request;
        try {

            // fetchAssociatedWords takes keyword, page size, then path, which is a different order
            // from this method's parameters.
            request = apiRequest.createRequest(HttpRequestBuilder.getInstance().fetchAssociatedWords(keyworld, psize, path),
                    new TypeToken<BaseEntity<ArrayList<CategoryBean.AssociationInfo>>>() {
                    });

        } catch (ApiException e) {
            e.printStackTrace();
            // After an ApiException the callback has had onPreRequest but never gets a success or
            // failure call for code 62.
            request = null;
        }

        if (request != null) {
            request.setTag(62);
            AppState.getInstance().getRequestQueue().add(request);
        }

    }

    @Override
    public void loadPathContent(String path, final ApiRequest.ApiCallback callback) {
        // This ApiCallback listener is used with the overload that takes no TypeToken, and the
        // reply is handed on as a raw String.
        ApiRequest apiRequest = new ApiRequest<>(new ApiRequest.ApiCallback() {

            @Override
            public void responseSuccess(Object response) {
               // The cast assumes that overload delivers the body as a String.
               onResult((String) response);
            }

            public void onResult(final String response) {
                if (response != null) {
                    callback.responseSuccess(response);

                }

            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.responseError(response);
                }
            }
        });

        Map<String, String> params = new HashMap<String, String>();
        params.put("path", path);
        Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params));
        // Code 132 is the one cancel needs; the callback gets no request code, only the body or
        // the error.
        request.setTag(132);
        AppState.getInstance().getRequestQueue().add(request);


    }

}
