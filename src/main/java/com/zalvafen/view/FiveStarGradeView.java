/*
 * Draws a row of five stars that shows a float grade: stars fully inside the grade are filled,
 * stars past it are outlined, and the star holding a fraction is filled, partly painted over in
 * the background colour, then outlined. onDraw derives the radii from a unit of one eleventh of
 * the view width, builds one star path and hands it to drawStar for each star. drawStar moves the
 * canvas from star to star, and the offsets add up, starting from the firstStar flag that onDraw
 * sets just before the loop.
 */
package com.zalvafen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zalvafen.video.R;

public class FiveStarGradeView extends View {

    /**
     * 非第一颗星就为false
     */
    private boolean firstStar = false;
    /**
     * 星星的分数，会被转换成星星
     */
    private float grade = 3.6f;

    /**
     * 星星的颜色
     */
    private int color = Color.BLACK;//画笔

    /**
     * 背景颜色
     */
    private int backColor = Color.WHITE;//背景色
    private Paint paint, backPaint;

    public FiveStarGradeView(Context context) {
        super(context);
    }

    public FiveStarGradeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FiveStarGradeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Index 0 gives the background colour, 1 the star colour and 2 the grade; an absent colour
        // falls back to white or black.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.FiveStarGradeView);
        color = mTypedArray.getColor(1, Color.BLACK);
        backColor = mTypedArray.getColor(0, Color.WHITE);
        // An absent grade gives 0, so the 3.6 field default lasts only with the one-argument
        // constructor.
        grade = mTypedArray.getFloat(2, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division comes first, so a width of 100 gives 100 / 11 * 2 = 18 while 220 gives
        // exactly 40; an EXACTLY height passes through unchanged.
        int newHeightMeasureSpec = heightMeasureSpec;
        //如果控件高度设置了warp_content就让它变为控件宽度的十一分之二
        if (heightMode == MeasureSpec.AT_MOST
                || heightMode == MeasureSpec.UNSPECIFIED)
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize / 11 * 2, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backColor);
        //控件宽度的十一分之一，作为五角星外接圆的半径
        int width = getWidth() / 11;
        int height = getHeight();
        // The outer radius is one unit and star centres sit at 1, 3.25, 5.5, 7.75 and 10 units; a
        // width of 220 gives unit 20, centres 20, 65, 110, 155, 200, and the last tip reaches 220.
        float bigR = width;
        // Inner radius of a regular five-pointed star, about 0.382 of the outer one, so bigR 20
        // gives smallR about 7.64.
        float smallR = bigR * sinDeg(18) / sinDeg(126);

        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(1);
        }
        //画笔颜色
        paint.setColor(color);
        if (backPaint == null) {
            backPaint = new Paint();
            backPaint.setAntiAlias(true);
            backPaint.setStrokeWidth(1);
            backPaint.setColor(backColor);
        }
        // Reset before the loop so the first drawStar call translates from the canvas origin
        // instead of stepping on from a previous star.
        firstStar = true;
        Path path = buildStarPath(bigR, smallR);
        for (int i = 0; i < 5; i++) {
            // Grade 3.6 gives 1 for stars 0 to 2, 0.6 for star 3 and -0.4 for star 4, which is
            // clamped to 0.
            float tigger = grade - i;
            if (tigger > 1)
                tigger = 1;
            else if (tigger <= 0)
                tigger = 0;
            drawStar(canvas, width, bigR, smallR, height, tigger, path);
        }

    }


    private void drawStar(Canvas canvas, int width, float bigR, float smallR,
                          int height, float tigger, Path path) {
        //第一颗星的情况下，画布的起点默认就是从左上角开始，所以先移到第一颗星的中心
        //之后的每颗星相对前一颗星向右移动
        if (firstStar) {
            canvas.translate(width, height / 2);
            //向左偏转18度，使五角星摆正
            canvas.rotate(-18);
            firstStar = false;
        } else {
            //先把画布转回原来的角度，再平移，最后重新偏转18度
            //不然多颗星星无法画成正五角星，无法拼接到一起
            canvas.rotate(18);
            // Each step is two units plus an integer quarter unit, added to the previous star's
            // transform.
            canvas.translate(width * 2 + width / 4, 0);
            canvas.rotate(-18);
        }

        // Exact float comparison holds because the clamp assigns exactly 1 or 0.
        if (tigger == 1) {
            //整颗星为实心五角星
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawPath(path, paint);
        } else if (tigger == 0) {
            //此处为空心五角星
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        } else {
            //不是整颗星的部分以П字型方式填充进度
            paint.setStyle(Paint.Style.FILL);
            //先画出实心的整颗星
            canvas.drawPath(path, paint);
            //再用背景色覆盖未达到分数的部分
            Path cookie = buildClipPath(bigR, tigger);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Drawn on unrotated axes, the rectangle is upright and covers everything right of x =
            // (2t - 1) * bigR; t = 0.6 and bigR 20 give x = 4.
            canvas.rotate(18);
            canvas.drawPath(cookie, backPaint);
            //恢复画布的偏转角度
            canvas.rotate(-18);
            //画出五角星轮廓
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Ten vertices around the origin, outer points at multiples of 72° and inner points halfway
     * between at the smaller radius.
     */
    private Path buildStarPath(float bigR, float smallR) {
        Path path = new Path();
        path.moveTo(cosDeg(0) * bigR, sinDeg(0) * bigR);// 此点为多边形的起点
        path.moveTo(cosDeg(0) * bigR, sinDeg(0) * bigR);
        path.lineTo(cosDeg(36) * smallR, sinDeg(36) * smallR);//第2条轮廓线
        path.lineTo(cosDeg(72) * bigR, sinDeg(72) * bigR);//第3条轮廓线
        path.lineTo(cosDeg(108) * smallR, sinDeg(108) * smallR);//第4条轮廓线
        path.lineTo(cosDeg(144) * bigR, sinDeg(144) * bigR);//第5条轮廓线
        path.lineTo(cosDeg(180) * smallR, sinDeg(180) * smallR);//第6条轮廓线
        path.lineTo(cosDeg(216) * bigR, sinDeg(216) * bigR);//第7条轮廓线
        path.lineTo(cosDeg(252) * smallR, sinDeg(252) * smallR);//第8条轮廓线
        path.lineTo(cosDeg(288) * bigR, sinDeg(288) * bigR);//第9条轮廓线
        path.lineTo(cosDeg(324) * smallR, sinDeg(324) * smallR);//第10条轮廓线
        path.close();// 使这些点构成封闭的多边形
        return path;
    }

    /**
     * Progress 0.5 puts the left edge at the centre; the covered width is linear in progress
     * across the circle, not in star area.
     */
    private Path buildClipPath(float bigR, float curProgress) {
        //大于50%为正，小于50%为负
        float left = 2 * (curProgress - 0.5f);
        left = left * bigR;

        Path clipPath = new Path();
        clipPath.moveTo(left, -bigR);
        clipPath.lineTo(left, bigR);
        clipPath.lineTo(bigR, bigR);
        clipPath.lineTo(bigR, -bigR);
        clipPath.close();
        return clipPath;
    }

    float cosDeg(int deg) {
        return (float) Math.cos(deg * Math.PI / 180);
    }

    float sinDeg(int deg) {
        return (float) Math.sin(deg * Math.PI / 180);
    }

    /**
     * Each of these setters calls invalidate, so a change is redrawn promptly.
     */
    public void setGrade(float grade) {
        this.grade = grade;
        invalidate();
    }

    public float getGrade() {
        return grade;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        invalidate();
    }

    public int getBackColor() {
        return backColor;
    }
}
