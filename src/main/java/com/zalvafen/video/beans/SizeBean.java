package com.zalvafen.video.beans;

import android.content.Context;
import android.util.AttributeSet;

public class SizeBean {
    private Context width;
    private AttributeSet height;

    public Context getWidth() {
        return width;
    }

    public AttributeSet getHeight() {
        return height;
    }
}

