package com.zalvafen.video.database;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.zalvafen.video.utils.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The table access the DAOs of this package share. A database error is logged and reported as an
 * empty result (null, false or an empty list), so the screens go on without the stored data.
 */
abstract class BaseDao<T> {

    protected final String tag = getClass().getSimpleName();
    protected final Dao<T, Object> dao;

    @SuppressWarnings("unchecked")
    protected BaseDao(OrmLiteSqliteOpenHelper helper, Class<T> table) {
        Dao<T, Object> d = null;
        try {
            d = (Dao<T, Object>) helper.getDao(table);
        } catch (SQLException e) {
            LogUtil.error(tag, "no dao for " + table.getSimpleName() + ": " + e);
        }
        this.dao = d;
    }

    public List<T> queryAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            LogUtil.error(tag, "queryAll: " + e);
            return new ArrayList<T>();
        }
    }

    public void insert(T item) {
        try {
            dao.create(item);
        } catch (SQLException e) {
            LogUtil.error(tag, "insert: " + e);
        }
    }

    /** Inserts the row, or replaces the row with the same id. */
    public void save(T item) {
        try {
            dao.createOrUpdate(item);
        } catch (SQLException e) {
            LogUtil.error(tag, "save: " + e);
        }
    }

    public void update(T item) {
        try {
            dao.update(item);
        } catch (SQLException e) {
            LogUtil.error(tag, "update: " + e);
        }
    }

    public boolean delete(T item) {
        try {
            return dao.delete(item) > 0;
        } catch (SQLException e) {
            LogUtil.error(tag, "delete: " + e);
            return false;
        }
    }

    /** Deletes the given rows; true when any was deleted. */
    public boolean deleteAll(Collection<T> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        try {
            return dao.delete(items) > 0;
        } catch (SQLException e) {
            LogUtil.error(tag, "deleteAll: " + e);
            return false;
        }
    }

    /** Empties the table. */
    public void clear() {
        try {
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            LogUtil.error(tag, "clear: " + e);
        }
    }

    /** The rows whose column equals value. */
    protected List<T> queryEq(String column, Object value) {
        try {
            return dao.queryForEq(column, new SelectArg(value));
        } catch (SQLException e) {
            LogUtil.error(tag, "query " + column + ": " + e);
            return new ArrayList<T>();
        }
    }

    /** The first row whose column equals value, or null. */
    protected T findEq(String column, Object value) {
        List<T> rows = queryEq(column, value);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
