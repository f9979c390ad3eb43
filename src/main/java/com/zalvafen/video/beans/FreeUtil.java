package com.zalvafen.video.beans;

import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.database.ContentDao;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.FreeLiveChannelDao;
import com.zalvafen.video.utils.StateViewManager;

/**
 * Whether content is free to watch, by the free products and free live channels the app stores
 * at start.
 */
public final class FreeUtil {
    private FreeUtil() {
    }

    /** True when productId is one of the free products. */
    public static boolean isFreeProduct(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return false;
        }
        try {
            return new ContentDao(OpenHelperManager.getHelper(StateViewManager.getInstance().getContext(),
                    DatabaseHelper.class)).hasProduct(productId);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /** True when the live channel liveId is free to watch. */
    public static boolean isFreeLive(String liveId) {
        if (TextUtils.isEmpty(liveId)) {
            return false;
        }
        try {
            return new FreeLiveChannelDao(OpenHelperManager.getHelper(StateViewManager.getInstance().getContext(),
                    DatabaseHelper.class)).findByContentId(liveId) != null;
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}
