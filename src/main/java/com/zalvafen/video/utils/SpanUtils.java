package com.zalvafen.video.utils;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;

/**
 * Comment text between the input box and the list: the typed text as plain text for sending,
 * and a comment as a spannable for showing.
 */
public class SpanUtils {

    /** The input's text without its spans, null for no input. */
    public static String toPlainText(Editable text, Context context) {
        return text == null ? null : text.toString();
    }

    public static SpannableString toSpannable(Context context, String text) {
        return new SpannableString(text == null ? "" : text);
    }
}
