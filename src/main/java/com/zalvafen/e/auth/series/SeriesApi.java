/*
 * Declares two queries: a video URL lookup by content and freelive id, and a paged series query
 * that takes extra name-value pairs and a field list.
 */
package com.zalvafen.e.auth.series;

import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SeriesBean;
import com.zalvafen.video.beans.VideoUrlInfo;

import java.util.List;

import org.apache.http.NameValuePair;

public interface SeriesApi {

    public void queryVideoUrl(String contentId,
            String freeliveId, RequestCallback2<ResponseInfo<VideoUrlInfo>> callback);
 
    public void querySeries(String cid, int page, int pageSize,List<NameValuePair> params,String[] fields,
            RequestCallback2<ResponseInfo<SeriesBean>> callback);
 
}
