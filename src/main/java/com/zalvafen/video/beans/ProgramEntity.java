package com.zalvafen.video.beans;

public class ProgramEntity {
    public static class ProgramVideoBean {
        public static class ProgramVideo {
            private int liveCategoryId;
            private String contentId;
            private String freeLiveId;
            private String cover;
            private String title;
            private String categoryName;
            private int iconindex;
            private int positionTag;

            public int getLiveCategoryId() {
                return liveCategoryId;
            }

            public void setLiveCategoryId(int liveCategoryId) {
                this.liveCategoryId = liveCategoryId;
            }

            public String getContentId() {
                return contentId;
            }

            public void setContentId(String contentId) {
                this.contentId = contentId;
            }

            public String getFreeLiveId() {
                return freeLiveId;
            }

            public void setFreeLiveId(String freeLiveId) {
                this.freeLiveId = freeLiveId;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            public int getIconindex() {
                return iconindex;
            }

            public void setIconindex(int iconindex) {
                this.iconindex = iconindex;
            }

            public void setPositionTag(int positionTag) {
                this.positionTag = positionTag;
            }
        }
    }
}

