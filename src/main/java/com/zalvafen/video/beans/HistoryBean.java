package com.zalvafen.video.beans;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.zalvafen.video.beans.staticbean.StaticClick;

public class HistoryBean extends StaticClick {
    private String parentId;
    private long time;
    private String contentId;
    private String contentType;
    private String contentName;
    private long playedtime;
    private long length;
    private String himgM8;
    private String himgM7;
    private int vipSignal;
    private String title;
    private String indexid;
    public boolean isSelected;

    public String getParentId() {
        return parentId;
    }

    public long getTime() {
        return time;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentName() {
        return contentName;
    }

    public long getPlayedtime() {
        return playedtime;
    }

    public long getLength() {
        return length;
    }

    public String getHimgM8() {
        return himgM8;
    }

    public String getHimgM7() {
        return himgM7;
    }

    public int getVipSignal() {
        return vipSignal;
    }

    public String getTitle() {
        return title;
    }

    public String getIndexid() {
        return indexid;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    /** The opened page reads the record's id and name from the bundle; the caller's own keys win. */
    @Override
    public void dealWithClickType(Context context, Bundle bundle, FragmentManager fragmentManager) {
        Bundle clickBundle = new Bundle();
        clickBundle.putString("contentId", contentId);
        clickBundle.putString("title", contentName);
        clickBundle.putString("parentContentid", parentId);
        if (bundle != null) {
            clickBundle.putAll(bundle);
        }
        super.dealWithClickType(context, clickBundle, fragmentManager);
    }
}
