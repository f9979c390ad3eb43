/*
 * Shows each VideoDetailItem of an episode list as a text cell with its show number. Every cell's
 * taps go to the one click listener given to the constructor. The item is stored as the tag of its
 * TextView, and that tag is how the shared listener can tell which episode was tapped.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.VideoDetailItem;

import java.util.ArrayList;

public class EpisodeAdapter extends BaseAdapter {
    private final String TAG = EpisodeAdapter.class.getSimpleName();
    /** The chosen episode, kept across adapter instances; detail pages reset it to the first. */
    public static int selectedPosition = 0;
    public static int episodeIndex = 0;

    private LayoutInflater inflater;
    private ArrayList<VideoDetailItem> episodes;
    private Context context;
    private View.OnClickListener clickListener;

    public EpisodeAdapter(Context context, ArrayList<VideoDetailItem> episodes,
                          View.OnClickListener clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.episodes = episodes;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return this.episodes.size();

    }

    @Override
    public Object getItem(int position) {
        return this.episodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EpisodeViewHolder viewHolder;
        if (convertView == null) {
            // Each row is inflated once and its TextView cached in a holder tag. Recycled rows
            // only rebind the text, tag and listener.
            convertView = inflater.inflate(R.layout.episode_item, null);
            viewHolder = new EpisodeViewHolder();
            viewHolder.text = (TextView) convertView
                    .findViewById(R.id.tv_episode);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EpisodeViewHolder) convertView.getTag();
        }

        VideoDetailItem item = this.episodes.get(position);

        viewHolder.text.setText(item.getShowNum());
        // The tag, not the position, identifies the episode to clickListener. It is reset on every
        // bind, so a recycled cell never carries its previous item.
        viewHolder.text.setTag(item);
        viewHolder.text.setOnClickListener(clickListener);
        return convertView;
    }

    private class EpisodeViewHolder {
        TextView text;

    }
}
