package com.zalvafen.video.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zalvafen.video.R;
import com.zalvafen.video.testing.FakeServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The network rules every request (its NetType) and the play/download warnings rest on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        NetworkUtil.warnedPlay = false;
        NetworkUtil.warnedDownload = false;
    }

    private void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The NetType label and code the requests send name the active connection, "null"/13 with none. */
    @Test
    public void networkLabelAndCodeNameTheActiveConnection() {
        FakeServer.network(ConnectivityManager.TYPE_WIFI);
        assertEquals("WIFI", NetworkUtil.getNetworkLabel(context));
        assertEquals(11, NetworkUtil.getNetworkCode(context));
        assertTrue(NetworkUtil.isNetworkAvailable(context));

        FakeServer.network(ConnectivityManager.TYPE_MOBILE);
        assertEquals("CTNET", NetworkUtil.getNetworkLabel(context));
        assertEquals(2, NetworkUtil.getNetworkCode(context));

        noNetwork();
        assertEquals("null", NetworkUtil.getNetworkLabel(context));
        assertEquals(13, NetworkUtil.getNetworkCode(context));
        assertFalse(NetworkUtil.isNetworkAvailable(context));
    }

    /**
     * Playing over a mobile network warns once; on wifi, with warnings turned off ("2") or
     * without a network nothing is shown.
     */
    @Test
    public void mobilePlayWarningIsShownOnceAndOnlyOffWifi() {
        String warning = context.getString(R.string.toast_playvideo_mobile_warning);
        ShadowToast.reset();
        FakeServer.network(ConnectivityManager.TYPE_WIFI);
        NetworkUtil.showMobileWarning(context, 2);
        assertNull(ShadowToast.getLatestToast());

        NetworkUtil.saveWarningSetting(context, "2");
        FakeServer.network(ConnectivityManager.TYPE_MOBILE);
        NetworkUtil.showMobileWarning(context, 2);
        assertNull(ShadowToast.getLatestToast());

        NetworkUtil.saveWarningSetting(context, "3");
        NetworkUtil.showMobileWarning(context, 2);
        assertTrue(ShadowToast.showedToast(warning));
        ShadowToast.reset();
        NetworkUtil.showMobileWarning(context, 2);
        assertNull(ShadowToast.getLatestToast());
    }
}
