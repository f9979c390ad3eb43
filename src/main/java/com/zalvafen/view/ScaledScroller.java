/*
 * Scroller whose startScroll duration is multiplied by durationScale, which starts at 1.
 */
package com.zalvafen.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller{
	private double durationScale = 1;
	
	public ScaledScroller(Context context) {
		super(context);
	}
	
	public ScaledScroller(Context context,Interpolator interpolator) {
		super(context,interpolator);
	}
	
	public void setDurationScale(double durationScale) {
		this.durationScale = durationScale;
	}
	
	@Override
	public void startScroll(int startX,int startY,int dx,int dy,int duration) {
		// Example: a scale of 2.0 turns a 250 ms scroll into 500 ms; the cast truncates fractions.
		super.startScroll(startX, startY, dx, dy, (int)(durationScale * duration));
	}

}
