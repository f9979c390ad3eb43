package com.zalvafen.video.beans;

import java.util.List;

public class NotificationListEntity {
    private List<NotificationBean> data;

    public List<NotificationBean> getData() {
        return data;
    }
}
