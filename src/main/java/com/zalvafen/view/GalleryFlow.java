package com.zalvafen.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A gallery that turns the pictures beside the centre one away in depth (cover flow).
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

    private static final int MAX_ANGLE = 40;
    private static final int MAX_ZOOM = -120;
    private final Camera camera = new Camera();

    public GalleryFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int center = getWidth() / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        int angle = 0;
        if (child.getWidth() > 0 && childCenter != center) {
            angle = (int) (((float) (center - childCenter) / child.getWidth()) * MAX_ANGLE);
            angle = Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, angle));
        }
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.translate(0.0f, 0.0f, Math.abs(angle) * -MAX_ZOOM / (float) MAX_ANGLE);
        camera.rotateY(angle);
        camera.getMatrix(matrix);
        matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
        matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
        camera.restore();
        return true;
    }
}
