package com.zalvafen.net.signing;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.FeedBack;
import com.zalvafen.video.beans.FeedBean;

/**
 * User feedback and the small reports the app sends as it works: the access log of static pages
 * and the tracking of ads.
 */
public interface FeedbackApi {

    /** Submits the user's feedback text. */
    void getFeedBack(String content, RequestCallback<FeedBack> callback);

    /** Loads one page of the user's earlier feedback and its answers. */
    void getFeedList(int page, int pageSize, RequestCallback<FeedBean> callback);

    /** Calls an ad's tracking URL (impression or click); the reply is not used. */
    void reportAdAction(String url);

    /** Logs that the static page api was requested, with the recommendation event (may be empty). */
    void reportApiAccessLog(String api, String recEvent);
}
