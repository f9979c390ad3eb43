/*
 * Draws a picture behind a dimmed overlay that leaves a 4:3 frame clear, and lets the user drag it
 * with one finger and pinch-zoom it with two while the picture keeps covering the frame. The
 * activity sets bitmap and zeroes now_x and now_y; the next onDraw takes that zero position as a
 * request to fit and centre the picture. left, top, right and bottom are public so the activity
 * can crop the same rectangle from a capture of this view. Sizes come from
 * PictureGetActivity.ScreenWidth and ScreenHight, read when the fields are initialised.
 */
package com.galtanor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PictureProgressView extends View {
	Paint paint = new Paint();
	public Bitmap bitmap;
	/**
	 * Finger count: 1 after the first touch, plus one per extra pointer down, minus one per
	 * pointer up, and 0 when the last finger lifts.
	 */
	private int modeTouch = 0;
	float oldX,oldY;
	float oldDist;
	
	/**
	 * Candidate position while dragging; it is copied to now_x or now_y only if the move keeps the
	 * frame covered.
	 */
	int now_x_temp;
	int now_y_temp;
	
	/**
	 * Translation applied after scaling about the bitmap centre, so it is not the visible left
	 * edge; 0,0 also means the picture has not been placed yet.
	 */
	public int now_x = 0;
	public int now_y = 0;
	public float now_scale = 1;
	
	int padding = 20;
	int padding_buttom = 50;
	
	int rect_width;
	int rect_hight;
	
	/**
	 * Once a second finger has touched, dragging stays off until every finger lifts.
	 */
	boolean is_scale = false;
	
	public int left = padding;
	/**
	 * Frame height is three quarters of its width, centred vertically and then raised by
	 * padding_buttom; on a 720 by 1280 screen the frame is 680 by 510 with top (1280-510)/2-50 =
	 * 335 and bottom 845.
	 */
	public int top = (PictureGetActivity.ScreenHight - (PictureGetActivity.ScreenWidth - padding*2)*3/4)/2 - padding_buttom;
	public int right = PictureGetActivity.ScreenWidth - padding;
	public int bottom = top + (PictureGetActivity.ScreenWidth - padding*2)*3/4;
	
	Context my_context;

	public PictureProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		my_context = context;
		rect_width = PictureGetActivity.ScreenWidth - padding*2;
		rect_hight = rect_width *3/4;		
	}
	
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xff000000);
		canvas.drawRect(
				new Rect(0,0,PictureGetActivity.ScreenWidth,PictureGetActivity.ScreenHight),
				paint
				);
		
	    // A side smaller than the frame gets a factor that stretches it to the frame; a larger
	    // side gets 1, and the larger factor is used. For example, 400 by 300 in a 680 by 510
	    // frame gives 1.7 on both axes.
	    if (now_x == 0 && now_y == 0 && bitmap != null && !bitmap.isRecycled()) 
		{
			bitmap_width = bitmap.getHeight();
			bitmap_height = bitmap.getWidth();

			float scale_k1,scale_k2,scale_k;
			
			if (bitmap.getWidth() >= right -left) {
				scale_k1 = 1;
			}
			else {
				scale_k1 = 1f/((((float)bitmap.getWidth())/((float)(right -left))));
			}
			
			if (bitmap.getHeight() >= bottom - top) {
				scale_k2 = 1;
			} 
			else {
				scale_k2 = 1f/((((float)bitmap.getHeight())/((float)(bottom - top))));
			}
			
			scale_k = scale_k1<scale_k2?scale_k2:scale_k1;
			now_scale = scale_k;
			
			// Adding w(s-1)/2 and then subtracting half the overflow (w*s minus the frame width)
			// centres the scaled picture on the frame; for the 400-wide case, now_x = 20+140-0 =
			// 160, so the visible left edge is 160-140 = 20.
			now_x = (int) (left + (bitmap.getWidth()*(now_scale-1))/2);
			now_y = (int) (top + (bitmap.getHeight()*(now_scale-1))/2);
			
			now_x = (int) ((float)now_x - (bitmap.getWidth()*now_scale-(right-left))/2);
			now_y = (int) ((float)now_y - (bitmap.getHeight()*now_scale-(bottom-top))/2);
			
			// If the picture's far edge, computed this way, falls more than 100 px short of the
			// frame's right or bottom edge, pictureError closes the activity.
			if (bitmap.getWidth()*now_scale + now_x <right-100 || 
				bitmap.getHeight()*now_scale + now_y <bottom-100	) {
				pictureError();
			}
			now_x_temp = now_x;
			now_y_temp = now_y;
		}
	    
		if (bitmap != null && !bitmap.isRecycled()) 
	    {
	       Matrix matrix = new Matrix();
		   // Scaling about the bitmap centre before translating is why the touch code computes the
		   // visible left edge as now_x minus w(s-1)/2.
		   matrix.postScale(now_scale, now_scale, bitmap.getWidth()>>1, bitmap.getHeight()>>1);
		   matrix.postTranslate(now_x, now_y);
		   canvas.drawBitmap(bitmap, matrix, paint);
	    }
		
		canvas.save();

		Rect rect_all = new Rect(0,
								 0,
								 PictureGetActivity.ScreenWidth,
								 PictureGetActivity.ScreenHight);
		
		Rect rect_edge = new Rect(left,
				                  top,
				                  right,
				                  bottom);
		
		// Half-transparent black bands above, left of, right of and below the frame dim everything
		// outside it; the bottom band stops padding_buttom above the screen edge.
		paint.setColor(0x88000000);
		paint.setStyle(Paint.Style.FILL);
		
		Rect rect_edge_out1 = new Rect(0,
				                       0,
				                       PictureGetActivity.ScreenWidth,
				                       top);
		
		Rect rect_edge_out2 = new Rect(0,
				                       top,
				                       left,
				                       top+rect_hight);
		
		Rect rect_edge_out3 = new Rect(left+rect_width,
				                       top,
                                       PictureGetActivity.ScreenWidth,
                                       top+rect_hight);
		
		Rect rect_edge_out4 = new Rect(0,
				                       top+rect_hight,
				                       PictureGetActivity.ScreenWidth,
				                       PictureGetActivity.ScreenHight-padding_buttom);
		
		canvas.drawRect(rect_edge_out1, paint);
		canvas.drawRect(rect_edge_out2, paint);
		canvas.drawRect(rect_edge_out3, paint);	
		canvas.drawRect(rect_edge_out4, paint);	
		
		canvas.restore();
	}
	
	public int bitmap_width;
	public int bitmap_height;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Masking strips the pointer index bits so secondary pointer events match their cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            {
        	modeTouch = 1;
        	oldX = event.getX();
        	oldY = event.getY();
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
        	{
        		oldDist = spacing(event);
        		modeTouch += 1;
        		is_scale = true;
        	}
            break;
        case MotionEvent.ACTION_MOVE:
        	if (modeTouch == 1) 
        	{
				if (!is_scale) 
				{
                    float currentX = event.getX();
                    float currentY = event.getY();

                    // Each axis is tested on its own: the move is kept only if the picture's left
                    // edge stays left of the frame and its right edge stays past it; otherwise the
                    // step is subtracted back out.
                    now_x_temp = (int) (now_x_temp + (currentX - oldX));
                    now_y_temp = (int) (now_y_temp + (currentY - oldY));
                    
                    int x_left = (int) (-(bitmap.getWidth()*(now_scale-1))/2
							+now_x_temp);
					int y_top = (int)(-(bitmap.getHeight()*(now_scale-1))/2
							+now_y_temp);
                    
                    if (x_left < left && !(x_left+bitmap.getWidth()*now_scale<=right)) {
                    	now_x = now_x_temp;
					}
                    else {
                    	now_x_temp = (int) (now_x_temp - (currentX - oldX));
					}
                    if (y_top < top && !(y_top+bitmap.getHeight()*now_scale<=bottom)) {
                    	now_y = now_y_temp;
					}
                    else {
                    	now_y_temp = (int) (now_y_temp - (currentY - oldY));
					}
                    
                    oldX = currentX;
                    oldY = currentY;
				}              
            }
            else if (modeTouch >= 2) 
            {
                float newDist = spacing(event);
                // Distance must change by more than 10 px since the last step; each step changes
                // the scale by 0.05 and is undone if the picture would no longer cover the frame.
                if (newDist > oldDist + 10) 
                {
                    oldDist = newDist;
                    now_scale += 0.05;
                    
                    int x_left = (int)(-(bitmap.getWidth()*(now_scale-1))/2+now_x);
                    int y_top = (int)(-(bitmap.getHeight()*(now_scale-1))/2+now_y);
                    
					if (x_left <= left && y_top <= top
							&& x_left + bitmap.getWidth() * now_scale >= right
							&& y_top + bitmap.getHeight() * now_scale >= bottom)
					{	
					} 
					else {
						now_scale -= 0.05;
					}
					
                }
                if (newDist < oldDist - 10)
                {
                    oldDist = newDist;
                    now_scale -= 0.05;
                    
                    int x_left = (int)(-(bitmap.getWidth()*(now_scale-1))/2+now_x);
                    int y_top = (int)(-(bitmap.getHeight()*(now_scale-1))/2+now_y);
                    
                    if (x_left > left || y_top > top
							|| x_left + bitmap.getWidth() * now_scale < right
							|| y_top + bitmap.getHeight() * now_scale < bottom)
					{
                    	now_scale += 0.05;
					}
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        	modeTouch = 0;
        	is_scale = false;
            break;
        case MotionEvent.ACTION_POINTER_UP:
        	modeTouch -= 1;
            break;
    }
		
		// Redraw after every event; returning true keeps the later events of the gesture coming to
		// this view.
		this.postInvalidate();
		return true;
	}
	
	  // 触碰两点间距离
	 private float spacing(MotionEvent event) 
	 {
         // Only pointers 0 and 1 are measured; any further fingers are ignored.
         float x = event.getX(0) - event.getX(1);
         float y = event.getY(0) - event.getY(1);
         return (float) Math.sqrt(x * x + y * y);
     }
	 
	 private void pictureError(){
		 // Finishes the activity through the static reference it set in onCreate, if that
		 // reference is set.
		 if (PictureProcessActivity.activity!=null) {
			PictureProcessActivity.activity.finish();			
		}
		 System.out.println("picture is error");
	 }

}
