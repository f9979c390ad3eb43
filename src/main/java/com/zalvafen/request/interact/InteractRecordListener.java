package com.zalvafen.request.interact;

import com.zalvafen.request.BaseApi;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.InteractRecordBean;
import com.zalvafen.video.beans.ResponseInfo;

import java.util.List;

/**
 * 互动记录
 */
public interface InteractRecordListener extends BaseApi {

    /**
     * 互动记录
     */
    void loadInteractRecords(RequestCallback<ResponseInfo<List<InteractRecordBean>>> callback);

}
