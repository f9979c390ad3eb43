/*
 * Declares the static-data loads: init data, ads with or without parameters, live and free live
 * channels, the free product, channel pull-downs and filters, dynamic strings, a string list and
 * down navigation. Each load returns nothing and delivers its result through a RequestCallback2
 * whose type argument is the response shape. The response is either a bare bean, a
 * DataStaticEntity or ResponseInfo wrapper, or an AdResponse. Extending BaseApi adds
 * cancelRequest(int), which StaticDataRepository implements alongside these loads.
 */
package com.zalvafen.request.staticdata;

import com.zalvafen.request.BaseApi;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.AdInitBean;
import com.zalvafen.video.beans.AdResponse;
import com.zalvafen.video.beans.DownNavigationInfo;
import com.zalvafen.video.beans.InitBean;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.staticbean.ChannelFilter;
import com.zalvafen.video.beans.staticbean.ChannelPullDownList;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.DynamicStrBean;
import com.zalvafen.video.beans.staticbean.FreeLiveChannel;
import com.zalvafen.video.beans.staticbean.FreeProdut;
import com.zalvafen.video.beans.staticbean.LiveChannel;

import java.util.List;

/**
 * 静态数据
 */
public interface StaticDataListener extends BaseApi {

    /**
     * 初始化
     */
    void loadInit(RequestCallback2<InitBean> callback);

    /**
     * 获取广告数据
     */
    void loadAdWithParams(RequestCallback2<AdResponse<List<AdInitBean>>> callback,
                          String brandId, String adid, String dsp);

    /**
     * Same response type as loadAdWithParams but with no brand, ad or dsp arguments; the
     * implementation builds its URL from the context alone and reports a different id.
     */
    void loadAd(RequestCallback2<AdResponse<List<AdInitBean>>> callback);

    /**
     * 获取直播频道
     */
    void loadLiveChannels(RequestCallback2<DataStaticEntity<List<LiveChannel>>> callback);

    /**
     * 获取免流产品包
     */
    void loadFreeProduct(RequestCallback2<FreeProdut> callback);

    /**
     * 获取免流直播频道
     */
    void loadFreeLiveChannels(RequestCallback2<DataStaticEntity<List<FreeLiveChannel>>> callback);

    /**
     * 获取频道下拉列表
     */
    void loadChannelPullDowns(RequestCallback2<DataStaticEntity<List<ChannelPullDownList.ChannelPullDown>>> callback);

    /**
     * 获取频道筛选的内容
     */
    void loadChannelFilters(RequestCallback2<DataStaticEntity<List<ChannelFilter.Channel>>> callback);

    /**
     * 获取动态的字符串
     */
    void loadDynamicStrings(RequestCallback2<DataStaticEntity<List<DynamicStrBean>>> callback);

    /**
     * 获取字符串列表
     */
    void loadStringList(RequestCallback2<ResponseInfo<String[]>> callback);

    /**
     * 获取导航信息
     */
    void loadDownNavigation(RequestCallback2<DownNavigationInfo> callback);

}
