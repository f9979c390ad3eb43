package com.zalvafen.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The picture of a video inside an article: tapping the picture opens the video's detail, and the
 * buttons below it play (authorise), favour and share it.
 */
public class MyImageVideoView extends LinearLayout {

    public interface VideoActionCallback {
        void onShareClick(View view);

        void onDetailClick(View view);

        void onAuthClick(View view);

        void onFavourClick(View view);
    }

    private final MyImageView imageView;
    private VideoActionCallback listener;
    private String contentId;
    private String productId;

    public MyImageVideoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        FrameLayout frame = new FrameLayout(context);
        imageView = new MyImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frame.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView play = new TextView(context);
        play.setText("\u25B6");
        play.setTextSize(32);
        play.setTextColor(0xffffffff);
        frame.addView(play, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetailClick(MyImageVideoView.this);
                }
            }
        });
        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(HORIZONTAL);
        addAction(actions, "播放", 0);
        addAction(actions, "收藏", 1);
        addAction(actions, "分享", 2);
        addView(actions, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addAction(LinearLayout actions, String text, final int which) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (which == 0) {
                    listener.onAuthClick(MyImageVideoView.this);
                } else if (which == 1) {
                    listener.onFavourClick(MyImageVideoView.this);
                } else {
                    listener.onShareClick(MyImageVideoView.this);
                }
            }
        });
        actions.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
    }

    public void setImage(String url) {
        imageView.setImage(url);
    }

    /** The content id of the video, kept as the view's tag. */
    public void setContextId(String contentId) {
        this.contentId = contentId;
        setTag(contentId);
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOnImageVideoListener(VideoActionCallback listener) {
        this.listener = listener;
    }
}
