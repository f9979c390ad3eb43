package com.zalvafen.video.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The stored deadlines the splash screen and the update prompt go by. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String hoursFromNow(int hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + hours * 3600000L));
    }

    /**
     * The splash picture is kept until its stored end time has passed; no end time, or one that
     * cannot be read, keeps it. The update prompt's "not for 7 days" ends at its deadline; with
     * none stored the prompt is due.
     */
    @Test
    public void storedDeadlinesExpireOnlyOnceTheyHavePassed() {
        assertFalse(PreferencesUtils.isMainLoadingUrlExpired(context));
        PreferencesUtils.saveMainLoadingUrlLastTime(context, hoursFromNow(-1));
        assertTrue(PreferencesUtils.isMainLoadingUrlExpired(context));
        PreferencesUtils.saveMainLoadingUrlLastTime(context, hoursFromNow(1));
        assertFalse(PreferencesUtils.isMainLoadingUrlExpired(context));
        PreferencesUtils.saveMainLoadingUrlLastTime(context, "tomorrow");
        assertFalse(PreferencesUtils.isMainLoadingUrlExpired(context));

        assertTrue(PreferencesUtils.isNoUpdate7DaysExpired(context));
        PreferencesUtils.save7DaysNoUpdateTime(context, System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
        assertFalse(PreferencesUtils.isNoUpdate7DaysExpired(context));
        PreferencesUtils.save7DaysNoUpdateTime(context, System.currentTimeMillis() - 1000);
        assertTrue(PreferencesUtils.isNoUpdate7DaysExpired(context));
    }
}
