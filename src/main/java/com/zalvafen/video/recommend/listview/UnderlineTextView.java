/*
 * Text view that paints a solid bar along its bottom edge in the text's default colour, two
 * density-independent pixels high, and enlarges any bottom padding set through setPadding by that
 * height so the bar sits in the extra space.
 */
package com.zalvafen.video.recommend.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class UnderlineTextView extends TextView {

   	 private final Paint paint = new Paint();
   	 private int underlineHeight = 0;
   	 
   	 
    public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
         super(context, attrs, defStyle);	                
         initUnderline(context,attrs);
    }

    public UnderlineTextView(Context context) {
         this(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
         this(context, attrs, 0);
    }
    
    private void initUnderline(Context context, AttributeSet attrs)
    {
    	// 2dp is converted to pixels for the current screen and truncated: density 1.5 gives 3,
    	// density 1.33 gives 2.66 and thus 2.
    	underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,  
    			getResources().getDisplayMetrics());    
    	
    }
    
    @Override  
    public void setPadding(int left, int top, int right, int bottom) {  
    	// Padding of (8, 8, 8, 8) on a density 2.0 screen becomes a bottom padding of 12.
    	super.setPadding(left, top, right, bottom + underlineHeight);
    	
    }
    
    @Override  
    protected void onDraw(Canvas canvas) {  
    	super.onDraw(canvas);  
    
        paint.setColor(getTextColors().getDefaultColor());
        // Drawn after the text, across the full width, over the last underlineHeight pixels of the
        // view.
        canvas.drawRect(0, getHeight()-underlineHeight, getWidth(), getHeight(), paint);
    }

}
