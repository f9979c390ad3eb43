package com.zalvafen.video.beans;

/**
 * An item of a static area: its title, cover and description.
 */
public class AreaItem {
    private String title;
    private String cover;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }
}
