/*
 * Lists transaction records, showing each entry's id, formatted creation time, name and bean
 * count. getView inflates a row and caches its child views in a TradeViewHolder tag only when no
 * view is recycled, then binds the record at that position. Every bound row hides its state
 * column.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.TradRecordBean;
import com.zalvafen.video.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录列表的适配器
 */
public class TradeRecordAdapter extends BaseAdapter {

    /**
     * Replaced by reference in the constructor; it must be non-null because getCount calls size on
     * it directly.
     */
    private List<TradRecordBean.TransactionDetailsBean> transactions = new ArrayList<>();
    private Context context;

    public TradeRecordAdapter(Context context, List<TradRecordBean.TransactionDetailsBean> transactions) {
        this.context = context;
        this.transactions = transactions;
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TradeViewHolder viewHolder;
        final TradRecordBean.TransactionDetailsBean bean = transactions.get(position);
        if (convertView == null) {
            viewHolder = new TradeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.trans_listview_single_item, null);

            viewHolder.id = (TextView) convertView.findViewById(R.id.tv_trans_pid);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_trans_time);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_trans_value);
            viewHolder.money = (TextView) convertView.findViewById(R.id.tv_money_value);
            viewHolder.state = (TextView) convertView.findViewById(R.id.tv_state_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TradeViewHolder) convertView.getTag();
        }

        // A null record skips binding, so a recycled row keeps the texts of the entry it showed
        // before.
        if (bean != null) {
            //交易号
            viewHolder.id.setText(String.valueOf(bean.getId()));
            //交易时间
            try {
                // A formatting failure is only printed, and the time text keeps its previous
                // value.
                viewHolder.time.setText(TimeUtils.formatTime(bean.getCreateTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            //交易名称
            viewHolder.name.setText(bean.getName());
            viewHolder.money.setText(String.valueOf(bean.getBeanCount()));
            // The state view is hidden for every non-null record, even on a recycled row.
            viewHolder.state.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class TradeViewHolder {
        TextView id;
        TextView time;
        TextView name;
        TextView money;
        TextView state;
    }
}
