package com.zalvafen.video.utils;

import java.util.List;

/**
 * Number of real pages behind a looping pager: one per item.
 */
public class PageCountUtils {

    public static int getPageCount(List<?> items) {
        return items == null ? 0 : items.size();
    }
}
