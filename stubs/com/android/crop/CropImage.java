// Stand-in for the image-crop library the app bundled under com.android.crop (not the one on Maven
// Central, whose package and API differ): puts a square crop frame on a CropImageView and cuts the
// framed part out, scaled to the size asked for. It tells the handler when it is busy cutting.
package com.android.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

public class CropImage {
    public static final int MSG_SHOW_PROGRESS = 2000;
    public static final int MSG_HIDE_PROGRESS = 2001;

    private final CropImageView view;
    private final Handler handler;
    private int cropSize;

    public CropImage(Context context, CropImageView view, Handler handler) {
        this.view = view;
        this.handler = handler;
    }

    /** The side of the crop frame in bitmap pixels (0: the largest square that fits). */
    public void setCropSize(int size) {
        cropSize = size;
    }

    /** Frames a centred square of the crop size, shrunk to the bitmap's shorter side if need be. */
    public void crop(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (cropSize > 0) {
            side = Math.min(cropSize, side);
        }
        float left = (bitmap.getWidth() - side) / 2f;
        float top = (bitmap.getHeight() - side) / 2f;
        view.cropRect = new RectF(left, top, left + side, top + side);
        view.invalidate();
    }

    /** The framed part scaled to width x height; the whole bitmap when nothing is framed. */
    public Bitmap getCropImage(int width, int height) {
        Bitmap source = view.getBitmap();
        if (source == null) {
            return null;
        }
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        try {
            RectF r = view.cropRect != null ? view.cropRect
                    : new RectF(0, 0, source.getWidth(), source.getHeight());
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Rect src = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
            new Canvas(out).drawBitmap(source, src, new Rect(0, 0, width, height), null);
            return out;
        } finally {
            handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
        }
    }
}
