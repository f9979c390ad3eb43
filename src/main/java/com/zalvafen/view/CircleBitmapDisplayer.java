/*
 * Displays images loaded by Universal Image Loader as circles, with each bitmap center-cropped to
 * a square through a BitmapShader. display wraps the bitmap in CircleBitmapDrawable, whose
 * constructor fixes the source square. onBoundsChange maps that square onto the drawable's bounds
 * through the shader's matrix, and draw paints a circle filled by the shader.
 */
package com.zalvafen.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/*------------------------------------------------------
 * 以圆形方式显示图片
 ------------------------------------------------------*/
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {
	
	public CircleBitmapDisplayer(int roundPixels) {
		super(roundPixels);
	}
	
	/*--------------------------------------
	 *  父类的关于图片显示的方法
	 *-------------------------------------*/
	@Override
	public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, com.nostra13.universalimageloader.core.assist.LoadedFrom loadedFrom) {
		// Wraps the loaded bitmap in a circular drawable; the inset passed is the parent's margin
		// field, used as given.
		imageAware.setImageDrawable(new CircleBitmapDrawable(bitmap, margin));
	}
	
	 /**
     * 自定义Drawable类
     * 用来设置展示图片的样式
     */
	public static class CircleBitmapDrawable extends Drawable {

        private final BitmapShader shader;
        /**
         * Always 0, because the constructor stores 0 rather than its argument, so destRect spans
         * the full bounds while the argument only shrinks srcRect.
         */
        private final int inset;
        private final RectF destRect = new RectF(); //展示图片的区域

        /**
         * Centered square of the bitmap in bitmap pixels, minus the inset on each side; it stays
         * null when the bitmap is null, as does paint.
         */
        private RectF srcRect;
        
        private Paint paint;	//画笔

        public CircleBitmapDrawable(Bitmap bitmap, int inset) {
            this.inset = 0;
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            if( bitmap == null ){
            	return;
            }
            
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            int x = 0;
            int y = 0;
            // Trims the longer side equally. Example: a 200x100 bitmap gives x = 50 and y = 0, so
            // with inset 0 the crop is (50, 0, 150, 100), a 100x100 square.
            if (bitmapWidth > bitmapHeight) {
                x = (bitmapWidth - bitmapHeight) / 2;	//计算居中裁剪成方形的偏移
            } else {
                y = (bitmapHeight - bitmapWidth) / 2;
            }

            srcRect = new RectF(x + inset, y + inset, bitmapWidth - x - inset, bitmapHeight - y - inset);    //指定图片的剪裁区域
            
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
        }

        /*
         * 重新设置图片展示的位置
         */
        @Override
        protected void onBoundsChange(Rect bounds) {
        	
            super.onBoundsChange(bounds);
            destRect.set(inset, inset, bounds.width() - inset, bounds.height() - inset);

            Matrix matrix = new Matrix();
    		// FILL scales each axis separately, so the square crop is stretched to whatever aspect
    		// the bounds have, and the shader then samples the bitmap through this matrix in
    		// bounds coordinates.
    		matrix.setRectToRect(srcRect, destRect, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
        }

        /*
         * 在canvas上画经过裁剪的图片
         *
         * @see android.graphics.drawable.Drawable#draw(android.graphics.Canvas)
         */
        @Override
        public void draw(Canvas canvas) {
            // Center and radius come from destRect's size, so the circle is centered in bounds
            // whose origin is 0, with a radius of half the height.
            canvas.drawCircle(destRect.width() / 2, destRect.height() / 2, destRect.height() / 2, paint);
        }

        @Override
        public int getOpacity() {
            // Pixels outside the circle stay transparent, so the drawable reports itself as
            // translucent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }
}
