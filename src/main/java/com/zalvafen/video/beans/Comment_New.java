package com.zalvafen.video.beans;

import java.util.List;

public class Comment_New<T> {
    private String grade;
    private String comment;
    private String userName;
    private String createTime;
    private int level;
    private List<String> headUrl;
    private List<String> images;
    private int shape;
    private String id;
    private T replyInfos;

    public String getGrade() {
        return grade;
    }

    public String getComment() {
        return comment;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getLevel() {
        return level;
    }

    public List<String> getHeadUrl() {
        return headUrl;
    }

    public List<String> getImages() {
        return images;
    }

    public int getShape() {
        return shape;
    }

    public String getId() {
        return id;
    }

    public T getReplyInfos() {
        return replyInfos;
    }
}

