package com.zalvafen.video.beans;

import java.util.List;

public class TradRecordBean {
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class TransactionDetailsBean {
        private boolean id;
        private long createTime;
        private String name;
        private boolean beanCount;

        public boolean getId() {
            return id;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getName() {
            return name;
        }

        public boolean getBeanCount() {
            return beanCount;
        }
    }

    public static class Info {
        private List<TransactionDetailsBean> result;

        public List<TransactionDetailsBean> getResult() {
            return result;
        }
    }
}

