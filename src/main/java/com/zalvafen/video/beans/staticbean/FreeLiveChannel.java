package com.zalvafen.video.beans.staticbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "FreeLiveChannel")
public class FreeLiveChannel {
    @DatabaseField(columnName = "freeLiveId")
    private String freeLiveId;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "liveId", id = true)
    private String liveId;

    public String getFreeLiveId() {
        return freeLiveId;
    }

    public String getTitle() {
        return title;
    }

    public String getLiveId() {
        return liveId;
    }
}

