/*
 * Each interaction call follows the same shape. It reports onPreRequest with a fixed integer id,
 * builds a Gson TypeToken for the expected body, and wraps an ApiRequest around a listener that
 * forwards success or failure to the callback with that id. It then builds the URL through the
 * HttpRequestBuilder singleton, tags the request and adds it to the shared Volley queue from
 * AppState. cancelRequests matches on that tag, so a caller stops a call by passing the integer it
 * was tagged with. The only shared state is the application-wide queue and the builder and
 * StateViewManager singletons; this class keeps nothing in fields.
 */
package com.zalvafen.request.interactive;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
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
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Holds no fields; every method reaches shared state only through the AppState, HttpRequestBuilder
 * and StateViewManager singletons.
 */
public class InteractiveApiImpl implements InteractiveApi {

    /**
     * Volley's cancelAll(Object) cancels every queued or running request whose tag equals the
     * argument. The int is boxed to an Integer, as is each int passed to setTag below, so equal
     * numbers match; for example cancelRequests(34) reaches a pending getComments. Volley delivers
     * no response for a cancelled request, so its callback then gets neither success nor failure.
     */
    @Override
    public void cancelRequests(int methodTag) {
        AppState.getInstance().getRequestQueue().cancelAll(
                methodTag);
    }

    /**
     * Fetches one page of comments for fileId through fetchCommentList and parses the body as
     * BaseEntity<CommentInfo<ArrayList<Comment_v2>>>. The id 34 is used for onPreRequest, the tag
     * and both outcome callbacks.
     */
    @Override
    public void getComments(String fileId, int videoType, int page, int perpage, final RequestCallback2<BaseEntity<CommentInfo<ArrayList<Comment_v2>>>> callback) {
        if (callback != null) {
            // onPreRequest runs before the URL is built, so it fires even when building then
            // throws and nothing is sent.
            callback.onPreRequest(34);
        }

        Request<BaseEntity<CommentInfo<ArrayList<Comment_v2>>>> request;

        // The anonymous subclass keeps the full generic type at runtime, which Gson needs to fill
        // nested generic lists; a plain Class object would carry no type arguments.
        TypeToken<BaseEntity<CommentInfo<ArrayList<Comment_v2>>>> type = new TypeToken<BaseEntity<CommentInfo<ArrayList<Comment_v2>>>>() {
        };
        // The listener is the only path from the finished request back to the caller; it closes
        // over callback, which is why the parameter is final.
        ApiRequest<BaseEntity<CommentInfo<ArrayList<Comment_v2>>>> apiRequest = new ApiRequest<BaseEntity<CommentInfo<ArrayList<Comment_v2>>>>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        // The listener interface hands back an Object; the raw cast plus the typed
                        // onSuccess helper restore the generic type before it reaches the
                        // callback.
                        onSuccess((BaseEntity) o);
                    }

                    public void onSuccess(BaseEntity<CommentInfo<ArrayList<Comment_v2>>> t) {
                        // The null checks let a caller pass no callback and still fire the
                        // request.
                        if (callback != null) {
                            callback.onRequestSuccess(34, t);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(34, response);
                        }
                    }
                }
        );

        // If createRequest throws ApiException, the trace is printed and nothing is queued. The
        // callback has already seen onPreRequest and gets no further call.
        try {
            request = apiRequest.createRequest(
                    HttpRequestBuilder.getInstance().fetchCommentList(fileId, videoType, page, perpage),
                    type);
            request.setTag(34);
            // Adding to the AppState queue is what actually sends the request. The call returns at
            // once and the listener runs when Volley finishes.
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the same comment page as getComments, from the same fetchCommentList URL, but
     * parses it into ResponseInfo and uses id 81. The two can therefore be in flight and cancelled
     * independently.
     */
    @Override
    public void getCommentPage(String fileId, int videoType, int page, int perpage, final RequestCallback2<ResponseInfo<CommentInfo<ArrayList<Comment_v2>>>> callback) {
        if (callback != null) {
            callback.onPreRequest(81);
        }

        // Starting at null lets the queueing step after the try run only when createRequest
        // returned a request.
        Request<ResponseInfo<CommentInfo<ArrayList<Comment_v2>>>> request = null;

        TypeToken<ResponseInfo<CommentInfo<ArrayList<Comment_v2>>>> type = new TypeToken<ResponseInfo<CommentInfo<ArrayList<Comment_v2>>>>() {
        };
        ApiRequest<ResponseInfo<CommentInfo<ArrayList<Comment_v2>>>> apiRequest = new ApiRequest<ResponseInfo<CommentInfo<ArrayList<Comment_v2>>>>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        onSuccess((ResponseInfo) o);
                    }

                    public void onSuccess(ResponseInfo<CommentInfo<ArrayList<Comment_v2>>> t) {
                        if (callback != null) {
                            callback.onRequestSuccess(81, t);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(81, response);
                        }
                    }
                }
        );

        try {
            request = apiRequest.createRequest(
                    HttpRequestBuilder.getInstance().fetchCommentList(fileId, videoType, page, perpage),
                    type);
        } catch (ApiException e) {
            // After a failure here, request is still null and the guarded block below skips
            // tagging and queueing.
            e.printStackTrace();
        }
        // Tagging and queueing sit outside the try, guarded by this check, so a build failure
        // sends nothing.
        if (request != null) {
            request.setTag(81);
            AppState.getInstance().getRequestQueue().add(request);
        }
    }

    /**
     * Loads a list of SpitBean for assetId from getTopDownCountUrl under id 50. callback is not
     * declared final, but the listener can still read it because it is never reassigned.
     */
    @Override
    public void getSpitList(String assetId, RequestCallback2<BaseEntity<ArrayList<SpitBean>>> callback) {
        if (callback != null) {
            callback.onPreRequest(50);
        }
        Request<BaseEntity<ArrayList<SpitBean>>> request;

        TypeToken<BaseEntity<ArrayList<SpitBean>>> type = new TypeToken<BaseEntity<ArrayList<SpitBean>>>() {
        };
        ApiRequest<BaseEntity<ArrayList<SpitBean>>> apiRequest = new ApiRequest<BaseEntity<ArrayList<SpitBean>>>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        onSuccess((BaseEntity) o);
                    }

                    public void onSuccess(BaseEntity<ArrayList<SpitBean>> t) {
                        if (callback != null) {
                            callback.onRequestSuccess(50, t);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(50, response);
                        }
                    }
                }
        );

        try {
            request = apiRequest.createRequest(
                    HttpRequestBuilder.getInstance().getTopDownCountUrl(StateViewManager.getInstance().getContext(), assetId),
                    type);
            // The tag is set before queueing so that cancelRequests(50) can find the request while
            // it waits.
            request.setTag(50);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends assetId to getAddTopCountUrl under id 51. The body is parsed straight into Response,
     * with no entity wrapper.
     */
    @Override
    public void removeItem(String assetId, RequestCallback2<Response> callback) {
        if (callback != null) {
            callback.onPreRequest(51);
        }
        Request<Response> request;

        TypeToken<Response> type = new TypeToken<Response>() {
        };
        ApiRequest<Response> apiRequest = new ApiRequest<Response>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        onSuccess((Response) o);
                    }

                    public void onSuccess(Response t) {
                        if (callback != null) {
                            callback.onRequestSuccess(51, t);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(51, response);
                        }
                    }
                }
        );

        try {
            request = apiRequest.createRequest(
                    HttpRequestBuilder.getInstance().getAddTopCountUrl(StateViewManager.getInstance().getContext(), assetId),
                    type);
            request.setTag(51);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same flow as removeItem but sends assetId to getAddDownCountUrl under id 52, so the
     * two calls can be cancelled separately.
     */
    @Override
    public void cancelItem(String assetId, RequestCallback2<Response> callback) {
        if (callback != null) {
            callback.onPreRequest(52);
        }
        Request<Response> request;

        TypeToken<Response> type = new TypeToken<Response>() {
        };
        ApiRequest<Response> apiRequest = new ApiRequest<Response>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        onSuccess((Response) o);
                    }

                    public void onSuccess(Response t) {
                        if (callback != null) {
                            callback.onRequestSuccess(52, t);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(52, response);
                        }
                    }
                }
        );

        try {
            request = apiRequest.createRequest(
                    HttpRequestBuilder.getInstance().getAddDownCountUrl(StateViewManager.getInstance().getContext(), assetId),
                    type);
            request.setTag(52);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a single Comment_v2 inside BaseEntity from the six-argument addComment URL under id
     * 70; page and status are passed through unchanged.
     */
    @Override
    public void getCommentDetail(String id, String fileId, String fileType, String commentId, int page, String status, RequestCallback2<BaseEntity<Comment_v2>> callback) {
        if (callback != null) {
            callback.onPreRequest(70);
        }
        Request<BaseEntity<Comment_v2>> request;

        TypeToken<BaseEntity<Comment_v2>> type = new TypeToken<BaseEntity<Comment_v2>>() {
        };
        ApiRequest<BaseEntity<Comment_v2>> apiRequest = new ApiRequest<BaseEntity<Comment_v2>>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        onSuccess((BaseEntity) o);
                    }

                    public void onSuccess(BaseEntity<Comment_v2> t) {
                        if (callback != null) {
                            callback.onRequestSuccess(70, t);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(70, response);
                        }
                    }
                }
        );

        try {
            request = apiRequest.createRequest(
                    HttpRequestBuilder.getInstance().addComment(id, fileId, fileType, commentId, page, status),
                    type);

            request.setTag(70);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a comment whose URL comes from the ten-argument addComment, with null in the two slots
     * after title and 1 as the last argument. The picture travels in a separate parameter map. The
     * body is parsed as BaseEntity<Comment_New<List<ReplyInfo>>> and reported under id 117.
     */
    @Override
    public void postComment(String fileId, String fileType, String commentId, String content, int type, String title, String pic, String channel, final String id, final RequestCallback2<ResponseInfo<Comment_New<List<ReplyInfo>>>> callback) {
        if (callback != null) {
            callback.onPreRequest(117);
        }
        Request<BaseEntity<Comment_New<List<ReplyInfo>>>> request;

        TypeToken<BaseEntity<Comment_New<List<ReplyInfo>>>> typeToken = new TypeToken<BaseEntity<Comment_New<List<ReplyInfo>>>>() {
        };
        ApiRequest<BaseEntity<Comment_New<List<ReplyInfo>>>> apiRequest = new ApiRequest<BaseEntity<Comment_New<List<ReplyInfo>>>>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        onSuccess((BaseEntity) o);
                    }

                    public void onSuccess(BaseEntity<Comment_New<List<ReplyInfo>>> t) {
                        if (callback != null) {
                            callback.onRequestSuccess(117, t);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(117, response);
                        }
                    }
                }
        );

        try {

            // the picture is sent as a separate request parameter
            Map<String, String> par = new HashMap<String, String>();

            // When pic is null the map stays empty and no img parameter is sent; an empty string
            // would still be put.
            if (pic != null) {
                par.put("img", pic);
            }

            // buildRequestWithParams takes the URL, the parameter map, null for its third argument
            // and the token, and joins them into one request.
            request = apiRequest.buildRequestWithParams(
                    HttpRequestBuilder.getInstance().addComment(fileId, fileType, commentId, content, type, title, null, null, id, 1),
                    par,
                    null,
                    typeToken);

            // The tag 117 matches the callback id, so cancelRequests(117) stops a pending post.
            request.setTag(117);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Parses the body directly as ActivityInfoEntity rather than inside a generic wrapper, under
     * id 74.
     */
    @Override
    public void getActivityInfo(String activityId, RequestCallback2<ActivityInfoEntity> callback) {
        if (callback != null) {
            callback.onPreRequest(74);
        }
        Request<ActivityInfoEntity> request;

        TypeToken<ActivityInfoEntity> type = new TypeToken<ActivityInfoEntity>() {
        };
        ApiRequest<ActivityInfoEntity> apiRequest = new ApiRequest<ActivityInfoEntity>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        onSuccess((ActivityInfoEntity) o);
                    }

                    public void onSuccess(ActivityInfoEntity t) {
                        if (callback != null) {
                            callback.onRequestSuccess(74, t);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(74, response);
                        }
                    }
                }
        );

        try {
            request = apiRequest.createRequest(
                    HttpRequestBuilder.getInstance().fetchActivityInfo(activityId),
                    type);

            request.setTag(74);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches RuleInfo for pageId through fetchActivityIntroduce, parsed inside BaseEntity, with
     * 74 as both callback id and tag.
     */
    @Override
    public void getRules(String pageId, RequestCallback2<BaseEntity<RuleInfo>> callback) {
        if (callback != null) {
            callback.onPreRequest(74);
        }
        Request<BaseEntity<RuleInfo>> request;

        TypeToken<BaseEntity<RuleInfo>> type = new TypeToken<BaseEntity<RuleInfo>>() {
        };
        ApiRequest<BaseEntity<RuleInfo>> apiRequest = new ApiRequest<BaseEntity<RuleInfo>>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        onSuccess((BaseEntity) o);
                    }

                    public void onSuccess(BaseEntity<RuleInfo> t) {
                        if (callback != null) {
                            callback.onRequestSuccess(74, t);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(74, response);
                        }
                    }
                }
        );

        try {
            request = apiRequest.createRequest(
                    HttpRequestBuilder.getInstance().fetchActivityIntroduce(pageId),
                    type);
            request.setTag(74);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a list of AnswerBean for questionId from getActivityVoteInfoUrl, reported and tagged
     * with id 76.
     */
    @Override
    public void getAnswers(String questionId, RequestCallback2<BaseEntity<List<AnswerBean>>> callback) {
        if (callback != null) {
            callback.onPreRequest(76);
        }
        Request<BaseEntity<List<AnswerBean>>> request;

        TypeToken<BaseEntity<List<AnswerBean>>> type = new TypeToken<BaseEntity<List<AnswerBean>>>() {
        };
        ApiRequest<BaseEntity<List<AnswerBean>>> apiRequest = new ApiRequest<BaseEntity<List<AnswerBean>>>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        onSuccess((BaseEntity) o);
                    }

                    public void onSuccess(BaseEntity<List<AnswerBean>> t) {
                        if (callback != null) {
                            callback.onRequestSuccess(76, t);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(76, response);
                        }
                    }
                }
        );

        try {
            request = apiRequest.createRequest(
                    HttpRequestBuilder.getInstance().getActivityVoteInfoUrl(questionId),
                    type);
            request.setTag(76);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps query in a map under the key path and lets buildDefaultIndexUrl turn that map into the
     * URL. The body becomes a TabStaticEntity of InteractiveListEntity items, reported under id
     * 76.
     */
    @Override
    public void getTabStatic(String query, RequestCallback2<TabStaticEntity<ArrayList<InteractiveEntity.InteractiveListEntity>>> callback) {
        if (callback != null) {
            callback.onPreRequest(76);
        }

        ApiRequest<TabStaticEntity<ArrayList<InteractiveEntity.InteractiveListEntity>>> apiRequest = new ApiRequest<TabStaticEntity<ArrayList<InteractiveEntity.InteractiveListEntity>>>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        onSuccess((TabStaticEntity) o);
                    }

                    public void onSuccess(TabStaticEntity<ArrayList<InteractiveEntity.InteractiveListEntity>> t) {
                        if (callback != null) {
                            callback.onRequestSuccess(76, t);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(76, response);
                        }
                    }
                }
        );
        // A fresh map is built on each call, so one call's path value never carries into the next.
        Map<String, String> params = new HashMap<>();
        params.put("path", query);
        // There is no try block here, so any exception from building the request reaches the
        // caller after onPreRequest has already fired.
        Request<TabStaticEntity<ArrayList<InteractiveEntity.InteractiveListEntity>>> request = apiRequest
                .createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params), new TypeToken<TabStaticEntity<ArrayList<InteractiveEntity.InteractiveListEntity>>>() {
                });
        request.setTag(76);
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * Fetches comments with their nested replies, starting from lastCommentId, through
     * fetchCommentListNew with a fixed last argument of 1, under id 116.
     */
    @Override
    public void getReplies(String fileId, int videoType, int lastCommentId, final RequestCallback2<BaseEntity<CommentInfo<ArrayList<Comment_New<List<ReplyInfo>>>>>> callback) {
        if (callback != null) {
            callback.onPreRequest(116);
        }

        // Uses the same null-then-check pattern as getCommentPage: a failed build leaves request
        // null and nothing is queued.
        Request<BaseEntity<CommentInfo<ArrayList<Comment_New<List<ReplyInfo>>>>>> request = null;

        TypeToken<BaseEntity<CommentInfo<ArrayList<Comment_New<List<ReplyInfo>>>>>> type = new TypeToken<BaseEntity<CommentInfo<ArrayList<Comment_New<List<ReplyInfo>>>>>>() {
        };
        ApiRequest<BaseEntity<CommentInfo<ArrayList<Comment_New<List<ReplyInfo>>>>>> apiRequest = new ApiRequest<BaseEntity<CommentInfo<ArrayList<Comment_New<List<ReplyInfo>>>>>>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        onSuccess((BaseEntity) o);
                    }

                    public void onSuccess(BaseEntity<CommentInfo<ArrayList<Comment_New<List<ReplyInfo>>>>> t) {
                        if (callback != null) {
                            callback.onRequestSuccess(116, t);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(116, response);
                        }
                    }
                }
        );

        try {
            request = apiRequest.createRequest(
                    HttpRequestBuilder.getInstance().fetchCommentListNew(
                            fileId,
                            videoType,
                            lastCommentId,
                            1
                    ),
                    type);
        } catch (ApiException e) {
            e.printStackTrace();
        }
        if (request != null) {
            request.setTag(116);
            AppState.getInstance().getRequestQueue().add(request);
        }
    }

    /**
     * Asks buildActivityInfoUrl for every id in the array, together with type, in one request, and
     * parses a list of AuctionActivityInfo; the callbacks use id 104.
     */
    @Override
    public void getAuctionActivities(String[] id, int type, RequestCallback2<BaseEntity<List<AuctionActivityInfo>>> callback) {
        if (callback != null) {
            callback.onPreRequest(104);
        }
        Request<BaseEntity<List<AuctionActivityInfo>>> request;

        TypeToken<BaseEntity<List<AuctionActivityInfo>>> typeToken = new TypeToken<BaseEntity<List<AuctionActivityInfo>>>() {
        };
        ApiRequest<BaseEntity<List<AuctionActivityInfo>>> apiRequest = new ApiRequest<BaseEntity<List<AuctionActivityInfo>>>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        onSuccess((BaseEntity) o);
                    }

                    public void onSuccess(BaseEntity<List<AuctionActivityInfo>> t) {
                        if (callback != null) {
                            callback.onRequestSuccess(104, t);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(104, response);
                        }
                    }
                }
        );

        // This is built outside any try block, so an exception from createRequest propagates to
        // the caller.
        request = apiRequest.createRequest(
                HttpRequestBuilder.
                        getInstance().
                        buildActivityInfoUrl(id, type), typeToken);
        request.setTag(76);
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * Loads the list of LiveScheduleInfo for assetId from buildNowLiveUrl under id 105. Like
     * getAuctionActivities, it has no try block around the build.
     */
    @Override
    public void getLiveSchedules(String assetId, RequestCallback2<BaseEntity<ArrayList<LiveScheduleInfo>>> callback) {
        if (callback != null) {
            callback.onPreRequest(105);
        }
        Request<BaseEntity<ArrayList<LiveScheduleInfo>>> request;

        TypeToken<BaseEntity<ArrayList<LiveScheduleInfo>>> type = new TypeToken<BaseEntity<ArrayList<LiveScheduleInfo>>>() {
        };
        ApiRequest<BaseEntity<ArrayList<LiveScheduleInfo>>> apiRequest = new ApiRequest<BaseEntity<ArrayList<LiveScheduleInfo>>>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        onSuccess((BaseEntity) o);
                    }

                    public void onSuccess(BaseEntity<ArrayList<LiveScheduleInfo>> t) {
                        if (callback != null) {
                            callback.onRequestSuccess(105, t);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(105, response);
                        }
                    }
                }
        );

        request = apiRequest.createRequest(
                HttpRequestBuilder.
                        getInstance().
                        buildNowLiveUrl(assetId), type);
        // The tag matches the callback id, so cancelRequests(105) reaches this request.
        request.setTag(105);
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * Forwards all ten string fields in order to buildAuctionUrl and expects a bare Response under
     * id 109; nothing is checked or trimmed here before sending.
     */
    @Override
    public void submitReport(String fileId, String topic, String content, String imgUrl, String code,
                             String startTime, String endTime, String phone, String address, String mail,
                             RequestCallback2<Response> callback) {

        if (callback != null) {
            callback.onPreRequest(109);
        }
        Request<Response> request;

        TypeToken<Response> type = new TypeToken<Response>() {
        };
        ApiRequest<Response> apiRequest = new ApiRequest<Response>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        onSuccess((Response) o);
                    }

                    public void onSuccess(Response t) {
                        if (callback != null) {
                            callback.onRequestSuccess(109, t);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(109, response);
                        }
                    }
                }
        );

        // There is no try block, so an exception while building the URL or request propagates to
        // the caller after onPreRequest.
        request = apiRequest.createRequest(
                HttpRequestBuilder.getInstance().buildAuctionUrl(fileId, topic, content, imgUrl, code,
                        startTime, endTime, phone, address, mail),
                type);
        request.setTag(109);
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * Fetches one page of InteractRecordInfo from buildUserActionUrl(page, pageSize) under id 114.
     * responseError is declared before onSuccess here, which changes nothing about the order the
     * calls happen in.
     */
    @Override
    public void getInteractRecord(int page, int pageSize,
                                  RequestCallback2<ResponseInfo<InteractRecordInfo>> callback) {

        if (callback != null) {
            callback.onPreRequest(114);
        }
        Request<ResponseInfo<InteractRecordInfo>> request;

        TypeToken<ResponseInfo<InteractRecordInfo>> type = new TypeToken<ResponseInfo<InteractRecordInfo>>() {
        };
        ApiRequest<ResponseInfo<InteractRecordInfo>> apiRequest = new ApiRequest<ResponseInfo<InteractRecordInfo>>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        onSuccess((ResponseInfo) o);
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(114, response);
                        }
                    }

                    public void onSuccess(ResponseInfo<InteractRecordInfo> t) {
                        if (callback != null) {
                            callback.onRequestSuccess(114, t);
                        }
                    }
                }
        );

        try {
            request = apiRequest.createRequest(
                    HttpRequestBuilder.getInstance().buildUserActionUrl(page, pageSize), type);
            request.setTag(114);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }


    }

    /**
     * Passes the asset id and type, select, order, contract and user ids and any extra
     * NameValuePair arguments to buildAuctionForPriceUrl, and parses a raw ResponseInfo. The
     * request is tagged 118, the number cancelRequests needs to stop it.
     */
    @Override
    public void submitInteract(String assetId, int assetType, String select, String order, String contractId,
                               String userId, RequestCallback2<ResponseInfo> callback, NameValuePair... nameValuePairs) {
        if (callback != null) {
            callback.onPreRequest(114);
        }
        Request<ResponseInfo> request;

        TypeToken<ResponseInfo> type = new TypeToken<ResponseInfo>() {
        };
        ApiRequest<ResponseInfo> apiRequest = new ApiRequest<ResponseInfo>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        onSuccess((ResponseInfo) o);
                    }

                    public void onSuccess(ResponseInfo t) {
                        if (callback != null) {
                            callback.onRequestSuccess(118, t);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(118, response);
                        }
                    }
                }
        );

        try {
            // With no extra pairs, Java passes an empty array rather than null, unless a caller
            // explicitly passes null.
            request = apiRequest
                    .createRequest(
                            HttpRequestBuilder.getInstance().
                                    buildAuctionForPriceUrl(assetId,
                                            assetType,
                                            select,
                                            order,
                                            contractId,
                                            userId,
                                            nameValuePairs),
                            type);
            request.setTag(118);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads a raw ResponseInfo for assetId from buildStockIndexUrl under id 122. It is built
     * without a try block, so build exceptions reach the caller.
     */
    @Override
    public void getInteractStatus(String assetId, RequestCallback2<ResponseInfo> callback) {
        if (callback != null) {
            callback.onPreRequest(122);
        }
        Request<ResponseInfo> request;

        TypeToken<ResponseInfo> type = new TypeToken<ResponseInfo>() {
        };
        ApiRequest<ResponseInfo> apiRequest = new ApiRequest<ResponseInfo>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        onSuccess((ResponseInfo) o);
                    }

                    public void onSuccess(ResponseInfo t) {
                        if (callback != null) {
                            callback.onRequestSuccess(122, t);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(122, response);
                        }
                    }
                }
        );

        // The raw ResponseInfo token means the body's data part is not given a specific element
        // type.
        request = apiRequest
                .createRequest(HttpRequestBuilder.getInstance().buildStockIndexUrl(assetId), type);
        request.setTag(122);
        AppState.getInstance().getRequestQueue().add(request);

    }

    /**
     * Looks up one LiveScheduleInfo for assetId at the given time, under id 15. The time is first
     * reformatted by TimeUtils.formatDate, using the pattern shown with false as its third
     * argument. getLiveProgramUrl then combines it with the StateViewManager context and any extra
     * pairs.
     */
    @Override
    public void getLiveSchedule(String assetId, String time, RequestCallback2<ResponseInfo<LiveScheduleInfo>> callback, NameValuePair... nameValuePairs) {
        if (callback != null) {
            callback.onPreRequest(15);
        }
        Request<ResponseInfo<LiveScheduleInfo>> request;

        TypeToken<ResponseInfo<LiveScheduleInfo>> type = new TypeToken<ResponseInfo<LiveScheduleInfo>>() {
        };
        ApiRequest<ResponseInfo<LiveScheduleInfo>> apiRequest = new ApiRequest<ResponseInfo<LiveScheduleInfo>>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        onSuccess((ResponseInfo) o);
                    }

                    public void onSuccess(ResponseInfo<LiveScheduleInfo> t) {
                        if (callback != null) {
                            callback.onRequestSuccess(15, t);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(15, response);
                        }
                    }
                }
        );

        try {
            request = apiRequest.createRequest(
                    HttpRequestBuilder.
                            getInstance().
                            getLiveProgramUrl(StateViewManager.getInstance().getContext(), assetId, TimeUtils.formatDate("yyyyMMddHHiiss", time, false), nameValuePairs), type);
            // Tagging happens only if both the date formatting and createRequest returned without
            // an ApiException.
            request.setTag(15);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends fileId and status to getAddScoreOnceUrl and expects a bare Response under id 35.
     */
    @Override
    public void updateStatus(String fileId, String status, RequestCallback2<Response> callback) {
        if (callback != null) {
            callback.onPreRequest(35);
        }
        Request<Response> request;

        TypeToken<Response> type = new TypeToken<Response>() {
        };
        ApiRequest<Response> apiRequest = new ApiRequest<Response>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseSuccess(Object o) {
                        onSuccess((Response) o);
                    }

                    public void onSuccess(Response t) {
                        if (callback != null) {
                            callback.onRequestSuccess(35, t);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(35, response);
                        }
                    }
                }
        );

        try {
            request = apiRequest
                    .createRequest(HttpRequestBuilder.getInstance()
                            .getAddScoreOnceUrl(fileId, status), type);
            // The tag 35 matches the callback id, so cancelRequests(35) stops a pending update.
            request.setTag(35);
            AppState.getInstance().getRequestQueue().add(request);
        } catch (ApiException e) {
            e.printStackTrace();
        }


    }
}
