/*
 * Formats epoch milliseconds with shared SimpleDateFormat instances and turns a "yyyy-MM-dd
 * HH:mm:ss" publish-time string into a relative label. The two label methods parse the string and
 * compare it with the current time, through daysBetween or getDayBucket. They then map the
 * resulting count onto the LABEL_ constants, returning null when parsing or the int conversion
 * fails. daysBetween counts whole calendar days after cutting both dates down to local midnight.
 * getDayBucket measures the raw gap against the time already elapsed today, to tell recent, today,
 * yesterday and older apart.
 */
package com.zalvafen.video.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期或时间工具类
 * 
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils2 {

	/**
	 * Labels returned by getDaysAgoLabel and getRelativeLabel; each method uses its own subset of
	 * them.
	 */
	private static final String LABEL_JUST_NOW = "刚刚";
	private static final String LABEL_TODAY = "今天";
	private static final String LABEL_YESTERDAY = "昨天";
	private static final String LABEL_WITHIN_WEEK = "一周内";
	private static final String LABEL_WEEK_AGO = "一周前";
	private static final String LABEL_MONTH_AGO = "一个月前";
	private static final String LABEL_THREE_MONTHS_AGO = "三个月前";
	private static final String LABEL_WITHIN_MONTH = "一个月内";
	private static final String LABEL_EARLIER = "以前";

	/**
	 * DATE_TIME_FORMAT is also the pattern a pubTime string must match for the label methods to
	 * parse it.
	 */
	public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	public static final SimpleDateFormat COMPACT_TIMESTAMP_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * The time is read as epoch milliseconds and rendered in the formatter's own time zone and
	 * pattern.
	 */
	public static String formatTime(long time, SimpleDateFormat datetimeFormatter) {
		return datetimeFormatter.format(new Date(time));
	}

	public static String formatDateTime(long time) {
		return formatTime(time, DATE_TIME_FORMAT);
	}

	/**
	 * 返回当前毫秒数
	 */
	public static long currentMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * 以yyyy-MM-dd HH:mm:ss格式返回当前时间字符串
	 * 
	 * @return 类似2012-10-10 20:33:08的时间字符串
	 */
	public static String getNowDateTime() {
		return formatDateTime(currentMillis());
	}

	/**
	 * 返回根据给定格式化对象获取当前时间的格式化后字符串
	 * 
	 * @param formatter
	 *            SimpleDateFormat对象
	 */
	public static String getNowFormatted(SimpleDateFormat formatter) {
		return formatTime(currentMillis(), formatter);

	}

	/**
	 * 获取两个日期之间的天数差
	 * 
	 * @throws java.text.ParseException
	 */
	public static int daysBetween(Date date1, Date date2) throws ParseException {

		// Formatting to yyyy-MM-dd and parsing back drops the time of day, so both dates become
		// local midnight. For example, 23:00 on one day and 01:00 two days later give 2 days, not
		// the 1.08 days of the raw gap.
		Date startDate = DATE_FORMAT.parse(DATE_FORMAT.format(date1));
		Date endDate = DATE_FORMAT.parse(DATE_FORMAT.format(date2));

		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		long startTimeStamp = cal.getTimeInMillis();

		cal.setTime(endDate);
		long endTimeStamp = cal.getTimeInMillis();

		long deltaTimeStamp = endTimeStamp - startTimeStamp;
		// Integer division truncates toward zero, and a date2 earlier than date1 yields a negative
		// count.
		long deltaDays = deltaTimeStamp / MS_PER_DAY;

		// The round trip through a String throws NumberFormatException if the count falls outside
		// the int range.
		return Integer.parseInt(String.valueOf(deltaDays));
	}

	public static String getDaysAgoLabel(String pubTime) {

		try {
			Date pubDate = DATE_TIME_FORMAT.parse(pubTime);
			Date now = new Date(System.currentTimeMillis());

			// Passing pubDate first makes past times positive; a future pubTime gives zero or less
			// and is labelled as today.
			int dayBetween = daysBetween(pubDate, now);
			// Mapping: 0 or less gives LABEL_TODAY, 1 to 7 gives LABEL_WITHIN_WEEK, 8 to 30 gives
			// LABEL_WEEK_AGO, 31 to 90 gives LABEL_MONTH_AGO, and above 90 gives
			// LABEL_THREE_MONTHS_AGO.
			if (dayBetween <= 0) {
				return LABEL_TODAY;
			} else if (dayBetween <= 7) {
				return LABEL_WITHIN_WEEK;
			} else if (dayBetween <= 30) {
				return LABEL_WEEK_AGO;
			} else if (dayBetween <= 90) {
				return LABEL_MONTH_AGO;
			} else {
				return LABEL_THREE_MONTHS_AGO;
			}

		} catch (Exception e) {
			// Any parse or conversion failure falls through to the null return below.
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 共享常量
	 */
	private static final int MS_PER_DAY = 24 * 60 * 60 * 1000;
	private static final int MS_PER_HALF_HOUR = 30 * 60 * 1000;

	/**
	 * 获取当前时间距离时间桶的天数
	 * 
	 * @throws java.text.ParseException
	 */
	public static int getDayBucket(Date date1, Date date2) throws ParseException {

		// The round trip through DATE_TIME_FORMAT drops milliseconds, so the gap is measured in
		// whole seconds.
		Date startDate = DATE_TIME_FORMAT.parse(DATE_TIME_FORMAT.format(date1));
		Date endDate = DATE_TIME_FORMAT.parse(DATE_TIME_FORMAT.format(date2));

		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		long startTimeStamp = cal.getTimeInMillis();

		cal.setTime(endDate);
		long endTimeStamp = cal.getTimeInMillis();

		long deltaTimeStamp = endTimeStamp - startTimeStamp;
		// Milliseconds elapsed since midnight of date2, counting hours and minutes only; at 10:00
		// this is 36,000,000, and adding MS_PER_DAY reaches back to the start of the previous day.
		long deltaHoursOfDate2 = (endDate.getHours() * 60 + endDate.getMinutes()) * 60 * 1000;
		long deltaHoursOfTwoDays = deltaHoursOfDate2 + MS_PER_DAY;

		long bucketCount = 1;
		// Example with now at 10:00: a pubTime 15 minutes earlier gives 0, and 01:00 today (9 h)
		// gives 1. 08:00 yesterday (26 h, within 34 h) gives 2. A future pubTime has a negative
		// gap and also lands in 0.
		if (deltaTimeStamp <= MS_PER_HALF_HOUR) {
			bucketCount = 0;
		} else if (deltaTimeStamp <= deltaHoursOfDate2) {
			bucketCount = 1;
		} else if (deltaTimeStamp <= deltaHoursOfTwoDays) {
			bucketCount = 2;
		} else {
			long deltaDays = deltaTimeStamp / (MS_PER_DAY);
			// Older gaps use their whole-day count, raised to at least 3 so they never share a
			// bucket with yesterday; a 40 h gap has deltaDays 1 and becomes 3.
			bucketCount = deltaDays > 2 ? deltaDays : 3;
		}

		return Integer.parseInt(String.valueOf(bucketCount));
	}

	/**
	 * 根据桶索引获取对应的时间袋标签
	 */
	public static String getRelativeLabel(String pubTime) {

		try {
			Date pubDate = DATE_TIME_FORMAT.parse(pubTime);
			Date now = new Date(System.currentTimeMillis());

			// Buckets 3 to 7 map to LABEL_WITHIN_WEEK, 8 to 30 to LABEL_WITHIN_MONTH, and anything
			// larger to LABEL_EARLIER.
			int dayBucket = getDayBucket(pubDate, now);

			if (dayBucket == 0) {
				return LABEL_JUST_NOW;
			}

			if (dayBucket == 1) {
				return LABEL_TODAY;
			}

			if (dayBucket == 2) {
				return LABEL_YESTERDAY;
			}

			if (dayBucket <= 7) {
				return LABEL_WITHIN_WEEK;
			}

			if (dayBucket <= 30) {
				return LABEL_WITHIN_MONTH;
			}

			return LABEL_EARLIER;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 将指定的毫秒数以yyyyMMddHHmmss的格式进行格式化
	 */
	public static String formatCompact(long millis) {
		return formatTime(millis, COMPACT_TIMESTAMP_FORMAT);
	}

}
