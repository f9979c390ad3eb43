package com.zalvafen.video.fragment;

/**
 * A parent page that holds child list pages; a child asks it to release what it holds when the
 * child goes away.
 */
public class FragmentHelper extends BaseFragment {

    /** Drops the child pages and the parent's own state views. */
    public void release() {
        if (isAdded()) {
            getChildFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        resetState();
    }
}
