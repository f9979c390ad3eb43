/*
 * Shows plain keyword strings in a grid and starts a search in SearchActivity when a cell is
 * tapped, as the history list does. A tap sends a search_history event, clears mAllowSuggest,
 * calls onKeywordSelected and then loadCategoryTabs(4). Nothing is written to the database here.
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

import com.zalvafen.video.R;
import com.zalvafen.video.SearchActivity;
import com.zalvafen.video.utils.CommonUtils;
import com.wbtech.bi.BiAgent;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class SearchHotWordsGridAdapter extends BaseAdapter {
    private static String TAG = "SearchHistoryGridAdapter";
    private List<String> keywords;
    private Context context;
    private LayoutInflater inflater;

    public SearchHotWordsGridAdapter(Context context, List<String> keywords, EditText searchInput) {
        inflater = LayoutInflater.from(context);
        // keywords is kept by reference, so getCount and getView read the caller's list.
        this.keywords = keywords;
        this.context = context;
    }


    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HotWordsGridViewHolder holder;
        View v;
        if (convertView == null) {
            // Uses the same item layout and title id as SearchHotWordsListAdapter.
            v = inflater.inflate(R.layout.search_hotwords_item_new, null);
            holder = new HotWordsGridViewHolder();
            holder.titleView = (TextView) (v.findViewById(R.id.tv_hot_words_item));
            v.setTag(holder);
        } else {
            holder = (HotWordsGridViewHolder) convertView.getTag();
            v = convertView;
        }
        // Each bind rebinds the whole row's click listener to the keyword at this position, so a
        // recycled cell launches its current keyword.
        final String keyword = keywords.get(position);
        holder.titleView.setText(keyword);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BiAgent.onEvent(context,"search_history",keyword,1);
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                // The keyboard is hidden through the tapped view before the search state is
                // changed.
                CommonUtils.hideKeyboard(v);
                ((SearchActivity) context).mAllowSuggest = false;
                ((SearchActivity) context).onKeywordSelected(keyword);
                ((SearchActivity) context).loadCategoryTabs(4);
            }
        });


        return v;
    }


    private class HotWordsGridViewHolder {
        TextView titleView;
    }
}
