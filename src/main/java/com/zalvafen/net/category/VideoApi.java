/*
 * Declares the video network calls: category groups, the recommend list, program search, tabs,
 * recommend text and recommend pages. Every method returns nothing and reports later through its
 * callback. RequestCallback2 callbacks receive a parsed bean or a String, and
 * ApiRequest.ApiCallback callbacks receive the raw result. The three default methods forward to
 * loadRecommendText or loadRecommendPage, so an implementation writes only the abstract ones.
 * cancel(int) comes from BaseApi.
 */
package com.zalvafen.net.category;

import android.content.Context;

import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.BaseApi;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.CategoryBean;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.staticbean.CategoryStaticEntity;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.TabStaticEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public interface VideoApi extends BaseApi {
    /**
     * 获取订阅分组信息
     */
    void loadCategories(String path, RequestCallback2<CategoryStaticEntity<ArrayList<CategoryBean>>> callback);

    /**
     * 获取推荐列表
     */
    void loadRecommendData(Context context, RequestCallback2<DataStaticEntity<ArrayList<RecommendData>>> callback);

    /**
     * 搜索节目
     */
    void searchVideos(String keyword, int pageNum, int pageSize, String[] channels, List<NameValuePair> orders, RequestCallback2<ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>> callback);

    /**
     * The result nests a list of data entities, each holding its own list of RecommendData, inside
     * one tab entity.
     */
    void loadTabs(String path, RequestCallback2<TabStaticEntity<List<DataStaticEntity<List<RecommendData>>>>> callback);


    /**
     * 根据节目项目id加载推荐文字
     */
    void loadRecommendText(String path, String recommendid, RequestCallback2<String> callback);

    /**
     * 加载节目项目
     */
    void loadRecommend(String path, String recommendid, ApiRequest.ApiCallback callback);

    /**
     * In VideoApiImpl, looktimes turns on the vip and free paths for this one request, and
     * lookedTimes becomes the page code, so the request tag is lookedTimes + 11.
     */
    void loadVipRecommend(boolean looktimes, int lookedTimes, String path, String recommendid, ApiRequest.ApiCallback callback);

    /**
     * 请求指定推荐页面
     *
     * @param pageId     标记推荐的ID
     * @param code       请求推荐页面的标记
     * @param recommendid 推荐id
     */
    void loadRecommendPage(int pageId, String code, String recommendid, ApiRequest.ApiCallback requestCallback);

    /** The text of the page at path; same as loadRecommendText. */
    default void loadRecommendLazy(String path, String recommendid, RequestCallback2<String> callback) {
        loadRecommendText(path, recommendid, callback);
    }

    /** The page code of page pageId as text; same as loadRecommendPage. */
    default void loadData(Context context, int pageId, String code, String recommendid,
            ApiRequest.ApiCallback callback) {
        loadRecommendPage(pageId, code, recommendid, callback);
    }

    /** The text of the page at path; same as loadRecommendText. */
    default void loadRecommend(String path, String recommendid, RequestCallback2<String> callback) {
        // This overload differs from the abstract loadRecommend only in its callback type, so Java
        // chooses by the callback's static type, and a bare null callback does not compile.
        loadRecommendText(path, recommendid, callback);
    }
}
