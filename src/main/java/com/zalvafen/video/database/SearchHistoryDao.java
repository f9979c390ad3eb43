package com.zalvafen.video.database;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.zalvafen.video.beans.SearchHistory;

/**
 * The words the user has searched for; a word is stored once.
 */
public class SearchHistoryDao extends BaseDao<SearchHistory> {

    public SearchHistoryDao(OrmLiteSqliteOpenHelper helper) {
        super(helper, SearchHistory.class);
    }

    /** Stores the word, once. */
    public void add(SearchHistory history) {
        save(history);
    }
}
