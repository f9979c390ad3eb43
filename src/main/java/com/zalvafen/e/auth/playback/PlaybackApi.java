/*
 * Declares the playback queries: play info in several forms, series detail and search, history and
 * history time, video and zixun detail, live schedule, share play, popup interaction, gateway info
 * and URL, static live, and submission of actions and play records. Every method reports through a
 * RequestCallback2 typed with its response bean, and most also accept trailing NameValuePair
 * extras. The default queryPlayInfoByType overload that takes a boolean forwards to
 * queryPlayInfoWithFlag, so implementers write that logic only once.
 */
package com.zalvafen.e.auth.playback;

import com.zalvafen.request.BaseApi;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.HistoryBean;
import com.zalvafen.video.beans.HistoryTimeEntity;
import com.zalvafen.video.beans.LiveScheduleInfo;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public interface PlaybackApi extends BaseApi {

    /**
     * The callback receives a single VideoPlayInfo wrapped in a ResponseInfo. queryPushPlayInfo
     * and queryTrialPlayInfo take exactly the same parameters.
     */
    public void queryPlayInfo(String contentId,
            RequestCallback2<ResponseInfo<VideoPlayInfo>> callback, NameValuePair...nameValuePairs);

    /** The play address of a pushed programme (the push variant of queryPlayInfo). */
    public void queryPushPlayInfo(String contentId,
            RequestCallback2<ResponseInfo<VideoPlayInfo>> callback, NameValuePair...nameValuePairs);

    /** The request code the next share request is queued under, for cancelRequest. */
    public void setRequestCode(int requestCode);

    /**
     * Same parameters and result type as queryPlayInfo; only the method chosen differs.
     */
    public void queryTrialPlayInfo(String contentId,
                                   RequestCallback2<ResponseInfo<VideoPlayInfo>> callback, NameValuePair...nameValuePairs);

    /**
     * page and pageSize are ints here, while orderby and the pagination string array are passed
     * alongside them. The result is a SeriesBean.
     */
    public void querySeriesDetail(String cid, int page, int pageSize, String orderby,
            String[] pagination, final RequestCallback2<ResponseInfo<SeriesBean>> callback,NameValuePair...params);
    
    /**
     * Like searchSeriesPage, but with an extra serialNumber argument placed before the callback.
     */
    public void searchSeries(String libId, int page, int pageSize, String cid, String[] pagination,
            String serialNumber, final RequestCallback2<ResponseInfo<SearchSeriesBean>> callback, NameValuePair...params);

    /**
     * Takes no trailing name-value pairs, unlike most queries here. The callback receives a plain
     * Response rather than a ResponseInfo.
     */
    public void submitAction(String contentIds, String contentType, RequestCallback2<Response> callback);

    /**
     * progressTime and episodeNum describe the recorded play; results come back as a plain Response.
     */
    void submitPlayRecord(String contentType, String contentId, String parentId, int progressTime, String episodeNum, RequestCallback2<Response> callback, NameValuePair... nameValuePairs);

    /**
     * The callback type is the PopupWindowInteractionBean itself, not wrapped in a ResponseInfo.
     */
    public void queryPopupInteraction(String contentId, String token, final RequestCallback2<PopupWindowInteractionBean> callback,NameValuePair...params);

    /**
     * Takes the same arguments as searchSeries except serialNumber.
     */
    public void searchSeriesPage(String libId, int page, int pageSize, String cid, String[] pagination,
                                 final RequestCallback2<ResponseInfo<SearchSeriesBean>> callback, NameValuePair...params);

    /**
     * contentType, contentId, parentId and episodeNum go to buildPlayedTimeUrl as they are.
     */
    void queryHistoryTime(String contentType, String contentId, String parentId, int episodeNum, final RequestCallback2<ResponseInfo<ArrayList<HistoryTimeEntity.HistoryTimeInfo>>> callback,NameValuePair...params);

    /**
     * liveIds is a single string, and all results come back as one ArrayList of VideoPlayInfo in a
     * single ResponseInfo. There are no extras.
     */
    public void queryPlayList(String liveIds, final RequestCallback2<ResponseInfo<ArrayList<VideoPlayInfo>>> callback);

    /**
     * Takes no trailing name-value pairs. querySharePlayDetail adds a channelId before the
     * callback.
     */
    public void querySharePlay(String contentId, String shareId, String token, String presentContentId, String presentSharedId, final RequestCallback2<ResponseInfo<SharePlayInfoBeans>> callback);

    public void querySharePlayDetail(String contentId, String shareId, String token, String presentContentId, String presentSharedId,String channelId, final RequestCallback2<ResponseInfo<SharePlayInfoBeans>> callback);

    /**
     * customerFlag selects which play info variant is requested for liveId between the two times.
     */
    public void queryPlayInfoByType(String liveId, String beginPlayTime, String endPlayTime,boolean customerFlag,
                                    RequestCallback2<ResponseInfo<VideoPlayInfo>> callback, NameValuePair...nameValuePairs);

    /**
     * pageNo and pageSize are strings here, unlike the int page arguments of the series queries.
     * The list arrives inside a BaseEntity.
     */
    public void queryHistory(String pageNo, String pageSize, String[] otherAttrs,
                             RequestCallback2<BaseEntity<List<HistoryBean>>> callback);

    /**
     * The default queryPlayInfoByType(String, boolean, ...) calls this method unchanged, so
     * implementing it also serves that overload.
     */
    public void queryPlayInfoWithFlag(String contentId, boolean sensitive,
                             RequestCallback2<ResponseInfo<VideoPlayInfo>> callback, NameValuePair...nameValuePairs);

    /**
     * queryVideoDetail takes the same shape plus a tokenId before the callback.
     */
    public void queryZixunDetail(String zixunId, String[] pagination,
                                        final RequestCallback2<ResponseInfo<ZixunDetailEntity>> callback,
                                        NameValuePair...extras);

    public void queryVideoDetail(String contentId, String[] pagination,
            String tokenId, final RequestCallback2<ResponseInfo<VideoDetailItem>> callback,
            NameValuePair...extras);

    /**
     * date picks the day of the schedule for liveId.
     */
    public void queryLiveSchedule(String liveId, String date, String recommendId,
                                  final RequestCallback2<BaseEntity<ArrayList<LiveScheduleInfo>>> callback,
                                  NameValuePair...nameValuePairs);

    /**
     * contentId and eventCode go to the integral apply request as they are.
     */
    public void queryGatewayInfo(RequestCallback2<ResponseInfo<BaseGateWayInterfaceEntity<String>>> callback, String contentId, String eventCode);
    /**
     * Same argument order as queryGatewayInfo: the callback first.
     */
    void queryGatewayUrl(RequestCallback2<String> callback, String endTime, String startTime);

    /**
     * liveIds is one string, and the results arrive as an ArrayList of StaticLiveBean in one
     * ResponseInfo.
     */
    public void queryStaticLive(String liveIds,RequestCallback2<ResponseInfo<ArrayList<StaticLiveBean>>> callback ,NameValuePair ...nameValuePairs );

    /** Same as queryPlayInfoWithFlag. */
    default void queryPlayInfoByType(String contentId, boolean sensitive,
            RequestCallback2<ResponseInfo<VideoPlayInfo>> callback, NameValuePair... nameValuePairs) {
        // This overload has a boolean as its second parameter, while the abstract
        // queryPlayInfoByType has String, String, String, boolean. Calls of the form (String,
        // boolean, callback, ...) therefore resolve here.
        queryPlayInfoWithFlag(contentId, sensitive, callback, nameValuePairs);
    }
}
