package com.zalvafen.video.beans;

/**
 * One item of a static area page (the poster TV page): its title, cover picture and description.
 */
public class AreaItem {
    private String title;
    private String cover;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
