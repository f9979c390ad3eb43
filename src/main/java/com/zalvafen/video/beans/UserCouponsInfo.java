package com.zalvafen.video.beans;

import java.util.List;

public class UserCouponsInfo {
    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }
}

