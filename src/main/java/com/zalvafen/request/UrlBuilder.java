package com.zalvafen.request;

import java.util.Map;

/**
 * The URL of a static page from its parameters ("path" and the recommendation id), as
 * HttpRequestBuilder builds the default index URL.
 */
public final class UrlBuilder {

    private static final UrlBuilder INSTANCE = new UrlBuilder();

    private UrlBuilder() {
    }

    public static UrlBuilder getInstance() {
        return INSTANCE;
    }

    public String build(Map<String, String> params) {
        return HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params);
    }
}
