package com.zalvafen.video.beans;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.zalvafen.video.beans.staticbean.StaticClick;
import java.util.List;

public class FavoriteEntity {
    public static class FavoriteCheck<T> {
        private T info;

        public T getInfo() {
            return info;
        }
    }

    public static class FavoriteCheckInfo {
        private int in;

        public int getIn() {
            return in;
        }
    }

    public static class FavoriteInfo {
        private List<FavoriteEntity.FavoriteInfo.FavoriteBean> data;

        public List<FavoriteEntity.FavoriteInfo.FavoriteBean> getData() {
            return data;
        }

        public static class FavoriteBean extends StaticClick {
            private String contentId;
            public boolean isSelected;
            private String parentId;
            private String categoryName;
            private String categoryId;
            private String startTime;
            private String endTime;
            private boolean liveType;
            private String himgM7;
            private String title;
            private String himgM8;
            private String description;
            private int vipSignal;
            private String cast;
            private String subcategoryName;

            public String getContentId() {
                return contentId;
            }

            public boolean isSelected() {
                return isSelected;
            }

            public void setSelected(boolean selected) {
                this.isSelected = selected;
            }

            public String getParentId() {
                return parentId;
            }

            public void setParentId(String parentId) {
                this.parentId = parentId;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getCategoryId() {
                return categoryId;
            }

            public void setCategoryId(String categoryId) {
                this.categoryId = categoryId;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public boolean isLiveType() {
                return liveType;
            }

            public void setLiveType(boolean liveType) {
                this.liveType = liveType;
            }

            public String getHimgM7() {
                return himgM7;
            }

            public String getTitle() {
                return title;
            }

            public String getHimgM8() {
                return himgM8;
            }

            public String getDescription() {
                return description;
            }

            public int getVipSignal() {
                return vipSignal;
            }

            public String getCast() {
                return cast;
            }

            public String getSubcategoryName() {
                return subcategoryName;
            }

            /** The opened page reads the favourite's id and title from the bundle; the caller's own keys win. */
            @Override
            public void dealWithClickType(Context context, Bundle bundle, FragmentManager fragmentManager) {
                Bundle clickBundle = new Bundle();
                clickBundle.putString("contentId", contentId);
                clickBundle.putString("title", title);
                clickBundle.putString("parentContentid", parentId);
                if (bundle != null) {
                    clickBundle.putAll(bundle);
                }
                super.dealWithClickType(context, clickBundle, fragmentManager);
            }
        }
    }
}

