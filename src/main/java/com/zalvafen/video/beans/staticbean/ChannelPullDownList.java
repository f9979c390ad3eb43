package com.zalvafen.video.beans.staticbean;

import android.content.Context;
import java.util.List;

public class ChannelPullDownList {
    private List<ChannelPullDownList.ChannelPullDown> data;

    public List<ChannelPullDownList.ChannelPullDown> getData() {
        return data;
    }

    public static class ChannelPullDown extends StaticClick {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}

