package com.zalvafen.video.beans;

import java.util.List;

public class InfoStatic {
    private List<InfoEntity> pages;

    public List<InfoEntity> getPages() {
        return pages;
    }
}

