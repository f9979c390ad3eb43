package com.zalvafen.video.multivideo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalvafen.video.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of the select popup as check boxes; at most {@link #MAX_CHECKED} can be checked.
 */
public class VideoGridAdapter extends BaseAdapter {

    public static final int MAX_CHECKED = 4;

    private final Context context;
    private final List<Video> videos;
    private final List<Video> checked = new ArrayList<Video>();

    public VideoGridAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos == null ? new ArrayList<Video>() : videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckBox box = (CheckBox) convertView;
        if (box == null) {
            box = new CheckBox(context);
            box.setId(R.id.checkbox);
            box.setFocusable(false);
            box.setClickable(false);
        }
        final Video video = videos.get(position);
        box.setOnCheckedChangeListener(null);
        box.setText(video._name);
        box.setChecked(checked.contains(video));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (!isChecked) {
                    checked.remove(video);
                } else if (checked.size() < MAX_CHECKED) {
                    checked.add(video);
                } else {
                    button.setChecked(false);
                }
            }
        });
        return box;
    }

    public List<Video> getCheckedVideos() {
        return new ArrayList<Video>(checked);
    }
}
