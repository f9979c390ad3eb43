package com.zalvafen.request;

/**
 * An AuthRequestCallback2 for callers that handle only success, failure and the after-request
 * stage: a trial answer goes to onAfterRequest, the other stages do nothing unless overridden.
 */
public abstract class AuthRequestCallback<T> extends RequestCallback<T> implements AuthRequestCallback2<T> {

    @Override
    public void onTryLook(int requestCode, T result) {
        onAfterRequest(requestCode, result);
    }
}
