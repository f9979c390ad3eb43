package com.zalvafen.video.utils;

import android.text.TextUtils;

import java.util.Collection;
import java.util.IllegalFormatException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String helpers: emptiness, joining ids with a comma, price and time formatting, input checks.
 */
public class StringUtils {

    /** The separator of every joined id list. */
    public static final String SEPARATOR = ",";

    private static final Pattern PHONE = Pattern.compile("^1[0-9]{10}$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern ALNUM = Pattern.compile("^[A-Za-z0-9]+$");
    /** Chinese characters, letters, digits and the underscore. */
    private static final Pattern VALID_INPUT = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    /** {@link String#format} that takes a null pattern or an unfit pattern without failing. */
    public static String format(String pattern, Object... args) {
        if (pattern == null) {
            return "";
        }
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(pattern);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    /** Fills an error template with the server's message and code. */
    public static String formatError(String template, Object msg, Object code) {
        return format(template, msg == null ? "" : msg, code == null ? "" : code);
    }

    public static String join(String[] items) {
        if (items == null) {
            return "";
        }
        return TextUtils.join(SEPARATOR, items);
    }

    public static String join(Collection<String> items) {
        if (items == null) {
            return "";
        }
        return TextUtils.join(SEPARATOR, items);
    }

    /** Joins the ids in their first order, each only once. */
    public static String joinUniqueIds(List<String> ids) {
        if (ids == null) {
            return "";
        }
        return join(new LinkedHashSet<String>(ids));
    }

    /** A price without trailing zeros: 19.9 gives "19.9", 20.0 gives "20". */
    public static String formatPrice(float price) {
        if (price == (long) price) {
            return String.valueOf((long) price);
        }
        String s = String.format(Locale.US, "%.2f", price);
        while (s.endsWith("0")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    public static String formatPrice(int price) {
        return String.valueOf(price);
    }

    /** An amount with two decimals, e.g. 19.9 gives "19.90". */
    public static String formatAmount(float amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /** A time such as "2017-05-01 20:30:00" as the digits only: "20170501203000". */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        return time.replaceAll("[^0-9]", "");
    }

    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean isValidEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static boolean isAlphanumeric(String s) {
        return s != null && ALNUM.matcher(s).matches();
    }

    public static boolean isValidInput(String s) {
        return s != null && VALID_INPUT.matcher(s).matches();
    }

    public static int countChineseChars(String s) {
        int count = 0;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c >= '\u4e00' && c <= '\u9fa5') {
                    count++;
                }
            }
        }
        return count;
    }
}
