package com.zalvafen.video.utils;

import java.util.IllegalFormatException;

/**
 * The text of an empty or error message view, filled from a string template.
 */
public class MessageUtils {

    private final String text;

    private MessageUtils(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    /** A template filled with its arguments, e.g. the empty text and the category name. */
    public static MessageUtils format(String template, Object... args) {
        if (template == null) {
            return new MessageUtils("");
        }
        try {
            return new MessageUtils(String.format(template, args));
        } catch (IllegalFormatException e) {
            return new MessageUtils(template);
        }
    }

    public static MessageUtils create(String template, String hint) {
        return format(template, hint == null ? "" : hint);
    }

    /** An error template filled with the server's message and code. */
    public static MessageUtils createWithCode(String template, String message, int code) {
        return format(template, message == null ? "" : message, code);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    @Override
    public String toString() {
        return text;
    }
}
