/*
 * Adapter for filter choices, each StaticBean shown as a single text row from
 * filter_word_textview. The public selectedPosition marks the highlighted row: getView colors that
 * row and gives every other row the default color, and getCount pulls a selection past the end
 * back to 0 whenever the list shrinks. Titles matching the filter_new, filter_hot or filter_all
 * labels get a framed background.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.staticbean.StaticBean;

import java.util.List;

/**
 * 筛选条件的适配器
 */
public class StaticFilterAdapter extends BaseListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<StaticBean> items;


    /**
     * 选中项目索引
     */
    public int selectedPosition = 0;

    public StaticFilterAdapter(Context context,List<StaticBean> beans){
        this.context = context;
        this.items = beans;
        inflater =LayoutInflater.from(context);
    }

    public List<StaticBean> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // Negative selections are not reset here, so a negative index highlights no row.
        if (selectedPosition >= items.size()) {//如果当前的选中项目超过实际总长度，重置选中项目为0
            selectedPosition = 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Only stores the index; rows pick up the new color the next time getView runs for them.
     */
    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StaticBean bean = items.get(position);
        StaticFilterViewHolder holder = null;
        if (convertView == null) {
            convertView =inflater.inflate(R.layout.filter_word_textview, null);
            holder = new StaticFilterViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(holder);
        } else {
            holder = (StaticFilterViewHolder) convertView.getTag();
        }

        if (bean.getTitle() != null) {
            holder.textView.setText(bean.getTitle());
        }

        //选中项的文字颜色
        if(selectedPosition ==position){
            holder.textView.setTextColor(context.getResources().getColor(R.color.lightblue_xtysx));
        }else{
            holder.textView.setTextColor(context.getResources().getColor(R.color.black));
        }

        // This is a substring test on the three labels joined together, so a title that is only a
        // fragment of them also gets the framed background. That includes a fragment spanning two
        // labels, or an empty title.
        String tempstr = context.getString(R.string.filter_new)+context.getString(R.string.filter_hot)+context.getString(R.string.filter_all);
        if(bean.getTitle()!=null&&tempstr.contains(bean.getTitle())){
        	holder.textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_filter_words));	
            
        }else{
        	holder.textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
        }


        return convertView;

    }

    public class StaticFilterViewHolder {
        public TextView textView;

    }

}
