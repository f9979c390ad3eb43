/*
 * Draws a divider drawable between a LinearLayout's visible children, in either orientation. The
 * constructor reads the divider, its padding and the show-dividers flags from a style.
 * measureChildWithMargins writes the divider's size into the margins of children that follow a
 * divider, so layout leaves a gap, and onDraw paints the drawable into each gap.
 * hasDividerBeforeChild is the rule both passes share, so reserved gaps and drawn dividers line
 * up.
 */
package com.zalvafen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

/*
* 可显示分割线的LinearLayout
 */
class DividerLinearLayout extends LinearLayout {
    /**
     * These three attributes are read together into one TypedArray, and the *_INDEX constants are
     * positions in this array, so they must follow its order.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.divider,
            android.R.attr.showDividers, android.R.attr.dividerPadding};//分割线

    private static final int DIVIDER_INDEX = 0;    //ATTRS中各属性的索引
    private static final int SHOW_DIVIDERS_INDEX = 1;
    private static final int DIVIDER_PADDING_INDEX = 2;

    private Drawable divider;    //分割线Drawable
    private int dividerWidth;    //分割线宽
    private int dividerHeight;    //分割线高
    private int showDividers;    //显示分割线的类型
    private int dividerPadding;    //分割线padding

    public DividerLinearLayout(Context context, int resId) {
        super(context);

        //读取attr中的分割线属性
        TypedArray a;
        // No AttributeSet is given, so values come only from the style reached through resId as
        // the default style attribute. Missing entries fall back to a null divider, padding 0 and
        // flags 0, and flags 0 means no divider is drawn.
        a = context.obtainStyledAttributes(null, ATTRS, resId, 0);
        setDividerDrawable(a.getDrawable(DIVIDER_INDEX));
        dividerPadding = a.getDimensionPixelSize(DIVIDER_PADDING_INDEX, 0);
        showDividers = a.getInteger(SHOW_DIVIDERS_INDEX, 0);
        a.recycle();
    }

    @Override
    public void setDividerDrawable(Drawable drawable) {
        // Setting the same drawable again does nothing. Otherwise its intrinsic size becomes the
        // gap size, and drawing is enabled only while a drawable is present.
        if (drawable == divider) {
            return;
        }
        divider = drawable;
        if (drawable != null) {
            dividerWidth = drawable.getIntrinsicWidth();
            dividerHeight = drawable.getIntrinsicHeight();
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }
        setWillNotDraw(drawable == null);
        // Margins depend on the divider size, so a new layout pass is requested.
        requestLayout();
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec,
                                           int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        int index = indexOfChild(child);
        final int orientation = getOrientation();
        final LinearLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();
        // The child's own LayoutParams are changed before the parent measures it, so the divider
        // gap becomes part of its margin and replaces any margin set in XML. Example: in a
        // vertical layout with divider height 2, the second visible child gets topMargin 2.
        if (hasDividerBeforeChild(index)) {
            if (orientation == VERTICAL) {
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }

        final int count = getChildCount();
        if (index == count - 1 && hasDividerBeforeChild(count)) {
            if (orientation == VERTICAL) {
                params.bottomMargin = dividerHeight;
            } else {
                params.rightMargin = dividerWidth;
            }
        }

        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dividers are painted before super.onDraw, onto the layout's own surface; children draw
        // on top afterwards.
        if (divider != null) {
            if (getOrientation() == VERTICAL) {
                drawDividersVertical(canvas);
            } else {
                drawDividersHorizontal(canvas);
            }
        }

        super.onDraw(canvas);
    }

    private void drawDividersVertical(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE) {
                if (hasDividerBeforeChild(i)) {
                    final LayoutParams params = (LayoutParams) child.getLayoutParams();
                    // Subtracting the margin moves back to the start of the gap that
                    // measureChildWithMargins reserved, so the divider fills that gap exactly.
                    final int top = child.getTop() - params.topMargin;
                    drawHorizontalDivider(canvas, top);
                }
            }
        }

        if (hasDividerBeforeChild(count)) {
            final View child = getChildAt(count - 1);
            int bottom = 0;
            if (child == null) {
                bottom = getHeight() - getPaddingBottom() - dividerHeight;
            } else {
                bottom = child.getBottom();
            }
            drawHorizontalDivider(canvas, bottom);
        }

    }

    private void drawDividersHorizontal(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE) {
                if (hasDividerBeforeChild(i)) {
                    final LayoutParams params = (LayoutParams) child.getLayoutParams();
                    // Same as the vertical case, with leftMargin as the gap width.
                    final int left = child.getLeft() - params.leftMargin;
                    drawVerticalDivider(canvas, left);
                }
            }
        }

        if (hasDividerBeforeChild(count)) {
            final View child = getChildAt(count - 1);
            int right = 0;
            if (child == null) {
                right = getWidth() - getPaddingRight() - dividerWidth;
            } else {
                right = child.getRight();
            }
            drawVerticalDivider(canvas, right);
        }

    }

    private void drawHorizontalDivider(Canvas canvas, int top) {
        // Spans the width inside the horizontal padding, further inset by dividerPadding on each
        // side; its height is the drawable's intrinsic height.
        divider.setBounds(getPaddingLeft() + dividerPadding, top, getWidth()
                - getPaddingRight() - dividerPadding, top + dividerHeight);
        divider.draw(canvas);
    }

    private void drawVerticalDivider(Canvas canvas, int left) {
        // Spans the height inside the vertical padding and dividerPadding; its width is the
        // drawable's intrinsic width.
        divider.setBounds(left, getPaddingTop() + dividerPadding
                , left + dividerWidth, getHeight() - getPaddingBottom() - dividerPadding);
        divider.draw(canvas);
    }

    /**
     * Returns false for index 0 and for the child count. Otherwise it returns true only when the
     * middle flag is set and at least one earlier child is not GONE. Example: with children A
     * visible, B GONE and C visible, index 2 passes B and finds A, so C gets a divider; B also
     * qualifies, but the draw loops skip GONE children.
     */
    private boolean hasDividerBeforeChild(int childIndex) {
        if (childIndex == 0 || childIndex == getChildCount()) {
            return false;
        }

        if ((showDividers & SHOW_DIVIDER_MIDDLE) != 0) {
            boolean hasVisibleViewBefore = false;
            for (int i = childIndex - 1; i >= 0; i--) {
                if (getChildAt(i).getVisibility() != GONE) {
                    hasVisibleViewBefore = true;
                    break;
                }
            }
            return hasVisibleViewBefore;
        }
        return false;
    }

}
