package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvafen.video.R;

/**
 * A layout around a list (or scroll view) given in XML that refreshes when pulled down at the top
 * (header) and loads more when pulled up at the bottom (footer). The owner hears the pulls through
 * its listeners and ends them with onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private static final float FRICTION = 2.0f;

    private final int touchSlop;
    private final int loadingHeight;
    private LinearLayout header;
    private LinearLayout footer;
    private TextView headerText;
    private TextView footerText;
    private View content;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private boolean pullDownEnabled = true;
    private boolean pullUpEnabled = true;
    private boolean refreshing;
    private boolean dragging;
    private boolean pullingDown;
    private float startY;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildCount() > 0 ? getChildAt(0) : null;
        header = createLoadingView();
        headerText = (TextView) header.getChildAt(1);
        footer = createLoadingView();
        footerText = (TextView) footer.getChildAt(1);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private LinearLayout createLoadingView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(getContext());
        text.setText(R.string.loading_data);
        layout.addView(text);
        return layout;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        this.footerListener = listener;
    }

    private void setHeight(View view, int height) {
        if (view == null) {
            return;
        }
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.height = Math.max(0, height);
        view.setLayoutParams(lp);
    }

    private boolean contentAtTop() {
        if (content instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) content;
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        if (content instanceof ScrollView) {
            return content.getScrollY() <= 0;
        }
        return true;
    }

    private boolean contentAtBottom() {
        if (content instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) content;
            int count = list.getCount();
            if (count == 0 || list.getChildCount() == 0) {
                return true;
            }
            View last = list.getChildAt(list.getChildCount() - 1);
            return list.getLastVisiblePosition() == count - 1 && last.getBottom() <= list.getHeight();
        }
        if (content instanceof ScrollView) {
            ScrollView scroll = (ScrollView) content;
            return scroll.getChildCount() == 0
                    || scroll.getScrollY() + scroll.getHeight() >= scroll.getChildAt(0).getMeasuredHeight();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (refreshing) {
            return false;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = e.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - startY;
                if (dy > touchSlop && pullDownEnabled && headerListener != null && contentAtTop()) {
                    dragging = true;
                    pullingDown = true;
                } else if (dy < -touchSlop && pullUpEnabled && footerListener != null && contentAtBottom()) {
                    dragging = true;
                    pullingDown = false;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!dragging) {
            return super.onTouchEvent(e);
        }
        int pulled = (int) ((e.getY() - startY) / FRICTION);
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setHeight(pullingDown ? header : footer, pullingDown ? pulled : -pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (Math.abs(pulled) >= loadingHeight) {
                    if (pullingDown) {
                        startRefreshing();
                    } else {
                        startLoadingMore();
                    }
                } else {
                    reset();
                }
                return true;
            default:
                return true;
        }
    }

    /** Shows the header as refreshing and tells the header listener. */
    public void startRefreshing() {
        showRefreshing();
        if (headerListener != null) {
            headerListener.onHeaderRefresh(this);
        }
    }

    private void startLoadingMore() {
        refreshing = true;
        footer.setVisibility(View.VISIBLE);
        setHeight(footer, loadingHeight);
        if (footerListener != null) {
            footerListener.onFooterRefresh(this);
        }
    }

    /** Shows the header as refreshing without telling the listener. */
    public void showRefreshing() {
        refreshing = true;
        setHeight(header, loadingHeight);
    }

    public void prepareHeaderRefresh() {
        headerText.setText(R.string.loading_data);
        setHeight(header, loadingHeight);
    }

    /** Ends the refresh and shows when the list was last updated. */
    public void onHeaderRefreshComplete(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            headerText.setText(lastUpdated);
        }
        reset();
    }

    public void onFooterRefreshComplete() {
        reset();
    }

    public void onFooterRefreshComplete(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            footerText.setText(lastUpdated);
        }
        reset();
    }

    /** Back to rest: header and footer folded away. */
    public void reset() {
        refreshing = false;
        setHeight(header, 0);
        setHeight(footer, 0);
    }

    public void resetHeaderView() {
        setHeight(header, 0);
        headerText.setText(R.string.loading_data);
    }

    public void resetFooterView() {
        setHeight(footer, 0);
        footerText.setText(R.string.loading_data);
    }

    /** Nothing more to load: the footer tells so and pulling up stops. */
    public void showLoadCompleted() {
        footerText.setText(R.string.data_is_all_loaded);
        pullUpEnabled = false;
    }

    public void hideFooterView() {
        footer.setVisibility(View.GONE);
        pullUpEnabled = false;
    }

    public void restoreFooterView() {
        footer.setVisibility(View.VISIBLE);
        pullUpEnabled = true;
        resetFooterView();
    }

    public void disablePullUp() {
        pullUpEnabled = false;
    }

    public void disablePull() {
        pullDownEnabled = false;
        pullUpEnabled = false;
    }

    public void enablePull() {
        pullDownEnabled = true;
        pullUpEnabled = true;
    }
}
