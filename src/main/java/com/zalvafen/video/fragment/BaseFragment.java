package com.zalvafen.video.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.MessageUtils;
import com.zalvafen.video.utils.StateViewManager;

/**
 * The base of the app's pages. A page names its root view and its content views; the base then
 * shows and hides the loading, error, empty and no-network views over them (through
 * StateViewManager), and keeps what the page loads: its CMS path, title and position, set by the
 * host or given in the arguments ("path", "title", "index").
 * Pages name these steps in several ways (showLoading, showLoadingView, showProgress ...); the
 * names of one step do the same.
 */
public class BaseFragment extends Fragment {

    public static final String ARG_PATH = "path";
    public static final String ARG_TITLE = "title";
    public static final String ARG_INDEX = "index";

    private String path;
    private String title;
    private boolean homeStyle;
    private View rootView;
    private View[] contentViews = new View[0];
    private View[] headerViews = new View[0];
    private StateViewManager.ClickCallback clickCallback;
    private StateViewManager.LoadingListener loadingListener;

    // ---------------------------------------------------------------- what the page loads

    public void setPath(String path) {
        this.path = path;
    }

    public void setCategoryPath(String path) {
        setPath(path);
    }

    /** The CMS path of the page's data. */
    public String getPath() {
        if (path == null && getArguments() != null) {
            return getArguments().getString(ARG_PATH);
        }
        return path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The page's title (its tab or menu name). */
    public String getTitle() {
        if (title == null && getArguments() != null) {
            return getArguments().getString(ARG_TITLE);
        }
        return title;
    }

    public String getCategoryName() {
        return getTitle();
    }

    /** The page's position in its pager, -1 when not given. */
    public int getIndex() {
        if (fragmentIndex >= 0) {
            return fragmentIndex;
        }
        return getArguments() == null ? -1 : getArguments().getInt(ARG_INDEX, -1);
    }

    public Bundle getExtras() {
        return getArguments() == null ? new Bundle() : getArguments();
    }

    /** The home tabs draw their own title style. */
    public void setHomeStyle(boolean homeStyle) {
        this.homeStyle = homeStyle;
    }

    public boolean isHomeStyle() {
        return homeStyle;
    }

    /** A page loads its pictures only once it is shown to the user. */
    public boolean isLazyLoadImage() {
        return !getUserVisibleHint();
    }

    public boolean isVisibleToUser() {
        return isAdded() && getUserVisibleHint() && !isHidden();
    }

    public boolean isFragmentAttached() {
        return isAdded() && getActivity() != null;
    }

    public boolean isHostReady() {
        return isFragmentAttached() && !getActivity().isFinishing();
    }

    public Context getHostContext() {
        return getActivity() != null ? getActivity() : StateViewManager.getInstance().getContext();
    }

    /** The tag of the requests this page queues. */
    public Object getRequestOwner() {
        return this;
    }

    /** Whether a signed-in user is present. */
    public boolean checkLogin() {
        return AppState.getInstance().isRemembered();
    }

    public void showToast(String message) {
        if (getHostContext() != null) {
            Toast.makeText(getHostContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    // ---------------------------------------------------------------- views of the page

    /** The view inside which the loading, error and empty views are found. */
    public void setRootView(View root) {
        this.rootView = root;
    }

    public View getRootView() {
        return rootView != null ? rootView : getView();
    }

    public void initStateViews() {
        setRootView(getView());
    }

    public void initBaseView() {
        setRootView(getView());
    }

    /** The views hidden while a loading, error or empty view shows. */
    public void setContentViews(View... views) {
        this.contentViews = views == null ? new View[0] : views;
    }

    /** The header (tab) views of the page. */
    public void setHeaderViews(View... views) {
        this.headerViews = views == null ? new View[0] : views;
    }

    public void showTabViews() {
        setVisibility(headerViews, View.VISIBLE);
    }

    public void hideTabViews() {
        setVisibility(headerViews, View.GONE);
    }

    /** The handler of taps on the error and no-network views. */
    public void setClickCallback(StateViewManager.ClickCallback callback) {
        this.clickCallback = callback;
    }

    /** Told when the user taps the load-failed view to load again. */
    public void setLoadingListener(StateViewManager.LoadingListener listener) {
        this.loadingListener = listener;
    }

    private static void setVisibility(View[] views, int visibility) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public void showContent() {
        setVisibility(contentViews, View.VISIBLE);
    }

    public void hideContent() {
        setVisibility(contentViews, View.GONE);
    }

    public void showLoading() {
        StateViewManager.getInstance().showLoading(getRootView());
    }

    public void showProgress() {
        showLoading();
    }

    public void hideLoading() {
        StateViewManager.getInstance().hideLoading(getRootView());
    }

    public void hideProgress() {
        hideLoading();
    }

    /** Shows the error view with the message; a tap on it reaches the click callback. */
    public View showErrorView(String message) {
        hideContent();
        View view = StateViewManager.getInstance().showError(getRootView(), message);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCallback != null) {
                        clickCallback.doClick(v);
                    } else if (loadingListener != null) {
                        loadingListener.doClick(v);
                    }
                }
            });
        }
        return view;
    }

    public View showErrorMessage(MessageUtils message) {
        return showErrorView(message == null ? "" : message.getText());
    }

    public void hideError() {
        StateViewManager.getInstance().hideError(getRootView());
    }

    public View showEmptyView(String message) {
        hideContent();
        return StateViewManager.getInstance().showEmpty(getRootView(), message);
    }

    public void hideEmptyView() {
        StateViewManager.getInstance().hideEmpty(getRootView());
    }

    /** An empty view for a list to show while it has no item. */
    public View createEmptyView(String message) {
        return StateViewManager.getInstance().createEmptyView(message);
    }

    /** A no-network view for a list; a tap on it reaches the click callback. */
    public View createNoNetworkView(String message) {
        return StateViewManager.getInstance().createNoNetworkView(message, new StateViewManager.ClickCallback() {
            @Override
            public void doClick(View view) {
                if (clickCallback != null) {
                    clickCallback.doClick(view);
                }
            }
        });
    }

    /** Shows the no-network view with the message; a tap on it reaches the click callback. */
    public View showNoNetwork(String message) {
        hideContent();
        return StateViewManager.getInstance().showNoNetwork(getRootView(), message, new StateViewManager.ClickCallback() {
            @Override
            public void doClick(View view) {
                if (clickCallback != null) {
                    clickCallback.doClick(view);
                }
            }
        });
    }

    public void hideNoNetwork() {
        StateViewManager.getInstance().hideNoNetwork(getRootView());
    }

    public void hideNotLogin() {
        StateViewManager.getInstance().hideNotLogin(getRootView());
    }

    /** Back to the plain content: the state views hidden, the content shown. */
    public void resetState() {
        hideLoading();
        hideError();
        hideEmptyView();
        hideNoNetwork();
        showContent();
    }

    public void resetEmptyState() {
        hideEmptyView();
        showContent();
    }

    // ---------------------------------------------------------------- pull to refresh
    private com.zalvafen.view.PullToRefreshView pullRefreshView;
    private android.widget.AbsListView pullListView;

    /** Keeps the page's pull-to-refresh view and its list; pulling stays off until bindPullRefresh. */
    public void initPullToRefresh(com.zalvafen.view.PullToRefreshView refreshView, android.widget.AbsListView listView) {
        this.pullRefreshView = refreshView;
        this.pullListView = listView;
        if (refreshView != null) {
            refreshView.disablePull();
        }
    }

    /** Once the list holds its data: hands the pulls to the page and lets them work (pulling up only over items). */
    public void bindPullRefresh() {
        if (pullRefreshView == null) {
            return;
        }
        if (this instanceof com.zalvafen.view.PullToRefreshView.OnHeaderRefreshListener) {
            pullRefreshView.setOnHeaderRefreshListener((com.zalvafen.view.PullToRefreshView.OnHeaderRefreshListener) this);
        }
        if (this instanceof com.zalvafen.view.PullToRefreshView.OnFooterRefreshListener) {
            pullRefreshView.setOnFooterRefreshListener((com.zalvafen.view.PullToRefreshView.OnFooterRefreshListener) this);
        }
        pullRefreshView.enablePull();
        if (pullListView == null || pullListView.getAdapter() == null || pullListView.getAdapter().getCount() == 0) {
            pullRefreshView.disablePullUp();
        }
    }

    // ---------------------------------------------------------------- hooks of the tab pages

    private String menuName;
    private int displayMode;

    /** The menu (bottom tab) the page belongs to. */
    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuName() {
        return menuName;
    }

    /** How the page lays out its items (list, grid ...), as the host chose. */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /** The page's content goes back to its own position. */
    public void resetLayoutGravity() {
        setRootGravity(android.view.Gravity.NO_GRAVITY);
    }

    /** The page's content is centred (e.g. on a wide screen). */
    public void centerLayoutGravity() {
        setRootGravity(android.view.Gravity.CENTER);
    }

    private void setRootGravity(int gravity) {
        View root = getRootView();
        if (root == null) {
            return;
        }
        android.view.ViewGroup.LayoutParams params = root.getLayoutParams();
        if (params instanceof android.widget.FrameLayout.LayoutParams) {
            ((android.widget.FrameLayout.LayoutParams) params).gravity = gravity;
            root.setLayoutParams(params);
        } else if (params instanceof android.widget.LinearLayout.LayoutParams) {
            ((android.widget.LinearLayout.LayoutParams) params).gravity = gravity;
            root.setLayoutParams(params);
        }
    }

    // ---------------------------------------------------------------- the area a page shows

    private int fragmentIndex = -1;
    private String areaId;

    /** The page's position among the areas of its host (AreacodeFragmentManager); getIndex returns it. */
    public void setFragmentIndex(int index) {
        this.fragmentIndex = index;
    }

    /** The id of the column (area) the page belongs to. */
    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaId() {
        return areaId;
    }

    private String channelId;

    /** The channel (a live channel or a template) the page shows, as the host set it. */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Fills the area's title bar (the stub viewsub_title, as BaseView does) from its label, tags,
     * link and "more" item; the stub is inflated only when one of them is there.
     */
    public void bindLabel(View root, com.zalvafen.video.beans.staticbean.LableStaticArea<com.zalvafen.video.beans.RecommendData, com.zalvafen.video.beans.RecommendData, com.zalvafen.video.beans.RecommendData, java.util.List<com.zalvafen.video.beans.RecommendData>> area) {
        if (root == null || area == null) {
            return;
        }
        java.util.List<com.zalvafen.video.beans.RecommendData> tags = area.getTags();
        if (area.getLabel() != null || area.getLink() != null || area.getMore() != null
                || (tags != null && !tags.isEmpty())) {
            View stub = root.findViewById(com.zalvafen.video.R.id.viewsub_title);
            if (stub instanceof android.view.ViewStub) {
                RecommendHelper.setTitleWithItems(((android.view.ViewStub) stub).inflate(), tags, area.getMore(),
                        area.getLink(), area.getLabel(), area.getAreaCode());
            }
        }
    }

    /** The visibility of the page's title bar (layout_top); GONE when the page has none. */
    public int getTitleVisibility() {
        View root = getRootView();
        View titleBar = root == null ? null : root.findViewById(com.zalvafen.video.R.id.layout_top);
        return titleBar == null ? View.GONE : titleBar.getVisibility();
    }

    /** Ends the refresh of the pull-to-refresh view handed to initPullToRefresh, if any. */
    public void completeRefresh() {
        if (pullRefreshView != null) {
            pullRefreshView.reset();
            pullRefreshView.onFooterRefreshComplete();
        }
    }
}
