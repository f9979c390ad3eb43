package com.zalvafen.video.beans;

/**
 * A width and height in pixels, as computed for a view on the current screen.
 */
public class SizeBean {
    private final int width;
    private final int height;

    public SizeBean(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
