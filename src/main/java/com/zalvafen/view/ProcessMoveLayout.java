package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A content layout that tells which way the user drags its content: 0 for down (towards the top of
 * the list, the bars show) and 1 for up (the bars hide). It only watches; the children still get
 * every event.
 */
public class ProcessMoveLayout extends RelativeLayout {

    public static final int DIRECTION_DOWN = 0;
    public static final int DIRECTION_UP = 1;

    public interface OnMoveListener {
        void onMove(int direction);
    }

    public interface OnTouchMoveListener extends OnMoveListener {
        void onDirectionChanged(int direction);

        @Override
        default void onMove(int direction) {
            onDirectionChanged(direction);
        }
    }

    public interface OnMoveDirectionListener extends OnMoveListener {
        void onMoveDirection(int direction);

        @Override
        default void onMove(int direction) {
            onMoveDirection(direction);
        }
    }

    private final int touchSlop;
    private OnMoveListener listener;
    private float lastY;

    public ProcessMoveLayout(Context context) {
        this(context, null);
    }

    public ProcessMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnTouchMoveListener(OnTouchMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    if (listener != null) {
                        listener.onMove(dy > 0 ? DIRECTION_DOWN : DIRECTION_UP);
                    }
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
