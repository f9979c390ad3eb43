package com.zalvafen.video.callback;

import android.os.Bundle;

/**
 * Called when an item of a recommendation area is tapped, with the item's jump data. It is a
 * {@link StateRestoreListener} too, so the area helpers that take one can tell it.
 */
public interface ChildrenCallback extends StateRestoreListener {
    void onClickType(Bundle bundle);

    @Override
    default void onRestoreState(Bundle bundle) {
        onClickType(bundle);
    }
}
