package com.zalvafen.video.beans;

/**
 * A server reply whose payload comes under "info" (or "commentList" for comment pages), with the
 * total count of a paged list.
 */
public class ResponseInfo<T> extends Response {
    private static final long serialVersionUID = 1L;
    private T info;
    private T commentList;
    private int total;

    public T getInfo() {
        return info;
    }

    public void setInfo(T info) {
        this.info = info;
    }

    public T getCommentList() {
        return commentList;
    }

    public int getTotal() {
        return total;
    }
}
