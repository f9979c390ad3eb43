package com.zalvafen.video.json;

// SKELETON
public class JsonParser {
    private static JsonParser instance;

    public static synchronized JsonParser getInstance() {
        if (instance == null) {
            instance = new JsonParser();
        }
        return instance;
    }
}
