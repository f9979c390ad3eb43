package com.zalvafen.net.order.playinfo;

import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.HistoryTimeEntity;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SeriesBean;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.VideoPlayInfo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/** The VR detail page's playback queries: details, episodes, play history and play addresses. */
public interface PlayInfoRequester {

    /** The play address of the authorized content; retry marks a second attempt after a refusal. */
    void requestPlayInfo(String contentId, boolean retry,
                         RequestCallback2<ResponseInfo<VideoPlayInfo>> callback, NameValuePair... params);

    /** The play address of a content ordered as part of a product (content, parent and folder ids). */
    void requestPlayInfoByIds(String contentId, String parentId, String folderId, boolean retry,
                              RequestCallback2<ResponseInfo<VideoPlayInfo>> callback, NameValuePair... params);

    /** The last played positions; type "1" is on-demand content. */
    void requestPlayHistory(String type, String contentId, String productId, int count,
                            RequestCallback2<ResponseInfo<ArrayList<HistoryTimeEntity.HistoryTimeInfo>>> callback,
                            NameValuePair... params);

    /** A page of the episodes of parentContentId with the given fields. */
    void requestSeries(String seriesType, int page, int pageSize, String parentContentId, String[] fields,
                       RequestCallback2<ResponseInfo<SeriesBean>> callback, NameValuePair... params);

    /** The detail of a content with the given fields; recommendId is the referring recommendation. */
    void requestVideoDetail(String contentId, String[] fields, String recommendId,
                            RequestCallback2<ResponseInfo<VideoDetailItem>> callback, NameValuePair... params);
}
