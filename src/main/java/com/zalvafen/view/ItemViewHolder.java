/*
 * Holds the views of one list row (thumbnail, cover, title, subtitle, duration and a button) so
 * they can be stored once and read back when the row is reused. It has only getters and setters
 * with no logic, and each field stays null until its setter is called.
 */
package com.zalvafen.view;

import android.widget.Button;
import android.widget.TextView;

/*
 * listview itemview
 *
 */
public class ItemViewHolder {
    private MyImageView thumbnail;	//视频图片
    private TextView title;
    private TextView subtitle;
    private TextView duration;
    private Button button;
    private MyImageView cover;
    public MyImageView getThumbnail() {
        return thumbnail;
    }
    public void setThumbnail(MyImageView thumbnail) {
        this.thumbnail = thumbnail;
    }
    public TextView getTitle() {
        return title;
    }
    public void setTitle(TextView title) {
        this.title = title;
    }
    public TextView getSubtitle() {
        return subtitle;
    }
    public void setSubtitle(TextView subtitle) {
        this.subtitle = subtitle;
    }
    public TextView getDuration() {
        return duration;
    }
    public void setDuration(TextView duration) {
        this.duration = duration;
    }
    public Button getButton() {
        return button;
    }
    public void setButton(Button button) {
        this.button = button;
    }
	public MyImageView getCover() {
		return cover;
	}
	public void setCover(MyImageView cover) {
		this.cover = cover;
	}


}
