package com.zalvafen.video.fragment;

/**
 * A page that may take the back key before its activity. When it starts it tells the activity
 * (a BackPressListener) that it is the selected page; the activity then first asks it through
 * handleBackPressed.
 */
public abstract class BackHandledFragment extends BaseFragment {

    /** The activity of back-handling pages. */
    public interface BackPressListener {
        void setSelectedFragment(BackHandledFragment fragment);
    }

    public interface BackHandlerInterface extends BackPressListener {
    }

    /** Handles the back key; true when it was used here. */
    public abstract boolean handleBackPressed();

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).setSelectedFragment(this);
        }
    }
}
