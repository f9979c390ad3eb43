package com.zalvafen.video.database;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.zalvafen.video.beans.staticbean.StaticData;

/**
 * The JSON of static pages kept by page type, read before the network answers.
 */
public class StaticDataDao extends BaseDao<StaticData> {

    public StaticDataDao(OrmLiteSqliteOpenHelper helper) {
        super(helper, StaticData.class);
    }

    /** The stored page of this type, or null. */
    public StaticData queryByType(String type) {
        return type == null ? null : findEq("type", type);
    }

    /** The stored JSON of this type, or null. */
    public String findByType(String type) {
        StaticData data = queryByType(type);
        return data == null ? null : data.getStaticData();
    }
}
