package com.zalvafen.video.callback;

/**
 * The source of an interaction tab's cached data; it answers like any {@link StateRestoreListener}.
 */
public interface CacheLoader extends StateRestoreListener {
}
