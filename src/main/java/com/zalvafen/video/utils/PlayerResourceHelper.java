package com.zalvafen.video.utils;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Resources a player page opened (decoder bridges, caches, streams) that must be closed when the
 * page goes: they are registered here and closed together by {@link #clear()}.
 */
public class PlayerResourceHelper {
    private static PlayerResourceHelper instance;

    private final List<Closeable> resources = new ArrayList<Closeable>();

    public static synchronized PlayerResourceHelper getInstance() {
        if (instance == null) {
            instance = new PlayerResourceHelper();
        }
        return instance;
    }

    public synchronized void register(Closeable resource) {
        if (resource != null && !resources.contains(resource)) {
            resources.add(resource);
        }
    }

    /** Closes every registered resource. */
    public synchronized void clear() {
        for (Closeable resource : resources) {
            try {
                resource.close();
            } catch (IOException e) {
                LogUtil.error("PlayerResourceHelper", "close failed: " + e);
            }
        }
        resources.clear();
    }

    /** Forgets the helper; the next page gets a new one. */
    public void release() {
        synchronized (PlayerResourceHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
