/*
 * Shows a list of lottery rows, each either a header row with a title or a row of masked phone
 * numbers joined on one line. getItemViewType splits the two kinds, so ListView only hands back a
 * recycled view of the same kind. Number rows keep their TextView in a NumberHolder tag, and
 * header rows are rebuilt on each bind. Each number passes through maskMobile, which takes its
 * prefix length from LotteryNumberAdapter and its suffix start from this class.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.LotteryListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 抽奖列表数据适配器
 */

public class LotteryListAdapter extends BaseAdapter
{
    /**
     * 标签行类型
     */
    private static final int TYPE_TAG = 1;
    /**
     * 普通行类型
     */
    private static final int TYPE_NORMAL = 0;
    
    /**
     * 号码后缀起始位置
     */
    public static final int SUFFIX_START = 7;

    public static final int MAX_COLUMNS = 3;

    private List<LotteryRow> rows;

    private LayoutInflater inflater;

    private Context context;

    private List<LotteryListItem> lotteryItems = new ArrayList<LotteryListItem>();

    /**
     * 设置抽奖列表
     * 
     * @param lotteryItems
     */
    public void setLotteryItems(List<LotteryListItem> lotteryItems) {
        this.lotteryItems = lotteryItems;
    }

    /**
     * rows is kept as given and read directly by getCount, getItem and getView, so it must be
     * non-null.
     */
    public LotteryListAdapter(List<LotteryRow> rows, Context context)
    {
        this.rows = rows;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return rows.size();
    }

    @Override
    public Object getItem(int position)
    {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * 根据数据类别分设不同视图
     * 
     * @see android.widget.BaseAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // A row with isTag true gets TYPE_TAG (1), any other row TYPE_NORMAL (0); ListView needs
        // each value to lie between 0 and getViewTypeCount() - 1.
        return rows.get(position).isTag ? TYPE_TAG : TYPE_NORMAL;
    }

    /**
     * 设置视图类型数量
     * 
     * @see android.widget.BaseAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        // Two kinds, matching TYPE_NORMAL and TYPE_TAG, so header and number views are never
        // recycled into each other.
        return 2;
    }



    /**
     * Kept as the tag of a number-row view so a recycled row can be refilled without looking its
     * TextView up again.
     */
    class NumberHolder
    {
        TextView numberView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        LotteryRow row = rows.get(position);
        // A null row returns the recycled view as it came, which may itself be null.
        if (row != null)
        {
            String nums = null;
            // Each number is masked and joined with three spaces; while nums is still null the
            // next masked value starts the string, e.g. ["13812345678", "13987654321"] gives
            // "138XXXX5678   139XXXX4321".
            for (String num : row.numbers)
            {
                if (nums == null)
                {
                    nums = maskMobile(num);
                }
                else
                {
                    nums += "   " + maskMobile(num);
                }
            }

            if (null == convertView)
            {
                // Header rows get a new view with the row title and no holder.
                if (TYPE_TAG == getItemViewType(position))
                {
                    v = LayoutInflater.from(context).inflate(R.layout.draglist_item_tag, null);
                    TextView mexview = (TextView) v.findViewById(R.id.draglist_item_text);
                    mexview.setText(row.title);
                }
                else
                {
                    v = inflater.inflate(R.layout.live_interact_lottery_listview_item_3nums, null);
                    NumberHolder holder = new NumberHolder();
                    holder.numberView = (TextView) v.findViewById(R.id.textviewNum);
                    holder.numberView.setText(nums);
                    v.setTag(holder);
                }
            }
            else
            {
                if (TYPE_TAG == getItemViewType(position))
                {
                    // A header row inflates a new view even when a recycled one is offered, so the
                    // recycled view is dropped.
                    v = LayoutInflater.from(context).inflate(R.layout.draglist_item_tag, null);
                    TextView mexview = (TextView) v.findViewById(R.id.draglist_item_text);
                    mexview.setText(row.title);
                }
                else
                {
                    // A recycled number view is expected to carry a NumberHolder; if its tag is
                    // missing, a fresh view and holder are built instead.
                    NumberHolder holder = (NumberHolder) convertView.getTag();
                    if (null == holder)
                    {
                        v = inflater.inflate(R.layout.live_interact_lottery_listview_item_3nums, null);
                        holder = new NumberHolder();
                        holder.numberView = (TextView) v.findViewById(R.id.textviewNum);
                        holder.numberView.setText(nums);
                        v.setTag(holder);
                    }
                    else
                    {
                        holder.numberView.setText(nums);
                        v = convertView;
                    }
                }
            }

        
        }

        return v;
    }

    /**
     * 号码脱敏
     */
    private String maskMobile(String mobile)
    {
        // A null or empty number masks to null.
        if (TextUtils.isEmpty(mobile))
        {
            return null;
        }

        // For 11 characters it keeps the first PREFIX_LENGTH (3) characters and everything from
        // SUFFIX_START (7) on, with four X between: "13812345678" becomes "138XXXX5678", still 11
        // characters long.
        if (mobile.length() == 11)
        {
            StringBuffer strMobile = new StringBuffer(mobile);
            StringBuffer strMask = new StringBuffer();
            String mobile_str1 = strMobile.substring(0, LotteryNumberAdapter.PREFIX_LENGTH);
            String mobile_str2 = strMobile.substring(SUFFIX_START);
            for (int i = 0; i < 4; i++)
            {
                strMask.append("X");
            }

            return mobile_str1 + strMask.toString() + mobile_str2;
        }
        else if (mobile.contains("xx") || mobile.contains("XX"))
        {
            return mobile;
        }
        else
        {
            return null;
        }
    }

    /**
     * 每行数据
     */
    public static class LotteryRow
    {
        /**
         * isTag picks the view type; title is shown only on header rows, numbers only on number
         * rows.
         */
        public boolean isTag;

        public String title;

        public List<String> numbers = new ArrayList<String>();
    }

}
