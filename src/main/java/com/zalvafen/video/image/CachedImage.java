package com.zalvafen.video.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvafen.video.config.AppConfig;

import java.io.File;

/**
 * Where the picture of a URL is (or will be) kept on disk: the image loader's disk cache when it
 * is set up, else the app's image cache folder. {@link #filePath} exists once the picture was
 * loaded.
 */
public class CachedImage {

    public final String url;
    public final String filePath;

    /**
     * @param diskCache true for the image loader's disk cache (the pictures MyImageView loads),
     *                  false for the app's own image folder
     */
    public CachedImage(Context context, String url, boolean diskCache) {
        this.url = url;
        File file = null;
        if (diskCache && ImageLoader.getInstance().isInited() && url != null) {
            file = ImageLoader.getInstance().getDiskCache().get(url);
        }
        if (file == null) {
            String name = url == null ? "" : String.valueOf(url.hashCode());
            file = new File(AppConfig.downloadPath + "/imagecache/", name);
        }
        this.filePath = file.getAbsolutePath();
    }
}
