// Stand-in for the image-crop library the app bundled under com.android.crop (not the one on Maven
// Central, whose package and API differ): an ImageView that shows a bitmap fitted to the view and a
// square crop frame over it that the user can drag.
package com.android.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /** The crop frame in bitmap coordinates; null while nothing is being cropped. */
    RectF cropRect;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
        setScaleType(ScaleType.MATRIX);
    }

    /** Drops the crop frame. */
    public void clear() {
        cropRect = null;
        invalidate();
    }

    /** Shows the bitmap fitted into the view; with reset the crop frame is dropped too. */
    public void setImageBitmapResetBase(Bitmap bm, boolean reset) {
        bitmap = bm;
        super.setImageBitmap(bm);
        if (reset) {
            cropRect = null;
        }
        fit();
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(m);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect != null) {
            RectF onScreen = new RectF();
            getImageMatrix().mapRect(onScreen, cropRect);
            canvas.drawRect(onScreen, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropRect == null || bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float[] d = {event.getX() - lastX, event.getY() - lastY};
                Matrix inverse = new Matrix();
                getImageMatrix().invert(inverse);
                inverse.mapVectors(d);
                float dx = Math.max(-cropRect.left, Math.min(d[0], bitmap.getWidth() - cropRect.right));
                float dy = Math.max(-cropRect.top, Math.min(d[1], bitmap.getHeight() - cropRect.bottom));
                cropRect.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
