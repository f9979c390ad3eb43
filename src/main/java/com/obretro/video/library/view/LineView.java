package com.obretro.video.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The line that joins an object in the video to its ad: each point set lengthens it, and each
 * clear takes the last point back, so it can be drawn and wiped step by step.
 */
public class LineView extends View {

    private final List<Point> points = new ArrayList<Point>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3f);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setLinePoint(int x, int y) {
        points.add(new Point(x, y));
        invalidate();
    }

    public void clearLine() {
        if (!points.isEmpty()) {
            points.remove(points.size() - 1);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 1; i < points.size(); i++) {
            Point a = points.get(i - 1);
            Point b = points.get(i);
            canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        }
    }
}
