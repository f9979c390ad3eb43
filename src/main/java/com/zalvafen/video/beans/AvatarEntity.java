package com.zalvafen.video.beans;

public class AvatarEntity {
    private int code;

    public int getCode() {
        return code;
    }
}

