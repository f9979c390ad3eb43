package com.zalvafen.video.beans;

import java.util.List;

public class InfoStatic {
    private List pages;
    public List getPages() {
        return pages;
    }
}

