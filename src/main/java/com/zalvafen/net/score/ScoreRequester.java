package com.zalvafen.net.score;

import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.Response;

/** Sends the user's score of a content. */
public interface ScoreRequester {
    void submitScore(String contentId, String score, RequestCallback2<Response> callback);
}
