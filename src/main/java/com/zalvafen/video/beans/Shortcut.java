package com.zalvafen.video.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The record of a home-screen shortcut the app has created, with the version of the shortcut.
 */
@DatabaseTable(tableName = "Shortcut")
public class Shortcut {
    /** Version of the shortcut the app creates now; an older record means it must be made again. */
    public static final int CURRENT_VERSION = 1;
    @DatabaseField(columnName = "id", id = true)
    private String id;
    @DatabaseField(columnName = "version")
    private int version;

    public void setId(String id) {
        this.id = id;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /** True when the recorded shortcut is older than the one the app creates now. */
    public boolean needUpdate() {
        return version < CURRENT_VERSION;
    }
}
