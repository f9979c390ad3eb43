package com.zalvafen.video.database;

import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.utils.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's messages (pushes, system messages) and live reminders. A message's statu is 0 until
 * it is read and 1 after; a reminder is the message kept for a live programme, known by the
 * programme's content id and start time.
 */
public class MessageDao extends BaseDao<MessageBean> {

    private static final String ID = "id";
    private static final String TYPE = "type";
    private static final String STATU = "statu";
    private static final String CONTENT_ID = "contentId";
    private static final String LIVE_ID = "liveId";
    private static final String START_TIME = "startTime";
    private static final String SERIES_ID = "seriesId";
    private static final String PID = "pid";
    private static final String TIME = "time";

    public MessageDao(OrmLiteSqliteOpenHelper helper) {
        super(helper, MessageBean.class);
    }

    /**
     * Stores the message, replacing the one with the same id. A message without an id (a push as
     * the server sends it) gets the next free one, so that it does not replace another.
     */
    public void add(MessageBean bean) {
        if (bean.getId() == 0) {
            bean.setId(getNextId());
        }
        save(bean);
    }

    public void updateMessage(MessageBean bean) {
        update(bean);
    }

    /** The messages of a type, newest first. */
    public List<MessageBean> queryByType(String type) {
        Integer t = parseType(type);
        if (t == null) {
            return new ArrayList<MessageBean>();
        }
        try {
            return dao.queryBuilder().orderBy(TIME, false).where().eq(TYPE, new SelectArg(t)).query();
        } catch (SQLException e) {
            LogUtil.error(tag, "queryByType: " + e);
            return new ArrayList<MessageBean>();
        }
    }

    /** The messages of a type, newest first, all marked read in storage as they are handed out. */
    public List<MessageBean> getMessages(String type) {
        List<MessageBean> messages = queryByType(type);
        for (MessageBean message : messages) {
            if (!message.isRead()) {
                message.setStatu(1);
                update(message);
                message.setStatu(0);
            }
        }
        return messages;
    }

    /** The number of unread messages of each type. */
    public Map<String, Integer> getUnreadCounts() {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        try {
            for (MessageBean message : dao.queryForEq(STATU, new SelectArg(0))) {
                String type = String.valueOf(message.getType());
                Integer count = counts.get(type);
                counts.put(type, count == null ? 1 : count + 1);
            }
        } catch (SQLException e) {
            LogUtil.error(tag, "getUnreadCounts: " + e);
        }
        return counts;
    }

    /** The messages of all the given types, newest first within each type. */
    public List<MessageBean> queryByTypes(String[] types) {
        List<MessageBean> messages = new ArrayList<MessageBean>();
        if (types != null) {
            for (String type : types) {
                messages.addAll(queryByType(type));
            }
        }
        return messages;
    }

    /** One more than the largest id stored, for a new message. */
    public int getNextId() {
        try {
            MessageBean last = dao.queryBuilder().orderBy(ID, false).queryForFirst();
            return last == null ? 1 : last.getId() + 1;
        } catch (SQLException e) {
            LogUtil.error(tag, "getNextId: " + e);
            return 1;
        }
    }

    public void deleteById(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        try {
            dao.deleteById(Integer.valueOf(id.trim()));
        } catch (SQLException e) {
            LogUtil.error(tag, "deleteById: " + e);
        } catch (NumberFormatException e) {
            LogUtil.error(tag, "deleteById: not an id: " + id);
        }
    }

    /** Deletes the messages whose ids are given, separated by commas. */
    public void deleteByIds(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        for (String id : ids.split(",")) {
            deleteById(id);
        }
    }

    public void deleteByType(String type) {
        Integer t = parseType(type);
        if (t == null) {
            return;
        }
        try {
            DeleteBuilder<MessageBean, Object> delete = dao.deleteBuilder();
            delete.where().eq(TYPE, new SelectArg(t));
            delete.delete();
        } catch (SQLException e) {
            LogUtil.error(tag, "deleteByType: " + e);
        }
    }

    public void deleteByContentIdAndType(String contentId, String type) {
        Integer t = parseType(type);
        if (t == null || contentId == null) {
            return;
        }
        try {
            DeleteBuilder<MessageBean, Object> delete = dao.deleteBuilder();
            delete.where().eq(CONTENT_ID, new SelectArg(contentId)).and().eq(TYPE, new SelectArg(t));
            delete.delete();
        } catch (SQLException e) {
            LogUtil.error(tag, "deleteByContentIdAndType: " + e);
        }
    }

    /** True when a message of this content, series and type is stored. */
    public boolean existsMessage(String contentId, String seriesId, String type) {
        Integer t = parseType(type);
        if (t == null || contentId == null) {
            return false;
        }
        try {
            QueryBuilder<MessageBean, Object> query = dao.queryBuilder();
            if (seriesId == null) {
                query.where().eq(CONTENT_ID, new SelectArg(contentId)).and().eq(TYPE, new SelectArg(t)).and().isNull(SERIES_ID);
            } else {
                query.where().eq(CONTENT_ID, new SelectArg(contentId)).and().eq(TYPE, new SelectArg(t)).and().eq(SERIES_ID, new SelectArg(seriesId));
            }
            return query.queryForFirst() != null;
        } catch (SQLException e) {
            LogUtil.error(tag, "existsMessage: " + e);
            return false;
        }
    }

    /** True when a reminder of the programme (content id) starting at startTime is stored. */
    public boolean exists(String startTime, String contentId) {
        return findReminder(startTime, contentId) != null;
    }

    /** True when the user has subscribed to the live programme (live id) starting at startTime. */
    public boolean isSubscribed(String startTime, String liveId) {
        if (exists(startTime, liveId)) {
            return true;
        }
        if (startTime == null || liveId == null) {
            return false;
        }
        try {
            return dao.queryBuilder().where().eq(START_TIME, new SelectArg(startTime)).and().eq(LIVE_ID, new SelectArg(liveId)).queryForFirst() != null;
        } catch (SQLException e) {
            LogUtil.error(tag, "isSubscribed: " + e);
            return false;
        }
    }

    /** The id (as text) of the reminder with this programme id and content id, or null. */
    public String queryIdByPid(String pid, String contentId) {
        if (pid == null || contentId == null) {
            return null;
        }
        try {
            MessageBean bean = dao.queryBuilder().where().eq(PID, new SelectArg(pid)).and().eq(CONTENT_ID, new SelectArg(contentId)).queryForFirst();
            if (bean == null) {
                bean = findReminder(pid, contentId);
            }
            return bean == null ? null : String.valueOf(bean.getId());
        } catch (SQLException e) {
            LogUtil.error(tag, "queryIdByPid: " + e);
            return null;
        }
    }

    private MessageBean findReminder(String startTime, String contentId) {
        if (startTime == null || contentId == null) {
            return null;
        }
        try {
            return dao.queryBuilder().where().eq(START_TIME, new SelectArg(startTime)).and().eq(CONTENT_ID, new SelectArg(contentId)).queryForFirst();
        } catch (SQLException e) {
            LogUtil.error(tag, "findReminder: " + e);
            return null;
        }
    }

    private Integer parseType(String type) {
        if (type == null) {
            return null;
        }
        try {
            return Integer.valueOf(type.trim());
        } catch (NumberFormatException e) {
            LogUtil.error(tag, "not a message type: " + type);
            return null;
        }
    }
}
