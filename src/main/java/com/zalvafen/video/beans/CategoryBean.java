package com.zalvafen.video.beans;

import com.zalvafen.video.beans.staticbean.StaticBean;
import java.util.List;

public class CategoryBean {
    private List<StaticBean> data;
    private int categoryType;

    public List<StaticBean> getData() {
        return data;
    }

    public void setData(List<StaticBean> data) {
        this.data = data;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public static class AssociationInfo {
        private String contentType;
        private String name;
        private String cid;

        public String getContentType() {
            return contentType;
        }

        public String getName() {
            return name;
        }

        public String getCid() {
            return cid;
        }
    }
}

