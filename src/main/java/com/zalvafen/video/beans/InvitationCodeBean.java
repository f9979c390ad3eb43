package com.zalvafen.video.beans;

public class InvitationCodeBean {
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String inviteCode;

        public String getInviteCode() {
            return inviteCode;
        }
    }
}

