/*
 * Declares the favorite operations: updating and adding favorites, loading the full and recent
 * favorite lists and live schedules, and three ways to learn whether content is favorited. Results
 * flow asynchronously through RequestCallback2 or FavoriteCallback.
 */
package com.zalvafen.favorite;

import com.zalvafen.request.BaseApi;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.FavoriteEntity;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.Response;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * BaseApi supplies cancelRequest(int), which implementations must provide alongside these methods.
 */
public interface FavoriteService extends BaseApi {

    void updateFavorite(String collectId,
                        String type,
                        String title,
                        String drama,
                        RequestCallback2<Response> callback,
                        NameValuePair... params);

    void loadFavorites(RequestCallback2<BaseEntity<FavoriteEntity.FavoriteInfo>> callback);

    void loadLiveSchedules(String[] ids, RequestCallback2<BaseEntity<ArrayList<LiveScheduleInfo>>> callback, NameValuePair... params);

    void loadRecentFavorites(RequestCallback2<BaseEntity<FavoriteEntity.FavoriteInfo>> callback);

    void addFavorite(String collectId, RequestCallback2<Response> callback, NameValuePair... params);

    void checkFavoriteState(String collectId, FavoriteCallback callback);

    void checkFavoriteWithNetwork(String collectId, FavoriteCallback callback);

    /**
     * Answers from a list the caller already holds instead of asking the server.
     */
    void checkContentFavorited(List<FavoriteEntity.FavoriteInfo.FavoriteBean> list, String contentId, FavoriteCallback callback);

}
