package com.zalvafen.video.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers for schedules, countdowns and player positions. Date-time strings are read as
 * "yyyy-MM-dd HH:mm:ss" first, then in the other forms the server sends (see {@link #parse}).
 * A time that cannot be read counts as 0 (the epoch, or midnight for a time of day).
 */
public class TimeUtils {

    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String[] PATTERNS = {DATE_TIME, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm",
            "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd", "yyyyMMdd", "HH:mm:ss", "HH:mm"};
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /** A remembered login lasts this long. */
    private static final long LOGIN_VALID_MILLIS = 30L * DAY_MILLIS;
    /** Cached coupons are fresh for this long. */
    private static final long COUPON_VALID_MILLIS = 60L * 60 * 1000;

    private static SimpleDateFormat format(String pattern) {
        // "ii" is the server's way of writing minutes.
        return new SimpleDateFormat(pattern.replace("ii", "mm"), Locale.CHINA);
    }

    /** Reads a date, a date-time or a time of day; null when none of the forms fits. */
    public static Date parse(String time) {
        if (time == null || time.trim().length() == 0) {
            return null;
        }
        String t = time.trim();
        for (String pattern : PATTERNS) {
            if (pattern.length() != t.length() && !(pattern.equals(DATE_TIME) && t.length() > 19)) {
                continue;
            }
            try {
                SimpleDateFormat f = format(pattern);
                f.setLenient(false);
                return f.parse(t);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    private static Date parse(String time, String pattern) {
        if (time == null) {
            return null;
        }
        try {
            return format(pattern).parse(time);
        } catch (ParseException e) {
            return parse(time);
        } catch (IllegalArgumentException e) {
            return parse(time);
        }
    }

    /** Milliseconds of a date-time; 0 when it cannot be read. */
    public static long parseTime(String time) {
        Date date = parse(time);
        return date == null ? 0 : date.getTime();
    }

    /** Seconds since midnight of the time part of a date-time or of a time of day. */
    public static int toSeconds(String time) {
        Date date = parse(time);
        if (date == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }

    /** A count of seconds as "HH:mm:ss". */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Seconds since midnight as a clock time "HH:mm:ss"; past midnight it wraps. */
    public static String secondsToClock(long seconds) {
        long s = seconds % (24 * 3600);
        if (s < 0) {
            s += 24 * 3600;
        }
        return formatSeconds(s);
    }

    /** A play length in seconds: "mm:ss", or "H:mm:ss" from an hour on. */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A play length in seconds, as {@link #formatDuration}. */
    public static String formatTime(int seconds) {
        return formatDuration(seconds);
    }

    /** The clock time "HH:mm:ss" of a moment in milliseconds. */
    public static String formatTime(long millis) {
        return format("HH:mm:ss").format(new Date(millis));
    }

    /** Seconds left as six digits "HHmmss" for the digit views of a countdown. */
    public static String formatCountdown(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d%02d%02d", seconds / 3600 % 100, seconds / 60 % 60, seconds % 60);
    }

    /** Seconds left as four digits "mmss"; past an hour the minutes stop at 99. */
    public static String formatCountDown(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d%02d", Math.min(99, seconds / 60), seconds % 60);
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    public static Date getNowDate() {
        return new Date();
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return formatNow("yyyy-MM-dd HH:mm:ss");
    }

    public static String formatNow(String pattern) {
        return format(pattern).format(new Date());
    }

    /** Today moved by a number of days, in the pattern. */
    public static String formatNow(String pattern, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return format(pattern).format(c.getTime());
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String nowDateTime() {
        return formatNow(DATE_TIME);
    }

    /** Today as "yyyyMMdd". */
    public static String todayDate() {
        return formatNow("yyyyMMdd");
    }

    /** Now in milliseconds, as text. */
    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** The moment in milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String formatDateTime(long millis) {
        return format(DATE_TIME).format(new Date(millis));
    }

    /** The local clock moved by the server's offset in milliseconds, as "yyyy-MM-dd HH:mm:ss". */
    public static String formatBidTime(long serverOffset) {
        return formatDateTime(System.currentTimeMillis() + serverOffset);
    }

    /** A time in milliseconds given as text, in the pattern. */
    public static String formatMillis(String pattern, String millis) {
        try {
            return format(pattern).format(new Date(Long.parseLong(millis.trim())));
        } catch (NumberFormatException e) {
            return "";
        } catch (NullPointerException e) {
            return "";
        }
    }

    /** Rewrites a time from one pattern into another; the text is returned as is when unreadable. */
    public static String convertFormat(String time, String from, String to) {
        Date date = parse(time, from);
        return date == null ? time : format(to).format(date);
    }

    /** A date-time in the pattern; with useNow the current time is used instead. */
    public static String formatDate(String pattern, String time, boolean useNow) {
        Date date = useNow ? new Date() : parse(time);
        return date == null ? "" : format(pattern).format(date);
    }

    /** A date or date-time in the pattern; "" when unreadable. */
    public static String formatDate(String pattern, String date) {
        Date d = parse(date);
        if (d == null) {
            d = parse(date, pattern);
        }
        return d == null ? "" : format(pattern).format(d);
    }

    /** An end time as "yyyy-MM-dd". */
    public static String formatEndTime(String time) {
        return formatDate("yyyy-MM-dd", time);
    }

    /**
     * Whether a VIP end time belongs to a monthly (renewing) membership: such memberships are sent
     * with an end more than a year ahead.
     */
    public static boolean isMonthVip(String endTime) {
        Date end = parse(endTime);
        return end != null && end.getTime() - System.currentTimeMillis() > 366 * DAY_MILLIS;
    }

    /** "HH:mm" from an hour and a minute given as text. */
    public static String formatHourMinute(String hour, String minute) {
        try {
            return String.format(Locale.US, "%02d:%02d", Integer.parseInt(hour.trim()), Integer.parseInt(minute.trim()));
        } catch (RuntimeException e) {
            return hour + ":" + minute;
        }
    }

    /** A schedule entry's span "HH:mm-HH:mm", with the date in front when withDate is set. */
    public static String getDuration(String start, String end, boolean withDate) {
        Date s = parse(start);
        Date e = parse(end);
        if (s == null || e == null) {
            return "";
        }
        SimpleDateFormat f = format(withDate ? "MM-dd HH:mm" : "HH:mm");
        return f.format(s) + "-" + format("HH:mm").format(e);
    }

    /** A date-time shown as "yyyy-MM-dd". */
    public static String formatPublishTime(String time) {
        Date date = parse(time);
        return date == null ? (time == null ? "" : time) : format("yyyy-MM-dd").format(date);
    }

    /** A publish or start time as "MM-dd HH:mm" within this year, else "yyyy-MM-dd". */
    public static String formatTime(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTime(date);
        return format(c.get(Calendar.YEAR) == year ? "MM-dd HH:mm" : "yyyy-MM-dd").format(date);
    }

    /** "xx%" of a position against a length; 0% for a missing or zero length. */
    public static String formatProgressPercent(Double position, Double duration) {
        if (position == null || duration == null || duration <= 0) {
            return "0%";
        }
        int percent = (int) Math.round(position * 100 / duration);
        return Math.max(0, Math.min(100, percent)) + "%";
    }

    public static int getDayOfMonth(String time) {
        Date date = parse(time);
        if (date == null) {
            return -1;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isBeforeNow(String time) {
        Date date = parse(time);
        return date != null && date.getTime() < System.currentTimeMillis();
    }

    public static boolean isAfterNow(String time) {
        Date date = parse(time);
        return date != null && date.getTime() > System.currentTimeMillis();
    }

    public static boolean isToday(String time) {
        Date date = parse(time);
        return date != null && format("yyyyMMdd").format(date).equals(todayDate());
    }

    /** A date "yyyyMMdd" within the last seven days. */
    public static boolean isRecent(String date) {
        Date d = parse(date);
        return d != null && System.currentTimeMillis() - d.getTime() <= 7 * DAY_MILLIS;
    }

    /** "today", "tomorrow", "yesterday" or "otherday" for a date in the pattern. */
    public static String getDayLabel(String pattern, String date) {
        Date d = parse(date, pattern);
        if (d == null) {
            return "otherday";
        }
        String day = format("yyyyMMdd").format(d);
        if (day.equals(formatNow("yyyyMMdd", 0))) {
            return "today";
        } else if (day.equals(formatNow("yyyyMMdd", 1))) {
            return "tomorrow";
        } else if (day.equals(formatNow("yyyyMMdd", -1))) {
            return "yesterday";
        }
        return "otherday";
    }

    /** "today" when the saved day tag is today, else the tag itself. */
    public static String getDayTag(String pattern, String tag) {
        if (tag != null && tag.equals(formatNow(pattern))) {
            return "today";
        }
        return tag;
    }

    /** True once the clock of the day has passed the time "HH:mm:ss". */
    public static boolean isAfterTime(String timeOfDay) {
        int now = toSeconds(formatNow("HH:mm:ss"));
        return now > toSeconds(timeOfDay);
    }

    /** True while the clock of the day is still before the time "HH:mm:ss". */
    public static boolean checkTime(String timeOfDay) {
        return !isAfterTime(timeOfDay);
    }

    /** Whether now lies in the daily span from start to end; the span may cross midnight. */
    public static boolean isInTimeRange(int startHour, int startMinute, int endHour, int endMinute) {
        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        int start = startHour * 60 + startMinute;
        int end = endHour * 60 + endMinute;
        if (start <= end) {
            return now >= start && now < end;
        }
        return now >= start || now < end;
    }

    /** 1 before the span, 3 inside it, 2 after it; 0 when a time cannot be read. */
    public static int compareTimeRange(String pattern, String start, String end) {
        Date s = parse(start, pattern);
        Date e = parse(end, pattern);
        if (s == null || e == null) {
            return 0;
        }
        long now = System.currentTimeMillis();
        if (now < s.getTime()) {
            return 1;
        }
        return now <= e.getTime() ? 3 : 2;
    }

    /** Whether cached coupons saved at this time (milliseconds, 0 for none) are stale. */
    public static boolean isExpired(long savedMillis) {
        return savedMillis <= 0 || System.currentTimeMillis() - savedMillis >= COUPON_VALID_MILLIS;
    }

    /** Whether a login made at this time (milliseconds, 0 for none) has lapsed. */
    public static boolean checkLoginTime(long loginMillis) {
        return loginMillis == 0 || System.currentTimeMillis() - loginMillis > LOGIN_VALID_MILLIS;
    }

    // ---- Forms the lists use ----

    /** A date-time written in any known form, as "yyyy-MM-dd HH:mm:ss". */
    public static String normalizeTime(String time) {
        Date date = parse(time);
        return date == null ? time : format(DATE_TIME).format(date);
    }

    /** Where the user stopped: the played seconds as "mm:ss" (length is not shown). */
    public static String formatPlayProgress(long playedSeconds, long lengthSeconds) {
        return formatDuration(playedSeconds);
    }

    /** When the title was last watched and how far: "MM-dd HH:mm 12:34". */
    public static String formatLastWatchedTime(String watchedAt, long playedSeconds) {
        return formatTime(watchedAt) + " " + formatDuration(playedSeconds);
    }

    /** The played share of the length as "xx%". */
    public static String getPercent(long played, long length) {
        return formatProgressPercent((double) played, (double) length);
    }

    /** The same date-time moved by days, as "yyyy-MM-dd HH:mm:ss". */
    public static String addDays(String time, int days) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return format(DATE_TIME).format(c.getTime());
    }

    /** Whether the time lies within the last days days. */
    public static boolean isWithinDays(String time, int days) {
        Date date = parse(time);
        return date != null && System.currentTimeMillis() - date.getTime() <= days * DAY_MILLIS;
    }

    /** A date as "yyyy-MM-dd", "" for none. */
    public static String formatDate(Date date) {
        return date == null ? "" : format("yyyy-MM-dd").format(date);
    }

    /** Whether an end date (the whole day counts) or end time has not passed yet. */
    public static boolean isNotExpired(String end) {
        Date date = parse(end);
        if (date == null) {
            return false;
        }
        long limit = date.getTime() + (end.trim().length() <= 10 ? DAY_MILLIS : 0);
        return System.currentTimeMillis() < limit;
    }
}
