/*
 * Declares the asynchronous calls for comments, replies, activities, live schedules, reports,
 * interaction records, answers and tab content. Each method only starts a request. The parsed body
 * or the failure reaches the RequestCallback2 later. The callback's type argument sets the wrapper
 * the body is parsed into, so changing it changes parsing in the implementation. Cancelling by
 * integer tag comes from BaseApi.
 */
package com.zalvafen.request.interactive;

import com.zalvafen.request.BaseApi;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.ActivityInfoEntity;
import com.zalvafen.video.beans.AnswerBean;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.CommentInfo;
import com.zalvafen.video.beans.Comment_New;
import com.zalvafen.video.beans.Comment_v2;
import com.zalvafen.video.beans.InteractRecordInfo;
import com.zalvafen.video.beans.InteractiveEntity;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.ReplyInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.RuleInfo;
import com.zalvafen.video.beans.SpitBean;
import com.zalvafen.video.beans.staticbean.TabStaticEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 互动部分相关接口处理
 */
public interface InteractiveApi extends BaseApi {
    /**
     * Results arrive wrapped in BaseEntity. getCommentPage asks for the same comment page but
     * takes the result wrapped in ResponseInfo.
     */
    public void getComments(String fileId, int videoType, int page, int pageSize, RequestCallback2<BaseEntity<CommentInfo<ArrayList<Comment_v2>>>> callback);

    public void getCommentPage(String fileId, int videoType, int page, int pageSize, RequestCallback2<ResponseInfo<CommentInfo<ArrayList<Comment_v2>>>> callback);

    /**
     * Takes lastCommentId in place of a page number. Replies arrive nested as a List<ReplyInfo>
     * inside each Comment_New.
     */
    public void getReplies(String fileId, int videoType, int lastCommentId, RequestCallback2<BaseEntity<CommentInfo<ArrayList<Comment_New<List<ReplyInfo>>>>>> callback);

    /**
     * The ids come as an array, so one call covers several activities and the answer is a list.
     */
    public void getAuctionActivities(String[] id, int type, RequestCallback2<BaseEntity<List<AuctionActivityInfo>>> callback);

    public void getLiveSchedules(String assetId, RequestCallback2<BaseEntity<ArrayList<LiveScheduleInfo>>> callback);
    /**
     * The ten string fields are passed by position, and the implementation forwards them in this
     * order to its URL builder, so callers must keep the same order.
     */
    public void submitReport(String title, String url, String imgUrl, String des, String status,
                             String sourceId, String sourceUrl, String sourceName, String key, String fileType,
                             RequestCallback2<Response> callback);

    public void getInteractRecord(int page, int pageSize, RequestCallback2<ResponseInfo<InteractRecordInfo>> callback);


    /**
     * The trailing NameValuePair arguments are optional; the implementation forwards them to its
     * URL builder along with the named fields.
     */
    public void submitInteract(String commentOld, int oldLength, String commentNew, String nickName, String userId, String userIcon, RequestCallback2<ResponseInfo> callback, NameValuePair... nameValuePairs);

    void getInteractStatus(String assetId, RequestCallback2<ResponseInfo> callback);

    /**
     * Extra NameValuePair arguments are forwarded in the same way as for submitInteract.
     */
    public void getLiveSchedule(String channelId, String date, RequestCallback2<ResponseInfo<LiveScheduleInfo>> callback, NameValuePair... nameValuePairs);

    public void updateStatus(String assetId, String resultCode, RequestCallback2<Response> callback);


    public void getSpitList(String assetId, RequestCallback2<BaseEntity<ArrayList<SpitBean>>> callback);

    void removeItem(String assetId, RequestCallback2<Response> callback);

    void cancelItem(String assetId, RequestCallback2<Response> callback);

    void getCommentDetail(String id, String fileId, String fileType, String commentId, int page, String status, RequestCallback2<BaseEntity<Comment_v2>> callback);

    public void postComment(String fileId, String fileType, String commentId, String refer, int wordcount, String comment, String img, String nickName, String userId, RequestCallback2<ResponseInfo<Comment_New<List<ReplyInfo>>>> callback);

    void getActivityInfo(String activityId, RequestCallback2<ActivityInfoEntity> callback);

    void getRules(String pageId, RequestCallback2<BaseEntity<RuleInfo>> callback);

    void getAnswers(String questionId, RequestCallback2<BaseEntity<List<AnswerBean>>> callback);

    /**
     * query is not used as a URL by itself; the implementation sends it as the path parameter of a
     * default index URL.
     */
    void getTabStatic(String query, RequestCallback2<TabStaticEntity<ArrayList<InteractiveEntity.InteractiveListEntity>>> callback);


}
