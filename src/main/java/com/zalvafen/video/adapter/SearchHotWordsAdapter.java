/*
 * Shows the ranked hot-search list, with a styled rank number beside each keyword. Tapping a
 * keyword logs a search_hot event, saves the keyword to search history through SearchHistoryDao,
 * and then starts the search in SearchActivity with category tabs argument 1. The tap needs the
 * context to be a SearchActivity. The caller's hotWords list is read directly, so changes to it
 * show after a data-set refresh.
 */
package com.zalvafen.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
public class SearchHotWordsAdapter extends BaseAdapter {
    private static String TAG = "SearchGridViewAdapter";
    public String selectedId = "0";
    private List<HotWordInfo> hotWords;
    private Context context;
    private LayoutInflater inflater;
    private EditText searchInput;

    private SearchHistoryDao historyDao;

    public SearchHotWordsAdapter(Context context, List<HotWordInfo> hotWords, EditText searchInput) {
        inflater = LayoutInflater.from(context);
        this.hotWords = hotWords;
        this.context = context;
        this.searchInput = searchInput;
        // Opens the history DAO once per adapter over the ORMLite helper, so each tap can add a
        // row.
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
        HotWordsViewHolder holder;
        View v = null;
        if (convertView == null) {
            v = inflater.inflate(R.layout.search_hotwords_item, null);
            holder = new HotWordsViewHolder();
            holder.titleView = (TextView) (v.findViewById(R.id.tv_hot_words_item));
            holder.rankView = (TextView) (v.findViewById(R.id.tv_hot_words_num));
            v.setTag(holder);
        } else {
            holder = (HotWordsViewHolder) convertView.getTag();
            v = convertView;
        }
        final String keyword = hotWords.get(position).getKeyword();
        holder.titleView.setText(keyword);
        // Positions 0 to 2 get their own backgrounds and white text, and every later position
        // shares bg4 with gray text. Each branch sets background, color and text because recycled
        // rows keep whatever an earlier bind set. The rank is position plus one, padded with two
        // spaces before and a tab after, so position 0 shows "  1\t" and position 7 shows "  8\t".
        switch (position) {
            case 0:
                holder.rankView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tv_search_hot_word_bg1));
                holder.rankView.setTextColor(Color.WHITE);
                holder.rankView.setText("  " + String.valueOf(position + 1) + "\t");
                break;
            case 1:
                holder.rankView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tv_search_hot_word_bg2));
                holder.rankView.setTextColor(Color.WHITE);
                holder.rankView.setText("  " + String.valueOf(position + 1) + "\t");
                break;
            case 2:
                holder.rankView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tv_search_hot_word_bg3));
                holder.rankView.setTextColor(Color.WHITE);
                holder.rankView.setText("  " + String.valueOf(position + 1) + "\t");
                break;
            default:
                holder.rankView.setTextColor(Color.GRAY);
                holder.rankView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tv_search_hot_word_bg4));
                holder.rankView.setText("  " + String.valueOf(position + 1) + "\t");
                break;
        }

        Bundle bundle = new Bundle();

        // Only the title text reacts to taps, not the rank or the rest of the row.
        holder.titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()) {
                    return;
                }

                // mAllowSuggest is cleared and the keyword is written to history before
                // onKeywordSelected and loadCategoryTabs(1) run.
                BiAgent.onEvent(context, "search_hot", keyword, 1);
                CommonUtils.hideKeyboard(v);
                ((SearchActivity) context).mAllowSuggest = false;
                com.zalvafen.video.beans.SearchHistory history = new com.zalvafen.video.beans.SearchHistory();
                history.setContext(keyword);
                // A SearchHistory carrying only the keyword is passed to add, and this adapter
                // does not check whether the keyword is already stored.
                historyDao.add(history);
                ((SearchActivity) context).onKeywordSelected(keyword);
                ((SearchActivity) context).loadCategoryTabs(1);
            }
        });
        return v;
    }

    private class HotWordsViewHolder {
        TextView titleView;
        TextView rankView;
    }
}
