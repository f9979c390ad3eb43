package com.zalvafen.video.beans.staticbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "DynamicStr")
public class DynamicStrBean {
    @DatabaseField(columnName = "type", id = true)
    private String type;
    @DatabaseField(columnName = "description")
    private String description;

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}

