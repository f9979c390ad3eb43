package com.zalvafen.video.beans.staticbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A static page's JSON kept in the database under the page's type (its path), so the page can be
 * shown before the network answers.
 */
@DatabaseTable(tableName = "StaticData")
public class StaticData {
    @DatabaseField(columnName = "type", id = true)
    private String type;
    @DatabaseField(columnName = "staticData")
    private String staticData;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStaticData() {
        return staticData;
    }

    public void setStaticData(String staticData) {
        this.staticData = staticData;
    }
}

