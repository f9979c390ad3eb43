package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch that tells its listener when the user turns it.
 */
public class SlipButton extends Switch {

    public interface OnCheckChangeListener {
        void onCheckChanged(boolean checked);
    }

    private OnCheckChangeListener onCheckChangeListener;

    public SlipButton(Context context) {
        super(context);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the state without telling the listener. */
    public void setCheck(boolean checked) {
        setChecked(checked);
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.onCheckChangeListener = listener;
    }

    /** A tap turns the switch and tells the listener the new state. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (onCheckChangeListener != null) {
            onCheckChangeListener.onCheckChanged(isChecked());
        }
        return handled;
    }
}
