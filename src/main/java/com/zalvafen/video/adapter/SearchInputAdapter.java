/*
 * Backs a list of search suggestions: each string in items becomes one row that shows it in a
 * single TextView. Rows are recycled through a holder stored in the view's tag.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.R;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.SearchHistoryDao;

import java.util.List;

public class SearchInputAdapter extends BaseAdapter {

    private SearchHistoryDao dbManager;
    private Context context;
    /**
     * Read by position on every getCount, getItem and getView call, so changes to this list show
     * once the adapter is notified.
     */
    public List<String> items;

    public SearchInputAdapter(Context context, List<String> items) {
        this.context = context;

        this.items = items;
        // Wraps the shared ORMLite helper for DatabaseHelper, obtained through OpenHelperManager,
        // in a search-history DAO.
        dbManager = new SearchHistoryDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InputViewHolder viewHolder = null;
        // A new row is inflated with no parent and its TextView is looked up once and kept in the
        // tag, so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new InputViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.search_input_listview_item,
                    null);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_input_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InputViewHolder) convertView.getTag();
        }

        final String item = items.get(position);
        viewHolder.contentView.setText(item);
        return convertView;
    }

    static class InputViewHolder {
        TextView contentView;
    }

}
