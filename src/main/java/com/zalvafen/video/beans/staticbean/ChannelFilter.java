package com.zalvafen.video.beans.staticbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

public class ChannelFilter {
    private List<ChannelFilter.Channel> data;

    public List<ChannelFilter.Channel> getData() {
        return data;
    }

    @DatabaseTable(tableName = "ChannelFilter")
    public static class Channel {
        @DatabaseField(columnName = "path")
        private String path;
        @DatabaseField(columnName = "productId")
        private String productId;

        public String getPath() {
            return path;
        }

        public String getProductId() {
            return productId;
        }
    }
}

