/*
 * Lists the strings in the public items list and reports a tap on any of them to the handler given
 * at construction. Callers fill items directly and then call notifyDataSetChanged. Each tap posts
 * a message with what set to WHAT_SELECT and the tapped string in its Bundle under KEY_SEL_INDEX.
 */
package com.zalvafen.video.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;

import java.util.ArrayList;
import java.util.List;

public class OptionsAdapter extends BaseAdapter {

    private static final int WHAT_SELECT = 1;
    private static final String KEY_SEL_INDEX = "selIndex";
    /**
     * Public and mutable; the adapter reads it at bind time and again when a row is clicked.
     */
    public List<String> items = new ArrayList<String>();
    private Activity activity = null;
    private Handler handler;

    public OptionsAdapter(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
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
        LabelHolder label;
        View view;
        if (convertView == null) {
            label = new LabelHolder();
            view = LayoutInflater.from(activity).inflate(
                    R.layout.email_options_item, null);
            label.label = (TextView) view.findViewById(R.id.item_text);
            view.setTag(label);
        } else {
            view = convertView;
            label = (LabelHolder) view.getTag();
        }

        label.label.setText(items.get(position));
        // A fresh listener on every bind captures this position, so a recycled label reports the
        // row it now shows.
        label.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Message msg = new Message();
                Bundle data = new Bundle();
                // The string is read at click time from the current list, not copied at bind time.
                data.putString(KEY_SEL_INDEX, items.get(position));
                msg.setData(data);
                msg.what = WHAT_SELECT;
                // sendMessage queues the message, and the handler runs it later on its looper's
                // thread rather than inside onClick.
                handler.sendMessage(msg);
            }
        });

        return view;
    }
}
