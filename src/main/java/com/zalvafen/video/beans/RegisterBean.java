package com.zalvafen.video.beans;

public class RegisterBean {
    private int isRegister;

    public int getIsRegister() {
        return isRegister;
    }
}

