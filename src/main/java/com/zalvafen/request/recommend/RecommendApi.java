package com.zalvafen.request.recommend;

import com.zalvafen.net.category.VideoApiImpl;

/**
 * The recommendation requests of the search pages; they are those of the category VideoApiImpl.
 */
public class RecommendApi extends VideoApiImpl {
}
