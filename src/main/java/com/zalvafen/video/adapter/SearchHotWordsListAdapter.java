/*
 * Shows hot-search keywords as a plain list without rank numbers, using the same item layout as
 * the grid adapter. A tap anywhere on the row logs a search_hot event, saves the keyword to search
 * history through SearchHistoryDao, and starts the search in SearchActivity with category tabs
 * argument 1. It follows the same click order as SearchHotWordsAdapter and needs the context to be
 * a SearchActivity.
 */
package com.zalvafen.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.R;
import com.zalvafen.video.SearchActivity;
import com.zalvafen.video.beans.HotWordInfo;
import com.zalvafen.video.beans.SearchHistory;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.SearchHistoryDao;
import com.zalvafen.video.utils.CommonUtils;
import com.wbtech.bi.BiAgent;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class SearchHotWordsListAdapter extends BaseAdapter {
    private static String TAG = "SearchHotWordsAdapter_new";
    public String selectedId = "0";
    private List<HotWordInfo> hotWords;
    private Context context;
    private LayoutInflater inflater;
    private EditText searchInput;

    private SearchHistoryDao historyDao;

    public SearchHotWordsListAdapter(Context context, List<HotWordInfo> hotWords, EditText searchInput) {
        inflater = LayoutInflater.from(context);
        this.hotWords = hotWords;
        this.context = context;
        this.searchInput = searchInput;
        // The DAO is created once here over the ORMLite helper and reused by every tap.
        historyDao = new SearchHistoryDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
    }


    @Override
    public int getCount() {
        return hotWords.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return hotWords.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HotWordsListViewHolder holder;
        View v = null;
        if (convertView == null) {
            v = inflater.inflate(R.layout.search_hotwords_item_new, null);
            holder = new HotWordsListViewHolder();
            holder.titleView = (TextView) (v.findViewById(R.id.tv_hot_words_item));
            v.setTag(holder);
        } else {
            holder = (HotWordsListViewHolder) convertView.getTag();
            v = convertView;
        }
        // Only the keyword text of each HotWordInfo is shown.
        final String keyword = hotWords.get(position).getKeyword();
        holder.titleView.setText(keyword);
        // The row listener is replaced on every bind, so a recycled row searches for its current
        // keyword.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtils.isDoubleClick flags return before any event, history write
                // or search.
                if (CommonUtils.isDoubleClick()) {
                    return;
                }

                BiAgent.onEvent(context, "search_hot", keyword, 1);
                CommonUtils.hideKeyboard(v);
                ((SearchActivity) context).mAllowSuggest = false;
                // The keyword is stored before onKeywordSelected runs, and no check is made for an
                // existing entry with the same text.
                SearchHistory history = new com.zalvafen.video.beans.SearchHistory();
                history.setContext(keyword);
                historyDao.add(history);
                ((SearchActivity) context).onKeywordSelected(keyword);
                ((SearchActivity) context).loadCategoryTabs(1);

            }
        });
        return v;
    }

    private class HotWordsListViewHolder {
        TextView titleView;
    }
}
