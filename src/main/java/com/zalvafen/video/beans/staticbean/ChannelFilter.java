package com.zalvafen.video.beans.staticbean;

import java.util.List;

public class ChannelFilter {
    private List<ChannelFilter.Channel> data;

    public List<ChannelFilter.Channel> getData() {
        return data;
    }

    public static class Channel {
        private String path;
        private String productId;

        public String getPath() {
            return path;
        }

        public String getProductId() {
            return productId;
        }
    }
}

