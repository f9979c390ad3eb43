package com.zalvafen.thirdpart.view.pulltorefresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.video.R;

/**
 * A view that the user pulls down at its top (or up at its end) to refresh it. It holds the
 * refreshable view between a header and a footer; a pull past the header's height and a release
 * start the refresh and tell the listener, and onRefreshComplete hides the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Where the view may be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Told when the view is pulled and released. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told which end was pulled. */
    public interface OnRefreshListener2<V extends View> {
        default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
        }

        default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
        }
    }

    private static final float FRICTION = 2.0f;
    private static final int HEADER_DP = 56;

    private final T refreshableView;
    private final LinearLayout header;
    private final LinearLayout footer;
    private final TextView headerText;
    private final TextView footerText;
    private final int headerHeight;
    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean showViewWhileRefreshing = true;
    private boolean beingDragged;
    private boolean pullingFromStart;
    private float initialY;
    private float lastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (HEADER_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        header = createLoadingLayout(context);
        headerText = (TextView) header.getChildAt(1);
        footer = createLoadingLayout(context);
        footerText = (TextView) footer.getChildAt(1);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
    }

    private LinearLayout createLoadingLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        layout.addView(progress);
        TextView text = new TextView(context);
        text.setPadding(headerPadding(context), 0, 0, 0);
        layout.addView(text);
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }

    private static int headerPadding(Context context) {
        return (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    /** Builds the view that is pulled. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first item at the top. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its last item at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The header sits above and the footer below the visible area until pulled in.
        post(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    scrollTo(0, headerHeight);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        ((LayoutParams) refreshableView.getLayoutParams()).weight = 0;
        refreshableView.getLayoutParams().height = height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + 2 * headerHeight,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                        ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        setMode(enabled ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener2 = listener;
    }

    public void setShowViewWhileRefreshing(boolean show) {
        this.showViewWhileRefreshing = show;
    }

    /** A picture behind the header and footer. */
    public void setImage(Bitmap bitmap) {
        BitmapDrawable drawable = bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
        header.setBackgroundDrawable(drawable);
        footer.setBackgroundDrawable(drawable);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the header as refreshing and tells the listener. */
    public void setRefreshing() {
        setRefreshing(true);
    }

    /** Shows the header as refreshing; with notify the listener is told. */
    public void setRefreshing(boolean notify) {
        if (refreshing) {
            return;
        }
        pullingFromStart = true;
        startRefreshing(notify);
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(View.INVISIBLE);
        footer.setVisibility(View.INVISIBLE);
        scrollTo(0, headerHeight);
    }

    private void startRefreshing(boolean notify) {
        refreshing = true;
        LinearLayout layout = pullingFromStart ? header : footer;
        if (showViewWhileRefreshing) {
            layout.setVisibility(View.VISIBLE);
            (pullingFromStart ? headerText : footerText).setText(R.string.loading_data);
            scrollTo(0, pullingFromStart ? 0 : 2 * headerHeight);
        } else {
            scrollTo(0, headerHeight);
        }
        if (!notify) {
            return;
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (pullingFromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || mode == Mode.MANUAL_REFRESH_ONLY || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                        pullingFromStart = true;
                        beingDragged = true;
                    } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        pullingFromStart = false;
                        beingDragged = true;
                    }
                    lastY = event.getY();
                }
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!beingDragged) {
            return super.onTouchEvent(event);
        }
        float pulled = (event.getY() - initialY) / FRICTION;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (pullingFromStart) {
                    header.setVisibility(View.VISIBLE);
                    scrollTo(0, headerHeight - (int) Math.max(0, Math.min(pulled, headerHeight * 2)));
                } else {
                    footer.setVisibility(View.VISIBLE);
                    scrollTo(0, headerHeight + (int) Math.max(0, Math.min(-pulled, headerHeight * 2)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                if (Math.abs(pulled) >= headerHeight) {
                    startRefreshing(true);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }
}
