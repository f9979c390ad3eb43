package com.zalvafen.net.score;

import com.zalvafen.request.RequestCallback2;
import com.zalvafen.request.interactive.InteractiveApi;
import com.zalvafen.request.interactive.InteractiveApiImpl;
import com.zalvafen.video.beans.Response;

/** ScoreRequester over the interactive API's status update. */
public class ScoreRequesterImpl implements ScoreRequester {

    private final InteractiveApi api = new InteractiveApiImpl();

    @Override
    public void submitScore(String contentId, String score, RequestCallback2<Response> callback) {
        api.updateStatus(contentId, score, callback);
    }
}
