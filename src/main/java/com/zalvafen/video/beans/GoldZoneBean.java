package com.zalvafen.video.beans;

import java.util.List;

public class GoldZoneBean<T> {
    private List<AccBook> accBooks;

    public List<AccBook> getAccBooks() {
        return accBooks;
    }

    public static class AccBook {
        private String initBalance;
        private String status;
        private String endDate;

        public String getInitBalance() {
            return initBalance;
        }

        public String getStatus() {
            return status;
        }

        public String getEndDate() {
            return endDate;
        }
    }
}

