package com.zalvafen.request;

/**
 * Receives the stages of an authorisation request; besides the usual stages the server may
 * answer that the content can be watched as a trial ("try look").
 */
public interface AuthRequestCallback2<T> extends RequestCallback2<T> {

    /** The content is not authorised but may be watched for the trial length. */
    void onTryLook(int requestCode, T result);

    /** Same as onTryLook: the request layer reports a trial this way. */
    default void onTrySee(int requestCode, T result) {
        onTryLook(requestCode, result);
    }
}
