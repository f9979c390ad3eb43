package com.zalvafen.video.beans.staticbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "LiveChannel")
public class LiveChannel {
    @DatabaseField(columnName = "cover")
    private String cover;
    @DatabaseField(columnName = "liveId", id = true)
    private String liveId;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "productId")
    private String productId;

    public String getCover() {
        return cover;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getTitle() {
        return title;
    }

    public String getProductId() {
        return productId;
    }
}

