/*
 * Declares asynchronous calls that add and remove subscription tags, fetch per-category counts and
 * status lists, and page through a user's entries; each result arrives through a RequestCallback2
 * instead of a return value.
 */
package com.zalvafen.e.fawatch;

import com.zalvafen.request.BaseApi;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.FawatchInfoBean;
import com.zalvafen.video.beans.FawatchPersonCountBean;
import com.zalvafen.video.beans.FawatchStatusBean;
import com.zalvafen.video.beans.PageListInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;

import java.util.List;

public interface FawatchApi extends BaseApi {
    void addTags(RequestCallback2<Response> callback, String tags);
    void deleteTags(RequestCallback2<Response> callback, String tags);
    void getPersonCount(RequestCallback2<ResponseInfo<List<FawatchPersonCountBean>>> callback, String categoryCode);
    /**
     * Unlike its sibling methods, this one takes the callback as its last parameter.
     */
    void getPageList(String userId, String pageNo, String pageSize, RequestCallback2<PageListInfo<FawatchInfoBean>> callback);
    void getFawatchStatus(RequestCallback2<ResponseInfo<List<FawatchStatusBean>>> listener, String categoryCode);
}
