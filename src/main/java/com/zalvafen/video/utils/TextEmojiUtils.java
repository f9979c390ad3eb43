package com.zalvafen.video.utils;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji in comments: the server keeps no emoji characters, so they are taken out before sending
 * ({@link #filter}); comments that carry them as numeric character references ("&#128516;" or
 * "&#x1F604;") get them back for display ({@link #convert}).
 */
public class TextEmojiUtils {

    private static TextEmojiUtils instance;
    private static final Pattern CHAR_REF = Pattern.compile("&#(x[0-9a-fA-F]+|[0-9]+);");

    public static synchronized TextEmojiUtils getInstance(Context context) {
        if (instance == null) {
            instance = new TextEmojiUtils();
        }
        return instance;
    }

    /** The text without emoji (characters outside the basic plane and the pictograph symbols). */
    public String filter(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            if (!isEmoji(cp)) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    /** Numeric character references in the text turned into their characters. */
    public String convert(String text) {
        if (text == null || text.indexOf("&#") < 0) {
            return text;
        }
        Matcher m = CHAR_REF.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String ref = m.group(1);
            String replacement = m.group();
            try {
                int cp = ref.startsWith("x") ? Integer.parseInt(ref.substring(1), 16) : Integer.parseInt(ref);
                if (Character.isValidCodePoint(cp)) {
                    replacement = new String(Character.toChars(cp));
                }
            } catch (NumberFormatException ignored) {
                // left as written
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static boolean isEmoji(int cp) {
        return cp > 0xFFFF
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0xFE00 && cp <= 0xFE0F)
                || cp == 0x200D;
    }
}
