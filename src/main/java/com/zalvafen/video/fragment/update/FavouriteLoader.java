/*
 * Loads the full favourites list and enriches it with live schedule data before handing it to the
 * FavouriteView. The base class's load() calls loadData, which requests the favourites. When the
 * list is non-empty, their content ids go into a second loadLiveSchedules request, and each
 * matching schedule copies its start time, end time and title onto the bean and marks it live. A
 * missing entity or info shows STATE_EMPTY, and an empty list is passed to showData before
 * STATE_EMPTY is shown.
 */
package com.zalvafen.video.fragment.update;

import android.os.Handler;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.FavoriteEntity;
import com.zalvafen.video.beans.FavoriteEntity.FavoriteInfo.FavoriteBean;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class FavouriteLoader extends FavouriteLoaderBase {
    public FavouriteLoader(Handler handler, Handler extraHandler) {
        super(handler, extraHandler);
    }

    @Override
    public void loadData() {

        requestManager.loadFavorites(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestCode, Object obj) {
                handleSuccess(requestCode, (BaseEntity<FavoriteEntity.FavoriteInfo>) obj);
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                if (response == null) {
                    view.hideError();
                    view.hideLoading();
                    view.showError(response);
                } else {
                    // 请求错误,显示错误数据
                    view.showError(response);
                }
            }

            public void handleSuccess(int requestCode, BaseEntity<FavoriteEntity.FavoriteInfo> entity) {
                // Content is hidden before any check, so every branch below starts from hidden
                // content.
                view.hideContent();
                if (entity == null || entity.getInfo() == null) {
                    view.isStateShown(STATE_EMPTY);
                    return;
                }
                final List<FavoriteBean> favorites = entity.getInfo().getData();
                if (!ListUtils.isEmpty(favorites)) {
                    // The id array has the same size and order as favorites, one content id per
                    // bean.
                    String[] id = new String[favorites.size()];
                    for (int i = 0; i < favorites.size(); i++) {
                        id[i] = favorites.get(i).getContentId();
                    }
                    // Favourites are shown whatever the schedule request returns; any matching
                    // live schedules are merged in first.
                    requestManager.loadLiveSchedules(id, new RequestCallback() {
                        @Override
                        public void onRequestSuccess(int requestCode, Object obj) {
                            handleSuccess(requestCode, (BaseEntity<ArrayList<LiveScheduleInfo>>) obj);
                        }

                        @Override
                        public void onRequestFail(int requestCode, Response response) {
                            // If the schedule request fails, the favourites are still shown,
                            // unchanged.
                            view.showData(favorites);
                        }

                        public void handleSuccess(int requestCode, BaseEntity<ArrayList<LiveScheduleInfo>> infoEntity) {
                            final ArrayList<LiveScheduleInfo> schedules = infoEntity.getInfo();
                            if (!ListUtils.isEmpty(schedules)) {
                                for (int i = 0; i < favorites.size(); i++) {
                                    FavoriteBean bean = favorites.get(i);

                                    for (LiveScheduleInfo schedule : schedules) {
                                        // Each bean is compared with every schedule, so when
                                        // several schedules match, the last one's values win. The
                                        // schedule title is stored through setCategoryId.
                                        if (bean.getContentId().equals(schedule.getContentId())) {
                                            bean.setStartTime(schedule.getStartTime());
                                            bean.setEndTime(schedule.getEndTime());
                                            bean.setCategoryId(schedule.getTitle());
                                            bean.setLiveType(true);
                                        }
                                    }
                                    // This stores back the same bean just read; the setters above
                                    // already changed it in place.
                                    favorites.set(i, bean);
                                }
                                view.showData(favorites);
                            } else {
                                view.showData(favorites);
                            }
                        }
                    });
                } else {
                    // Both the empty list and the empty state go to the view, in that order.
                    view.showData(favorites);
                    view.isStateShown(STATE_EMPTY);
                }
            }
        });
    }
}
