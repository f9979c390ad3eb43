package com.zalvafen.video.utils;

import java.util.Collection;

/**
 * List helpers.
 */
public class ListUtils {

    /** True for a null or empty list. */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
