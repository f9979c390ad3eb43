package com.zalvafen.video.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The history and message lists group entries by how long ago they were published. */
@RunWith(RobolectricTestRunner.class)
public class DateUtils2Test {

    private static String daysAgo(int days) {
        return DateUtils2.formatDateTime(System.currentTimeMillis() - days * 24L * 3600 * 1000);
    }

    @Test
    public void daysAgoLabelBucketsByAge() {
        assertEquals("今天", DateUtils2.getDaysAgoLabel(daysAgo(0)));
        assertEquals("一周内", DateUtils2.getDaysAgoLabel(daysAgo(7)));
        assertEquals("一周前", DateUtils2.getDaysAgoLabel(daysAgo(8)));
        assertEquals("一个月前", DateUtils2.getDaysAgoLabel(daysAgo(90)));
        assertEquals("三个月前", DateUtils2.getDaysAgoLabel(daysAgo(91)));
        assertNull(DateUtils2.getDaysAgoLabel("not a time"));
    }

    /** Hot spot and self-media rows label a post by its age; a time it cannot read gets none. */
    @Test
    public void relativeLabelNamesTheAgeOfAPost() {
        assertEquals("刚刚", DateUtils2.getRelativeLabel(DateUtils2.formatDateTime(System.currentTimeMillis() - 10 * 60 * 1000L)));
        assertEquals("一周内", DateUtils2.getRelativeLabel(daysAgo(5)));
        assertEquals("一个月内", DateUtils2.getRelativeLabel(daysAgo(20)));
        assertEquals("以前", DateUtils2.getRelativeLabel(daysAgo(40)));
        assertNull(DateUtils2.getRelativeLabel("not a time"));
    }
}
