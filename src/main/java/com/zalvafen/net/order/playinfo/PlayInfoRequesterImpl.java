package com.zalvafen.net.order.playinfo;

import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.HistoryTimeEntity;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SeriesBean;
import com.zalvafen.video.beans.SharePlayInfoBeans;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.VideoPlayInfo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/** PlayInfoRequester over the playback API (VideoDataRequester). */
public class PlayInfoRequesterImpl implements PlayInfoRequester {

    private final PlaybackApi api = new VideoDataRequester();

    @Override
    public void requestPlayInfo(String contentId, boolean retry,
                                RequestCallback2<ResponseInfo<VideoPlayInfo>> callback, NameValuePair... params) {
        api.queryPlayInfoWithFlag(contentId, retry, callback, params);
    }

    @Override
    public void requestPlayInfoByIds(String contentId, String parentId, String folderId, boolean retry,
                                     RequestCallback2<ResponseInfo<VideoPlayInfo>> callback, NameValuePair... params) {
        api.queryPlayInfoByType(contentId, parentId, folderId, retry, callback, params);
    }

    @Override
    public void requestPlayHistory(String type, String contentId, String productId, int count,
                                   RequestCallback2<ResponseInfo<ArrayList<HistoryTimeEntity.HistoryTimeInfo>>> callback,
                                   NameValuePair... params) {
        api.queryHistoryTime(type, contentId, productId, count, callback, params);
    }

    @Override
    public void requestSeries(String seriesType, int page, int pageSize, String parentContentId, String[] fields,
                              RequestCallback2<ResponseInfo<SeriesBean>> callback, NameValuePair... params) {
        api.querySeriesDetail(seriesType, page, pageSize, parentContentId, fields, callback, params);
    }

    @Override
    public void requestVideoDetail(String contentId, String[] fields, String recommendId,
                                   RequestCallback2<ResponseInfo<VideoDetailItem>> callback, NameValuePair... params) {
        api.queryVideoDetail(contentId, fields, recommendId, callback, params);
    }

    /**
     * The address to share the playing content under: share type, stay time, content id, episode
     * index and the share's JSON description.
     */
    public void requestSharePlayInfo(String shareType, String stayTime, String contentId, String index,
                                     String shareJson, RequestCallback2<ResponseInfo<SharePlayInfoBeans>> callback) {
        api.querySharePlay(shareType, stayTime, contentId, index, shareJson, callback);
    }
}
