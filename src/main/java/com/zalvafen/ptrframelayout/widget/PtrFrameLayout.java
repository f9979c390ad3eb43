package com.zalvafen.ptrframelayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.zalvafen.ptrframelayout.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container: the last child is the content, an optional header sits above it.
 * Pulling the content down (when the {@link PtrHandler} allows) shows the header; releasing it far
 * enough starts the refresh, and {@link #refreshComplete()} closes the header again.
 */
public class PtrFrameLayout extends FrameLayout {

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    protected View headerView;
    private View contentView;
    private PtrHandler ptrHandler;
    private final List<PtrUIHandler> uiHandlers = new ArrayList<PtrUIHandler>();
    private final PtrIndicator indicator = new PtrIndicator();
    private final Scroller scroller;
    private final int touchSlop;
    private byte status = PTR_STATUS_INIT;
    private int durationToClose = 200;
    private int durationToCloseHeader = 1000;
    private boolean pullToRefresh;
    private boolean keepHeaderWhenRefresh = true;
    private float downX;
    private float downY;
    private boolean dragging;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                moveTo(scroller.getCurrY());
                post(this);
            } else if (indicator.isInStartPosition() && status == PTR_STATUS_COMPLETE) {
                resetStatus();
            }
        }
    };

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    public void setResistance(float resistance) {
        indicator.setResistance(resistance);
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        indicator.setRatioOfHeaderHeightToRefresh(ratio);
    }

    public void setDurationToClose(int duration) {
        durationToClose = duration;
    }

    public void setDurationToCloseHeader(int duration) {
        durationToCloseHeader = duration;
    }

    /** With true the refresh starts as soon as the pull passes the offset, before release. */
    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        keepHeaderWhenRefresh = keep;
    }

    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    public View getContentView() {
        return contentView;
    }

    public PtrIndicator getPtrIndicator() {
        return indicator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    private void findContent() {
        contentView = null;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != headerView) {
                contentView = child;
                break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            indicator.setHeaderHeight(headerView.getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        findContent();
        int offset = indicator.getCurrentPosY();
        if (headerView != null) {
            int h = headerView.getMeasuredHeight();
            headerView.layout(getPaddingLeft(), offset - h + getPaddingTop(),
                    getPaddingLeft() + headerView.getMeasuredWidth(), offset + getPaddingTop());
        }
        if (contentView != null) {
            contentView.layout(getPaddingLeft(), offset + getPaddingTop(),
                    getPaddingLeft() + contentView.getMeasuredWidth(),
                    offset + getPaddingTop() + contentView.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || contentView == null || headerView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
            indicator.onPressDown(ev.getY());
            scroller.forceFinished(true);
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getY() - downY;
            if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                boolean canPull = dy > 0 && (ptrHandler == null
                        || ptrHandler.checkCanDoRefresh(this, contentView, headerView));
                dragging = canPull || indicator.getCurrentPosY() > 0;
                indicator.onPressDown(ev.getY());
            }
            if (dragging) {
                float offset = indicator.onMove(ev.getY());
                onPull(Math.max(0, (int) (indicator.getCurrentPosY() + offset)));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            indicator.onRelease();
            if (dragging) {
                dragging = false;
                onRelease();
                return true;
            } else if (status == PTR_STATUS_COMPLETE && !indicator.isInStartPosition()) {
                animateTo(0, durationToCloseHeader);
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onPull(int pos) {
        if (status == PTR_STATUS_INIT && pos > 0) {
            status = PTR_STATUS_PREPARE;
            for (PtrUIHandler h : uiHandlers) {
                h.onUIRefreshPrepare(this);
            }
        }
        moveTo(pos);
        if (pullToRefresh && status == PTR_STATUS_PREPARE && indicator.isOverOffsetToRefresh()) {
            startRefresh();
        }
    }

    private void onRelease() {
        if (status == PTR_STATUS_PREPARE && indicator.isOverOffsetToRefresh()) {
            startRefresh();
        }
        if (status == PTR_STATUS_LOADING && keepHeaderWhenRefresh) {
            animateTo(indicator.getHeaderHeight(), durationToClose);
        } else {
            if (status == PTR_STATUS_PREPARE) {
                status = PTR_STATUS_COMPLETE;
            }
            animateTo(0, durationToClose);
        }
    }

    private void startRefresh() {
        status = PTR_STATUS_LOADING;
        for (PtrUIHandler h : uiHandlers) {
            h.onUIRefreshBegin(this);
        }
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    /** Starts a refresh from code, showing the header. */
    public void autoRefresh() {
        if (status != PTR_STATUS_INIT) {
            return;
        }
        status = PTR_STATUS_PREPARE;
        startRefresh();
        animateTo(indicator.getHeaderHeight(), durationToClose);
    }

    /** The refresh is done: the header closes. */
    public void refreshComplete() {
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        status = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : uiHandlers) {
            h.onUIRefreshComplete(this);
        }
        if (indicator.isInStartPosition()) {
            resetStatus();
        } else if (!indicator.isUnderTouch()) {
            animateTo(0, durationToCloseHeader);
        }
    }

    private void resetStatus() {
        status = PTR_STATUS_INIT;
        for (PtrUIHandler h : uiHandlers) {
            h.onUIReset(this);
        }
    }

    private void animateTo(int target, int duration) {
        removeCallbacks(scrollStep);
        scroller.forceFinished(true);
        int start = indicator.getCurrentPosY();
        if (start == target) {
            if (target == 0 && status == PTR_STATUS_COMPLETE) {
                resetStatus();
            }
            return;
        }
        scroller.startScroll(0, start, 0, target - start, duration);
        post(scrollStep);
    }

    private void moveTo(int pos) {
        if (pos == indicator.getCurrentPosY()) {
            return;
        }
        indicator.setCurrentPos(pos);
        for (PtrUIHandler h : uiHandlers) {
            h.onUIPositionChange(this, indicator.isUnderTouch(), status, indicator);
        }
        requestLayout();
    }
}
