package com.zalvafen.video.beans;

public class InvitationCodeBean {
    private Info info;
    public Info getInfo() {
        return info;
    }

    public static class Info {
    }
}

