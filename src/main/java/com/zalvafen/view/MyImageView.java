package com.zalvafen.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zalvafen.video.utils.DensityUtils;

/**
 * An image view that loads its picture from a URL through the app's image loader, with rounded
 * corners (3dp unless set) and a short fade-in unless animation is turned off.
 */
public class MyImageView extends ImageView {

    private static final int FADE_MILLIS = 300;

    private int mImgRadius = DensityUtils.dip2px(3);
    private boolean useAnima = true;
    private String url;
    private int defaultRes;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setmImgRadius(int radius) {
        this.mImgRadius = radius;
    }

    public void setUseAnima(boolean useAnima) {
        this.useAnima = useAnima;
    }

    public void setmScaleType(ScaleType scaleType) {
        setScaleType(scaleType);
    }

    public Display getScreenDisplay() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    /** Loads the picture of the URL; a null or empty URL leaves the view as it is. */
    public void setImage(String url) {
        setImage(url, 0);
    }

    /** Loads the picture of the URL, showing the resource while it loads or when it fails. */
    public void setImage(String url, int defaultRes) {
        this.url = url;
        this.defaultRes = defaultRes;
        load(useAnima);
    }

    /** Loads the picture of the URL, faded in or not. */
    public void setImage2(String url, boolean animate) {
        this.url = url;
        this.defaultRes = 0;
        load(animate);
    }

    public void refresh() {
        load(useAnima);
    }

    public void reloadImage() {
        load(false);
    }

    private void load(boolean animate) {
        if (TextUtils.isEmpty(url)) {
            if (defaultRes != 0) {
                setImageResource(defaultRes);
            }
            return;
        }
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            return;
        }
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);
        if (defaultRes != 0) {
            options.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
        }
        if (mImgRadius > 0) {
            options.displayer(new RoundedBitmapDisplayer(mImgRadius));
        } else if (animate) {
            options.displayer(new FadeInBitmapDisplayer(FADE_MILLIS));
        } else {
            options.displayer(new SimpleBitmapDisplayer());
        }
        loader.displayImage(url, this, options.build());
    }
}
