package com.zalvafen.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.callback.ChildrenCallback;
import com.zalvafen.video.callback.FocusCallback;
import com.zalvafen.video.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged row of recommendation pictures: tapping a picture tells the click listener the item's
 * jump data, and the scroll listener hears which page is in front.
 */
public class ImageGallery extends ViewPager {

    private final List<RecommendData> items = new ArrayList<RecommendData>();
    private ChildrenCallback onClickTypeListener;
    private FocusCallback onPageScrolledListener;

    public ImageGallery(Context context) {
        this(context, null);
    }

    public ImageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new GalleryAdapter());
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (onPageScrolledListener != null) {
                    onPageScrolledListener.onPageSelected(position);
                }
            }
        });
    }

    /** The pictures to show; the first argument is the area's row count, one row here. */
    public void setList(int rows, List<RecommendData> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        getAdapter().notifyDataSetChanged();
    }

    public void setOnPageScrolledListener(FocusCallback listener) {
        this.onPageScrolledListener = listener;
    }

    public void setOnClickTypeListener(ChildrenCallback listener) {
        this.onClickTypeListener = listener;
    }

    private class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final RecommendData data = items.get(position);
            MyImageView image = new MyImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImage(data.getCover());
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickTypeListener != null) {
                        onClickTypeListener.onClickType(CommonUtils.recommendToBundle(data));
                    }
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
