package com.zalvafen.video.fragment.view;

/**
 * A bindable view that its owner can ask to reload, as MultiStyleAdapter.refresh does for 146 and
 * 147.
 */
public interface RefreshableItemView extends ItemBindable {
    void onRefresh();
}
