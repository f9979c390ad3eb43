package com.zalvafen.video.database;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.zalvafen.video.beans.BasicLiveInteractTab;
import com.zalvafen.video.utils.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the home page in the order the user has given them (showIndex).
 */
public class TabDao extends BaseDao<BasicLiveInteractTab> {

    public TabDao(OrmLiteSqliteOpenHelper helper) {
        super(helper, BasicLiveInteractTab.class);
    }

    /** Stores the tab, also one not stored yet: the home page merges new tabs in through update. */
    @Override
    public void update(BasicLiveInteractTab tab) {
        save(tab);
    }

    /** The stored tabs in the user's order. */
    public List<BasicLiveInteractTab> querySorted() {
        try {
            return dao.queryBuilder().orderBy("showIndex", true).query();
        } catch (SQLException e) {
            LogUtil.error(tag, "querySorted: " + e);
            return new ArrayList<BasicLiveInteractTab>();
        }
    }
}
