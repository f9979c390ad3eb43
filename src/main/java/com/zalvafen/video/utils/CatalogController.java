package com.zalvafen.video.utils;

// SKELETON
public class CatalogController {
    private static CatalogController instance;

    public static synchronized CatalogController getInstance() {
        if (instance == null) {
            instance = new CatalogController();
        }
        return instance;
    }
}
