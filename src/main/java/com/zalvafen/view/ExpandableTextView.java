package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

/**
 * A text shown on a few lines that opens to its full length when tapped, and closes again.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 2;
    private boolean expanded;
    /** Where a list keeps each row's open state, and this row's key in it (see setText below). */
    private SparseBooleanArray states;
    private int position;

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        if (states != null) {
            states.put(position, expanded);
        }
    }

    /**
     * Shows text in a list row: the row opens or closes as states last held it for position, and
     * a tap records the new state there, so a recycled view shows each item as the user left it.
     */
    public void setText(CharSequence text, SparseBooleanArray states, int position) {
        this.states = states;
        this.position = position;
        expanded = states != null && states.get(position, false);
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        setText(text);
    }
}
