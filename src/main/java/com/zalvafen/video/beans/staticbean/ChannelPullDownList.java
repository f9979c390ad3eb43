package com.zalvafen.video.beans.staticbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

public class ChannelPullDownList {
    private List<ChannelPullDownList.ChannelPullDown> data;

    public List<ChannelPullDownList.ChannelPullDown> getData() {
        return data;
    }

    @DatabaseTable(tableName = "ChannelPullDown")
    public static class ChannelPullDown extends StaticClick {
        @DatabaseField(columnName = "title")
        private String title;

        public String getTitle() {
            return title;
        }
    }
}

