/*
 * Lists saved search keywords, runs a keyword as a new search when its title is tapped, and
 * removes it when its delete button is tapped. The keyword list is the caller's own LinkedList, so
 * removals here change it directly, and each removal is repeated in the database through
 * SearchHistoryDao. The tap path casts the context to SearchActivity, so the adapter must be
 * created with that activity.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.R;
import com.zalvafen.video.SearchActivity;
import com.zalvafen.video.beans.SearchHistory;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.SearchHistoryDao;
import com.zalvafen.video.utils.CommonUtils;
import com.wbtech.bi.BiAgent;

import java.util.LinkedList;

public class SearchHistoryAdapter extends BaseAdapter {
    public static final String TAG = "cd";
    public String selectedId = "0";
    private LayoutInflater inflater;
    private LinkedList<String> historyKeywords;
    private EditText searchInput;
    private Context context;

    private SearchHistoryDao historyDao;
    private TextView emptyView;
    public SearchHistoryAdapter(Context context, LinkedList<String> historyKeywords, EditText searchInput) {
        inflater = LayoutInflater.from(context);
        this.historyKeywords = historyKeywords;
        this.context = context;
        this.searchInput = searchInput;
        // The DAO works over the app's ORMLite helper, obtained through OpenHelperManager for this
        // context.
        historyDao = new SearchHistoryDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
    }

    @Override
    public int getCount() {
        return historyKeywords.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return historyKeywords.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        View v;
        if (convertView == null) {
            v = inflater.inflate(R.layout.search_history_item, null);
            holder = new HistoryViewHolder();
            holder.titleView = (TextView) (v.findViewById(R.id.tv_search_history_title));
            holder.deleteButton = (Button) (v.findViewById(R.id.btn_search_history_delete));
            v.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
            v = convertView;
        }
        // keyword and position are captured per bind, and both listeners are reset on every call
        // so that a recycled row acts on its current entry.
        final String keyword = historyKeywords.get(position);
        holder.titleView.setText(keyword);
        holder.titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                // Records the tap as a search_history event and clears mAllowSuggest before
                // onKeywordSelected runs. It then loads the category tabs with argument 4 and
                // hides the keyboard.
                BiAgent.onEvent(context,"search_history",keyword,1);
                ((SearchActivity) context).mAllowSuggest = false;
                ((SearchActivity) context).onKeywordSelected(keyword);
                ((SearchActivity) context).loadCategoryTabs(4);
                CommonUtils.hideKeyboard(v);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is by the bound position and is followed at once by a refresh, so later
                // rows rebind with shifted positions. For example, deleting index 1 of [a, b, c]
                // leaves [a, c], and c's row is rebound at index 1.
                historyKeywords.remove(position);
                notifyDataSetChanged();
                if(historyKeywords.size() == 0 && emptyView != null){
                    emptyView.setVisibility(View.GONE);
                }
                // The database delete receives a SearchHistory that carries only the keyword text.
                SearchHistory searchHistory = new SearchHistory();
                searchHistory.setContext(keyword);
                historyDao.delete(searchHistory);
            }
        });
        return v;
    }

    /**
     * Optional; without it the empty-list check skips the visibility change.
     */
    public void setEmptyView(TextView view){
        emptyView = view;
    }

    private class HistoryViewHolder {
        TextView titleView;
        Button deleteButton;
    }
}
