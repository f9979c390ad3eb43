package com.zalvafen.video.utils;

import com.zalvafen.video.beans.CategoryItemInfo;

import java.util.Comparator;

/**
 * Orders the category filter items by their numeric product id; items without a number go last.
 */
public class CategoryComparator implements Comparator<CategoryItemInfo> {

    @Override
    public int compare(CategoryItemInfo a, CategoryItemInfo b) {
        long x = number(a.getProductId());
        long y = number(b.getProductId());
        return x < y ? -1 : (x == y ? 0 : 1);
    }

    private static long number(String id) {
        if (id == null) {
            return Long.MAX_VALUE;
        }
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
