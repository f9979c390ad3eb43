package com.zalvafen.video.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.zalvafen.video.beans.RecommendData;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line text that shows the titles of a list in turn, sliding each new one in from below
 * after the still time. A tap tells the listener the shown item's position.
 */
public class AutoScrollVerticalTextview extends TextView {

    public interface OnItemClickListener {
        void onItemClick(int position);

        /** The item at this position became the shown one. */
        void onUpdateUI(int position);
    }

    private static final long ANIMATION_MILLIS = 300;

    private final List<RecommendData> items = new ArrayList<RecommendData>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stillTime = 3000;
    private int currentPosition;
    private boolean scrolling;
    private OnItemClickListener onItemClickListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!scrolling || items.isEmpty()) {
                return;
            }
            currentPosition = (currentPosition + 1) % items.size();
            setText();
            TranslateAnimation in = new TranslateAnimation(0, 0, getHeight(), 0);
            in.setDuration(ANIMATION_MILLIS);
            startAnimation(in);
            handler.postDelayed(this, stillTime);
        }
    };

    public AutoScrollVerticalTextview(Context context) {
        this(context, null);
    }

    public AutoScrollVerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && !items.isEmpty()) {
                    onItemClickListener.onItemClick(currentPosition);
                }
            }
        });
    }

    public void setTextList(List<RecommendData> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        currentPosition = 0;
    }

    /** Shows the title of the current item. */
    public void setText() {
        if (!items.isEmpty() && items.get(currentPosition) != null) {
            setText(items.get(currentPosition).getTitle());
            if (onItemClickListener != null) {
                onItemClickListener.onUpdateUI(currentPosition);
            }
        }
    }

    public void setTextStillTime(long millis) {
        this.stillTime = millis;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void startScroll() {
        stopScroll();
        scrolling = true;
        handler.postDelayed(next, stillTime);
    }

    public void stopScroll() {
        scrolling = false;
        handler.removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }
}
