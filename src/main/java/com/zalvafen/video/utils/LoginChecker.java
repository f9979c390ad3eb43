package com.zalvafen.video.utils;

// SKELETON
public class LoginChecker {
    private static LoginChecker instance;

    public static synchronized LoginChecker getInstance() {
        if (instance == null) {
            instance = new LoginChecker();
        }
        return instance;
    }
}
