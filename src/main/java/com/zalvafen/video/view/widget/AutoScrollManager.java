package com.zalvafen.video.view.widget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the home page's scrolling headline views, so that leaving the page stops them all.
 */
public class AutoScrollManager {

    private static AutoScrollManager instance;

    private final List<WeakReference<AutoScrollVerticalTextview>> views =
            new ArrayList<WeakReference<AutoScrollVerticalTextview>>();

    private AutoScrollManager() {
    }

    public static synchronized AutoScrollManager getInstance() {
        if (instance == null) {
            instance = new AutoScrollManager();
        }
        return instance;
    }

    public synchronized void register(AutoScrollVerticalTextview view) {
        views.add(new WeakReference<AutoScrollVerticalTextview>(view));
    }

    /** Stops every registered view that still exists. */
    public synchronized void stopPlay() {
        Iterator<WeakReference<AutoScrollVerticalTextview>> it = views.iterator();
        while (it.hasNext()) {
            AutoScrollVerticalTextview view = it.next().get();
            if (view == null) {
                it.remove();
            } else {
                view.stopScroll();
            }
        }
    }
}
