package com.zalvafen.video.database;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.zalvafen.video.beans.staticbean.DynamicStrBean;

/**
 * The texts the server sets for the app (by type), loaded at start.
 */
public class DynamicStrDao extends BaseDao<DynamicStrBean> {

    public DynamicStrDao(OrmLiteSqliteOpenHelper helper) {
        super(helper, DynamicStrBean.class);
    }
}
