package com.zalvafen.video.callback;

/**
 * Lets a page of a pager report that it could not load, by its page number.
 */
public interface FragmentCallback {
    void addErrorPage(int pageNum);
}
