/*
 * Implements the interaction-record API with empty method bodies, so loadInteractRecords never
 * invokes its callback and cancelRequest does nothing.
 */
package com.zalvafen.request.interact;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.InteractRecordBean;
import com.zalvafen.video.beans.ResponseInfo;

import java.util.List;

public class InteractRecordRepository implements InteractRecordListener {
    @Override
    public void loadInteractRecords(RequestCallback<ResponseInfo<List<InteractRecordBean>>> callback) {

    }

    @Override
    public void cancelRequest(int cancelId) {

    }
}
