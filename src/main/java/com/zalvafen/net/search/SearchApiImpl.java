package com.zalvafen.net.search;

import com.zalvafen.net.association.VideoApiImpl;

/**
 * The search requests (hot words, keyword search); they are those of the association
 * VideoApiImpl.
 */
public class SearchApiImpl extends VideoApiImpl {
}
