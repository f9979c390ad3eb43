/*
 * Fetches static configuration data over Volley and hands each parsed result to a
 * RequestCallback2. Each load method wraps the callback in an ApiRequest.ResponseListener and gets
 * a URL from HttpRequestBuilder. It then calls createRequest with a Gson TypeToken for the
 * expected response type, tags the Request with a numeric id and adds it to the queue held by
 * AppState. That id is also the one passed to the callback on success and on failure.
 * cancelRequest forwards an id to AppState.cancelRequests.
 */
package com.zalvafen.request.staticdata;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.AdInitBean;
import com.zalvafen.video.beans.AdResponse;
import com.zalvafen.video.beans.DownNavigationInfo;
import com.zalvafen.video.beans.InitBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.staticbean.ChannelFilter;
import com.zalvafen.video.beans.staticbean.ChannelPullDownList;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.DynamicStrBean;
import com.zalvafen.video.beans.staticbean.FreeLiveChannel;
import com.zalvafen.video.beans.staticbean.FreeProdut;
import com.zalvafen.video.beans.staticbean.LiveChannel;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.StateViewManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so each call builds a fresh request; calls share only the AppState queue and
 * the HttpRequestBuilder and StateViewManager singletons.
 */
public class StaticDataRepository implements StaticDataListener {
    /**
     * Id 22 goes to the callback for both outcomes and is set as the tag; loadAd uses the same 22,
     * so neither the id nor the tag tells these two requests apart.
     */
    @Override
    public void loadInit(final RequestCallback2<InitBean> callback) {
        // The anonymous TypeToken subclass keeps the full generic type at runtime despite erasure,
        // which Gson needs for nested types such as AdResponse<List<AdInitBean>>; here it is plain
        // InitBean, and the URL comes from fetchJsonPath with the context held by
        // StateViewManager.
        Request request = new ApiRequest<InitBean>(new ApiRequest.ResponseListener<InitBean>() {
            @Override
            public void responseSuccess(InitBean initBean) {
                // A null parsed result is dropped, so the callback hears neither success nor
                // failure; the same holds for a null error Response below and in every other load
                // method of this class.
                if (initBean != null) {
                    callback.onRequestSuccess(22, initBean);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(22, response);
                }
            }
        }).createRequest(HttpRequestBuilder.getInstance().fetchJsonPath(StateViewManager.getInstance().getContext())
                , new TypeToken<InitBean>() {
                });
        // Tagging with the same number as the callback id lets a caller hand that number to
        // cancelRequest.
        request.setTag(22);
        // Adding to the queue starts the request; the method returns without waiting, and the
        // callback is reached only through the listener above.
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * Same flow as loadInit, but the URL comes from fetchAsyncPhone and the body is parsed as
     * AdResponse<List<AdInitBean>>; it reports id 22 like loadInit, while loadAdWithParams uses
     * 162.
     */
    @Override
    public void loadAd(final RequestCallback2<AdResponse<List<AdInitBean>>> callback) {
        Request request = new ApiRequest<AdResponse<List<AdInitBean>>>(new ApiRequest.ResponseListener<AdResponse<List<AdInitBean>>>() {
            @Override
            public void responseSuccess(AdResponse<List<AdInitBean>> initBean) {
                if (initBean != null) {
                    callback.onRequestSuccess(22, initBean);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(22, response);
                }
            }
        }).createRequest(HttpRequestBuilder.getInstance().fetchAsyncPhone(StateViewManager.getInstance().getContext())
                , new TypeToken<AdResponse<List<AdInitBean>>>() {
                });
        request.setTag(22);
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * brandId, adid and dsp go only into fetchZoneInfo (as zones, page name and content id); they
     * are not checked for null or empty values here.
     */
    @Override
    public void loadAdWithParams(final RequestCallback2<AdResponse<List<AdInitBean>>> callback
            , String brandId, String adid, String dsp) {
        // Differs from loadAd only in using fetchZoneInfo for the URL and 162 for the callback id
        // and tag, so the two ad loads report different ids and can be passed separately to
        // cancelRequest.
        Request request = new ApiRequest<AdResponse<List<AdInitBean>>>(new ApiRequest.ResponseListener<AdResponse<List<AdInitBean>>>() {
            @Override
            public void responseSuccess(AdResponse<List<AdInitBean>> initBean) {
                if (initBean != null) {
                    callback.onRequestSuccess(162, initBean);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(162, response);
                }
            }
        }).createRequest(HttpRequestBuilder.getInstance().fetchZoneInfo(StateViewManager.getInstance().getContext(), brandId, adid, dsp)
                , new TypeToken<AdResponse<List<AdInitBean>>>() {
                });
        request.setTag(162);
        AppState.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void loadLiveChannels(final RequestCallback2<DataStaticEntity<List<LiveChannel>>> callback) {
        ApiRequest<DataStaticEntity<List<LiveChannel>>> apiRequest = new ApiRequest<DataStaticEntity<List<LiveChannel>>>(new ApiRequest.ResponseListener<DataStaticEntity<List<LiveChannel>>>() {
            @Override
            public void responseSuccess(DataStaticEntity<List<LiveChannel>> liveChannelBaseBean) {
                if (liveChannelBaseBean != null) {
                    callback.onRequestSuccess(23, liveChannelBaseBean);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(23, response);
                }
            }
        });
        // Static data endpoints differ only by the "path" entry; buildDefaultIndexUrl turns this map
        // into the request URL.
        Map<String, String> params = new HashMap<>();
        // Each buildDefaultIndexUrl caller sets its own path: live channels, free product, free
        // live channels, pull-downs, filters, dynamic strings and navigation each point at a
        // distinct index.json, and the response is parsed with that method's TypeToken.
        params.put("path", "/clt4/xtysxkhd/zb/ht/index.json");
        Request request = apiRequest
                .createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params), new TypeToken<DataStaticEntity<List<LiveChannel>>>() {
                });
        request.setTag(23);
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * Parses the response straight into FreeProdut rather than a DataStaticEntity wrapper, and
     * reports id 24.
     */
    @Override
    public void loadFreeProduct(final RequestCallback2<FreeProdut> callback) {
        ApiRequest<FreeProdut> apiRequest = new ApiRequest<FreeProdut>(new ApiRequest.ResponseListener<FreeProdut>() {
            @Override
            public void responseSuccess(FreeProdut freeProdutEntity) {
                if (freeProdutEntity != null) {
                    callback.onRequestSuccess(24, freeProdutEntity);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(24, response);
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("path", "/clt4/4G/ak4goct/qt/mfpid/index.json");
        Request request = apiRequest
                .createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params), new TypeToken<FreeProdut>() {
                });
        request.setTag(24);
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * Id 25; the element type is FreeLiveChannel rather than loadLiveChannels' LiveChannel, and
     * the path points at a separate index.
     */
    @Override
    public void loadFreeLiveChannels(final RequestCallback2<DataStaticEntity<List<FreeLiveChannel>>> callback) {
        ApiRequest<DataStaticEntity<List<FreeLiveChannel>>> apiRequest = new ApiRequest<DataStaticEntity<List<FreeLiveChannel>>>(new ApiRequest.ResponseListener<DataStaticEntity<List<FreeLiveChannel>>>() {
            @Override
            public void responseSuccess(DataStaticEntity<List<FreeLiveChannel>> freeLiveChannelEntityList) {
                if (freeLiveChannelEntityList != null) {
                    callback.onRequestSuccess(25, freeLiveChannelEntityList);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(25, response);
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("path", "/clt4/4G/ak4goct/qt/zblb/index.json");
        Request request = apiRequest
                .createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params), new TypeToken<DataStaticEntity<List<FreeLiveChannel>>>() {
                });
        request.setTag(25);
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * Id 26; the inner class ChannelPullDownList.ChannelPullDown goes into the TypeToken so each
     * list element is parsed as that type rather than as the outer class.
     */
    @Override
    public void loadChannelPullDowns(final RequestCallback2<DataStaticEntity<List<ChannelPullDownList.ChannelPullDown>>> callback) {
        ApiRequest<DataStaticEntity<List<ChannelPullDownList.ChannelPullDown>>> apiRequest = new ApiRequest<DataStaticEntity<List<ChannelPullDownList.ChannelPullDown>>>(new ApiRequest.ResponseListener<DataStaticEntity<List<ChannelPullDownList.ChannelPullDown>>>() {
            @Override
            public void responseSuccess(DataStaticEntity<List<ChannelPullDownList.ChannelPullDown>> channelPullDownList) {
                if (channelPullDownList != null) {
                    callback.onRequestSuccess(26, channelPullDownList);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(26, response);
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("path", "/clt4/xtysxkhd/ejpd/qh/index.json");
        Request request = apiRequest
                .createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params), new TypeToken<DataStaticEntity<List<ChannelPullDownList.ChannelPullDown>>>() {
                });
        request.setTag(26);
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * Traced with id 27: a non-null parsed DataStaticEntity reaches callback.onRequestSuccess(27,
     * channelFilters), a non-null error Response reaches onRequestFail(27, response), and a null
     * in either case ends the call with no callback.
     */
    @Override
    public void loadChannelFilters(final RequestCallback2<DataStaticEntity<List<ChannelFilter.Channel>>> callback) {
        ApiRequest<DataStaticEntity<List<ChannelFilter.Channel>>> apiRequest = new ApiRequest<DataStaticEntity<List<ChannelFilter.Channel>>>(new ApiRequest.ResponseListener<DataStaticEntity<List<ChannelFilter.Channel>>>() {
            @Override
            public void responseSuccess(DataStaticEntity<List<ChannelFilter.Channel>> channelFilters) {
                if (channelFilters != null) {
                    callback.onRequestSuccess(27, channelFilters);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(27, response);
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("path", "/clt4/4G/ak4goct/qt/cpbsxlb/index.json");
        Request request = apiRequest
                .createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params), new TypeToken<DataStaticEntity<List<ChannelFilter.Channel>>>() {
                });
        request.setTag(27);
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * Id 77; its path uses the ak4G segment rather than the ak4goct segment shared by the free
     * product, free live channel and filter loads.
     */
    @Override
    public void loadDynamicStrings(final RequestCallback2<DataStaticEntity<List<DynamicStrBean>>> callback) {
        ApiRequest<DataStaticEntity<List<DynamicStrBean>>> apiRequest = new ApiRequest<DataStaticEntity<List<DynamicStrBean>>>(new ApiRequest.ResponseListener<DataStaticEntity<List<DynamicStrBean>>>() {
            @Override
            public void responseSuccess(DataStaticEntity<List<DynamicStrBean>> dynamicSTRBeanList) {
                if (dynamicSTRBeanList != null) {
                    callback.onRequestSuccess(77, dynamicSTRBeanList);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(77, response);
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("path", "/clt4/4G/ak4G/qt/dgtsy/index.json");
        Request request = apiRequest
                .createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params), new TypeToken<DataStaticEntity<List<DynamicStrBean>>>() {
                });
        request.setTag(77);
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * Uses a context-based URL from getStringListUrl and is the only load parsed into an array,
     * ResponseInfo<String[]>; it reports id 147.
     */
    @Override
    public void loadStringList(final RequestCallback2<ResponseInfo<String[]>> callback) {
        Request request = new ApiRequest<ResponseInfo<String[]>>(new ApiRequest.ResponseListener<ResponseInfo<String[]>>() {
            @Override
            public void responseSuccess(ResponseInfo<String[]> stringBaseBeanHS) {
                if (stringBaseBeanHS != null) {
                    callback.onRequestSuccess(147, stringBaseBeanHS);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(147, response);
                }
            }
        }).createRequest(HttpRequestBuilder.getInstance().getStringListUrl(StateViewManager.getInstance().getContext())
                , new TypeToken<ResponseInfo<String[]>>() {
                });
        request.setTag(147);
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * Id 158; parsed into DownNavigationInfo directly, without a DataStaticEntity wrapper.
     */
    @Override
    public void loadDownNavigation(final RequestCallback2<DownNavigationInfo> callback) {
        ApiRequest<DownNavigationInfo> apiRequest = new ApiRequest<DownNavigationInfo>(new ApiRequest.ResponseListener<DownNavigationInfo>() {
            @Override
            public void responseSuccess(DownNavigationInfo downNavigationInfo) {
                if (downNavigationInfo != null) {
                    callback.onRequestSuccess(158, downNavigationInfo);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(158, response);
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("path", "/clt4/xtysxkhd/xdh/zjb/az/index.json");
        Request request = apiRequest
                .createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params), new TypeToken<DownNavigationInfo>() {
                });
        request.setTag(158);
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * Only forwards the id to AppState.cancelRequests; the tags this class sets are 22, 23, 24,
     * 25, 26, 27, 77, 147, 158 and 162, with 22 shared by loadInit and loadAd.
     */
    @Override
    public void cancelRequest(int cancelId) {
        AppState.getInstance().cancelRequests(cancelId);
    }
}
