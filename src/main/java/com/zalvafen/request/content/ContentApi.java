package com.zalvafen.request.content;

import com.zalvafen.net.association.VideoApiImpl;

/**
 * The content requests of the search pages (page contents, hot words); they are those of the
 * association VideoApiImpl.
 */
public class ContentApi extends VideoApiImpl {
}
