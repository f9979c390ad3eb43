package com.zalvafen.video.beans;

import com.zalvafen.video.beans.staticbean.StaticClick;
import java.util.List;

public class FoundBean {
    private List<FoundBean.FoundItem> data;

    public List<FoundBean.FoundItem> getData() {
        return data;
    }

    public static class FoundItem extends StaticClick {
        private int id;
        private String title;
        private int isOpen;
        private int blockId;
        private String icon;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public int getBlockId() {
            return blockId;
        }

        public void setBlockId(int blockId) {
            this.blockId = blockId;
        }

        public String getIcon() {
            return icon;
        }
    }
}

