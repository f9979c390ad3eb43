package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A layout that closes the soft keyboard of its edit field when the user touches outside it.
 */
public class ProcessSoftInputLayout extends LinearLayout {

    private EditText editText;

    public ProcessSoftInputLayout(Context context) {
        super(context);
    }

    public ProcessSoftInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProcessSoftInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && editText != null) {
            int[] location = new int[2];
            editText.getLocationOnScreen(location);
            float x = ev.getRawX();
            float y = ev.getRawY();
            boolean inside = x >= location[0] && x <= location[0] + editText.getWidth()
                    && y >= location[1] && y <= location[1] + editText.getHeight();
            if (!inside) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
